/*
 * Fetches the image list JSON for the grid and turns every outcome into one view call: a
 * LisImageBean on success, null otherwise. An empty URL returns at once without a request.
 * Otherwise NetworkClient delivers either a response or an error to the two lambdas. Every view
 * access checks for null, so a callback that arrives with no view attached is dropped.
 */
package com.elviro.annetconsultation.activity.showimage;

import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;

public class ShowImageListPresenter extends BasePresenter<ShowImageListView> implements ShowImageListPresenterApi {


    public void loadImages(String url) {
        if (StringUtils.isEmpty(url)) {
            if (view != null) {
                view.showImages(null);
            }
            return;
        }
        NetworkClient.getInstance().getJson(url, response -> {
            Logger.logText(response.toString());
            ResponseMessage<LisImageBean> rm = BeanJsonParser.parseResponseMessage(response, new ImageListTypeToken().getType());
            // Success needs the code to equal OK and the message to equal success exactly, and the
            // data must be a LisImageBean. Anything else falls through to the null result below.
            if (rm.getCode().equals("OK") && rm.getMessage().equals("success")) {
                Object data = rm.getData();
                if (data instanceof LisImageBean) {
                    if (view != null) {
                        LisImageBean bean = (LisImageBean) data;
                        view.showImages(bean);
                        return;
                    }
                }
            }
            if (view != null) {
                view.showImages(null);
                return;
            }
        }, error -> {
            // Errors are logged and then reported to the view as a null result, the same as a
            // failed response.
            Logger.logText(error.toString());
            if (view != null) {
                view.showImages(null);
                return;
            }
        });
    }
}
