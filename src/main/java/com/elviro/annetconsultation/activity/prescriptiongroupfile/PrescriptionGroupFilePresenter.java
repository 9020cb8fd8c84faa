package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import com.elviro.annetconsultation.mvp.MvpPresenter;

/**
 * 处方组套填入界面
 */

interface PrescriptionGroupFilePresenter extends MvpPresenter<PrescriptionGroupFileView> {

}
