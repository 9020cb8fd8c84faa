/*
 * Performs the scan-code login for the smart-note views. login sends the request on a new thread,
 * and the outcome comes back as message 120 or 121 to a Handler, which calls the attached view's
 * onLoginSuccess or onLoginFailed. saveServerInfo stores host, port and uuid through StringUtils.
 */
package com.elviro.annetconsultation.activity.smartnote;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.http.HttpFetcher;

public class SmartNotePresenter extends BasePresenter<SmartNoteView> implements SmartNoteContract {

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the presenter. This moves the view callbacks off the worker thread. The view checks skip the
     * callback when no view is attached.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 登录失败
                case 121:
                    if (view != null) {
                        view.onLoginFailed("RESULT_LOGIN_FAILED");
                    }
                    break;
                // 登录成功
                case 120:
                    if (view != null) {
                        view.onLoginSuccess("RESULT_LOGIN_SUCCESS");
                    }
                    break;
            }
        }
    };

    /**
     * 登录
     */
    public void login(final String host,final String port,final String codeStr) {

        // The fetch runs on its own thread and reports only through the handler. Any response the
        // parser does not accept as success is sent as 121.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String userId = UserSession.getUserId();
                // The current session's user id and the scanned uuid go into the query string.
                String loginUrl = "https://" + host + ":" + port + "/note/appLogin?userId=" + userId + "&uuid=" + codeStr;
                String jsonString = HttpFetcher.getInstance().fetch(loginUrl);
                if (BeanJsonParser.parseLoginSuccess(jsonString)) {
                    handler.sendEmptyMessage(120);
                } else {
                    handler.sendEmptyMessage(121);
                }
            }
        }).start();
    }

    /**
     * 保存登录信息
     */
    public void saveServerInfo(String ipAddr, String port, String uuid) {
        StringUtils.saveSmartNoteLoginInfo(ipAddr, port, uuid);
    }
}
