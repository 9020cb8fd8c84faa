/*
 * Drives a touch-controlled DICOM image viewer. Touches and the previous, next and play buttons
 * become an operate mode, and native DcmtkJni.GetOperateParam turns that mode, the current
 * ImageParam and a snapshot of it into a 21-float parameter array. Pan and zoom results are
 * applied straight to DicomView on the UI thread. Other results become pixel-read tasks run on a
 * background HandlerThread, which fill the shared pixels buffer and parse the image's
 * surrounding-info XML. A second HandlerThread runs the first-load step of a series, which reads
 * image size, window values and image count before the first pixel read. Background work reports
 * back through numbered messages to the UI handler, and timestamps kept in PacsBeanDatas let
 * results from superseded tasks be dropped. Call loadSeries after construction; touches are
 * ignored until a load completes, and cancelTasks stops both threads.
 */
package com.elviro.annetconsultation.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DicomFirstLoadTask;
import com.elviro.annetconsultation.bean.DicomViewAroundInfo;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.ImageDcmLoad;
import com.elviro.annetconsultation.bean.ImageGearbox;
import com.elviro.annetconsultation.bean.ImageParam;
import com.elviro.annetconsultation.bean.ImageTaskParam;
import com.elviro.annetconsultation.bean.ImageUpdateTask;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PacsBeanDatas;
import com.elviro.annetconsultation.bean.PacsTaskParam;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.DicomView;
import com.elviro.annetconsultation.yblxt.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Implements OnTouchListener so that initViews can register this controller on the DicomView,
 * where it receives every touch on the image.
 */
public class PacsDicomController2 implements View.OnTouchListener {
    private PACSDetailedBean detailedBean;

    /**
     * Shows or hides the three divider views that layoutDividers places on the touch-zone borders.
     * The views are bound in initViews, so this works any time after construction.
     */
    public void setLineVisibility(boolean show) {
        if (!show) {
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
        } else {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Helper whose views are bound in initViews. Background threads update it only indirectly,
     * through handler messages 525, 526 and 528.
     */
    private DicomViewAroundInfo viewAroundInfo = new DicomViewAroundInfo();
    /**
     * Parsed surrounding info of the displayed image. It stays null until taskRunnable parses the
     * XML. While it is non-null, the XML is parsed again only when the image number changes.
     */
    private DicomViewAroundParam viewAroundParam = null;
    private List<PACSSmallPicBean> smallPicBeans;
    /**
     * Replaced in initViews from the modality: CT gives 4, anything else gives 1. The value is
     * copied into every pixel-read task.
     */
    private int compressType = 1;
    private PacsTaskParam pacsTaskParam = new PacsTaskParam();
    private PacsBeanDatas pacsBeanDatas = new PacsBeanDatas();
    /**
     * Copied unchanged into every pixel-read task as nTransferUnit.
     */
    private int transferUnit = 24576;

    private String studyId = "";
    private String serieGuid = "";
    private String serieFile = "";
    private String tileImgNo = "";
    private String modality = "";
    /**
     * Value 1 makes updateDicomImage take the instance number from FuncParam[0]. isDcm can only
     * become true when this is 2.
     */
    private int displayMode = 1;
    private int instanceNo = 1;
    private boolean isJpg = false;
    private boolean isPlayable = false;
    private boolean isPlaying = false;//影院模式：播放时为true
    private float quality = 1.0f;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int currentImageNo = 0;//当前显示序列号
    private int iconIndex = 0;
    /**
     * Computed in firstLoadRunnable from the image info and viewHeight, with 1.0 as the fallback.
     * Passed unchanged to GetOperateParam.
     */
    private float scale = 0.0f;
    /**
     * Number of images in the series, or of frames for a multi-frame image. It sets the "n /
     * total" text and decides whether the previous and next buttons are clickable.
     */
    private int serieLoadNum = 0;
    /**
     * ARGB buffer that ReadUDiskDicom fills on the task thread and createBitmap reads on the UI
     * thread. It is only ever replaced by a larger array, never shrunk.
     */
    private int[] pixels = null;
    private float[] winValues = new float[2];
    /**
     * imageParam holds the state produced by the last successful GetOperateParam. cachedImageParam
     * is a snapshot taken when a gesture or button action starts, and it is passed back as the
     * baseline that the action is measured from.
     */
    private ImageParam imageParam = new ImageParam();
    private ImageParam cachedImageParam = new ImageParam();
    /**
     * -1 means no operation. Values set in this class: 0 when a series is loaded, 1 for the bottom
     * zone, 2 for the middle zone, 3 for the top and right zones, 4 for two fingers, 5 for next or
     * play, 6 for previous, and 7 for the full-quality refresh on release.
     */
    private int operateMode = -1;
    private boolean playToggled = false;
    private DicomView dicomView;
    private View rootView;
    private boolean isMultiFrame = false;//是否多帧
    private boolean isDcm = false;
    private boolean viewAroundLoaded = false;
    private boolean isAltMode = false;//为true时触摸用于涂鸦
    /**
     * Touch debounce in milliseconds. begin, move and end handlers ignore events closer than this
     * to lastActionTime, which only endTwoFingerOp sets.
     */
    private long touchInterval = 300;
    private long lastActionTime = 0;
    /**
     * Set on a single-finger down. Moves and ups within 100 ms after it are ignored.
     */
    private long lastTouchTime = 0;
    /**
     * Starts true, so onTouch ignores touches until the first load finishes. startLoading and
     * markLoadingDone write it under loadingLock. The UI handler and resetState assign it
     * directly.
     */
    private Boolean isLoading = true;
    private final Object loadingLock = new Object();
    private TextView netPromptText;
    private Button netRefreshButton;
    private Button lastButton;
    private Button nextButton;
    private Button playButton;//影院模式下才有播放按钮
    /**
     * Cleared while the retry button is shown and restored by the retry click.
     */
    private boolean touchEnabled = true;
    /**
     * Output of GetOperateParam. It is copied whole, all 21 values, into each task and read back
     * through ImageParam.SetParam.
     */
    private float[] paramArray = new float[21];
    /**
     * Laid out as x1, y1, x2, y2. Single-finger handlers fill only the first pair and zero the
     * second.
     */
    private float[] startPoints = new float[4];
    private float[] endPoints = new float[4];
    private ImageDcmLoad dcmLoad = new ImageDcmLoad();
    private ProgressBar progressBar;
    private TextView progressText;
    private int initWidth;
    private int initHeight;
    private View topLine;
    private View bottomLine;
    private View rightLine;
    /**
     * Used only to read the average speed for the speed label.
     */
    private ImageGearbox gearbox = new ImageGearbox();
    private DcmtkJni dcmtk = new DcmtkJni();
    private Thread playThread = null;   //影院模式线程

    //ui线程消息处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes sent from this class: 523 by startLoading, 522 after an update task is queued,
            // 524 by markLoadingDone, 527 by the poller, 526 with parsed info, and 530 for the
            // retry button.
            switch (msg.what) {
                case 523:
                    checkLoading();
                    break;
                case 522:
                    applyUpdateTask();
                    // Clearing the flag after the image is applied is what lets onTouch accept
                    // touches again and stops ProgressPoller.
                    isLoading = false;
                    hideLoading();
                    break;
                case 524:
                    hideLoading();
                    break;
                case 527:
                    updateLoadingProgress(msg.arg1 != 0, true, 0, 0);
                    break;
                case 525:
                    // If either argument is negative, the progress text is cleared instead of
                    // formatted.
                    if (msg.arg2 >= 0 && msg.arg1 >= 0) {
                        String str = "preparing: " + msg.arg2 + " / " + msg.arg1;
                        viewAroundInfo.setProgressDicomLoad(str);
                    } else {
                        viewAroundInfo.setProgressDicomLoad("");
                    }
                    break;
                case 526:
                    DicomViewAroundParam pParam = (DicomViewAroundParam) msg.obj;
                    if (pParam != null) {
                        viewAroundInfo.setDicomViewAroundInfo(pParam);
                    }
                    break;
                case 530:
                    showRetryButton(msg.arg1);
                    break;
                case 528:
                    if (msg.arg1 != 0) {//显示速度
                        // The speed is reduced by a band-dependent amount and then rounded to two
                        // decimals. Example: 250.456 becomes 150.456, then 15045.6,
                        // floor(15046.1)/100 gives 150.46, shown as "150.46k/s". An average of 650
                        // becomes 350 and shows "350.0k/s".
                        float fSpeed = gearbox.GetAverSpeed();
                        if (fSpeed > 500.0f) {
                            fSpeed -= 300.0f;
                        } else if (fSpeed > 300.0f) {
                            fSpeed -= 200.0f;
                        } else if (fSpeed > 100.0f) {
                            fSpeed -= 100.0f;
                        }
                        fSpeed *= 100.0f;
                        //保留两位小数
                        double rounded = Math.floor(fSpeed + 0.5) / 100.0;
                        String str = rounded + "k/s";
                        viewAroundInfo.setNetSpeedVisibility(true);
                        viewAroundInfo.setNetSpeed(str);
                    } else {
                        viewAroundInfo.setNetSpeedVisibility(false);
                    }
                    break;
                case 531:
                    updateLoadingProgress(true, false, msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };

    //首次加载任务
    private Runnable firstLoadRunnable = new Runnable() {
        // Runs on the first-load HandlerThread. It proceeds only for a non-negative icon index, a
        // positive image total, and a task time not older than the latest first-load start time.
        // In every case it dequeues the task at the end.
        public void run() {
            DicomFirstLoadTask sParam = pacsTaskParam.getFirstLoadTask();
            if (sParam != null && sParam.nIconIndex >= 0 && sParam.lTaskTime >= pacsBeanDatas.GetFirstLoadTaskStartTime() && sParam.nTotalImageNum > 0) {

                //新序列
                if (sParam.nOperateMode == 0) {
                    studyId = detailedBean.getFEXAMID();
                    serieGuid = pacsBeanDatas.getSGUIDName(sParam.nIconIndex);
                    serieFile = pacsBeanDatas.getSerieFile(sParam.nIconIndex);

                    tileImgNo = "";
                    isJpg = false;
                    instanceNo = pacsBeanDatas.getInstanceNo(sParam.nIconIndex);
                }
                String sStudyId = studyId;
                String sSerieGuid = serieGuid;
                int nInstanceNo = instanceNo;
                // Every first load starts at image 1, whatever was shown before.
                imageParam.nImageNo = 1;
                operateMode = sParam.nOperateMode;

                // Filled by GetUDiskImageInfo. This code reads indices 0 and 1 as image width and
                // height, 2 and 3 as window width and center, 4 for frames, 7 and 8 for the scale,
                // and 9 as the image count.
                int[] iResult = new int[10];

                // If the info read fails for a new series, loading ends, the task is dequeued here
                // because the method returns early, and a retry button is shown for this icon.
                if (sParam.nOperateMode == 0
                        && !dcmtk.GetUDiskImageInfo(studyId, serieGuid, imageParam.nImageNo, serieFile, iResult)) {
                    Log.e("dicom", "DICOM4 GetRemoteImageInfo failed.");
                    markLoadingDone();
                    pacsTaskParam.decreaseFirstLoadTaskSize();
                    boolean delTask = pacsTaskParam.removeFirstLoadTask(0);
                    Logger.logText("移除第一个影像加载任务：" + (delTask ? "成功" : "失败"));
                    postShowRetry(sParam.nIconIndex);
                    return;
                }
                //已有更新的任务
                if (sParam.lTaskTime < pacsBeanDatas.GetFirstLoadTaskStartTime()) {
                    pacsTaskParam.decreaseFirstLoadTaskSize();
                    boolean delTask = pacsTaskParam.removeFirstLoadTask(0);
                    Logger.logText("移除第一个影像加载任务：" + (delTask ? "成功" : "失败"));
                    return;
                }
                if (sParam.nOperateMode == 0) {
                    Log.e("dicom", "DICOM4 GetRemoteImageInfo:" + iResult[0] + ", " + iResult[1] + ", " + iResult[2] + ", " + iResult[3] + ", " + iResult[4] + ", " + iResult[5] + ", " + iResult[6] + ", " + iResult[7] + ", " + iResult[8]);
                    // iResult[4] above 1 marks a multi-frame image, and the frame count becomes
                    // the load count; otherwise iResult[9] gives the image count.
                    if (iResult[4] > 1) {
                        serieLoadNum = iResult[4];
                        isMultiFrame = true;
                    } else {
                        serieLoadNum = iResult[9];
                        isMultiFrame = false;
                    }
                    pacsBeanDatas.SetSerieLoadNum(serieLoadNum);
                    // All four conditions must hold; a JPEG or a multi-frame image never counts as
                    // DCM here.
                    isDcm = !isJpg && !isMultiFrame && pacsBeanDatas.isDcm(sParam.nIconIndex) && displayMode == 2;
                    imageWidth = iResult[0];
                    imageHeight = iResult[1];
                    dcmtk.SetMinRatio(imageWidth, imageHeight);
                    winValues[0] = iResult[2];
                    winValues[1] = iResult[3];
                    imageParam.fWinWidth = iResult[2];
                    imageParam.fWinCenter = iResult[3];
                    // Example: with iResult[8]=1024, iResult[7]=0 and viewHeight=800, scale is
                    // 1.28. A zero or negative difference falls back to 1.0.
                    scale = (iResult[8] - iResult[7]) / (float) viewHeight;
                    if (scale <= 0) {
                        scale = 1.0f;
                    }
                    // Makes the loaded state the baseline for the first operation's
                    // GetOperateParam.
                    cachedImageParam.CopyFrom(imageParam);

                    //已有更新的任务
                    if (sParam.lTaskTime < pacsBeanDatas.GetFirstLoadTaskStartTime()) {
                        pacsTaskParam.decreaseFirstLoadTaskSize();
                        boolean delTask = pacsTaskParam.removeFirstLoadTask(0);
                        Logger.logText("移除第一个影像加载任务：" + (delTask ? "成功" : "失败"));
                        return;
                    }
                }

                // Updating the operate start time makes taskRunnable drop pixel tasks queued
                // before this load. updateDicomImage then queues the read with operateMode taken
                // from this task.
                pacsBeanDatas.UpdateOperateStartTime(serieGuid);
                updateDicomImage(false, sParam.bLocalOperate);
            }
            // Balances the increase made in submitFirstLoadTask. The list entry at index 0 is this
            // task.
            pacsTaskParam.decreaseFirstLoadTaskSize();
            boolean delTask = pacsTaskParam.removeFirstLoadTask(0);
            Logger.logText("移除第一个影像加载任务：" + (delTask ? "成功" : "失败"));
        }
    };

    //任务执行
    private Runnable taskRunnable = () -> {
        ImageTaskParam sParam = pacsTaskParam.getFirstTaskParam();
        if (sParam.bIsValid && sParam.lTaskTime >= pacsBeanDatas.GetOperateStartTime()
                && sParam.lTaskTime >= pacsBeanDatas.GetFirstLoadTaskStartTime()) {

            int nOperateMode = sParam.nOperateMode;
            //只对以下几种操作显示加载框
            if ((nOperateMode == 0 || nOperateMode == 1 || nOperateMode == 7 || nOperateMode == 8 || nOperateMode == 9
                    || (nOperateMode == 5 && !isPlaying) || nOperateMode == 6) && nOperateMode != 1) {
                startLoading();
            }

            // The needed int count is FuncParam[5] times FuncParam[6], for example 512 × 512 =
            // 262144. A larger existing buffer is reused for a smaller request.
            int pixelCount = (int) sParam.FuncParam[5] * (int) sParam.FuncParam[6];
            if (pixels != null) {
                if (pixels.length < pixelCount) {
                    pixels = null;
                    pixels = new int[pixelCount];
                }
            } else {
                pixels = new int[pixelCount];
            }

            int currentImage = (int) sParam.FuncParam[0];
            int currentScheduleImage = 0;
            //多帧图像按帧号读取
            if (sParam.bIsMultiFrame) {
                currentScheduleImage = currentImage - 1;
                currentImage = 1;
            }
            // A return value of 0 means the pixels were written into the pixels buffer.
            boolean result = dcmtk.ReadUDiskDicom(serieFile, sParam.strStudyID, sParam.strSerieUID, currentImage, currentScheduleImage
                    , (int) sParam.FuncParam[1]
                    , (int) sParam.FuncParam[2]
                    , (int) sParam.FuncParam[3]
                    , (int) sParam.FuncParam[4]
                    , (int) sParam.FuncParam[5]
                    , (int) sParam.FuncParam[6]
                    , sParam.FuncParam[7]
                    , sParam.FuncParam[8]
                    , pixels) == 0;
            boolean reTrans = true;
            //需要时读取图像信息
            if ((sParam.nOperateMode == 1 && quality >= 1.0f)
                    || ((sParam.nOperateMode == 7 || sParam.nOperateMode == 9) && !viewAroundLoaded)
                    || (int) sParam.FuncParam[0] != currentImageNo
                    || sParam.nOperateMode == 0) {
                byte[] sInfo = new byte[1024 * 10];
                int infoResult = dcmtk.GetUDiskShowInfo(sParam.strStudyID, sParam.strSerieUID, currentImage, sInfo);
                //缓冲区不足时返回-1，内容为所需长度
                if (-1 == infoResult) {
                    String info = new String(sInfo);
                    info = info.trim();
                    int len = StringUtils.parseIntOrZero(info);
                    if (len > 1024 * 10) {
                        sInfo = new byte[len];
                        infoResult = dcmtk.GetUDiskShowInfo(sParam.strStudyID, sParam.strSerieUID, currentImage, sInfo);
                    }
                }

                if (infoResult > 0 && (viewAroundParam == null || currentImage != currentImageNo)) {
                    String s = "";
                    try {
                        // The result code selects the charset: 1 means UTF-8 and 2 means GB2312.
                        // Any other positive code leaves s empty.
                        if (1 == infoResult) {
                            s = new String(sInfo, "UTF-8");
                        } else if (2 == infoResult) {
                            s = new String(sInfo, "GB2312");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    viewAroundParam = XmlBeanParser.parseDicomViewParam(s);
                    if (viewAroundParam != null) {
                        reTrans = true;
                        viewAroundLoaded = true;

                        // The parsed info is handed to the UI thread, because viewAroundInfo
                        // writes to views.
                        Message msg = handler.obtainMessage();
                        msg.what = 526;
                        msg.obj = viewAroundParam;
                        handler.sendMessage(msg);
                    } else {
                        reTrans = true;
                        viewAroundLoaded = false;
                    }
                }
            }

            //没有更新的任务时才提交结果
            if (sParam.lTaskTime >= pacsBeanDatas.GetOperateStartTime()
                    && sParam.lTaskTime >= pacsBeanDatas.GetFirstLoadTaskStartTime()) {
                if (!result) {
                    if (sParam.nOperateMode == 0) {
                        postShowRetry(iconIndex);
                    }
                } else {
                    //submit update image task
                    ImageUpdateTask task = new ImageUpdateTask();
                    task.nType = 2;
                    task.bLocalOperat = sParam.bLocalOperat;
                    task.nUpadateSeDpMode = sParam.nDisplayMode;
                    task.strSerieUID = sParam.strSerieUID;
                    task.lTaskTime = System.currentTimeMillis();
                    task.fQuality = sParam.fQuality;
                    System.arraycopy(sParam.FuncParam, 0, task.FuncParam, 0, 21);

                    pacsTaskParam.addUpdateTask(task);
                    // Recording this task's time makes applyUpdateTask reject any older update
                    // task that is still pending.
                    pacsBeanDatas.UpdateUpdateStartTime(task.lTaskTime, task.strSerieUID);

                    handler.obtainMessage();
                    Message qMsg = Message.obtain(handler);
                    qMsg.what = 522;
                    handler.sendMessage(qMsg);

                    if (sParam.nOperateMode == 0)
                        postShowRetry(-1);
                    reTrans = false;
                }
            }

            // reTrans stays true whenever no update was submitted, so loading still ends. During
            // play the frame number is held at the shown frame so playRunnable can request the
            // next frame again.
            if (reTrans) {
                markLoadingDone();
                //影院模式下保持当前帧
                if (sParam.nOperateMode == 5 && isPlaying) {
                    imageParam.nImageNo = currentImageNo;
                }
            }
        }

        // Dequeued unconditionally, matching the increase made in submitTask.
        pacsTaskParam.decreaseTaskSize();
        pacsTaskParam.removeTaskParam(0);
    };

    //影院播放线程
    private Runnable playRunnable = () -> {
        while (isPlaying) {
            if (imageParam.nImageNo == currentImageNo) {
                updateDicomImage(true, true);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * w and h become the view size used for touch zones and scale. initViews binds the views, lays
     * out the dividers and starts the two worker threads.
     */
    public PacsDicomController2(View view, List<PACSSmallPicBean> smallPicBeans, PACSDetailedBean bean , int w, int h, Context context) {
        rootView = view;
        this.detailedBean = bean;
        this.smallPicBeans = smallPicBeans;
        this.initWidth = w;
        this.initHeight = h;
        initViews();

    }

    /**
     * update image
     */
    private void applyUpdateTask() {
        ImageUpdateTask sParam = pacsTaskParam.getFirstUpdateTask();

        if ((sParam.nType != 1
                && sParam.nType != 2)
                || !pacsBeanDatas.IsUpdateViewStart(sParam.lTaskTime, sParam.strSerieUID, sParam.nUpadateSeDpMode)) {
            return;
        }

        ImageParam ipNew = new ImageParam();
        ipNew.SetParam(sParam.FuncParam);
        if (sParam.nType == 1) {
            // Type 1 with a zoom rate of exactly 1 is a pan: only the display rectangle is offset.
            if (ipNew.fZoomRate == 1) {
                dicomView.offsetDisplayRect(ipNew.fOffsetX, ipNew.fOffsetY);
            } else {
                PointF p = new PointF();
                p.x = ipNew.fZoomViewCenterX;
                p.y = ipNew.fZoomViewCenterY;
                // A zoom result of 1 or more copies the view's new source and destination
                // rectangles back into imageParam and the snapshot. This keeps the next
                // GetOperateParam in step with what is drawn.
                if (dicomView.zoomRect(ipNew.fZoomRate, p) >= 1) {
                    imageParam.fSrcStartX = dicomView.zoomBaseRect.left;
                    imageParam.fSrcStartY = dicomView.zoomBaseRect.top;
                    imageParam.fSrcWidth = dicomView.zoomBaseRect.width();
                    imageParam.fSrcHeight = dicomView.zoomBaseRect.height();

                    imageParam.fDestStartX = dicomView.previousRect.left;
                    imageParam.fDestStartY = dicomView.previousRect.top;
                    imageParam.fDestWidth = dicomView.previousRect.width();
                    imageParam.fDestHeight = dicomView.previousRect.height();

                    cachedImageParam.CopyFrom(imageParam);
                }
            }
        } else {
            // The view size is set to the cache size before the bitmap is rebuilt, because
            // createBitmap uses the same width and height.
            dicomView.viewWidth = ipNew.nCacheWidth;
            dicomView.viewHeight = ipNew.nCacheHeight;

            dicomView.recycleBitmap();
            createBitmap(ipNew);

            dicomView.srcRect.set(0, 0, ipNew.nCacheWidth, ipNew.nCacheHeight);
            dicomView.baseRect.set(ipNew.fSrcStartX, ipNew.fSrcStartY, ipNew.fSrcStartX + ipNew.fSrcWidth, ipNew.fSrcStartY + ipNew.fSrcHeight);
            dicomView.displayRect.set(ipNew.fDestStartX, ipNew.fDestStartY, ipNew.fDestStartX + ipNew.fDestWidth, ipNew.fDestStartY + ipNew.fDestHeight);

            // initialRect keeps the freshly loaded display rectangle.
            dicomView.initialRect.set(dicomView.displayRect);
        }

        // A single image always shows "1 / 1". Otherwise the text is the image number over the
        // total, for example "3 / 20".
        if (serieLoadNum == 1) {
            viewAroundInfo.setCurrentPlay("1 / 1");
        } else {
            String play = ipNew.nImageNo + " / " + serieLoadNum;
            viewAroundInfo.setCurrentPlay(play);
        }

        // Previous and next are clickable only for a multi-image series without cinema play.
        if (!isPlayable && serieLoadNum > 1) {
            setNavButtonsClickable(true);
        } else {
            setNavButtonsClickable(false);
        }

        currentImageNo = ipNew.nImageNo;
        String sTmp = "WW : " + (int) ipNew.fWinWidth;
        String cTmp = " WL : " + (int) ipNew.fWinCenter;
        viewAroundInfo.showDicomWinWidth_WinCenterValue(sTmp, cTmp);

        // IsUpdateViewStart is checked again before the doodle layer is shown. The layer is
        // visible only for updates that are not local operations.
        if (pacsBeanDatas.IsUpdateViewStart(sParam.lTaskTime, sParam.strSerieUID, sParam.nUpadateSeDpMode)) {
            dicomView.setDoodleVisible(!sParam.bLocalOperat ? true : false);
            dicomView.invalidate();
        }
    }

    /**
     * 判断图像类型
     *
     * @return nImageType
     */
    private int resolveImageMode() {
        int nImageType = 0;
        String sMod = modality.toUpperCase();
        if ("CR".equals(sMod) || "DR".equals(sMod) || "DX".equals(sMod) || isDcm) {
            nImageType = 1;
        }
        if ((isJpg || "US".equals(sMod)) && !isMultiFrame) {
            nImageType = 2;
        }
        return nImageType;
    }

    /**
     * The views, including the three dividers, must be bound before layoutDividers runs.
     */
    private void initViews() {
        viewWidth = initWidth;
        viewHeight = initHeight;

        viewAroundInfo.initView(rootView);
        dicomView = (DicomView) rootView.findViewById(R.id.dicomview_pacs);
        dicomView.setOnTouchListener(this);

        topLine = rootView.findViewById(R.id.v_dicomview_line_top);
        bottomLine = rootView.findViewById(R.id.v_dicomview_line_bottom);
        rightLine = rootView.findViewById(R.id.v_dicomview_line_right);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pacs_dicomview_pb);
        progressText = (TextView) rootView.findViewById(R.id.tv_dicomload_progress);

        netRefreshButton = (Button) rootView.findViewById(R.id.btn_dicomview_net_refresh);
        netPromptText = (TextView) rootView.findViewById(R.id.tv_dicomview_net_prompt);

        modality = detailedBean.getFEXAM_MODALITY();
        compressType = getCompressTypeByModality(modality);
        // Gives the bean data the same thumbnail list that the controller holds.
        pacsBeanDatas.mSmallPicBeans = smallPicBeans;

        layoutDividers();

        // The threads are stored in pacsTaskParam so the submit methods can post to them. Only
        // cancelTasks stops them.
        HandlerThread mThread = new HandlerThread("MyHandlerThread");//新开一个handlerThread
        mThread.start();
        pacsTaskParam.mTaskProHandler = new Handler(mThread.getLooper());
        HandlerThread mThread2 = new HandlerThread("MyHandlerThread2");//新开一个handlerThread
        mThread2.start();
        pacsTaskParam.mFirstLoadTaskProHandler = new Handler(mThread2.getLooper());
    }

    /**
     * Places the dividers on the same thresholds beginSingleTouch uses. Example with height 1200
     * and width 900: the top line is at 200, the bottom line at 800 + 100 = 900, and the right
     * line at x = 720, running from 200 down with a bottom margin of 400 − 100 = 300.
     */
    private void layoutDividers() {
        RelativeLayout.LayoutParams top_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        top_Params.setMargins(0, viewHeight / 6, 0, 0);
        topLine.setLayoutParams(top_Params);

        RelativeLayout.LayoutParams right_Params = new RelativeLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        right_Params.setMargins(viewWidth * 4 / 5, viewHeight / 6, 0, viewHeight * 2 / 6 - viewHeight / 12);
        rightLine.setLayoutParams(right_Params);

        RelativeLayout.LayoutParams bottom_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        bottom_Params.setMargins(0, viewHeight * 4 / 6 + viewHeight / 12, 0, 0);
        bottomLine.setLayoutParams(bottom_Params);
    }

    /**
     * Records the loading start time, which gates progress display for one second. It may run on
     * the task thread or from the retry click.
     */
    private void startLoading() {
        pacsBeanDatas.UpdateStartLoadingTime();
        // The lock is taken on a dedicated object, so every caller holds the same monitor even
        // when isLoading is reassigned.
        synchronized (loadingLock) {
            //isLoading为false表示当前没有在进行加载
            if (!isLoading) {
                // If nothing was loading, the flag is set and the UI thread is asked, through
                // message 523, to decide whether to start polling. Otherwise a poller starts at
                // once.
                isLoading = true;
                Message msg = Message.obtain(handler);
                msg.what = 523;
                handler.sendMessage(msg);
            } else {
                Thread poll = new Thread(new ProgressPoller());
                poll.start();
            }
        }
    }

    /**
     * Runs on the UI thread for 523. If the load already finished before the message arrived, the
     * indicator is hidden instead.
     */
    private void checkLoading() {
        synchronized (loadingLock) {
            if (isLoading) {
                Thread poll = new Thread(new ProgressPoller());
                poll.start();
            } else {
                hideLoading();
            }
        }
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        // Resets the native static progress so the next load starts at 0%.
        DcmtkJni.nProgress = 0;
        progressText.setText("");
    }

    /**
     * Sets isLoading back to true, so touches stay blocked until the next load completes. Clears
     * series identity, image sizes, both parameter sets and the point arrays.
     */
    private void resetState() {
        playToggled = false;
        isLoading = true;
        isMultiFrame = false;
        isPlaying = false;
        isAltMode = false;
        touchEnabled = true;
        currentImageNo = 0;
        serieLoadNum = 0;
        pacsBeanDatas.SetSerieLoadNum(0);
        imageWidth = 0;
        imageHeight = 0;
        cachedImageParam.InitParam();
        imageParam.InitParam();
        studyId = "";
        serieGuid = "";
        serieFile = "";
        tileImgNo = "";
        isJpg = false;
        displayMode = 1;
        instanceNo = 1;
        quality = 1.0f;
        isDcm = false;
        viewAroundLoaded = false;

        dcmLoad.InitParam();
        for (int i = 0; i < paramArray.length; i++)
            paramArray[i] = 0;
        for (int i = 0; i < startPoints.length; i++)
            startPoints[i] = 0;
        for (int i = 0; i < endPoints.length; i++)
            endPoints[i] = 0;
    }

    /**
     * Ignored within touchInterval of the last action. Otherwise it records both fingers,
     * snapshots the state as the baseline and invalidates older tasks. It then queues an invalid
     * placeholder, which taskRunnable only dequeues.
     */
    private void beginTwoFingerOp(float x1, float y1, float x2, float y2) {
        long time = System.currentTimeMillis();
        if (time - lastActionTime < touchInterval) {
            return;
        }

        startPoints[0] = x1;
        startPoints[1] = y1;
        startPoints[2] = x2;
        startPoints[3] = y2;

        operateMode = 4;
        cachedImageParam.CopyFrom(imageParam);
        pacsBeanDatas.UpdateOperateStartTime(serieGuid);

        ImageTaskParam param = new ImageTaskParam();
        param.bIsValid = false;
        pacsTaskParam.addTaskParam(param);
        submitTask(true);
    }

    /**
     * This is the only place lastActionTime is set, so gestures in the next 300 ms are ignored. If
     * quality dropped below 1, meaning a pan or zoom was shown, a full-quality read is queued with
     * mode 7.
     */
    private void endTwoFingerOp(float x1, float y1, float x2, float y2) {
        long time = System.currentTimeMillis();
        if (time - lastActionTime < touchInterval) {
            return;
        }
        lastActionTime = System.currentTimeMillis();

        if (quality < 1.0f) {
            operateMode = 7;
            cachedImageParam.CopyFrom(imageParam);
            updateDicomImage(false, true);
        }
        operateMode = -1;
    }

    /**
     * With 0 or 1 task counted, the runnable is posted once more. Otherwise the pending post is
     * cancelled and the older waiting entry removed. Example: list [A running, B waiting] with C
     * just added becomes [A, C], and the count stays 2.
     */
    private void submitTask(boolean bClear) {
        if(pacsTaskParam.getTaskSize() == 0)//没有通信加载任务，则添加到任务列表。
        {
            pacsTaskParam.increaseTaskSize();
            pacsTaskParam.mTaskProHandler.post(taskRunnable);
        }
        else if(pacsTaskParam.getTaskSize() == 1)
        {
            pacsTaskParam.increaseTaskSize();
            pacsTaskParam.mTaskProHandler.post(taskRunnable);
        }
        else{//已有等待中的任务时，替换掉它
            pacsTaskParam.mTaskProHandler.removeCallbacks(taskRunnable);
            pacsTaskParam.removeTaskParam(1);
            pacsTaskParam.mTaskProHandler.post(taskRunnable);
        }
    }

    /**
     * The buttons are bound in loadSeries, so this needs a series to have been loaded.
     */
    private void setNavButtonsClickable(boolean clickable) {
        lastButton.setClickable(clickable);
        nextButton.setClickable(clickable);
    }

    /**
     * 取消所有任务线程
     */
    public void cancelTasks() {
        pacsTaskParam.mTaskProHandler.removeCallbacks(taskRunnable);
        pacsTaskParam.mFirstLoadTaskProHandler.removeCallbacks(firstLoadRunnable);
        pacsTaskParam.mTaskProHandler.getLooper().quitSafely();
        pacsTaskParam.mFirstLoadTaskProHandler.getLooper().quitSafely();

        resetState();
    }

    /**
     * Ignored if it comes within 100 ms of the touch down or within touchInterval of the last
     * action. After a low-quality pan, a full-quality read is queued.
     */
    private void endSingleTouch(float x, float y) {
        long time = System.currentTimeMillis();
        if (time - lastTouchTime < 100) {
            return;
        }
        time = System.currentTimeMillis();
        if (time - lastActionTime < touchInterval) {
            return;
        }

        if (quality < 1.0f) {
            operateMode = 7;
            cachedImageParam.CopyFrom(imageParam);
            updateDicomImage(false, true);
        }
        operateMode = -1;
    }

    /**
     * Repeated identical positions are skipped so that moves which change nothing queue no
     * operation.
     */
    private void moveTwoFingerOp(float x1, float y1, float x2, float y2) {
        long time = System.currentTimeMillis();
        if (time - lastActionTime < touchInterval) {
            return;
        }

        if (x1 == endPoints[0] && y1 == endPoints[1]
                && x2 == endPoints[2] && y2 == endPoints[3]) {
            return;
        }

        endPoints[0] = x1;
        endPoints[1] = y1;
        endPoints[2] = x2;
        endPoints[3] = y2;

        updateDicomImage(false, true);
    }

    /**
     * Called from background threads. The flag change under the lock ends ProgressPoller loops,
     * and message 524 hides the indicator on the UI thread.
     */
    private void markLoadingDone() {
        synchronized (loadingLock) {
            isLoading = false;
        }

        Message msg = Message.obtain(handler);
        msg.what = 524;
        handler.sendMessage(msg);
    }

    /**
     * 开始单指触屏事件
     *
     * @param x
     * @param y
     */
    private void beginSingleTouch(float x, float y) {
        long time = System.currentTimeMillis();
        if (time - lastActionTime < touchInterval) {
            return;
        }

        lastTouchTime = System.currentTimeMillis();
        pacsBeanDatas.UpdateOperateStartTime(serieGuid);

        startPoints[0] = x;
        startPoints[1] = y;
        startPoints[2] = 0;
        startPoints[3] = 0;

        operateMode = -1;
        //按触点所在区域决定操作类型
        if (y > viewHeight * 4.0f / 6.0f + viewHeight / 12) {
            if (!isJpg || displayMode == 1 || isPlayable)
                operateMode = 1;
        } else if (y < viewHeight / 6.0f) {
            operateMode = 3;
        } else if (x > viewWidth * 4.0f / 5.0f && y < viewHeight * 4.0f / 6.0f + viewHeight / 12) {
            operateMode = 3;
        } else if (y < viewHeight * 4.0f / 6.0f + viewHeight / 12 && y > viewHeight / 6.0f && x < viewWidth * 4.0f / 5.0f) {
            operateMode = 2;

            pacsBeanDatas.UpdateOperateStartTime(serieGuid);
            ImageTaskParam param = new ImageTaskParam();
            param.bIsValid = false;
            pacsTaskParam.addTaskParam(param);
            submitTask(true);
        } else {
            operateMode = -1;
        }
        cachedImageParam.CopyFrom(imageParam);
    }

    /**
     * A negative index hides the retry button and its prompt. Otherwise both are shown, and
     * touches stay off until the retry click restarts loading for the captured index.
     */
    private void showRetryButton(int iconIndex) {
        if (netRefreshButton == null) return;
        if (iconIndex < 0) {
            if (netRefreshButton.getVisibility() == View.VISIBLE)
            {
                netRefreshButton.setVisibility(View.GONE);
                netPromptText.setVisibility(View.GONE);
            }
        } else {
            touchEnabled = false; //防止刷新期间滑动图像
            netRefreshButton.setVisibility(View.VISIBLE);
            netPromptText.setVisibility(View.VISIBLE);
            netRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iconIndex >= 0) {
                        netRefreshButton.setVisibility(View.GONE);
                        netPromptText.setVisibility(View.GONE);
                        touchEnabled = true;
                        startLoading();
                        loadSeries(iconIndex);
                    }
                }
            });
        }
    }

    /**
     * 队列中不存在任务就新建一个子线程
     */
    private void submitFirstLoadTask(boolean bClear) {
        if(pacsTaskParam.getFirstLoadTaskSize() == 0)//没有通信加载任务，则添加到任务列表。
        {
            pacsTaskParam.increaseFirstLoadTaskSize();
            pacsTaskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        }
        else if(pacsTaskParam.getFirstLoadTaskSize() == 1)
        {
            pacsTaskParam.increaseFirstLoadTaskSize();
            pacsTaskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        }
        else{//已有等待中的任务时，替换掉它
            pacsTaskParam.mFirstLoadTaskProHandler.removeCallbacks(firstLoadRunnable);
            boolean state = pacsTaskParam.removeFirstLoadTask(1);
            Logger.logText("移除第一个影像加载任务："+ (state ? "成功" : "失败"));
            pacsTaskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        }
    }

    /**
     * Uses the same 100 ms and touchInterval guards as endSingleTouch. An unchanged position is
     * skipped, and only the first point pair is recorded.
     */
    private void moveSingleTouch(float x, float y) {
        long time = System.currentTimeMillis();
        if (time - lastTouchTime < 100) {
            return;
        }

        time = System.currentTimeMillis();
        if (time - lastActionTime < touchInterval ) {
            return;
        }

        if (x == endPoints[0] && y == endPoints[1]) {
            return;
        }

        endPoints[0] = x;
        endPoints[1] = y;
        endPoints[2] = 0;
        endPoints[3] = 0;

        updateDicomImage(false, true);
    }

    /**
     * 跟踪进度
     *
     * @param timeout
     */
    private void postProgressTick(int timeout) {
        try {
            Thread.sleep(50);
            Message msg = Message.obtain(handler);
            msg.what = 527;
            msg.arg1 = timeout;
            handler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Series序列
     *
     * @param iconIndex : position
     */
    public void loadSeries(int iconIndex) {

        resetState();
        dicomView.setViewSize(viewWidth, viewHeight);
        serieGuid = smallPicBeans.get(iconIndex).getSGUIDName();
        serieLoadNum = 1;
        if (serieLoadNum > 0) {
            isPlayable = pacsBeanDatas.mSmallPicBeans.get(iconIndex).isPlay();
            if (isPlayable) {//影院按钮：播放按钮
                NavClickListener clickListener = new NavClickListener();
                playButton = (Button) rootView.findViewById(R.id.btn_dicomview_play);
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(clickListener);
            }

            //上一帧、下一帧按钮初始化
            NavClickListener clickListener = new NavClickListener();
            lastButton = (Button) rootView.findViewById(R.id.btn_dicomview_last);
            nextButton = (Button) rootView.findViewById(R.id.btn_dicomview_next);
            lastButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);

            nextButton.setOnClickListener(clickListener);
            lastButton.setOnClickListener(clickListener);

            addFirstLoadTask(0, iconIndex, true);
        }
    }

    /**
     * 获取压缩类型
     */
    private final int getCompressTypeByModality(String modality1) {
        int compressType1 = 1;
        String modalityUpper = modality1.toUpperCase();
        if ("CT".equals(modalityUpper)) {
            compressType1 = 4;
        } else if ("CR".equals(modalityUpper) || "DR".equals(modalityUpper) || "DX".equals(modalityUpper)) {
            compressType1 = 1;
        }
        return compressType1;
    }

    /**
     * GetOperateParam combines the mode, sizes and the current and snapshot parameters into
     * paramArray. If it returns false, nothing changes. Modes 2 and 4 produce a display-only
     * update; every other mode queues a full-quality pixel read.
     */
    private void updateDicomImage(boolean isLocal, boolean bLocalOperat) {
        Log.e("dicom", "DICOM4 UpdateDicomImage nOperateMode=" + operateMode);

        int nImageType = resolveImageMode();

        boolean mode = dcmtk.GetOperateParam(operateMode, nImageType,
                serieLoadNum, pacsBeanDatas.GetSerieLoadNum(), imageWidth, imageHeight,
                viewWidth, viewHeight, 10.0f, 16.0f, 4.0f, 0.2f, scale,
                imageParam.nImageNo, imageParam.fZoomRate, imageParam.fOffsetX, imageParam.fOffsetY,
                imageParam.fWinWidth, imageParam.fWinCenter,
                cachedImageParam.nImageNo, cachedImageParam.fSrcStartX, cachedImageParam.fSrcStartY,
                cachedImageParam.fSrcWidth, cachedImageParam.fSrcHeight,
                cachedImageParam.nCacheWidth, cachedImageParam.nCacheHeight,
                cachedImageParam.fWinWidth, cachedImageParam.fWinCenter,
                cachedImageParam.fDestStartX, cachedImageParam.fDestStartY,
                cachedImageParam.fDestWidth, cachedImageParam.fDestHeight,
                startPoints, endPoints, paramArray);
        boolean result = mode;
        if (!result) {
            return;
        }

        imageParam.SetParam(paramArray);
        // For a new series the snapshot is updated to the computed state, so later operations
        // start from it.
        if (operateMode == 0) {
            cachedImageParam.CopyFrom(imageParam);
        }

        //这两种操作只更新显示区域，不重新读取图像
        if (operateMode == 2
                || operateMode == 4) {
            // Quality 0 marks the image as moved without re-reading. The release handlers check
            // this to queue a mode-7 refresh.
            quality = 0.0f;
            ImageUpdateTask task = new ImageUpdateTask();
            task.nType = 1;
            task.bLocalOperat = bLocalOperat;
            task.nUpadateSeDpMode = displayMode;
            task.strSerieUID = serieGuid;
            task.lTaskTime = System.currentTimeMillis();
            task.fQuality = quality;
            System.arraycopy(paramArray, 0, task.FuncParam, 0, 21);

            pacsTaskParam.addUpdateTask(task);
            pacsBeanDatas.UpdateUpdateStartTime(task.lTaskTime, task.strSerieUID);

            Message msg = handler.obtainMessage();
            msg.what = 522;
            handler.sendMessage(msg);
            return;
        }

        ImageTaskParam task = new ImageTaskParam();
        task.bIsValid = true;
        task.nOperateMode = operateMode;
        task.bIsMultiFrame = isMultiFrame;

        task.fQuality = 1.0f;
        quality = task.fQuality;

        System.arraycopy(paramArray, 0, task.FuncParam, 0, 21);

        task.lTaskTime = System.currentTimeMillis();
        task.nCompressType = compressType;
        task.nTransferUnit = transferUnit;
        task.strStudyID = studyId;
        task.strSerieUID = serieGuid;
        task.strSerieFile = serieFile;
        task.strTileImgNo = tileImgNo;
        task.nDisplayMode = displayMode;
        // Display mode 1 takes the instance number from the computed image number: FuncParam[0]=7
        // gives instance 7.
        if (task.nDisplayMode == 1) {
            task.nInstanceNo = (int) task.FuncParam[0];
        } else {
            task.nInstanceNo = instanceNo;
        }
        task.nImageType = nImageType;
        task.bIsJpg = isJpg;
        task.bLocalOperat = bLocalOperat;

        // The task is posted only if addTaskParam accepted it.
        if (pacsTaskParam.addTaskParam(task)) {
            submitTask(true);
        }

    }

    //创建bitmap
    private void createBitmap(ImageParam param) {
        try {
            dicomView.bitmap = Bitmap.createBitmap(pixels, 0, param.nCacheWidth, param.nCacheWidth, param.nCacheHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            dicomView.bitmap = null;
            //手动回收内存，防止oom
            System.gc();
            System.runFinalization();
            try {
                dicomView.bitmap = Bitmap.createBitmap(pixels, 0, param.nCacheWidth, param.nCacheWidth, param.nCacheHeight, Bitmap.Config.ARGB_8888);
            } catch (Exception e2) {
                dicomView.bitmap = null;
            }
            Logger.logException(e);
        }
    }

    /**
     * Hands the retry decision to the UI thread as message 530; a negative index hides the button.
     */
    private void postShowRetry(int iconIndex) {
        Message msg = Message.obtain(handler);
        msg.what = 530;
        msg.arg1 = iconIndex;
        handler.sendMessage(msg);
    }

    /**
     * 按钮点击监听事件
     *
     */
    class NavClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_dicomview_last://上一张

                    operateMode = 6;
                    cachedImageParam.CopyFrom(imageParam);
                    updateDicomImage(true, true);
                    break;
                case R.id.btn_dicomview_next://下一张

                    operateMode = 5;
                    cachedImageParam.CopyFrom(imageParam);
                    updateDicomImage(true, true);
                    break;
                case R.id.btn_dicomview_play://影院播放按钮

                    // Starting play sets mode 5 and starts a new thread running playRunnable.
                    // Stopping clears isPlaying, which ends that loop, and queues a mode-7 refresh
                    // if quality is below 1.
                    playToggled = !playToggled;
                    if (playToggled) {
                        isPlaying = true;
                        playButton.setBackgroundResource(R.drawable.pacs_pause_dicom);
                        operateMode = 5;
                        cachedImageParam.CopyFrom(imageParam);
                        playThread = null;
                        playThread = new Thread(playRunnable);
                        playThread.start();
                    } else {
                        playButton.setBackgroundResource(R.drawable.pacs_play_n_dicom);
                        isPlaying = false;
                        if (quality < 1.0f) {
                            operateMode = 7;
                            cachedImageParam.CopyFrom(imageParam);
                            updateDicomImage(false, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the indicator only after loading has lasted more than 1000 ms, so a tick at 600 ms
     * shows nothing and one at 1200 ms shows, for example, "42%". Text is not updated at 100%.
     * Once loading ends, the indicator is hidden.
     */
    private void updateLoadingProgress(boolean show, boolean fromPoller, int extra1, int extra2) {
        if (show && progressText != null) {
            if (isLoading) {
                //加载超过1秒才显示进度
                if (System.currentTimeMillis() - pacsBeanDatas.GetStartLoadingTime() > 1000L) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    if (DcmtkJni.nProgress < 100) {
                        String str = Integer.toString(DcmtkJni.nProgress) + "%";
                        progressText.setText(str);
                    }
                }
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Does nothing until taskRunnable has parsed surrounding info at least once.
     */
    public void showViewAroundInfo(boolean bIsShow) {
        if (viewAroundParam != null) {
            viewAroundInfo.showDicomViewAroundInfo(bIsShow, viewAroundParam);
        }
    }

    /**
     * 加载期间轮询进度
     */
    private class ProgressPoller implements Runnable {
        public void run() {
            while (isLoading) {
                postProgressTick(1);
            }
            DcmtkJni.nProgress = 0;
        }
    }

    /**
     * 添加首次加载任务
     *
     * @param nOperateMode
     * @param nIconIndex
     * @param localOperate
     */
    private final void addFirstLoadTask(int nOperateMode, int nIconIndex, boolean localOperate) {
        pacsBeanDatas.UpdateFirstLoadTaskStartTime(serieGuid);
        DicomFirstLoadTask param = new DicomFirstLoadTask();
        param.nOperateMode = nOperateMode;
        param.nIconIndex = nIconIndex;
        param.lTaskTime = System.currentTimeMillis();
        param.nTotalImageNum = serieLoadNum;
        param.bLocalOperate = localOperate;
        iconIndex = nIconIndex;

        pacsTaskParam.addFirstLoadTask(param);
        submitFirstLoadTask(localOperate);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        //触摸时停止影院播放
        if (operateMode == 5 && isPlaying) {
            playButton.setBackgroundResource(R.drawable.pacs_play_n_dicom);
            isPlaying = false;
            imageParam.nImageNo = currentImageNo;
            playToggled = !playToggled;
        }

        // Touches are ignored while loading or while the retry button is shown. In alt mode a
        // single finger draws doodles instead of changing the image.
        if (event.getPointerCount() == 1 && !isLoading && touchEnabled) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    if (isAltMode) {
                        dicomView.startDoodle(event.getX(), event.getY());
                    } else {
                        dicomView.clearIfImageChanged();
                        beginSingleTouch(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (isAltMode) {
                        dicomView.moveDoodle(event.getX(), event.getY());
                    } else {
                        dicomView.clearIfImageChanged();
                        moveSingleTouch(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if (isAltMode) {
                        dicomView.endDoodle(event.getX(), event.getY());
                    } else {
                        dicomView.clearIfImageChanged();
                        endSingleTouch(event.getX(), event.getY());
                    }
                    break;
                default:
                    break;
            }
        } else if (event.getPointerCount() == 2 && !isLoading && touchEnabled) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    beginTwoFingerOp(event.getX(), event.getY(),
                            event.getX(1), event.getY(1));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    endTwoFingerOp(event.getX(), event.getY(),
                            event.getX(1), event.getY(1));
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveTwoFingerOp(event.getX(), event.getY(),
                            event.getX(1), event.getY(1));
                    break;
            }
            // After a two-finger event the view clears its drawing if the image changed.
            dicomView.clearIfImageChanged();
        }
        return true;
    }

}
