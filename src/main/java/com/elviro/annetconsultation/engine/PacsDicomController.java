/*
 * Runs a medical image viewer screen: it turns touches and button presses into an operate mode,
 * asks the native DcmtkJni layer for new view parameters, and queues image work on two worker
 * handlers taken from the fragment. Selecting a series resets all state and posts a first-load
 * task. That task polls a server heartbeat until images exist, reads the remote image info, and
 * queues the first image operation. Each image task reads a local .dcm or fetches remote data into
 * the shared int pixel cache, then queues an update task and sends message 522; applyUpdateTask
 * later reads that update task from the queue. Every task stores its creation time and is dropped
 * once beanData records a newer operate or first-load start. Background threads poll progress and
 * download full DICOM files, and they coordinate through shared flags such as isLoading, isActive
 * and dcmLoad.bIsValid.
 */
package com.elviro.annetconsultation.engine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AIDicom;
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
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.bean.image.Node;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.fragment.HoloMedicalPacsFragment;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.FileCacheManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.DicomView;
import com.elviro.annetconsultation.yblxt.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PacsDicomController implements View.OnTouchListener {
    /**
     * Static, so setAiMode on any controller changes navigation for every instance. When ai is
     * true, next and last jump between AI-marked images. aiNodeMode then picks whether they follow
     * the node map's slice indexes or the marked image numbers.
     */
    private static Boolean ai = false;
    private static Boolean aiNodeMode = false;
    public DicomViewAroundInfo aroundInfo = new DicomViewAroundInfo();
    /**
     * Holds the first-load, image-task and update-task queues, the handlers they are posted to,
     * and the size counters that scheduleFirstLoad and scheduleTaskParam use to decide whether to
     * post again.
     */
    private PacsTaskParam taskParam = new PacsTaskParam();
    private PacsBeanDatas beanData = new PacsBeanDatas();
    /**
     * Describes the pending full-file download. Its bIsValid flag both starts a download thread
     * (it is checked before starting) and stops it, because every download and progress loop runs
     * only while it stays true.
     */
    private ImageDcmLoad dcmLoad = new ImageDcmLoad();
    /**
     * Collects measured transfer speeds. Its average gives local-read time estimates, and
     * GetQuality2 uses it to pick a reduced quality for remote reads during paging, windowing and
     * play.
     */
    public ImageGearbox gearbox = new ImageGearbox();
    private DcmtkJni dcmtk = new DcmtkJni();
    private int selectedIndex = 0;
    private View rootView;
    private DicomView dicomView;
    private TextView dicomSizeText;
    private TextView loadProgressText;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView netPromptText;
    private Button refreshButton;
    private Button playButton;
    private Button nextButton;
    private Button lastButton;
    private TextView aiResultText;
    private DicomViewAroundParam aroundParam;
    private HoloMedicalPacsFragment pacsFragment;
    private PACSDetailedBean detailBean;
    private List<PACSSmallPicBean> smallPicBeans;
    private int initWidth;
    private int initHeight;
    private RelativeLayout loadingLayout;
    private double screenScaleValue;
    private PDFView pdfView;
    private HoloMedicalPacsFragment.EngineHandler uiHandler;
    /**
     * Passed to every remote read. getModalityCode sets it to 4 for CT and leaves it at 1
     * otherwise.
     */
    private int compressType = 1;
    private String studyId = "";
    private String seriesGuid = "";
    private String seriesFile = "";
    private String tileImageNo = "";
    private String modality = "";
    /**
     * Mode 1 polls the whole-series heartbeat. Mode 2 polls one instance with instanceNo and names
     * files by tile or instance number. firstLoadRunnable can switch it from 1 to 2 for a
     * one-image jpg series.
     */
    private int displayMode = 1;
    private int instanceNo = 1;
    private boolean isJpg = false;
    private boolean isPlayable = false;
    private boolean isPlaying = false;
    /**
     * Quality of the last queued task, or 0 after a drag that only moved the cached bitmap. A
     * value below 1 makes touch end, pinch end and pause queue mode 7, which queueOperate always
     * requests at quality 1.
     */
    private float lastQuality = 1.0f;

    /**
     * Filled from GetRemoteImageInfo and handed to SetMinRatio. The mode 8 reload in taskRunnable
     * uses them as the right and bottom edges of the whole-image rectangle.
     */
    private int minRatioX = 0;
    private int minRatioY = 0;

    private int viewWidth = 0;
    private int viewHeight = 0;

    private int currentImageNo = 0;
    private int currentIconIndex = 0;
    /**
     * Source pixels per view pixel, passed to GetOperateParam. firstLoadRunnable derives it from
     * the remote image info.
     */
    private float pixelRatio = 0;
    private int imageCount = 0;
    /**
     * Pixel buffer shared by the worker reads and drawBitmapFromCache. It is replaced only when a
     * request needs more pixels than it holds, and resetDicomView sets it to null.
     */
    private int[] imageCache = null;
    /**
     * Window width and centre reported by the server at first load. A mode 8 reload uses them in
     * place of the task's own window.
     */
    private float[] windowParams = new float[2];

    /**
     * Parameters of the view the controller is steering toward. GetOperateParam output is written
     * here, and gestures and jumps change its image number.
     */
    private ImageParam paramHolder = new ImageParam();
    /**
     * Snapshot of paramHolder taken when a gesture or jump starts. GetOperateParam gets it as the
     * baseline that a gesture's movement is applied to.
     */
    private ImageParam pendingParam = new ImageParam();
    /**
     * Parameters of the bitmap currently drawn. drawBitmapFromCache assigns it, and window
     * adjustment, drag updates and sendScreenTask read it so they work from what is on screen.
     */
    private ImageParam cachedParam = new ImageParam();
    /**
     * Optional starting state from the constructor. If it is non-empty, its image number replaces
     * the first image chosen by firstLoadRunnable.
     */
    private ImageParam initParam = null;

    /**
     * -1 means no gesture. The code sets 0 or 8 from first-load tasks, 1 for the bottom strip, 2
     * for a centre drag, 3 for window adjustment, 4 for two fingers, 5 for next and play, 6 for
     * last, 7 for a full-quality refresh, and 9 for a remote view sync.
     */
    private int operateMode = -1;
    private boolean isPlayToggled = false;
    private boolean isMultiFrame = false;
    private boolean isDcmMode = false;
    private boolean hasShowInfo = false;

    private boolean isLocalDownloaded = false;
    private boolean isSeriesLoading = false;
    private boolean isDoodleEnabled = false;
    private boolean isDrawMode = false;
    /**
     * Gesture handlers return early while fewer than 300 ms have passed since lastOpTime. Only
     * onPinchEnd sets lastOpTime, so this throttle applies only after a pinch ends.
     */
    private long minOpIntervalMs = 300L;
    private long lastOpTime = 0L;
    private long lastTouchTime = 0L;
    /**
     * Together with touchMaxIntervalDistance, decides in ACTION_UP whether a tap replaces the
     * stored tap time and position: it does when it is 400 ms or more after the last one or more
     * than 80 px away.
     */
    private long touchMinIntervalTime = 400L;
    private float touchMaxIntervalDistance = 80.0F;
    private float[] lastTouchPos = new float[2];
    private long lastTapTime = 0L;

    /**
     * Set by sendLoadingState. The constructor's timer clears the indicator once it has been
     * visible for more than a second.
     */
    private boolean isProgressActive = false;
    private long progressStartTime = 0L;
    private Timer timer = new Timer();

    /**
     * Starts true, so touches are ignored until the first stopLoading. startLoading and
     * stopLoading change it under loadingLock, and progress-poll threads run while it stays true.
     */
    public Boolean isLoading = true;
    private final Object loadingLock = new Object();
    private boolean isTouchEnabled = true;
    /**
     * Output of GetOperateParam, 21 floats copied whole into each task's FuncParam. Index 0 is the
     * image number, 1 to 4 the source rectangle, 5 and 6 the cache size, 7 and 8 the window, and
     * 19 and 20 are passed on to ReadRemoteDicom.
     */
    private float[] paramBuffer = new float[21];
    /**
     * Pointer positions at gesture start. A single-finger down leaves the second pair at zero.
     */
    private float[] dragStartPos = new float[4];
    /**
     * Latest move positions. Moves are skipped when they match, so an unchanged pointer queues no
     * work.
     */
    private float[] moveLastPos = new float[4];
    public boolean nDownload = false;
    private Thread playThread = null;

    /**
     * Set after one mode 8 request so requestHdDownload does not queue another; resetState clears
     * it.
     */
    private boolean hdDownloadRequested = false;

    /**
     * Keyed by image number: showAiNode looks nodes up by the displayed image number, while slice
     * navigation sorts the values by slice index.
     */
    private LinkedHashMap<Integer, Node> nodeMap;

    /**
     * Which kind of full-quality download taskRunnable found available. onDownloadResult and
     * resetState set it back to Load_null, and message 532 reports whether it is anything else.
     */
    private enum LoadState {
        Load_null,
        Load_hdimg,
        Load_singledcm,
        Load_seriesdcm
    }

    private LoadState loadState = LoadState.Load_null;

    private boolean isFragmentVisible = false;
    /**
     * Becomes false in resetDicomView. Every polling, play and download loop checks it, so
     * clearing it ends all background threads at their next iteration.
     */
    private Boolean isActive = true;
    /**
     * When true, drawBitmapFromCache sends a level-5 screen task describing the new bitmap.
     * Single-finger moves clear it so intermediate frames are not broadcast.
     */
    private boolean needRedraw = false;

    /**
     * Counts PDF download retries. It is reset to zero after success and after the final failure.
     */
    int retryCount = 0;

    private View topLine;
    private View bottomLine;
    private View rightLine;

    /**
     * Play loop on its own thread, polling every 100 ms. It queues the next image only when the
     * drawn image (currentImageNo) has caught up with paramHolder.nImageNo, so at most one play
     * step is in flight at a time.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            while (isPlaying && isActive) {
                if (paramHolder.nImageNo == currentImageNo) {
                    queueOperate(true, true);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Runnable firstLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // Takes the oldest first-load task without removing it. Every exit path below calls
            // decreaseFirstLoadTaskSize and removeFirstLoadTask(0) together, which keeps the
            // counter used by scheduleFirstLoad equal to the queue length.
            DicomFirstLoadTask loadTask = taskParam.getFirstLoadTask();
            // Drops tasks that are missing, have no series, have no images, or are older than the
            // latest addFirstLoadTask call, which updated the first-load start time.
            if (loadTask == null || loadTask.nIconIndex < 0 || loadTask.lTaskTime < beanData.GetFirstLoadTaskStartTime() || loadTask.nTotalImageNum <= 0) {
                taskParam.decreaseFirstLoadTaskSize();
                taskParam.removeFirstLoadTask(0);
                return;
            }
            // Only a first load (mode 0) takes the series identity from the icon. A mode 8 HD
            // reload keeps the study, series and file fields of the series already open.
            if (loadTask.nOperateMode == 0) {
                studyId = detailBean.getFEXAMID();
                seriesGuid = beanData.getSGUIDName(loadTask.nIconIndex);
                seriesFile = beanData.getSerieFile(loadTask.nIconIndex);
                tileImageNo = beanData.getImageNo(loadTask.nIconIndex);
                isJpg = beanData.isJpg(loadTask.nIconIndex);
                instanceNo = beanData.getInstanceNo(loadTask.nIconIndex);
            }
            String strStudyID = studyId;
            String strSerieUID = seriesGuid;
            int nInstanceNo = instanceNo;
            // the heartbeat uses the series' own display mode, even when a single jpg is shown as one image
            int nDisplayMode = beanData.getDisplayMode(loadTask.nIconIndex);
            displayMode = nDisplayMode;
            int nImageCount = beanData.getImageCount(loadTask.nIconIndex);
            // A one-image jpg series is handled as display mode 2 for file naming and local
            // checks. nDisplayMode keeps the series value, so the heartbeat still uses the
            // whole-series call.
            if (displayMode == 1 && isJpg && nImageCount == 1) {
                displayMode = 2;
            }
            String tmpFileName;
            // For example, a tile series with tileImageNo "12" in display mode 2 uses "12.tmp",
            // while instanceNo 3 in display mode 1 uses "3.tmp".
            if (!tileImageNo.isEmpty() && displayMode != 1) {
                tmpFileName = tileImageNo + ".tmp";
            } else {
                tmpFileName = instanceNo + ".tmp";
            }
            String strSerieFile = FileUtils.ensureDirectory(FileUtils.buildDirectoryPath(UserSession.getUserId(), FocusPatientSession.getPatientSno2(), studyId), seriesFile) + File.separator;
            String strTmpPath = strSerieFile + tmpFileName;
            // Record.inf is read as at least three ints. Equal first and second values that are
            // not negative mean the series is fully on disk, matching saveProgress calls that pass
            // the total and then the downloaded count.
            int[] bufferInt = FileUtils.readProgress(strSerieFile + "Record.inf");

            boolean bTileExist;
            boolean bDicomAvailable;
            // bTileExist means the heartbeat must be polled before showing anything.
            // bDicomAvailable means polling goes on after the first image is shown.
            if (displayMode == 1) {
                if (bufferInt != null && bufferInt.length >= 3) {
                    Logger.logText("\u5224\u65ad\u662f\u5426\u5df2\u4e0b\u8f7d:" + Arrays.toString(bufferInt));
                    // For example, [40, 40, …] marks the series downloaded and skips the
                    // heartbeat, while [40, 12, …] keeps polling. Any downloaded count above zero
                    // switches the first read to 1.dcm.
                    isLocalDownloaded = bufferInt[0] == bufferInt[1] && bufferInt[0] >= 0;
                    bTileExist = !isLocalDownloaded;
                    if (bufferInt[1] > 0) {
                        strTmpPath = strSerieFile + "1.dcm";
                    }
                } else {
                    bTileExist = true;
                }
                // bTileExist is false only when the record was read, so bufferInt is non-null
                // whenever this branch runs.
                if (!bTileExist) {
                    beanData.SetSerieLoadNum(bufferInt[1]);
                }
                bDicomAvailable = false;
            } else if (displayMode == 2) {
                // In display mode 2 the native call returns a level and sets isExist. When isExist
                // is set, the heartbeat is skipped only if the level is positive and Record.inf is
                // complete. Otherwise a positive level alone skips it, and an incomplete or
                // missing record keeps polling after the first image.
                boolean[] isExist = {false};
                boolean bImageExist = dcmtk.IsImageExist(strTmpPath, isExist) > 0;
                if (isExist[0]) {
                    if (bufferInt == null || bufferInt.length < 3) {
                        bTileExist = true;
                    } else {
                        Logger.logText("\u5224\u65ad\u662f\u5426\u5df2\u4e0b\u8f7d:" + Arrays.toString(bufferInt));
                        isLocalDownloaded = bufferInt[0] == bufferInt[1] && bufferInt[0] >= 0;
                        bTileExist = !(isLocalDownloaded && bImageExist);
                    }
                    bDicomAvailable = false;
                } else {
                    bTileExist = !bImageExist;
                    if (!bTileExist) {
                        Logger.logText("\u5224\u65ad\u662f\u5426\u5df2\u4e0b\u8f7d:" + Arrays.toString(bufferInt));
                        if (bufferInt != null && bufferInt.length >= 3) {
                            isLocalDownloaded = bufferInt[0] == bufferInt[1] && bufferInt[0] >= 0;
                            bDicomAvailable = !isLocalDownloaded;
                        } else {
                            bDicomAvailable = true;
                        }
                    } else {
                        bDicomAvailable = false;
                    }
                }
            } else {
                // Any other display mode polls, but the heartbeat below returns -1 there. The
                // error count passes 5 on the sixth try, about 2.5 s of sleeps later, and the task
                // ends.
                bTileExist = true;
                bDicomAvailable = false;
            }

            // The code reads the heartbeat results as [0] the total count, [1] the count available
            // so far, and [2] equal to 1 for finished.
            int[] intRes = new int[3];
            int nHeartBeatCount = 0;
            int nHeartBeatErrorCount = 0;
            int nCurrentImageNum = -1;
            // Polls every 500 ms until an image is available, an error limit is hit, the task goes
            // stale, or the controller is deactivated.
            while (bTileExist && isActive) {
                if (loadTask.lTaskTime < beanData.GetFirstLoadTaskStartTime()) {
                    taskParam.decreaseFirstLoadTaskSize();
                    boolean bSuccess = taskParam.removeFirstLoadTask(0);
                    Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                    return;
                }
                intRes[2] = 0;
                intRes[1] = 0;
                intRes[0] = 0;
                int nRet;
                if (nDisplayMode == 1) {
                    nRet = dcmtk.GetHeartBeat("", "", strStudyID, strSerieUID, StringUtils.getToken(), intRes, screenScaleValue);
                    Logger.logText("\u96c6\u4e2d\u663e\u793a\uff1a" + StringUtils.getErrorMessage(nRet) + "\t" + Arrays.toString(intRes) + "\t\u603b\u5f20\u6570\uff1a" + intRes[0] + "\t\u5f53\u524d\u52a0\u8f7d\u4e86\u591a\u5c11\u5f20\uff1a" + intRes[1] + "\t\u52a0\u8f7d" + (intRes[2] == 1 ? "\u5b8c\u6210" : "\u672a\u5b8c\u6210"));
                } else if (nDisplayMode == 2) {
                    nRet = dcmtk.GetSingleImageHeartBeat("", "", strStudyID, strSerieUID, nInstanceNo, StringUtils.getToken(), intRes, screenScaleValue);
                    Logger.logText("\u96c6\u4e2d\u663e\u793a\uff1a" + StringUtils.getErrorMessage(nRet) + "\t" + Arrays.toString(intRes) + "\t\u603b\u5f20\u6570\uff1a" + intRes[0] + "\t\u5f53\u524d\u52a0\u8f7d\u4e86\u591a\u5c11\u5f20\uff1a" + intRes[1] + "\t\u52a0\u8f7d" + (intRes[2] == 1 ? "\u5b8c\u6210" : "\u672a\u5b8c\u6210"));
                    // Reshapes the single-image answer into the series form while nCurrentImageNum
                    // keeps the raw [1]. For example, raw {1, 3, 0} becomes {1, 1, 1} with
                    // nCurrentImageNum 3.
                    if (nRet == 0) {
                        nCurrentImageNum = intRes[1];
                        intRes[2] = intRes[0] == 1 && nCurrentImageNum > 0 ? 1 : 0;
                        intRes[0] = 1;
                        intRes[1] = nCurrentImageNum > 0 ? 1 : 0;
                    }
                } else {
                    nRet = -1;
                }
                // A successful heartbeat with nothing available falls into the error branch, so
                // six empty or failed answers in a row end the task.
                if (nRet == 0 && intRes[1] > 0) {
                    nHeartBeatCount++;
                    if (nHeartBeatCount > 30) {
                        stopLoading();
                        taskParam.decreaseFirstLoadTaskSize();
                        boolean bSuccess = taskParam.removeFirstLoadTask(0);
                        Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                        sendCurrentIconIndex(loadTask.nIconIndex);
                        return;
                    }
                    if (loadTask.lTaskTime < beanData.GetFirstLoadTaskStartTime()) {
                        taskParam.decreaseFirstLoadTaskSize();
                        boolean bSuccess = taskParam.removeFirstLoadTask(0);
                        Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                        return;
                    }
                    // Message 525 with arg1 and arg2 of -1 is sent whenever the server reports the
                    // load finished.
                    if (intRes[2] == 1) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 525;
                        msg.arg1 = -1;
                        msg.arg2 = -1;
                        uiHandler.sendMessage(msg);
                    }
                    if (intRes[2] == 1 && intRes[1] < 1) {
                        stopLoading();
                        taskParam.decreaseFirstLoadTaskSize();
                        boolean bSuccess = taskParam.removeFirstLoadTask(0);
                        Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                        sendCurrentIconIndex(loadTask.nIconIndex);
                        return;
                    }
                    if (intRes[1] > 0) {
                        // More images in total than available means the rest are still arriving,
                        // which enables the follow-up polling loop after the first display.
                        if (intRes[0] > intRes[1]) {
                            bDicomAvailable = true;
                        }
                        beanData.SetSerieLoadNum(intRes[1]);
                        break;
                    }
                } else {
                    nHeartBeatErrorCount++;
                }
                if (nHeartBeatErrorCount > 5) {
                    stopLoading();
                    taskParam.decreaseFirstLoadTaskSize();
                    boolean bSuccess = taskParam.removeFirstLoadTask(0);
                    Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                    sendCurrentIconIndex(loadTask.nIconIndex);
                    return;
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
            // A positive single-image count becomes the starting image number; otherwise the first
            // image is 1.
            paramHolder.nImageNo = (nCurrentImageNum > 0 ? nCurrentImageNum : 1);
            if (displayMode == 1) {
                // In display mode 1 the tile number is cleared, so later tasks name their files by
                // image number.
                tileImageNo = "";
            }
            operateMode = loadTask.nOperateMode;
            // The remote image info is read as: [0] and [1] the minimum ratios, [2] and [3] the
            // window, [4] the frame count, and [7] and [8] the span used for pixelRatio.
            int[] pIntArray = new int[9];
            if (loadTask.nOperateMode == 0
                    && dcmtk.GetRemoteImageInfo(studyId, seriesGuid, paramHolder.nImageNo, strTmpPath, pIntArray) != 0) {
                stopLoading();
                taskParam.decreaseFirstLoadTaskSize();
                boolean bSuccess = taskParam.removeFirstLoadTask(0);
                Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                sendCurrentIconIndex(loadTask.nIconIndex);
                return;
            }
            if (loadTask.lTaskTime < beanData.GetFirstLoadTaskStartTime()) {
                taskParam.decreaseFirstLoadTaskSize();
                boolean bSuccess = taskParam.removeFirstLoadTask(0);
                Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                return;
            }
            if (loadTask.nOperateMode == 0) {
                // A frame count above 1 marks a multi-frame file, and the frame count replaces the
                // series image count.
                if (pIntArray[4] > 1) {
                    imageCount = pIntArray[4];
                    beanData.SetSerieLoadNum(imageCount);
                    isMultiFrame = true;
                } else {
                    isMultiFrame = false;
                }

                // DCM mode holds only for a single-frame, non-jpg series that beanData marks as
                // dcm and that is shown in display mode 2.
                isDcmMode = !isJpg && !isMultiFrame && beanData.isDcm(loadTask.nIconIndex) && displayMode == 2;
                minRatioX = pIntArray[0];
                minRatioY = pIntArray[1];
                dcmtk.SetMinRatio(minRatioX, minRatioY);
                windowParams[0] = pIntArray[2];
                windowParams[1] = pIntArray[3];
                paramHolder.fWinWidth = pIntArray[2];
                paramHolder.fWinCenter = pIntArray[3];
                if (displayMode == 1) {
                    // A -1 window in display mode 1 is replaced in taskRunnable with the values
                    // the native read reports, because both FuncParam[7] and [8] are -1 there.
                    paramHolder.fWinWidth = -1;
                    paramHolder.fWinCenter = -1;
                }
                // For example, [7] = 0 and [8] = 1024 with viewHeight 512 gives 2.0. A zero or
                // negative span falls back to 1.
                pixelRatio = (float) (pIntArray[8] - pIntArray[7]) / viewHeight;
                if (pixelRatio <= 0) {
                    pixelRatio = 1;
                }
                // Snapshot taken so the first GetOperateParam call has the loaded state as its
                // baseline.
                pendingParam.CopyFrom(paramHolder);
                if (loadTask.lTaskTime < beanData.GetFirstLoadTaskStartTime()) {
                    taskParam.decreaseFirstLoadTaskSize();
                    boolean bSuccess = taskParam.removeFirstLoadTask(0);
                    Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                    return;
                }
            }
            // Moving the operate start time makes every older queued image task stale before the
            // first image task is queued.
            beanData.UpdateOperateStartTime(seriesGuid);
            if (initParam != null && !initParam.isEmpty()) {
                paramHolder.setnImageNo(initParam.nImageNo);
            }
            // operateMode is now 0 or 8, so queueOperate builds a full image task for the first
            // view.
            queueOperate(false, loadTask.bLocalOperate);
            // keep polling while the rest of the series is still arriving
            if (loadTask.nOperateMode == 0 && bDicomAvailable) {
                // Runs at most 200 rounds of about 500 ms, roughly 100 s. It ends early on a
                // finished report, more than five errors, staleness or deactivation.
                int i = 0;
                int nErrorCount = 0;
                while (isActive) {
                    i++;
                    if (i > 200) {
                        break;
                    }
                    if (loadTask.lTaskTime < beanData.GetFirstLoadTaskStartTime()) {
                        taskParam.decreaseFirstLoadTaskSize();
                        boolean bSuccess = taskParam.removeFirstLoadTask(0);
                        Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
                        return;
                    }
                    intRes[2] = 0;
                    intRes[1] = 0;
                    intRes[0] = 0;
                    int nRet;
                    if (nDisplayMode == 1) {
                        nRet = dcmtk.GetHeartBeat("", "", strStudyID, strSerieUID, StringUtils.getToken(), intRes, screenScaleValue);
                    } else if (nDisplayMode == 2) {
                        nRet = dcmtk.GetSingleImageHeartBeat("", "", strStudyID, strSerieUID, nInstanceNo, StringUtils.getToken(), intRes, screenScaleValue);
                        if (nRet == 0) {
                            intRes[2] = intRes[0] == 1 && intRes[1] > 0 ? 1 : 0;
                            intRes[0] = 1;
                            intRes[1] = intRes[1] > 0 ? 1 : 0;
                        }
                    } else {
                        nRet = -1;
                    }
                    if (nRet == 0) {
                        beanData.SetSerieLoadNum(intRes[1]);
                        if (intRes[2] == 1) {
                            Message msg = uiHandler.obtainMessage();
                            msg.what = 525;
                            msg.arg1 = -1;
                            msg.arg2 = -1;
                            uiHandler.sendMessage(msg);
                            break;
                        }
                        // Progress (total, available) goes to the UI as message 525 only for
                        // single-frame series whose reported total matches imageCount.
                        if (isActive && !isMultiFrame && imageCount == intRes[0]) {
                            Message msg = uiHandler.obtainMessage();
                            msg.what = 525;
                            msg.arg1 = intRes[0];
                            msg.arg2 = intRes[1];
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        nErrorCount++;
                    }
                    if (nErrorCount > 5) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Normal completion: the task leaves the queue only now, so a later scheduleFirstLoad
            // still counts it while its polling loop runs.
            taskParam.decreaseFirstLoadTaskSize();
            taskParam.removeFirstLoadTask(0);
        }
    };

    /**
     * Worker-thread image load. It takes the oldest image task, reads pixels locally or remotely
     * into imageCache, fetches the overlay info text, updates the cache and speed records, queues
     * an update task for the UI, and works out which full-quality download is available. The task
     * is always removed from the queue at the end.
     */
    private Runnable taskRunnable = () -> {
        ImageTaskParam taskParam1 = taskParam.getFirstTaskParam();
        // Placeholder tasks queued by drags are invalid and end here. Tasks older than the latest
        // operate or first-load start are dropped too. isDoodleEnabled is cleared whenever a
        // removal succeeds.
        if (!taskParam1.bIsValid || taskParam1.lTaskTime < beanData.GetOperateStartTime() || taskParam1.lTaskTime < beanData.GetFirstLoadTaskStartTime()) {
            taskParam.decreaseTaskSize();
            boolean bSuccess = taskParam.removeTaskParam(0);
            if (bSuccess) {
                isDoodleEnabled = false;
            }
            return;
        }
        // The loading state starts only for first loads, refreshes, HD reloads, syncs, last and
        // next (not during play). Paging (mode 1) is listed but excluded by the inner check.
        if (taskParam1.nOperateMode == 0
                || taskParam1.nOperateMode == 1
                || taskParam1.nOperateMode == 7
                || taskParam1.nOperateMode == 8
                || taskParam1.nOperateMode == 9
                || taskParam1.nOperateMode == 5 && !isPlaying
                || taskParam1.nOperateMode == 6) {
            if (taskParam1.nOperateMode != 1) {
                startLoading();
            }
        }
        int[] intRes = {0};
        String tmpFileName;
        String dcmFileName;
        // For example, FuncParam[0] = 7 gives 7.tmp and 7.dcm. A tile task uses its tile number
        // instead.
        if (taskParam1.strTileImgNo.isEmpty()) {
            tmpFileName = (int) taskParam1.FuncParam[0] + ".tmp";
            dcmFileName = (int) taskParam1.FuncParam[0] + ".dcm";
        } else {
            tmpFileName = taskParam1.strTileImgNo + ".tmp";
            dcmFileName = taskParam1.strTileImgNo + ".dcm";
        }
        String mstrStudyPath = FocusPatientSession.getPatientSno2() + File.separator + taskParam1.strStudyID;
        String strSerieFile = FileUtils.ensureDirectory(FileUtils.buildDirectoryPath(UserSession.getUserId(), FocusPatientSession.getPatientSno2(), taskParam1.strStudyID), taskParam1.strSerieFile) + File.separator;
        String strTmpPath = strSerieFile + tmpFileName;
        String strDcmPath = strSerieFile + dcmFileName;
        // Series images check for a local .dcm on every task. DCM mode checks only for first load,
        // windowing, refresh and sync.
        boolean isSeriesImage = !isDcmMode && (!isJpg || isMultiFrame);
        boolean bLocalExist = false;
        boolean isLocalDcm = false;
        if (isSeriesImage || isDcmMode && (taskParam1.nOperateMode == 0
                || taskParam1.nOperateMode == 3
                || taskParam1.nOperateMode == 7
                || taskParam1.nOperateMode == 9)) {
            int nDcmRet = dcmtk.IsDicomExist(strDcmPath);
            bLocalExist = (nDcmRet == 0);
            if (!isSeriesImage) {
                isLocalDownloaded = bLocalExist;
            }
            // A return of 0 means the local file is usable. A return of 3 marks Record.inf
            // incomplete and evicts the cached file so it is fetched again.
            if (nDcmRet == 3) {
                FileUtils.updateProgress(strSerieFile + "Record.inf", false);
                FileCacheManager.removeCachedFile(strDcmPath);
            }
            isLocalDcm = bLocalExist;
            // A first load outside display mode 1 always reads remotely, even when a local file
            // exists. isLocalDcm still records that the file exists.
            if (taskParam1.nOperateMode == 0 && taskParam1.nDisplayMode != 1) {
                bLocalExist = false;
            }
        }
        // The cache grows but never shrinks. For example, 512 × 512 needs 262144 ints, and a later
        // 256 × 256 request reuses the same buffer.
        int nWidth = (int) taskParam1.FuncParam[5];
        int nHeight = (int) taskParam1.FuncParam[6];
        int length = nWidth * nHeight;
        if (imageCache != null) {
            if (imageCache.length < length) {
                imageCache = null;
                imageCache = new int[length];
            }
        } else {
            imageCache = new int[length];
        }
        float[] fSpeeds = {-1, -1, -1};
        int[] nImageInfo = new int[1];
        int[] nImageBufferLength = new int[1];
        long fTimeStamp0 = System.currentTimeMillis();
        int nInstanceNo = (int) taskParam1.FuncParam[0];
        int nFrameIndex = 0;
        // For a multi-frame file the image number is a 1-based frame number on instance 1. Image 5
        // reads frame index 4.
        if (taskParam1.bIsMultiFrame) {
            nFrameIndex = (int) taskParam1.FuncParam[0] - 1;
            nInstanceNo = 1;
        }
        boolean bLoadSuccess;
        long fLoadTime = 0;
        boolean bShowLoading;
        // For a local read, the load time is estimated as pixel count divided by the average
        // speed, and intRes[0] = 1 makes it count like the cached remote case below.
        if (bLocalExist) {
            int nRet = dcmtk.ReadLocalDicom(strDcmPath, taskParam1.strStudyID, taskParam1.strSerieUID, nInstanceNo, nFrameIndex, (int) taskParam1.FuncParam[1], (int) taskParam1.FuncParam[2], (int) taskParam1.FuncParam[3], (int) taskParam1.FuncParam[4], (int) taskParam1.FuncParam[5], (int) taskParam1.FuncParam[6], taskParam1.FuncParam[7], taskParam1.FuncParam[8], imageCache, nImageInfo, nImageBufferLength);
            bLoadSuccess = nRet == 0;
            // A return of 9 means the local file could not be used. It is evicted and both local
            // flags are cleared so later tasks go remote.
            if (nRet == 9) {
                isLocalDownloaded = false;
                FileCacheManager.removeCachedFile(strDcmPath);
                isLocalDcm = false;
            }
            float fGearboxSpeed = gearbox.GetAverSpeed();
            fLoadTime = (long) (taskParam1.FuncParam[5] * taskParam1.FuncParam[6] / fGearboxSpeed);
            fSpeeds[1] = fGearboxSpeed;
            fSpeeds[0] = fGearboxSpeed;
            intRes[0] = 1;
            bShowLoading = false;
        } else {
            // Layer range from 0 to 100. A mode 8 reload splits it into two passes.
            int[] nLayerInfo = {0, 100};
            boolean bRestart = false;
            int bottom, top, right, left;
            float fWindowWidth, fWindowLevel;
            // HD reload: the temp file is deleted, the whole image rectangle and the server window
            // are requested, and the read restarts with layers 0 to 50.
            if (taskParam1.nOperateMode == 8) {
                FileCacheManager.removeCachedFile(strTmpPath);

                left = 0;
                top = 0;
                right = minRatioX;
                bottom = minRatioY;
                fWindowWidth = windowParams[0];
                fWindowLevel = windowParams[1];
                nLayerInfo[0] = 0;
                nLayerInfo[1] = 50;
                bRestart = true;
            } else {
                left = (int) taskParam1.FuncParam[1];
                top = (int) taskParam1.FuncParam[2];
                right = (int) taskParam1.FuncParam[3];
                bottom = (int) taskParam1.FuncParam[4];
                fWindowWidth = taskParam1.FuncParam[7];
                fWindowLevel = taskParam1.FuncParam[8];
            }
            bLoadSuccess = dcmtk.ReadRemoteDicom((taskParam1.nDisplayMode == 2), bRestart, strTmpPath, taskParam1.strStudyID, taskParam1.strSerieUID, nInstanceNo, nFrameIndex, taskParam1.nCompressType, taskParam1.fQuality, left, top, right, bottom, (int) taskParam1.FuncParam[19], (int) taskParam1.FuncParam[20], (int) taskParam1.FuncParam[5], (int) taskParam1.FuncParam[6], fWindowWidth, fWindowLevel, taskParam1.nTransferUnit, nLayerInfo, imageCache, intRes, fSpeeds, nImageInfo, nImageBufferLength, 1) == 0;
            // the first pass loaded the low layers, now fetch the rest
            if (taskParam1.nOperateMode == 8 && bLoadSuccess) {
                nLayerInfo[0] = 50;
                nLayerInfo[1] = 100;
                bLoadSuccess = dcmtk.ReadRemoteDicom((taskParam1.nDisplayMode == 2), false, strTmpPath, taskParam1.strStudyID, taskParam1.strSerieUID, nInstanceNo, nFrameIndex, taskParam1.nCompressType, taskParam1.fQuality, (int) taskParam1.FuncParam[1], (int) taskParam1.FuncParam[2], (int) taskParam1.FuncParam[3], (int) taskParam1.FuncParam[4], (int) taskParam1.FuncParam[19], (int) taskParam1.FuncParam[20], (int) taskParam1.FuncParam[5], (int) taskParam1.FuncParam[6], taskParam1.FuncParam[7], taskParam1.FuncParam[8], taskParam1.nTransferUnit, nLayerInfo, imageCache, intRes, fSpeeds, nImageInfo, nImageBufferLength, 1) == 0;
            }
            // intRes[0] equal to 1 is handled like a local read: no loading indicator, and the
            // speeds come from the gearbox average, not the network measurement.
            bShowLoading = intRes[0] != 1;
            if (intRes[0] == 1) {
                float fGearboxSpeed = gearbox.GetAverSpeed();
                fLoadTime = (long) (taskParam1.FuncParam[5] * taskParam1.FuncParam[6] / fGearboxSpeed);
                fSpeeds[1] = fGearboxSpeed;
                fSpeeds[0] = fGearboxSpeed;
            }
        }
        long fTimeStamp3 = System.currentTimeMillis();
        // A window of -1/-1 from display mode 1 is replaced with the two values the read returned,
        // so the update task shows real numbers.
        if (taskParam1.FuncParam[7] == -1 && taskParam1.FuncParam[8] == -1) {
            taskParam1.FuncParam[7] = nImageInfo[0];
            taskParam1.FuncParam[8] = nImageBufferLength[0];
        }
        // Info text is refreshed on full-quality paging, on the first refresh or sync that has
        // none, when the image number changes, and on first load.
        if ((taskParam1.nOperateMode == 1 && lastQuality >= 1) || ((taskParam1.nOperateMode == 7 || taskParam1.nOperateMode == 9) && !hasShowInfo) || (int) taskParam1.FuncParam[0] != currentImageNo || taskParam1.nOperateMode == 0) {
            byte[] imageInfoBuffer = new byte[10240];
            int resultCode = dcmtk.GetShowImageInfo(taskParam1.strStudyID, taskParam1.strSerieUID, nInstanceNo, imageInfoBuffer);
            // A result of -1 means the buffer was too small and holds the needed length as text.
            // For example, "20480" leads to one retry with a 20480-byte buffer.
            if (-1 == resultCode) {
                String tmp = new String(imageInfoBuffer).trim();
                int bufferLength = StringUtils.parseIntOrZero(tmp);
                if (bufferLength > 10240) {
                    imageInfoBuffer = new byte[bufferLength];
                    resultCode = dcmtk.GetShowImageInfo(taskParam1.strStudyID, taskParam1.strSerieUID, nInstanceNo, imageInfoBuffer);
                }
            }
            // Result 1 decodes the text as UTF-8 and 2 as GB2312. Any other positive result leaves
            // it empty for the XML parser.
            if (resultCode > 0 && (aroundParam == null || nInstanceNo != currentImageNo)) {
                String imageInfo = "";
                try {
                    if (1 == resultCode) {
                        imageInfo = new String(imageInfoBuffer, "UTF-8");
                    } else if (2 == resultCode) {
                        imageInfo = new String(imageInfoBuffer, "GB2312");
                    }
                    if (!StringUtils.isEmpty(imageInfo)) {
                        imageInfo = imageInfo.trim();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                aroundParam = XmlBeanParser.parseDicomViewParam(imageInfo);
                if (aroundParam != null) {
                    hasShowInfo = true;
                    // A parsed overlay goes to the UI as message 526. A failed parse clears
                    // hasShowInfo so the next refresh or sync tries again.
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 526;
                    msg.obj = aroundParam;
                    uiHandler.sendMessage(msg);
                } else {
                    hasShowInfo = false;
                }
            }
        }
        // A successful first load or HD reload registers the temp file with the cache, passing
        // whether intRes[0] was 2. A windowing read from a local file registers the .dcm.
        if (bLoadSuccess && (taskParam1.nOperateMode == 0 || taskParam1.nOperateMode == 8)) {
            FileCacheManager.cacheFile(mstrStudyPath, strTmpPath, intRes[0] == 2, true);
        } else if (bLoadSuccess && taskParam1.nOperateMode == 3 && bLocalExist) {
            FileCacheManager.cacheFile(mstrStudyPath, strDcmPath, false, true);
        }
        // The measured or estimated speed is added for every task. Load time is recorded only for
        // the same modes that show loading, together with the pixel count from FuncParam[19] ×
        // [20].
        gearbox.AddSpeed(fSpeeds[1]);
        if (taskParam1.nOperateMode == 0 || taskParam1.nOperateMode == 7 || taskParam1.nOperateMode == 8 || taskParam1.nOperateMode == 9 || taskParam1.nOperateMode == 5 && !isPlaying || taskParam1.nOperateMode == 6) {
            gearbox.SetLastLoadTime(intRes[0] == 1 ? (float) fLoadTime : (fTimeStamp3 - fTimeStamp0), taskParam1.FuncParam[19] * taskParam1.FuncParam[20]);
        }
        sendLoadingState(bShowLoading);
        boolean bLoadOver = false;
        // A task that went stale during the read produces no update, so it cannot overwrite a
        // newer view.
        if (taskParam1.lTaskTime < beanData.GetOperateStartTime() || taskParam1.lTaskTime < beanData.GetFirstLoadTaskStartTime()) {
            bLoadOver = true;
        }
        if (!bLoadOver) {
            if (bLoadSuccess) {
                // Type 2 update: applyUpdateTask rebuilds the bitmap from imageCache using these
                // 21 parameters.
                ImageUpdateTask imageUpdateTask = new ImageUpdateTask();
                imageUpdateTask.nType = 2;
                imageUpdateTask.nOperateMode = taskParam1.nOperateMode;
                imageUpdateTask.bLocalOperat = taskParam1.bLocalOperat;
                imageUpdateTask.nUpadateSeDpMode = taskParam1.nDisplayMode;
                imageUpdateTask.strSerieUID = taskParam1.strSerieUID;
                imageUpdateTask.lTaskTime = System.currentTimeMillis();
                imageUpdateTask.fQuality = taskParam1.fQuality;
                System.arraycopy(taskParam1.FuncParam, 0, imageUpdateTask.FuncParam, 0, 21);
                taskParam.addUpdateTask(imageUpdateTask);
                beanData.UpdateUpdateStartTime(imageUpdateTask.lTaskTime, imageUpdateTask.strSerieUID);
                Message msg = uiHandler.obtainMessage();
                msg = Message.obtain(uiHandler);
                msg.what = 522;
                uiHandler.sendMessage(msg);
                // On a first load, success sends icon index -1 and failure resends the current
                // icon index.
                if (taskParam1.nOperateMode == 0) {
                    sendCurrentIconIndex(-1);
                }
            } else {
                bLoadOver = true;
                if (taskParam1.nOperateMode == 0) {
                    sendCurrentIconIndex(currentIconIndex);
                }
            }
            // Works out the full-quality download on offer: HD image when image type 2 and the
            // image level is below 2, single dcm when no usable local .dcm exists, otherwise a
            // series download unless Record.inf says complete. Message 532 then reports whether
            // anything is on offer.
            if (bLoadSuccess || taskParam1.nOperateMode != 0) {
                boolean[] isExist = {false};
                if (taskParam1.nImageType == 2) {
                    if (dcmtk.IsImageExist(strTmpPath, isExist) < 2) {
                        dcmLoad.CopyFrom(taskParam1, strDcmPath, mstrStudyPath, true, true);
                        loadState = LoadState.Load_hdimg;
                        nDownload = true;
                    }
                } else if (isDcmMode || isMultiFrame) {
                    if ((bLocalExist && !isLocalDcm) || dcmtk.IsDicomExist(strDcmPath) != 0) {
                        dcmLoad.CopyFrom(taskParam1, strDcmPath, mstrStudyPath, true, true);
                        loadState = LoadState.Load_singledcm;
                    }
                } else if (!isJpg) {
                    int nDcmRet = dcmtk.IsDicomExist(strDcmPath);
                    boolean bDownloadDCM = bLocalExist && !isLocalDcm || nDcmRet != 0;
                    if (nDcmRet == 3) {
                        FileUtils.updateProgress(strSerieFile + "Record.inf", false);
                        FileCacheManager.removeCachedFile(strDcmPath);
                    }

                    sendFlagMsg(533, bDownloadDCM);
                    loadState = LoadState.Load_seriesdcm;
                    int[] bufferInt = FileUtils.readProgress(strSerieFile + "Record.inf");
                    boolean bSeriesDicomExist = true;
                    if (bufferInt != null && bufferInt.length >= 3) {
                        isLocalDownloaded = bufferInt[0] == bufferInt[1] && bufferInt[0] >= 0;
                        bSeriesDicomExist = !isLocalDownloaded;
                        if (bSeriesDicomExist) {
                            loadState = LoadState.Load_seriesdcm;
                        } else {
                            loadState = LoadState.Load_null;
                        }
                    }
                    // The series download is prepared only if none is running or pending, so a
                    // running download keeps its own parameters.
                    if (!isSeriesLoading && (!dcmLoad.bIsValid && bSeriesDicomExist)) {
                        dcmLoad.CopyFrom(taskParam1, strDcmPath, mstrStudyPath, true, false);
                    }
                }
                sendFlagMsg(532, loadState != LoadState.Load_null);
            }
        }
        // If a stale or failed task interrupted play, paramHolder goes back to the drawn image, so
        // the play loop's catch-up check passes again.
        if (bLoadOver) {
            stopLoading();
            if (taskParam1.nOperateMode == 5 && isPlaying)
                paramHolder.nImageNo = currentImageNo;
        }
        taskParam.decreaseTaskSize();
        boolean bSuccess = taskParam.removeTaskParam(0);
        if (bSuccess) {
            isDoodleEnabled = false;
        }
    };

    /**
     * Returns the nearest slice index below i, wrapping to the highest when i is at or below the
     * lowest. For slices 3, 8 and 15: 8 gives 3, 3 gives 15, and 20 gives 15. An empty or missing
     * map gives -1.
     */
    private int getPrevSliceIndex(int i) {
        if (nodeMap == null || nodeMap.size() < 1) {
            return -1;
        }
        List<Node> list = new ArrayList<>();
        Iterator iterator = nodeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Node temp = (Node) entry.getValue();
            list.add(temp);
        }
        StringUtils.sortNodesBySliceIndex(list);

        Node min = list.get(0);
        Node max = list.get(list.size() - 1);

        if (i <= min.getSliceIndex()) {
            return max.getSliceIndex();
        }
        if (i > max.getSliceIndex()) {
            return max.getSliceIndex();
        }
        for (int j = list.size() - 1; j >= 0; j--) {
            Node node = list.get(j);
            if (i > node.getSliceIndex()) {
                return node.getSliceIndex();
            }
        }
        return -1;
    }

    /**
     * Returns the nearest slice index above i, wrapping to the lowest when i is at or beyond the
     * highest. For slices 3, 8 and 15: 8 gives 15, 15 gives 3, and 1 gives 3.
     */
    private int getNextSliceIndex(int i) {
        if (nodeMap == null || nodeMap.size() < 1) {
            return -1;
        }
        Node rst = null;

        List<Node> list = new ArrayList<>();
        Iterator iterator = nodeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Node temp = (Node) entry.getValue();
            list.add(temp);
        }
        StringUtils.sortNodesBySliceIndex(list);

        Node min = list.get(0);
        Node max = list.get(list.size() - 1);

        if (i < min.getSliceIndex()) {
            return min.getSliceIndex();
        }
        if (i >= max.getSliceIndex()) {
            return min.getSliceIndex();
        }
        for (Node node : list) {
            if (i < node.getSliceIndex()) {
                rst = node;
                break;
            }
        }
        if (rst == null) {
            return -1;
        }
        return rst.getSliceIndex();

    }

    /**
     * Collects the AI shapes of the selected series that belong to image i. Without beans it
     * returns an empty list, not null.
     */
    private ArrayList<PACSSmallPicBean.ShapeDesc> getShapeDescsByImageNo(int i) {
        ArrayList<PACSSmallPicBean.ShapeDesc> rst = new ArrayList<>();
        if (smallPicBeans == null) {
            return rst;
        }
        for (PACSSmallPicBean.ShapeDesc shapeDesc : smallPicBeans.get(selectedIndex).getShapeDescs()) {
            if (shapeDesc.getImageNo() == i) {
                rst.add(shapeDesc);
            }
        }
        return rst;
    }

    private void showPdfAt(int i) {
        downloadAndShowPdf(i);
    }

    /**
     * The 50 ms sleep limits the polling loops that call this to about 20 messages a second. arg1
     * is 0 for the full-file download and 1 for image loading.
     */
    private void sendDownloadProgress(int type) {
        try {
            Thread.sleep(50);
            Message msg = Message.obtain(uiHandler);
            msg.what = 527;
            msg.arg1 = type;
            uiHandler.sendMessage(msg);

        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Sets the image number on the view, then redraws the AI shapes and node overlay for that
     * image.
     */
    private void showImageNo(int imageno) {
        dicomView.setCurrentImageNo(imageno);
        updateAiResult(imageno);
        showAiNode(imageno);
    }

    /**
     * Next AI-marked image number after i, wrapping to the first. For marks 2, 5 and 9: 5 gives 9,
     * 9 gives 2, and 0 gives 2. No marks gives -1.
     */
    private int getNextMarkedImageNo(int i) {
        List<Integer> list = getDcmNoList();
        if (list == null || list.size() < 1) {
            return -1;
        }
        Integer rst = null;
        Integer max = list.get(list.size() - 1);
        Integer min = list.get(0);
        if (i < min) {
            return min;
        }
        if (i >= max) {
            return min;
        }
        for (Integer j : list) {
            if (i < j) {
                rst = j;
                break;
            }
        }
        if (rst == null) {
            return -1;
        }
        return rst;
    }

    /**
     * -1 means nothing to jump to and is ignored. Mode 7 requests the target at full quality, and
     * the node overlay is updated at once, not after the image arrives.
     */
    private void jumpToImage(int nImageNo) {
        if (nImageNo == -1) {
            return;
        }
        operateMode = 7;
        Logger.logText("\u5f53\u524d\u5e8f\u5217\uff1a" + paramHolder.nImageNo + "\t\u8df3\u8f6c\u5e8f\u5217\uff1a" + nImageNo);
        paramHolder.nImageNo = nImageNo;
        pendingParam.CopyFrom(paramHolder);
        queueOperate(true, true);
        showAiNode(nImageNo);
    }

    /**
     * Same jump as jumpToImage, but -1 shows a toast, and the marked-shape overlay is refreshed in
     * place of the node overlay.
     */
    private void jumpToImageIfValid(int nImageNo) {
        if (nImageNo == -1) {
            ToastUtils.showShortToast("\u8be5\u5e8f\u5217\u65e0\u66f4\u591aAI\u6807\u6ce8");
            return;
        }
        operateMode = 7;
        Logger.logText("\u5f53\u524d\u5e8f\u5217\uff1a" + paramHolder.nImageNo + "\t\u8df3\u8f6c\u5e8f\u5217\uff1a" + nImageNo);
        paramHolder.nImageNo = nImageNo;
        pendingParam.CopyFrom(paramHolder);
        queueOperate(true, true);
        updateAiResult(nImageNo);
    }

    /**
     * The handler is linked to this controller first. Views are bound before listeners, because
     * initDataAndListeners needs loadingLayout and the fragment's worker handlers.
     */
    public PacsDicomController(View rootView, List<PACSSmallPicBean> smallPicBeans, PACSDetailedBean detailedBean, int width, int height, RelativeLayout loadingLayout, View pdfView, HoloMedicalPacsFragment fragment, boolean isFragmentVisible, HoloMedicalPacsFragment.EngineHandler uiHandler, ImageParam initParam, double value) {
        this.isFragmentVisible = isFragmentVisible;
        this.rootView = rootView;
        this.detailBean = detailedBean;
        this.smallPicBeans = smallPicBeans;
        this.initWidth = width;
        this.initHeight = height;
        this.loadingLayout = loadingLayout;
        this.pacsFragment = fragment;
        this.uiHandler = uiHandler;
        this.initParam = initParam;
        this.screenScaleValue = value;
        this.uiHandler.setEngine(this);
        this.initViews();
        this.initDataAndListeners();
        // Checks every second, starting after one second, and hides the loading indicator once it
        // has been shown for more than a second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isProgressActive) {
                    if (System.currentTimeMillis() - progressStartTime > 1000) {
                        sendLoadingState(false);
                    }
                }
            }
        }, 1000, 1000);
    }

    public boolean isJpgSeries() {
        return isJpg;
    }

    public void setLineVisibility(boolean isVisible) {
        topLine.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        bottomLine.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        rightLine.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Two-finger down. The pointers are recorded for GetOperateParam. Moving the operate start
     * time makes queued image tasks stale, and the invalid placeholder is scheduled so the worker
     * clears them.
     */
    private void queueDragOperation(float x1, float y1, float x2, float y2) {
        if (System.currentTimeMillis() - lastOpTime < minOpIntervalMs)
            return;
        dragStartPos[0] = x1;
        dragStartPos[1] = y1;
        dragStartPos[2] = x2;
        dragStartPos[3] = y2;
        operateMode = 4;
        pendingParam.CopyFrom(paramHolder);
        beanData.UpdateOperateStartTime(seriesGuid);
        ImageTaskParam imageTaskParam = new ImageTaskParam();
        imageTaskParam.bIsValid = false;
        taskParam.addTaskParam(imageTaskParam);
        scheduleTaskParam(true);
    }

    /**
     * Loading has started (message 523): poll its progress until loading ends.
     */
    public void resumeProgress() {
        new Thread(new ProgressPollTask()).start();
    }

    /**
     * Must run on the UI thread because it touches views. It also resets the native progress
     * counter.
     */
    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        DcmtkJni.nProgress = 0;
        progressText.setText("");
    }

    /**
     * Stops all work for this controller. The pending runnables are removed, the timer is
     * cancelled (a cancelled Timer cannot be rescheduled), pending 522 messages are dropped, and
     * isActive is cleared so background loops end.
     */
    public void resetDicomView() {
        taskParam.mTaskProHandler.removeCallbacks(taskRunnable);
        taskParam.mFirstLoadTaskProHandler.removeCallbacks(firstLoadRunnable);
        timer.cancel();
        dicomView.recycleBitmap();
        dicomView.clearIfImageChanged();
        imageCache = null;
        uiHandler.removeMessages(522);
        isActive = false;
        resetState();
    }

    /**
     * Only an HD-image download can be requested, and only once per series while not loading. It
     * is queued as a mode 8 first-load task.
     */
    public void requestHdDownload() {
        if (!isLoading && !hdDownloadRequested) {
            if (loadState == LoadState.Load_hdimg) {
                addFirstLoadTask(8, currentIconIndex, true);
                hdDownloadRequested = true;
            }
        } else {
            ToastUtils.showShortToast("\u5df2\u4e0b\u8f7d\uff01");
        }
    }

    /**
     * Does nothing unless node mode is on. An empty map clears the view. A missing node also hides
     * the result text.
     */
    private void showAiNode(int imageno) {
        if (!aiNodeMode) {
            return;
        }
        if (nodeMap == null || nodeMap.size() < 1) {
            dicomView.clearIfImageChanged();
            return;
        }
        Node target = nodeMap.get(imageno);
        if (target == null) {
            dicomView.clearIfImageChanged();
            aiResultText.setVisibility(View.GONE);
            return;
        }
        aiResultText.setVisibility(View.VISIBLE);
        aiResultText.setText(StringUtils.getStringResource(R.string.ai_high_risk));
        dicomView.setNodes(target);
    }

    /**
     * Starts the image download only when the heartbeat state reports more to fetch; otherwise a
     * toast is shown.
     */
    public void checkAndDownload() {
        boolean hbResponse = aroundInfo.GetHeartBeatState();
        if (hbResponse) {
            startImageDownload();
        } else {
            ToastUtils.showShortToast("\u5df2\u4e0b\u8f7d\uff01");
        }
    }

    /**
     * Two-finger move. An identical pointer pair is skipped, so only a real change recomputes the
     * view.
     */
    private void onMoveIfChanged(float touchX1, float touchY1, float touchX2, float touchY2) {
        if (System.currentTimeMillis() - lastOpTime < minOpIntervalMs) {
            return;
        }
        if (touchX1 == moveLastPos[0] && touchY1 == moveLastPos[1] && touchX2 == moveLastPos[2] && touchY2 == moveLastPos[3]) {
            return;
        }
        moveLastPos[0] = touchX1;
        moveLastPos[1] = touchY1;
        moveLastPos[2] = touchX2;
        moveLastPos[3] = touchY2;
        queueOperate(false, true);

    }

    /**
     * Single-finger down. It records the start point, moves the operate start time so queued tasks
     * go stale, and picks the operate mode from where the touch landed.
     */
    private void onTouchDown(float x, float y) {
        if (System.currentTimeMillis() - lastOpTime < minOpIntervalMs) {
            return;
        }
        boolean isDcm = beanData.isDcm(currentIconIndex);
        // Windowing is blocked for a DCM-mode image that is not fully downloaded locally.
        boolean canAdjustWindow = !(isDcmMode && !isLocalDownloaded);
        lastTouchTime = System.currentTimeMillis();
        beanData.UpdateOperateStartTime(seriesGuid);
        dragStartPos[0] = x;
        dragStartPos[1] = y;
        dragStartPos[2] = 0;
        dragStartPos[3] = 0;
        operateMode = -1;
        // bottom strip pages, top strip and right edge adjust the window, the centre drags
        float bottomEdge = viewHeight * 4.0F / 6.0F + viewHeight / 12;
        if (y > bottomEdge) {
            // Paging needs a multi-image source: any non-jpg, display mode 1, or a playable
            // series.
            if (!isJpg || displayMode == 1 || isPlayable) {
                operateMode = 1;
                dicomView.clearIfImageChanged();
            }
        } else if (y < viewHeight / 6.0F || (x > viewWidth * 4.0F / 5.0F && y < bottomEdge)) {
            if ((!isJpg || isDcm) && canAdjustWindow) {
                operateMode = 3;
                // Windowing starts from the window of the drawn bitmap, not from a value that may
                // not have been shown yet.
                paramHolder.fWinWidth = cachedParam.fWinWidth;
                paramHolder.fWinCenter = cachedParam.fWinCenter;
            }
        } else if (y < bottomEdge && y > viewHeight / 6.0F && x < viewWidth * 4.0F / 5.0F) {
            // Centre drag. Like a two-finger down, it queues an invalid placeholder so stale tasks
            // are cleared before the drag updates begin.
            operateMode = 2;
            beanData.UpdateOperateStartTime(seriesGuid);
            ImageTaskParam imageTaskParam = new ImageTaskParam();
            imageTaskParam.bIsValid = false;
            taskParam.addTaskParam(imageTaskParam);
            scheduleTaskParam(true);
        } else {
            operateMode = -1;
        }
        // The baseline for the whole gesture is taken here, after any window reset above.
        pendingParam.CopyFrom(paramHolder);
    }

    /**
     * getModalityCode needs a non-null modality. The field starts as "" and is replaced only when
     * detailBean is present.
     */
    private void initDataAndListeners() {
        if (detailBean != null) {
            modality = detailBean.getFEXAM_MODALITY();
        }
        compressType = getModalityCode(modality);
        Logger.logText("\u68c0\u67e5\u7c7b\u578b\uff1a" + modality + "\t\u538b\u7f29\u7c7b\u578b\uff1a" + compressType);
        beanData.mSmallPicBeans = smallPicBeans;
        if (loadingLayout != null) {
            dicomSizeText = loadingLayout.findViewById(R.id.tv_dicom_size);
            loadProgressText = loadingLayout.findViewById(R.id.tv_loadsrc_progress);
            loadingLayout.findViewById(R.id.iv_close)
                    .setOnClickListener(v -> setLoadingVisible(false));
            loadingLayout.findViewById(R.id.tv_cancel_download)
                    .setOnClickListener(v -> {
                        dcmLoad.bSendMsg = true;
                        cancelDownload();
                    });
        }
        // Every later scheduling call posts to these handlers, so they must be set before
        // selectSeries runs.
        taskParam.mTaskProHandler = pacsFragment.workHandler;
        taskParam.mFirstLoadTaskProHandler = pacsFragment.workHandler2;
    }

    /**
     * Called on every series selection and on reset. cancelDownload sends message 529 and clears
     * dcmLoad.bIsValid, so running download loops stop.
     */
    private void resetState() {
        isPlayToggled = false;
        isLoading = true;
        isMultiFrame = false;
        isPlaying = false;
        isDrawMode = false;
        isTouchEnabled = true;
        isLocalDownloaded = false;
        currentImageNo = 0;
        imageCount = 0;
        beanData.SetSerieLoadNum(0);
        loadState = LoadState.Load_null;
        cancelDownload();
        minRatioX = 0;
        minRatioY = 0;
        pendingParam.InitParam();
        paramHolder.InitParam();
        studyId = "";
        seriesGuid = "";
        seriesFile = "";
        tileImageNo = "";
        isJpg = false;
        displayMode = 1;
        instanceNo = 1;
        lastQuality = 1.0f;
        isDcmMode = false;
        hasShowInfo = false;
        dcmLoad.InitParam();
        isSeriesLoading = false;
        hdDownloadRequested = false;

        isProgressActive = false;
        progressStartTime = 0;
        for (int i = 0; i < paramBuffer.length; i++) {
            paramBuffer[i] = 0;
        }
        for (int i = 0; i < dragStartPos.length; i++) {
            dragStartPos[i] = 0;
        }
        for (int i = 0; i < moveLastPos.length; i++) {
            moveLastPos[i] = 0;
        }
    }

    /**
     * Message 531 carries the total and the number of images done for the series download display.
     */
    private void sendSliceProgress(int total, int num) {
        Message msg = Message.obtain(uiHandler);
        msg.what = 531;
        msg.arg1 = total;
        msg.arg2 = num;
        uiHandler.sendMessage(msg);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch during play stops it first and sets paramHolder back to the drawn image.
        if (operateMode == 5 && isPlaying) {
            playButton.setBackgroundResource(R.drawable.pacs_play_n_dicom);
            isPlaying = false;
            paramHolder.nImageNo = currentImageNo;
            isPlayToggled = false;
        }
        // Single- and two-finger gestures are handled only when no load is running and the network
        // prompt is not disabling touch. Every event is consumed.
        if (event.getPointerCount() == 1 && !isLoading && isTouchEnabled) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    if (isDrawMode) {
                        dicomView.endDoodle(event.getX(), event.getY());
                        // A finished doodle is broadcast as a level-6 action-107 screen task.
                        // needRedraw ensures the next bitmap is broadcast too.
                        sendScreenTask(6, 107, 7);
                        needRedraw = true;
                    } else {
                        long currTime = System.currentTimeMillis();
                        float[] current = {event.getX(), event.getY()};
                        // The stored tap time and position change only when this tap is at least
                        // 400 ms after the last one or more than 80 px away.
                        if (currTime - lastTapTime >= touchMinIntervalTime || !isWithinMoveThreshold(current, lastTouchPos)) {
                            lastTapTime = currTime;
                            lastTouchPos[0] = current[0];
                            lastTouchPos[1] = current[1];
                        }
                        dicomView.clearIfImageChanged();
                        onSingleTouchEnd(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (isDrawMode) {
                        dicomView.startDoodle(event.getX(), event.getY());
                    } else {
                        dicomView.clearIfImageChanged();
                        onTouchDown(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDrawMode) {
                        dicomView.moveDoodle(event.getX(), event.getY());
                    } else {
                        dicomView.clearIfImageChanged();
                        onMoveUpdate(event.getX(), event.getY());
                    }
                    break;
            }
        } else if (event.getPointerCount() == 2 && !isLoading && isTouchEnabled) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_UP:
                    onPinchEnd(event.getX(), event.getY(), event.getX(1), event.getY(1));
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    queueDragOperation(event.getX(), event.getY(), event.getX(1), event.getY(1));
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMoveIfChanged(event.getX(), event.getY(), event.getX(1), event.getY(1));
                    break;
            }
            dicomView.clearIfImageChanged();
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The view size comes from the constructor and is used by touch zones, line layout and
        // every native geometry call.
        viewWidth = initWidth;
        viewHeight = initHeight;
        aroundInfo.initView(rootView);
        dicomView = rootView.findViewById(R.id.dicomview_pacs);
        dicomView.setOnTouchListener(this);
        pdfView = rootView.findViewById(R.id.pdfview_pacs);
        topLine = rootView.findViewById(R.id.v_dicomview_line_top);
        bottomLine = rootView.findViewById(R.id.v_dicomview_line_bottom);
        rightLine = rootView.findViewById(R.id.v_dicomview_line_right);
        progressBar = rootView.findViewById(R.id.pacs_dicomview_pb);
        progressText = rootView.findViewById(R.id.tv_dicomload_progress);
        refreshButton = rootView.findViewById(R.id.btn_dicomview_net_refresh);
        netPromptText = rootView.findViewById(R.id.tv_dicomview_net_prompt);
        lastButton = rootView.findViewById(R.id.btn_dicomview_last);
        nextButton = rootView.findViewById(R.id.btn_dicomview_next);
        aiResultText = rootView.findViewById(R.id.tv_ai_result);
        playButton = rootView.findViewById(R.id.btn_dicomview_play);
        layoutLines();
    }

    /**
     * Records the loading start time for the one-second indicator delay. Message 523 is sent only
     * on the change to loading. If loading is already on, another progress-poll thread is started.
     */
    private void startLoading() {
        beanData.UpdateStartLoadingTime();
        synchronized (loadingLock) {
            if (!isLoading) {
                isLoading = true;
                Message msg = Message.obtain(uiHandler);
                msg.what = 523;
                uiHandler.sendMessage(msg);
            } else {
                new Thread(new ProgressPollTask()).start();
            }
        }
    }

    /**
     * With AI on, next jumps through slices or marks. Otherwise it queues mode 5, the same step
     * play uses.
     */
    private void onNextClick() {
        if (ai) {
            if (aiNodeMode) {
                jumpToImage(getNextSliceIndex(paramHolder.nImageNo));
            } else {
                jumpToImageIfValid(getNextMarkedImageNo(paramHolder.nImageNo));
            }
            return;
        }
        operateMode = 5;
        pendingParam.CopyFrom(paramHolder);
        queueOperate(true, true);
    }

    /**
     * Merges the image numbers of all mark lists of the selected series, removes duplicates and
     * sorts them. For example, {"5","2"} and {"5","9"} give [2, 5, 9]. A value that does not parse
     * becomes 0.
     */
    private List<Integer> getDcmNoList() {
        if (smallPicBeans == null || smallPicBeans.size() < 1) {
            return null;
        }
        PACSSmallPicBean smallPicBean = smallPicBeans.get(selectedIndex);
        if (smallPicBean == null) {
            return null;
        }
        ArrayList<PACSSmallPicBean.MarkList> markLists = smallPicBean.getMarkList();
        Set<String> lstr = new HashSet<>();

        for (PACSSmallPicBean.MarkList markList : markLists) {
            lstr.addAll(markList.getDcmNoList());
        }

        List<Integer> nodes = new ArrayList<>();
        for (String s : lstr) {
            nodes.add(StringUtils.parseIntOrZero(s));
        }
        StringUtils.sortIntegers(nodes);
        return nodes;
    }

    /**
     * Play starts a new thread each time it is switched on. Pausing leaves the thread to exit on
     * its own once isPlaying is false, and queues a full-quality refresh if the last frame was
     * reduced.
     */
    private void togglePlay() {
        isPlayToggled = !isPlayToggled;
        if (isPlayToggled) {
            isPlaying = true;
            playButton.setBackgroundResource(R.drawable.pacs_pause_dicom);
            operateMode = 5;
            pendingParam.CopyFrom(paramHolder);
            playThread = null;
            playThread = new Thread(playRunnable);
            playThread.start();
        } else {
            playButton.setBackgroundResource(R.drawable.pacs_play_n_dicom);
            isPlaying = false;
            needRedraw = true;
            if (lastQuality < 1) {
                operateMode = 7;
                pendingParam.CopyFrom(paramHolder);
                queueOperate(false, true);
            }
        }
    }

    /**
     * Mirrors onNextClick: with AI on it jumps backward; otherwise it queues mode 6.
     */
    private void onLastClick() {
        if (ai) {
            if (aiNodeMode) {
                jumpToImage(getPrevSliceIndex(paramHolder.nImageNo));
            } else {
                jumpToImageIfValid(getPrevMarkedImageNo(paramHolder.nImageNo));
            }
            return;
        }
        operateMode = 6;
        pendingParam.CopyFrom(paramHolder);
        queueOperate(true, true);
    }

    /**
     * Draws the gesture zone lines with the same fractions onTouchDown uses. With viewHeight 1200,
     * the right line's bottom margin is 400 − 100 = 300, so it ends at 900, the bottom strip edge.
     */
    private void layoutLines() {
        RelativeLayout.LayoutParams serv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        serv.setMargins(0, viewHeight / 6, 0, 0);
        topLine.setLayoutParams(serv);
        serv = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        serv.setMargins(4 * viewWidth / 5, viewHeight / 6, 0, 2 * viewHeight / 6 - viewHeight / 12);// left top right bottom
        rightLine.setLayoutParams(serv);

        serv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        serv.setMargins(0, 4 * viewHeight / 6 + viewHeight / 12, 0, 0);
        bottomLine.setLayoutParams(serv);
    }

    /**
     * Posts download progress every 50 ms while the download is valid, then resets the native
     * source-progress counter.
     */
    private void startProgressPolling() {
        new Thread(() -> {
            while (dcmLoad.bIsValid && isActive) {
                sendDownloadProgress(0);
            }
            DcmtkJni.nSrcProgress = 0;
        }).start();
    }

    private void updateNavButtons(boolean aiMode) {
        nextButton.setBackgroundResource(aiMode ? R.drawable.ai_pacs_next_dicom : R.drawable.pacs_next_dicom);
        lastButton.setBackgroundResource(aiMode ? R.drawable.ai_pacs_last_dicom : R.drawable.pacs_last_dicom);
    }

    /**
     * Previous AI-marked image before currentImageNo, wrapping to the last. For marks 2, 5 and 9:
     * 9 gives 5, 2 gives 9, and 12 gives 9. No marks gives -1.
     */
    private int getPrevMarkedImageNo(int currentImageNo) {
        List<Integer> dcmNoList = getDcmNoList();
        if (dcmNoList == null || dcmNoList.size() < 1) {
            return -1;
        }

        Integer maxImageNo = dcmNoList.get(dcmNoList.size() - 1);
        Integer minImageNo = dcmNoList.get(0);
        if (currentImageNo <= minImageNo) {
            return maxImageNo;
        }
        if (currentImageNo > maxImageNo) {
            return maxImageNo;
        }
        for (int j = dcmNoList.size() - 1; j >= 0; j--) {
            if (currentImageNo > dcmNoList.get(j)) {
                return dcmNoList.get(j);
            }
        }
        return -1;
    }

    /**
     * Runs on the UI thread and reads the oldest update task. IsUpdateViewStart lets only current
     * updates change the view. Type 1 moves or zooms the existing bitmap, and type 2 rebuilds it
     * from imageCache.
     */
    public void applyUpdateTask() {
        ImageUpdateTask imageUpdateTask = taskParam.getFirstUpdateTask();
        if ((imageUpdateTask.nType == 1 || imageUpdateTask.nType == 2)
                && beanData.IsUpdateViewStart(imageUpdateTask.lTaskTime, imageUpdateTask.strSerieUID, imageUpdateTask.nUpadateSeDpMode)) {
            ImageParam imageParam = new ImageParam();
            imageParam.SetParam(imageUpdateTask.FuncParam);
            imageParam.nOperateMode = imageUpdateTask.nOperateMode;
            if (imageUpdateTask.nType == 1) {
                // Zoom rate 1 is a pan. Otherwise the zoom is around the given centre, and when
                // the view reports a change paramHolder and the baseline take the new rectangles,
                // so the next gesture starts from the zoomed view.
                if (imageParam.fZoomRate == 1) {
                    dicomView.offsetDisplayRect(imageParam.fOffsetX, imageParam.fOffsetY);
                } else {
                    PointF viewCenter = new PointF();
                    viewCenter.x = imageParam.fZoomViewCenterX;
                    viewCenter.y = imageParam.fZoomViewCenterY;
                    int nRet = dicomView.zoomRect(imageParam.fZoomRate, viewCenter);
                    if (nRet >= 1) {
                        paramHolder.fSrcStartX = dicomView.zoomBaseRect.left;
                        paramHolder.fSrcStartY = dicomView.zoomBaseRect.top;
                        paramHolder.fSrcWidth = dicomView.zoomBaseRect.width();
                        paramHolder.fSrcHeight = dicomView.zoomBaseRect.height();
                        paramHolder.fDestStartX = dicomView.previousRect.left;
                        paramHolder.fDestStartY = dicomView.previousRect.top;
                        paramHolder.fDestWidth = dicomView.previousRect.width();
                        paramHolder.fDestHeight = dicomView.previousRect.height();
                        pendingParam.CopyFrom(paramHolder);
                    }
                }
            } else {
                // The bitmap is built before the rectangles are set. initialRect keeps the first
                // display rectangle of this image.
                dicomView.viewWidth = imageParam.nCacheWidth;
                dicomView.viewHeight = imageParam.nCacheHeight;

                dicomView.recycleBitmap();
                drawBitmapFromCache(imageParam);
                dicomView.srcRect.set(0, 0, imageParam.nCacheWidth, imageParam.nCacheHeight);
                dicomView.baseRect.set(imageParam.fSrcStartX, imageParam.fSrcStartY, imageParam.fSrcStartX + imageParam.fSrcWidth, imageParam.fSrcStartY + imageParam.fSrcHeight);
                dicomView.displayRect.set(imageParam.fDestStartX, imageParam.fDestStartY, imageParam.fDestStartX + imageParam.fDestWidth, imageParam.fDestStartY + imageParam.fDestHeight);
                dicomView.initialRect.set(dicomView.displayRect);
            }
            // A one-image series always shows "1 / 1", whatever image number the update carries.
            if (imageCount == 1) {
                aroundInfo.setCurrentPlay("1" + " / " + "1");
            } else {
                aroundInfo.setCurrentPlay(imageParam.nImageNo + " / " + imageCount);
            }
            currentImageNo = imageParam.nImageNo;
            aroundInfo.showDicomWinWidth_WinCenterValue("WW : " + (int) imageParam.fWinWidth, " WL : " + (int) imageParam.fWinCenter);
            if (beanData.IsUpdateViewStart(imageUpdateTask.lTaskTime, imageUpdateTask.strSerieUID, imageUpdateTask.nUpadateSeDpMode)) {
                dicomView.setDoodleVisible(!imageUpdateTask.bLocalOperat);
                // zoom shown as the ratio of the display diagonal to the source diagonal
                double fScale = Math.floor(Math.sqrt(dicomView.displayRect.width() * dicomView.displayRect.width() + dicomView.displayRect.height() * dicomView.displayRect.height()) / Math.sqrt(dicomView.baseRect.width() * dicomView.baseRect.width() + dicomView.baseRect.height() * dicomView.baseRect.height()) * 10000 + 0.5) / 100;
                // For example, a 600 × 800 display (diagonal 1000) over a 300 × 400 source
                // (diagonal 500) gives 200.0%.
                aroundInfo.setZoomRate(fScale + "%");
                dicomView.invalidate();
            }
        }
        // Runs even when the update was discarded, so the overlays follow the drawn image number.
        showImageNo(currentImageNo);
    }

    /**
     * At most two runs are counted: the one working and one waiting. A third task removes the
     * pending post and the waiting entry at index 1, then reposts, so the newest task takes the
     * waiting slot and the counter stays at 2.
     */
    private void scheduleFirstLoad(boolean bLocalOperate) {
        if (taskParam.getFirstLoadTaskSize() == 0) {
            taskParam.increaseFirstLoadTaskSize();
            taskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        } else if (taskParam.getFirstLoadTaskSize() == 1) {
            taskParam.increaseFirstLoadTaskSize();
            taskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        } else {
            taskParam.mFirstLoadTaskProHandler.removeCallbacks(firstLoadRunnable);
            boolean bSuccess = taskParam.removeFirstLoadTask(1);
            Logger.logText("\u79fb\u9664\u7b2c\u4e00\u4e2a\u5f71\u50cf\u52a0\u8f7d\u4efb\u52a1\uff1a" + (bSuccess ? "\u6210\u529f" : "\u5931\u8d25"));
            taskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        }
    }

    /**
     * Only pinch end sets lastOpTime, which starts the 300 ms throttle for all gestures. A
     * reduced-quality frame is refreshed at full quality, and for a type-2 jpg an HD download is
     * requested.
     */
    private void onPinchEnd(float touchX1, float touchY1, float touchX2, float touchY2) {
        if (System.currentTimeMillis() - lastOpTime < minOpIntervalMs)
            return;
        lastOpTime = System.currentTimeMillis();
        needRedraw = true;
        if (lastQuality < 1) {
            operateMode = 7;
            pendingParam.CopyFrom(paramHolder);
            queueOperate(false, true);
        }
        operateMode = -1;
        if (getDisplayType() == 2 && isJpg)
            requestHdDownload();
    }

    /**
     * PDFs are cached by study ID. An error text containing the shown marker retries up to 5 times
     * through the shared retryCount; any other error, or a sixth one, dismisses the dialog and
     * shows a toast.
     */
    private void downloadAndShowPdf(int index) {
        PACSSmallPicBean bean = smallPicBeans.get(index);
        String pdfPath = StoragePaths.pdfDir + "/" + bean.getStudyID() + ".pdf";
        if (new File(pdfPath).exists()) {
            Logger.logInfo("pdf\u5b58\u5728\uff0c\u4e0d\u7528\u91cd\u65b0\u4e0b\u8f7d\u3002");
            showPdfFile(pdfPath);
        } else {
            Logger.logInfo("pdf\u4e0d\u5b58\u5728\uff0c\u4e0b\u8f7d\u4e2d...");
            new ConsultationRemoteApi().downloadStudyPdf(bean, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    retryCount = 0;
                    DialogUtils.dismissLoading();
                    showPdfFile(pdfPath);
                }

                @Override
                public void onResult(String error) {
                    Logger.logText("\u52a0\u8f7d\u5f71\u50cfPDF\u5931\u8d25" + error);
                    if (error.contains("errorCode\uff1a8")) {
                        if (retryCount < 5) {
                            retryCount++;
                            downloadAndShowPdf(index);
                            return;
                        }
                    }
                    retryCount = 0;
                    DialogUtils.dismissLoading();
                    Logger.logText("\u52a0\u8f7dPDF\u5931\u8d25");
                    ToastUtils.showShortToast("\u4e0b\u8f7dPDF\u5931\u8d25:" + error);
                }
            });
        }
    }

    /**
     * Starts only when no load is running and no download is valid. Setting bIsValid before
     * starting the threads lets both loops run.
     */
    private void startImageDownload() {
        if (!isLoading) {
            setLoadingVisible(true);
            if (!dcmLoad.bIsValid) {
                dcmLoad.bIsValid = true;
                new Thread(new TileDownloadTask()).start();
                startProgressPolling();
            }
        }
    }

    public void releaseView() {
        if (dicomView != null) {
            dicomView.releaseCanvas();
        }
    }

    /**
     * AI results 2 and 3 choose the result text, and any other value hides it. The shapes are
     * still drawn whenever the image has any.
     */
    private void updateAiResult(int imageNo) {
        if (!ai) {
            return;
        }
        ArrayList<PACSSmallPicBean.ShapeDesc> shapeDescs = getShapeDescsByImageNo(imageNo);
        if (shapeDescs != null && shapeDescs.size() >= 1) {
            aiResultText.setVisibility(View.VISIBLE);
            int aiResult = smallPicBeans.get(selectedIndex).getAiResult();
            if (aiResult == 2) {
                aiResultText.setText(StringUtils.getStringResource(R.string.ai_natural));
            } else if (aiResult == 3) {
                aiResultText.setText(StringUtils.getStringResource(R.string.ai_high_risk));
            } else {
                aiResultText.setVisibility(View.GONE);
            }
            dicomView.setShapes(shapeDescs);
            return;
        }
        dicomView.clearIfImageChanged();
        aiResultText.setVisibility(View.GONE);
    }

    /**
     * Clearing bIsValid ends the download and source-progress loops at their next check. Message
     * 529 is sent every time.
     */
    private void cancelDownload() {
        dcmLoad.bIsValid = false;
        Message msg = Message.obtain(uiHandler);
        msg.what = 529;
        uiHandler.sendMessage(msg);
    }

    /**
     * Message 524 is sent only while active, so no UI message follows resetDicomView.
     */
    private void stopLoading() {
        synchronized (loadingLock) {
            isLoading = false;
        }
        if (isActive) {
            Message msg = Message.obtain(uiHandler);
            msg.what = 524;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * If loading, another poll thread is started; otherwise the progress views are hidden.
     */
    public final void pollLoadingProgress() {
        synchronized (loadingLock) {
            if (isLoading) {
                new Thread(new ProgressPollTask()).start();
            } else {
                hideProgress();
            }
        }
    }

    /**
     * Opens on page 1 with swipe enabled. The page and draw listeners only log. A missing file is
     * ignored silently.
     */
    private void showPdfFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                pdfView.fromFile(file).defaultPage(1).enableSwipe(true).onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        Logger.logText("" + page);
                    }
                }).onDraw(new OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                        Logger.logText("" + pageWidth);
                    }
                }).load();
            } catch (Exception e) {
                ToastUtils.showShortToast("PDF\u6587\u4ef6\u52a0\u8f7d\u5931\u8d25" + e.getMessage());
                Logger.logError(e);
            }
        }
    }

    /**
     * Type 2 for a single-frame jpg or US series. Type 1 for CR, DR or DX, or DCM mode. Type 0
     * otherwise. For example, "ct" becomes "CT" and gives 0, and a multi-frame jpg CR gives 1.
     */
    private int getDisplayType() {
        String value = modality.toUpperCase();
        int type = !"CR".equals(value) && !"DR".equals(value) && !"DX".equals(value) && !isDcmMode ? 0 : 1;
        return (isJpg || "US".equals(value)) && !isMultiFrame ? 2 : type;
    }

    /**
     * The helper applies the AI data to all beans and the marks of the selected series. Then the
     * navigation icons follow the static ai flag.
     */
    public void setAiDicom(AIDicom dicom) {
        AiMarkHelper.getInstance().applyAiDicom(dicom, smallPicBeans);
        AiMarkHelper.getInstance().applyMarks(selectedIndex, smallPicBeans);
        updateNavButtons(ai);
    }

    /**
     * Drops the AI result and marks of every series.
     */
    public void clearAiResult() {
        if (smallPicBeans == null) {
            return;
        }
        for (PACSSmallPicBean bean : smallPicBeans) {
            bean.setAiResult(-1);
            bean.setMarkList(new ArrayList<>());
            bean.setShapeDescs(new ArrayList<>());
        }
    }

    /**
     * Sets the static flags shared by all controllers. It does not refresh the buttons;
     * setAiDicom, setNodeMap and selectSeries do that.
     */
    public void setAiMode(boolean aiEnabled, boolean nodeMode) {
        ai = aiEnabled;
        aiNodeMode = nodeMode;
    }

    /**
     * Message 530 is sent only while active. Callers pass -1 after a successful first load or
     * sync, and an icon index after a failure.
     */
    private void sendCurrentIconIndex(int index) {
        Message msg = Message.obtain(uiHandler);
        msg.what = 530;
        msg.arg1 = index;
        if (isActive) {
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Copies the entries into a new map, so later changes to the caller's map do not change
     * navigation.
     */
    public void setNodeMap(LinkedHashMap<Integer, Node> map) {
        nodeMap = new LinkedHashMap<>();
        nodeMap.clear();
        if (map != null && map.size() > 0) {
            nodeMap.putAll(map);
        }
        updateNavButtons(ai);
    }

    /**
     * A lift within 100 ms of touch down is ignored. Otherwise a reduced-quality frame is
     * refreshed at full quality, and the gesture ends.
     */
    private void onSingleTouchEnd(float touchX, float touchY) {
        if (System.currentTimeMillis() - lastTouchTime < 100)
            return;
        if (System.currentTimeMillis() - lastOpTime < minOpIntervalMs)
            return;
        needRedraw = true;
        if (lastQuality < 1) {
            operateMode = 7;
            pendingParam.CopyFrom(paramHolder);
            queueOperate(false, true);
        }
        operateMode = -1;
    }

    /**
     * Same counting scheme as scheduleFirstLoad. With two runs counted, the waiting task at index
     * 1 is discarded so the newest task replaces it.
     */
    private void scheduleTaskParam(boolean bLocalOperate) {
        if (taskParam.getTaskSize() == 0) {
            taskParam.increaseTaskSize();
            taskParam.mTaskProHandler.post(taskRunnable);
        } else if (taskParam.getTaskSize() == 1) {
            taskParam.increaseTaskSize();
            taskParam.mTaskProHandler.post(taskRunnable);
        } else {
            taskParam.mTaskProHandler.removeCallbacks(taskRunnable);
            taskParam.removeTaskParam(1);
            taskParam.mTaskProHandler.post(taskRunnable);
        }
    }

    /**
     * Single-finger move with the same 100 ms and throttle guards. The second pointer is zeroed,
     * and needRedraw is cleared so intermediate frames are not broadcast.
     */
    private void onMoveUpdate(float touchX, float touchY) {
        if (System.currentTimeMillis() - lastTouchTime < 100)
            return;
        if (System.currentTimeMillis() - lastOpTime < minOpIntervalMs)
            return;
        if (touchX == moveLastPos[0] && touchY == moveLastPos[1])
            return;
        moveLastPos[0] = touchX;
        moveLastPos[1] = touchY;
        moveLastPos[2] = 0;
        moveLastPos[3] = 0;
        needRedraw = false;
        queueOperate(false, true);
    }

    /**
     * Asks the native layer for the next view state from the current and baseline parameters and
     * the gesture points. Drags become in-place update tasks; everything else becomes an image
     * task for the worker.
     */
    private void queueOperate(boolean redraw, boolean bLocalOperate) {
        int nImageType = getDisplayType();
        boolean needResponse = dcmtk.GetOperateParam(
                operateMode,
                nImageType,
                imageCount,
                beanData.GetSerieLoadNum(),
                minRatioX,
                minRatioY,
                viewWidth,
                viewHeight,
                10,
                16,
                4,
                0.2f,
                pixelRatio,
                paramHolder.nImageNo,
                paramHolder.fZoomRate,
                paramHolder.fOffsetX,
                paramHolder.fOffsetY,
                paramHolder.fWinWidth,
                paramHolder.fWinCenter,
                pendingParam.nImageNo,
                pendingParam.fSrcStartX,
                pendingParam.fSrcStartY,
                pendingParam.fSrcWidth,
                pendingParam.fSrcHeight,
                pendingParam.nCacheWidth,
                pendingParam.nCacheHeight,
                pendingParam.fWinWidth,
                pendingParam.fWinCenter,
                pendingParam.fDestStartX,
                pendingParam.fDestStartY,
                pendingParam.fDestWidth,
                pendingParam.fDestHeight,
                dragStartPos,
                moveLastPos,
                paramBuffer);
        if (needResponse) {
            paramHolder.SetParam(paramBuffer);
            // For a first load the baseline follows the result, so the first gesture starts from
            // the loaded view.
            if (operateMode == 0) {
                pendingParam.CopyFrom(paramHolder);
            }
            if (redraw) {
                needRedraw = true;
            }
            // drags (2, 4) only move the cached bitmap, everything else needs a new image
            if (operateMode != 2 && operateMode != 4) {
                ImageTaskParam taskParam1 = new ImageTaskParam();
                taskParam1.bIsValid = true;
                taskParam1.nOperateMode = operateMode;
                taskParam1.bIsMultiFrame = isMultiFrame;
                taskParam1.fQuality = 1.0f;
                // A fully downloaded series always uses quality 1. Remote paging and windowing use
                // the gearbox, windowing on type 1 uses 1/16, and play asks the gearbox at level
                // 2.
                if (!isLocalDownloaded) {
                    if (operateMode == 1) {
                        taskParam1.fQuality = gearbox.GetQuality2(1, operateMode, paramBuffer[5] * paramBuffer[6], modality);
                    } else if (operateMode == 3) {
                        if (nImageType == 1) {
                            taskParam1.fQuality = 1.0f / 16;
                        } else {
                            taskParam1.fQuality = gearbox.GetQuality2(1, operateMode, paramBuffer[5] * paramBuffer[6], modality);
                        }
                    } else if (operateMode == 5 && isPlaying) {
                        taskParam1.fQuality = gearbox.GetQuality2(2, operateMode, paramBuffer[5] * paramBuffer[6], modality);
                    } else {
                        taskParam1.fQuality = 1.0f;
                    }
                }
                lastQuality = taskParam1.fQuality;
                System.arraycopy(paramBuffer, 0, taskParam1.FuncParam, 0, 21);
                taskParam1.lTaskTime = System.currentTimeMillis();
                taskParam1.nCompressType = compressType;
                // 6 × 1024 × 4 = 24576.
                taskParam1.nTransferUnit = 6 * 1024 * 4;
                taskParam1.strStudyID = studyId;
                taskParam1.strSerieUID = seriesGuid;
                taskParam1.strSerieFile = seriesFile;
                taskParam1.strTileImgNo = tileImageNo;
                taskParam1.nDisplayMode = displayMode;
                // Display mode 1 sends the computed image number as the instance; display mode 2
                // keeps the fixed instance of the series.
                taskParam1.nInstanceNo = (taskParam1.nDisplayMode == 1 ? (int) taskParam1.FuncParam[0] : instanceNo);
                taskParam1.nImageType = nImageType;
                taskParam1.bIsJpg = isJpg;
                taskParam1.bLocalOperat = bLocalOperate;
                // Scheduling happens only if the queue accepts the task. Paging, next, last and HD
                // reload also cancel a pending single download, but not a running series download.
                boolean isAdd = taskParam.addTaskParam(taskParam1);
                if (isAdd) {
                    scheduleTaskParam(true);
                    if (operateMode == 1 || operateMode == 5 || operateMode == 6 || operateMode == 8) {
                        if (!isSeriesLoading) {
                            cancelDownload();
                        }
                    }
                }
            } else {
                // The drag branch sets lastQuality to 0 so touch end queues a full-quality mode 7,
                // and it sends the drawn window so the overlay values stay put.
                lastQuality = 0;

                paramBuffer[7] = (int) cachedParam.fWinWidth;
                paramBuffer[8] = (int) cachedParam.fWinCenter;
                ImageUpdateTask imageUpdateTask = new ImageUpdateTask();
                imageUpdateTask.nType = 1;
                imageUpdateTask.bLocalOperat = bLocalOperate;
                imageUpdateTask.nUpadateSeDpMode = displayMode;
                imageUpdateTask.strSerieUID = seriesGuid;
                imageUpdateTask.lTaskTime = System.currentTimeMillis();
                imageUpdateTask.fQuality = lastQuality;
                System.arraycopy(paramBuffer, 0, imageUpdateTask.FuncParam, 0, 21);
                taskParam.addUpdateTask(imageUpdateTask);
                beanData.UpdateUpdateStartTime(imageUpdateTask.lTaskTime, imageUpdateTask.strSerieUID);
                Message msg = uiHandler.obtainMessage();
                msg.what = 522;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * CT maps to 4, and every other value, including CR, DR and DX, maps to 1. A null value would
     * throw at toUpperCase.
     */
    private int getModalityCode(String value) {
        int type = 1;
        value = value.toUpperCase();
        if ("CT".equals(value)) {
            type = 4;
        } else if ("CR".equals(value) ||
                "DR".equals(value) ||
                "DX".equals(value)) {
            type = 1;
        }
        return type;
    }

    /**
     * cachedParam takes this parameter object itself, not a copy. If creating the bitmap fails, it
     * is dropped, garbage collection is requested, and creation is tried once more.
     */
    private void drawBitmapFromCache(ImageParam param) {
        try {
            if (imageCache != null && imageCache.length > 0) {
                cachedParam = param;
                if (needRedraw) {
                    sendScreenTask(5, 7, param.nOperateMode);
                }
                dicomView.bitmap = Bitmap.createBitmap(imageCache, 0, param.nCacheWidth,
                        param.nCacheWidth, param.nCacheHeight, Bitmap.Config.ARGB_8888);
            } else {
                Logger.logText("error mImageCache is null");
            }
        } catch (Exception e) {
            Logger.logError(e);
            dicomView.bitmap = null;
            System.gc();
            System.runFinalization();
            try {
                dicomView.bitmap = Bitmap.createBitmap(imageCache, 0, param.nCacheWidth,
                        param.nCacheWidth, param.nCacheHeight, Bitmap.Config.ARGB_8888);
            } catch (Exception e2) {
                Logger.logError(e2);
            }
        }

    }

    /**
     * Moving the first-load start time makes earlier first-load and image tasks stale. The icon
     * index is recorded before scheduling so failures report it.
     */
    private void addFirstLoadTask(int nOperateMode, int nIconIndex, boolean bLocalOperate) {
        beanData.UpdateFirstLoadTaskStartTime(seriesGuid);
        DicomFirstLoadTask firstLoadTask = new DicomFirstLoadTask();
        firstLoadTask.nOperateMode = nOperateMode;
        firstLoadTask.nIconIndex = nIconIndex;
        firstLoadTask.lTaskTime = System.currentTimeMillis();
        firstLoadTask.nTotalImageNum = imageCount;
        firstLoadTask.bLocalOperate = bLocalOperate;
        currentIconIndex = nIconIndex;
        taskParam.addFirstLoadTask(firstLoadTask);
        scheduleFirstLoad(bLocalOperate);
    }

    /**
     * Turning drawing off clears the view before hiding the doodle layer.
     */
    public void setDrawMode(boolean isDrawMode) {
        this.isDrawMode = isDrawMode;
        if (isDrawMode) {
            dicomView.setDoodleVisible(true);
        } else {
            dicomView.clearIfImageChanged();
            dicomView.setDoodleVisible(false);
        }
    }

    /**
     * The panel shows slice counts or megabytes while a download is valid. For example, progress 3
     * of 12 shows "3 / 12" and 25%. A zero total gives a percentage above 100 (or 0 when progress
     * is also 0), and values above 100 are not shown.
     */
    public void updateProgressText(boolean isTileMode, boolean nDownload, int nSliceProgress, int progress) {
        if (isTileMode) {
            if (loadingLayout == null) {
                return;
            }
            if (dcmLoad.bIsValid) {
                int percent;
                String text = "";
                if (!nDownload) {
                    percent = (int) (progress * 100f / nSliceProgress);
                    text = progress + " / " + nSliceProgress;
                } else {
                    if (DcmtkJni.fSrcTotalSize > 0) {
                        text = Math.floor(DcmtkJni.fSrcTotalSize * DcmtkJni.nSrcProgress / 100 * 100 + 0.5) / 100 + "M / " + Math.floor(DcmtkJni.fSrcTotalSize * 100 + 0.5) / 100 + "M";
                    }
                    percent = DcmtkJni.nSrcProgress;
                }
                dicomSizeText.setText(text);
                if (percent <= 100) {
                    final String value = percent + "%";
                    loadProgressText.setText(value);
                }
            } else {
                if (nDownload) {
                    DcmtkJni.nSrcProgress = 0;
                    DcmtkJni.fSrcTotalSize = 0;
                    dicomSizeText.setText("0M / 0M");
                    loadProgressText.setText("0%");
                } else {
                    dicomSizeText.setText("0 / 0");
                    loadProgressText.setText("0%");
                }
            }
        } else {
            if (progressText == null) {
                return;
            }
            if (isLoading) {
                // The inline indicator appears only after loading has run for more than one
                // second, so short loads show nothing.
                if (System.currentTimeMillis() - beanData.GetStartLoadingTime() > 1000) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    if (DcmtkJni.nProgress < 100) {
                        progressText.setText(Integer.toString(DcmtkJni.nProgress) + "%");
                    }
                }
            } else {
                hideProgress();
            }
        }
    }

    /**
     * A negative flag hides the prompt and re-enables touch. Otherwise touch stays off until
     * refresh is pressed, which reloads the series whose index is the flag.
     */
    public void showNetPrompt(final int showFlag) {
        if (refreshButton == null) {
            return;
        }
        if (showFlag < 0) {
            if (refreshButton.getVisibility() == View.VISIBLE) {
                refreshButton.setVisibility(View.GONE);
                netPromptText.setVisibility(View.GONE);
            }
            isTouchEnabled = true;
        } else {
            isTouchEnabled = false;
            refreshButton.setVisibility(View.VISIBLE);
            netPromptText.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(v -> {
                refreshButton.setVisibility(View.GONE);
                netPromptText.setVisibility(View.GONE);
                isTouchEnabled = true;
                startLoading();
                selectSeries(showFlag);
            });
        }
    }

    public void showAroundInfo(boolean z) {
        if (aroundParam != null)
            aroundInfo.showDicomViewAroundInfo(z, aroundParam);
    }

    /**
     * Moving the series-download start time makes any older SeriesDownloadTask stop at its next
     * check.
     */
    public void downloadSeriesDcm() {
        boolean hbResponse = aroundInfo.GetHeartBeatState();
        if (hbResponse) {
            setLoadingVisible(true);
            if (!dcmLoad.bIsValid) {
                dcmLoad.bIsValid = true;
                beanData.UpdateStartDwLdSeriesDcm();
                new Thread(new SeriesDownloadTask()).start();
            }
        } else {
            ToastUtils.showShortToast("\u5df2\u4e0b\u8f7d\uff01");
        }
    }

    /**
     * For example, (0, 0) and (60, 80) are 100 px apart, beyond the 80 px limit, so the result is
     * false.
     */
    private boolean isWithinMoveThreshold(float[] val1, float[] val2) {
        double dis = Math.abs((val1[0] - val2[0]) * (val1[0] - val2[0]) + (val1[1] - val2[1]) * (val1[1] - val2[1]));
        dis = Math.sqrt(dis);
        if (dis > touchMaxIntervalDistance) {
            return false;
        }
        return true;
    }

    /**
     * An out-of-range index is ignored. Playable series show the play button; others show last and
     * next when there are at least two images. A series with no images gets no first-load task.
     */
    public void selectSeries(int index) {
        if (index >= 0 && smallPicBeans != null && smallPicBeans.size() > index) {
            resetState();
            selectedIndex = index;
            if (ai) {
                AiMarkHelper.getInstance().applyMarks(selectedIndex, smallPicBeans);
            }
            dicomView.setViewSize(viewWidth, viewHeight);
            seriesGuid = smallPicBeans.get(index).getSGUIDName();
            imageCount = beanData.mSmallPicBeans.get(index).getImageCount();
            boolean isPdf = beanData.mSmallPicBeans.get(index).isPdf();
            if (isPdf) {
                pdfView.setVisibility(View.VISIBLE);
                showPdfAt(index);
            } else {
                pdfView.setVisibility(View.GONE);
            }
            if (imageCount > 0) {
                isPlayable = beanData.mSmallPicBeans.get(index).isPlay();
                playButton.setVisibility(isPlayable ? View.VISIBLE : View.GONE);
                playButton.setOnClickListener(v -> togglePlay());
                nextButton.setVisibility(!isPlayable && imageCount > 1 ? View.VISIBLE : View.INVISIBLE);
                lastButton.setVisibility(!isPlayable && imageCount > 1 ? View.VISIBLE : View.INVISIBLE);
                nextButton.setOnClickListener(v -> onNextClick());
                lastButton.setOnClickListener(v -> onLastClick());
                updateNavButtons(ai);
                addFirstLoadTask(0, index, true);
            }
        }
    }

    private void sendFlagMsg(int flag, boolean isDisplay) {
        Message msg = Message.obtain(uiHandler);
        msg.what = flag;
        msg.arg1 = isDisplay ? 1 : 0;
        uiHandler.sendMessage(msg);
    }

    public void setLoadingVisible(boolean isVisible) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On success the download offer is cleared and a mode 7 full-quality refresh is queued, then
     * the mode goes back to idle.
     */
    public void onDownloadResult(boolean ret, String picNo) {
        String msg = "\u539f\u6587\u4ef6\u4e0b\u8f7d" + (ret ? "\u6210\u529f" : "\u5931\u8d25");
        if (ret && picNo != null && !picNo.isEmpty()) {
            msg += ":" + picNo;
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(msg);
        if (ret) {
            loadState = LoadState.Load_null;
            operateMode = 7;
            pendingParam.CopyFrom(paramHolder);
            queueOperate(false, true);
            operateMode = -1;
        }
    }

    /**
     * Message 528 carries the flag. Showing records the time the constructor's timer uses to hide
     * it after a second.
     */
    private void sendLoadingState(boolean isVisible) {
        Message msg = Message.obtain(uiHandler);
        msg.what = 528;
        msg.arg1 = isVisible ? 1 : 0;
        uiHandler.sendMessage(msg);
        isProgressActive = isVisible;
        if (isVisible) {
            progressStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Applies a view state received from another device. Level 5, action 7 syncs the geometry and
     * window. Level 6, action 107 draws a doodle. Both require the study and series shown here.
     */
    public void onScreenTask(ScreenTask screenTask) {
        int nTaskLevel = screenTask.getTaskLevel();
        int nAction = screenTask.getMnAction();
        String[] mParams = screenTask.getParams();
        if (5 == nTaskLevel) {
            if (mParams.length < 6)
                return;
            if (!studyId.equals(mParams[1]) || !seriesGuid.equals(mParams[2])) {
                Logger.logText("mstrStudyID or mstrSeriesUID not equals");
                return;
            }
            if (nAction == 7) {
                if (mParams.length < 19)
                    return;
                int nCurrentInstance = currentImageNo;
                // For a single-frame file in display mode 2 the instance comes from the icon, not
                // from the image number.
                if (displayMode == 2 && !isMultiFrame) {
                    nCurrentInstance = beanData.getInstanceNo(currentIconIndex);
                }
                int nImageNo = StringUtils.parseIntOrZero(mParams[5].trim());
                // The field here is the sender's operate type (sendScreenTask writes 7 as 1). For
                // types 2, 3, 4 and 7 the sender's instance must match the shown one, and the
                // local image number is kept.
                if (nImageNo > 0 && nImageNo < 8) {
                    int nInstanceNo = StringUtils.parseIntOrZero(mParams[4].trim());
                    if (nImageNo == 2 || nImageNo == 3 || nImageNo == 4 || nImageNo == 7) {
                        if (nCurrentInstance != nInstanceNo)
                            return;
                        nInstanceNo = currentImageNo;
                    }

                    sendCurrentIconIndex(-1);
                    float[] funcParam = new float[11];
                    funcParam[0] = StringUtils.parseFloatOrZero(mParams[8].trim());
                    funcParam[1] = StringUtils.parseFloatOrZero(mParams[9].trim());
                    funcParam[2] = StringUtils.parseFloatOrZero(mParams[10].trim());
                    funcParam[3] = StringUtils.parseFloatOrZero(mParams[11].trim());
                    funcParam[4] = StringUtils.parseFloatOrZero(mParams[12].trim());
                    funcParam[5] = StringUtils.parseFloatOrZero(mParams[13].trim());
                    funcParam[6] = StringUtils.parseFloatOrZero(mParams[14].trim());
                    funcParam[7] = StringUtils.parseFloatOrZero(mParams[15].trim());
                    funcParam[8] = StringUtils.parseFloatOrZero(mParams[16].trim());
                    funcParam[9] = StringUtils.parseFloatOrZero(mParams[17].trim());
                    funcParam[10] = StringUtils.parseFloatOrZero(mParams[18].trim());
                    // Converts the 11 relative geometry values into this view's coordinates. Mode
                    // 9 with bLocalOperate false makes applyUpdateTask show the doodle layer.
                    if (dcmtk.GetRelativeData(studyId, seriesGuid, nImageNo, viewWidth, viewHeight, minRatioX, minRatioY, false, funcParam)) {
                        paramHolder.nImageNo = nInstanceNo;
                        paramHolder.fWinWidth = StringUtils.parseFloatOrZero(mParams[6].trim());
                        paramHolder.fWinCenter = StringUtils.parseFloatOrZero(mParams[7].trim());
                        paramHolder.fSrcStartX = funcParam[0];
                        paramHolder.fSrcStartY = funcParam[1];
                        paramHolder.fSrcWidth = funcParam[2];
                        paramHolder.fSrcHeight = funcParam[3];
                        paramHolder.nCacheWidth = (int) funcParam[4];
                        paramHolder.nCacheHeight = (int) funcParam[5];
                        paramHolder.fDestStartX = funcParam[6];
                        paramHolder.fDestStartY = funcParam[7];
                        paramHolder.fDestWidth = funcParam[8];
                        paramHolder.fDestHeight = funcParam[9];
                        pendingParam.CopyFrom(paramHolder);
                        operateMode = 9;
                        queueOperate(false, false);
                        dicomView.clearIfImageChanged();
                        operateMode = -1;
                    }
                }
            }
        } else if (6 == nTaskLevel) {
            int nParamsCount = mParams.length;
            // A doodle needs the 19 header fields plus whole x,y pairs. For example, 23 fields
            // carry 2 points.
            if (nParamsCount < 21 || (nParamsCount - 19) % 2 != 0)
                return;
            int nCurrentInstance = currentImageNo;
            if (displayMode == 2 && !isMultiFrame) {
                nCurrentInstance = beanData.getInstanceNo(currentIconIndex);
            }
            if (studyId.equals(mParams[1]) && seriesGuid.equals(mParams[2]) && nCurrentInstance == StringUtils.parseIntOrZero(mParams[4].trim())) {
                if (nAction == 107) {
                    float[] pmin = new float[4];
                    pmin[0] = dicomView.displayRect.left;
                    pmin[1] = dicomView.displayRect.top;
                    pmin[2] = dicomView.displayRect.right;
                    pmin[3] = dicomView.displayRect.bottom;
                    float[] pmax = new float[4];
                    pmax[0] = dicomView.baseRect.left;
                    pmax[1] = dicomView.baseRect.top;
                    pmax[2] = dicomView.baseRect.right;
                    pmax[3] = dicomView.baseRect.bottom;
                    float[] funcParams = new float[mParams.length - 19];
                    for (int i = 0; i < funcParams.length; i++) {
                        funcParams[i] = StringUtils.parseFloatOrZero(mParams[i + 19].trim());
                    }
                    // The received points are mapped into the current display rectangle before
                    // drawing.
                    boolean res = dcmtk.GetDoodlePosition(viewWidth, viewHeight, pmin, pmax, false, funcParams);
                    if (res) {
                        dicomView.drawDoodle(funcParams, !isDoodleEnabled);
                    }
                }
            }
        }
    }

    /**
     * Sends nothing while the fragment is hidden. The drawn view is turned into relative values by
     * GetRelativeData; action 7 sends 19 fields, and action 107 adds the doodle points.
     */
    private void sendScreenTask(int taskLevel, int action, int operateMode) {
        if (!isFragmentVisible) {
            return;
        }
        String pstNo = ConsultationSession.getPatientSno();
        String fxId = detailBean.getFEXAMID();
        String sgId = beanData.getSGUIDName(currentIconIndex);
        String ino = "" + beanData.getInstanceNo(currentIconIndex);

        float scale = viewWidth * 1f / viewHeight;
        float[] funcParams = new float[11];
        funcParams[0] = cachedParam.fSrcStartX;
        funcParams[1] = cachedParam.fSrcStartY;
        funcParams[2] = cachedParam.fSrcWidth;
        funcParams[3] = cachedParam.fSrcHeight;
        funcParams[4] = cachedParam.nCacheWidth;
        funcParams[5] = cachedParam.nCacheHeight;
        funcParams[6] = cachedParam.fDestStartX;
        funcParams[7] = cachedParam.fDestStartY;
        funcParams[8] = cachedParam.fDestWidth;
        funcParams[9] = cachedParam.fDestHeight;
        funcParams[10] = scale;

        int nType = operateMode;
        int infoCount;

        String extras = "" + cachedParam.nImageNo;
        if (displayMode == 2 && !isMultiFrame) {
            extras = ino;
        }

        String[] parts = null;
        if (scale > 0 && dcmtk.GetRelativeData(studyId, seriesGuid, operateMode, viewWidth, viewHeight, minRatioX, minRatioY, true, funcParams)) {
            // Mode 7 is reported as type 1, which onScreenTask treats like a refresh.
            if (nType == 7) {
                nType = 1;
            }
            switch (action) {
                case 7: {
                    infoCount = 19;
                    parts = new String[infoCount];
                    parts[0] = pstNo;
                    parts[1] = fxId;
                    parts[2] = sgId;
                    parts[3] = ino;
                    parts[4] = extras;
                    parts[5] = nType + "";
                    parts[6] = cachedParam.fWinWidth + "";
                    parts[7] = cachedParam.fWinCenter + "";
                    parts[8] = funcParams[0] + "";
                    parts[9] = funcParams[1] + "";
                    parts[10] = funcParams[2] + "";
                    parts[11] = funcParams[3] + "";
                    parts[12] = funcParams[4] + "";
                    parts[13] = funcParams[5] + "";
                    parts[14] = funcParams[6] + "";
                    parts[15] = funcParams[7] + "";
                    parts[16] = funcParams[8] + "";
                    parts[17] = funcParams[9] + "";
                    parts[18] = funcParams[10] + "";
                    break;
                }
                case 107: {
                    List<PointF> points = dicomView.points;
                    if (points != null) {
                        int count = points.size();
                        if (count > 0) {
                            float[] pmin = new float[4];
                            pmin[0] = dicomView.displayRect.left;
                            pmin[1] = dicomView.displayRect.top;
                            pmin[2] = dicomView.displayRect.right;
                            pmin[3] = dicomView.displayRect.bottom;
                            float[] pmax = new float[4];
                            pmax[0] = dicomView.baseRect.left;
                            pmax[1] = dicomView.baseRect.top;
                            pmax[2] = dicomView.baseRect.right;
                            pmax[3] = dicomView.baseRect.bottom;
                            float[] funcParamss = new float[count * 2];
                            PointF temp;
                            for (int i = 0; i < count; i++) {
                                temp = dicomView.points.get(i);
                                funcParamss[2 * i] = temp.x;
                                funcParamss[2 * i + 1] = temp.y;
                            }
                            boolean res = dcmtk.GetDoodlePosition(viewWidth, viewHeight, pmin, pmax, true, funcParamss);
                            if (res) {
                                infoCount = 19 + funcParamss.length;
                                parts = new String[infoCount];
                                parts[0] = pstNo;
                                parts[1] = fxId;
                                parts[2] = sgId;
                                parts[3] = ino;
                                parts[4] = extras;
                                parts[5] = nType + "";
                                parts[6] = cachedParam.fWinWidth + "";
                                parts[7] = cachedParam.fWinCenter + "";
                                parts[8] = funcParams[0] + "";
                                parts[9] = funcParams[1] + "";
                                parts[10] = funcParams[2] + "";
                                parts[11] = funcParams[3] + "";
                                parts[12] = funcParams[4] + "";
                                parts[13] = funcParams[5] + "";
                                parts[14] = funcParams[6] + "";
                                parts[15] = funcParams[7] + "";
                                parts[16] = funcParams[8] + "";
                                parts[17] = funcParams[9] + "";
                                parts[18] = funcParams[10] + "";
                                int xindex = 19;
                                for (int i = 0; i < funcParamss.length; i++) {
                                    // Each coordinate is rounded to two decimals; for example,
                                    // 12.345 becomes 12.35.
                                    parts[xindex++] = "" + (Math.floor(funcParamss[i] * 100 + 0.5) / 100);
                                }
                            }
                        }
                        // The stored points are cleared even when conversion fails, so the next
                        // doodle starts empty.
                        dicomView.points.clear();
                    }

                    break;
                }
                default:
                    return;
            }
            if (parts != null) {
                sendToFragment(new ScreenTask(1, taskLevel, parts, 2006, action));
            }
        }
    }

    private void sendToFragment(ScreenTask screenTask) {
        if (pacsFragment != null)
            pacsFragment.sendScreenTask(screenTask);
    }

    /**
     * Posts image-loading progress every 50 ms while loading and active, then resets the native
     * progress counter.
     */
    private class ProgressPollTask implements Runnable {
        @Override
        public void run() {
            while (isLoading && isActive) {
                sendDownloadProgress(1);
            }
            DcmtkJni.nProgress = 0;
        }
    }

    /**
     * Downloads the single file named by dcmLoad. It splits the path into folder and file name,
     * returns early if the file exists or Record.inf is complete, then requests chunks until the
     * native call reports completion or more than 15 failures in a row.
     */
    private class TileDownloadTask implements Runnable {
        @Override
        public void run() {
            float[] progress = {0.0f};
            FileUtils.prepareFile(dcmLoad.strFilePath);
            int index = dcmLoad.strFilePath.lastIndexOf(File.separator);
            String dcmNo = "xxx.dcm";
            String strKeyPath = "";
            if (index >= 0 && index < dcmLoad.strFilePath.length()) {
                dcmNo = dcmLoad.strFilePath.substring(index + 1);
                strKeyPath = dcmLoad.strFilePath.substring(0, index + 1);
            }
            String dcmDownloadPath = strKeyPath + dcmNo;
            File dcmDownloadFile = new File(dcmDownloadPath);
            if (dcmDownloadFile.exists()) {
                dcmLoad.bIsValid = false;
                isLocalDownloaded = true;

                cancelDownload();
                ToastUtils.showShortToast("\u5df2\u4e0b\u8f7d\uff01");
                return;
            }
            int[] bufferInt = FileUtils.readProgress(strKeyPath + "Record.inf");
            int nDownloadedImageNum = 0;
            if (bufferInt != null && bufferInt.length >= 3) {
                if (bufferInt[0] == bufferInt[1]) {
                    dcmLoad.bIsValid = false;
                    isLocalDownloaded = true;
                    cancelDownload();
                    ToastUtils.showShortToast("\u5df2\u4e0b\u8f7d\uff01");
                    return;
                } else {
                    nDownloadedImageNum = bufferInt[1];
                }
            }
            int nRet;
            int nDownloadErrorCount = 0;
            boolean isTileMode = dcmLoad.bIsTileM;
            int nTotalExpectedNum = imageCount;
            while (dcmLoad.bIsValid && isActive) {
                // Each 0 return means progress and resets the consecutive-failure count.
                nRet = dcmtk.RequestDicomFile(dcmLoad.strFilePath, dcmLoad.strStudyID, dcmLoad.strSerieUID, dcmLoad.nImageNo, dcmLoad.nCompressType, dcmLoad.nBlockLength, dcmLoad.nTransferUnit, progress);
                if (nRet == 0 || nRet == 88880) {
                    // 88880: the whole file has arrived
                    if (nRet == 88880) {
                        Message msg = Message.obtain(uiHandler);
                        msg.what = 534;
                        msg.arg1 = 1;
                        msg.obj = dcmNo;
                        uiHandler.sendMessage(msg);

                        dcmLoad.bIsValid = false;
                        isLocalDownloaded = true;
                        sendFlagMsg(isTileMode ? 532 : 533, false);

                        // Records one more downloaded image than the count read at start, against
                        // the series total.
                        FileUtils.saveProgress(strKeyPath + "Record.inf", nTotalExpectedNum, nDownloadedImageNum + 1);
                        FileCacheManager.cacheFile(dcmLoad.strKey, dcmLoad.strFilePath, true, true);
                        break;
                    }
                    nDownloadErrorCount = 0;
                } else {
                    nDownloadErrorCount++;
                    if (nDownloadErrorCount > 15) {
                        Message msg = Message.obtain(uiHandler);
                        msg.what = 534;
                        msg.arg1 = 0;
                        uiHandler.sendMessage(msg);

                        sendFlagMsg(isTileMode ? 532 : 533, true);
                        dcmLoad.bIsValid = false;
                        break;
                    }
                }
            }
            DcmtkJni.nSrcProgress = 0;
        }
    }

    /**
     * Downloads the whole series one .dcm at a time, or the single file of a multi-frame series.
     * It skips files already on disk, writes Record.inf after each file, and stops when a newer
     * series download begins.
     */
    private class SeriesDownloadTask implements Runnable {
        @Override
        public void run() {
            int index = dcmLoad.strFilePath.lastIndexOf(File.separator);
            String strKeyPath = "";
            if (index >= 0 && index < dcmLoad.strFilePath.length()) {
                strKeyPath = dcmLoad.strFilePath.substring(0, index + 1);
            }
            int[] bufferInt = FileUtils.readProgress(strKeyPath + "Record.inf");
            if (bufferInt != null && bufferInt.length >= 3) {
                if (bufferInt[0] == bufferInt[1]) {
                    dcmLoad.bIsValid = false;
                    isLocalDownloaded = true;
                    sendFlagMsg(532, false);
                    cancelDownload();
                    ToastUtils.showShortToast("\u5df2\u4e0b\u8f7d\uff01");
                    return;
                }
            }

            int nTotalImageNum = imageCount;
            boolean isTileMode = isMultiFrame;
            ImageDcmLoad tmp = new ImageDcmLoad();
            tmp.CopyFrom(dcmLoad);
            String dcmPath = strKeyPath + tmp.nImageNo + ".dcm";
            if (isTileMode) {
                dcmPath = tmp.strFilePath;
                if (dcmtk.IsDicomExist(dcmPath) == 0) {
                    dcmLoad.bIsValid = false;
                    FileUtils.saveProgress(strKeyPath + "Record.inf", 1, 1);
                    isLocalDownloaded = true;
                    sendFlagMsg(532, false);
                    cancelDownload();
                    return;
                }
                nTotalImageNum = 1;
            } else {
                // A requested image number beyond the series total cancels the download.
                if (tmp.nImageNo > nTotalImageNum) {
                    dcmLoad.bIsValid = false;
                    cancelDownload();
                    return;
                }
                tmp.nImageNo = 1;
                dcmPath = strKeyPath + tmp.nImageNo + ".dcm";
                // skip the images that are already on disk
                while (dcmtk.IsDicomExist(dcmPath) == 0 && tmp.nImageNo <= nTotalImageNum && isActive) {
                    sendSliceProgress(nTotalImageNum, tmp.nImageNo);
                    dcmPath = strKeyPath + ++tmp.nImageNo + ".dcm";
                }

                if (tmp.nImageNo > nTotalImageNum) {
                    dcmLoad.bIsValid = false;
                    FileUtils.saveProgress(strKeyPath + "Record.inf", nTotalImageNum, nTotalImageNum);
                    isLocalDownloaded = true;
                    sendFlagMsg(532, false);
                    cancelDownload();
                    return;
                }
            }
            int nRet;
            long fTimeStamp0 = System.currentTimeMillis();
            if (dcmLoad.bIsValid && (tmp.nImageNo <= nTotalImageNum)) {
                isSeriesLoading = true;
                // The slice display starts from the count already done; for example, first missing
                // file 4 shows 3.
                int nImageNo = tmp.nImageNo > 0 ? tmp.nImageNo - 1 : 0;
                sendSliceProgress(nTotalImageNum, nImageNo);
                if (nTotalImageNum == 1) {
                    startProgressPolling();
                }

            }
            float[] progress = {0};
            while (dcmLoad.bIsValid && (tmp.nImageNo <= nTotalImageNum) && isActive) {
                if (!isTileMode) {
                    dcmPath = strKeyPath + tmp.nImageNo + ".dcm";
                }
                nRet = dcmtk.RequestDicomFile(dcmPath, tmp.strStudyID, tmp.strSerieUID, tmp.nImageNo, tmp.nCompressType, tmp.nBlockLength, tmp.nTransferUnit, progress);
                if (nRet == 0 || nRet == 88880) {
                    if (nRet == 88880) {
                        FileCacheManager.cacheFile(tmp.strKey, dcmPath, true, true);
                        if (isTileMode) {
                            if (dcmtk.IsDicomExist(dcmPath) == 0) {
                                // The post-increment saves the current number and then moves past
                                // the total of 1, so the check after the loop marks the series
                                // downloaded.
                                FileUtils.saveProgress(strKeyPath + "Record.inf", nTotalImageNum, tmp.nImageNo++);
                                break;
                            }
                        } else {
                            // After each completed file, it walks forward over every consecutive
                            // file already on disk, updating progress and the record, so the next
                            // request is the first missing image.
                            while (dcmtk.IsDicomExist(dcmPath) == 0 && isActive) {
                                if (tmp.nImageNo == currentImageNo) {
                                    sendFlagMsg(533, false);
                                }
                                if (fTimeStamp0 >= beanData.GetStartDwLdSeriesDcm()) {
                                    sendSliceProgress(nTotalImageNum, tmp.nImageNo);
                                }
                                FileUtils.saveProgress(strKeyPath + "Record.inf", nTotalImageNum, tmp.nImageNo);
                                dcmPath = strKeyPath + ++tmp.nImageNo + ".dcm";
                            }
                        }
                    }

                }
                // a newer series download has started, stop this one
                if (fTimeStamp0 < beanData.GetStartDwLdSeriesDcm()) {
                    cancelDownload();
                    return;
                }
            }
            // All images done marks the series local. Message 532 then reports whether a download
            // is still on offer.
            if (tmp.nImageNo > nTotalImageNum) {
                isLocalDownloaded = true;
            }
            dcmLoad.bIsValid = false;
            isSeriesLoading = false;
            sendFlagMsg(532, !isLocalDownloaded);
            cancelDownload();
        }
    }
}
