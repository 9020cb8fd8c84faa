/*
 * Runs a full-screen camera with an optional reference overlay and hands each captured photo to
 * the preview screen. On each resume it checks for a camera and opens the camera cameraId into a
 * CameraPreviewView2 inside the preview frame. It then sets the display orientation, chooses
 * preview and picture sizes, and loads photo templates. onPause releases the camera so the next
 * resume starts over. The capture button runs autofocus, and a picture is taken only when focus
 * succeeds; it is saved as a timestamped JPEG, tagged with EXIF rotate-90 (rotate-270 from a
 * front camera) and passed as "picturePath" to CameraModePreviewActivity. The reference popup
 * lists templates and their submodules, and choosing a submodule loads its image over the preview.
 */
package com.elviro.annetconsultation.activity.cameraparams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.bean.WrapCameraSize;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.PhotoEngine;
import com.elviro.annetconsultation.adapter.PhotoTemplateAdapter;
import com.elviro.annetconsultation.adapter.SubmoduleAdapter;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.ClickListener;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private CameraPreviewView2 previewView;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    /**
     * Holds 0 or 1. switchCamera toggles between these two ids based on which way the current
     * camera faces.
     */
    private int cameraId = 0;
    private FrameLayout previewContainer;

    private RelativeLayout cameraRootLayout;
    private ImageView captureButton;
    private TextView referenceButton;
    private ImageView switchButton;
    private FrameLayout previewFrame;
    private ImageView switchButtonCopy;
    private ImageView closeButton;
    private RelativeLayout rootLayout;
    private CustomPopupWindow popupWindow;
    private ImageView referenceImage;
    private LinearLayout imageModeLayout;
    private PhotoTemplateAdapter limbsAdapter;
    private SubmoduleAdapter regionAdapter;
    /**
     * Starting values in a 3:4 ratio. initViews replaces them with the display width and the
     * derived height, which setupPreviewSize then uses as its target.
     */
    private int screenWidth = 3;
    private int screenHeight = 4;

    /**
     * Dismisses only a popup that exists and is showing, so it can be called before any popup has
     * been built.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private ArrayList<PhotoTemplateBean> templates = new ArrayList<>();
    private ArrayList<PhotoTemplateBean.Submodule> submodules = new ArrayList<>();

    /**
     * Replaces templates with the list delivered to the callback. On error nothing happens and the
     * previous list stays. The adapters keep the list they were created with, so onItemClick
     * passes the current lists to them.
     */
    private void loadTemplates() {
        PhotoEngine.getInstance().getPhotoTemplates(new ResultCallback() {
            @Override
            public void onResult(Object t) {
                templates = (ArrayList<PhotoTemplateBean>) t;
            }

            @Override
            public void onResult(String errorMessage) {
            }
        });
    }

    /**
     * Returns early while a popup is showing, so repeated taps do not stack windows. A new window
     * is built on every call, but the two adapters are created only on the first call.
     */
    private void showReferencePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        if (templates.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(CameraActivity.this).inflate(R.layout.select_regions_popup_window, null);
        ImageView btnPopupWindowLeftClose = view.findViewById(R.id.btn_nav_close_black);
        TextView no_reference = view.findViewById(R.id.tv_nav_no_references);
        btnPopupWindowLeftClose.setOnClickListener(clickListener);
        no_reference.setOnClickListener(clickListener);

        ListView limbs = view.findViewById(R.id.lv_select_limbs);
        ListView limbsRegion = view.findViewById(R.id.lv_select_limbs_region);
        limbs.setOnItemClickListener(this);
        limbsRegion.setOnItemClickListener(this);

        if (limbsAdapter == null) {
            limbsAdapter = new PhotoTemplateAdapter(CameraActivity.this, templates, R.layout.item_limbs);
        }
        limbs.setAdapter(limbsAdapter);

        if (regionAdapter == null) {
            // Needs at least one loaded template, because the region list starts with the
            // submodules of the first template.
            submodules = templates.get(0).getSubmodule();
            regionAdapter = new SubmoduleAdapter(CameraActivity.this, submodules, R.layout.item_limbs_region);
        }
        limbsRegion.setAdapter(regionAdapter);

        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(this);
        builder.setContentView(view);
        builder.setSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        popupWindow = builder.build();
        // Avoids attaching a window to an activity that is already finishing.
        if (!isFinishing()) {
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.mViewRoot);
        captureButton = (ImageView) findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this.clickListener);
        switchButton = (ImageView) findViewById(R.id.btn_switch_camera);
        switchButton.setOnClickListener(this.clickListener);
        referenceButton = (TextView) findViewById(R.id.tv_mode_reference);
        referenceButton.setOnClickListener(this.clickListener);

        previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
        previewFrame.setOnClickListener(this.clickListener);
        switchButtonCopy = (ImageView) findViewById(R.id.btn_switch_camera);
        switchButtonCopy.setOnClickListener(this.clickListener);
        referenceImage = (ImageView) findViewById(R.id.im_hand);
        referenceImage.setOnClickListener(this.clickListener);
        closeButton = findViewById(R.id.iv_close_circle_black);
        closeButton.setOnClickListener(this.clickListener);
        cameraRootLayout = findViewById(R.id.rl_camera_view);
        cameraRootLayout.setOnClickListener(this.clickListener);
        imageModeLayout = findViewById(R.id.ll_image_mode);
        // Sizes both the preview frame and the image-mode layout to the full display width and a
        // height of width / 0.75, so the reference overlay covers exactly the preview area. A
        // 1080-pixel-wide display gives a height of 1440.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewFrame.getLayoutParams();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // preview area keeps a 3:4 (width:height) ratio
        int screenHeight = (int) (screenWidth / 0.75);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;
        previewFrame.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageModeLayout.getLayoutParams();
        layoutParams2.height = screenHeight;
        layoutParams2.width = screenWidth;
        imageModeLayout.setLayoutParams(layoutParams2);
    }

    // Picks an exact match of the preview area size, otherwise the closest size that is not smaller.
    private void setupPreviewSize() {
        // With no open camera, the parameters are left untouched.
        if (camera == null) {
            return;
        }
        // The target is crossed over: a supported size matches exactly when its width equals
        // screenWidth and its height equals screenHeight, for example 1080 x 1440 on a 1080-wide
        // display.
        int width = screenHeight;
        int height = screenWidth;
        cameraParameters = camera.getParameters();
        List<Camera.Size> pictureSizeList = cameraParameters.getSupportedPictureSizes();
        Map<String, List<Camera.Size>> sizesMap = new HashMap<>();
        // Each entry holds the sizes the camera supports for it, since setParameters refuses a
        // preview size that is not a supported one; the key decides whether the result goes to
        // setPreviewSize or setPictureSize. HashMap gives no fixed order, and each entry is
        // removed once it has been handled.
        sizesMap.put("typePreview", cameraParameters.getSupportedPreviewSizes());
        sizesMap.put("typePicture", pictureSizeList);
        Iterator<Map.Entry<String, List<Camera.Size>>> iterator = sizesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Camera.Size>> entry = iterator.next();
            List<Camera.Size> sizes = entry.getValue();
            if (sizes == null || sizes.isEmpty()) {
                continue;
            }

            List<WrapCameraSize> wrapCameraSizes = new ArrayList<>(sizes.size());
            for (Camera.Size size : sizes) {
                WrapCameraSize wrapCameraSize = new WrapCameraSize();
                wrapCameraSize.setWidth(size.width);
                wrapCameraSize.setHeight(size.height);
                // The value passed to setD is the summed distance from the target. For a 1080 x
                // 1440 target, a 1920 x 1080 size gives 840 + 360 = 1200.
                wrapCameraSize.setD(Math.abs(size.width - height) + Math.abs(size.height - width));

                // An exact match is applied at once and ends the scan, so sizes after it are never
                // added to wrapCameraSizes.
                if ((size.width == height && size.height == width)) {
                    if ("typePreview".equals(entry.getKey())) {
                        cameraParameters.setPreviewSize(size.width, size.height);
                    } else if ("typePicture".equals(entry.getKey())) {
                        cameraParameters.setPictureSize(size.width, size.height);
                    }
                    Log.d("CameraActivity", "best size: width=" + size.width + ";height=" + size.height);
                    break;
                } else {
                    wrapCameraSizes.add(wrapCameraSize);
                }
            }
            Log.d("CameraActivity", "wrapCameraSizes.size()=" + wrapCameraSizes.size());

            // Reads back whichever size is now set, either one just chosen by an exact match or
            // the camera's current one.
            Camera.Size bestSize = null;
            if ("typePreview".equals(entry.getKey())) {
                bestSize = cameraParameters.getPreviewSize();
            } else if ("typePicture".equals(entry.getKey())) {
                bestSize = cameraParameters.getPictureSize();
            }
            // The fallback runs only when the current size differs from the target in both width
            // and height.
            if (bestSize != null && bestSize.width != height && bestSize.height != width) {
                // Starts from the smallest element by WrapCameraSize's own ordering. While the
                // candidate is narrower or shorter than the target, it is removed and the smallest
                // remaining element is tried next. If the list runs empty, the last removed
                // candidate is the one applied.
                WrapCameraSize minBestSize = Collections.min(wrapCameraSizes);
                while (minBestSize.getWidth() < height || minBestSize.getHeight() < width) {
                    wrapCameraSizes.remove(minBestSize);
                    if (0 == wrapCameraSizes.size()) {
                        break;
                    }
                    minBestSize = Collections.min(wrapCameraSizes);
                }
                Log.d("CameraActivity", "best min size: width=" + minBestSize.getWidth() + ";height=" + minBestSize.getHeight());
                if ("typePreview".equals(entry.getKey())) {
                    cameraParameters.setPreviewSize(minBestSize.getWidth(), minBestSize.getHeight());
                } else if ("typePicture".equals(entry.getKey())) {
                    cameraParameters.setPictureSize(minBestSize.getWidth(), minBestSize.getHeight());
                }
            }
            iterator.remove();
        }
        camera.stopPreview();
        camera.setParameters(cameraParameters);
        camera.startPreview();
    }

    /**
     * Returns null instead of throwing when Camera.open fails for cameraId.
     */
    public Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }


    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The file goes into the public Pictures folder, named with the current time as
            // yyyyMMddHHmmss plus .jpg.
            String mImageFullPath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
                    + File.separator + DateFormat.format("yyyyMMddHHmmss", new Date()).toString() + ".jpg";
            int mCameraId = cameraId;
            try {
                File imgFile = new File(mImageFullPath);
                FileOutputStream fos = new FileOutputStream(imgFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
                // The camera is released as soon as the JPEG bytes are written, before the EXIF
                // update and before this screen finishes.
                releaseCamera();
                writeOrientation(mImageFullPath, mCameraId);
                Intent intent = new Intent();
                intent.putExtra("picturePath", mImageFullPath);
                intent.setClass(CameraActivity.this, CameraModePreviewActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                Logger.logText(e.getMessage());
                ToastUtils.showShortToast("相机系统暂不支持此应用");
            }
        }
    };

    /**
     * Overwrites the EXIF orientation of the saved file with ROTATE_270 for a picture of a front
     * camera and ROTATE_90 for a back camera. Read or write errors are only printed.
     */
    public static void writeOrientation(String filepath, int cameraId) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filepath);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // A failed focus takes no picture, so the user has to press capture again.
            if (success) {
                if (CameraActivity.this.camera != null) {
                    CameraActivity.this.camera.takePicture(null, null, pictureCallback);
                }
            }
        }
    };


    /**
     * On API 19 and above, the immersive sticky flags hide both the status and navigation bars,
     * and they reappear only briefly after a swipe. API 11 and below get no change here.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Does nothing while a camera is already open. Adding previewView to the container creates its
     * surface, and the surfaceCreated callback then binds the camera to it and starts preview.
     */
    public void startPreview() {
        if (camera == null) {
            try {
                camera = openCamera();
                previewView = new CameraPreviewView2(this, camera, cameraId);
                previewView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch starts a focus pass with no callback. Returning false leaves the
                        // touch event unconsumed.
                        camera.autoFocus(null);
                        return false;
                    }
                });
                previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
                previewContainer.addView(previewView);
                camera.startPreview();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Clears the preview callback and stops preview before release, then nulls the field so later
     * calls and the capture button see no camera.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Facing 0 is the back camera, so a back camera switches to id 1 and any other camera to id 0.
     * The old preview view is removed before startPreview creates a new camera and view, and
     * orientation is then applied to the new camera.
     */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == 0) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }
        previewContainer.removeView(previewView);
        releaseCamera();
        startPreview();
        setCameraDisplayOrientation(this, cameraId, camera);
    }

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        // requestWindowFeature has to run before setContentView for the no-title flag to take
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceSate);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_params);
        hideSystemUi();
        initViews();
    }

    private ClickListener clickListener = new ClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.btn_switch_camera:
                    switchCamera();
                    break;
                case R.id.btn_capture:
                    // Capture goes through autofocus; the picture itself is taken in
                    // autoFocusCallback.
                    if (camera != null) {
                        camera.autoFocus(autoFocusCallback);
                    }
                    break;
                case R.id.tv_mode_reference:
                    showReferencePopup();
                    break;
                case R.id.iv_close_circle_black:
                    releaseCamera();
                    finish();
                    break;
                case R.id.btn_nav_close_black:
                    dismissPopup();
                    break;

                // Choosing no reference also hides any overlay that is already shown.
                case R.id.tv_nav_no_references:
                    dismissPopup();
                    referenceImage.setVisibility(View.GONE);
                    break;

            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_select_limbs:
                // Marks the tapped template selected and clears all others by identity, then shows
                // that template's submodules in the region list.
                templates.get(position).setSelect(true);
                for (PhotoTemplateBean template : templates) {
                    if (template != templates.get(position)) {
                        template.setSelect(false);
                    }
                }
                limbsAdapter.setData(templates);
                submodules = templates.get(position).getSubmodule();
                regionAdapter.updateData(submodules);
                break;
            case R.id.lv_select_limbs_region:
                // A region tap is ignored when the submodule list is empty. Otherwise the popup
                // closes and the chosen image is loaded into the overlay.
                if (submodules.size() != 0) {
                    dismissPopup();
                    String url = submodules.get(position).getUrl();
                    UiHelper.loadImage(url, referenceImage);
                    referenceImage.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the camera and removes its view. startPreview acts only when camera is null, so
        // onResume rebuilds both.
        if (camera != null) {
            camera.release();
            camera = null;
            previewContainer.removeView(previewView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation and sizes are applied after startPreview so they act on the camera just
        // opened. Templates load on every resume, even when there is no camera.
        try {
            if (!hasCamera(this)) {
                ToastUtils.showShortToast("摄像头不能正常打开");
            } else {
                startPreview();
                setCameraDisplayOrientation(this, cameraId, camera);
                setupPreviewSize();
            }
            loadTemplates();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Computes the rotation that makes the preview upright for the current display rotation. For
     * example, a back camera with orientation 90 on a display at ROTATION_0 gives (90 - 0 + 360) %
     * 360 = 90.
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        if (null == activity) {
            Logger.logText("activity == null");
            return;
        }

        if (null == camera) {
            Logger.logText("camera == null");
            return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // front camera preview is mirrored
            result = (info.orientation + degrees) % 360;
            // Example: a front camera with orientation 270 at ROTATION_0 first gives 270, then
            // (360 - 270) % 360 = 90.
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the result non-negative when degrees exceeds the orientation. For
            // example, orientation 90 at ROTATION_270 gives 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

}
