/*
 * Runs a three-step bottom dialog that reads a fingerprint from an external reader, then takes a
 * finger-drawn signature, then shows both for a final check. Creating the view schedules a device
 * connect after 500 ms. The connect callback calls captureFingerprint, and the image callback
 * fills both fingerprint views and enables the buttons. The step field is shared by
 * updateStepView, updateButtons and the two button handlers, which either advance the step or redo
 * the current one. Dismissing removes a connect that is still pending and closes the device.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vendor.fingerprint.device.FingerprintDevice;
import vendor.fingerprint.device.impl.FingerprintDeviceImpl;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 指纹采集界面
 */
public class FingerprintFragment extends BaseFullScreenDialogFragment {
    private View rootView;
    private ImageButton closeButton;
    private LinearLayout previewLayout;
    private TextView tipText;
    /**
     * Package-private so FingerprintImageCallback can put the captured bitmap here;
     * previewFingerImage below is package-private for the same reason.
     */
    ImageView fingerprintImage;
    private ImageView signatureImage;
    private Button negativeButton, positiveButton;
    private SignatureDrawer signatureView;
    /**
     * A new device object is created on every onCreateView and closed in onDismiss.
     */
    private FingerprintDevice fingerprintDevice;
    /**
     * Kept in a field so onDismiss can remove it if the dialog closes before the 500 ms delay runs
     * out.
     */
    private Runnable connectTask;
    ImageView previewFingerImage;
    private ImageView previewSignatureImage;
    /**
     * 0 is the fingerprint step, 1 the signature step and 2 the preview; any other value falls
     * into the switch defaults and behaves like 0.
     */
    private int step = 0;

    /**
     * 采集指纹
     */
    final void captureFingerprint() {
        //清空指纹图片，延迟后再采集
        rootView.postDelayed(() -> {
            // Both views are emptied first so neither keeps the previous print while the new
            // capture runs.
            fingerprintImage.setImageBitmap(null);
            previewFingerImage.setImageBitmap(null);
            String picPath = StoragePaths.imageDir + "tem_fingerprint.png";
            // The callback shows the bitmap and enables the buttons; on error it only shows a
            // toast, so the buttons keep their current state.
            fingerprintDevice.captureImage(picPath, new FingerprintImageCallback(this));
        }, 100);
    }

    /**
     * Sets the tip text and shows exactly one of the fingerprint view, the signature pad or the
     * preview layout for the current step.
     */
    private void updateStepView() {
        switch (step) {
            case 1: {//确认指纹和签名截图无误
                tipText.setText("2/3请在下方区域用手指签名");
                fingerprintImage.setVisibility(View.GONE);
                signatureImage.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {//签名完成，并确定指纹无误
                tipText.setText("3/3确定指纹和签名无误");
                fingerprintImage.setVisibility(View.GONE);
                signatureImage.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                break;
            }
            default: {//按指纹
                tipText.setText("1/3请在设备下方按下手指");
                fingerprintImage.setVisibility(View.VISIBLE);
                signatureImage.setVisibility(View.GONE);
                previewLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        closeButton = view.findViewById(R.id.iv_black);
        tipText = view.findViewById(R.id.tv_guide_tip);
        fingerprintImage = view.findViewById(R.id.iv_fingerprint);
        signatureImage = view.findViewById(R.id.iv_signature);
        signatureView = new SignatureDrawer(signatureImage);
        // The first drawn segment of a signature enables the buttons in step 1; clearing the pad
        // resets this so the next segment fires it again.
        signatureView.setOnStartListener(() -> updateButtons(true));
        signatureImage.setOnTouchListener(signatureView);
        previewFingerImage = view.findViewById(R.id.iv_preview_finger);
        previewSignatureImage = view.findViewById(R.id.iv_preview_signature);
        previewLayout = view.findViewById(R.id.ll_preview);
        negativeButton = view.findViewById(R.id.btn_negative);
        positiveButton = view.findViewById(R.id.btn_positive);
        // Starts at step 0 with both buttons disabled until a fingerprint image arrives.
        updateStepView();
        updateButtons(false);

        //点叉关闭
        closeButton.setOnClickListener(v -> dismiss());
        //重做
        negativeButton.setOnClickListener(v -> {
            // Redo action for the current step: step 1 clears only the signature, step 2 restarts
            // from a new fingerprint, and step 0 captures again without changing the step.
            switch (step) {
                case 1: {//重新签名
                    signatureView.clear();
                    updateButtons(false);
                    break;
                }
                case 2: {//重置指纹和签名
                    captureFingerprint();
                    // captureFingerprint only posts its work, so step is reset before the capture
                    // runs. The signature bitmap is cleared as well.
                    step = 0;
                    signatureView.clear();
                    updateStepView();
                    updateButtons(false);
                    break;
                }
                default: {//重新按指纹
                    captureFingerprint();
                    updateButtons(false);
                }
            }
        });
        //确定按钮下一步
        positiveButton.setOnClickListener(v -> {
            // Moves 0 to 1 or 1 to 2; from step 2 the step does not change. Example: at step 1 one
            // click sets step to 2, and the check below then copies the signature into the preview
            // in the same click.
            if (step == 0 || step == 1) {
                step++;
                updateStepView();
                updateButtons(false);
            }
            if (step == 2) {
                // This is the pad's own bitmap field, which is null if no stroke was ever started.
                Bitmap bitmap = signatureView.getBitmap();
                previewSignatureImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * 更新底部按钮状态
     *
     * @param enable 是否可以确定
     */
    final void updateButtons(boolean enable) {
        // enable only matters in steps 0 and 1, where disabled buttons get grey text on orange. In
        // step 2 both buttons are always enabled.
        switch (step) {
            case 1: {//确认签名
                negativeButton.setText("重新签名");
                positiveButton.setText("确定签名");
                negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.white : R.color.common_font_dark_gray));
                positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.white : R.color.common_font_dark_gray));
                negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.dark : R.color.orange));
                positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.blue : R.color.orange));
                negativeButton.setEnabled(enable);
                positiveButton.setEnabled(enable);
                break;
            }
            case 2: {//总确认
                negativeButton.setText("重置指纹和签名");
                positiveButton.setText("确定指纹");
                negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
                positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
                negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.dark));
                positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.blue));
                negativeButton.setEnabled(true);
                positiveButton.setEnabled(true);
                break;
            }
            default: {//按指纹
                negativeButton.setText("重新指纹");
                positiveButton.setText("确定指纹");
                negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.white : R.color.common_font_dark_gray));
                positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.white : R.color.common_font_dark_gray));
                negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.dark : R.color.orange));
                positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.blue : R.color.orange));
                negativeButton.setEnabled(enable);
                positiveButton.setEnabled(enable);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window takes the full width and the
        // height of its content, and sits at the bottom of the screen.
        getDialog().getWindow().setLayout(-1, -2);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // Back presses and outside touches do not close the dialog, so it closes through the close
        // button or a failed connect.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //只加载一次视图
        if (rootView == null) {
            // The inflated view is reused when onCreateView runs again, but the device and the
            // connect task below are recreated each time.
            rootView = inflater.inflate(R.layout.fragment_fingerprint, container, false);
            initViews(rootView);
        }
        fingerprintDevice = new FingerprintDeviceImpl(getActivity());
        connectTask = () -> {
            Logger.logText("开始连接指纹设备");
            fingerprintDevice.connect(new FingerprintConnectCallback(this));
        };
        // The connect runs 500 ms after the view is created, on the view's message queue.
        rootView.postDelayed(connectTask, 500);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The pending connect is removed first so it cannot reopen a device that is being closed
        // here.
        if (rootView != null) rootView.removeCallbacks(connectTask);
        if (fingerprintDevice != null) fingerprintDevice.close();
        super.onDismiss(dialog);
    }
}
