/*
 * Callbacks through which the presenter hands the loaded advice classes, or a failure message, to
 * the screen.
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface AdviceClassView extends MvpView {
    void showAdviceClassFailed(String responseMsg);

    void showAdviceClasses(List<AdviceClassBean> classes);
}
