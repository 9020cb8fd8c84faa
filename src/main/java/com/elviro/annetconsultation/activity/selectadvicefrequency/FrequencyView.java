/*
 * Callbacks through which the presenter gives the screen a loaded frequency list or a failure
 * message.
 */
package com.elviro.annetconsultation.activity.selectadvicefrequency;

import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface FrequencyView extends MvpView {
    void showFrequencies(List<FrequencyBean> frequencies);

    void showSearchFailed(String responseMsg);
}
