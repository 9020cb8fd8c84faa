/*
 * Placeholder fragment whose only override returns the support Fragment default from onCreateView,
 * so it shows nothing of its own.
 */
package com.elviro.annetconsultation.activity.chat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MDTFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to the base implementation, which returns null in the support library, so this
        // fragment has no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
