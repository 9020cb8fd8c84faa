/*
 * Shows the smart-note record tab by inflating its layout into a fragment that keeps the root view
 * in a field; checkActivity runs both when the view is created and again once the host activity is
 * created.
 */
package com.elviro.annetconsultation.fragment.smartnote.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.fragment.BaseFragment;
import com.elviro.annetconsultation.yblxt.R;

public class SmartNoteRecordFragment extends BaseFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.tab_smart_note_record, container, false);
        checkActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkActivity();
    }

    /**
     * Fetches the host activity and discards it, so the call changes no state here.
     */
    private void checkActivity() {
        getActivity();
    }
}
