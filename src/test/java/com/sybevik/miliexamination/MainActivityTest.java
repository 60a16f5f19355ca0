/*
 * Checks the home screen: the title, the trial or paid label, and the five subjects on the pie.
 * The update check offers an enabled newer version and, when that version is forced, ends the
 * process if it is refused. Each start saves a launch record, and an unpaid user is asked to buy
 * once. The tests also cover the side menu entries, the double-back exit and opening a subject by
 * tapping its pie slice, where the mode decides between question banks and papers.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sybevik.miliexamination.activity.LoginActivity;
import com.sybevik.miliexamination.activity.MainActivity;
import com.sybevik.miliexamination.activity.MenuContentActivity;
import com.sybevik.miliexamination.activity.PayActivity;
import com.sybevik.miliexamination.activity.SelectPaperActivity;
import com.sybevik.miliexamination.activity.SelectQuestionBankActivity;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.model.LaunchInfo;
import com.sybevik.miliexamination.model.UpdateInfo;
import com.sybevik.miliexamination.utils.CommonUtil;
import com.sybevik.miliexamination.view.CourseView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTitleTrialLabelAndFiveSubjects() {
		signUp("a@mail.example", "pw1");
		MainActivity main = start(MainActivity.class);
		assertEquals("军转考霸", text(main, R.id.tv_title));
		// An unpaid user's label shows the default count of free questions in brackets.
		assertEquals("试用版(" + App.DEFAULT_FREE_QUESTION_NUM + ")", text(main, R.id.tv_versiontype));
		CourseView.PieItemBean[] items = ((CourseView) main.findViewById(R.id.cv_course)).getPieItems();
		assertEquals(5, items.length);
		assertEquals("法律基础", items[0].getItemType());
		assertEquals("政治思想教育", items[4].getItemType());
		assertEquals(6, DataHelper.getQuestionNum(DataHelper.Subject.OFF_DOC, DataHelper.QuestionLib.ORIGINAL));
	}

	/**
	 * Fills the fields of an update record by reflection, marks it enabled and saves it, so the
	 * home screen's update check can find it.
	 */
	private UpdateInfo update(String version, boolean force) throws Exception {
		UpdateInfo info = new UpdateInfo();
		set(info, "versionName", version);
		set(info, "description", "修复问题 " + version);
		set(info, "apkUrl", "http://download.example/app-" + version + ".apk");
		set(info, "isEnable", true);
		set(info, "isForceUpdate", force);
		info.save(app());
		return info;
	}

	/**
	 * Scans every dialog shown so far, not just the latest, for the update title, because other
	 * dialogs may have opened after it.
	 */
	private boolean updateShown() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "新版本提示".equals(shadowOf((AlertDialog) d).getTitle().toString()))
				return true;
		return false;
	}

	@Test
	public void updateCheckOffersANewVersionOnly() throws Exception {
		UpdateInfo same = update("1.0", false);
		start(MainActivity.class);
		// A record for version 1.0 brings up no offer, while 2.0 below does, so the check only
		// offers a version different from the installed one.
		assertFalse(updateShown());

		set(same, "isEnable", false);
		update("2.0", false);
		MainActivity main = start(MainActivity.class);
		AlertDialog dialog = dialog();
		assertTrue(updateShown());
		assertEquals("修复问题 2.0", shadowOf(dialog).getMessage().toString());
		assertTrue(shadowOf(dialog).isCancelable());
		// The positive button opens the download link in a viewer, and the negative button on an
		// optional update leaves the screen running.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://download.example/app-2.0.apk", browser.getDataString());
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
	}

	@Test
	@SuppressWarnings("removal")
	public void ignoringAForcedUpdateEndsTheApp() throws Exception {
		update("3.0", true);
		start(MainActivity.class);
		AlertDialog dialog = dialog();
		assertFalse(shadowOf(dialog).isCancelable());
		SecurityManager before = System.getSecurityManager();
		// Turns the System.exit call into an exception carrying its status, so the test JVM keeps
		// running. The empty permission check lets the manager be installed and later replaced.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			press(dialog, DialogInterface.BUTTON_NEGATIVE);
			// Reached only if the negative button returns without asking to exit.
			throw new AssertionError("the app went on");
		} catch (SecurityException e) {
			// Refusing a forced update must exit with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Puts the previous security manager back even when the assertion fails, so later
			// tests can exit normally.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void eachStartSavesALaunchRecord() throws Exception {
		signUp("b@mail.example", "pw2");
		start(MainActivity.class);
		UserHelper.decreaseFreeQuestionNum();
		start(MainActivity.class);
		List<LaunchInfo> launches = records(LaunchInfo.class);
		// Two starts give two records; the second one holds the signed-in account, the device
		// model, the hashed device id and the unpaid state.
		assertEquals(2, launches.size());
		LaunchInfo launch = launches.get(1);
		assertEquals("b@mail.example", get(launch, "acount"));
		assertEquals(Build.MODEL, get(launch, "deviceModel"));
		assertEquals(CommonUtil.SystemUtils.getUniqueIdMD5(), get(launch, "deviceUniqueIdMD5"));
		assertEquals(false, get(launch, "isPayed"));
	}

	@Test
	public void buyPromptShowsOnceForAnUnpaidUser() {
		signUp("c@mail.example", "pw3");
		MainActivity main = start(MainActivity.class);
		AlertDialog prompt = dialog();
		assertEquals("请您购买软件，以便使用本软件的全部功能。", shadowOf(prompt).getMessage().toString());
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		next(main, PayActivity.class);

		// Clears the shown dialogs so the second start is judged on its own: no prompt must appear
		// once the user has already seen it.
		ShadowAlertDialog.reset();
		start(MainActivity.class);
		assertNull(dialog());
	}

	@Test
	public void paidUserGetsNoPromptAndThePaidLabel() {
		signUp("d@mail.example", "pw4");
		UserHelper.updateUserInfoAfterPay(null);
		MainActivity main = start(MainActivity.class);
		assertNull(dialog());
		assertEquals("正式版", text(main, R.id.tv_versiontype));
		click(main, R.id.tv_versiontype);
		// The paid label is not a link: tapping it starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sideMenuOpensItsEntries() {
		signUp("e@mail.example", "pw5");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_menu_1);
		MenuContentActivity first = follow(main, MenuContentActivity.class);
		assertEquals("使用说明", text(first, R.id.tv_title));
		assertTrue(text(first, R.id.tv_content).startsWith("点击首页饼图"));
		click(main, R.id.ll_menu_6);
		assertEquals("关于我们", text(follow(main, MenuContentActivity.class), R.id.tv_title));

		click(main, R.id.ll_menu_7);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@mail.example", mail.getDataString());

		click(main, R.id.tv_versiontype);
		next(main, PayActivity.class);

		// Switching account signs out, opens the login screen and finishes the home screen; entry
		// 8 finishes a fresh home screen too.
		click(main, R.id.ll_menu_switchacount);
		next(main, LoginActivity.class);
		assertFalse(UserHelper.isLogedIn());
		assertTrue(main.isFinishing());

		MainActivity other = start(MainActivity.class);
		click(other, R.id.ll_menu_8);
		assertTrue(other.isFinishing());

		// From here activities are only found if something resolves them, so the mail intent fails
		// and the screen must show its no-mail-app toast.
		shadowOf((android.app.Application) app()).checkActivities(true); // no mail app here
		click(main, R.id.ll_menu_7);
		assertEquals("没有找到邮件应用", toast());
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		MainActivity main = start(MainActivity.class);
		// The first back press only warns and keeps the screen; the second, right after it,
		// finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** taps the pie at the middle of the slice that starts at startShare of the whole and spans share */
	private void tapSlice(MainActivity main, double startShare, double share) {
		// Draws the pie 41 times on a 400×400 bitmap so the reveal animation has finished before
		// the touch is sent.
		CourseView pie = (CourseView) main.findViewById(R.id.cv_course);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		for (int i = 0; i <= 40; i++)
			pie.draw(canvas); // the reveal takes 40 frames before taps count
		int width = CommonUtil.ScreenUtils.getScreenWidth(main);
		// The pie is centred at (width/2, radius), with radius a third of the screen width, and
		// the tap lands at 0.6 of that radius from the centre. For a width of 320, radius is 105,
		// and the slice from 0 to 0.2 gives an angle of 0.2π. That is x = 160 + 63·sin(0.2π) ≈ 197
		// and y = 105 − 63·cos(0.2π) ≈ 54.
		int radius = (int) (width * 0.33);
		double angle = (startShare + share / 2) * 2 * Math.PI; // clockwise from 12 o'clock
		float x = (float) (width / 2 + radius * 0.6 * Math.sin(angle));
		float y = (float) (radius - radius * 0.6 * Math.cos(angle));
		pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	@Test
	public void subjectOpensBanksInExerciseModeAndPapersInExamMode() {
		MainActivity main = start(MainActivity.class);
		// In the default mode the law slice, the first fifth of the pie, opens the question bank
		// list for law.
		tapSlice(main, 0, 0.2);
		Intent banks = next(main, SelectQuestionBankActivity.class);
		assertEquals(DataHelper.Subject.LAW, banks.getSerializableExtra("subject"));

		DataHelper.setSettingMode(DataHelper.Mode.EXAM);
		// In exam mode the slice starting at 0.43 belongs to economics and opens its paper list.
		tapSlice(main, 0.43, 0.1);
		Intent papers = next(main, SelectPaperActivity.class);
		assertEquals(DataHelper.Subject.ECO, papers.getSerializableExtra("subject"));
	}
}
