/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view at a position
 * to the pager and returns that same view as the page key. isViewFromObject therefore compares by
 * identity, and destroyItem removes the view again.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<String> titles;
    private List<View> views;

    public GuidePagerAdapter(@NonNull List<View> views, @NonNull List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object view) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Without a title list every page gets an empty title; with one, the list needs an entry
        // for each page index.
        return titles != null ? titles.get(position) : "";
    }
}
