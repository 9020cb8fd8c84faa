/*
 * Marker view contract for the earlier treatments screen; adds no methods.
 */
package com.elviro.annetconsultation.activity.previoustreatmentlist;

import com.elviro.annetconsultation.mvp.MvpView;

interface PreviousTreatmentListView extends MvpView {
}
