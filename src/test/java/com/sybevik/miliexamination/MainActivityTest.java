package com.sybevik.miliexamination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sybevik.miliexamination.activity.MainActivity;
import com.sybevik.miliexamination.view.CourseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTitleTrialLabelAndFiveSubjects() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("军转考霸", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("试用版(0)", ((TextView) main.findViewById(R.id.tv_versiontype)).getText().toString());
		CourseView.PieItemBean[] items = ((CourseView) main.findViewById(R.id.cv_course)).getPieItems();
		assertEquals(5, items.length);
		assertEquals("法律基础", items[0].getItemType());
		assertEquals("政治思想教育", items[4].getItemType());
		assertTrue(main.findViewById(R.id.left_drawer) != null);
	}
}
