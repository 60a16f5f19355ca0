/*
 * FragmentActivity base that runs the same inject step after onCreate. It also owns one progress
 * dialog, created lazily and reused across every show and dismiss call.
 */
package com.sybevik.miliexamination.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * 由@ContentView注解设置布局的FragmentActivity，带一个进度对话框
 */
public class BaseFragmentActivity extends FragmentActivity {
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}

	public void showProgressDialog() {
		// Created on the first show and then reused, so its message is set only once.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
