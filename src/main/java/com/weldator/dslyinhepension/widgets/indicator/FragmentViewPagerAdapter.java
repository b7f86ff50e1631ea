/*
 * Backs a FragmentPagerAdapter with two parallel lists: fragments supply the pages and the page
 * count, titles supply the tab labels.
 */
package com.weldator.dslyinhepension.widgets.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/** 标签页适配器：第 i 页是 fragments.get(i)，标题是 titles.get(i)；调用方自己把它设给 ViewPager */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The list is held by reference, not copied. getCount follows its current size.
	 */
	private final ArrayList<Fragment> fragments;
	private final ArrayList<String> titles;

	public FragmentViewPagerAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<Fragment> fragments,
			ArrayList<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must have at least as many entries as fragments, since the count comes from
		// fragments alone.
		return titles.get(position);
	}
}
