/*
 * Application subclass that, when the process starts, calls x.Ext.init with itself and then
 * DataHelper.ini. It also holds the app-wide limits for free questions and device changes.
 */
package com.sybevik.miliexamination;

import android.app.Application;

import com.sybevik.miliexamination.controller.DataHelper;

import org.xutils.x;

public class App extends Application {
	/** 新用户的免费题目数 */
	public static final int DEFAULT_FREE_QUESTION_NUM = 30;
	/** 允许更换设备的次数 */
	public static final int MAX_CHANGE_DEVICE_NUM = 3;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		// 打开题库，首次使用时由assets中的表结构和初始数据创建
		DataHelper.ini();
	}
}
