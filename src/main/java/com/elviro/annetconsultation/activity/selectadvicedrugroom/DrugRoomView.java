/*
 * Callbacks through which the presenter delivers the loaded drug stores, or a failure message, to
 * the screen.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface DrugRoomView extends MvpView {
    void showDrugStores(List<DrugStoreBean> drugStoreBeans);

    void showDrugStoresFailed(String responseMsg);
}
