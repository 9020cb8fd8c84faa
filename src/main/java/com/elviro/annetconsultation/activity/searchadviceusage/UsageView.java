/*
 * Callbacks through which the usage presenter reports a search outcome: either a usage list to
 * display or an error message.
 */
package com.elviro.annetconsultation.activity.searchadviceusage;

import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface UsageView extends MvpView {
    void showUsages(List<AdviceUsageBean> list);
    void showSearchError(String message);
}
