/*
 * Plain holder for one section of a chapter: row id, section id, title, starNum text and a checked
 * flag that toggle flips.
 */
package com.sybevik.miliexamination.model;

/**
 * 章下的一个小节，id为目录表中的行号，starNum为其重点
 */
public class Section {
	private String id;
	private String sectionId;
	private String sectionTitle;
	/**
	 * Kept as a String, like the ids, so callers must parse it if they need a number.
	 */
	private String starNum;
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getStarNum() {
		return starNum;
	}

	public void setStarNum(String starNum) {
		this.starNum = starNum;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Flips only this section. The chapter's own checked flag is separate.
	 */
	public void toggle() {
		checked = !checked;
	}
}
