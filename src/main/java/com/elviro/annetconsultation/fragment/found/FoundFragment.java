/*
 * Hosts the Discover screen: a TabLayout bound to a ViewPager, whose pages come from
 * FragmentTabAdapter. The view is inflated once and cached in rootView, so later onCreateView
 * calls return the same view without rebuilding the pager. initViews must run before setupPager,
 * because setupPager uses both widgets. The pager currently has one page, the tool fragment.
 */
package com.elviro.annetconsultation.fragment.found;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.adapter.FragmentTabAdapter;
import com.elviro.annetconsultation.fragment.foundtool.FoundToolFragment;
import com.elviro.annetconsultation.util.StatusBarUtil;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 发现界面的Fragment
 */
public class FoundFragment extends Fragment {
    private View rootView;

    /**
     * Parallel lists: titles.get(i) labels fragments.get(i).
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private FragmentTabAdapter pagerAdapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the cached view and its already wired pager.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_found, container, false);
            initViews(rootView);
            setupPager();
            StatusBarUtil.setStatusBar(getActivity(), tabLayout);
        }
        return rootView;
    }

    private void setupPager() {
        // Clearing both lists before adding keeps them the same length.
        fragments.clear();
        titles.clear();
        fragments.add(new FoundToolFragment());
        titles.add(getString(R.string.tool));
        // The adapter is created only once and holds the two lists it is given.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        }
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // The tabs take their labels from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViews(View rootView) {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_found_tab);
        tabLayout.setBackground(ThemeResources.getGradientDrawable());
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_found_pager);
    }
}
