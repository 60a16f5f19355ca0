/*
 * Stand-in for the Bmob backend SDK's accounts: users are records of the in-process store, the
 * signed-in user is kept per Application, and SMS codes are written to the log instead of a phone.
 */
package cn.bmob.v3;

import android.content.Context;
import android.text.TextUtils;

import cn.bmob.v3.listener.EmailVerifyListener;
import cn.bmob.v3.listener.ResetPasswordByEmailListener;
import cn.bmob.v3.listener.SaveListener;

import java.util.Map;
import java.util.WeakHashMap;

public class BmobUser extends BmobObject {
	private static final long serialVersionUID = 1L;
	/**
	 * The signed-in user is kept only in this map, keyed by Application, so it is lost when the
	 * process ends, unlike Bmob, which keeps the session on the device.
	 */
	private static final Map<Context, BmobUser> CURRENT = new WeakHashMap<>();

	private String username;
	private String password;
	private String email;
	private String mobilePhoneNumber;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	private static BmobUser find(Context context, String username, String email, String phone) {
		for (BmobObject o : store(context)) {
			if (o instanceof BmobUser) {
				BmobUser u = (BmobUser) o;
				if ((username != null && username.equals(u.username)) || (email != null && email.equals(u.email))
						|| (phone != null && phone.equals(u.mobilePhoneNumber)))
					return u;
			}
		}
		return null;
	}

	public void signUp(Context context, SaveListener listener) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			listener.onFailure(304, "username or password is null.");
		} else if (find(context, username, email, null) != null) {
			listener.onFailure(202, "username '" + username + "' already taken.");
		} else {
			save(context, listener);
		}
	}

	public void login(Context context, SaveListener listener) {
		BmobUser user = find(context, username, null, null);
		if (user == null || !TextUtils.equals(user.password, password)) {
			listener.onFailure(101, "username or password incorrect.");
			return;
		}
		CURRENT.put(context.getApplicationContext(), user);
		listener.onSuccess();
	}

	/** signs in with a code that requestSMSCode gave this number; an unknown number signs up */
	public void signOrLogin(Context context, String code, SaveListener listener) {
		if (!BmobSMS.verify(mobilePhoneNumber, code)) {
			listener.onFailure(207, "code error.");
			return;
		}
		BmobUser user = find(context, null, null, mobilePhoneNumber);
		if (user == null) {
			username = mobilePhoneNumber;
			save(context, null);
			user = this;
		}
		CURRENT.put(context.getApplicationContext(), user);
		listener.onSuccess();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getCurrentUser(Context context, Class<T> clazz) {
		BmobUser user = CURRENT.get(context.getApplicationContext());
		return clazz.isInstance(user) ? (T) user : null;
	}

	public static void logOut(Context context) {
		CURRENT.remove(context.getApplicationContext());
	}

	/**
	 * Neither this nor resetPasswordByEmail sends any mail: each only checks that some stored user
	 * has this email, where Bmob's service mails the user a link.
	 */
	public static void requestEmailVerify(Context context, String email, EmailVerifyListener listener) {
		if (find(context, null, email, null) == null)
			listener.onFailure(205, "no user found with email '" + email + "'.");
		else
			listener.onSuccess();
	}

	public static void resetPasswordByEmail(Context context, String email, ResetPasswordByEmailListener listener) {
		if (find(context, null, email, null) == null)
			listener.onFailure(205, "no user found with email '" + email + "'.");
		else
			listener.onSuccess();
	}
}
