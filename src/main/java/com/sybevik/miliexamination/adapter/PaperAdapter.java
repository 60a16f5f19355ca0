/*
 * Lists simulated exam papers in a plain list, one title per row. getView inflates a row only when
 * no recycled view is offered, and keeps the row's TextView in a DataWrapper stored as its tag.
 * Later binds then only set the title of the SimExam at that position.
 */
package com.sybevik.miliexamination.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.model.SimExam;

import java.util.List;

public class PaperAdapter extends BaseAdapter {
	
	private Context context;
	private List<SimExam> papers;
	
	public PaperAdapter(Context context,List<SimExam> data){
		this.context = context;
		this.papers = data;
	}

	@Override
	public int getCount() {
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it does not follow an item if the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dataWrapper;
		// A recycled view already holds its DataWrapper tag, so findViewById runs only for newly
		// inflated rows.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_paperl, null);
			dataWrapper = new DataWrapper();
			dataWrapper.tv_papername = (TextView) convertView
					.findViewById(R.id.tv_papername);
			convertView.setTag(dataWrapper);
		} else {
			dataWrapper = (DataWrapper) convertView.getTag();
		}
		dataWrapper.tv_papername.setText(papers.get(position).getTitle());
		return convertView;
	}
	
	private final class DataWrapper {
		public TextView tv_papername;

	}

}
