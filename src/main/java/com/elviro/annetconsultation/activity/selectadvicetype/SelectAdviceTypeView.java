/*
 * Callbacks the advice type presenter uses to hand the activity either a loaded list or a failure
 * message.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface SelectAdviceTypeView extends MvpView {

    void onAdviceTypesFailed(String msg);

    void showAdviceTypes(List<AdviceTypeBean> adviceTypeBeen);
}
