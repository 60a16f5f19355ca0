/*
 * Starts the app the way a launcher would: it looks up the launcher activity declared for the
 * package and runs it with the real App class. It then prints the screen's class name, title,
 * version label and each subject on the pie. It asserts nothing, so it fails only if the start or
 * one of these lookups throws.
 */
package com.sybevik.miliexamination;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.view.CourseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Starts the app in its host: the manifest's launcher activity with the real App, and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity the package answers with for the main launcher intent, so the
		// printed screen follows whatever the manifest declares.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume before the views are read.
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		TitleBar bar = activity.findViewById(R.id.titlebar);
		System.out.println("screen: " + type.getSimpleName());
		System.out.println("title: " + ((TextView) bar.findViewById(R.id.tv_title)).getText());
		System.out.println("label: " + ((TextView) activity.findViewById(R.id.tv_versiontype)).getText());
		for (CourseView.PieItemBean item : ((CourseView) activity.findViewById(R.id.cv_course)).getPieItems())
			System.out.println("subject: " + item.getItemType());
	}
}
