/*
 * Callbacks the medical-history presenter uses to read the current patient and hospital and to
 * report each tab's result. When loaders run through startLoadingThreads, the set calls and
 * onCacheCleared arrive on the background loader thread, not the main thread.
 */
package com.elviro.annetconsultation.fragment.medicalhistory;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;

interface MedicalHistoryView {

    /**
     * 设置当前病历查询结果，通知更新界面
     */
    void setEmrLoaded(boolean loaded);

    /**
     * 设置当前医嘱查询结果，通知更新界面
     */
    void setPrescriptionLoaded(boolean loaded);

    void setLabLoaded(boolean loaded);

    void setImagingLoaded(boolean loaded);

    void setPatientInfoLoaded(boolean loaded);

    void onCacheCleared();

    PatientBean getPatient();//获得当前病人

    NewHospitalBean getHospital();//获得当前病人所在的医院

    void onFirstCourseReady();//首程记录
}
