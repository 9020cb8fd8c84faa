/*
 * Shows a QR code built from the "CodeUrl" Intent extra, with the window at full brightness.
 * Tapping the code opens BigQRCodeActivity with the same value, and the close icon finishes the
 * activity. When the extra is empty, the code image is hidden and a fallback layout is shown
 * instead; tapping it opens PaySuccessActivity and closes this screen. onCreate must call
 * initViews before registerReceivers, because the latter writes to qrImage and testLayout.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elviro.annetconsultation.util.QrCodeUtil;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

public class WechatQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qrImage;
    private ImageView closeIcon;
    private View testLayout;
    /**
     * Read in registerReceivers and forwarded unchanged when the code is tapped, so it may be null
     * there if the extra was absent.
     */
    private String codeUrl;

    private void registerReceivers() {
        codeUrl = getIntent().getStringExtra("CodeUrl");
        if (!StringUtils.isEmpty(codeUrl)) {
            try {
                // If QR creation throws, the stack trace is printed and the image keeps whatever
                // the layout gives it, while the fallback layout stays hidden.
                Bitmap bitmap = QrCodeUtil.createQrCode(codeUrl, 200, 200);
                qrImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            qrImage.setVisibility(View.GONE);
            testLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setMaxBrightness() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 1F is the top of the 0 to 1 brightness range. It applies to this window only and makes
        // the code easier to scan.
        layoutParams.screenBrightness = 1F;
        getWindow().setAttributes(layoutParams);
    }

    private void initViews() {
        testLayout = findViewById(R.id.ll_test);
        qrImage = findViewById(R.id.iv_wechatqr);
        qrImage.setOnClickListener(this);

        closeIcon = findViewById(R.id.iv_nav_close_black);
        closeIcon.setOnClickListener(this);
        testLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_close_black:
                finish();
                break;
            case R.id.iv_wechatqr:
                // Passes the same codeUrl on, so the larger view shows the same value.
                Intent intentB = new Intent();
                intentB.putExtra("CodeUrl", codeUrl);
                intentB.setClass(this, BigQRCodeActivity.class);
                startActivity(intentB);
                break;
            case R.id.ll_test:
                Intent intent = new Intent();
                intent.setClass(this, PaySuccessActivity.class);
                startActivity(intent);
                // Finishes after starting the next screen, so Back from PaySuccessActivity does
                // not return to this one.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_qr_code);
        initViews();
        registerReceivers();
        setMaxBrightness();
    }
}
