/*
 * Stand-in for the Bmob SMS service: a code is issued per number and written to the log
 * (tag "BmobSMS") in place of a text message; only that code signs the number in.
 */
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class BmobSMS {
	private static final Map<String, String> CODES = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static int smsId = 0;

	public static void requestSMSCode(Context context, String phone, String template,
			RequestSMSCodeListener listener) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			listener.done(null, new BmobException(10010, "mobile '" + phone + "' is invalid."));
			return;
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		synchronized (CODES) {
			CODES.put(phone, code);
		}
		Log.i("BmobSMS", phone + ":" + code);
		listener.done(++smsId, null);
	}

	static boolean verify(String phone, String code) {
		synchronized (CODES) {
			return code != null && code.equals(CODES.get(phone));
		}
	}
}
