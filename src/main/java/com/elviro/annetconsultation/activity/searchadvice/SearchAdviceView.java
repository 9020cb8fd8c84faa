/*
 * Callbacks the presenter uses to drive the search screen: the added-order count, the type toggle,
 * the search results and search errors.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface SearchAdviceView extends MvpView{

    void updateAddCount(int count);

    void toggleAdviceType();

    void showDrugs(List<AdviceDrugBean> drugs);

    void showError(String errorStr);

}
