/*
 * Shows a two-level checklist of chapters and their sections in an expandable list, with a tick
 * icon on each row that toggles selection. Group rows come from the Chapter list and child rows
 * from each chapter's section items. Both view builders reuse recycled rows through holders stored
 * as view tags, and each attaches a fresh click listener bound to that row's positions. Clicking a
 * chapter copies its new state to all its sections, while clicking a section recomputes the
 * chapter as the AND of its sections. Each change is written through DataHelper.updateCatalogue
 * under the adapter's subject, and then the list is redrawn.
 */
package com.sybevik.miliexamination.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.model.Chapter;

import java.util.List;

public class ChapterAdapter extends BaseExpandableListAdapter{
	
	/**
	 * The listeners look chapters up by position in this same list, so they change the objects the
	 * rows render.
	 */
	public List<Chapter> chapters;
	private Context context;
	/**
	 * Passed to every updateCatalogue call so that stored selections go under this subject.
	 */
	public DataHelper.Subject sub;

	public ChapterAdapter(List<Chapter> chapters, DataHelper.Subject sub, Context context){
		this.chapters = chapters;
		this.sub = sub;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return chapters.get(groupPosition).getSectionItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SectionViewholder viewholder;
		// A new row is inflated only when no recycled view is offered; a recycled row already
		// carries its SectionViewholder as its tag, so the findViewById lookups run once per row.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_section, null);
			viewholder = new SectionViewholder();
			viewholder.tv_section_id = (TextView) convertView.findViewById(R.id.tv_sectionid);
			viewholder.tv_section_title = (TextView) convertView.findViewById(R.id.tv_section_title);
			viewholder.tv_section_star = (TextView) convertView.findViewById(R.id.tv_star);
			viewholder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(viewholder);
		}else{
			viewholder = (SectionViewholder) convertView.getTag();
		}
		// The section id is shown between fixed text placed before and after it; for example, id 3
		// gives the prefix, then "3", then the suffix.
		viewholder.tv_section_id.setText("第"+chapters.get(groupPosition).getSectionItem(childPosition).getSectionId()+"节");
		viewholder.tv_section_title.setText(chapters.get(groupPosition).getSectionItem(childPosition).getSectionTitle());
		viewholder.tv_section_star.setText(chapters.get(groupPosition).getSectionItem(childPosition).getStarNum());
		// The icon is set in both branches because a recycled row may still show the previous
		// row's state.
		if(chapters.get(groupPosition).getSectionItem(childPosition).isChecked()){
			viewholder.iv_select.setImageResource(R.drawable.ic_chapter_select);
		}else{
			viewholder.iv_select.setImageResource(R.drawable.ic_chapter_deselect);
		}
		// A new listener is set on every bind so the click acts on this row's positions, not on
		// those of the row the view was recycled from.
		viewholder.iv_select.setOnClickListener(new SectionCheckListener(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return chapters.get(groupPosition).getSectionCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return chapters.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return chapters.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ChapterViewholder viewholder;
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_chapter, null);
			viewholder = new ChapterViewholder();
			viewholder.tv_chapter_id = (TextView) convertView.findViewById(R.id.tv_chapterid);
			viewholder.tv_chapter_title = (TextView) convertView.findViewById(R.id.tv_chapter_title);
			viewholder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ChapterViewholder) convertView.getTag();
		}
		viewholder.tv_chapter_id.setText("第"+chapters.get(groupPosition).getChapterId()+"章");
		viewholder.tv_chapter_title.setText(chapters.get(groupPosition).getChapterTitle());
		if(chapters.get(groupPosition).isChecked()){
			viewholder.iv_select.setImageResource(R.drawable.ic_chapter_select);
		}else{
			viewholder.iv_select.setImageResource(R.drawable.ic_chapter_deselect);
		}
		// As with sections, the listener is replaced on each bind to follow the current group
		// position.
		viewholder.iv_select.setOnClickListener(new ChapterCheckListener(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	
	private class SectionViewholder{
		public TextView tv_section_id;
		public TextView tv_section_title;
		public TextView tv_section_star;
		public ImageView iv_select;
	}
	
	private class ChapterViewholder{
		public TextView tv_chapter_id;
		public TextView tv_chapter_title;
		public ImageView iv_select;
	}
	
	private class ChapterCheckListener implements View.OnClickListener{
		
		private int groupId;
		
		public ChapterCheckListener(int groupId){
			this.groupId = groupId;
		}

		@Override
		public void onClick(View v) {
			// The chapter's state after the toggle drives every section; for example, if the
			// chapter ends up checked, a chapter with 2 of 5 sections ticked ends with all 5
			// ticked.
			chapters.get(groupId).toggle();
			DataHelper.updateCatalogue(sub, chapters.get(groupId).getId(), chapters.get(groupId).isChecked());
			for(int i = 0; i < chapters.get(groupId).getSectionCount(); i++){
				chapters.get(groupId).getSectionItem(i).setChecked(chapters.get(groupId).isChecked());
				// Each section is stored with its own call, so a chapter of n sections causes n+1
				// updateCatalogue writes.
				DataHelper.updateCatalogue(sub, chapters.get(groupId).getSectionItem(i).getId(), chapters.get(groupId).getSectionItem(i).isChecked());
			}
			// Redraws both group and child rows so that every icon matches the changed model.
			notifyDataSetChanged();
		}
		
	}
	
	private class SectionCheckListener implements View.OnClickListener{
		
		private int groupId;
		private int childId;
		
		public SectionCheckListener(int groupId, int childId){
			this.groupId = groupId;
			this.childId = childId;
		}

		@Override
		public void onClick(View v) {
			chapters.get(groupId).getSectionItem(childId).toggle();
			// Starting at true makes the result true only if every section is checked; a chapter
			// with zero sections ends up checked.
			boolean group_check = true;
			for(int i = 0; i < chapters.get(groupId).getSectionCount(); i++){
				// The non-short-circuit & still visits every section; states true, false, true
				// give false.
				group_check = group_check & chapters.get(groupId).getSectionItem(i).isChecked();
			}
			chapters.get(groupId).setChecked(group_check);
			// The chapter state and the clicked section's state are both written on every click,
			// even when the chapter state did not change.
			DataHelper.updateCatalogue(sub, chapters.get(groupId).getId(), group_check);
			DataHelper.updateCatalogue(sub, chapters.get(groupId).getSectionItem(childId).getId(), chapters.get(groupId).getSectionItem(childId).isChecked());
			notifyDataSetChanged();
		}
		
	}

}
