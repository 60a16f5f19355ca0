/*
 * Robolectric test of the settings screen, whose two NumberPickers pick a practice mode and a
 * question threshold that are written through to DataHelper. The turn helper calls NumberPicker's
 * private setValueInternal with notify set to true, so the value-change listener fires just as it
 * would for a swipe; the public setValue does not notify. The test checks the defaults, the stored
 * threshold for each mode, that a new activity shows the stored choices, and that changing mode
 * resets the threshold.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;

import android.widget.NumberPicker;

import com.sybevik.miliexamination.activity.SettingActivity;
import com.sybevik.miliexamination.controller.DataHelper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** turns the picker to value as a user's swipe does, telling its listener */
	private static void turn(SettingActivity settings, int id, int value) throws Exception {
		NumberPicker picker = (NumberPicker) settings.findViewById(id);
		Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		setValue.setAccessible(true);
		setValue.invoke(picker, value, true);
		idle();
	}

	private static String shown(SettingActivity settings, int id) {
		NumberPicker picker = (NumberPicker) settings.findViewById(id);
		// The displayed labels are indexed from 0, while the value counts from minValue, so the
		// minimum is subtracted; for example, min 0 and value 3 give label 3.
		return picker.getDisplayedValues()[picker.getValue() - picker.getMinValue()];
	}

	@Test
	public void modeAndThresholdAreStoredAndSwitchingModesResetsTheThreshold() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		assertEquals("军转考霸 v1.0", text(settings, R.id.tv_version));
		assertEquals("练习", shown(settings, R.id.np_mode));
		assertEquals("10-推荐", shown(settings, R.id.np_threshold));

		// Entry 3 of the exercise list stores a threshold of 50.
		turn(settings, R.id.np_threshold, 3);
		assertEquals(50, DataHelper.getSettingThreshold());

		// Changing mode swaps the threshold picker to the exam labels and moves it to a new
		// default entry.
		turn(settings, R.id.np_mode, 1);
		assertEquals(DataHelper.Mode.EXAM, DataHelper.getSettingMode());
		assertEquals("不限", shown(settings, R.id.np_threshold));
		assertEquals(1620, DataHelper.getSettingThreshold()); // 20000, capped at the bank's size
		// In exam mode, entry 0 stores 20.
		turn(settings, R.id.np_threshold, 0);
		assertEquals(20, DataHelper.getSettingThreshold());

		// A fresh activity reads the stored mode and threshold back, rather than showing the
		// defaults.
		SettingActivity again = start(SettingActivity.class);
		assertEquals("考试", shown(again, R.id.np_mode));
		assertEquals("20", shown(again, R.id.np_threshold));
		// Going back to exercise mode puts the threshold back to 10, the same default the screen
		// first showed.
		turn(again, R.id.np_mode, 0);
		assertEquals(DataHelper.Mode.EXERCISE, DataHelper.getSettingMode());
		assertEquals("10-推荐", shown(again, R.id.np_threshold));
		assertEquals(10, DataHelper.getSettingThreshold());
	}
}
