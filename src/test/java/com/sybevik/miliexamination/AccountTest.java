/*
 * Robolectric tests for the account screens, using helpers statically imported from Screens to
 * start screens, type, click and read the last toast. They cover email sign-up input checks and
 * duplicates, email login with a wrong password and the device-change limit, and password reset.
 * They also cover SMS login, reading the sent code back from the log.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import cn.bmob.v3.BmobUser;

import com.sybevik.miliexamination.activity.LoginActivity;
import com.sybevik.miliexamination.activity.LoginOrSignupActivity2;
import com.sybevik.miliexamination.activity.MainActivity;
import com.sybevik.miliexamination.activity.SignupActivity;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.model.KBUser;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Fills in both fields and presses the sign-up button on a SignupActivity that is already
	 * open.
	 */
	private void signUpOnScreen(SignupActivity signup, String email, String password) {
		type(signup, R.id.et_email, email);
		type(signup, R.id.et_password, password);
		click(signup, R.id.btn_signup);
	}

	@Test
	public void signupByEmailRefusesBadInputThenSignsUpAndOpensMain() throws Exception {
		setDevice("device-1");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_signup);
		SignupActivity signup = follow(login, SignupActivity.class);
		// Checks three refusals in order: empty email, empty password, then a malformed email.
		// Each refusal leaves the same screen open for the next try.
		signUpOnScreen(signup, "", "pw");
		assertEquals("请输入邮箱", toast());
		signUpOnScreen(signup, "new@mail.example", "");
		assertEquals("请设置密码", toast());
		signUpOnScreen(signup, "not-an-email", "pw");
		assertEquals("请输入正确的邮箱地址", toast());

		signUpOnScreen(signup, "new@mail.example", "secret");
		next(signup, MainActivity.class);
		assertTrue(signup.isFinishing());
		// After sign-up, getUserPhoneNum returns the email, and the stored user carries the device
		// id set at the start of the test.
		assertEquals("new@mail.example", UserHelper.getUserPhoneNum());
		assertEquals("device-1", BmobUser.getCurrentUser(app(), KBUser.class).getUniqueId());

		SignupActivity again = start(SignupActivity.class);
		signUpOnScreen(again, "other@mail.example", "secret");
		next(again, MainActivity.class);
		// Two sign-ups with different emails give two user records.
		assertEquals(2, records(KBUser.class).size());

		SignupActivity taken = start(SignupActivity.class);
		signUpOnScreen(taken, "new@mail.example", "x");
		// Reusing a taken email is refused with code 202, and tapping the left title then finishes
		// that screen.
		assertTrue(toast().startsWith("注册错误，错误码202"));
		click(taken, R.id.tv_left_title);
		assertTrue(taken.isFinishing());
	}

	private LoginActivity logIn(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_email, email);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginByEmailChecksThePasswordAndCountsDeviceChanges() {
		setDevice("device-1");
		signUp("user@mail.example", "right");
		BmobUser.logOut(app());
		LoginActivity login = logIn("user@mail.example", "wrong");
		assertEquals("邮箱或密码错误", toast());
		assertFalse(UserHelper.isLogedIn());
		assertNull(shadowOf(login).getNextStartedActivity());

		login = logIn("user@mail.example", "right");
		next(login, MainActivity.class);
		assertTrue(login.isFinishing());

		// Each of MAX_CHANGE_DEVICE_NUM logins from a new device still succeeds and raises the
		// count by one. With the limit of 3, devices 2, 3 and 4 give counts 1, 2 and 3.
		for (int i = 1; i <= App.MAX_CHANGE_DEVICE_NUM; i++) {
			setDevice("device-" + (i + 1));
			login = logIn("user@mail.example", "right");
			next(login, MainActivity.class);
			KBUser user = BmobUser.getCurrentUser(app(), KBUser.class);
			assertEquals(i, user.getChangeDeviceNum().intValue());
			assertEquals("device-" + (i + 1), user.getUniqueId());
		}
		// One more new device goes past the limit: login is refused with a toast and the screen
		// stays open.
		setDevice("one-device-too-many");
		login = logIn("user@mail.example", "right");
		assertEquals("该账户不可在本机登录", toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void passwordResetGoesToARegisteredEmail() {
		signUp("reset@mail.example", "pw");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_reset);
		// With the email field empty, reset asks for an email. An unregistered email gets error
		// 205, and a registered one gets the confirmation.
		assertEquals("请输入邮箱", toast());
		type(login, R.id.et_email, "nobody@mail.example");
		click(login, R.id.btn_reset);
		assertTrue(toast().startsWith("请求发送重置密码邮件出错，错误码205"));
		type(login, R.id.et_email, "reset@mail.example");
		click(login, R.id.btn_reset);
		assertEquals("重置密码邮件已发送，请查收", toast());
	}

	private String smsCode(String phone) {
		// Takes the last BmobSMS log line, which is expected in the form phone:code, and returns
		// the part after the colon.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BmobSMS");
		String last = logs.get(logs.size() - 1).msg;
		assertTrue(last.startsWith(phone + ":"));
		return last.substring(phone.length() + 1);
	}

	@Test
	public void smsSignInTakesOnlyTheCodeSent() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_sms);
		LoginOrSignupActivity2 sms = follow(login, LoginOrSignupActivity2.class);
		Button getCode = (Button) sms.findViewById(R.id.btn_getcode);

		// A three-digit number fails to send and leaves the button enabled, showing its retry
		// text.
		type(sms, R.id.et_phonenum, "123");
		click(sms, R.id.btn_getcode);
		assertTrue(toast().startsWith("验证码发送失败"));
		assertTrue(getCode.isEnabled());
		assertEquals("重新获取", getCode.getText().toString());

		type(sms, R.id.et_phonenum, "13800000000");
		click(sms, R.id.btn_getcode);
		assertEquals("已发送验证码", toast());
		assertFalse(getCode.isEnabled());
		// Two seconds after a successful send, the disabled button shows a countdown number below
		// 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Integer.parseInt(getCode.getText().toString()) < 60);

		String code = smsCode("13800000000");
		// Types a six-digit code that is sure to differ from the one sent. The first attempt
		// therefore fails with 207, and no user is logged in.
		type(sms, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(sms, R.id.btn_signup_or_login);
		assertTrue(toast().startsWith("登录失败\n错误码：207"));
		assertFalse(UserHelper.isLogedIn());

		type(sms, R.id.et_code, code);
		click(sms, R.id.btn_signup_or_login);
		assertEquals("登录成功", toast());
		next(sms, MainActivity.class);
		assertTrue(UserHelper.isLogedIn());
	}
}
