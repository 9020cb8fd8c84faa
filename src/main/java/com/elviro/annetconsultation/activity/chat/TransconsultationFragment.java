/*
 * Fragment whose onCreateView only forwards to the support Fragment default and adds no layout,
 * state or listeners.
 */
package com.elviro.annetconsultation.activity.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TransconsultationFragment extends Fragment {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The support Fragment default returns null here, so the fragment is created without any
        // view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
