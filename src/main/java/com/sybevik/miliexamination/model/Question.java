/*
 * Model for one question row: the fields mirror the table columns, plus userAnswer, which is kept
 * only in memory. getInsertString and toContentValues give two ways to write the same nineteen
 * columns. The first is a parameterised insert whose placeholders follow that column order. The
 * second is a ContentValues map keyed by the column names.
 */
package com.sybevik.miliexamination.model;

import android.content.ContentValues;

/**
 * 题目表的一行，userAnswer只在内存中保存本次作答
 */
public class Question {
	private int id;
	private String question;
	private String choiceA;
	private String choiceB;
	private String choiceC;
	private String choiceD;
	private String choiceE;
	private String answer;
	/**
	 * Written as the text yes or no by toContentValues, not as 0 or 1.
	 */
	private boolean isSingleChoice;
	/**
	 * Integer rather than int so that chapter and section can be null. ContentValues then stores a
	 * null for those columns.
	 */
	private Integer chapter;
	private Integer section;
	private String topic;
	private String textNotes;
	private String imageNotes;
	private int doCount;
	private int correctCount;
	private String starNumber;
	private String from;
	private String analysis;
	/**
	 * Not a column: neither getInsertString nor toContentValues includes it, so it does not
	 * survive writing and reloading the row.
	 */
	private String userAnswer;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getChoiceA() {
		return choiceA;
	}

	public void setChoiceA(String choiceA) {
		this.choiceA = choiceA;
	}

	public String getChoiceB() {
		return choiceB;
	}

	public void setChoiceB(String choiceB) {
		this.choiceB = choiceB;
	}

	public String getChoiceC() {
		return choiceC;
	}

	public void setChoiceC(String choiceC) {
		this.choiceC = choiceC;
	}

	public String getChoiceD() {
		return choiceD;
	}

	public void setChoiceD(String choiceD) {
		this.choiceD = choiceD;
	}

	public String getChoiceE() {
		return choiceE;
	}

	public void setChoiceE(String choiceE) {
		this.choiceE = choiceE;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public boolean getIsSingleChoice() {
		return isSingleChoice;
	}

	public void setIsSingleChoice(boolean isSingleChoice) {
		this.isSingleChoice = isSingleChoice;
	}

	public Integer getChapter() {
		return chapter;
	}

	public void setChapter(Integer chapter) {
		this.chapter = chapter;
	}

	public Integer getSection() {
		return section;
	}

	public void setSection(Integer section) {
		this.section = section;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTextNotes() {
		return textNotes;
	}

	public void setTextNotes(String textNotes) {
		this.textNotes = textNotes;
	}

	public String getImageNotes() {
		return imageNotes;
	}

	public void setImageNotes(String imageNotes) {
		this.imageNotes = imageNotes;
	}

	public int getDoCount() {
		return doCount;
	}

	public void setDoCount(int doCount) {
		this.doCount = doCount;
	}

	public int getCorrectCount() {
		return correctCount;
	}

	public void setCorrectCount(int correctCount) {
		this.correctCount = correctCount;
	}

	public String getStarNumber() {
		return starNumber;
	}

	public void setStarNumber(String starNumber) {
		this.starNumber = starNumber;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	/**
	 * 插入该题目的SQL语句，值以参数给出，顺序同toContentValues
	 */
	public String getInsertString(String table) {
		// Only builds the SQL. The caller binds nineteen values in the listed column order, id
		// first and analysis last. The table name is joined into the text as given, not bound.
		return "insert into " + table
				+ "(id, question, choiceA, choiceB, choiceC, choiceD, choiceE, answer, isSingleChoice, chapter, section, topic, textNotes, imageNotes, doCount, correctCount, starNumber, 'from', analysis)"
				+ " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * 题目的全部列，isSingleChoice存为"yes"/"no"
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("question", question);
		values.put("choiceA", choiceA);
		values.put("choiceB", choiceB);
		values.put("choiceC", choiceC);
		values.put("choiceD", choiceD);
		values.put("choiceE", choiceE);
		values.put("answer", answer);
		// true becomes yes and false becomes no, so whatever reads this column must map those
		// texts back to a boolean.
		values.put("isSingleChoice", isSingleChoice ? "yes" : "no");
		values.put("chapter", chapter);
		values.put("section", section);
		values.put("topic", topic);
		values.put("textNotes", textNotes);
		values.put("imageNotes", imageNotes);
		values.put("doCount", doCount);
		values.put("correctCount", correctCount);
		values.put("starNumber", starNumber);
		// The key is from wrapped in double quotes because from is an SQL keyword, and
		// ContentValues keys end up in the statement as column names.
		values.put("\"from\"", from);
		values.put("analysis", analysis);
		return values;
	}
}
