/*
 * Static helpers that drive the app's activities in Robolectric tests and read back what they
 * produced. They start activities through their full lifecycle, then read the next started intent,
 * the latest toast or dialog, and the text of views. Helpers that click afterwards drain the main
 * looper, so any work posted by a click has run before the next assertion. The other helpers let
 * tests set the device id, sign up an account through UserHelper, read and write private fields by
 * reflection, and list the backend records of a given type.
 */
package com.sybevik.miliexamination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;

import com.sybevik.miliexamination.controller.UserHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens in tests and reads what comes back. */
class Screens {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the views are laid out
		// and filled in before the test uses them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	static void idle() {
		// Runs the tasks already queued on the main looper, so that callbacks posted by clicks and
		// dialogs are done before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the next activity that from started, which must be of the given type */
	static Intent next(Activity from, Class<? extends Activity> type) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next one.
		// A null result means the screen started nothing.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		// Compares the explicit component's class name; an intent without a component would make
		// getComponent() return null here and throw.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** opens the next activity that from started, which must be of the given type */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// The intent is used up by next(), so a later next() on the same activity will not see it
		// again.
		return start(type, next(from, type));
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Sets the text directly and does not idle, so any listeners are left to the caller.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int which) {
		// The dialog is looked up by the DialogInterface button constant, and is then idled so
		// that its click handler's posted work finishes.
		dialog.getButton(which).performClick();
		idle();
	}

	static void setDevice(String androidId) {
		// Any code that reads Settings.Secure.ANDROID_ID now gets this id; the user tests use it
		// to switch between phones.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
	}

	/** signs an account up by e-mail through the app, which leaves it signed in */
	static void signUp(String email, String password) {
		// Success and device-change callbacks are ignored. A failure throws inside the callback,
		// so the test fails only if the callback runs before signUp returns.
		UserHelper.signupByEmail(email, password, new UserHelper.OnLogin() {
			public void onSuccess() {
			}

			public void onChangeDevice(int changeTimes) {
			}

			public void onFailure(String errMsg) {
				throw new AssertionError(errMsg);
			}
		});
	}

	/** the records of this type in the backend stand-in's store */
	@SuppressWarnings("unchecked")
	static <T> List<T> records(Class<T> type) throws Exception {
		// store(Context) is a package-private static method on BmobObject, so it is reached by
		// reflection and invoked with a null receiver.
		Method store = BmobObject.class.getDeclaredMethod("store", Context.class);
		store.setAccessible(true);
		List<T> found = new ArrayList<>();
		// isInstance keeps subclasses of the given type as well as exact matches.
		for (Object o : (List<Object>) store.invoke(null, app()))
			if (type.isInstance(o))
				found.add((T) o);
		return found;
	}

	static Object get(Object target, String name) throws Exception {
		// The target may be an instance or a Class. For a Class only static fields make sense,
		// because Field.get ignores its argument for statics.
		return field(target, name).get(target);
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target, value);
	}

	private static Field field(Object target, String name) throws NoSuchFieldException {
		// Walks up the superclasses, so private fields declared in a parent are found too; a Class
		// target starts from that class itself.
		for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}
}
