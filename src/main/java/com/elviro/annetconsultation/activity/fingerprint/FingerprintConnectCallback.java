/*
 * Reacts to the outcome of connecting to the fingerprint device. On failure it shows a toast with
 * the error message, logs it and closes the owning dialog. On success it asks the fragment to
 * start a fingerprint capture.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import vendor.fingerprint.device.callback.ConnectCallback;

import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;

/**
 * 连接指纹仪回调
 */
class FingerprintConnectCallback implements ConnectCallback {
    final FingerprintFragment fragment;

    FingerprintConnectCallback(FingerprintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        ToastUtils.showShortToast("连接指纹设备失败" + errMsg);
        Logger.logText(errMsg);
        fragment.dismiss();
    }

    @Override
    public void onSuccess() {
        Logger.logText("连接设备成功");
        ToastUtils.showShortToast("连接指纹设备成功");
        fragment.captureFingerprint();
    }
}
