/*
 * Robolectric tests of the question-bank screens: the bar chart of bank counts, the chapter and
 * section picker, and the knowledge-point picker. Each test first sets up data through DataHelper,
 * either by moving questions between libraries or by deleting catalogue rows through its private
 * db field. It then starts a screen with an Intent extra naming the subject or library, drives it
 * with clicks and touches, and checks the counts shown and the next activity started. The helpers
 * banks, counts and tapBar read the chart's bar values and private layout fields, so that each tap
 * lands where a bar is drawn.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;

import com.sybevik.miliexamination.activity.QuestionActivity;
import com.sybevik.miliexamination.activity.SelectChapterActivity;
import com.sybevik.miliexamination.activity.SelectKnowledgePntsActivity;
import com.sybevik.miliexamination.activity.SelectQuestionBankActivity;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.TableNameHelper;
import com.sybevik.miliexamination.controller.DataHelper.QuestionLib;
import com.sybevik.miliexamination.controller.DataHelper.Subject;
import com.sybevik.miliexamination.model.Question;
import com.sybevik.miliexamination.view.QuestionBankView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

	/**
	 * setup() takes the activity through create, start and resume, so the chart already holds its
	 * items when this returns; the subject goes in the "subject" extra.
	 */
	private static SelectQuestionBankActivity banks(Subject sub) {
		return start(SelectQuestionBankActivity.class,
				new Intent(app(), SelectQuestionBankActivity.class).putExtra("subject", sub));
	}

	private static float[] counts(SelectQuestionBankActivity banks) {
		// Items come back in drawing order; the first test shows that index 1 opens the error
		// library and index 3 the pass library.
		QuestionBankView.BarChartItemBean[] items = ((QuestionBankView) banks.findViewById(R.id.questionbank)).getItems();
		float[] counts = new float[items.length];
		for (int i = 0; i < items.length; i++)
			counts[i] = items[i].getItemValue();
		return counts;
	}

	/** taps the middle of bar i, where the chart draws it */
	private static void tapBar(SelectQuestionBankActivity banks, int i) throws Exception {
		QuestionBankView chart = (QuestionBankView) banks.findViewById(R.id.questionbank);
		int width = (Integer) get(chart, "barItemWidth");
		// The bar's centre is the axis start, plus i bar widths, plus i+1 gaps, plus half a bar;
		// for example, with width 40 and space 20, bar 1 is at startX + 40 + 40 + 20 = startX +
		// 100.
		float x = (Float) get(chart, "y_index_startX") + width * i + (Integer) get(chart, "barSpace") * (i + 1) + width / 2f;
		// Five pixels above the x axis, so the touch falls on the base of the bar rather than on
		// the axis line.
		float y = (Float) get(chart, "x_index_startY") - 5;
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Lets any work the chart posted on the main looper, such as starting an activity, run
		// before the caller checks.
		idle();
	}

	@Test
	public void banksShowCountsOpenNonEmptyLibrariesAndReset() throws Exception {
		List<Question> law = DataHelper.getQuestionsByKnwPnt(Subject.LAW, QuestionLib.ORIGINAL, null, -1);
		// One question goes to each of the other libraries, so the chart starts at 5/1/1/1: the
		// two moved questions leave the original bank, but the favourite one stays in it.
		DataHelper.moveQuestionToPassLib(law.get(0), Subject.LAW);
		DataHelper.moveQuestionToErrorLib(law.get(1), Subject.LAW);
		DataHelper.addQuestionToFavorLib(law.get(2), Subject.LAW);

		SelectQuestionBankActivity banks = banks(Subject.LAW);
		assertEquals("法律基础", text(banks, R.id.tv_type));
		assertEquals(5f, counts(banks)[0], 0);
		assertEquals(1f, counts(banks)[1], 0);
		assertEquals(1f, counts(banks)[2], 0);
		assertEquals(1f, counts(banks)[3], 0);
		tapBar(banks, 0);
		// The first bar opens chapter selection, with the subject passed as "sub" rather than
		// "subject".
		assertEquals(Subject.LAW, next(banks, SelectChapterActivity.class).getSerializableExtra("sub"));
		tapBar(banks, 1);
		assertEquals(QuestionLib.ERROR, next(banks, SelectKnowledgePntsActivity.class).getSerializableExtra("lib"));
		tapBar(banks, 3);
		assertEquals(QuestionLib.PASS, next(banks, SelectKnowledgePntsActivity.class).getSerializableExtra("lib"));

		click(banks, R.id.tv_right_title);
		// This button leaves the banks unchanged, as the pass count of 1 shows; only the other
		// button resets them.
		press(dialog(), DialogInterface.BUTTON_POSITIVE); // 取消
		assertEquals(1f, counts(banks)[3], 0);
		click(banks, R.id.tv_right_title);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE); // 确定
		// After the reset, every law question is back in the original bank (5 + 1 = 6) and the
		// other three banks are empty.
		assertEquals(6f, counts(banks)[0], 0);
		assertEquals(0f, counts(banks)[1] + counts(banks)[2] + counts(banks)[3], 0);
		tapBar(banks, 1);
		// The error bank is now empty, so tapping its bar starts nothing.
		assertNull(shadowOf(banks).getNextStartedActivity());

		// The economy data is read separately and still shows its own 6 original questions.
		SelectQuestionBankActivity eco = banks(Subject.ECO);
		assertEquals("经济基础", text(eco, R.id.tv_type));
		assertEquals(6f, counts(eco)[0], 0);
	}

	/**
	 * The rows come from the adapter with a null convertView, so a click matters only through the
	 * checked state its listener changes in the data.
	 */
	private static void tick(View row) {
		row.findViewById(R.id.iv_select).performClick();
	}

	@Test
	public void chapterTicksSetSectionsAndPracticeTakesTheTickedOnes() {
		SelectChapterActivity chapters = start(SelectChapterActivity.class,
				new Intent(app(), SelectChapterActivity.class).putExtra("sub", Subject.ECO));
		ExpandableListView list = (ExpandableListView) chapters.findViewById(R.id.elv_chapter);
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("第1章", text(adapter.getGroupView(0, true, null, list), R.id.tv_chapterid));

		tick(adapter.getGroupView(0, true, null, list)); // chapter 1 off, and its sections
		// The checked entries count both chapter rows and section rows: 2 chapters + 4 sections =
		// 6. Unticking chapter 1 removes it and its 2 sections, which leaves 3.
		assertEquals(3, DataHelper.getCheckedChapterSection(Subject.ECO).size());
		tick(adapter.getChildView(0, 0, false, null, list)); // one section on: the chapter stays off
		assertEquals(4, DataHelper.getCheckedChapterSection(Subject.ECO).size());
		assertEquals(false, ((com.sybevik.miliexamination.model.Chapter) adapter.getGroup(0)).isChecked());
		// Once both sections are on again, chapter 1 turns on by itself: 4 + 1 section + 1 chapter
		// = 6.
		tick(adapter.getChildView(0, 1, false, null, list)); // all its sections on: the chapter too
		assertEquals(6, DataHelper.getCheckedChapterSection(Subject.ECO).size());

		tick(adapter.getGroupView(1, true, null, list)); // chapter 2 off
		click(chapters, R.id.tv_right_title);
		// Starts the practice screen with the very intent the chapter screen sent, so it only gets
		// questions from the ticked chapter 1.
		QuestionActivity practice = follow(chapters, QuestionActivity.class);
		assertEquals(3, practice.questionList.size());
		for (Question q : practice.questionList)
			assertEquals(1, q.getChapter().intValue());
	}

	/**
	 * With chapter 1's 'C' row deleted from the catalogue, its sections have no group to sit under
	 * and are dropped, so only chapter "2" is listed.
	 */
	@Test
	public void sectionsWithoutTheirChapterRowAreSkipped() throws Exception {
		((SQLiteDatabase) get(DataHelper.class, "db")).execSQL("delete from "
				+ TableNameHelper.getCatalogueTableName(Subject.ECO) + " where flag = 'C' and chapterIdx = '1'");
		SelectChapterActivity chapters = start(SelectChapterActivity.class,
				new Intent(app(), SelectChapterActivity.class).putExtra("sub", Subject.ECO));
		android.widget.ExpandableListAdapter adapter = ((ExpandableListView) chapters.findViewById(R.id.elv_chapter)).getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		assertEquals("2", ((com.sybevik.miliexamination.model.Chapter) adapter.getGroup(0)).getChapterId());
	}

	@Test
	public void chartWithoutAListenerTakesTouchesAndDrawsEmptyBanksFlat() throws Exception {
		QuestionBankView chart = new QuestionBankView(app(), null);
		chart.setItems(new QuestionBankView.BarChartItemBean[] { new QuestionBankView.BarChartItemBean("错题库", 0) });
		// No listener is set on this chart, so the touch must simply be taken without an error.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		Rect bar = (Rect) get(chart, "barRect");
		// barRect holds the last bar drawn; a value of 0 gives it equal top and bottom.
		assertEquals(bar.bottom, bar.top); // a bank of 0 questions has no height
	}

	@Test
	public void knowledgePointsPractiseAllOrTheChosenTopic() {
		// Every politics question goes into the error library, so each knowledge point has
		// questions to practise there.
		for (Question q : DataHelper.getQuestionsByKnwPnt(Subject.POL, QuestionLib.ORIGINAL, null, -1))
			DataHelper.moveQuestionToErrorLib(q, Subject.POL);
		SelectKnowledgePntsActivity points = start(SelectKnowledgePntsActivity.class,
				new Intent(app(), SelectKnowledgePntsActivity.class).putExtra("sub", Subject.POL).putExtra("lib", QuestionLib.ERROR));
		NumberPicker picker = (NumberPicker) points.findViewById(R.id.np_knlgpnts);
		// The picker starts hidden because "all" is the default choice, yet it already lists the 3
		// topics.
		assertEquals(View.GONE, picker.getVisibility());
		assertEquals(3, picker.getDisplayedValues().length);

		click(points, R.id.tv_right_title);
		Intent all = next(points, QuestionActivity.class);
		// Choosing "all" is sent as an empty knowledge-point string, together with the library the
		// screen was opened for.
		assertEquals("", all.getStringExtra("knldgPnt"));
		assertEquals(QuestionLib.ERROR, all.getSerializableExtra("lib"));

		click(points, R.id.switchView_select);
		assertEquals(View.VISIBLE, picker.getVisibility());
		click(points, R.id.tv_right_title);
		QuestionActivity practice = follow(points, QuestionActivity.class);
		// The practice screen gets the picker's current topic and only that topic's 1 error
		// question.
		assertEquals("唯物论", practice.knldgPnt);
		assertEquals(1, practice.questionList.size());

		// Switching back to "all" hides the picker again and once more sends the empty topic.
		click(points, R.id.switchView_all);
		assertEquals(View.GONE, picker.getVisibility());
		click(points, R.id.tv_right_title);
		assertEquals("", next(points, QuestionActivity.class).getStringExtra("knldgPnt"));
	}
}
