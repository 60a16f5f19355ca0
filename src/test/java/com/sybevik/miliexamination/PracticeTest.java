/*
 * Exercises the practice screen for a signed-in user. Opening a round uses up free questions, and
 * with none left a dialog offers payment or leaves. A right answer moves the question into the
 * done library, while a wrong one copies it into the error library. Favourites toggle from the
 * bottom bar, and text and image notes are saved with the question and follow it from library to
 * library. The report page after the last question counts the round's results. Sharing saves a
 * snapshot and sends it with a text.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;

import com.sybevik.miliexamination.activity.ImageShowActivity;
import com.sybevik.miliexamination.activity.PayActivity;
import com.sybevik.miliexamination.activity.QuestionActivity;
import com.sybevik.miliexamination.activity.ReportActivity;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.DataHelper.QuestionLib;
import com.sybevik.miliexamination.controller.DataHelper.Subject;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.model.KBUser;
import com.sybevik.miliexamination.model.Question;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	/**
	 * Runs before each test, so every practice screen starts with a signed-in user.
	 */
	@Before
	public void signIn() {
		signUp("learner@mail.example", "pw");
	}

	/**
	 * Opens a practice round for one subject and library; the knowledge point is passed on as
	 * given, null included.
	 */
	private static QuestionActivity practise(Subject sub, QuestionLib lib, String point) {
		return start(QuestionActivity.class, new Intent(app(), QuestionActivity.class)
				.putExtra("sub", sub).putExtra("lib", lib).putExtra("knldgPnt", point));
	}

	private static ViewPager pager(QuestionActivity practice) {
		return (ViewPager) practice.findViewById(R.id.mViewPager);
	}

	/** the view of page i, shown */
	private static View page(QuestionActivity practice, int i) {
		pager(practice).setCurrentItem(i);
		idle();
		return ((android.support.v4.app.FragmentPagerAdapter) pager(practice).getAdapter()).getItem(i).getView();
	}

	/**
	 * Searches a whole library for the question with this id and returns null when none matches,
	 * which turns a missing move into a NullPointerException in the caller.
	 */
	private static Question stored(Subject sub, QuestionLib lib, int id) {
		for (Question q : DataHelper.getQuestionsByKnwPnt(sub, lib, null, -1))
			if (q.getId() == id)
				return q;
		return null;
	}

	@Test
	public void practiceAnswersMoveQuestionsAndUseFreeQuestions() {
		DataHelper.setSettingThreshold(4);
		QuestionActivity practice = practise(Subject.LAW, QuestionLib.ORIGINAL, null);
		assertEquals("左右滑动可切换试题", shadowOf(dialog()).getMessage().toString());
		// With a threshold of 4 the pager holds the 4 questions plus one report page, so it counts
		// 5.
		assertEquals(5, pager(practice).getAdapter().getCount());
		assertTrue(UserHelper.getFreeQuestionNum() < App.DEFAULT_FREE_QUESTION_NUM);

		Question single = practice.questionList.get(0);
		View first = page(practice, 0);
		assertEquals("1/4·单选题", text(first, R.id.tv_question_title));
		assertEquals(View.GONE, first.findViewById(R.id.btn_commit).getVisibility());
		// A single-choice question is judged on the first tap, with no commit button: option A is
		// right, so the question leaves the original library for the done one.
		first.findViewById(R.id.ll_a).performClick();
		assertTrue(text(first, R.id.tv_correctanswer).startsWith("恭喜！回答正确！"));
		assertTrue(DataHelper.isInLib(single.getQuestion(), Subject.LAW, QuestionLib.PASS));
		assertFalse(DataHelper.isInLib(single.getQuestion(), Subject.LAW, QuestionLib.ORIGINAL));
		assertTrue(stored(Subject.LAW, QuestionLib.PASS, single.getId()).getIsSingleChoice());

		Question multiple = practice.questionList.get(1);
		View second = page(practice, 1);
		assertEquals("2/4·多选题", text(second, R.id.tv_question_title));
		// Taps on a multiple-choice question only collect options; nothing is judged until commit,
		// and the wrong answer AB then copies the question into the error library while it stays
		// in the original one.
		second.findViewById(R.id.ll_a).performClick();
		second.findViewById(R.id.ll_b).performClick();
		assertFalse(DataHelper.isInLib(multiple.getQuestion(), Subject.LAW, QuestionLib.ERROR));
		second.findViewById(R.id.btn_commit).performClick();
		assertTrue(text(second, R.id.tv_correctanswer).contains("您的答案是：AB"));
		assertTrue(DataHelper.isInLib(multiple.getQuestion(), Subject.LAW, QuestionLib.ERROR));
		assertTrue(DataHelper.isInLib(multiple.getQuestion(), Subject.LAW, QuestionLib.ORIGINAL));
	}

	@Test
	public void withNoFreeQuestionsLeftADialogAsksToPayOrLeave() {
		// Sets the user's free questions to zero before the round opens, so the paywall dialog
		// shows straight away with the price on its buy button.
		BmobUser.getCurrentUser(app(), KBUser.class).setFreeQuestionNum(0);
		QuestionActivity practice = practise(Subject.ECO, QuestionLib.ORIGINAL, null);
		ShadowAlertDialog paywall = shadowOf(dialog());
		assertEquals("免费题目已用完，请购买正式版后继续练习。", paywall.getMessage().toString());
		assertEquals("去购买(88.00元)", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		next(practice, PayActivity.class);
		// The same dialog is still there after the buy button, and its negative button closes the
		// practice screen.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(practice.isFinishing());
	}

	@Test
	public void favouritesAreAddedAndRemovedFromTheBottomBar() {
		QuestionActivity practice = practise(Subject.MANA, QuestionLib.ORIGINAL, null);
		String first = practice.questionList.get(0).getQuestion();
		View page = page(practice, 0);
		page.findViewById(R.id.btn_favor).performClick();
		assertTrue(DataHelper.isInFavorLib(first, Subject.MANA));
		assertEquals("取消收藏", text(page, R.id.btn_favor));
		page = page(practice, 1);
		page.findViewById(R.id.btn_favor).performClick();
		// Favouriting the first two questions puts 2 in the favourite library; unfavouring the
		// first then shows a toast.
		assertEquals(2, DataHelper.getQuestionNum(Subject.MANA, QuestionLib.FAVOR));
		page(practice, 0).findViewById(R.id.btn_favor).performClick();
		assertFalse(DataHelper.isInFavorLib(first, Subject.MANA));
		assertEquals("已取消收藏", toast());

		QuestionActivity favourites = practise(Subject.MANA, QuestionLib.FAVOR, null);
		String kept = favourites.questionList.get(0).getQuestion();
		page = page(favourites, 0);
		// Inside the favourite library the button still toggles on the same page, so a question
		// can be removed and added back without leaving the round.
		page.findViewById(R.id.btn_favor).performClick(); // 取消收藏
		assertFalse(DataHelper.isInFavorLib(kept, Subject.MANA));
		page.findViewById(R.id.btn_favor).performClick(); // 收藏 again
		assertTrue(DataHelper.isInFavorLib(kept, Subject.MANA));
	}

	/** adds an image from the gallery, through the crop */
	private static void pickImage(QuestionActivity practice, View page) {
		// Choosing item 0 leads to an image pick, and its result is fed straight into the crop
		// request that follows.
		page.findViewById(R.id.tv_add_image).performClick();
		shadowOf(dialog()).clickOnItem(0);
		idle();
		ShadowActivity shadow = shadowOf(practice);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle();
	}

	@Test
	public void notesAreSavedWithTheQuestion() {
		QuestionActivity practice = practise(Subject.OFF_DOC, QuestionLib.ORIGINAL, null);
		Question question = practice.questionList.get(0);
		View page = page(practice, 0);
		page.findViewById(R.id.ll_b).performClick(); // wrong: it stays in the original library
		assertEquals(View.VISIBLE, page.findViewById(R.id.noteView).getVisibility());

		page.findViewById(R.id.tv_edit_text).performClick();
		((EditText) page.findViewById(R.id.et_text_notes)).setText(" 共15种 ");
		page.findViewById(R.id.tv_edit_text).performClick();
		assertEquals("共15种", stored(Subject.OFF_DOC, QuestionLib.ORIGINAL, question.getId()).getTextNotes());

		pickImage(practice, page);
		pickImage(practice, page);
		// Image notes are stored as one comma-joined string, so two added images give 2 entries
		// and show the second thumbnail.
		String[] images = stored(Subject.OFF_DOC, QuestionLib.ORIGINAL, question.getId()).getImageNotes().split(",");
		assertEquals(2, images.length);
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_imgnote2).getVisibility());

		page.findViewById(R.id.iv_imgnote2).performClick();
		Intent show = next(practice, ImageShowActivity.class);
		// Tapping the second thumbnail opens the viewer at position 1, and the viewer pages to
		// that image.
		assertEquals(1, show.getIntExtra("position", 0));
		ImageShowActivity viewer = start(ImageShowActivity.class, show);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vp_images)).getCurrentItem());

		page.findViewById(R.id.tv_edit_image).performClick();
		page.findViewById(R.id.iv_deleteimgnote1).performClick();
		// Deleting the first image in edit mode leaves just the second entry, with no comma left
		// over.
		assertEquals(images[1], stored(Subject.OFF_DOC, QuestionLib.ORIGINAL, question.getId()).getImageNotes());
	}

	/**
	 * The first tap on the edit label opens the note and the second saves what was typed.
	 */
	private static void writeNote(View page, String note) {
		page.findViewById(R.id.tv_edit_text).performClick();
		((EditText) page.findViewById(R.id.et_text_notes)).setText(note);
		page.findViewById(R.id.tv_edit_text).performClick();
	}

	@Test
	public void notesFollowTheQuestionIntoEveryLibrary() {
		QuestionActivity practice = practise(Subject.LAW, QuestionLib.ORIGINAL, null);
		View right = page(practice, 0);
		right.findViewById(R.id.ll_a).performClick(); // right: moved to the done library
		writeNote(right, "一切权力属于人民");
		// The note is written after the right answer has moved the question, so it must land on
		// the copy in the done library.
		assertEquals("一切权力属于人民", stored(Subject.LAW, QuestionLib.PASS, practice.questionList.get(0).getId()).getTextNotes());

		Question wrong = practice.questionList.get(2);
		View page = page(practice, 2);
		page.findViewById(R.id.ll_a).performClick(); // wrong: copied to the error library
		writeNote(page, "五分之一");
		QuestionActivity errors = practise(Subject.LAW, QuestionLib.ERROR, "");
		page = page(errors, 0);
		// Answering right in the error round copies the question into the done library, and the
		// note written in the original round goes with it.
		page.findViewById(R.id.ll_b).performClick(); // right: copied to the done library with its note
		assertEquals("五分之一", ((EditText) page.findViewById(R.id.et_text_notes)).getText().toString());
		assertEquals("五分之一", stored(Subject.LAW, QuestionLib.PASS, wrong.getId()).getTextNotes());
	}

	@Test
	public void reportPageShowsTheRoundAndContinues() {
		QuestionActivity practice = practise(Subject.LAW, QuestionLib.ORIGINAL, null);
		page(practice, 0).findViewById(R.id.ll_a).performClick(); // right
		page(practice, 2).findViewById(R.id.ll_a).performClick(); // wrong
		// Page 6 follows the 6 questions and is the report. One right answer out of 6 gives 1/6 ≈
		// 16.7%. The original library keeps 5 of its 6, and the one wrong answer puts 1 in the
		// error library, again 16.7% of 6.
		View report = page(practice, 6);
		assertEquals("报告", text(practice, R.id.tv_title));
		assertEquals("6", text(report, R.id.tv_challenge));
		assertEquals("16.7%", text(report, R.id.tv_rate));
		assertEquals("6，剩余5", text(report, R.id.tv_oribank));
		assertEquals("1，16.7%", text(report, R.id.tv_errbank));
		report.findViewById(R.id.btn_continue).performClick();
		next(practice, QuestionActivity.class);
		assertTrue(practice.isFinishing());

		// The report screen repeats the rate and shows the done library against the target of 6.
		practice.toReport(practice.getScoreForReport());
		ReportActivity activity = follow(practice, ReportActivity.class);
		assertEquals("16.7%", text(activity, R.id.tv_rate));
		assertEquals("1，16.7%，目标6", text(activity, R.id.tv_passbank));
	}

	@Test
	public void continuingWithNothingLeftSaysAllIsMastered() {
		// Puts a single law question into the error library, so the error round has one question
		// and the report on page 1.
		List<Question> law = DataHelper.getQuestionsByKnwPnt(Subject.LAW, QuestionLib.ORIGINAL, null, 1);
		DataHelper.moveQuestionToErrorLib(law.get(0), Subject.LAW);
		QuestionActivity practice = practise(Subject.LAW, QuestionLib.ERROR, "");
		page(practice, 0).findViewById(R.id.ll_a).performClick();
		page(practice, 1).findViewById(R.id.btn_continue).performClick();
		// With nothing left to practise, continuing shows the all-mastered message and keeps the
		// screen open.
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("恭喜您，当前条件下的题目已经全部掌握了"));
		assertFalse(practice.isFinishing());
	}

	@Test
	public void shareSavesASnapshotAndSharesItWithTheText() {
		QuestionActivity practice = practise(Subject.POL, QuestionLib.ORIGINAL, null);
		// The share button starts a chooser whose inner intent carries both the text and the saved
		// snapshot.
		click(practice, R.id.tv_right_title);
		Intent chooser = shadowOf(practice).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("轻松考出好成绩"));
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The snapshot must exist as a non-empty file under the snapshot folder.
		assertTrue(new File(image.getPath()).length() > 0);
		assertTrue(image.getPath().contains("com.bj/snapshot/"));
	}
}
