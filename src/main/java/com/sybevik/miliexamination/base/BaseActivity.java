/*
 * Base activity that calls x.view().inject(this) straight after the platform onCreate. Subclasses
 * must therefore call super.onCreate before looking up views.
 */
package com.sybevik.miliexamination.base;

import android.app.Activity;
import android.os.Bundle;

import org.xutils.x;

/**
 * 由@ContentView注解设置布局的Activity
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}
}
