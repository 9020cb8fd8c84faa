/*
 * Empty presenter contract tied to ConsultationCenterListView.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ConsultationCenterListPresenter extends MvpPresenter<ConsultationCenterListView> {

}
