/*
 * Case analysis page under Discover. It inflates its layout once, caches it in rootView and
 * returns that same view on every later onCreateView call.
 */
package com.elviro.annetconsultation.fragment.foundcaseanalysis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.yblxt.R;

/**
 * 发现 - 病例分析
 */

public class FoundCaseAnalysisFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_case_analysis, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {

    }
}
