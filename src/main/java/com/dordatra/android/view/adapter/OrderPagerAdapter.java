/*
 * Serves a caller-supplied list of fragments as pager pages, where page i is the fragment at index
 * i.
 */
package com.dordatra.android.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class OrderPagerAdapter extends FragmentPagerAdapter{
	
	/**
	 * Held by reference, so the page count follows the caller's list.
	 */
	private List<Fragment> fragments;
	
	public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		return fragments.get(i);
	}
}
