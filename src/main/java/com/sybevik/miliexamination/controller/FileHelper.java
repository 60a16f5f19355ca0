/*
 * Builds storage paths under the root directory given by CommonUtil.FileUtils: two directory paths
 * ending in a slash and one database file path.
 */
package com.sybevik.miliexamination.controller;

import com.sybevik.miliexamination.utils.CommonUtil;

public class FileHelper {
	public static String getImageNotesDirPath() {
		return CommonUtil.FileUtils.getRootFilePath() + "com.bj/imgnotes/";
	}

	public static String getDBFilePath() {
		return CommonUtil.FileUtils.getRootFilePath() + "com.bj/db/"
				+ "Question.db";
	}

	public static String getSnapShotDirPath() {
		return CommonUtil.FileUtils.getRootFilePath() + "com.bj/snapshot/";
	}
}
