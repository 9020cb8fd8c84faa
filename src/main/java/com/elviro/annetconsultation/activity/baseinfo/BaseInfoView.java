/*
 * View contract through which the presenter hands over loaded patient info and counts.
 */
package com.elviro.annetconsultation.activity.baseinfo;

import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.mvp.MvpView;

interface BaseInfoView extends MvpView {

    void showPatientInfo(PatientInfoBean bean, int lisCount, int pacsCount);
}
