/*
 * View contract for the voice screen; the presenter reports the outcome of each send through these
 * two callbacks.
 */
package com.elviro.annetconsultation.activity.smartinputvoice;

import com.elviro.annetconsultation.mvp.MvpView;

interface SmartInputVoiceView extends MvpView {

    /**
     * 文字消息发送完毕
     */
    void onMessageSent(String message);

    /**
     * 消息发送失败
     *
     * @param errInfo 错误信息
     */
    void onSendFailed(String errInfo);

}
