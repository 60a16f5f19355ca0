/*
 * Shows a title and a block of text for one drawer menu item. startThis puts the item number into
 * the "index" extra. onCreate reads it back, asks MenuTextHelper for the matching item, and shows
 * its title in the TitleBar and its content in the text view.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybevik.miliexamination.MenuTextHelper;
import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;
import com.sybevik.miliexamination.base.TitleBar;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_menu_content)
public class MenuContentActivity extends BaseActivity {
	private TextView tv_content;

	public static void startThis(Context cxt, int index) {
		Intent mainIntent = new Intent(cxt, MenuContentActivity.class);
		mainIntent.putExtra("index", index);
		cxt.startActivity(mainIntent);
		((Activity) cxt).overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// An Intent without the extra gives index 0.
		int index = getIntent().getIntExtra("index", 0);
		MenuTextHelper.MenuItem item = MenuTextHelper.getMenuContent(
				getApplicationContext(), index);
		initTitle(item.getMenuTitle());
		tv_content.setText(item.getMenuContent());
	}

	private void initTitle(String title) {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setTitle(title);

		titlebar.setLeftTextClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title bar's left button does the same as the system Back action.
				MenuContentActivity.this.onBackPressed();
			}
		});
	}
}
