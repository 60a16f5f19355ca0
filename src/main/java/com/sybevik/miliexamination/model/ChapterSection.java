/*
 * Holds one chapter-and-section entry as plain strings and turns it into Android ContentValues
 * keyed by the C_ constants, so the same names serve as map keys and column names wherever the
 * values are written. Every field starts non-null: empty strings, except checkmark, which starts
 * as "Y".
 */
package com.sybevik.miliexamination.model;

import android.content.ContentValues;

public class ChapterSection {
	/**
	 * Key names used by toContentValues; changing one changes the key that every reader of these
	 * values must look up.
	 */
	public static final String C_id = "id";
	public static final String C_flag = "flag";
	public static final String C_chapterIdx = "chapterIdx";
	public static final String C_chapterTitle = "chapterTitle";
	public static final String C_sectionIdx = "sectionIdx";
	public static final String C_sectionTitle = "sectionTitle";
	public static final String C_keyPoint = "keyPoint";
	public static final String C_checkmark = "checkmark";

	private String id = "";
	private String flag = "";
	private String chapterIdx = "";
	private String chapterTitle = "";
	private String sectionIdx = "";
	private String sectionTitle = "";
	private String keyPoint = "";
	/**
	 * Starts as "Y" rather than empty, so a freshly built entry is written out checked unless
	 * setCheckmark says otherwise.
	 */
	private String checkmark = "Y";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getChapterIdx() {
		return chapterIdx;
	}

	public void setChapterIdx(String chapterIdx) {
		this.chapterIdx = chapterIdx;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getSectionIdx() {
		return sectionIdx;
	}

	public void setSectionIdx(String sectionIdx) {
		this.sectionIdx = sectionIdx;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getKeyPoint() {
		return keyPoint;
	}

	public void setKeyPoint(String keyPoint) {
		this.keyPoint = keyPoint;
	}

	public String getCheckmark() {
		return checkmark;
	}

	public void setCheckmark(String checkmark) {
		this.checkmark = checkmark;
	}

	/**
	 * Builds a new ContentValues with all eight fields, each under its matching C_ key; values are
	 * put as held, so a field set to null is put as null.
	 */
	public ContentValues toContentValues() {
		ContentValues item = new ContentValues();
		item.put(ChapterSection.C_id, getId());
		item.put(ChapterSection.C_flag, getFlag());
		item.put(ChapterSection.C_chapterIdx, getChapterIdx());
		item.put(ChapterSection.C_chapterTitle, getChapterTitle());
		item.put(ChapterSection.C_sectionIdx, getSectionIdx());
		item.put(ChapterSection.C_sectionTitle, getSectionTitle());
		item.put(ChapterSection.C_keyPoint, getKeyPoint());
		item.put(ChapterSection.C_checkmark, getCheckmark());
		return item;
	}
}
