/*
 * Registers a user by email and password and, on success, opens the main screen and closes itself.
 * The signup button's click goes through onClick to signup, which shows a progress dialog and
 * hands the entered text to UserHelper.signupByEmail. The callback hides the dialog on all three
 * outcomes. Success and a device change both request email verification and move on; a failure
 * shows the error text in a toast and keeps the form open.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.controller.UserHelper.OnLogin;
import com.sybevik.miliexamination.utils.CommonUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_regist)
public class SignupActivity extends BaseActivity implements OnClickListener {
	private EditText et_email;
	private EditText et_password;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniView();
		iniTitle();
	}

	private void iniTitle() {
		TitleBar bar = (TitleBar) findViewById(R.id.titlebar);
		bar.setTitle("注册");
		bar.setRightTextVisible(false);
		bar.setLeftText("登录");
		bar.setLeftTextClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	/**
	 * Creates one ProgressDialog on first use and reuses it, changing only the message; any
	 * exception while creating or showing it is caught and dropped, so signup still goes on.
	 */
	void showDialog(String text) {
		try {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
				dialog.setCancelable(true);
			}
			dialog.setMessage(text);
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses the dialog only while it is showing; exceptions from dismiss are caught and
	 * dropped.
	 */
	void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	private void iniView() {
		et_email = (EditText) findViewById(R.id.et_email);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_signup).setOnClickListener(this);
	}

	public static void startThis(Context cxt) {
		Intent intent = new Intent(cxt, SignupActivity.class);
		cxt.startActivity(intent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_signup:
			signup();
			break;
		}
	}

	private void signup() {
		showDialog("正在注册...");
		// Email and password are passed exactly as typed, with no checks in this class.
		UserHelper.signupByEmail(et_email.getText().toString(), et_password
				.getText().toString(), new OnLogin() {
			@Override
			public void onSuccess() {
				hideDialog();
				// 发送验证邮件给用户
				UserHelper.requestEmailVerify(null);
				MainActivity.startThis(SignupActivity.this);
				finish();
			}

			@Override
			public void onFailure(String errorDescription) {
				hideDialog();
				CommonUtil.ToastUtils.showShortToast(errorDescription);
			}

			@Override
			public void onChangeDevice(int changeTimes) {
				hideDialog();
				// 发送验证邮件给用户
				UserHelper.requestEmailVerify(null);
				MainActivity.startThis(SignupActivity.this);
				finish();

			}

		});
	}
}
