/*
 * Drives the exam screens: picking a subject lists its papers, tapping a paper opens it by table
 * name, and answering every page scores it. A single-choice page keeps only the last option
 * tapped, while a multiple-choice page builds its answer from every option tapped. The score
 * dialog appears only after the last page is answered, with one point per right answer. Its
 * positive button switches the paper into review, where analysis and note views show and a saved
 * text note goes back into the paper's table.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sybevik.miliexamination.activity.ExamQuestionActivity;
import com.sybevik.miliexamination.activity.SelectPaperActivity;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.DataHelper.Subject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	private static SelectPaperActivity papers(Subject sub) {
		return start(SelectPaperActivity.class, new Intent(app(), SelectPaperActivity.class).putExtra("subject", sub));
	}

	/**
	 * Selects page i and runs the main looper so the page's fragment gets a view, then returns the
	 * view of the fragment the adapter hands back for that position.
	 */
	private static View page(ExamQuestionActivity exam, int i) {
		ViewPager pager = (ViewPager) exam.findViewById(R.id.mViewPager);
		pager.setCurrentItem(i);
		idle();
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	@Test
	public void aPaperIsAnsweredScoredReviewedAndNoted() {
		SelectPaperActivity eco = papers(Subject.ECO);
		assertEquals("试卷-经济基础", text(eco, R.id.tv_title));
		ListView list = (ListView) eco.findViewById(R.id.lv_papers);
		assertEquals(1, list.getAdapter().getCount());

		SelectPaperActivity law = papers(Subject.LAW);
		list = (ListView) law.findViewById(R.id.lv_papers);
		assertEquals("法律基础模拟试卷一", text(list.getAdapter().getView(0, null, list), R.id.tv_papername));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The intent for the exam screen carries the paper's table name, and the tests start that
		// intent themselves.
		Intent open = next(law, ExamQuestionActivity.class);
		assertEquals("lawExam1", open.getStringExtra("tableName"));
		ExamQuestionActivity exam = start(ExamQuestionActivity.class, open);
		assertEquals(3, exam.questionList.size());

		View first = page(exam, 0);
		assertEquals(View.GONE, first.findViewById(R.id.analysisView).getVisibility());
		first.findViewById(R.id.ll_b).performClick(); // wrong
		first.findViewById(R.id.ll_c).performClick(); // a single choice takes the last tap: right
		View multiple = page(exam, 1);
		multiple.findViewById(R.id.ll_a).performClick();
		multiple.findViewById(R.id.ll_b).performClick();
		multiple.findViewById(R.id.ll_d).performClick(); // ABD: right
		// No score yet: two of the three pages are answered, and the dialog must wait for the
		// third.
		assertNull(dialog());
		page(exam, 2).findViewById(R.id.ll_c).performClick(); // right
		assertEquals("得分", shadowOf(dialog()).getTitle().toString());
		// All three pages are answered right, so the score is 3.
		assertEquals("3", shadowOf(dialog()).getMessage().toString());

		press(dialog(), DialogInterface.BUTTON_POSITIVE); // 回头看看
		// The review mode must show analysis on a page already answered, with the right-answer
		// banner and the note view.
		assertTrue(exam.isShowAnalysisAndNote());
		multiple = page(exam, 1);
		assertEquals(View.VISIBLE, multiple.findViewById(R.id.analysisView).getVisibility());
		assertTrue(text(multiple, R.id.tv_correctanswer).startsWith("恭喜！回答正确！"));
		assertEquals(View.VISIBLE, multiple.findViewById(R.id.noteView).getVisibility());

		// The first tap on the edit label opens the text note for editing and the second saves it;
		// the saved note is read back from the paper at index 1.
		multiple.findViewById(R.id.tv_edit_text).performClick();
		((EditText) multiple.findViewById(R.id.et_text_notes)).setText("记过是行政处分");
		multiple.findViewById(R.id.tv_edit_text).performClick();
		assertEquals("记过是行政处分", DataHelper.getExamQuestions("lawExam1", -1).get(1).getTextNotes());
	}

	@Test
	public void aPaperWithOneWrongAnswerScoresOneLess() {
		SelectPaperActivity eco = papers(Subject.ECO);
		ListView list = (ListView) eco.findViewById(R.id.lv_papers);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ExamQuestionActivity exam = start(ExamQuestionActivity.class, next(eco, ExamQuestionActivity.class));
		page(exam, 0).findViewById(R.id.ll_a).performClick(); // wrong
		View multiple = page(exam, 1);
		multiple.findViewById(R.id.ll_a).performClick();
		multiple.findViewById(R.id.ll_b).performClick();
		multiple.findViewById(R.id.ll_c).performClick(); // ABC: right
		page(exam, 2).findViewById(R.id.ll_b).performClick(); // right
		// One wrong answer out of three gives 3 − 1 = 2.
		assertEquals("2", shadowOf(dialog()).getMessage().toString());
	}
}
