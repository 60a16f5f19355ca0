/*
 * Wraps DatePickerDialog. The constructor parses the start date into a Calendar, and pick shows
 * the dialog at that date. The chosen date is written back into the same Calendar and handed to
 * the callback formatted.
 */
package com.sybevik.miliexamination.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，从给定日期开始，以"yyyy年MM月dd日"返回所选日期
 */
public class MDatePicker {
	private static final String PATTERN = "yyyy年MM月dd日";
	private Activity activity;
	/**
	 * Starts at the current date. Because pick reuses it, a second pick opens at the last chosen
	 * date.
	 */
	private Calendar calendar = Calendar.getInstance();

	public interface OnChooseEvent {
		void onChoose(String date);
	}

	public MDatePicker(Activity activity, String date) {
		this.activity = activity;
		try {
			// parse stops once the pattern is matched, so any text after it is ignored.
			calendar.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date));
		} catch (ParseException e) {
			// 无法识别的日期从今天开始
		}
	}

	public void pick(final OnChooseEvent event) {
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Calendar and the dialog both count months from 0, so month passes straight
				// through without adjustment.
				calendar.set(year, month, dayOfMonth);
				event.onChoose(new SimpleDateFormat(PATTERN, Locale.CHINA).format(calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
