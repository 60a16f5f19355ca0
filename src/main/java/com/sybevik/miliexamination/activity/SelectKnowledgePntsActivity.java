/*
 * Lets the user practice a non-ORIGINAL library either across all knowledge points or on one
 * chosen point. The point names from DataHelper fill a NumberPicker that starts hidden. The two
 * SwitchViews act as a mutually exclusive pair through setPointsVisible, which also shows or hides
 * the picker and resets selectedPnt. The right title text passes selectedPnt to QuestionActivity,
 * which is empty while "all" is chosen.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.utils.CommonUtil;
import com.sybevik.miliexamination.view.SwitchView;

import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_select_knowledgepnts)
public class SelectKnowledgePntsActivity extends BaseActivity {
	private DataHelper.Subject sub;
	private NumberPicker np_knlgpnts;
	private SwitchView sv_all;
	private SwitchView sv_select;
	
	/**
	 * Empty while the "all" switch is on; otherwise it holds the name shown in the picker.
	 */
	private String selectedPnt = "";
	String[] pnts;
	private DataHelper.QuestionLib lib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The click listener set here reads sub and lib only when clicked, so it can be installed
		// before they are read below.
		iniTitle();
		
		sub = (DataHelper.Subject) getIntent().getExtras().get("sub");
		lib = (DataHelper.QuestionLib) getIntent().getExtras().get("lib");
		
		np_knlgpnts = (NumberPicker) findViewById(R.id.np_knlgpnts);
		sv_all = (SwitchView) findViewById(R.id.switchView_all);
		sv_select = (SwitchView) findViewById(R.id.switchView_select);
		
		
		iniPicker();
		iniSwitchView();
	}

	private void iniPicker() {
		// 获取知识点名称
		List<String> points = DataHelper.getKnowledgePoints(sub, lib);
		
		// With no points a toast is shown and the picker is left unconfigured, so pnts stays null.
		if (points != null && points.size() != 0) {
			pnts = new String[points.size()];
			for (int i = 0; i < points.size(); i++) {
				pnts[i] = points.get(i);
			}
		} else {
			// 提示没有知识点
			CommonUtil.ToastUtils.showShortToast(getApplicationContext(), "没有获取到知识点");
			return;
		}

		// Hidden at start to match the "all" switch being on.
		np_knlgpnts.setVisibility(View.GONE);
		np_knlgpnts.setDisplayedValues(pnts);
		np_knlgpnts.setMinValue(0);
		// Picker values are indices 0 to n-1 into pnts; 3 points give the range 0 to 2.
		np_knlgpnts.setMaxValue(pnts.length - 1);
		np_knlgpnts.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				selectedPnt = pnts[newVal];
			}
		});
	}

	private void iniTitle() {
		TitleBar bar = (TitleBar) findViewById(R.id.titlebar);
		bar.setTitle("选知识点");
		bar.setLeftText("选题库");
		bar.setRightText("开练");
		bar.setRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				QuestionActivity.startThis(SelectKnowledgePntsActivity.this, sub, lib, selectedPnt);
			}
		});
	}

	private void iniSwitchView() {
		// Starts in the "all" state, matching the hidden picker and the empty selection.
		sv_all.toggleSwitch(true);
		sv_all.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				setPointsVisible(false);
			}

			@Override
			public void toggleToOff(View view) {
				setPointsVisible(true);
			}
		});

		sv_select.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn(View view) {
				setPointsVisible(true);
			}

			@Override
			public void toggleToOff(View view) {
				setPointsVisible(false);
			}
		});
	}

	/**
	 * Sets both switches each time, so exactly one is on whichever switch the user touched.
	 */
	private void setPointsVisible(boolean is) {
		if (is) {
			sv_all.toggleSwitch(false);
			sv_select.toggleSwitch(true);

			np_knlgpnts.setVisibility(View.VISIBLE);
			// Resets to the first entry so the picker and selectedPnt agree.
			np_knlgpnts.setValue(0);
			// 没有知识点时不选择任何知识点
			selectedPnt = pnts == null ? "" : pnts[0];
		} else {
			sv_all.toggleSwitch(true);
			sv_select.toggleSwitch(false);

			np_knlgpnts.setVisibility(View.GONE);
			selectedPnt = "";
		}
	}

	/**
	 * 启动activity
	 * 
	 * @param cxt
	 */
	public static void startThis(Context cxt, DataHelper.Subject sub, DataHelper.QuestionLib lib) {
		// ORIGINAL is not handled here, so for that library the call does nothing.
		if (lib != DataHelper.QuestionLib.ORIGINAL) {
			Intent intent = new Intent(cxt, SelectKnowledgePntsActivity.class);
			intent.putExtra("sub", sub);
			intent.putExtra("lib", lib);
			cxt.startActivity(intent);
			((Activity) cxt).overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
		}
	}
}
