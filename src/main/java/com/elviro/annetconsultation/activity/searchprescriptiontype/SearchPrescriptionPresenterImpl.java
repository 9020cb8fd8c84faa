/*
 * Runs the two prescription searches through XmlRequests, parses the XML result and hands the list
 * to the attached SearchPrescriptionView.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

/**
 * 添加处方页面 Presenter
 */

public class SearchPrescriptionPresenterImpl extends BasePresenter<SearchPrescriptionView> implements SearchPrescriptionPresenter {


    /**
     * Queries drug stock by keyword, category code and department. Results reach showDrugResults
     * only while a view is attached; otherwise a toast is shown. A failed request shows a
     * load-failure toast.
     */
    public void loadDrugs(String keyword,String code,String deptNo) {
        XmlRequests.getDrugStockInfo(keyword, code, deptNo, (successful, result) -> {
            if (successful) {
                List<DrugState> items = XmlBeanParser.parseDrugStates(result);
                // The view is read once into a local, so the null check and the call use the same
                // reference.
                MvpView view = this.view;
                if(view!=null){
                    ((SearchPrescriptionView) view).showDrugResults(items);
                }else {
                    ToastUtils.showShortToast("药品为空");
                }
            } else {
                ToastUtils.showShortToast("加载药品失败");
            }
        });
    }

    /**
     * Same flow for non-drug items, queried by category code and keyword and delivered to
     * showNonDrugResults.
     */
    public void loadNonDrugs( String keyword,String code) {
        XmlRequests.queryWithFilterReversed(code,  keyword, (successful, result) -> {
            if (successful) {
                List<NonDrugInfo> items = XmlBeanParser.parseNonDrugInfos(result);
                MvpView view = this.view;
                if(view!=null){
                    ((SearchPrescriptionView) view).showNonDrugResults(items);
                }else {
                    ToastUtils.showShortToast("药品为空");
                }
            } else {
                ToastUtils.showShortToast("加载药品失败");
            }
        });
    }
}
