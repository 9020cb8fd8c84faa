/*
 * Drives the scan step of the voice input screen. startScan opens CaptureActivity for a result,
 * and handleActivityResult picks out that request code and reads the SmartInputInfoBean the
 * scanner returned. With a bean it tells the PC side to close its QR window, opens the confirm
 * screen with the same bean and finishes the current screen. A missing Intent or bean is only
 * logged. The view's context is cast to SmartInputActivity, so this presenter works only with that
 * activity.
 */
package com.elviro.annetconsultation.activity.smartinput;

import android.content.Intent;

import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.activity.smartinputconfirm.SmartInputConfirmActivity;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.util.Logger;

public class SmartInputPresenterImpl
        extends BasePresenter<SmartInputView>
        implements SmartInputPresenter {
    /**
     * 启动扫码的requestCode
     */
    private static int scanRequestCode = 100;

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (scanRequestCode == requestCode) {
            if (data == null) {
                Logger.logClassMessage(SmartInputPresenterImpl.class, "data == null");
                return;
            }

            handleScanResult(data);
        }
    }

    /**
     * 处理扫码返回结果
     */
    private void handleScanResult(Intent data) {
        SmartInputInfoBean smartInputInfoBean = (SmartInputInfoBean) data.getSerializableExtra("smartInputInfoBean");
        if (smartInputInfoBean == null) {
            Logger.logClassMessage(SmartInputPresenterImpl.class, "smartInputInfoBean == null");
            return;
        }

        ConsultationRemoteApi remoteApi = new ConsultationRemoteApi();
        //通知PC关闭弹窗
        remoteApi.sendMessageToPc(smartInputInfoBean, "ClosePCQRWindow", new ResultCallback() {
            @Override
            public void onResult(Object response) {
                Logger.logClassMessage(SmartInputPresenterImpl.class, "扫码关闭信息发送成功");
            }

            @Override
            public void onResult(String errorMessage) {
                Logger.logClassMessage(SmartInputPresenterImpl.class, "扫码关闭信息发送失败");
            }
        });

        if (view != null) {
            // Finishing after startActivity puts the confirm screen in place of this one in the
            // back stack.
            SmartInputActivity act = (SmartInputActivity) view.getContext();
            //启动录入界面
            Intent intent = new Intent(act, SmartInputConfirmActivity.class);
            intent.putExtra("smartInputInfoBean", smartInputInfoBean);
            act.startActivity(intent);
            //关闭当前界面
            act.finish();
        }
    }

    public void startScan() {
        if (view != null) {
            SmartInputActivity activity = (SmartInputActivity) view.getContext();

            Intent intent = new Intent(activity, CaptureActivity.class);
            // Must use scanRequestCode, or handleActivityResult will not recognise the reply.
            activity.startActivityForResult(intent, scanRequestCode);
        }
    }
}
