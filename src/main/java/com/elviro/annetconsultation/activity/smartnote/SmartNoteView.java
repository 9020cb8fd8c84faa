/*
 * Callbacks the presenter uses to hand a scan-code login result back to the smart-note screens.
 */
package com.elviro.annetconsultation.activity.smartnote;

import com.elviro.annetconsultation.mvp.MvpView;

interface SmartNoteView extends MvpView {
    /**
     * 扫码登录成功回调
     */
    void onLoginSuccess(String msg);

    /**
     * 扫码登录失败回调
     */
    void onLoginFailed(String msg);
}
