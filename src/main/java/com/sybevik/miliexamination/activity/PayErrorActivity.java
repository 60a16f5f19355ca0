/*
 * Collects details of a manual transfer for when in-app payment fails, and saves them as a
 * ManualPayInfo record. onCreate reads the logged-in phone number, then shows the receiving
 * accounts with copy buttons and today's date, which a date picker can change. On submit, the
 * contact and the paying account are required. The phone number, the date and both inputs are then
 * saved, and the result is shown as a toast.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.model.ManualPayInfo;
import com.sybevik.miliexamination.utils.CommonUtil;
import com.sybevik.miliexamination.view.MDatePicker;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_payerror)
public class PayErrorActivity extends BaseActivity {
	/**
	 * The logged-in phone number, read once in onCreate and saved as the record's account.
	 */
	String userAcount;
	EditText et_payAcount;
	EditText et_phoneOrEmail;
	TextView tv_companyacount1;
	TextView tv_companyacount2;
	TextView tv_date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userAcount = UserHelper.getUserPhoneNum();
		// An empty number leaves through back navigation, but the setup below still runs.
		if(TextUtils.isEmpty(userAcount))
			onBackPressed();
		
		iniView();
		iniTitle();
	}

	private void iniView(){
		et_payAcount = (EditText) findViewById(R.id.et_payacount);
		et_phoneOrEmail = (EditText) findViewById(R.id.et_phoneoremail);
		tv_companyacount1 = (TextView) findViewById(R.id.tv_companyacount);
		tv_companyacount1.setText("payments@company.example");
		tv_companyacount2 = (TextView) findViewById(R.id.tv_companyacount2);
		tv_companyacount2.setText("company_wechat");
		tv_date = (TextView) findViewById(R.id.tv_date);
		// Defaults to today in 年月日 form; this text is also what the picker receives.
		tv_date.setText(CommonUtil.DateUtils.getFormatTime("yyyy年MM月dd日"));
		tv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate();
			}
		});
		findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same account text shown above, with the application context, to the
				// copy helper.
				CommonUtil.SystemUtils.copy(x.app(),"payments@company.example");
			}
		});
		findViewById(R.id.tv_copy2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.SystemUtils.copy(x.app(), "company_wechat");
			}
		});
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommit();
			}
		});
	}
	
	protected void selectDate() {
		MDatePicker datePicker =  new MDatePicker(this, tv_date.getText().toString());
		datePicker.pick(new MDatePicker.OnChooseEvent(){
			@Override
			public void onChoose(String date) {
				// An empty choice clears the field, so a record can be saved with an empty date.
				if(!TextUtils.isEmpty(date)){
					tv_date.setText(date);
				}else{
					tv_date.setText("");
				}
			}
		});
	}

	private void onCommit(){
		String phoneOrEmail = et_phoneOrEmail.getText().toString();
		String payAcount = et_payAcount.getText().toString();
		String payDate = tv_date.getText().toString();
		
		// The checks run in order, so only the first missing field is reported; the date is never
		// checked.
		if(TextUtils.isEmpty(phoneOrEmail)){
			CommonUtil.ToastUtils.showShortToast("请输入您的联系方式(手机号或邮箱)，以便客服联系到您。");
			return;
		}else if(TextUtils.isEmpty(payAcount)){
			CommonUtil.ToastUtils.showShortToast("请输入您的支付账户名(微信号或支付宝账号)，以便客服能核对您的支付信息。");
			return;
		}
		
		ManualPayInfo info = new ManualPayInfo();
		info.setPayAcount(payAcount);
		info.setPhoneOrEmail(phoneOrEmail);
		info.setAcount(userAcount);
		info.setPayDate(payDate);
		
		// Saved with the application context; the screen stays open after either result.
		info.save(x.app(), new SaveListener(){
			@Override
			public void onSuccess() {
				CommonUtil.ToastUtils.showShortToast("提交成功");
			}
			@Override
			public void onFailure(int code, String msg) {
				CommonUtil.ToastUtils.showShortToast("提交失败，错误码:" + code + "错误原因:" + msg);
			}});
	}
	private void iniTitle(){
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		// The title is empty, and the left text leads back with onBackPressed.
		titlebar.setTitle("");
		titlebar.setRightTextVisible(false);
		titlebar.setLeftVisible(true);
		titlebar.setLeftText("支付");
		titlebar.setLeftTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	public static void startThis(Context cxt) {
		// Same login guard as the pay screen; when logged in, the context must be an Activity for
		// the transition.
		if (!UserHelper.isLogedIn()) {
			CommonUtil.ToastUtils.showShortToast("请先登录");
			LoginActivity.startThis(cxt);
		} else {
			Intent intent = new Intent(cxt, PayErrorActivity.class);
			cxt.startActivity(intent);
			((Activity) cxt).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
	}
}
