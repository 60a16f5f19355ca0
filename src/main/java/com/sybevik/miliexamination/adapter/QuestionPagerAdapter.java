/*
 * FragmentPagerAdapter over the caller's fragment list: page i is element i and the count is the
 * list size. The list is held by reference, so later changes to it reach the pager only after
 * notifyDataSetChanged.
 */
package com.sybevik.miliexamination.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 每页一个Fragment
 */
public class QuestionPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public QuestionPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
