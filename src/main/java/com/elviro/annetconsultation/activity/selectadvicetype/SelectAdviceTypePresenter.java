/*
 * Fetches advice types from the remote API and passes the outcome to the attached view. The
 * temporary flag picks the order type code sent to getOrderTypes. The callback checks that a view
 * is still attached before calling it.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.AdviceTypes;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.List;

/**
 * The type 选择类型 Presenter.
 */

public class SelectAdviceTypePresenter extends BasePresenter<SelectAdviceTypeView> implements SelectAdviceTypePresenterContract {

    /**
     * 加载类型
     *
     * @param isTempAdvice 是否临时医嘱
     */
    public void loadAdviceTypes(boolean isTempAdvice) {

        ConsultationRemoteApi remoteApi = new ConsultationRemoteApi();
        // Temporary advice is requested with code "2" and long-term advice with "1".
        remoteApi.getOrderTypes(isTempAdvice ? "2" : "1", new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A result of any other type is dropped without telling the view, so the grid
                // keeps whatever it showed before.
                if (result instanceof AdviceTypes) {
                    AdviceTypes adviceTypes = (AdviceTypes) result;
                    List<AdviceTypeBean> adviceTypeBeanList = adviceTypes.getOrderType();
                    // view is checked because it may be null by the time the reply arrives.
                    if (view != null) {
                        view.showAdviceTypes(adviceTypeBeanList);
                    }
                }
            }

            @Override
            public void onResult(String msg) {
                if (view != null) {
                    view.onAdviceTypesFailed(msg);
                }
            }
        });
    }
}
