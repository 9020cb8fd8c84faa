/*
 * Loads the drug stores for the drug the screen was opened with and hands them to the view.
 * loadDrugStores gets the hosting activity from the view's context and reads the serialized
 * "adviceDrugBean" extra from its intent. It then requests stores by that bean's drug code. The
 * callback's Object overload forwards a DrugStores result, and its String overload forwards a
 * failure message.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.DrugStores;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;

import java.util.List;

public class DrugRoomPresenterImpl extends BasePresenter<DrugRoomView> implements DrugRoomPresenter {

    public void loadDrugStores() {
        // Without a view there is no activity to read the intent from, so nothing is loaded.
        if(view == null) {
            return;
        }
        Context context = view.getContext();
        // The view's context must be a SelectAdviceDrugRoomActivity for this cast to succeed.
        Activity activity = (SelectAdviceDrugRoomActivity) context;
        Intent intent = activity.getIntent();
        if(intent == null) {
            return;
        }
        AdviceDrugBean adviceDrugBean = (AdviceDrugBean) intent.getSerializableExtra("adviceDrugBean");
        // With no drug bean in the intent, no request is made, neither callback fires and the list
        // stays empty.
        if(adviceDrugBean != null) {
            new ConsultationRemoteApi()
                    .getDrugStores(adviceDrugBean.getDrugCode(), new ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            if (o instanceof DrugStores) {
                                DrugStores drugStores = (DrugStores) o;
                                List<DrugStoreBean> drugStoreBeans = drugStores.getDrugStore();
                                // Checked again because the view can detach while the request is
                                // in flight.
                                if (view != null) {
                                    view.showDrugStores(drugStoreBeans);
                                }
                            }
                        }

                        @Override
                        public void onResult(String s) {
                            if (view != null) {
                                view.showDrugStoresFailed(s);
                            }
                        }
                    });
        }
    }
}
