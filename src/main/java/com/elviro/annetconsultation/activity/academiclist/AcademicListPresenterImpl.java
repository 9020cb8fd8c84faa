/*
 * Loads the session user's academic list and passes it to the view sorted by creation time, or
 * passes an error message.
 */
package com.elviro.annetconsultation.activity.academiclist;

import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.AcademicService;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.List;

public class AcademicListPresenterImpl extends BasePresenter<AcademicListView> implements AcademicListPresenter {

    public void loadAcademicList() {
        // Each callback first checks the view, so results that arrive with no view attached are
        // dropped.
        AcademicService.getInstance().getAcademicList(UserSession.getUserId(), 1, 100, new ResultCallback() {

            @Override
            public void onResult(Object value) {
                if (view == null){
                    return;
                }
                // Only a List result is handled. A non-empty list is sorted before display, an
                // empty one becomes the "data is empty" error, and any other object type is
                // ignored.
                if (value instanceof List){
                    List<AcademicBean> educationList = (List<AcademicBean>)value;
                    if (educationList.size() > 0) {
                        AcademicListView academicListView = view;
                        StringUtils.sortAcademicsByCreateTime(educationList);
                        academicListView.showAcademicList(educationList);
                    } else {
                        view.showError("获取数据为空！");
                    }
                }
            }

            @Override
            public void onResult(String value) {
                if (view == null){
                    return;
                }
                // A String result is treated as an error text and shown as is.
                view.showError(value);
            }
        });
    }
}
