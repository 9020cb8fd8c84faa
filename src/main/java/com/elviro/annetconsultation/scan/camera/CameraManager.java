/*
 * Wraps one android.hardware.Camera for scanning. openCamera opens the default camera onto a
 * SurfaceHolder and records its preview size, startPreview and stopPreview switch the preview, and
 * requestPreviewFrame hands the next single frame to a callback. Every method that touches camera
 * is synchronized on the instance. The previewing flag lets start and stop be called repeatedly
 * and limits frame requests to a running preview, and closeCamera releases the camera and resets
 * that flag.
 */
package com.elviro.annetconsultation.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开后置相机，预览到 SurfaceHolder，并按需交出一帧预览数据。
 * 相机分辨率按相机的横屏方向给出（x 为宽，y 为高）。
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    /**
     * Preview size in the camera's own landscape orientation, set by openCamera; null until then.
     */
    private Point cameraResolution;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openCamera(SurfaceHolder holder) throws IOException {
        Camera theCamera = Camera.open();
        // Camera.open returns null when the device has no back-facing camera.
        if (theCamera == null) {
            throw new IOException("Camera.open() failed to return object from driver");
        }
        // Stored before setPreviewDisplay, so if that call throws, closeCamera can still release
        // the camera that was opened.
        camera = theCamera;
        theCamera.setPreviewDisplay(holder);
        // 竖屏扫码，预览旋转 90 度
        theCamera.setDisplayOrientation(90);
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
    }

    public synchronized void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览数据交给 callback（NV21，宽高为 getCameraResolution）。
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        // When the preview is not running the request is dropped silently and the callback never
        // fires.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }
}
