/*
 * Shows the counts of four question banks for one subject as a bar chart and opens the bank the
 * user taps. The subject arrives under the intent key "subject", set by startThis. onResume
 * reloads all four counts from DataHelper and rebuilds the chart, so counts changed in the screens
 * opened from here show up on return. The title bar's right action resets the subject's banks
 * after confirmation and then redraws the same way.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.DataHelper.QuestionLib;
import com.sybevik.miliexamination.controller.DataHelper.Subject;
import com.sybevik.miliexamination.view.QuestionBankView;
import com.sybevik.miliexamination.view.QuestionBankView.BarChartItemBean;
import com.sybevik.miliexamination.view.QuestionBankView.OnBarClickListener;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_select_questionbank)
public class SelectQuestionBankActivity extends BaseActivity {
	private Subject sub;
	/**
	 * One slot per bar, in the order original, error, favourite, pass; this order must match the
	 * indexes the bar click handler switches on, and showData refills all four slots each time.
	 */
	private BarChartItemBean[] items = new BarChartItemBean[4];
	/**
	 * Counts cached by getQuestionNum; the bar click handler reads them so that taps on empty
	 * banks are ignored.
	 */
	private int oriLibNum;
	private int errLibNum;
	private int favorLibNum;
	private int passLibNum;

	private TextView tv_type;
	private QuestionBankView questionBank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// iniView must run before showSubject, which writes to tv_type; sub is only read later, by
		// showSubject, onResume and the listeners.
		iniView();
		iniTitle();
		sub = (Subject) getIntent().getExtras().get("subject");
		showSubject();
	}

	private void iniTitle() {
		TitleBar title = (TitleBar) findViewById(R.id.titlebar);
		title.setRightTextClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showConfirmDialog();
			}
		});
	}

	private void showConfirmDialog() {
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage("确定要还原数据库吗？")
				.setPositiveButton("取消", null)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								DataHelper.resetQuestionLib(sub);
								getQuestionNum();
								showData();
							}
						}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getQuestionNum();
		showData();
	}

	private void showSubject() {

		switch (sub) {
		case MANA:
			tv_type.setText(getResources().getString(R.string.mane));
			break;
		case ECO:
			tv_type.setText(getResources().getString(R.string.econ));

			break;
		case POL:
			tv_type.setText(getResources().getString(R.string.pol));
			break;
		case OFF_DOC:
			tv_type.setText(getResources().getString(R.string.doc));
			break;
		case LAW:
		default:
			tv_type.setText(getResources().getString(R.string.law));
			break;
		}
	}

	/**
	 * Each call runs four DataHelper queries, one per bank, and overwrites all four cached counts.
	 */
	private void getQuestionNum() {
		oriLibNum = DataHelper.getQuestionNum(sub, QuestionLib.ORIGINAL);
		errLibNum = DataHelper.getQuestionNum(sub, QuestionLib.ERROR);
		favorLibNum = DataHelper.getQuestionNum(sub, QuestionLib.FAVOR);
		passLibNum = DataHelper.getQuestionNum(sub, QuestionLib.PASS);
	}

	private void iniView() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		questionBank = (QuestionBankView) findViewById(R.id.questionbank);
		questionBank.setOnBarClickListener(new OnBarClickListener() {

			@Override
			public void onClick(int index) {
				// A bank whose count is zero ignores the tap. Index 0 opens chapter selection for
				// the original bank; indexes 1 to 3 open knowledge-point selection for the error,
				// favourite and pass banks; any other index does nothing.
				switch (index) {
				case 0:
					if (oriLibNum != 0)
						SelectChapterActivity.startThis(
								SelectQuestionBankActivity.this, sub);
					break;
				case 1:
					if (errLibNum != 0)
						SelectKnowledgePntsActivity.startThis(
								SelectQuestionBankActivity.this, sub,
								QuestionLib.ERROR);
					break;
				case 2:
					if (favorLibNum != 0)
						SelectKnowledgePntsActivity.startThis(
								SelectQuestionBankActivity.this, sub,
								QuestionLib.FAVOR);
					break;
				case 3:
					if (passLibNum != 0)
						SelectKnowledgePntsActivity.startThis(
								SelectQuestionBankActivity.this, sub,
								QuestionLib.PASS);
					break;

				}

			}
		});

	}

	/**
	 * cxt must be an Activity, because the transition call casts it.
	 */
	public static void startThis(Context cxt, Subject sub) {
		Intent intent = new Intent(cxt, SelectQuestionBankActivity.class);
		intent.putExtra("subject", sub);
		cxt.startActivity(intent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	private void showData() {
		items[0] = new BarChartItemBean(getResources().getString(
				R.string.bank_ori), oriLibNum);
		items[1] = new BarChartItemBean(getResources().getString(
				R.string.bank_error), errLibNum);
		items[2] = new BarChartItemBean(getResources().getString(
				R.string.bank_favor), favorLibNum);
		items[3] = new BarChartItemBean(getResources().getString(
				R.string.bank_pass), passLibNum);
		questionBank.setItems(items);
	}

}
