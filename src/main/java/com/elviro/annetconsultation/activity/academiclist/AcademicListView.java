/*
 * Callbacks the academic list presenter uses to show a loaded list or an error text.
 */
package com.elviro.annetconsultation.activity.academiclist;

import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface AcademicListView extends MvpView {

    void showAcademicList(List<AcademicBean> academicList);
    void showError(String errorInfo);
}
