/*
 * Shows one QR code full screen. onCreate reads the CodeUrl extra, renders it as a 200×200 bitmap
 * and raises the window brightness to the maximum; a tap on the image closes the screen.
 */
package com.elviro.annetconsultation.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elviro.annetconsultation.util.QrCodeUtil;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * Description: 大二维码界面
 */
public class BigQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /* 二维码 */
    private ImageView qrImageView;
    /* 二维码内容 */
    private String codeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_big_qrcode);

        // Null when the caller passed no CodeUrl; showQrCode then shows the error toast instead of
        // a code.
        codeUrl = getIntent().getStringExtra("CodeUrl");

        showQrCode();

        setMaxBrightness();
    }

    /* 屏幕亮度调到最高 */
    private void setMaxBrightness() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 1f is full brightness and changes this window only, not the system setting.
        params.screenBrightness = 1f;
        getWindow().setAttributes(params);
    }

    /* 显示 二维码*/
    private void showQrCode() {
        qrImageView = (ImageView) findViewById(R.id.iv_big_qrcode);

        if (!StringUtils.isEmpty(codeUrl)) {
            try {
                Bitmap qrCode = QrCodeUtil.createQrCode(codeUrl, 200, 200);
                qrImageView.setImageBitmap(qrCode);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.create_qr_error));
            }
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.create_qr_error));
        }

        // The listener is set even when generation failed, so the empty image still closes the
        // screen.
        qrImageView.setOnClickListener(this);
    }

    /* 点击返回取消大二维码 */
    @Override
    public void onClick(View v) {
        finish();
    }
}
