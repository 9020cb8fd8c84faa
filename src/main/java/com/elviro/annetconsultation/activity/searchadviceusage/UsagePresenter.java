/*
 * Sends a usage search to the remote API and forwards the reply to the view, unwrapping the usage
 * list from the result object first.
 */
package com.elviro.annetconsultation.activity.searchadviceusage;

import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.AdviceUsageResults;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.callback.ResultCallback;

import java.util.List;

public class UsagePresenter extends BasePresenter<UsageView> implements UsagePresenterContract {

    public void search(String content) {
        new ConsultationRemoteApi().getOrderUsages(content, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Only an AdviceUsageResults reply is used; any other result type is dropped
                // without telling the view.
                if (result instanceof AdviceUsageResults) {
                    AdviceUsageResults usageResults = (AdviceUsageResults) result;
                    List<AdviceUsageBean> list = usageResults.getOrderUsage();
                    // The view field is checked before every call in this callback, so a reply
                    // that arrives while no view is set is discarded instead of throwing.
                    if (view != null) view.showUsages(list);
                }
            }

            @Override
            public void onResult(String message) {
                if (view != null) view.showSearchError(message);
            }
        });
    }
}
