/*
 * Reads the bundled asset "consult.json" on the calling thread, parses it into a list of
 * ConsultBean and hands the list to the attached view. Any exception while reading or parsing is
 * logged, and its message is passed to showError.
 */
package com.elviro.annetconsultation.activity.consultlist;

import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;

import java.util.List;

public class ConsultListPresenterImpl extends BasePresenter<ConsultListView> implements ConsultListPresenter {

    public void loadConsults() {
        try {
            String json = StringUtils.readAssetText("consult.json");
            List<ConsultBean> consults = BeanJsonParser.parseBeanList(json, ConsultBean.class);
            // When no view is attached, the result is dropped without error.
            if (view != null) {
                view.showConsults(consults);
            }
        } catch (Exception e) {
            Logger.logException(e);
            if (view != null) {
                view.showError(e.getMessage());
            }
        }
    }
}
