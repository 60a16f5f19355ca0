/*
 * Lets the user pick a study mode and a question threshold, and stores each choice through
 * DataHelper as soon as a picker changes. The two pickers are linked: the mode decides which label
 * array the threshold picker shows and which int array its index maps into. Each label array and
 * its int array must therefore keep the same length and order. onCreate builds the views first,
 * then setData loads the stored mode and threshold into them. Changing the mode resets the
 * threshold to that mode's default and stores it at once.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.DataHelper.Mode;
import com.sybevik.miliexamination.utils.CommonUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
	private NumberPicker np_mode;
	private String[] modeData;
	private NumberPicker np_threshold;

	/**
	 * Parallel to exerciseThresholds: the label at an index stands for the value at the same
	 * index, e.g. index 1 shows "10-推荐" and stores 10.
	 */
	private String[] exerciseThresholdData = new String[] { "5", "10-推荐", "20",
			"50" };
	private int[] exerciseThresholds = new int[] { 5, 10, 20, 50 };
	private String[] examThresholdData = new String[] { "20", "50", "不限" };
	/**
	 * Parallel to examThresholdData; the third label, the only one without a number, stores 20000.
	 */
	private int[] examThresholds = new int[] { 20, 50, 20000 };
	private TitleBar titleBar;
	/**
	 * The mode the threshold picker currently shows; the threshold listener reads it to choose
	 * which int array newVal indexes.
	 */
	private Mode currentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		iniView();
		setData();
	}

	private void setData() {
		// The stored mode maps to a picker index: EXAM is 1, and anything else falls to EXERCISE
		// at 0.
		switch (DataHelper.getSettingMode()) {
		case EXAM:
			currentMode = DataHelper.Mode.EXAM;
			np_mode.setValue(1);
			break;
		case EXERCISE:
		default:
			currentMode = DataHelper.Mode.EXERCISE;
			np_mode.setValue(0);
			break;

		}
		if (currentMode == DataHelper.Mode.EXAM) {
			np_threshold.setDisplayedValues(examThresholdData);
			np_threshold.setMinValue(0);
			np_threshold.setMaxValue(examThresholdData.length - 1);
			// Stored values that are not listed fall to the default index. In exam mode a stored
			// 10 shows index 2, the 20000 entry; in exercise mode any unknown value shows index 1,
			// value 10. Nothing is written back here.
			switch (DataHelper.getSettingThreshold()) {
			case 20:
				np_threshold.setValue(0);
				break;
			case 50:
				np_threshold.setValue(1);
				break;
			case 20000:
			default:
				np_threshold.setValue(2);
				break;
			}
		} else {
			np_threshold.setDisplayedValues(exerciseThresholdData);
			np_threshold.setMinValue(0);
			np_threshold.setMaxValue(exerciseThresholdData.length - 1);
			switch (DataHelper.getSettingThreshold()) {
			case 5:
				np_threshold.setValue(0);
				break;
			case 20:
				np_threshold.setValue(2);
				break;
			case 50:
				np_threshold.setValue(3);
				break;
			case 10:
			default:
				np_threshold.setValue(1);
				break;
			}
		}
	}

	private TextView tv_version;

	private void iniView() {
		iniTitle();
		iniMode();
		iniThreshold();
		tv_version = (TextView) findViewById(R.id.tv_version);

		// Shown as the app name, then " v", then the version name.
		tv_version.setText(CommonUtil.AppUtils.getAppName(x.app()) + " v"
				+ CommonUtil.AppUtils.getVersionName(x.app()));
	}

	private void iniMode() {
		modeData = new String[] { getResources().getString(R.string.setting_mode_study),
				getResources().getString(R.string.setting_mode_exam) };
		np_mode = (NumberPicker) findViewById(R.id.np_mode);
		np_mode.setDisplayedValues(modeData);
		np_mode.setMinValue(0);
		np_mode.setMaxValue(modeData.length - 1);
		np_mode.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// newVal is the new index; the range 0 to 1 limits it to these two cases.
				switch (newVal) {
				case 0:
					DataHelper.setSettingMode(Mode.EXERCISE);
					currentMode = Mode.EXERCISE;
					break;
				case 1:
					DataHelper.setSettingMode(Mode.EXAM);
					currentMode = Mode.EXAM;
					break;
				}
				// Runs after currentMode is updated, because the refresh picks its label set from
				// currentMode.
				refreshThresholdNumberPicker();
			}
		});
	}

	private void iniThreshold() {

		np_threshold = (NumberPicker) findViewById(R.id.np_threshold);
		np_threshold.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// newVal indexes the array of the current mode, which matches the labels on screen.
				if (currentMode == DataHelper.Mode.EXAM) {
					DataHelper.setSettingThreshold(examThresholds[newVal]);
				} else {
					DataHelper.setSettingThreshold(exerciseThresholds[newVal]);
				}
			}
		});
	}

	private void refreshThresholdNumberPicker() {
		if (currentMode == DataHelper.Mode.EXAM) {
			// Reset to 0 and narrow the range first so the index stays valid while labels change.
			// For example, index 3 of the four exercise labels has no match among the three exam
			// labels.
			np_threshold.setValue(0);
			np_threshold.setMinValue(0);
			np_threshold.setMaxValue(examThresholdData.length - 1);
			np_threshold.setDisplayedValues(examThresholdData);
			np_threshold.setValue(examThresholdData.length - 1);
			// Switching to exam mode stores 20000, the last exam entry, and drops the previous
			// threshold.
			DataHelper.setSettingThreshold(examThresholds[examThresholdData.length - 1]);
		} else {
			np_threshold.setValue(0);
			// The four exercise labels can be set while the range is still 0 to 2, because
			// NumberPicker accepts a label array longer than its range; the range is widened next.
			// The stored default becomes 10, at index 1.
			np_threshold.setDisplayedValues(exerciseThresholdData);
			np_threshold.setMinValue(0);
			np_threshold.setMaxValue(exerciseThresholdData.length - 1);
			np_threshold.setValue(1);
			DataHelper.setSettingThreshold(exerciseThresholds[1]);
		}
	}

	private void iniTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setLeftTextClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both title bar actions just go back; every change is stored while the pickers
				// move, so nothing has to be saved on leaving.
				onBackPressed();

			}
		});
		titleBar.setRightTextClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	public static void startThis(Context cxt) {
		Intent intent = new Intent(cxt, SettingActivity.class);
		cxt.startActivity(intent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

}
