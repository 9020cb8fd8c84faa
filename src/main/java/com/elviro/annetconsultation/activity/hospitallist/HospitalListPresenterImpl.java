/*
 * Loads the current user's hospital list from HospitalRepository and passes the outcome to the
 * attached view, treating a null or empty list as an error. Every callback checks view for null,
 * since the view may be gone when the reply arrives.
 */
package com.elviro.annetconsultation.activity.hospitallist;

import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;

import java.util.List;

public class HospitalListPresenterImpl extends BasePresenter<HospitalListView> implements HospitalListPresenter {

    private void loadHospitals() {
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is cast to List; an empty or null list goes to showError with a fixed
                // message instead of showHospitals.
                List data = (List) result;
                if (data == null || data.size() < 1) {
                    //数据获取失败
                    if (view != null) view.showError("数据获取失败");
                } else {
                    if (view != null) view.showHospitals(data);
                }
            }

            @Override
            public void onResult(String msg) {
                if (view != null) view.showError(msg);
            }
        };
        // The user id is read from UserSession at the moment the request is made.
        HospitalRepository.getInstance().getHospitalList(UserSession.getUserId(), resultCallback);
    }

    public void init(HospitalListActivity activity) {
        activity.getIntent();
        loadHospitals();
    }
}
