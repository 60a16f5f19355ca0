/*
 * Runs the home screen shown after sign-in: a five-subject pie chart, a drawer side menu, and a
 * bottom label that shows paid or trial status. onCreate sets up the views, the menu and the pie
 * data, may show a one-time purchase prompt, starts an update check and uploads a LaunchInfo
 * record. Tapping a slice maps its label to a DataHelper.Subject. In EXAM mode that opens paper
 * selection; in any other mode it opens the question bank. Drawer items open MenuContentActivity
 * with indexes 1–6, send mail, switch account or close the screen. isMenuOpen is shared by the
 * title-bar toggle and the drawer listener.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.UpdateHelper;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.model.KBUser;
import com.sybevik.miliexamination.model.LaunchInfo;
import com.sybevik.miliexamination.model.UpdateInfo;
import com.sybevik.miliexamination.utils.CommonUtil;
import com.sybevik.miliexamination.utils.SPUtils;
import com.sybevik.miliexamination.view.CourseView;

import org.xutils.x;

/**
 * 抽屉效果：DrawerLayout <br>
 * <br>
 * 
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private TitleBar titlebar;
	private View side_menu;
	private DrawerLayout mDrawerLayout;
	/**
	 * The title-bar button flips this flag. The drawer listener sets it from real open and close
	 * events, including swipes.
	 */
	private boolean isMenuOpen = false;
	private CourseView cv_course;
	/**
	 * Has five slots, which showCourseData fills in the order law, doc, econ, mane, pol.
	 */
	private CourseView.PieItemBean[] mPieItems = new CourseView.PieItemBean[5];
	private TextView tv_versiontype;

	/**
	 * Users who are not logged in are sent to LoginActivity instead. The context must be an
	 * Activity because of the cast.
	 */
	public static void startThis(Context cxt) {
		boolean isLogin = UserHelper.isLogedIn();
		if (isLogin) {
			Intent mainIntent = new Intent(cxt, MainActivity.class);
			cxt.startActivity(mainIntent);
			((Activity) cxt).overridePendingTransition(R.anim.slide_in_right,
					R.anim.fade_outs);
		} else {
			LoginActivity.startThis(cxt);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		iniView();
		iniMenu();
		showCourseData();
		showPayWindow();

		// 检查更新
		UpdateHelper.checkUpdate(new UpdateHelper.OnCheckUpdateCallback() {

			@Override
			public void onNewVersion(final UpdateInfo info) {
				if (info != null) {
					showUpdateDialog(info);
				}
			}

			@Override
			public void onFailure(String errorDescription) {
				CommonUtil.ToastUtils.showShortToast(getApplicationContext(),
						errorDescription);
			}
		});

		// 保存启动信息
		LaunchInfo launch = new LaunchInfo();
		// A new LaunchInfo is uploaded each time this activity is created.
		launch.upload();

	}

	/**
	 * 显示购买窗口
	 */
	private void showPayWindow() {

		// The prompt is skipped for paid users, and also if the flag key exists at all; only its
		// presence is checked, not its value.
		if (UserHelper.isPayed())
			return;
		if (SPUtils.contains(x.app(), "hasShowPayWindow"))
			return;
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("请您购买软件，以便使用本软件的全部功能。")
				.setPositiveButton("购买",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PayActivity.startThis(MainActivity.this);
							}
						}).setCancelable(false)
				.setNegativeButton("试用", null).show();
		// The flag is written right after the dialog is shown, not when a button is pressed, so
		// choosing "试用" also counts. As a result the prompt appears at most once while the stored
		// flag is kept.
		SPUtils.put(x.app(), "hasShowPayWindow", true);
	}

	/**
	 * 展示更新提示
	 */
	protected void showUpdateDialog(final UpdateInfo info) {
		new AlertDialog.Builder(this)
				.setTitle("新版本提示")
				.setMessage(info.getDescription())
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CommonUtil.openBrowser(MainActivity.this,
										info.getApkUrl());
							}
						})
				.setNegativeButton("忽略",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Ignoring a forced update ends the whole process, and back or a tap
								// outside cannot close its dialog. "更新" only opens the apk URL in a
								// browser and leaves the app running.
								if (info.getIsForceUpdate()) {
									System.exit(0);
								}
							}
						}).setCancelable(!info.getIsForceUpdate()).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The label is hidden in iniView and shown here. Because it is rebuilt on every resume,
		// returning from PayActivity shows the new status. In trial mode the free-question count
		// goes in parentheses after the bottom_try text, for example bottom_try + "(5)".
		tv_versiontype.setVisibility(View.VISIBLE);
		if (UserHelper.isPayed()) {
			tv_versiontype.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_versiontype.setTextColor(getResources().getColor(
					R.color.simple_333333));
			tv_versiontype.setText(getResources().getString(
					R.string.bottom_payed));
		} else {
			String leftQuestionNum = String.valueOf(UserHelper
					.getFreeQuestionNum());
			tv_versiontype.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_btn_normal));
			tv_versiontype.setTextColor(getResources().getColor(R.color.white));

			tv_versiontype.setText(getResources().getString(
					R.string.bottom_try)
					+ "(" + String.valueOf(leftQuestionNum) + ")");
		}

	}

	private void autoLogin() {
		KBUser current = BmobUser.getCurrentUser(x.app(), KBUser.class);
		current.login(x.app(), new SaveListener() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int arg0, String message) {
			}
		});
	}

	private void iniView() {
		// The custom TitleBar from the layout replaces the action bar.
		getActionBar().hide();
		tv_versiontype = (TextView) findViewById(R.id.tv_versiontype);
		tv_versiontype.setVisibility(View.GONE);
		tv_versiontype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares the first three characters of the label with the bottom_try string. It
				// only matches when that string is exactly those three characters, which is the
				// trial form of the label, and then PayActivity opens.
				String leftQuestionNum = tv_versiontype.getText().toString()
						.substring(0, 3);
				if (TextUtils.equals(leftQuestionNum, getResources()
						.getString(R.string.bottom_try))) {
					PayActivity.startThis(MainActivity.this);
				}
			}
		});

		titlebar = (TitleBar) findViewById(R.id.titlebar);

		titlebar.setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.startThis(MainActivity.this);
			}
		});

		titlebar.setLeftTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMenuOpen)
					mDrawerLayout.closeDrawer(side_menu);
				else
					mDrawerLayout.openDrawer(side_menu);
				// Flipped at once on tap. The drawer listener sets the flag again when the drawer
				// finishes opening or closing.
				isMenuOpen = !isMenuOpen;
			}
		});

		cv_course = (CourseView) findViewById(R.id.cv_course);
		cv_course.setOnPieClickListener(new CourseView.OnPieClickListener() {
			@Override
			public void onClick(String data) {
				// The slice label becomes a Subject, and the current setting mode then picks which
				// screen to open.
				DataHelper.Subject sub = getSubject(data);
				if (DataHelper.getSettingMode()==DataHelper.Mode.EXAM) {
					SelectPaperActivity.startThis(MainActivity.this, sub);
				} else {
					SelectQuestionBankActivity.startThis(MainActivity.this,
							sub);
				}

			}
		});

	}

	/**
	 * Compares the label with each subject string; compareTo == 0 means an exact match. For
	 * example, a label equal to R.string.econ gives ECO. An empty or unknown label falls back to
	 * LAW.
	 */
	private DataHelper.Subject getSubject(String data) {
		return TextUtils.isEmpty(data) ? DataHelper.Subject.LAW
				: data.compareTo(getResources().getString(R.string.law)) == 0 ? DataHelper.Subject.LAW
						: data.compareTo(getResources().getString(R.string.econ)) == 0 ? DataHelper.Subject.ECO
								: data.compareTo(getResources().getString(
										R.string.mane)) == 0 ? DataHelper.Subject.MANA
										: data.compareTo(getResources()
												.getString(R.string.pol)) == 0 ? DataHelper.Subject.POL
												: data.compareTo(getResources()
														.getString(R.string.doc)) == 0 ? DataHelper.Subject.OFF_DOC
														: DataHelper.Subject.LAW;
	}

	private void iniMenu() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		// The listener keeps isMenuOpen in step when the user swipes the drawer instead of using
		// the title-bar button.
		mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());

		side_menu = (View) findViewById(R.id.left_drawer);

		// 菜单
		findViewById(R.id.ll_menu_1).setOnClickListener(this);
		findViewById(R.id.ll_menu_2).setOnClickListener(this);
		findViewById(R.id.ll_menu_3).setOnClickListener(this);
		findViewById(R.id.ll_menu_4).setOnClickListener(this);
		findViewById(R.id.ll_menu_5).setOnClickListener(this);
		findViewById(R.id.ll_menu_6).setOnClickListener(this);
		findViewById(R.id.ll_menu_7).setOnClickListener(this);
		findViewById(R.id.ll_menu_8).setOnClickListener(this);
		findViewById(R.id.ll_menu_switchacount).setOnClickListener(this);

	}

	private void showCourseData() {
		// The five weights 0.2 + 0.23 + 0.1 + 0.23 + 0.24 add up to 1.0.
		mPieItems[0] = new CourseView.PieItemBean(
				getResources().getString(R.string.law), 0.2f);
		mPieItems[1] = new CourseView.PieItemBean(
				getResources().getString(R.string.doc), 0.23f);
		mPieItems[2] = new CourseView.PieItemBean(
				getResources().getString(R.string.econ), 0.1f);
		mPieItems[3] = new CourseView.PieItemBean(
				getResources().getString(R.string.mane), 0.23f);
		mPieItems[4] = new CourseView.PieItemBean(getResources().getString(R.string.pol),
				0.24f);

		cv_course.setPieItems(mPieItems);

	}

	private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {

		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// Only events from the left drawer change the flag.
			if (drawerView == side_menu) {
				isMenuOpen = true;
			}
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			if (drawerView == side_menu) {
				isMenuOpen = false;

			}

		}
	}

	@Override
	public void onClick(View v) {
		// Items 1–6 pass their own number as the MenuContentActivity index. Item 7 sends mail,
		// item 8 closes this screen, and switch account goes back to login.
		switch (v.getId()) {
		case R.id.ll_menu_1:
			MenuContentActivity.startThis(this, 1);
			break;
		case R.id.ll_menu_2:
			MenuContentActivity.startThis(this, 2);
			break;
		case R.id.ll_menu_3:
			MenuContentActivity.startThis(this, 3);
			break;
		case R.id.ll_menu_4:
			MenuContentActivity.startThis(this, 4);
			break;
		case R.id.ll_menu_5:
			MenuContentActivity.startThis(this, 5);
			break;
		case R.id.ll_menu_6:
			MenuContentActivity.startThis(this, 6);
			break;
		case R.id.ll_menu_7:
			toSendEmail();
			break;
		case R.id.ll_menu_switchacount:
			switchAcount();
			break;
		case R.id.ll_menu_8:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * This screen is finished after LoginActivity starts, so Back from login does not return here.
	 */
	private void switchAcount() {
		LoginActivity.startThis(MainActivity.this);
		this.finish();
	}

	private void toSendEmail() {
		// ACTION_SENDTO with a mailto URI targets email apps only, and the app name is used as the
		// subject. If no app can handle it, ActivityNotFoundException is caught and a toast is
		// shown instead.
		Intent data = new Intent(Intent.ACTION_SENDTO);
		data.setData(Uri.parse("mailto:support@mail.example"));
		data.putExtra(Intent.EXTRA_SUBJECT, CommonUtil.AppUtils.getAppName(x.app()));
		try {
			startActivity(data);
		} catch (ActivityNotFoundException e) {
			CommonUtil.ToastUtils.showShortToast(getApplicationContext(), "没有找到邮件应用");
		}
	}

	/**
	 * Time of the last Back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The screen closes only if two Back presses come within 2000 ms. For example, presses
			// at t and t+1500 close it. A press at t+2500 shows the hint again and resets the
			// time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				CommonUtil.ToastUtils.showShortToast(getApplicationContext(), "再按一次退出");
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			isHandle = true;

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {// 拦截menu键
			isHandle = true;
		}
		// Keys other than Back and Menu are passed to the default handling.
		if (!isHandle) {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

}
