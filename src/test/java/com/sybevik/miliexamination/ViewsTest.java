/*
 * Robolectric tests of the question views, each built directly with a null AttributeSet and no
 * activity: AnalysisView's verdict text, QuestionView practice answering, ExamQuestionView exam
 * answering and NoteView's image notes. question(answer) builds a four-choice question in chapter
 * 2, section 1, which is single-choice only when the answer is one letter. Verdicts implements
 * both choose listeners and records each callback as a string, so a single list shows the order of
 * verdicts across several views.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sybevik.miliexamination.model.Question;
import com.sybevik.miliexamination.view.AnalysisView;
import com.sybevik.miliexamination.view.ExamQuestionView;
import com.sybevik.miliexamination.view.NoteView;
import com.sybevik.miliexamination.view.QuestionView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private static Question question(String answer) {
		Question q = new Question();
		q.setQuestion("题目");
		q.setChoiceA("甲");
		q.setChoiceB("乙");
		q.setChoiceC("丙");
		q.setChoiceD("_");
		q.setAnswer(answer);
		// "A" makes a single-choice question and "AC" a multiple-choice one.
		q.setIsSingleChoice(answer.length() == 1);
		q.setChapter(2);
		q.setSection(1);
		q.setTopic("知识点");
		return q;
	}

	@Test
	public void analysisTellsRightFromWrong() {
		AnalysisView view = new AnalysisView(app(), null);
		Question q = question("AC");
		// The lowercase "ac" counts as right, so the user's answer is compared without regard to
		// case.
		view.setQuestion(q, "ac");
		assertEquals("恭喜！回答正确！\n正确答案是：AC", text(view, R.id.tv_correctanswer));
		assertEquals("本题涉及第 2 章，第 1 节内容\n【相关知识点】\n知识点", text(view, R.id.tv_relative));
		// With no analysis set, the view shows its default text.
		assertEquals("【专家解析】\n暂时没有解析", text(view, R.id.tv_analysis));
		view.setQuestion(q, "");
		// An empty user answer is reported as not answered rather than as a blank.
		assertEquals("真遗憾！回答错误！\n正确答案是：AC\n您的答案是：未作答", text(view, R.id.tv_correctanswer));
		q.setAnalysis("解析");
		view.setQuestion(q, "b");
		// The user's "b" is shown in upper case.
		assertEquals("真遗憾！回答错误！\n正确答案是：AC\n您的答案是：B", text(view, R.id.tv_correctanswer));
		assertEquals("【专家解析】\n解析", text(view, R.id.tv_analysis));
	}

	/** records the verdicts a question view reports */
	private static class Verdicts implements QuestionView.OnChooseListener, ExamQuestionView.OnChooseListener {
		final List<String> said = new ArrayList<>();

		public void onCorrect() {
			said.add("right");
		}

		public void onWrong(String userAnswer) {
			said.add("wrong " + userAnswer);
		}
	}

	@Test
	public void practiceAnswersAreBuiltInLetterOrderAndTakenOnce() {
		Verdicts verdicts = new Verdicts();
		QuestionView multiple = new QuestionView(app(), null);
		multiple.setOnChooseListener(verdicts);
		multiple.setQuestion(0, 2, question("AC"));
		// Taps go C, B, B, A: the second B takes B back, which leaves {A, C}, built as "AC"
		// whatever order the taps came in.
		multiple.findViewById(R.id.ll_c).performClick();
		multiple.findViewById(R.id.ll_b).performClick();
		multiple.findViewById(R.id.ll_b).performClick(); // a second tap takes it back
		multiple.findViewById(R.id.ll_a).performClick();
		assertEquals(0, verdicts.said.size());
		// A multiple-choice answer is judged only on commit; before that, no verdict is reported.
		multiple.commit();
		multiple.findViewById(R.id.ll_b).performClick(); // after the answer, taps are ignored
		assertEquals("[right]", verdicts.said.toString());

		QuestionView single = new QuestionView(app(), null);
		single.setOnChooseListener(verdicts);
		single.setQuestion(1, 2, question("A"));
		single.findViewById(R.id.ll_b).performClick();
		single.findViewById(R.id.ll_a).performClick();
		// A single-choice answer is judged on the first tap (B, wrong), and the later tap on A
		// adds nothing.
		assertEquals("[right, wrong B]", verdicts.said.toString());

		Question answered = question("A");
		answered.setUserAnswer("B");
		QuestionView again = new QuestionView(app(), null);
		again.setOnChooseListener(verdicts);
		// A question that already carries a user answer is shown as answered, so its taps report
		// nothing.
		again.setQuestion(1, 2, answered);
		again.findViewById(R.id.ll_a).performClick();
		assertEquals(2, verdicts.said.size());
		// Setting a new, unanswered question in the same view makes taps count again.
		again.setQuestion(2, 3, question("A")); // the next, unanswered question in the same view
		again.findViewById(R.id.ll_a).performClick();
		assertEquals("[right, wrong B, right]", verdicts.said.toString());
	}

	@Test
	public void examAnswersAreJudgedOnEveryTap() {
		Verdicts verdicts = new Verdicts();
		ExamQuestionView single = new ExamQuestionView(app(), null);
		single.setOnChooseListener(verdicts);
		single.setQuestion(0, 2, question("C"));
		single.findViewById(R.id.ll_b).performClick();
		single.findViewById(R.id.ll_c).performClick();
		// Unlike practice mode, a single-choice exam question is judged again on each tap: B is
		// wrong, then C is right.
		assertEquals("[wrong B, right]", verdicts.said.toString());
		Question answered = question("C");
		answered.setUserAnswer("C");
		single.setQuestion(0, 2, answered);
		single.setQuestion(1, 2, question("AC")); // the next, unanswered question in the same view
		// The single A is judged against "AC" and reported as wrong.
		single.findViewById(R.id.ll_a).performClick();
		assertEquals("[wrong B, right, wrong A]", verdicts.said.toString());

		verdicts.said.clear();
		ExamQuestionView multiple = new ExamQuestionView(app(), null);
		multiple.setOnChooseListener(verdicts);
		multiple.setQuestion(1, 2, question("AC"));
		multiple.findViewById(R.id.ll_c).performClick();
		multiple.findViewById(R.id.ll_a).performClick();
		multiple.findViewById(R.id.ll_c).performClick();
		// The selection is judged after each tap: {C} is wrong, {A, C} is right, and taking C off
		// leaves {A}, which is wrong.
		assertEquals("[wrong C, right, wrong A]", verdicts.said.toString());
	}

	@Test
	public void theNextQuestionsNotesReplaceTheImagesShown() {
		NoteView notes = new NoteView(app(), null);
		Question pictured = question("A");
		// Four image paths separated by commas, laid out for a width of 1080.
		pictured.setImageNotes("/notes/1.JPEG,/notes/2.JPEG,/notes/3.JPEG,/notes/4.JPEG");
		notes.setQuestion(pictured, 1080);
		assertEquals(View.VISIBLE, notes.findViewById(R.id.rl_imgnote1).getVisibility());
		assertEquals(View.GONE, notes.findViewById(R.id.tv_add_image).getVisibility());
		// A question with no notes hides the images of the question before and shows the add-image
		// prompt again.
		notes.setQuestion(question("B"), 1080);
		assertEquals(View.GONE, notes.findViewById(R.id.rl_imgnote1).getVisibility());
		assertEquals(View.VISIBLE, notes.findViewById(R.id.tv_add_image).getVisibility());
	}
}
