/*
 * Full-screen pager over image paths passed in the intent. startThis packs the path list and a
 * start position. onCreate builds a PagerAdapter that makes one ImageView per page, binds its path
 * with x.image(), and opens at that position.
 */
package com.sybevik.miliexamination.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sybevik.miliexamination.R;
import com.sybevik.miliexamination.base.BaseActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 图片笔记浏览，从position张开始，左右滑动切换
 */
@ContentView(R.layout.activity_image_show)
public class ImageShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		ViewPager vp_images = (ViewPager) findViewById(R.id.vp_images);
		vp_images.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count is the size of the paths extra, which is read as startThis put
				// it.
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageShowActivity.this);
				x.image().bind(iv, paths.get(position));
				container.addView(iv);
				// The ImageView itself is the page key. That is why isViewFromObject compares by
				// identity and destroyItem removes that same object.
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Must come after setAdapter, because the pager checks the item against the adapter's
		// count. When no position extra is present, the default 0 opens the first image.
		vp_images.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	public static void startThis(Activity activity, ArrayList<String> paths, int position) {
		Intent intent = new Intent(activity, ImageShowActivity.class);
		intent.putStringArrayListExtra("paths", paths);
		intent.putExtra("position", position);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}
}
