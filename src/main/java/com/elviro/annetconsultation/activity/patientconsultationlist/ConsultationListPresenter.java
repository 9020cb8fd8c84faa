package com.elviro.annetconsultation.activity.patientconsultationlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

/**
 * 会诊列表pesenter接口类
 */
interface ConsultationListPresenter extends MvpPresenter<ConsultationListView> {
}
