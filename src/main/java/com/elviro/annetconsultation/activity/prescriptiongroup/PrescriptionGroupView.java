/*
 * Callbacks the group presenter uses to return the loaded map or close the loading dialog on
 * failure.
 */
package com.elviro.annetconsultation.activity.prescriptiongroup;

import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.ArrayList;
import java.util.HashMap;

interface PrescriptionGroupView extends MvpView {

    void hideLoading();

    void showGroups(HashMap<String, ArrayList<PrescriptionGroup>> groupMap);
}
