/*
 * Plain holder for one mock-exam catalogue row. Its tableName is the kind of value
 * ExamQuestionActivity.startThis takes to load that paper's questions.
 */
package com.sybevik.miliexamination.model;

/**
 * 模拟考试试卷目录的一行：试卷题目存于表tableName，lesson为科目名
 */
public class SimExam {
	private int id;
	private String title;
	private String tableName;
	private String lesson;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getLesson() {
		return lesson;
	}

	public void setLesson(String lesson) {
		this.lesson = lesson;
	}
}
