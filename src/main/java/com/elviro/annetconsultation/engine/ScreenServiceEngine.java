/*
 * Requests the screen-sharing service info for a given app version over HTTP and reports it
 * through a single callback. On success the callback receives a parsed ScreenServiceInfoBean, and
 * otherwise a message string, so callers must check the result's type.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;

/**
 * 同屏服务：取得同屏服务器的IP和端口
 */
public class ScreenServiceEngine {

    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static final ScreenServiceEngine instance = new ScreenServiceEngine();

    public static ScreenServiceEngine getInstance() {
        return instance;
    }

    /**
     * 结果为 ScreenServiceInfoBean
     */
    public void getScreenServiceInfo(String appVersion, final ResultCallback callback) {
        NetworkClient.getInstance().getJson("https://api.example/v3/screen/getScreenServiceInfo/" + appVersion, response -> {
            Logger.logText(response.toString());
            // Both checks must pass: code "OK" alone, or message "success" alone, still takes the
            // failure branch.
            if ("OK".equals(response.optString("code")) && "success".equals(response.optString("message"))) {
                callback.onResult(BeanJsonParser.parseBean(response.optString("data"), ScreenServiceInfoBean.class));
            } else {
                // The server's own message text is handed back in place of a bean.
                callback.onResult(response.optString("message"));
            }
        }, error -> callback.onResult(error.getMessage()));
    }
}
