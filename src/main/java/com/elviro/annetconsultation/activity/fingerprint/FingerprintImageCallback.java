/*
 * Receives the result of one fingerprint capture. A bitmap is shown in both the capture view and
 * the preview view of the fragment, and the step buttons are enabled. An error is only logged and
 * shown as a toast.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.graphics.Bitmap;

import vendor.fingerprint.device.callback.ImageCallback;

import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;

/**
 * 指纹回调
 */
class FingerprintImageCallback implements ImageCallback {
    final FingerprintFragment fragment;

    FingerprintImageCallback(FingerprintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImage(Bitmap bitmap, String file) {
        Logger.logText("获取指纹成功");
        fragment.fingerprintImage.setImageBitmap(bitmap);
        fragment.previewFingerImage.setImageBitmap(bitmap);
        fragment.updateButtons(true);
    }

    @Override
    public void onError(int code, String message) {
        Logger.logText(message);
        ToastUtils.showShortToast(message);
    }
}
