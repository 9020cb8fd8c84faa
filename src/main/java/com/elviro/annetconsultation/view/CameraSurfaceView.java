/*
 * Shows a live camera preview on its surface by tying the camera's lifetime to the surface
 * callbacks. surfaceCreated opens the camera and binds it to the holder, surfaceChanged starts the
 * preview, and surfaceDestroyed stops and releases it. The camera field is the state they share;
 * null means no camera is held.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private SurfaceHolder surfaceHolder;
    private Camera camera;

    /**
     * Delegates to the three-argument constructor, which registers the surface callbacks; with no
     * one-argument constructor the view needs an AttributeSet, as when inflated from a layout.
     */
    public CameraSurfaceView(Context context, AttributeSet attrs) {//构造函数之一，初始化CameraSurfaceView
        this(context, attrs, 0);
    }

    private void initScreenSize(Context context) {
        //获取屏幕的分辨率
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
    }

    /**
     * Only successful focus results are logged; a failed focus is ignored.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        //设置自动对焦回调函数
        if (success) {
            Log.i("CameraSurfaceView", "onAutoFocus success="+success);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //预览画面
        Log.i("CameraSurfaceView", "surfaceChanged");
        // This relies on surfaceCreated having opened the camera; nothing is previewed if camera is
        // null.
        if (camera != null) {
            camera.startPreview();//开始预览图像
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("CameraSurfaceView", "surfaceCreated");
        // A camera that is already open is kept, so a repeated creation callback does not open it
        // again.
        if (camera==null) {
            camera = Camera.open();
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("CameraSurfaceView", "surfaceDestroyed");
        if (camera != null) {
            camera.stopPreview();//停止预览
            camera.release();//释放资源
        }
        // Clearing the field lets the next surfaceCreated open the camera again.
        camera = null;
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {//新建CameraSurfaceView ,调用了initHolder
        super(context, attrs, defStyleAttr);
        initScreenSize(context);
        initHolder();
    }

    private void initHolder() {//调用之后设置surfaceHolder及添加callBack
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
}
