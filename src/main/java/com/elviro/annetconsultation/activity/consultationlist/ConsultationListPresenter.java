/*
 * Empty presenter contract tied to ConsultationListView.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ConsultationListPresenter extends MvpPresenter<ConsultationListView> {}
