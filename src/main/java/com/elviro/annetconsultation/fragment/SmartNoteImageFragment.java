/*
 * Inflates a fixed layout as this BaseFragment's view; touchActivity only calls getActivity and
 * discards the result, once when the view is created and again in onActivityCreated.
 */
package com.elviro.annetconsultation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.yblxt.R;

public class SmartNoteImageFragment extends BaseFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_smart_note_image, container, false);
        touchActivity();
        return rootView;
    }

    private void touchActivity() {
        getActivity();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        touchActivity();
    }

}
