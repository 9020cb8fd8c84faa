/*
 * Callbacks the prescription search screen implements: the two result lists delivered by the
 * presenter and, through OnSelectListener, the category chosen in the list dialog.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

/**
 * 添加处方页面
 */

interface SearchPrescriptionView extends MvpView, StringSimpleListDialogFragment.OnSelectListener {

    void showNonDrugResults(List<NonDrugInfo> items);

    void showDrugResults(List<DrugState> items);
}
