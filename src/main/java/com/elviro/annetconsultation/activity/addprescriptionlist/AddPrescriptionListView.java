/*
 * Callbacks the presenter uses to report the save outcome.
 */
package com.elviro.annetconsultation.activity.addprescriptionlist;

import com.elviro.annetconsultation.mvp.MvpView;

interface AddPrescriptionListView extends MvpView {

    void onSaveFailed();

    void onSaveSuccess();

}
