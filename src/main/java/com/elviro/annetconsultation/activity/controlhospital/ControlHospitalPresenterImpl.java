/*
 * Loads hospitals through the HospitalRepository singleton and routes the callback outcome to the
 * view. A non-empty list goes to showHospitals, while a null or empty list and an error message
 * both go to showLoadError.
 */
package com.elviro.annetconsultation.activity.controlhospital;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;

import java.util.List;

public class ControlHospitalPresenterImpl extends BasePresenter<ControlHospitalView>
        implements ControlHospitalPresenter {

    //查询可用医院列表
    public void loadHospitals(String userId) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // The result object is cast without a check, so it must be a List or null; element
                // types are not verified here.
                List<NewHospitalBean> list = (List<NewHospitalBean>) obj;
                // 没有数据或数据个数小于1，显示加载错误
                if (list == null || list.size() < 1) {
                    // The view is checked before every call, since the callback can run when no
                    // view is attached.
                    if (view != null) {
                        view.showLoadError("", "list == null || list.size() < 1");
                    }
                    return;
                }

                if (view != null) {
                    // 显示医院列表
                    view.showHospitals(list);
                }
            }

            @Override
            public void onResult(String errMsg) {
                // Error messages are both logged here and passed on to the view.
                Logger.logClassMessage(ControlHospitalPresenterImpl.class, errMsg);
                if (view != null) {
                    // 显示加载错误
                    view.showLoadError("", errMsg);
                }
            }
        };
        HospitalRepository.getInstance()
                .getHospitalList(UserSession.getUserId(), callback);
    }

}
