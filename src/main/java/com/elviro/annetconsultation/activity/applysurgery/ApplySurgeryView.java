/*
 * View contract for the surgery application screen: it takes the selections from the edit-list and
 * string-list dialogs, and the outcome of a submit.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import com.elviro.annetconsultation.fragment.dialogfragment.SimpleEditListDialogFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MvpView;

interface ApplySurgeryView extends MvpView,
        SimpleEditListDialogFragment.SimpleEditListListener,
        StringSimpleListDialogFragment.OnSelectListener {
    /**
     * The presenter calls this only when the reply has code "0" and message "success".
     */
    void onSubmitSuccess();

    void onSubmitFailed();
}
