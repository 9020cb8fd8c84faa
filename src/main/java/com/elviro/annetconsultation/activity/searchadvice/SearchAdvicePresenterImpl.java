/*
 * Presenter behind SearchAdviceActivity. It keeps the orders added during this visit and a search
 * history stored in the object cache. searchDrugs queries the remote API, shows the results, and
 * moves the search text to the end of the cached history. The create and confirm screens are both
 * started with request 1001; a 1002 result adds the returned order and refreshes the count.
 * finishWithResult hands the collected list back with code 1004. Most methods cast
 * view.getContext() to SearchAdviceActivity, so they need a view attached from that activity.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import android.content.Intent;

import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.createadvice.CreateAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.AdviceDrugs;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.SearchAdviceBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchAdvicePresenterImpl extends BasePresenter<SearchAdviceView> implements SearchAdvicePresenter {

    // 保存添加进来的医嘱列表
    private List<AdviceModelBean> adviceModels = new ArrayList<>();

    // 保存搜索记录
    private List<SearchAdviceBean> searchHistory = new ArrayList<>();


    public SearchAdvicePresenterImpl() {
    }

    public void requestToggleType() {
        if(view!=null){
            view.toggleAdviceType();
        }
    }

    public void finishWithResult() {
        // Unlike requestToggleType, this does not check view, so it must only run while the
        // activity is attached.
        SearchAdviceActivity activity = (SearchAdviceActivity) view.getContext();
        Intent intent = new Intent();
        // adviceModels is created non-null and only ever appended to, so result 1004 is always
        // set, even with an empty list.
        if (adviceModels != null) {
            intent.putExtra("adviceModelBeanList", (Serializable) adviceModels);
            activity.setResult(1004, intent);
        }
        activity.finish();
    }

    public void openCreateAdvice(AdviceDrugBean drugBean,NewHospitalBean hospitalBean,boolean isTempAdvice) {
        SearchAdviceActivity activity = (SearchAdviceActivity) view.getContext();
        Intent intent = new Intent(activity, CreateAdviceActivity.class);
        intent.putExtra("adviceDrugBean",drugBean);
        intent.putExtra("hospitalBean",hospitalBean);
        intent.putExtra("isTempAdvice", isTempAdvice);
        // Request 1001 is what handleActivityResult matches when the order comes back.
        activity.startActivityForResult(intent, 1001);
    }

    public void searchDrugs(final String searchStr, final boolean isTempAdvice) {

        // The callback has two overloads: Object for a successful reply and String for an error. A
        // success reply that is not AdviceDrugs is ignored.
        new ConsultationRemoteApi().searchOrderDrugs(searchStr, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof AdviceDrugs) {
                    AdviceDrugs drugs = (AdviceDrugs) result;
                    view.showDrugs(drugs.getOrderDrug());

                    // 保存至本地
                    Object obj = ObjectCacheUtils.loadObject("SearchAdviceHistory");
                    if(obj!=null){
                        searchHistory = (List<SearchAdviceBean>) obj;
                    }
                    SearchAdviceBean searchAdviceBean = new SearchAdviceBean(isTempAdvice,searchStr);
                    // Removes an earlier entry with the same text, whatever its order type, so the
                    // new search lands last. For example, [ab, cd] plus a search for ab becomes
                    // [cd, ab].
                    for (int i = 0; i < searchHistory.size(); i++) {
                        if(searchHistory.get(i).getSearchStr().equals(searchAdviceBean.getSearchStr())){
                            searchHistory.remove(i);
                        }
                    }
                    searchHistory.add(searchAdviceBean);
                    ObjectCacheUtils.saveObject(searchHistory,"SearchAdviceHistory");
                }
            }

            @Override
            public void onResult(String errorString) {
                view.showError(errorString);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no data, such as a cancelled screen, are dropped before the request
        // code is checked.
        if (data == null) {
            Logger.logClassMessage(SearchAdvicePresenterImpl.class, "onActivityResult ---- data == null");
            return;
        }
        if (1001 == requestCode) {

            // The confirm screen also uses request 1001, so its results arrive here too and only
            // change anything when they carry 1002.
            if (1002 == resultCode)// 确认添加医嘱的返回
            {
                AdviceModelBean adviceModelBean = (AdviceModelBean) data.getSerializableExtra("adviceModelBean");
                // 添加进医嘱列表
                if (adviceModelBean != null) {
                    // A missing bean is skipped, but the count is still refreshed below.
                    adviceModels.add(adviceModelBean);
                }
                // 更新已添加医嘱的提示数量
                if (view != null) {
                    view.updateAddCount(adviceModels.size());
                }
            }
        }
    }

    public void openConfirmAdvice(NewHospitalBean hospitalBean) {
        SearchAdviceActivity activity = (SearchAdviceActivity) view.getContext();
        Intent intent = new Intent(activity, ConfirmAdviceActivity.class);
        // The whole collected list and the hospital bean go to the confirm screen, under the same
        // request code as the create screen.
        intent.putExtra("adviceModelBeanList", (Serializable) adviceModels);
        intent.putExtra("hospitalBean",hospitalBean);
        activity.startActivityForResult(intent, 1001);
    }
}
