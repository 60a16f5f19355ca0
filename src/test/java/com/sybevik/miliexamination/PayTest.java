/*
 * Covers paying for the full version. Opening payment without a user sends the user to sign in.
 * Each WeChat attempt saves an open order for the user, and once an order counts as paid,
 * returning to the screen and querying it unlocks the account and closes the screen. The manual
 * route opens a form whose copy buttons fill the clipboard and whose date picker sets the payment
 * date. It refuses to submit until the contact and the pay account are filled in, then saves a
 * record with the account and the date.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import c.b.BP;

import com.sybevik.miliexamination.activity.LoginActivity;
import com.sybevik.miliexamination.activity.MainActivity;
import com.sybevik.miliexamination.activity.PayActivity;
import com.sybevik.miliexamination.activity.PayErrorActivity;
import com.sybevik.miliexamination.controller.UserHelper;
import com.sybevik.miliexamination.model.ManualPayInfo;
import com.sybevik.miliexamination.model.OrderInfo;
import com.sybevik.miliexamination.utils.CommonUtil;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Test
	public void payNeedsASignedInUser() {
		MainActivity main = start(MainActivity.class);
		PayActivity.startThis(main);
		assertEquals("请先登录", toast());
		next(main, LoginActivity.class);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void wechatPayCreatesAnOpenOrderAndAPaidOrderUnlocksTheAccount() throws Exception {
		// Sets the device id before signing up, so the hashed id on the payment screen comes from
		// a known value.
		setDevice("pay-device");
		signUp("buyer@mail.example", "pw");
		ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class).setup();
		PayActivity pay = controller.get();
		assertEquals("buyer@mail.example", text(pay, R.id.tv_phone));
		assertEquals(CommonUtil.SystemUtils.getUniqueIdMD5(), text(pay, R.id.tv_uniqueid));
		assertEquals("88.00元", text(pay, R.id.tv_price));

		// Every tap creates a new order record tied to the user's object id, even when the payment
		// does not go through.
		click(pay, R.id.btn_wechat);
		List<OrderInfo> orders = records(OrderInfo.class);
		assertEquals(1, orders.size());
		assertEquals(UserHelper.getUserObjectId(), get(orders.get(0), "userObjectId"));
		assertEquals("未支付成功", toast());

		click(pay, R.id.btn_wechat);
		assertEquals(2, records(OrderInfo.class).size());
		String orderId = (String) get(records(OrderInfo.class).get(1), "orderId");
		assertFalse(UserHelper.isPayed());

		((Map<String, String>) get(BP.class, "orders")).put(orderId, "SUCCESS"); // paid, as only a test may say
		// Pausing and resuming stands for returning from the payment app; on resume the query
		// button must show.
		controller.pause().resume(); // back from the payment app
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_query).getVisibility());
		click(pay, R.id.btn_query);
		assertTrue(UserHelper.isPayed());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void manualPaymentFormIsReachedCopiedCheckedAndSubmitted() throws Exception {
		signUp("manual@mail.example", "pw");
		PayActivity pay = start(PayActivity.class);
		click(pay, R.id.tv_right_title);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		PayErrorActivity form = follow(pay, PayErrorActivity.class);

		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		click(form, R.id.tv_copy);
		assertEquals("payments@company.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		click(form, R.id.tv_copy2);
		assertEquals("company_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		assertEquals(CommonUtil.DateUtils.getFormatTime("yyyy年MM月dd日"), text(form, R.id.tv_date));
		click(form, R.id.tv_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 0 is January and the label shows month 01.
		picker.updateDate(2026, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2026年01月05日", text(form, R.id.tv_date));

		// The form checks the contact first and the payment account second, and nothing is saved
		// while either is empty.
		click(form, R.id.btn_commit);
		assertTrue(toast().startsWith("请输入您的联系方式"));
		type(form, R.id.et_phoneoremail, "13900000000");
		click(form, R.id.btn_commit);
		assertTrue(toast().startsWith("请输入您的支付账户名"));
		assertEquals(0, records(ManualPayInfo.class).size());

		type(form, R.id.et_payacount, "wx_payer");
		click(form, R.id.btn_commit);
		assertEquals("提交成功", toast());
		ManualPayInfo info = records(ManualPayInfo.class).get(0);
		assertEquals("wx_payer", info.getPayAcount());
		assertEquals("13900000000", info.getPhoneOrEmail());
		assertEquals("manual@mail.example", info.getAcount());
		assertEquals("2026年01月05日", info.getPayDate());
	}
}
