/*
 * Runs one practice session over a list of questions. The launching Intent gives the subject and
 * question library, and getData loads the questions from DataHelper: by chapter for ORIGINAL, by
 * knowledge point for any other library, each capped by the setting threshold. iniViewPager builds
 * one QuestionFragment per question and appends a ReportFragment as the last page. The page
 * listener switches the title bar between practice and report mode, and on the last page it pushes
 * the current score into the report. Fragments call back into the public getters and toReport, and
 * both the Back key and the left title text ask for confirmation before the activity finishes.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.adapter.QuestionPagerAdapter;
import com.sybevik.miliexamination.base.BaseFragmentActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.FileHelper;
import com.sybevik.miliexamination.controller.ShareHelper;
import com.sybevik.miliexamination.fragment.QuestionFragment;
import com.sybevik.miliexamination.fragment.ReportFragment;
import com.sybevik.miliexamination.model.Question;
import com.sybevik.miliexamination.utils.CommonUtil;
import com.sybevik.miliexamination.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_question)
public class QuestionActivity extends BaseFragmentActivity {
	public DataHelper.Subject sub;
	public DataHelper.QuestionLib lib;
	public String knldgPnt;
	/**
	 * Index i holds the fragment for question i, and the last element is always the
	 * ReportFragment, so the size is questionList.size() + 1.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * The user answers stored on these Question objects are what getScoreForReport compares
	 * against the correct answers.
	 */
	public List<Question> questionList;

	public TitleBar title;
	private ViewPager mViewPager;

	/**
	 * Private, with no setter shown, so it keeps its initial false; fragments read it through the
	 * getter below.
	 */
	private boolean isShowAnalysisAndNote = false;
	

	public boolean isShowAnalysisAndNote() {
		return this.isShowAnalysisAndNote;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: getData sets sub and questionList, which initTitle and iniViewPager both
		// read, and mViewPager must be found before iniViewPager sets its adapter.
		getData();
		initTitle();
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		iniViewPager();
		showFirstLaunchTip();
	}

	private void showFirstLaunchTip() {

		// Only the presence of the key is tested, not its value, so any stored value suppresses
		// the tip.
		if (!SPUtils.contains(x.app(), "hasShowSlideTip")) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("左右滑动可切换试题")
					.setPositiveButton("知道了", null).show();
			
			// The flag is written right after show(), so the swipe hint appears only until the key
			// exists in preferences.
			SPUtils.put(x.app(), "hasShowSlideTip", true);
		} 
	}

	/**
	 * 将结果转发给当前页的Fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the fragment on the visible page, so a fragment that started another
		// activity receives its own result while it is still shown.
		if (fragments.get(mViewPager.getCurrentItem()) != null)
			fragments.get(mViewPager.getCurrentItem()).onActivityResult(
					requestCode, resultCode, data);
	}

	/**
	 * Uses the ORIGINAL library and no knowledge point, so getData takes the by-chapter branch.
	 */
	public static void startThis(Context cxt, DataHelper.Subject sub) {
		Intent intent = new Intent(cxt, QuestionActivity.class);
		intent.putExtra("sub", sub);
		intent.putExtra("lib", DataHelper.QuestionLib.ORIGINAL);
		cxt.startActivity(intent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	/**
	 * For non-ORIGINAL libraries; knldgPnt is read back in getData only when lib is not ORIGINAL.
	 */
	public static void startThis(Context cxt, DataHelper.Subject sub, DataHelper.QuestionLib lib,
			String knldgPnt) {
		Intent intent = new Intent(cxt, QuestionActivity.class);
		intent.putExtra("sub", sub);
		intent.putExtra("lib", lib);
		intent.putExtra("knldgPnt", knldgPnt);
		cxt.startActivity(intent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	private void getData() {
		// The keys "sub" and "lib" match those written by both startThis overloads.
		sub = (DataHelper.Subject) getIntent().getExtras().get("sub");
		lib = (DataHelper.QuestionLib) getIntent().getExtras().get("lib");
		
		if (lib == DataHelper.QuestionLib.ORIGINAL) {
			// The same threshold limits how many questions are loaded in both branches.
			int limit = DataHelper.getSettingThreshold();
			questionList = DataHelper.getQuestionsByChapter(sub, lib, limit);
		} else {
			knldgPnt = getIntent().getStringExtra("knldgPnt");
			int limit = DataHelper.getSettingThreshold();
			questionList = DataHelper.getQuestionsByKnwPnt(sub, lib, knldgPnt, limit);
		}
	}

	private void initTitle() {
		title = (TitleBar) findViewById(R.id.titlebar);
		title.setTitle("练题");
		title.setLeftText(DataHelper.getCourceName(sub));
		title.setRightTextVisible(true);
		title.setRightText("分享");
		title.setRightTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();

			}
		});
		title.setLeftTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(QuestionActivity.this)
						.setCancelable(false).setMessage("您要结束本次练习吗？")
						.setPositiveButton("继续", null)
						.setNegativeButton("结束", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
								overridePendingTransition(
										android.R.anim.fade_in,
										R.anim.base_slide_right_out);
							}
						}).show();

			}
		});
	}

	/**
	 * Takes a screenshot without the status bar, saves it under the snapshot directory with a name
	 * built from the current time in millis (for example 1500000000000.JPEG), and then hands the
	 * concatenated path to ShareHelper.
	 */
	private void share() {
		showProgressDialog();
		
		String dir = FileHelper.getSnapShotDirPath();
		String imgFileName = String.valueOf(System.currentTimeMillis()) + ".JPEG";
		CommonUtil.ScreenUtils.snapShotWithoutStatusBarAndSave(this, dir, imgFileName);
		
		dismissProgressDialog();
		ShareHelper.showShare(this, dir + imgFileName);
	}

	private void iniViewPager() {
		// Clearing first keeps a repeated call from appending a second set of pages.
		fragments.clear();
		
		for (int i = 0; i < questionList.size(); i++) {
			QuestionFragment fragment = new QuestionFragment();
			fragments.add(fragment);
			// Passes the zero-based position and the total; the third of ten questions gets (2,
			// 10).
			fragment.setParam(i, questionList.size());
		}
		
		// Added after the loop so the report is always the last page.
		ReportFragment reportFragment = new ReportFragment();
		fragments.add(reportFragment);

		QuestionPagerAdapter mAdapter = new QuestionPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			// With 10 questions there are 11 pages and index 10 is the report; the score is
			// computed each time this page is selected, so it reflects the answers given so far.
			if (position == fragments.size() - 1) { // 最后一个Fragment是报告页
				title.setTitle("报告");
				title.setRightTextVisible(false);

				((ReportFragment) fragments.get(position)).setData(
						getScoreForReport(), getTotalQuestionNumForReport(),
						sub);
			} else {
				// Any question page restores the share button and the practice title.
				title.setRightTextVisible(true);
				title.setTitle("练题");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Opens the separate ReportActivity with the question count and the caller's score, rather
	 * than using the in-pager report page.
	 */
	public void toReport(int score) {
		ReportActivity.startThis(this, sub, getTotalQuestionNumForReport(), score);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// true marks the key as consumed, so Back does not close the activity directly and Menu is
		// swallowed without action.
		boolean res = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(this).setCancelable(false)
					.setMessage("您要结束本次练习吗？").setPositiveButton("继续", null)
					.setNegativeButton("结束", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
							overridePendingTransition(android.R.anim.fade_in,
									R.anim.base_slide_right_out);
						}
					}).show();
			break;
		case KeyEvent.KEYCODE_MENU:
			break;

		default:
			// Other keys keep their default handling.
			res = super.onKeyDown(keyCode, event);
			break;
		}

		return res;
	}

	/**
	 * Matches by equals against the page list; a fragment not in the list falls back to the
	 * currently shown page index.
	 */
	public int getCurrentPageId(Fragment frag) {
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i).equals(frag))
				return i;
		}

		return mViewPager.getCurrentItem();
	}

	/**
	 * 统计答对的题数
	 */
	public int getScoreForReport() {
		// Counts exact string matches, so the answer "AB" against a user answer "BA" scores
		// nothing; with 3 questions answered "A","C","B" against "A","B","B" the result is 2.
		int score = 0;

		for (int i = 0; i < questionList.size(); i++) {
			String useranswer = questionList.get(i).getUserAnswer();
			String correct = questionList.get(i).getAnswer();

			if (TextUtils.equals(useranswer, correct))
				score++;
		}

		return score;
	}

	public int getTotalQuestionNumForReport() {
		// Returns 0 when the questions were never loaded.
		return questionList == null ? 0 : questionList.size();
	}

	public DataHelper.Subject getSubjectForReport() {
		return sub;
	}
}
