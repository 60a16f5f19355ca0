/*
 * Shows the result of a practice run together with counts for the subject's question libraries.
 * startThis packs the subject, the question total and the correct count into the Intent, and
 * getData reads them back and asks DataHelper for the size of four libraries. iniView must run
 * before showData, which fills the text views with counts and percentage rates, and iniTitle then
 * wires the left title text to the normal back action.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity {
	
	/**
	 * Defaults to 0 when the extra is absent.
	 */
	private int correctCount;
	private int total;
	private DataHelper.Subject sub;
	
	private TextView tv_challenge;
	private TextView tv_rate;
	
	private TextView tv_oribank;
	private TextView tv_errbank;
	private TextView tv_favorbank;
	private TextView tv_passbank;
	
	private int totalQuestionNum;
	private int oriQuestionNum;
	private int errQuestionNum;
	private int favorQuestionNum;
	private int passQuestionNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
		
		iniView();
		showData();
		iniTitle();
		
	}
	
	private void iniTitle() {
		TitleBar bar = (TitleBar)findViewById(R.id.titlebar);
		bar.setTitle("报告");
		bar.setRightTextVisible(false);
		bar.setLeftText("练题");
		bar.setLeftTextClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ReportActivity.this.onBackPressed();
			}
		});
	}

	private void getData() {
		correctCount = getIntent().getIntExtra("correctCount", 0);
		total = getIntent().getIntExtra("total", 0);
		sub = (DataHelper.Subject) getIntent().getExtras().get("sub");
		
		// 计算题库数目
		oriQuestionNum = DataHelper.getQuestionNum(sub, DataHelper.QuestionLib.ORIGINAL);
		errQuestionNum = DataHelper.getQuestionNum(sub, DataHelper.QuestionLib.ERROR);
		favorQuestionNum = DataHelper.getQuestionNum(sub, DataHelper.QuestionLib.FAVOR);
		passQuestionNum = DataHelper.getQuestionNum(sub, DataHelper.QuestionLib.PASS);
		// Only the ORIGINAL and PASS counts make up this total, and it is the denominator for
		// every library rate below; ERROR and FAVOR are not added.
		totalQuestionNum = oriQuestionNum + passQuestionNum;
	}
	
	
	private void iniView() {
		tv_challenge = (TextView) findViewById(R.id.tv_challenge);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		
		tv_oribank = (TextView) findViewById(R.id.tv_oribank);
		tv_errbank = (TextView) findViewById(R.id.tv_errbank);
		tv_favorbank = (TextView) findViewById(R.id.tv_favorbank);
		tv_passbank = (TextView) findViewById(R.id.tv_passbank);
	}
	
	private void showData() {

		// 正确率
		tv_challenge.setText(String.valueOf(total));


		// Correct rate for the run, for example 7 correct out of 10 gives 0.7.
		double rate = (double) correctCount / total;
		// The percent pattern multiplies by 100 and keeps one decimal, so 0.7 prints as "70.0%"
		// and 0.125 as "12.5%".
		DecimalFormat format = new DecimalFormat("0.0%");
		tv_rate.setText(format.format(rate));
		
		
		
		// 题库数目
			tv_oribank.setText(String.valueOf(totalQuestionNum) + "，"
				+ getApplicationContext().getResources().getString(R.string.left) 
				+ String.valueOf(oriQuestionNum));
		
		
		// 错题库完成率
		rate = (double)errQuestionNum / totalQuestionNum;
		// With 12 error questions and a total of 120 this shows "12，10.0%".
		tv_errbank.setText(String.valueOf(errQuestionNum) + "，" + format.format(rate));
		
		// 收藏题库完成率
		rate = (double)favorQuestionNum / totalQuestionNum;
		tv_favorbank.setText(String.valueOf(favorQuestionNum) + "，" + format.format(rate));
		
		// 通过题库完成率
		rate = (double)passQuestionNum / totalQuestionNum;
		// Pass library line adds the target, which is the same ORIGINAL + PASS total; 30 of 120
		// shows "30，25.0%，目标120".
		tv_passbank.setText(String.valueOf(passQuestionNum) + "，" + format.format(rate) 
				+ "，目标" + String.valueOf(totalQuestionNum));
	}
	
	/**
	 * 启动activity
	 * @param cxt
	 */
	public static void startThis(Context cxt, DataHelper.Subject sub,  int total, int correctCount) {
		// The keys match those read in getData.
		Intent intent = new Intent(cxt, ReportActivity.class);
		intent.putExtra("sub", sub);
		intent.putExtra("total", total);
		intent.putExtra("correctCount", correctCount);
		cxt.startActivity(intent);
		((Activity)cxt).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
}
