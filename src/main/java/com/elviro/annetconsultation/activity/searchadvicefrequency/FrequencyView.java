/*
 * Callbacks through which the frequency presenter reports a search outcome: either a list to
 * display or an error message.
 */
package com.elviro.annetconsultation.activity.searchadvicefrequency;

import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface FrequencyView extends MvpView {
    void showFrequencies(List<FrequencyBean> list);
    void showSearchError(String message);
}
