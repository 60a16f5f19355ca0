/*
 * Robolectric tests of UserHelper: whether paid status holds for the signed-in user on the current
 * device, and how the free-question counter counts down. Both tests sign up through
 * Screens.signUp, which leaves the new account signed in, and read the current user's state back
 * through UserHelper.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bmob.v3.BmobUser;

import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.model.KBUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

	@Test
	public void paidOnlyOnTheDeviceThatPaid() {
		// Paid status is checked against the ANDROID_ID in force when the payment is recorded.
		setDevice("phone-a");
		signUp("paid@mail.example", "pw");
		assertFalse(UserHelper.isPayed());
		// Records a payment for the signed-in user on the current device; passing null as the
		// argument still marks the user as paid here.
		UserHelper.updateUserInfoAfterPay(null);
		assertTrue(UserHelper.isPayed());
		setDevice("phone-b");
		// The same user on a different device id does not count as paid.
		assertFalse(UserHelper.isPayed());
		BmobUser.logOut(app());
		setDevice("phone-a");
		// After a logout no one is signed in, so even the paying device reports not paid.
		assertFalse(UserHelper.isPayed());
	}

	@Test
	public void freeQuestionsRunOut() {
		// With no user signed in, no free questions are left.
		assertFalse(UserHelper.isLeftFreeQuestions());
		signUp("free@mail.example", "pw");
		assertEquals(App.DEFAULT_FREE_QUESTION_NUM, UserHelper.getFreeQuestionNum().intValue());
		// Sets the signed-in user's count to 1 directly, so one decrease brings it to 0 and "left"
		// turns false.
		BmobUser.getCurrentUser(app(), KBUser.class).setFreeQuestionNum(1);
		assertTrue(UserHelper.isLeftFreeQuestions());
		UserHelper.decreaseFreeQuestionNum();
		assertEquals(0, UserHelper.getFreeQuestionNum().intValue());
		assertFalse(UserHelper.isLeftFreeQuestions());
	}
}
