/*
 * Lets a logged-in user pay a set price and then updates their user record. onCreate fills in the
 * phone number, device id and price, and wires the buttons. It also checks the plugin version, and
 * when the version is under 7 it copies a bundled asset to an APK and opens the installer. pay()
 * tags the order with the phone number plus the device id, and keeps the order id it is handed in
 * memory and in the user's saved data. A later query of that id that returns SUCCESS updates the
 * user record and closes the screen. Returning to the screen after a pay attempt shows the query
 * button.
 */
package com.sybevik.miliexamination.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import c.b.BP;
import c.b.PListener;
import c.b.QListener;

import cn.bmob.v3.listener.UpdateListener;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity {
	Button btn_query;
	ProgressDialog dialog;

	/**
	 * Set by the orderId callback and read by query. It stays empty until an order is created, and
	 * query answers an empty id with a toast.
	 */
	private String orderId = ""; // 存放订单id
	/**
	 * Set on the first pay attempt and never cleared, so every later onResume shows the query
	 * button.
	 */
	boolean isClickedPay = false; // 判断是否已经点击支付按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iniView();
		iniTitle();
		installPlug();
	}

	/**
	 * 支付
	 */
	void pay(boolean alipayOrWechatPay){
		// The flag is true when the btn_alipay button is tapped and false when btn_wechat is
		// tapped.
		isClickedPay = true;

		showDialog("正在获取订单...");

		// The tag is the phone number, with "+" and the device id appended when there is an id;
		// phone P and id U give P+U, and with no id the tag is P alone.
		String tag = UserHelper.getUserPhoneNum();
		String uniqueId = CommonUtil.SystemUtils.getUniqueId();
		if(!TextUtils.isEmpty(uniqueId)){
			tag += "+" + uniqueId;
		}

		double price = UserHelper.getPrice();
		BP.pay("军转考霸安卓版", tag, price, alipayOrWechatPay, new PListener() {
			@Override
			public void unknow() {
				// An unknown outcome triggers an immediate check of the order; if no id has
				// arrived yet, query only shows a toast.
				query(orderId);
			}

			@Override
			public void succeed() {
			}

			@Override
			public void orderId(String s) {
				orderId = s;
				showDialog("创建订单成功!请等待跳转到支付页面~");

				// Stored under the user's object id, in addition to the in-memory field.
				UserHelper.saveOrderId(UserHelper.getUserObjectId(), s);
			}

			@Override
			public void fail(int code, String reason) {
				// code为-3意味着没有安装BmobPlugin插件
				if (code == -3) {
					CommonUtil.ToastUtils.showShortToast("监测到你尚未安装支付插件,无法进行支付,请先安装插件(已打包在本地,无流量消耗),安装结束后重新支付");
					installBmobPayPlugin("bp.db");
				}else{
					CommonUtil.ToastUtils.showShortToast("支付失败：错误码：" + code+"错误原因:" + reason);
				}

				// Hidden on every failure, whether or not the plugin install was started.
				hideDialog();
			}
		});
	}

	void showDialog(String msg){
		try{
			// Built once and reused, so each later message replaces the text in the same window.
			if(dialog==null){
				dialog  = new ProgressDialog(this);
				dialog.setCancelable(true);
			}
			dialog.setMessage(msg);
			dialog.show();
		}catch (Exception e){
			//在dialog.show()的时候如果当前activity已经退出此时dialog.show()会抛出异常！
		}
	}

	void hideDialog(){
		// Does nothing when the dialog was never built or is already hidden, and ignores errors
		// from dismiss.
		if(dialog!=null&&dialog.isShowing())
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
	}

	/**
	 * 检查支付插件
	 */
	private void installPlug() {
		// 0 counts as not installed and 1 to 6 as outdated; 7 or more shows no toast and installs
		// nothing.
		int version = BP.getPluginVersion();
		if(version < 7){
			Toast.makeText(PayActivity.this, version == 0? "监测到本机尚未安装支付插件,无法进行支付,请先安装插件(无流量消耗)":
					"监测到本机的支付插件不是最新版,最好进行更新,请先更新插件(无流量消耗)", Toast.LENGTH_SHORT).show();
			installBmobPayPlugin("bp.db");
		}
	}

	@SuppressLint("ShowToast")
	void installBmobPayPlugin(String fileName){
		try {
			InputStream is = getAssets().open(fileName);
			// Copied into app-private files with ".apk" added, so bp.db becomes bp.db.apk,
			// replacing any earlier copy.
			File file = new File(getFilesDir(), fileName + ".apk");
			if(file.exists())
				file.delete();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i=0;
			// Copies in 1 KB chunks until read returns no more bytes.
			while((i=is.read(temp))>0){
				fos.write(temp,0,i);
			}
			fos.close();
			is.close();
			file.setReadable(true, false);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://"+file),"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void onSuccess() {
		// The screen closes only after the record update succeeds; on failure it stays open and
		// shows a toast.
		UserHelper.updateUserInfoAfterPay(new UpdateListener() {
			@Override
			public void onSuccess() {
				finish();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				CommonUtil.ToastUtils.showShortToast("更新用户信息失败\n错误码：" + String.valueOf(arg0) + "错误原因：" + arg1);
			}
		});
	}

	private void iniView() {
		String phone = UserHelper.getUserPhoneNum();
		// The screen shows the MD5 form of the device id, while pay() sends the raw id.
		String uniqueid = CommonUtil.SystemUtils.getUniqueIdMD5();

		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
	
		TextView tv_uniqueid = (TextView) findViewById(R.id.tv_uniqueid);
		
		TextView tv_price = (TextView) findViewById(R.id.tv_price);

		// Two decimals, so a price of 30 shows as 30.00元.
		DecimalFormat format = new DecimalFormat("0.00");
		double price = UserHelper.getPrice();
		tv_price.setText(format.format(price) +"元");
		
		if(!TextUtils.isEmpty(phone)){
			tv_phone.setText(phone);
		}
		else{
			// With no phone number the user is sent to login and this screen is finished; the
			// lines below still run first.
			CommonUtil.ToastUtils.showShortToast("请先登录");
			LoginActivity.startThis(PayActivity.this);
			finish();
		}
		
		if(!TextUtils.isEmpty(uniqueid)){
			tv_uniqueid.setText(uniqueid);
		}else{
			// With no id, both the label and the value are hidden.
			findViewById(R.id.tv_uniqueid_label).setVisibility(View.GONE);
			tv_uniqueid.setVisibility(View.GONE);
		}
		


		findViewById(R.id.btn_alipay).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pay(true);
				}
			});

		findViewById(R.id.btn_wechat).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pay(false);
				}
			});
		
		findViewById(R.id.btn_alipay).setVisibility(View.GONE); // 隐藏支付宝按钮
		btn_query = (Button) findViewById(R.id.btn_query);
		// Stays hidden until onResume finds a pay attempt.
		btn_query.setVisibility(View.GONE);
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				query(orderId);
			}
		});
	}

	private void iniTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle("支付");
		// The help text and its click handler are set, but the text is kept hidden.
		titlebar.setRightTextVisible(false);
		titlebar.setRightText("遇到问题?");
		titlebar.setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onError();
			}
		});
		titlebar.setLeftVisible(true);
		titlebar.setLeftText("选课");
		titlebar.setLeftTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	private void onError() {
		String msg = "尊敬的用户：\n如果支付遇到问题，您可以通过支付宝或微信转账给我们公司账户，并填写以下信息提交给我们，我们将于2个工作日内通过客服给予您专业版的软件授权。";
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				PayErrorActivity.startThis(PayActivity.this);
			}
		}).setCancelable(false).show();
	}

	public static void startThis(Context cxt) {
		// When the user is logged in, cxt must be an Activity, because of the cast used for the
		// transition animation.
		if (!UserHelper.isLogedIn()) {
			CommonUtil.ToastUtils.showShortToast("请先登录");
			LoginActivity.startThis(cxt);
		} else {
			Intent intent = new Intent(cxt, PayActivity.class);
			cxt.startActivity(intent);
			((Activity) cxt).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
	}

	/**
	 * 根据订单Id来查询订单
	 * @param orderId 订单Id
	 */
	private void query(String orderId) {
		if(TextUtils.isEmpty(orderId)){
			CommonUtil.ToastUtils.showShortToast("还未创建订单！");
		}else{
			BP.query(orderId, new QListener() {
				@Override
				public void succeed(String status) {
					// Any status other than SUCCESS or NOTPAY shows no message.
					if (TextUtils.equals(status, "SUCCESS")) {
						CommonUtil.ToastUtils.showShortToast("支付成功，正在为您的账户开通权限...");
						onSuccess();
					} else if (TextUtils.equals(status, "NOTPAY")) {
						CommonUtil.ToastUtils.showShortToast("未支付成功");
					}
				}

				@Override
				public void fail(int error, String msg) {
					CommonUtil.ToastUtils.showShortToast("查询订单失败!" +
							"错误码:" + String.valueOf(error) + "错误原因:" + msg);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the payment page closes the progress dialog and, once pay has been
		// tapped, offers a manual order check.
		hideDialog();
		if(isClickedPay){
			btn_query.setVisibility(View.VISIBLE);
		}
	}
}
