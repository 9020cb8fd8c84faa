/*
 * Fragment with no behaviour of its own: its onCreateView only delegates to the support Fragment
 * default.
 */
package com.elviro.annetconsultation.activity.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChatFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The support library default returns null, so this fragment supplies no view of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
