/*
 * Fetches advice classes from the remote API and forwards them to the attached view. The temp flag
 * selects order type "2" when true and "1" otherwise. The callback's Object overload delivers a
 * successful AdviceClasses result, and its String overload delivers a failure message.
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceClasses;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;

import java.util.List;

public class AdviceClassPresenterImpl extends BasePresenter<AdviceClassView> implements AdviceClassPresenter {

    public void loadAdviceClasses(boolean isTempAdvice) {
        String orderType = isTempAdvice ? "2" : "1";
        new ConsultationRemoteApi()
                .getOrderClasses(orderType, new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        // A result of any other type is dropped, and the view is not updated at
                        // all.
                        if (o instanceof AdviceClasses) {
                            AdviceClasses adviceClasses = (AdviceClasses) o;
                            List<AdviceClassBean> drugStoreBeans = adviceClasses.getOrderClass();
                            // The view may detach before the response arrives, so each callback
                            // checks it before use.
                            if (view != null) {
                                view.showAdviceClasses(drugStoreBeans);
                            }
                        }
                    }

                    @Override
                    public void onResult(String s) {
                        if (view != null) {
                            view.showAdviceClassFailed(s);
                        }
                    }
                });
    }
}
