/*
 * Sends one text message for the smart input session through ConsultationRemoteApi and reports
 * success or failure back to the voice screen.
 */
package com.elviro.annetconsultation.activity.smartinputvoice;

import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

public class SmartInputVoicePresenter extends BasePresenter<SmartInputVoiceView>
        implements SmartInputVoicePresenterContract {

    public void sendMessage(SmartInputInfoBean smartInputInfoBean, String message) {
        // A null bean or empty text is dropped with a log line and no callback, so the view is
        // told nothing.
        if (smartInputInfoBean == null) {
            Logger.logClassMessage(SmartInputVoicePresenter.class, "smartInputInfoBean == null");
            return;
        }
        if (StringUtils.isEmpty(message)) {
            Logger.logClassMessage(SmartInputVoicePresenter.class, "StringUtil.StringisEmpty(message))");
            return;
        }
        ConsultationRemoteApi remoteApi = new ConsultationRemoteApi();
        remoteApi.sendMessageToPc(smartInputInfoBean, message, new ResultCallback() {
            // view is checked when the callback runs, not when the request is made. Success
            // passes back the original text so the view can add it to the list.
            @Override
            public void onResult(Object result) {
                if (view != null) {
                    view.onMessageSent(message);
                }
            }

            @Override
            public void onResult(String errInfo) {
                if (view != null) {
                    view.onSendFailed(errInfo);
                }
            }
        });
    }

}
