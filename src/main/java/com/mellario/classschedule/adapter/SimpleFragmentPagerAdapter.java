package com.mellario.classschedule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The exam pager: upcoming exams, then past ones, with the titles its TabLayout shows.
 */
public class SimpleFragmentPagerAdapter extends MyViewPagerAdapter {

    private static final String[] TITLES = {"未考试", "已考试"};

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= 0 && position < TITLES.length ? TITLES[position] : null;
    }
}
