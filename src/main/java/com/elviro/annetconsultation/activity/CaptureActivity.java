/*
 * Scans QR codes with the camera and routes the decoded text. onResume builds a new CameraManager.
 * Once the preview surface exists, either at once or in surfaceCreated, initCamera2 opens the
 * camera, creates the CaptureActivityHandler and maps the on-screen crop box to camera coordinates
 * in framingRect. handleDecode takes a decoded Result and picks by marker text: the authorisation
 * screen, returning text or a parsed bean with result code 1, or the generic result screen.
 * onPause quits the handler and closes the camera, so each resume starts over.
 */
package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.callback2.CompletionCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.scan.camera.CameraManager;
import com.elviro.annetconsultation.scan.capture.BeepManager;
import com.elviro.annetconsultation.scan.capture.CaptureActivityHandler;
import com.elviro.annetconsultation.scan.capture.InactivityTimer;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 二维码扫描界面
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * cameraManager is replaced on each onResume. captureHandler is null until initCamera2 runs
     * and again after onPause.
     */
    private CameraManager cameraManager;
    private CaptureActivityHandler captureHandler;
    /* 扫描 */
    private SurfaceView previewView = null;    // 相机预览界面
    private RelativeLayout captureContainer;   // 容器
    private RelativeLayout cropView;           // 裁剪区域
    private ImageView scanLine;                // 扫描线
    private ImageView backButton;

    //扫描框的矩形
    private Rect framingRect = null;

    /**
     * True while the preview surface exists. It decides whether onResume opens the camera at once
     * or waits for surfaceCreated.
     */
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    //申请相机授权
    private void requestCameraPermission() {
        // Called only from the failure paths of initCamera2. Both outcomes show the same camera
        // failure tip.
        PermissionHelper.requestPermissions(CaptureActivity.this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new CompletionCallback() {
            @Override
            public void onSuccess() {
                PermissionHelper.showPermissionTip(CaptureActivity.this, StringUtils.getStringResource(R.string.camera_fail_tip));
            }

            @Override
            public void onFailure() {
                PermissionHelper.showPermissionTip(CaptureActivity.this, StringUtils.getStringResource(R.string.camera_fail_tip));
            }
        });
    }

    private int getStatusBarHeight() {
        try {
            // Reads the status_bar_height resource id by reflection on the platform's internal
            // dimen class, then converts it to pixels. Any failure gives 0, which leaves the crop
            // top unshifted.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    private void computeFramingRect() {

        // The camera resolution's y serves as the width and x as the height, swapping the axes.
        int screenWidth = cameraManager.getCameraResolution().y;   // 相机宽
        int screenHeight = cameraManager.getCameraResolution().x;  // 相机高

        // Each crop value is scaled by camera size over container size with integer division.
        // Example: camera 1920×1080 gives 1080 wide and 1920 high. A 720×1280 container with a
        // 400×400 crop at left 160, top 300 yields x = 160*1080/720 = 240 and y = 300*1920/1280 =
        // 450, plus a 600×600 box, so framingRect is (240, 450, 840, 1050). A container width of 0
        // makes the division throw ArithmeticException.
        int[] cropViewPosition = new int[2];
        cropView.getLocationInWindow(cropViewPosition);

        int left = cropViewPosition[0];                         // 裁剪区域左边坐标
        int top = cropViewPosition[1] - getStatusBarHeight();   // 裁剪区域上边坐标
        int cropWidth = cropView.getWidth();                    // 裁剪区域宽
        int cropHeight = cropView.getHeight();                  // 裁剪区域高
        int containerWidth = captureContainer.getWidth();       // 容器宽
        int containerHeight = captureContainer.getHeight();     // 容器高

        // 转换到预览界面的宽高 screenWidth/containerWidth
        int x = left * screenWidth / containerWidth;
        int y = top * screenHeight / containerHeight;
        int width = cropWidth * screenWidth / containerWidth;
        int height = cropHeight * screenHeight / containerHeight;

        framingRect = new Rect(x, y, x + width, y + height);
    }

    private Boolean isAuthorizeCode(String sn) {
        if (StringUtils.isEmpty(sn)) {
            return false;
        } else {
            // ANNETKEY has 8 characters, so length >= index + 12 demands at least four characters
            // after it. "ANNETKEY0030" passes with nothing left for the key, while "ANNETKEY003"
            // fails.
            int annetkey = sn.trim().indexOf("ANNETKEY");
            return annetkey != -1 && sn.trim().length() >= annetkey + 12;
        }
    }

    private Boolean isNoteCode(String sn) {
        if (StringUtils.isEmpty(sn)) {
            return false;
        } else {
            // Case-sensitive search anywhere in the untrimmed text.
            int annetNote = sn.indexOf("annetNote");
            return annetNote != -1;
        }
    }

    /**
     * 判断是否为条子病历的SmartInput二维码
     */
    private boolean isSmartTextCode(String sn) {
        if (StringUtils.isEmpty(sn)) {
            return false;
        } else {
            // Only the marker's presence is checked; handleDecode later hands the whole text to
            // BeanJsonParser.
            int annetKeySmartInput = sn.indexOf("AnnetSmartInput");
            if(annetKeySmartInput != -1){
                return true;
            }
            return false;
        }
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Null until computeFramingRect first succeeds.
     */
    public Rect getFramingRect() {
        return framingRect;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public void handleDecode(Result rawResult, Bundle bundle) {
        // Reports activity to the inactivity timer and beeps before any routing.
        inactivityTimer.onActivity();
        beepManager.playBeep();

        // framingRect must already be set here. Of the four branches, only the last forwards this
        // bundle.
        bundle.putInt("width", framingRect.width());
        bundle.putInt("height", framingRect.height());
        bundle.putString("result", rawResult.getText());
        // Markers are tested in the order authorisation, note, smart input, so text with several
        // markers takes the first match.
        Logger.logText("扫码结果" + rawResult.getText());
        // 二维码授权处理逻辑
        if (isAuthorizeCode(rawResult.getText())) {
            // Example: trimmed text "xxANNETKEY0030K1" has the marker at 2. effectiveDays is then
            // "0030" (characters 10 to 13), and annetKey is "K1".
            String code = rawResult.getText().trim();
            // The four characters right after "ANNETKEY" are the validity days and the rest is the
            // key. Text with fewer than four characters after the marker is not taken as an
            // authorisation code.
            String annetKey = code.substring(code.indexOf("ANNETKEY") + 12);
            //得到授权码和授权有效时间
            String effectiveDays = code.substring(code.indexOf("ANNETKEY") + 8, code.indexOf("ANNETKEY") + 12);

            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.request_authorize));
            Logger.logText("授权码：" + annetKey);
            Logger.logText("有效时间：" + effectiveDays);

            Intent intent = new Intent();
            intent.setClass(CaptureActivity.this, PcAnnetAuthorizeActivity.class);
            intent.putExtra("EffectiveDays", effectiveDays);
            intent.putExtra("annetKey", annetKey);
            intent.putExtra("isFromScan", true);
            startActivity(intent);

            CaptureActivity.this.finish();
        } else if (isNoteCode(rawResult.getText())) { // 识别便笺二维码逻辑
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.login_smart_note_str));
            Intent intent = new Intent();
            intent.putExtra("result", rawResult.getText());

            // Result code 1 returns the raw note text under "result" to the activity that started
            // the scan.
            CaptureActivity.this.setResult(1, intent);
            CaptureActivity.this.finish();
        } else if(isSmartTextCode(rawResult.getText())) {
            // 条子病历二维码，解析为SmartInputInfoBean返回
            SmartInputInfoBean smartInputInfoBean = BeanJsonParser.parseBean(rawResult.getText(), SmartInputInfoBean.class);
            Intent intent = new Intent();
            intent.putExtra("smartInputInfoBean", smartInputInfoBean);
            setResult(1, intent);
            finish();
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.illegal_qr));
            // Unrecognised text goes to QRcodeResultActivity with the whole bundle, including the
            // crop width and height.
            startActivity(new Intent(CaptureActivity.this, QRcodeResultActivity.class).putExtras(bundle));
            CaptureActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);

        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        backButton = (ImageView) findViewById(R.id.iv_scan_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureActivity.this.finish();
            }
        });

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // The scan line slides from its parent's top to 90% of its height in 4.5 s. Repeat count
        // -1 restarts it from the top without end.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        // Ends the inactivity timer for good; onPause only pauses it.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Quitting and clearing the handler lets initCamera2 build a fresh one on the next resume.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeCamera();
        // Without a surface, the callback added in onResume is removed, so the next onResume does
        // not register it a second time.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = previewView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore surfaceCreated() won't be called, so init the camera
            // here.
            SurfaceHolder surfaceHolder = previewView.getHolder();
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            SurfaceHolder surfaceHolder = previewView.getHolder();
            surfaceHolder.addCallback(this);
        }

        inactivityTimer.onResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged. initCamera2 then throws IllegalStateException before its
        // try block, so nothing catches it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first surfaceCreated after a surfaceDestroyed opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Reset here so that the next onResume waits for surfaceCreated instead of using a surface
        // that is gone.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late surface callback returns early, with no new handler or framing rect.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openCamera(surfaceHolder);
            // The handler is built after the camera opens. The number 768 is passed to its
            // constructor unchanged.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager, 768);
            }

            // Measured after the camera opens, because the mapping needs the camera resolution.
            computeFramingRect();

        } catch (IOException ioe) {
            // Either failure, including a division by zero in computeFramingRect, leads to the
            // permission request and tip rather than a crash.
            Log.w(TAG, ioe);
            requestCameraPermission();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            requestCameraPermission();
        }
    }
}
