/*
 * Pages a fixed list of Fragments with matching tab titles. The page count follows the fragment
 * list, and a missing title falls back to an empty string.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return null != fragments ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragment list. For example, position 3 with two
        // titles gives "".
        return null != titles && titles.size() > position ? titles.get(position) : "";
    }
}
