/*
 * Runs the scan loop between the main thread and a decode thread. The constructor starts the
 * preview and asks for one frame, onPreviewFrame posts each frame to the decode thread, and decode
 * rotates it to portrait, crops it to the activity's framing rect and runs zxing. The outcome
 * comes back as a message to this main-thread handler. A failure asks for the next one-shot frame,
 * so at most one frame is decoded at a time, while a success stops the loop and hands the result
 * to the activity. quit stops the preview and the decode thread and drops pending results.
 */
package com.elviro.annetconsultation.scan.capture;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.scan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * 扫码流程：取一帧预览数据，在解码线程里用 zxing 识别扫描框内的图像；
 * 识别成功交给 CaptureActivity.handleDecode，失败则再取下一帧。
 * decodeMode：0x100 条形码，0x200 二维码，0x300 两者。
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

    /**
     * Bit flags tested against decodeMode; 0x300 has both bits set, so both format groups are
     * added.
     */
    private static final int BARCODE_MODE = 0x100;
    private static final int QRCODE_MODE = 0x200;
    private static final int DECODE_SUCCEEDED = 1;
    private static final int DECODE_FAILED = 2;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Once false, handleMessage ignores every message; it is set after the first success or by
     * quit.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        // With neither flag set, the set stays empty and is still passed as the POSSIBLE_FORMATS
        // hint.
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        multiFormatReader.setHints(hints);
        decodeThread.start();
        // Decode work is posted to this handler, so it runs on the decode thread's looper and
        // stays off the main thread.
        decodeHandler = new Handler(decodeThread.getLooper());
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The resolution is read when the frame arrives and is carried into the posted task
        // together with the data.
        final Point resolution = cameraManager.getCameraResolution();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, resolution.x, resolution.y);
            }
        });
    }

    /**
     * 预览帧是横屏的，先转成竖屏再按扫描框裁剪（扫描框是竖屏坐标）。
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width*height bytes of the NV21 frame, the luminance plane, are copied,
        // rotated 90 degrees clockwise: source pixel (x, y) lands at row x, column height-1-y. For
        // width 4 and height 2, pixel (3, 1) goes to index 3*2+2-1-1 = 6, which is row 3, column 0
        // of the 2-wide result.
        byte[] rotatedData = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;
        Rect rect = new Rect(0, 0, rotatedWidth, rotatedHeight);
        Rect framingRect = activity.getFramingRect();
        // intersect shrinks rect to its overlap with the framing rect; when the two do not
        // overlap, the whole rotated frame is decoded.
        if (framingRect != null && !rect.intersect(framingRect)) {
            rect.set(0, 0, rotatedWidth, rotatedHeight);
        }
        Result rawResult = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, rotatedWidth, rotatedHeight,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // 这一帧没有识别出来
        } finally {
            // Reset after every frame, whether a code was found or not, so state from this frame
            // is not carried into the next decodeWithState call.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message message = Message.obtain(this, DECODE_SUCCEEDED, rawResult);
            // The success message carries an empty Bundle, which is passed on to handleDecode.
            message.setData(new Bundle());
            message.sendToTarget();
        } else {
            Message.obtain(this, DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                running = false;
                activity.handleDecode((Result) message.obj, message.getData());
                break;
            case DECODE_FAILED:
                // With a one-shot callback, each failed frame requests exactly one more, so frames
                // never arrive faster than they are decoded.
                cameraManager.requestPreviewFrame(this);
                break;
            default:
                break;
        }
    }

    public void quit() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results posted before the decode thread stopped are removed, and running is already
        // false, so handleDecode is not called after quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
