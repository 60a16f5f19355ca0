/*
 * Reads and writes an SQLite question database through one shared static connection, which ini
 * must open before any other call. Each subject and library pair is turned into a table name by
 * TableNameHelper. Answering a question moves its row between the original, pass and error tables.
 * Favourites, text and image notes, catalogue checkmarks, simulated exam lists and a settings row
 * are read or updated in place. Rows become Question, ChapterSection or SimExam objects by reading
 * each column by name from a cursor, and the boolean write methods return true whatever number of
 * rows changed.
 */
package com.sybevik.miliexamination.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.model.ChapterSection;
import com.sybevik.miliexamination.model.Question;
import com.sybevik.miliexamination.model.SimExam;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Every member is static, so all callers share the same db connection and no instance is ever
 * created.
 */
public class DataHelper {
	/**
	 * @brief 向收藏夹添加题目的方法头
	 */
	public static boolean addQuestionToFavorLib(Question question,
			Subject sub){
		// Delegates to addQuestion, so a question whose text is already in the favourites table is
		// not inserted a second time.
		return addQuestion(question, sub, QuestionLib.FAVOR);
	}
	
	/**
	 * @brief 从收藏夹删除题目的方法头
	 */
	public static boolean removeQuestionFromFavorLib(Question question,
			Subject sub){
		// Deletion goes by the question's id, while isInFavorLib matches by question text, so the
		// two look a question up by different keys.
		return removeQuestion(question, sub, QuestionLib.FAVOR);
	}
	
	/**
	 * @brief 判断某个题目是否在收藏夹中的方法头
	 * @param question 题目文本
	 * @param sub 科目序号值
	 * @retval true 表示在；false 表示不在
	 */
	public static boolean isInFavorLib(String question ,Subject sub){
		// 找到对应表的表名
		String tableName = TableNameHelper.getQuestionLibTableName(sub,
				QuestionLib.FAVOR);
		// 寻找含有该question的行
		String sql = "select * from " + tableName + " where question = ?";
		// Runs the same query as isInLib with FAVOR; the text is bound as a parameter rather than
		// spliced into the SQL, so quotes inside a question do not break the statement.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(question) });
		// 找到（足够理由证明）该题目在表里，否则不在
		boolean isIn = cursor.moveToFirst();
		cursor.close();
		return isIn;
	}
	
	/**
	 * @brief 作答后移动该题目到已做列表的方法并移出相应列表的方法头
	 */
	public static boolean moveQuestionToPassLib(
			Question question, Subject sub){
		// The row is first copied into PASS, then dropped from ORIGINAL and ERROR by id. A delete
		// that matches no row changes nothing, so of these three tables the question ends up only
		// in PASS, and FAVOR is left untouched.
		addQuestion(question, sub, QuestionLib.PASS);
		removeQuestion(question, sub, QuestionLib.ORIGINAL);
		// 如果出现在错题库中则移出，未出现在错题库去执行删除不进行报错
		removeQuestion(question, sub, QuestionLib.ERROR);

		return true;
	}
	
	/**
	 * @brief 作答后移动该题目到错题库列表的方法并移出相应列表的方法头
	 */
	public static boolean moveQuestionToErrorLib(
			Question question, Subject sub){
		// Example: a question that was passed earlier sits only in PASS; after this call it is in
		// ERROR and ORIGINAL and no longer in PASS. The re-add to ORIGINAL restores the row that
		// moveQuestionToPassLib removed.
		addQuestion(question, sub, QuestionLib.ERROR);
		// 如果重复添加会自动判断
		addQuestion(question, sub, QuestionLib.ORIGINAL);
		// 从已做题库移出，未出现在已做题库去执行删除不进行报错
		removeQuestion(question, sub, QuestionLib.PASS);

		return true;
	}
	

	/**
	 * @brief 重置题库的方法头，将所有做过的题目还原成初始状态，清空所有练习题库包括已做、错题、收藏
	 * @param sub 科目序号值
	 * @return boolean 避免数据操作导致崩溃
	 */
	public static boolean resetQuestionLib(Subject sub) {
		// 将所有做过的题目还原成初始状态
		List<Question> passQuestionList = getAllExerciseQuestions(sub,
				QuestionLib.PASS);
		// PASS must be read before it is cleared below. Reversing the order would lose every
		// passed question, since moveQuestionToPassLib already removed them from ORIGINAL.
		// Questions that reached ERROR through moveQuestionToErrorLib are also in ORIGINAL, so
		// clearing ERROR drops none of them from the bank.
		for (int i = 0; i < passQuestionList.size(); i++) {
			Question question = passQuestionList.get(i);
			addQuestion(question, sub, QuestionLib.ORIGINAL);
		}
		// 清空所有练习题库包括已做、错题、收藏
		clearQuestionLib(sub, QuestionLib.ERROR);
		clearQuestionLib(sub, QuestionLib.PASS);
		clearQuestionLib(sub, QuestionLib.FAVOR);

		return true;
	}

	/**
	 * Single connection used by every method; it stays null until ini runs, and any query before
	 * that throws a NullPointerException.
	 */
	private static SQLiteDatabase db = null;

	/**
	 * Opens the database through DBFileHelper with the xUtils application context; this must run
	 * before any other method in this class.
	 */
	public static void ini() {
		db = DBFileHelper.openDatabase(x.app());
	}

	/**
	 * Library kind; together with a Subject it selects the table that TableNameHelper names.
	 * clearQuestionLib never empties ORIGINAL.
	 */
	public enum QuestionLib {
		ORIGINAL, // 原始题库
		ERROR, // 错题库
		FAVOR, // 收藏夹
		PASS // 已做题库
	}

	/**
	 * Subject that selects both the question tables and the catalogue table; getCourceName turns
	 * it into a display string.
	 */
	public enum Subject {
		ECO, // 经济
		LAW, // 法律
		MANA, // 管理
		OFF_DOC, // 公文
		POL; // 政治
	}

	/**
	 * Answering mode, persisted in the settings table by setSettingMode as 1 for EXERCISE and 2
	 * for EXAM.
	 */
	public enum Mode {
		EXAM, EXERCISE
	}

	/**
	 * @brief 返回科目名称
	 */
	public static String getCourceName(Subject sub) {
		// Each case reads a string resource through the application context; LAW has no case of
		// its own and is resolved by the default branch.
		String cource = "";
		switch (sub) {
		case ECO:
			cource = x.app().getResources()
					.getString(R.string.econ);
			break;
		case MANA:
			cource = x.app().getResources()
					.getString(R.string.mane);
			break;
		case OFF_DOC:
			cource = x.app().getResources()
					.getString(R.string.doc);
			break;
		case POL:
			cource = x.app().getResources()
					.getString(R.string.pol);
			break;
		default:
			cource = x.app().getResources()
					.getString(R.string.law);
		}
		return cource;
	}

	/**
	 * @brief 添加一道题目的方法头，题目已在该题库中时不重复添加
	 * @param question
	 *            Question类参数，要添加的题目
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @return boolean 避免数据操作导致崩溃
	 */
	public static boolean addQuestion(Question question, Subject sub,
			QuestionLib lib) {
		// The duplicate check is by question text, not id, so a question with the same text but a
		// different id counts as already present and is skipped. Values are bound as parameters,
		// and isSingleChoice is stored as the text yes or no, which matches the TextUtils.equals
		// check used when rows are read back.
		boolean isAlreadyIn = isInLib(question.getQuestion(), sub, lib);
		if (!isAlreadyIn) {
			// 返回题库对应的表名的名字
			String TABLE_NAME = TableNameHelper.getQuestionLibTableName(sub, lib);
		question.getInsertString(TABLE_NAME);

		// The column 'from' is quoted because FROM is an SQL keyword. starNumber is not in the
		// column list, so a newly inserted row gets the table default for it; the notes carried
		// by the Question object are copied.
		String sql = "insert into "
				+ TABLE_NAME
				+ "(id, question, choiceA, choiceB, choiceC, choiceD, choiceE, answer, isSingleChoice, chapter, section, topic, doCount, correctCount, 'from', analysis, textNotes, imageNotes) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		Object mValue[] = { question.getId(), question.getQuestion(), question.getChoiceA(), question.getChoiceB(), question.getChoiceC(), question.getChoiceD(), question.getChoiceE(), question.getAnswer(), question.getIsSingleChoice() ? "yes" : "no", question.getChapter(), question.getSection(), question.getTopic(), question.getDoCount(), question.getCorrectCount(), question.getFrom(), question.getAnalysis(), question.getTextNotes(), question.getImageNotes() };
		db.execSQL(sql, mValue);
		}
		return true;
	}

	/**
	 * @brief 删除一道题目的方法头
	 * @param question
	 *            Question类参数，按照其中的id删除
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @return boolean 避免数据操作导致崩溃
	 */
	public static boolean removeQuestion(Question question, Subject sub,
			QuestionLib lib) {
		// 返回题库对应的表名的名字
		String TABLE_NAME = TableNameHelper.getQuestionLibTableName(sub, lib);
		// The where clause is the id appended to id=, so every row carrying that id is deleted;
		// when nothing matches, nothing is deleted and no error is raised.
		db.delete(TABLE_NAME, "id=" + question.getId(), null);

		return true;
	}

	/**
	 * @brief 更新一道题目的方法头
	 * @param question
	 *            Question类参数，按照其中的id更新
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @return boolean 避免数据操作导致崩溃
	 */
	public static boolean updataQuestion(Question question, Subject sub,
			QuestionLib lib) {
		// Overwrites the columns that toContentValues supplies on each row with this id; if no row
		// has that id, update changes nothing and inserts nothing.
		String TABLE_NAME = TableNameHelper.getQuestionLibTableName(sub, lib);
		db.update(TABLE_NAME, question.toContentValues(), "id=" + question.getId(), null);

		return true;
	}

	/**
	 * @brief 更新一道题目文本笔记的方法头
	 * @param id
	 *            题目的编号值
	 * @param textNote
	 *            文本笔记的内容值
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @return boolean 避免数据操作导致崩溃
	 */
	public static boolean updataQuestionTextNote(int id, String textNote,
			Subject sub, QuestionLib lib) {
		// 创建一个content values。更新时，将要更新的值放在contentvalues中，
		// 然后调用databases的update函数，传入table name,update values,
		// "where xxxx",null。
		ContentValues values = new ContentValues();
		// The ContentValues holds just this one column, so the update leaves every other column of
		// the row unchanged.
		values.put("textNotes", textNote);
		// Only the text note column changes, in every library of the subject that holds the
		// question, so the note follows the question wherever an answer moved it.
		for (QuestionLib each : QuestionLib.values()) {
			db.update(TableNameHelper.getQuestionLibTableName(sub, each), values, "id=" + String.valueOf(id), null);
		}

		return true;
	}

	/**
	 * @brief 更新一道题目图片笔记的方法头
	 * @param id
	 *            题目的编号值
	 * @param imgNote
	 *            图片笔记的内容值
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @return boolean 避免数据操作导致崩溃
	 */
	public static boolean updataQuestionImgNote(int id, String imgNote,
			Subject sub, QuestionLib lib) {

		// 创建一个content values。更新时，将要更新的值放在contentvalues中，
		// 然后调用databases的update函数，传入table name,update values,
		// "where xxxx",null。
		ContentValues values = new ContentValues();
		// Mirrors updataQuestionTextNote, writing the imageNotes column instead.
		values.put("imageNotes", imgNote);
		// Only the image note column changes, in every library of the subject that holds the
		// question, so the note follows the question wherever an answer moved it.
		for (QuestionLib each : QuestionLib.values()) {
			db.update(TableNameHelper.getQuestionLibTableName(sub, each), values, "id=" + String.valueOf(id), null);
		}

		return true;
	}
	
	/**
	 * The exam table is named by the caller, for example a SimExam tableName read by
	 * getSimExamList, so only that one table is updated rather than every library.
	 */
	public static boolean updataExamQuestionTextNote(String tableName, int id, String textNote) {

		// 创建一个content values。更新时，将要更新的值放在contentvalues中，
		// 然后调用databases的update函数，传入table name,update values,
		// "where xxxx",null。
		ContentValues values = new ContentValues();
		values.put("textNotes", textNote);
		db.update(tableName, values, "id=" + String.valueOf(id), null);

		return true;
	}
	
	/**
	 * Same as updataExamQuestionTextNote, but for the imageNotes column.
	 */
	public static boolean updataExamQuestionImgNote(String tableName, int id, String imgNote) {

		// 创建一个content values。更新时，将要更新的值放在contentvalues中，
		// 然后调用databases的update函数，传入table name,update values,
		// "where xxxx",null。
		ContentValues values = new ContentValues();
		values.put("imageNotes", imgNote);
		db.update(tableName, values, "id=" + String.valueOf(id), null);

		return true;
	}

	/**
	 * @brief 是否在某个题库中的方法头
	 * @param question
	 *            题目文本
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @retval true 表示在；false 表示不在
	 */
	public static boolean isInLib(String question, Subject sub, QuestionLib lib) {
		// 返回题库对应的表名的名字
		String TABLE_NAME = TableNameHelper.getQuestionLibTableName(sub, lib);
		
		// 寻找含有该question的行
		String sql = "select * from " + TABLE_NAME + " where question = ?";
		// One matching row is enough, because moveToFirst is true when the result has at least one
		// row; the cursor is closed before returning.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(question) });
		// 找到就说明在题库中
		boolean isIn = cursor.moveToFirst();
		cursor.close();
		return isIn;
	}
	


	/**
	 * @brief 获得某个题库所有题目的方法头，并将所有题目封装到Question类的list中
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @return List<Question> 返回封装所有题目的类
	 */
	private static final List<Question> getAllExerciseQuestions(Subject sub,
			QuestionLib lib) {
		// Private row reader behind resetQuestionLib, getKnowledgePoints and
		// getQuestionsByChapter. The query has no ORDER BY, so the list follows SQLite's scan
		// order, and an empty table yields an empty list. Every table read here must have all of
		// the listed columns, because each one is looked up by name.
		List<Question> list = new ArrayList<Question>();

		// 返回题库对应的表名的名字
		String TABLE_NAME = TableNameHelper.getQuestionLibTableName(sub, lib);
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				Question question = new Question();

				question.setId(cursor.getInt(cursor.getColumnIndex("id")));
				question.setQuestion(cursor.getString(cursor
						.getColumnIndex("question")));
				question.setChoiceA(cursor.getString(cursor
						.getColumnIndex("choiceA")));
				question.setChoiceB(cursor.getString(cursor
						.getColumnIndex("choiceB")));
				question.setChoiceC(cursor.getString(cursor
						.getColumnIndex("choiceC")));
				question.setChoiceD(cursor.getString(cursor
						.getColumnIndex("choiceD")));
				question.setChoiceE(cursor.getString(cursor
						.getColumnIndex("choiceE")));
				question.setAnswer(cursor.getString(cursor
						.getColumnIndex("answer")));
				// The question counts as single choice only when the stored text is exactly yes;
				// no, null or any other value gives false.
				if (TextUtils.equals(cursor.getString(cursor
						.getColumnIndex("isSingleChoice")), "yes")) {
					question.setIsSingleChoice(true);
				} else {
					question.setIsSingleChoice(false);
				}
				question.setChapter(cursor.getInt(cursor
						.getColumnIndex("chapter")));
				question.setSection(cursor.getInt(cursor
						.getColumnIndex("section")));
				question.setTopic(cursor.getString(cursor
						.getColumnIndex("topic")));
				question.setTextNotes(cursor.getString(cursor
						.getColumnIndex("textNotes")));
				question.setImageNotes(cursor.getString(cursor
						.getColumnIndex("imageNotes")));
				question.setDoCount(cursor.getInt(cursor
						.getColumnIndex("doCount")));
				question.setCorrectCount(cursor.getInt(cursor
						.getColumnIndex("correctCount")));
				question.setStarNumber(cursor.getString(cursor
						.getColumnIndex("starNumber")));
				question.setFrom(cursor.getString(cursor.getColumnIndex("from")));
				question.setAnalysis(cursor.getString(cursor.getColumnIndex("analysis")));
				list.add(question);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * @brief 清空题库的方法头
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 */
	public static final void clearQuestionLib(Subject sub, QuestionLib lib) {
		// 初始题库是不能删除的
		if (lib != QuestionLib.ORIGINAL) {
			// 更新时，返回题库对应的表名的名字
			String TABLE_NAME = TableNameHelper.getQuestionLibTableName(sub, lib);
			// DELETE without a where clause empties the table but keeps it, so later inserts into
			// this library still work.
			String sql = "DELETE FROM " + TABLE_NAME;
			db.execSQL(sql);
		}
	}

	/**
	 * @brief 获得某个题库题目个数的方法头
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @return int 返回该题库的题目个数
	 */
	public static final int getQuestionNum(Subject sub, QuestionLib lib) {
		// 返回题库对应的表名的名字
		String TABLE_NAME = TableNameHelper.getQuestionLibTableName(sub, lib);
		// Counts by stepping through every row of a select *; an empty table leaves num at 0, and
		// three rows give three loop passes and return 3.
		int num = 0;
		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				num++;
			} while (cursor.moveToNext());
		}
		cursor.close();

		return num;
	}

	/**
	 * @brief 获得某个题库所有问题知识点的方法头，同种点合并，储存在list中并返回
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @return List<String> 表示知识点信息的集合
	 */
	public static final List<String> getKnowledgePoints(Subject sub,
			QuestionLib lib) {

		// Keeps the first occurrence of each topic in row order; for example, topics A, B, A, C
		// give [A, B, C]. Each topic is compared with every topic already kept.
		List<String> points = new ArrayList<String>();
		// 首先读出全部题目
		List<Question> questions;
		questions = getAllExerciseQuestions(sub, lib);
		
		for (int i = 0; i < questions.size(); i++) {
			// 取出当前question的topic取出比较
			String p = questions.get(i).getTopic();
			boolean isExist = false;
			for (int j = 0; j < points.size(); j++) {
				if (points.get(j).compareTo(p) == 0) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				points.add(p);
			}
		}
		return points;
	}

	/**
	 * @brief 根据提供的知识点字符串，根据题库类别，获取最多count道问题的方法头
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @param point
	 *            知识点字符串，为空时不按知识点筛选
	 * @param count
	 *            表示获取题目个数
	 * @return List<Question> 返回获取的题目类集合
	 */
	public static final List<Question> getQuestionsByKnwPnt(Subject sub,
			QuestionLib lib, String point, int count) {
		List<Question> list = new ArrayList<Question>();

		// 返回题库对应的表名的名字
		String TABLE_NAME = TableNameHelper.getQuestionLibTableName(sub, lib);
		Cursor cursor;
		// TextUtils.isEmpty is true for null or an empty string, so either one skips the topic
		// filter. The count is spliced into LIMIT: in SQLite a negative limit means no bound and 0
		// returns no rows. Example: an empty point with count 5 on a 12-row table gives the first
		// 5 rows in scan order.
		if (TextUtils.isEmpty(point)) {
			String sql = "select * from " + TABLE_NAME + " limit " + String.valueOf(count);
			cursor = db.rawQuery(sql, null);
		} else {
			String sql = "select * from " + TABLE_NAME
					+ " where topic = ?" + " limit " + String.valueOf(count);
			cursor = db.rawQuery(sql, new String[] { point });
		}
		
		// The row mapping matches getAllExerciseQuestions column for column.
		if (cursor.moveToFirst()) {
			do {
				Question question = new Question();
				question.setId(cursor.getInt(cursor.getColumnIndex("id")));
				question.setQuestion(cursor.getString(cursor
						.getColumnIndex("question")));
				question.setChoiceA(cursor.getString(cursor
						.getColumnIndex("choiceA")));
				question.setChoiceB(cursor.getString(cursor
						.getColumnIndex("choiceB")));
				question.setChoiceC(cursor.getString(cursor
						.getColumnIndex("choiceC")));
				question.setChoiceD(cursor.getString(cursor
						.getColumnIndex("choiceD")));
				question.setChoiceE(cursor.getString(cursor
						.getColumnIndex("choiceE")));
				question.setAnswer(cursor.getString(cursor
						.getColumnIndex("answer")));
				if (TextUtils.equals(cursor.getString(cursor
						.getColumnIndex("isSingleChoice")), "yes")) {
					question.setIsSingleChoice(true);
				} else {
					question.setIsSingleChoice(false);
				}
				question.setChapter(cursor.getInt(cursor
						.getColumnIndex("chapter")));
				question.setSection(cursor.getInt(cursor
						.getColumnIndex("section")));
				question.setTopic(cursor.getString(cursor
						.getColumnIndex("topic")));
				question.setTextNotes(cursor.getString(cursor
						.getColumnIndex("textNotes")));
				question.setImageNotes(cursor.getString(cursor
						.getColumnIndex("imageNotes")));
				question.setDoCount(cursor.getInt(cursor
						.getColumnIndex("doCount")));
				question.setCorrectCount(cursor.getInt(cursor
						.getColumnIndex("correctCount")));
				question.setStarNumber(cursor.getString(cursor
						.getColumnIndex("starNumber")));
				question.setFrom(cursor.getString(cursor.getColumnIndex("from")));
				question.setAnalysis(cursor.getString(cursor.getColumnIndex("analysis")));
				list.add(question);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return list;
	}

	/**
	 * @brief 根据被选中的章节，根据题库类别，按顺序获取最多count道问题的方法头
	 * @param sub
	 *            科目序号值
	 * @param lib
	 *            题库类别
	 * @param count
	 *            表示获取题目个数
	 * @return List<Question> 返回获取的题目类集合
	 */
	public static final List<Question> getQuestionsByChapter(Subject sub,
			QuestionLib lib, int count) {

		// Builds the result in question order, not catalogue order, by testing each question
		// against every checked catalogue entry.
		List<Question> list = new ArrayList<Question>();

		// 首先读出该题库的所有题目和被选中的章节
		List<Question> allQuestions = DataHelper.getAllExerciseQuestions(sub,
				lib);
		List<ChapterSection> checkedChapters = DataHelper
				.getCheckedChapterSection(sub);

		// 然后从所有题目中，一次一题地，查询该题目的chapter和section，并比较该(chapter,
		// section)是否在list中。

		for (int i = 0; i < allQuestions.size(); i++) {
			// 取出当前Question的chapter、section
			String chapterIdx = allQuestions.get(i).getChapter().toString();
			// Both indexes are compared as strings, so a catalogue entry matches only when its
			// stored text equals the question's chapter and section in their toString form.
			String sectionIdx = allQuestions.get(i).getSection().toString();

			//遍历所有checked的chapter、section
			for (int j = 0; j < checkedChapters.size(); j++) {
				//取出具体某一个checked的chapter、section
				String cid = checkedChapters.get(j).getChapterIdx();
				String sid = checkedChapters.get(j).getSectionIdx();
				
				//判断该题是否属于被选中的chapter和section
				if (cid.compareTo(chapterIdx) == 0 && sid.compareTo(sectionIdx) == 0) {
					// Stops as soon as count questions have been collected. Example: with count 2,
					// checked pair (1,1) and questions in the order (1,1), (2,1), (1,1), (1,1),
					// the first and third questions are returned. A count of 0 or less never
					// equals the size after an add, so every match is returned.
					list.add(allQuestions.get(i));
					if(list.size() == count){
						//查询完前count道题，可以不用查询下面的题目了
						return list;
					}
				}
			}
		}

		return list;
	}
	
	/**
	 * @brief 获得所有选中的章以及小节信息的方法头，并将所有目录信息封装到ChapterSection类的list中
	 * @param sub
	 *            科目序号值
	 * @return List<ChapterSection> 返回封装所有目录信息的类
	 */
	public static final List<ChapterSection> getCheckedChapterSection(Subject sub) {
		// Reads only rows whose checkmark is the text Y, as written by updateCatalogue; the rows
		// keep table order.
		List<ChapterSection> list = new ArrayList<ChapterSection>();

		// 返回序号值对应的表名
		String TABLE_NAME = TableNameHelper.getCatalogueTableName(sub);

		String sql = "select * from " + TABLE_NAME
				+ " where checkmark = 'Y'";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				ChapterSection item = new ChapterSection();

				item.setId(cursor.getString(cursor.getColumnIndex("id")));
				item.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				item.setChapterIdx(cursor.getString(cursor
						.getColumnIndex("chapterIdx")));
				item.setChapterTitle(cursor.getString(cursor
						.getColumnIndex("chapterTitle")));
				// 如果不是chapter的记录
				if (item.getFlag().compareTo("S") == 0) {
					// Section fields are read only for rows flagged S; other rows are chapter
					// rows, and their section index, title and key point stay unset on the
					// ChapterSection.
					item.setSectionIdx(cursor.getString(cursor
							.getColumnIndex("sectionIdx")));
					item.setSectionTitle(cursor.getString(cursor
							.getColumnIndex("sectionTitle")));
					item.setKeyPoint(cursor.getString(cursor
							.getColumnIndex("keyPoint")));
				}
				item.setCheckmark(cursor.getString(cursor
						.getColumnIndex("checkmark")));
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * @brief 更新某个章节小节是否被选中的方法头
	 * @param sub
	 *            科目序号值
	 * @param id
	 *            目录记录的编号
	 * @param checked
	 *            是否选中
	 */
	public static final void updateCatalogue(Subject sub, String id,
			boolean checked) {
		// 返回序号值对应的表名
		String TABLE_NAME = TableNameHelper.getCatalogueTableName(sub);
		
		//更新对应的行
		ContentValues values = new ContentValues();
		// Stores Y or N; getCheckedChapterSection selects on Y, so N and any other value count as
		// unchecked.
		if(checked){
			values.put("checkmark", "Y");
		}else{
			values.put("checkmark", "N");
		}
		// The id string is appended unquoted after id=, so it is matched as written, for example
		// the id read into a ChapterSection by getChapterSection.
		db.update(TABLE_NAME, values, "id=" + id, null);
	}

	/**
	 * @brief 获得所有章以及小节信息的方法头，并将所有目录信息封装到ChapterSection类的list中,与上面的函数比，不按是否选中筛选
	 * @param sub
	 *            科目序号值
	 * @return List<ChapterSection> 返回封装所有目录信息的类
	 */
	public static final List<ChapterSection> getChapterSection(Subject sub) {
		// Uses the same mapping as getCheckedChapterSection without the checkmark filter, so
		// chapters and sections come back whether checked or not, each with its current checkmark.
		List<ChapterSection> list = new ArrayList<ChapterSection>();

		// 返回序号值对应的表名
		String TABLE_NAME = TableNameHelper.getCatalogueTableName(sub);

		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				ChapterSection item = new ChapterSection();

				item.setId(cursor.getString(cursor.getColumnIndex("id")));
				item.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				item.setChapterIdx(cursor.getString(cursor
						.getColumnIndex("chapterIdx")));
				item.setChapterTitle(cursor.getString(cursor
						.getColumnIndex("chapterTitle")));
				// 如果不是chapter的记录
				if (item.getFlag().compareTo("S") == 0) {
					item.setSectionIdx(cursor.getString(cursor
							.getColumnIndex("sectionIdx")));
					item.setSectionTitle(cursor.getString(cursor
							.getColumnIndex("sectionTitle")));
					item.setKeyPoint(cursor.getString(cursor
							.getColumnIndex("keyPoint")));
				}
				item.setCheckmark(cursor.getString(cursor
						.getColumnIndex("checkmark")));
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	
	/**
	 * @brief 获得模拟考试信息的方法头
	 * @return List<SimExam> 返回封装的模拟考试目录信息的类
	 */
	public static final List<SimExam> getSimExamList(String cource) {
		// Lists the exam entries whose lesson column equals the given text exactly. Each entry's
		// tableName names the table that getExamQuestions and the updataExamQuestion note methods
		// read and write.
		List<SimExam> list = new ArrayList<SimExam>();

		String TABLE_NAME = TableNameHelper.getSimExamCatalogueTableName();
		String sql = "select * from " + TABLE_NAME + " where lesson = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(cource) });
		if (cursor.moveToFirst()) {
			do {
				SimExam exam = new SimExam();
				exam.setId(cursor.getInt(cursor.getColumnIndex("id")));
				exam.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				exam.setTableName(cursor.getString(cursor
						.getColumnIndex("tableName")));
				exam.setLesson(cursor.getString(cursor.getColumnIndex("lesson")));
				list.add(exam);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * @brief 获得模拟考试题目的方法头
	 * @param tableName
	 *            表名
	 * @param count
	 *            数量，-1表示获取所有记录
	 * @return List<Question> 返回封装所有题目信息的类
	 */
	public static final List<Question> getExamQuestions(String tableName,
			int count) {
		List<Question> list = new ArrayList<Question>();

		// The table name comes from the caller and the count goes into LIMIT, so -1 returns every
		// row as documented, because SQLite treats a negative limit as having no bound.
		String sql = "select * from " + tableName + " limit " + String.valueOf(count);
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				Question question = new Question();

				question.setId(cursor.getInt(cursor.getColumnIndex("id")));
				question.setQuestion(cursor.getString(cursor
						.getColumnIndex("question")));
				question.setChoiceA(cursor.getString(cursor
						.getColumnIndex("choiceA")));
				question.setChoiceB(cursor.getString(cursor
						.getColumnIndex("choiceB")));
				question.setChoiceC(cursor.getString(cursor
						.getColumnIndex("choiceC")));
				question.setChoiceD(cursor.getString(cursor
						.getColumnIndex("choiceD")));
				question.setChoiceE(cursor.getString(cursor
						.getColumnIndex("choiceE")));
				question.setAnswer(cursor.getString(cursor
						.getColumnIndex("answer")));
				if (TextUtils.equals(cursor.getString(cursor
						.getColumnIndex("isSingleChoice")), "yes")) {
					question.setIsSingleChoice(true);
				} else {
					question.setIsSingleChoice(false);
				}
				question.setChapter(cursor.getInt(cursor
						.getColumnIndex("chapter")));
				question.setSection(cursor.getInt(cursor
						.getColumnIndex("section")));
				question.setTopic(cursor.getString(cursor
						.getColumnIndex("topic")));
				question.setTextNotes(cursor.getString(cursor
						.getColumnIndex("textNotes")));
				question.setImageNotes(cursor.getString(cursor
						.getColumnIndex("imageNotes")));
				question.setDoCount(cursor.getInt(cursor
						.getColumnIndex("doCount")));
				question.setCorrectCount(cursor.getInt(cursor
						.getColumnIndex("correctCount")));
				question.setStarNumber(cursor.getString(cursor
						.getColumnIndex("starNumber")));
				question.setFrom(cursor.getString(cursor.getColumnIndex("from")));
				question.setAnalysis(cursor.getString(cursor.getColumnIndex("analysis")));
				list.add(question);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * @brief 获得阈值设置
	 * @return int 返回阈值，没有设置记录时为10
	 */
	public static final int getSettingThreshold() {
		// 获得序号值对应的表名
		String TABLE_NAME = TableNameHelper.getSettingTableName();

		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		// 默认是10
		int threshold = 10;
		// Only the first returned row is read; an empty settings table keeps the default of 10.
		if (cursor.moveToFirst()) {
			// 应该只有第一行
			threshold = cursor.getInt(cursor.getColumnIndex("threshold"));
		}
		cursor.close();
		return threshold;
	}

	/**
	 * @brief 获得答题模式
	 * @return Mode 1代表练习模式，其他值代表考试模式
	 */
	public static final Mode getSettingMode() {
		// 获得序号值对应的表名
		String TABLE_NAME = TableNameHelper.getSettingTableName();

		String sql = "select * from " + TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		// The starting value of 10 means that when there is no settings row the result is EXAM,
		// since only a stored 1 selects EXERCISE.
		int mode = 10;
		if (cursor.moveToFirst()) {
			// 应该只有第一行
			mode = cursor.getInt(cursor.getColumnIndex("mode"));
		}
		cursor.close();
		if (mode == 1) {
			return Mode.EXERCISE;
		} else {
			return Mode.EXAM;
		}
	}

	/**
	 * @brief 设置答题模式
	 * @param mode
	 *            当前模式
	 */
	public static final void setSettingMode(Mode mode) {
		// 获得序号值对应的表名
		String TABLE_NAME = TableNameHelper.getSettingTableName();
		// EXAM is written as 2 and EXERCISE as 1; getSettingMode reads 1 back as EXERCISE and
		// every other value as EXAM.
		int iMode = 2;

		// 翻译enum
		switch (mode) {
		case EXAM:
			iMode = 2;
			break;
		case EXERCISE:
			iMode = 1;
			break;
		}

		// 更新数据
		ContentValues item = new ContentValues();
		item.put("mode", iMode);

		// Only the row with id 1 is changed, while the getters read the first row returned; if no
		// row has id 1, the update writes nothing.
		db.update(TABLE_NAME, item, "id=1", null);
	}

	/**
	 * @brief 设置阈值，不超过总题量
	 * @param threshold
	 *            阈值
	 */
	public static final void setSettingThreshold(int threshold) {
		// 获得序号值对应的表名
		String TABLE_NAME = TableNameHelper.getSettingTableName();
		int totalQuestionNum = 1620;
		// 超过总题量
		if (threshold > totalQuestionNum) {
			// Values above 1620 are lowered to 1620, while lower or negative values are stored as
			// given; for example, 2000 is stored as 1620 and 500 as 500.
			threshold = totalQuestionNum;
		}

		// 更新数据
		ContentValues item = new ContentValues();
		item.put("threshold", threshold);
		// As in setSettingMode, only the row with id 1 is updated.
		db.update(TABLE_NAME, item, "id=1", null);
	}
}
