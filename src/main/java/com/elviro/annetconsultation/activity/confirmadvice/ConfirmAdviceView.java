/*
 * Callbacks that ConfirmAdviceActivity implements so its presenter can deliver fetched orders and
 * save outcomes.
 */
package com.elviro.annetconsultation.activity.confirmadvice;

import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface ConfirmAdviceView extends MvpView {
    void showAdvices(List<AdviceModelBean> result);

    void showSaveSuccess();

    void showSaveError(String reason);
}
