/*
 * Fragment that declares no behaviour: onCreateView simply hands back what the support Fragment
 * base produces.
 */
package com.elviro.annetconsultation.activity.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonConsultationFragment extends Fragment {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base result is returned unchanged, and the support default is null, so no layout is
        // inflated here.
        return super.onCreateView(inflater, container, savedInstanceState);

    }
}
