/*
 * Marks the drug detail view as an MvpView that also receives list selections.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MvpView;

interface DrugDetailView extends MvpView, StringSimpleListDialogFragment.OnSelectListener {
}
