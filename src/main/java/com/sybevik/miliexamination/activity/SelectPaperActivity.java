/*
 * Shows the mock exam papers for one subject and opens the chosen paper for answering. startThis
 * puts the subject in the launch intent under the key "subject". onCreate reads it, turns it into
 * a course name, builds the title bar and list, then fills the list from DataHelper.getSimExamList
 * for that course. Tapping a row passes the course name and that paper's table name to
 * ExamQuestionActivity.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.adapter.PaperAdapter;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;
import com.sybevik.miliexamination.controller.DataHelper;
import com.sybevik.miliexamination.controller.DataHelper.Subject;
import com.sybevik.miliexamination.model.SimExam;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_select_paper)
public class SelectPaperActivity extends BaseActivity {
	private Subject sub;
	private ListView lv_paper;
	private List<SimExam> paperNames;
	private TitleBar bar;
	private PaperAdapter adapter;
	private String cource;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null here, so this screen has to be started through startThis,
		// which always adds the subject.
		sub=(Subject) getIntent().getExtras().get("subject");
		cource=getCourceName();
		iniView();
		getPapers();
	}
	
	/**
	 * LAW and any other subject value fall to the law string, so the course name always gets a
	 * value.
	 */
	private String getCourceName() {
		String cource;
		 switch (sub) {
		case MANA:
			cource=getResources().getString(R.string.mane);
			break;
		case ECO:
			cource=getResources().getString(R.string.econ);
			break;
		case POL:
			cource=getResources().getString(R.string.pol);
			break;
		case OFF_DOC:
			cource=getResources().getString(R.string.doc);
			break;
		case LAW:
		default:
			cource=getResources().getString(R.string.law);
			break;
		}
		return cource;
	}

	/**
	 * cxt must be an Activity, because the transition call casts it; any other Context throws
	 * ClassCastException after the activity has already been started.
	 */
	public static void startThis(Context cxt,Subject sub){
		Intent intent=new Intent(cxt,SelectPaperActivity.class);
		intent.putExtra("subject", sub);
		cxt.startActivity(intent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
	
	private void iniView() {
		bar=(TitleBar) findViewById(R.id.titlebar);
		bar.setTitle("试卷-"+cource);
		bar.setLeftTextClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		bar.setLeftTextClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes the screen with its own exit animation, a fade in paired with a slide out
				// to the right.
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.base_slide_right_out);
			}
		});
		
		lv_paper=(ListView) findViewById(R.id.lv_papers);
		// The adapter is given this same list object, so getPapers fills it in place and only
		// needs notifyDataSetChanged; that is why getPapers runs after this method.
		paperNames=new ArrayList<SimExam>();
		adapter=new PaperAdapter(getApplicationContext(), paperNames);
		lv_paper.setAdapter(adapter);
		lv_paper.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position indexes paperNames in adapter order.
				ExamQuestionActivity.startThis(SelectPaperActivity.this,cource, paperNames.get(position).getTableName());
			}
		});
	}
	private void getPapers() {
		List<SimExam> examList=DataHelper.getSimExamList(cource);
		// A null or empty result returns early and leaves the list empty, with no message shown.
		if(examList==null||examList.size()==0){
			return;
		}
		for (int i = 0; i < examList.size(); i++) {
			paperNames.add(examList.get(i));
		}
		adapter.notifyDataSetChanged();
	}
}
