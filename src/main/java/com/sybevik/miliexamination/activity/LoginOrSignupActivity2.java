/*
 * Runs a sign-in screen that uses only a phone number and an SMS code, with the password field
 * hidden. The "get code" button asks UserHelper to send a code and starts a 60-second countdown
 * that locks the button. The submit button passes the phone number and code to
 * UserHelper.signOrLogin and shows a progress dialog until a callback arrives. On success it opens
 * MainActivity and finishes; on failure it shows the error as a toast. The shared timer is started
 * in requestSMSCode, reset by that request's failure callback and cancelled in onDestroy.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.utils.CommonUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_login)
public class LoginOrSignupActivity2 extends BaseActivity implements
		View.OnClickListener {
	private Button btn_signup_or_login;
	private Button btn_getcode;
	private EditText et_code;
	private EditText et_phonenum;
	private EditText et_password;
	/**
	 * Created on the first showDialog call and reused afterwards, so it stays null until something
	 * is shown.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniView();
		iniTitle();

	}

	private void iniTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("登录");
		titlebar.setRightTextVisible(false);
		titlebar.setLeftVisible(false);
	}

	/**
	 * Reuses the single dialog and only replaces its message. Any exception from creating or
	 * showing it is caught and dropped.
	 */
	void showDialog(String msg) {
		try {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
				dialog.setCancelable(true);
			}
			dialog.setMessage(msg);
			dialog.show();
		} catch (Exception e) {
		}
	}

	void hideDialog() {
		if (dialog != null && dialog.isShowing())
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
	}

	private void iniView() {
		btn_signup_or_login = (Button) findViewById(R.id.btn_signup_or_login);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		et_code = (EditText) findViewById(R.id.et_code);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_password = (EditText) findViewById(R.id.et_password);
		// The password field is not used on this screen, because sign-in needs only the phone
		// number and the SMS code.
		et_password.setVisibility(View.GONE);

		btn_signup_or_login.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
	}

	/**
	 * The context must be an Activity because of the cast below. The current BmobUser is logged
	 * out after this screen is launched.
	 */
	public static void startThis(Context cxt) {
		Intent mainIntent = new Intent(cxt, LoginOrSignupActivity2.class);
		cxt.startActivity(mainIntent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);

		// closeCurrentUser
		BmobUser.logOut(cxt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			requestSMSCode();
			break;
		case R.id.btn_signup_or_login:
			signOrLogin();
			break;
		default:
			break;
		}
	}

	private void signOrLogin() {
		String phoneNum = et_phonenum.getText().toString();
		String code = et_code.getText().toString();
		showDialog("正在登录...");
		UserHelper.signOrLogin(phoneNum, code, new UserHelper.OnSignOrLogin() {
			@Override
			public void onSuccess() {
				CommonUtil.ToastUtils.showShortToast("登录成功");
				// MainActivity.startThis checks UserHelper.isLogedIn again, so it opens the main
				// screen only if this sign-in left a current user; otherwise it goes to
				// LoginActivity.
				MainActivity.startThis(LoginOrSignupActivity2.this);
				hideDialog();
				LoginOrSignupActivity2.this.finish();
			}

			@Override
			public void onFailure(String errorDescription) {
				CommonUtil.ToastUtils.showShortToast(errorDescription);
				hideDialog();
			}
		});

	}

	/**
	 * Runs 60000 ms in 1000 ms ticks, and the button shows the whole seconds left. For example,
	 * 59999 ms left gives 59999 / 1000 = 59. onFinish unlocks the button.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			int second = (int) (millisUntilFinished / 1000);
			btn_getcode.setText(String.valueOf(second));
		}

		public void onFinish() {
			btn_getcode.setEnabled(true);
			btn_getcode.setBackgroundResource(R.drawable.common_btn_normal);
			btn_getcode.setText("重新获取");
		}
	};

	@Override
	protected void onDestroy() {
		// The countdown would otherwise keep ticking on this finished screen's button.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * The button is disabled and the countdown started before the request is sent, so repeated
	 * taps cannot send another request until the timer ends or the request fails.
	 */
	private void requestSMSCode() {
		btn_getcode.setEnabled(false);
		btn_getcode.setBackgroundResource(R.drawable.common_btn_disable);
		timer.start();
		String phoneNum = et_phonenum.getText().toString().trim();
		UserHelper.requestSMSCode(phoneNum, new UserHelper.OnRequestSMSCode() {

			@Override
			public void onSuccess() {
				CommonUtil.ToastUtils.showShortToast(getApplicationContext(), "已发送验证码");
			}

			@Override
			public void onFailure(String errorDescription) {
				// cancel() does not call onFinish, so it is called directly here to unlock the
				// button at once after a failed request.
				timer.cancel();
				timer.onFinish();
				CommonUtil.ToastUtils.showShortToast(getApplicationContext(),
						errorDescription);

			}
		});
	}
}
