/*
 * Callbacks through which the presenter hands the activity the group's items and the drug and
 * non-drug base information for them.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import com.elviro.annetconsultation.bean.dictionary.DrugCallBack;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

/**
 * 处方组套填入界面
 */

interface PrescriptionGroupFileView extends MvpView {

    void showGroupDetails(List<GroupDetails> groupDetails);

    void showDrugInfo(DrugCallBack drugCheckRsp);
}
