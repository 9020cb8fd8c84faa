/*
 * Callbacks through which the presenter fills the order form with the choice from each picker:
 * order type, frequency, start time, drug room and usage.
 */
package com.elviro.annetconsultation.activity.createadvice;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.mvp.MvpView;

interface CreateAdviceView extends MvpView {

    void showAdviceType(AdviceTypeBean adviceTypeBean);

    void showFrequency(FrequencyBean frequencyBean);

    void showStartTime(String startTime);

    void showDrugRoom(DrugStoreBean drugStoreBean);

    void showUsage(AdviceUsageBean adviceUsageBean);
}
