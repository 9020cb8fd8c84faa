/*
 * A camera preview view that opens the camera when its surface is created, releases it when the
 * surface is destroyed, and can record video from the open camera. startPreview is the central
 * step: it closes any open camera, opens the camera chosen by cameraId and picks one size for both
 * preview and pictures. It also stores that size, turned to match the screen orientation, so
 * onMeasure can keep the view's aspect ratio. startRecording then passes the same camera and its
 * picture size to a MediaRecorder, so it needs a surface that has already started a preview.
 * stopRecording ends that recording.
 */
package com.elviro.annetconsultation.view.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elviro.annetconsultation.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 自定义视频录制
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Opened by startPreview and set back to null by releaseCamera, so it is null before the
     * surface exists and after it is destroyed.
     */
    private Camera              camera;

    private SurfaceHolder       surfaceHolder;

    private MediaRecorder       mediaRecorder;

    /**
     * Parameters as last set by startPreview; startRecording reads the video size from their
     * picture size.
     */
    private Camera.Parameters   parameters;

    /**
     * Size of the chosen preview in view terms, with width and height swapped in portrait; both
     * stay 0 until the first preview, which makes onMeasure fall back to the default measure.
     */
    private int                 previewWidth = 0, previewHeight = 0;

    private int cameraId = 1;       //此处设置默认开启的摄像头，0为后置，1为前置

    private boolean recording = false; //当前是否在录制状态

    //对外方法-------------------------------------------------------

    public CameraPreviewView(Context context) {

        this(context, null);

    }

    public CameraPreviewView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // Registering the callback is what ties the camera lifecycle to the surface lifecycle.
        surfaceHolder = getHolder();

        surfaceHolder.addCallback(this);

    }

    //切换前后置摄像头
    public void switchCamera() {

        // With no open camera, cameraId is left unchanged; startPreview closes the current camera
        // before opening the other one.
        if (camera != null) {

            if (cameraId == 0) cameraId = 1;

            else cameraId = 0;

            startPreview();

        }

    }

    //开始录制视频
    public void startRecording( String filePath) {

        // A second call while recording does nothing, so only one recorder exists at a time.
        if (recording) return;

        recording = true;

        mediaRecorder = new MediaRecorder();

        mediaRecorder.reset();

        // The camera must be unlocked before MediaRecorder can use it; the failure path below
        // locks it again.
        camera.unlock();  //解锁相机

        mediaRecorder.setCamera(camera);

        //但是这个setVideoSource需要在setOutputFormat之前调用，否则报错
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        //输出视频格式为MP4
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        //视频和音频编码
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        //设置录制大小，与拍照尺寸相同
        Camera.Size size = parameters.getPictureSize();

        mediaRecorder.setVideoSize(size.width, size.height);

        //录制视频方向
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

            // Portrait uses a hint of 270 for camera 1 and 90 for camera 0, while landscape uses
            // 0, in step with the display orientation set in startPreview.
            if (cameraId == 1) {

                mediaRecorder.setOrientationHint(270);

            } else {

                mediaRecorder.setOrientationHint(90);

            }

        } else {

            mediaRecorder.setOrientationHint(0);

        }

        // 2 * 1024 * 1024 = 2,097,152 bits per second.
        mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);

        //录制帧率
        mediaRecorder.setVideoFrameRate(15);

        //视频录制文件路径
        mediaRecorder.setOutputFile(filePath);

        try {

            // prepare must come after every setter above; on IOException the recorder is released,
            // the camera locked again and recording cleared.
            mediaRecorder.prepare();

            mediaRecorder.start();

        } catch (IOException e) {

            e.printStackTrace();

            mediaRecorder.release();

            mediaRecorder = null;

            camera.lock();

            recording = false;

        }

    }

    //停止录制当前视频
    public void stopRecording() {

        // Flag is cleared first so a later startRecording works even if stop throws; the recorder is
        // released either way, and a stop that throws (nothing recorded yet) reaches the caller.
        recording = false;

        // The recorder is null here if recording never started or if prepare failed.
        if (mediaRecorder != null) {

            try {

                mediaRecorder.stop();

            } finally {

                mediaRecorder.release();

                mediaRecorder = null;

            }

        }

    }


    //基础设置-------------------------------------

    //取第一个支持的尺寸，并按屏幕方向记录预览宽高
    private Camera.Size chooseOptimalSize (List<Camera.Size> choices) {

        // Takes the first size in the filtered list; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        Camera.Size choiceSize = choices.get(0);

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

            // In portrait the camera size is swapped, so a 1280x720 size gives previewWidth 720
            // and previewHeight 1280.
            previewWidth = choiceSize.height;

            previewHeight = choiceSize.width;

        } else {

            previewWidth = choiceSize.width;

            previewHeight = choiceSize.height;

        }

        // Requests a new layout so onMeasure runs again with the new preview ratio.
        invalidate();

        requestLayout();

        return  choiceSize;

    }


    //带方向的视频预览
    private void startPreview() {

        // Releases the current camera first, so switching keeps only one camera open at a time.
        releaseCamera();

        camera = Camera.open(cameraId);

        // If open returns null, the method stops here and leaves the camera field null.
        if (camera == null) return;

        //设置预览和屏幕绑定
        try {

            // An IOException is only logged, and setup goes on without a bound display.
            camera.setPreviewDisplay(surfaceHolder);

        } catch (IOException e) {

            e.printStackTrace();

        }

        //相机参数设置
        parameters = camera.getParameters();

        // Same size is used for preview and picture, which startRecording reads back, so it is
        // chosen among the preview sizes the camera also supports as picture sizes.
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        // Camera.Size equality compares width and height, so only sizes found in both lists
        // remain.
        sizes.retainAll(parameters.getSupportedPictureSizes());

        Camera.Size  size = chooseOptimalSize(sizes);

        parameters.setPreviewSize(size.width, size.height);

        parameters.setPictureSize(size.width, size.height);

        //设置横屏和竖屏展示时的视频预览方向
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

            //竖屏设置
            parameters.set("orientation", "portrait");

            // In portrait the preview is shown turned by 90 degrees, and captured pictures get the
            // same rotation.
            camera.setDisplayOrientation(90);

            parameters.setRotation(90);

        } else {

            //横屏设置
            parameters.set("orientation", "");

            camera.setDisplayOrientation(0);

            parameters.setRotation(0);

        }

        //设置聚焦
        List<String> modes = parameters.getSupportedFocusModes();

        // Continuous video focus is set only when the camera lists it as supported.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {

            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

            camera.cancelAutoFocus();

        }

        // All parameter changes must be applied before the preview starts.
        camera.setParameters(parameters);

        camera.startPreview();

    }

    //释放相机资源
    private void releaseCamera() {

        if (camera != null) {

            // Clears the preview callback before stopping and releasing, so no frame callback
            // arrives on a released camera.
            camera.setPreviewCallback(null);

            camera.stopPreview();

            camera.release();

            camera = null;

        }

    }


    //系统回调方法-------------------------------------------

    //监视surfaceView大小改变
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        //do nothing here

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        //打开摄像头并且关联摄像头和surfaceView
        Logger.logText("初始化相机");
        startPreview();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        //关闭摄像头
        releaseCamera();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //视频适配
        if (previewHeight == previewWidth && previewHeight == 0) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else {

            int width = getDefaultSize(0, widthMeasureSpec);

            int height = getDefaultSize(0, heightMeasureSpec);

            // Fits the preview ratio inside the given space: for a 720x1280 preview (ratio 0.5625)
            // in a 1080x2000 space (ratio 0.54), ratio1 is larger, so height becomes 1080 / 0.5625
            // = 1920 and the view measures 1080x1920.
            float ratio1 = (float) previewWidth * 1.0f / previewHeight;

            float ratio2 = (float) width * 1.0f / height;

            if (ratio1 > ratio2) height = (int) ((float) width / ratio1);

            else width = (int) ((float) height * ratio1);

            setMeasuredDimension(width, height);

        }

    }

}
