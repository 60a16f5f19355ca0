/*
 * Lists a subject's chapters and their sections in an expandable list and starts practice from the
 * title bar. getChapterData turns the flat ChapterSection rows from DataHelper, where flag "C"
 * marks a chapter and "S" a section, into Chapter objects holding their Section children. The rows
 * fill the same list the adapter was given, and the adapter is then notified. The right title text
 * opens QuestionActivity on the ORIGINAL library for the subject.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.adapter.ChapterAdapter;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.model.Chapter;
import com.sybevik.miliexamination.model.ChapterSection;
import com.sybevik.miliexamination.model.Section;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 选章节
 *
 */
@ContentView(R.layout.activity_select_chapter)
public class SelectChapterActivity extends BaseActivity {
	private DataHelper.Subject sub;
	private ExpandableListView listview;
	private ChapterAdapter adapter;
	
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place instead of
	 * being replaced.
	 */
	private List<Chapter> chapters = new ArrayList<Chapter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sub = (DataHelper.Subject) getIntent().getExtras().get("sub");
		
		iniTitle();
		// initView must come first, since getChapterData calls notifyDataSetChanged on the adapter
		// it creates.
		initView();
		getChapterData();
	}

	private void iniTitle() {
		TitleBar bar = (TitleBar)findViewById(R.id.titlebar);
		bar.setTitle(DataHelper.getCourceName(sub));
		
		bar.setLeftText("选题库");
		bar.setRightText("开练");
		bar.setRightTextClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				QuestionActivity.startThis(SelectChapterActivity.this, sub);				
			}
		});
	}

	private void initView() {
		listview = (ExpandableListView) findViewById(R.id.elv_chapter);
		adapter = new ChapterAdapter(chapters, sub, this);
		listview.setAdapter(adapter);
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false leaves the child click unconsumed, so default handling still
				// applies.
				return false;
			}
		});
	}

	private void getChapterData() {
		chapters.clear();
		List<ChapterSection> list = DataHelper.getChapterSection(sub);
		
		int i = 0;
		// Trace for rows C,S,S,C,X,S: the first chapter gets two sections, the second chapter gets
		// none because X stops its loop, and X and the trailing S are skipped, since a section
		// counts only when it directly follows a chapter or another section.
		while (i < list.size()) {
			if (list.get(i).getFlag().equals("C")) {
				Chapter ch = new Chapter();
				ch.setId(list.get(i).getId());
				ch.setChapterId(list.get(i).getChapterIdx()); 
				ch.setChapterTitle(list.get(i).getChapterTitle());
				// Only "Y" means checked; any other mark leaves the chapter unchecked, and
				// sections follow the same rule.
				if (list.get(i).getCheckmark().equals("Y")) {
					ch.setChecked(true);
				} else {
					ch.setChecked(false);
				}

				// 紧跟在章后面的小节都归入该章
				int j;
				// The loop stops at the first row whose flag is not "S", leaving j at the next
				// candidate chapter row.
				for (j = i + 1; j < list.size() && list.get(j).getFlag().equals("S"); j++) {
					Section se = new Section();
					se.setId(list.get(j).getId());
					se.setSectionId(list.get(j).getSectionIdx());
					se.setSectionTitle(list.get(j).getSectionTitle());
					se.setStarNum(list.get(j).getKeyPoint());
					if (list.get(j).getCheckmark().equals("Y")) {
						se.setChecked(true);
					} else {
						se.setChecked(false);
					}
					ch.addSection(se);
				}
				
				chapters.add(ch);
				// Resumes the scan at the row that ended the section run, so no row is visited
				// twice.
				i = j;
			} else {
				// A row that starts no chapter is skipped.
				i++;
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 启动activity
	 * @param cxt
	 */
	public static void startThis(Context cxt, DataHelper.Subject sub) {
		Intent intent = new Intent(cxt, SelectChapterActivity.class);
		intent.putExtra("sub", sub);
		cxt.startActivity(intent);
		((Activity)cxt).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
}
