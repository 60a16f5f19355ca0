/*
 * Exam screen. onCreate reads the table name from the intent and loads that paper's questions
 * through DataHelper, using the settings threshold. It then builds one ExamQuestionFragment per
 * question and shows them in a ViewPager. The public questionList, getTableName, getCurrentPageId
 * and isShowAnalysisAndNote expose this state to the pages. showAnalysisAndNote switches the whole
 * exam into review mode by setting a flag and rebuilding every page already attached.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.adapter.QuestionPagerAdapter;
import com.sybevik.miliexamination.base.BaseFragmentActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.fragment.ExamQuestionFragment;
import com.sybevik.miliexamination.model.Question;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 模拟考试：试卷的每道题一页
 */
@ContentView(R.layout.activity_question)
public class ExamQuestionActivity extends BaseFragmentActivity {
	/**
	 * Public and filled in onCreate, so it is null before onCreate has run.
	 */
	public List<Question> questionList;
	private String tableName;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	/**
	 * Review flag. Once showAnalysisAndNote sets it, nothing here clears it for the life of this
	 * activity.
	 */
	private boolean isShowAnalysisAndNote = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tableName = getIntent().getStringExtra("tableName");
		questionList = DataHelper.getExamQuestions(tableName, DataHelper.getSettingThreshold());

		TitleBar title = (TitleBar) findViewById(R.id.titlebar);
		title.setTitle("考试");
		// The left title shows the cource extra exactly as startThis stored it.
		title.setLeftText(getIntent().getStringExtra("cource"));
		title.setRightTextVisible(false);

		for (int i = 0; i < questionList.size(); i++) {
			ExamQuestionFragment fragment = new ExamQuestionFragment();
			// Each page gets its zero-based position and the total count. For example, the third
			// of 50 questions gets (2, 50).
			fragment.setParam(i, questionList.size());
			fragments.add(fragment);
		}
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager(), fragments));
	}

	/**
	 * cxt must be an Activity because of the cast below, otherwise a ClassCastException follows
	 * the start call.
	 */
	public static void startThis(Context cxt, String cource, String tableName) {
		Intent intent = new Intent(cxt, ExamQuestionActivity.class);
		intent.putExtra("cource", cource);
		intent.putExtra("tableName", tableName);
		cxt.startActivity(intent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Returns frag's position in the page list. A fragment not in the list gives -1 from indexOf
	 * and falls back to the page currently shown.
	 */
	public int getCurrentPageId(Fragment frag) {
		int index = fragments.indexOf(frag);
		return index >= 0 ? index : mViewPager.getCurrentItem();
	}

	public boolean isShowAnalysisAndNote() {
		return isShowAnalysisAndNote;
	}

	/**
	 * 进入回看：已创建的页重建视图，立即显示解析和笔记
	 */
	public void showAnalysisAndNote() {
		isShowAnalysisAndNote = true;
		for (Fragment fragment : fragments) {
			if (fragment.isAdded()) {
				// Detaching and reattaching an added fragment makes it build its view again, so
				// pages already created pick up the new flag. Pages not yet added read the flag
				// when first created. commitNow applies each change before the loop moves on.
				getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitNow();
			}
		}
	}
}
