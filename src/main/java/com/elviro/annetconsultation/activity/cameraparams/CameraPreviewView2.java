/*
 * Shows the live preview of the Camera that CameraActivity passes in. The surface callbacks drive
 * the camera. Once the surface exists, the camera is bound to it and preview starts. On each size
 * or format change, preview is stopped and restarted on the same holder. Releasing the camera is
 * left to CameraActivity, so surfaceDestroyed does nothing.
 */
package com.elviro.annetconsultation.activity.cameraparams;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elviro.annetconsultation.util.Logger;

import java.io.IOException;

public class CameraPreviewView2 extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;

    public CameraPreviewView2(Context context, Camera camera, int cameraId) {
        super(context);
        this.camera = camera;
        this.holder = getHolder();
        this.holder.addCallback(this);
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Without a surface there is nothing to bind, so the restart is skipped.
        if (this.holder.getSurface() == null) {
            return;
        }
        try {
            // stopPreview has its own try block, so an exception there does not prevent the rebind
            // and restart below.
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
