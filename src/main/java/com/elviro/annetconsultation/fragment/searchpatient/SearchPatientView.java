package com.elviro.annetconsultation.fragment.searchpatient;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.bean.PatientBean;

import java.util.List;

/**
 * 搜索病人视图层
 */
interface SearchPatientView {
    /**
     * 显示患者列表数据
     */
    void showPatients(List<PatientBean> patients);

    /**
     * Gives the presenter the hosting activity; SearchPatientFragment returns its attached context
     * cast to BaseActivity_.
     */
    BaseActivity_ getBaseActivity();
}
