/*
 * Plain holder for one chapter: its row id, chapter id, title, a checked flag and an ordered list
 * of Section objects.
 */
package com.sybevik.miliexamination.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 章及其下的小节，id为目录表中的行号
 */
public class Chapter {
	private String id;
	private String chapterId;
	private String chapterTitle;
	private boolean checked;
	/**
	 * Starts empty. Sections keep the order in which addSection was called, and getSectionItem
	 * indexes that order from 0.
	 */
	private List<Section> sections = new ArrayList<Section>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Flips only the chapter's own flag. The checked flags of its sections are left as they are.
	 */
	public void toggle() {
		checked = !checked;
	}

	public void addSection(Section section) {
		sections.add(section);
	}

	public Section getSectionItem(int index) {
		return sections.get(index);
	}

	public int getSectionCount() {
		return sections.size();
	}
}
