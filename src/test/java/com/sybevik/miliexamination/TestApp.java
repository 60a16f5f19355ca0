package com.sybevik.miliexamination;

import org.xutils.x;

/** The real App for tests: xUtils keeps the first Application in a static field, each test has a new one. */
public class TestApp extends App {
	@Override
	public void onCreate() {
		try {
			java.lang.reflect.Field app = x.Ext.class.getDeclaredField("app");
			app.setAccessible(true);
			app.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		super.onCreate();
	}
}
