/*
 * Pager adapter that serves a caller-supplied list of fragments by index. The page count is the
 * list size. It keeps the same list object it was given, so later changes to that list show
 * through getItem and getCount.
 */
package com.zalralix.ckg.ui.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面就是给定的 Fragment 列表
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * Must not be null, because getCount calls size() on it.
     */
    private List<Fragment> mFragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
