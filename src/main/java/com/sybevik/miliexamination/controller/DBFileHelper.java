/*
 * Opens the question-bank SQLite file at FileHelper.getDBFilePath(), creating parent folders
 * first. Only when the file did not exist beforehand, it runs schema.sql and then seed.sql from
 * assets inside one transaction.
 */
package com.sybevik.miliexamination.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 题库数据库文件，首次打开时按assets中的schema.sql和seed.sql创建（每行一条语句）
 */
public class DBFileHelper {
	public static SQLiteDatabase openDatabase(Context context) {
		File file = new File(FileHelper.getDBFilePath());
		// Checked before openOrCreateDatabase, which creates the file. A check made afterwards
		// would always find the file present.
		boolean isNew = !file.exists();
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (isNew) {
			db.beginTransaction();
			try {
				execAsset(context, db, "schema.sql");
				execAsset(context, db, "seed.sql");
				// Marked successful only after both scripts ran. An IOException skips this line,
				// so endTransaction rolls back, and the error is rethrown unchecked.
				db.setTransactionSuccessful();
			} catch (IOException e) {
				throw new RuntimeException("题库创建失败", e);
			} finally {
				db.endTransaction();
			}
		}
		return db;
	}

	private static void execAsset(Context context, SQLiteDatabase db, String name) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Each non-blank line is one whole statement. A line is skipped as a comment only
				// when -- starts at column 0, since the check uses the untrimmed line.
				if (line.trim().length() > 0 && !line.startsWith("--"))
					db.execSQL(line);
			}
		} finally {
			reader.close();
		}
	}
}
