/*
 * Fetches an image list for an endpoint and passes the parsed bean to the one registered listener.
 * Every path ends with either the bean or null: an empty endpoint, a non-success response, data of
 * another type, or a network error all report null. The listener is checked at callback time, so
 * clearing it drops pending results.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

public class GaoPaiYiPresenter implements GaoPaiYiContract {

    private LisImageListener listener;

    public void setListener(LisImageListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * An empty endpoint reports null synchronously, before any request is made.
     */
    public void loadImages(String param) {
        if (StringUtils.isEmpty(param)) {
            if (listener != null) {
                listener.onImageListLoaded(null);
            }
            return;
        }
        NetworkClient.getInstance().getJson(param, response -> {
            Logger.logText(response.toString());
            // The type token carries the full generic type so the parser can build a
            // ResponseMessage holding a LisImageBean.
            ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(response, new LisImageResponseType(this).getType());
            // Success needs both code "OK" and message "success"; anything else falls through to
            // the null report below.
            if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
                Object obj = responseMessage.getData();
                if (obj instanceof LisImageBean) {
                    LisImageBean image = (LisImageBean) obj;
                    if (listener != null) {
                        listener.onImageListLoaded(image);
                        return;
                    }
                }
            }
            if (listener != null) listener.onImageListLoaded(null);
        }, error -> {
            Logger.logText(error.toString());
            if (listener != null) listener.onImageListLoaded(null);
        });
    }
}
