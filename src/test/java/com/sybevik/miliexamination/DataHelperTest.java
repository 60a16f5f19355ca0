/*
 * Checks the question library rules through the static DataHelper calls, with no screen involved.
 * A question moved to the error library keeps its original copy, a question moved to the done
 * library leaves both of those, and moving it back restores its type and analysis. Resetting a
 * subject clears that subject's error, favourite and done libraries and refills its original
 * library. Unticked catalogue sections are excluded and the count caps each selection. Knowledge
 * points come back in a fixed order and filter the questions.
 */
package com.sybevik.miliexamination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.DataHelper.QuestionLib;
import com.sybevik.miliexamination.controller.DataHelper.Subject;
import com.sybevik.miliexamination.model.ChapterSection;
import com.sybevik.miliexamination.model.Question;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

	/**
	 * Passes a null knowledge point and a count of -1, and every test treats the result as the
	 * whole library, for example by taking its first entry.
	 */
	private static List<Question> all(Subject sub, QuestionLib lib) {
		return DataHelper.getQuestionsByKnwPnt(sub, lib, null, -1);
	}

	/**
	 * Looks a question up by its text, always under Subject.LAW, so it only answers correctly for
	 * law questions.
	 */
	private static boolean in(Question q, QuestionLib lib) {
		return DataHelper.isInLib(q.getQuestion(), Subject.LAW, lib);
	}

	@Test
	public void libraryMovesKeepOneCopyAndTheQuestionKind() {
		Question single = all(Subject.LAW, QuestionLib.ORIGINAL).get(0);
		assertTrue(single.getIsSingleChoice());

		DataHelper.moveQuestionToErrorLib(single, Subject.LAW);
		assertTrue(in(single, QuestionLib.ERROR) && in(single, QuestionLib.ORIGINAL));
		// A copy into the error library does not take the question out of the original library:
		// the law count stays at its full 6.
		assertEquals(6, DataHelper.getQuestionNum(Subject.LAW, QuestionLib.ORIGINAL));
		assertTrue(all(Subject.LAW, QuestionLib.ERROR).get(0).getIsSingleChoice());

		DataHelper.moveQuestionToPassLib(single, Subject.LAW);
		assertTrue(in(single, QuestionLib.PASS));
		// The move to the done library takes the question out of both the original and the error
		// library, not just one of them.
		assertFalse(in(single, QuestionLib.ORIGINAL) || in(single, QuestionLib.ERROR));

		// Uses the copy read back from the done library, not the first object, so the move has to
		// work from the stored record alone.
		Question back = all(Subject.LAW, QuestionLib.PASS).get(0);
		DataHelper.moveQuestionToErrorLib(back, Subject.LAW);
		assertTrue(in(single, QuestionLib.ORIGINAL) && in(single, QuestionLib.ERROR));
		assertFalse(in(single, QuestionLib.PASS));
		// The restored question must sit first in the original library again, and must keep its
		// single-choice flag and its analysis through both moves.
		Question restored = all(Subject.LAW, QuestionLib.ORIGINAL).get(0);
		assertEquals(single.getQuestion(), restored.getQuestion());
		assertTrue(restored.getIsSingleChoice());
		assertEquals(single.getAnalysis(), restored.getAnalysis());
	}

	@Test
	public void resetReturnsDoneQuestionsAndEmptiesTheOtherLibraries() {
		List<Question> law = all(Subject.LAW, QuestionLib.ORIGINAL);
		DataHelper.moveQuestionToPassLib(law.get(0), Subject.LAW);
		DataHelper.moveQuestionToPassLib(law.get(1), Subject.LAW);
		DataHelper.moveQuestionToErrorLib(law.get(2), Subject.LAW);
		DataHelper.addQuestionToFavorLib(law.get(3), Subject.LAW);
		DataHelper.moveQuestionToPassLib(all(Subject.ECO, QuestionLib.ORIGINAL).get(0), Subject.ECO);

		// Before the reset, law has 2 questions done, 1 in errors and 1 in favourites, and
		// economics has 1 done.
		DataHelper.resetQuestionLib(Subject.LAW);
		assertEquals(6, DataHelper.getQuestionNum(Subject.LAW, QuestionLib.ORIGINAL));
		for (QuestionLib lib : Arrays.asList(QuestionLib.ERROR, QuestionLib.FAVOR, QuestionLib.PASS))
			assertEquals(0, DataHelper.getQuestionNum(Subject.LAW, lib));
		// The reset is per subject: the economics question moved before the reset stays in its
		// done library.
		assertEquals(1, DataHelper.getQuestionNum(Subject.ECO, QuestionLib.PASS));
	}

	@Test
	public void chapterSelectionTakesTheTickedSectionsUpToTheCount() {
		for (ChapterSection row : DataHelper.getChapterSection(Subject.MANA))
			if (row.getChapterIdx().equals("1") && "2".equals(row.getSectionIdx()))
				DataHelper.updateCatalogue(Subject.MANA, row.getId(), false);
		List<Question> picked = DataHelper.getQuestionsByChapter(Subject.MANA, QuestionLib.ORIGINAL, 10);
		// With a limit of 10, all 4 questions outside the unticked section come back; with a limit
		// of 2, the limit cuts the result to 2.
		assertEquals(4, picked.size());
		for (Question q : picked)
			assertFalse(q.getChapter() == 1 && q.getSection() == 2);
		assertEquals(2, DataHelper.getQuestionsByChapter(Subject.MANA, QuestionLib.ORIGINAL, 2).size());
	}

	@Test
	public void knowledgePointsAreDistinctInOrderAndFilterTheQuestions() {
		// The expected list fixes both the order and the absence of duplicates in the management
		// knowledge points.
		assertEquals(Arrays.asList("计划", "组织", "领导", "控制"), DataHelper.getKnowledgePoints(Subject.MANA, QuestionLib.ORIGINAL));
		assertEquals(2, DataHelper.getQuestionsByKnwPnt(Subject.MANA, QuestionLib.ORIGINAL, "组织", 10).size());
		assertEquals(1, DataHelper.getQuestionsByKnwPnt(Subject.MANA, QuestionLib.ORIGINAL, "组织", 1).size());
		// An empty library yields an empty list of knowledge points rather than null.
		assertEquals(0, DataHelper.getKnowledgePoints(Subject.MANA, QuestionLib.ERROR).size());
	}
}
