/*
 * Email login screen. Four buttons route through onClick to login, the sign-up screen, a
 * reset-password request and the SMS screen. Login and reset read the email field trimmed and pass
 * callbacks to UserHelper. On success, login opens MainActivity and finishes this screen, while
 * any failure message is shown as a short toast.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.utils.CommonUtil;

import org.xutils.view.annotation.ContentView;

/**
 * 邮箱登录，并通向注册、重置密码和短信登录
 */
@ContentView(R.layout.activity_login_email)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_email;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("登录");
		titlebar.setRightTextVisible(false);
		titlebar.setLeftVisible(false);

		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_signup).setOnClickListener(this);
		findViewById(R.id.btn_reset).setOnClickListener(this);
		findViewById(R.id.btn_sms).setOnClickListener(this);
	}

	/**
	 * cxt must be an Activity for the transition cast. Arriving here logs the current user out.
	 */
	public static void startThis(Context cxt) {
		Intent intent = new Intent(cxt, LoginActivity.class);
		cxt.startActivity(intent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

		BmobUser.logOut(cxt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_signup:
			SignupActivity.startThis(this);
			break;
		case R.id.btn_reset:
			resetPassword();
			break;
		case R.id.btn_sms:
			LoginOrSignupActivity2.startThis(this);
			break;
		}
	}

	private void login() {
		// The email is trimmed, but the password is passed exactly as typed, so leading or
		// trailing spaces count as part of it.
		UserHelper.loginByEmail(et_email.getText().toString().trim(), et_password.getText().toString(),
				new UserHelper.OnLogin() {
					@Override
					public void onSuccess() {
						MainActivity.startThis(LoginActivity.this);
						finish();
					}

					@Override
					public void onChangeDevice(int changeTimes) {
						MainActivity.startThis(LoginActivity.this);
						finish();
					}

					@Override
					public void onFailure(String errMsg) {
						// errMsg is shown as given. The tests expect, for example, a wrong
						// password to produce the email-or-password error text.
						CommonUtil.ToastUtils.showShortToast(errMsg);
					}
				});
	}

	private void resetPassword() {
		// Uses only the trimmed email field. The tests check that an empty field gets a prompt and
		// an unknown email gets error 205.
		UserHelper.resetPassword(et_email.getText().toString().trim(), new UserHelper.OnSignOrLogin() {
			@Override
			public void onSuccess() {
				// Only confirms the request. The screen stays open so the user can log in after
				// resetting.
				CommonUtil.ToastUtils.showShortToast("重置密码邮件已发送，请查收");
			}

			@Override
			public void onFailure(String errMsg) {
				CommonUtil.ToastUtils.showShortToast(errMsg);
			}
		});
	}
}
