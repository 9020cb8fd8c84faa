/*
 * Drives a consultation's imaging screen. It loads the patient's exams grouped by modality, orders
 * them, selects the first one, fetches its thumbnail list and hands that list to a
 * PacsDicomController, which renders the chosen series inside dicomView. In the bottom strip, the
 * report sits at position 0 and images follow from 1 up; choosing an item rebuilds the controller
 * through resetViewState. Popups handle exam choice, downloads, captures and view toggles, and the
 * AI flow runs a timed progress bar before its result dialog. In same-screen mode, local choices
 * go out as ScreenTask objects and incoming tasks replay them.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.PacsDetailAdapter;
import com.elviro.annetconsultation.adapter.PacsThumbnailAdapter;
import com.elviro.annetconsultation.adapter.PacsTypeAdapter;
import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ImageParam;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PACSTopMoreBean;
import com.elviro.annetconsultation.bean.PacsReportInfo;
import com.elviro.annetconsultation.bean.PacsTypeBean;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.bean.image.ImageNodeUtil;
import com.elviro.annetconsultation.bean.image.ImageParseBean;
import com.elviro.annetconsultation.bean.image.Node;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.AiResultService;
import com.elviro.annetconsultation.engine.PacsDicomController;
import com.elviro.annetconsultation.engine.PhotoEngine;
import com.elviro.annetconsultation.engine.event.ValueCell;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.view.aianalyze.AiAnalyzePopup;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * One dispatcher per role. As the click listener, a single switch covers every button, including
 * the capture popup's texts. As the item-click listener, it serves the bottom strip and the two
 * lists of the type popup. As a ScreenTaskListener, it receives tasks only while it is registered
 * between onResume and onPause.
 */
public class HoloMedicalPacsFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ConsultationMedicalMainActivity.ScreenTaskListener {
    /**
     * Each handler posts to its own HandlerThread looper, started in initThreads. Work queued on
     * one runs off the main thread, in order. Both handlers stay null until onActivityCreated has
     * run.
     */
    public Handler workHandler;
    public Handler workHandler2;
    private View rootView;
    /**
     * The no-arg Handler constructor binds this handler to the looper of the thread that creates
     * the fragment. sendScreenTask uses it to queue a scrawl toggle: message 1 clicks
     * scrawlButton, which goes through onClick into toggleScrawl.
     */
    @SuppressLint("HandlerLeak")
    private Handler scrawlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                scrawlButton.performClick();
            }
        }
    };
    /**
     * AI nodes keyed by slice index, filled from ImageParseBean results in showAiAnalysisDialog. A
     * later node with the same slice index replaces the earlier one, and the map is never cleared
     * here, so nodes from several results accumulate.
     */
    private LinkedHashMap<Integer, Node> sliceNodes = new LinkedHashMap<>();
    /**
     * Exams by modality as loaded from EmrDataService. After buildTypeMap it holds only the
     * modalities not named in the sort list, because each listed modality is removed while it is
     * copied to the ordered map.
     */
    private LinkedHashMap<String, List<PACSDetailedBean>> pacsByType = new LinkedHashMap<>();
    /**
     * Display order of modalities: the listed sort names first, in list order, then the rest. The
     * LinkedHashMap insertion order is the order the exam list and the type popup follow.
     */
    private LinkedHashMap<String, List<PACSDetailedBean>> pacsByTypeOrdered = new LinkedHashMap<>();
    /**
     * This list object is shared with detailAdapter, so it is always cleared and refilled in
     * place, never replaced. Positions clicked in the detail list index directly into it.
     */
    private List<PACSDetailedBean> currentPacsList = new ArrayList<>();
    /**
     * Thumbnails of the current exam, shared by reference with thumbnailAdapter and every
     * controller built by initEngine. Strip position n maps to index n - 1, because position 0 is
     * the report.
     */
    private List<PACSSmallPicBean> smallPics = new ArrayList<>();
    /**
     * One entry per modality with its exam count, built in loadPacsData in the service map's
     * order.
     */
    private List<PACSTopMoreBean> typeBeans = new ArrayList<>();
    private PacsReportInfo reportInfo = new PacsReportInfo();
    private LinearLayout headLayout;
    private ImageView backButton;
    private ImageView lineButton;
    private ImageView dicomInfoButton;
    private HorizontalListView bottomListView;
    private ImageView scrawlButton;
    private ImageView captureButton;
    private CustomPopupWindow morePopup;
    private CustomPopupWindow typePopup;
    private CustomPopupWindow uploadPopup;
    private CustomPopupWindow capturePopup;
    private ImageView downloadImageButton;
    private CustomPopupWindow downloadPopup;
    private PacsThumbnailAdapter thumbnailAdapter;
    private ImageView aiModeButton;
    private ImageView bottomAiModeButton;
    private ImageView commCaptureButton;
    private ImageView moreButton;
    /**
     * View toggles. resetViewState restores these defaults and matching icons every time the
     * controller is rebuilt, so they describe the current controller only.
     */
    private boolean referenceLineOn = false;
    private boolean dicomInfoOn = true;
    private boolean scrawlOn = false;
    private LinearLayout topTypeLayout;
    private View divisionView;
    private TextView selectItemText;
    private TextView itemDateText;
    private ImageView learnButton;
    private ProgressBar uploadProgress;
    private PACSDetailedBean currentPacs;
    /**
     * Selects where exams come from and which controls exist. 1 means a same-screen session: the
     * head bar is hidden, the scrawl, capture and download buttons are bound, and the fixed sort
     * order is used. 0 is the normal case.
     */
    private int pacsSource = 0;
    /**
     * Set by showCapturePopup and read by confirmCapture when the confirm text is tapped.
     * captureSave chooses between uploading to the server (true) and sending to the consultation
     * chat (false).
     */
    private String capturePath = "";
    private Bitmap captureBitmap;
    private boolean captureSave;

    private LinearLayout upLayout;
    private LinearLayout downScrawlLayout;
    private FloatButton floatButton;


    private LinearLayout centerLayout;
    private View dicomView;

    private PacsDicomController engine;


    /**
     * Read from the session in onCreateView and passed unchanged to every PacsDicomController.
     */
    private double scale = 1.0;
    /**
     * Shared with the controller. InitParam is called before each new image or exam so a previous
     * view arrangement does not carry over.
     */
    private ImageParam imageParam = new ImageParam();

    /**
     * Runs after onCreateView, so initThreads and the data load it starts find every view already
     * bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.logClassMessage(HoloMedicalPacsFragment.class,"HoloMedicalPacsFragment    onActivityCreated");

        super.onActivityCreated(savedInstanceState);
        initThreads();
    }

    /**
     * aiEnabled is set by the AI confirmation dialog. aiDisplayMode comes from the department
     * rules and later from each AI result. isSpecialDept switches the report to the web form.
     * orgName comes from the arguments and is stamped on the first exam.
     */
    private boolean aiEnabled = false;
    private boolean aiDisplayMode = false;
    private boolean isSpecialDept = false;
    private String orgName = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.logClassMessage(HoloMedicalPacsFragment.class,"HoloMedicalPacsFragment    onCreateView");

        // AI starts off on every view creation until the user confirms the AI dialog again.
        aiEnabled=false;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        rootView = inflater.inflate(R.layout.fragment_consultation_pacs_new, container, false);
        // A host of any other activity type would throw ClassCastException here. Later code also
        // casts getHostActivity() to this type.
        mainActivity = (ConsultationMedicalMainActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // screenTaskCounter is static on the base fragment, so this value is shared by all its
            // subclasses. When it equals SCREEN_TASK_PARTNER (2), this screen forwards its own
            // actions as screen tasks.
            ConsultationMedicalBaseFragment.screenTaskCounter = bundle.getInt("SAMESCREENMODE", 0);

            int cloudImage = bundle.getInt("CLOUD_IMAGE", 0);
            if (3 == cloudImage) {
                pacsSource = 3;
            } else if (4 == cloudImage) {
                pacsSource = 4;
            }
            orgName=bundle.getString("orgName");
        }

        // Any positive counter means a same-screen session. Scale then comes from
        // ConsultationSession, one organization code switches the report to the interactive web
        // view, and pacsSource becomes 1.
        if (ConsultationMedicalBaseFragment.screenTaskCounter > 0) { // 同屏状态
            scale = ConsultationSession.getCdsVersion();
            if (ConsultationSession.getOrgCode().equals("126101004372027054")) {
                // 特殊机构，视图交互式展示报告
                isSpecialDept = true;
            }
            pacsSource = 1;
        } else {
            // Outside same-screen mode, scale comes from the user session and exams are loaded for
            // source 0, unless the arguments chose cloud image source 3 or 4.
            scale = UserSession.getCdsVersion2();
            if (3 != pacsSource && 4 != pacsSource) pacsSource = 0;
        }

        initViews(rootView);
        return rootView;
    }

    /**
     * Binds views and listeners only. Data is loaded later from onActivityCreated, so nothing here
     * depends on exams.
     */
    private void initViews(View rootView) {


        bottomListView = rootView.findViewById(R.id.hl_pacs_bottom);
        downScrawlLayout = rootView.findViewById(R.id.ll_pacs_down_scrawl);
        loadingLayout = rootView.findViewById(R.id.ll_loading_pacs);


        //将勾边和标记的布局隐藏
        downScrawlLayout.setVisibility(View.GONE);
        errInfoText = rootView.findViewById(R.id.tv_pacs_err_info);
        refreshButton = rootView.findViewById(R.id.tb_refresh_dicom);
        // dicomView is inflated without a parent. showImage adds it to centerLayout when an image
        // is chosen, and showCapturePopup takes snapshots of it.
        dicomView = getHostActivity().getLayoutInflater().inflate(R.layout.pacs_dicomview,null, false);
        centerLayout = rootView.findViewById(R.id.ll_pacs_center_content);


        bottomListView.setOnItemClickListener(this);

        aiModeButton = rootView.findViewById(R.id.iv_ai_mode);
        bottomAiModeButton = rootView.findViewById(R.id.iv_bottom_ai_mode);
        // AI button visibility and aiDisplayMode depend on the patient's department. Same-screen
        // sessions read it from the consultation; other sessions read it from the stored hospital
        // bean's focus patient. With neither present, the buttons keep their layout defaults.
        if (1 == pacsSource) {
            Consultation consultation = ((ConsultationMedicalMainActivity) getHostActivity()).getConsultation();
            if (consultation != null) {
                String deptName = consultation.getPatientDepartment();
                String deptCode = consultation.getPatientDeptCode();
                String orgCode = consultation.getOrgCode();
                applyDeptVisibility(orgCode, deptName, deptCode);
            }
        } else {
          NewHospitalBean newHospitalBean = DbManager.getInstance().getFileStore().getHospital();
          if (newHospitalBean != null) {
              String deptName = newHospitalBean.getFocusPatient().getDeptName();
              String deptCode = newHospitalBean.getFocusPatient().getDeptNo();
              String orgCode = newHospitalBean.getOrgCode();
              applyDeptVisibility(orgCode, deptName, deptCode);
          }

        }

        learnButton = rootView.findViewById(R.id.iv_learn);
        commCaptureButton = rootView.findViewById(R.id.iv_comm_capture_screen);
        moreButton = rootView.findViewById(R.id.iv_more);

        aiModeButton.setOnClickListener(this);
        bottomAiModeButton.setOnClickListener(this);
        learnButton.setOnClickListener(this);
        commCaptureButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        topTypeLayout = rootView.findViewById(R.id.ll_pacs_top_type);
        divisionView = rootView.findViewById(R.id.v_pacs_division);
        selectItemText = rootView.findViewById(R.id.tv_pacs_select_item);
        itemDateText = rootView.findViewById(R.id.tv_pacs_item_date);
        TextView selectTimeText = rootView.findViewById(R.id.tv_pacs_item_time);
        ImageView transformTypeImage = rootView.findViewById(R.id.iv_switch_type);
        topTypeLayout.setOnClickListener(this);

        headLayout = rootView.findViewById(R.id.ll_pacs_head);
        upLayout = rootView.findViewById(R.id.ll_pacs_up);

        backButton = rootView.findViewById(R.id.iv_pacs_back);
        backButton.setOnClickListener(this);
        lineButton = rootView.findViewById(R.id.iv_show_line);
        lineButton.setOnClickListener(this);
        dicomInfoButton = rootView.findViewById(R.id.iv_show_dicom_info);
        dicomInfoButton.setOnClickListener(this);

        floatButton = rootView.findViewById(R.id.fb_float_bt);
        // Opens the report editor for currentPacs. The button is made visible only in the
        // screening-app branch of orderExamByType.
        floatButton.setOnClickListener(v -> openWriteReport());

        // Only same-screen sessions bind the download, scrawl and capture buttons. Otherwise
        // scrawlButton, captureButton and downloadImageButton stay null, so code that touches them
        // assumes pacsSource 1.
        if (1 == pacsSource) {
            headLayout.setVisibility(View.GONE);
            // 隐藏底部勾边和标记按钮
            downScrawlLayout.setVisibility(View.GONE);
            downloadImageButton = rootView.findViewById(R.id.iv_download_image_c);
            downloadImageButton.setOnClickListener(this);
            scrawlButton = rootView.findViewById(R.id.iv_scrawl_image_c);
            captureButton = rootView.findViewById(R.id.iv_capture_screen);
            scrawlButton.setOnClickListener(this);
            captureButton.setOnClickListener(this);
        }

        // Source 4 shows only the central view and hides the strip, the line and info toggles, and
        // the upper bar.
        if (4 == pacsSource) {
            bottomListView.setVisibility(View.GONE);
            lineButton.setVisibility(View.GONE);
            dicomInfoButton.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives controller status messages on the looper it was created on. It holds the controller
     * weakly, so queued messages do not keep a released controller alive. Messages that arrive
     * before setEngine, or after the controller has been collected, are logged and dropped.
     */
    @SuppressLint("HandlerLeak")
    public  class EngineHandler extends Handler {
        WeakReference<PacsDicomController> sReference =null;
        public void setEngine(PacsDicomController engine)
        {
            sReference = new WeakReference<>(engine);

        }

        @Override
        public void handleMessage(Message msg) {
            if(sReference == null) {
                Logger.logClassMessage(HoloMedicalPacsFragment.class,"handleMessage ---- sReference == null");
                return;
            }


            PacsDicomController mEngine = sReference.get();
            if(mEngine == null) {
                Logger.logClassMessage(HoloMedicalPacsFragment.class,"handleMessage ---- engine == null");
                return;
            }
            // Each branch only forwards message fields to the controller: arg1 and arg2 carry
            // counts or flags, and obj carries a DicomViewAroundParam or a result string. Unknown
            // codes are ignored.
            switch (msg.what) {
                // The pending update is applied first, then isLoading is cleared and the progress
                // hidden, so the controller counts as idle only once the new frame is in place.
                case 522:
                    mEngine.applyUpdateTask();
                    mEngine.isLoading = false;
                    mEngine.hideProgress();
                    break;
                case 523:
                    mEngine.resumeProgress();
                    break;
                case 524:
                    mEngine.hideProgress();
                    break;
                case 525:
                    // arg2 is the prepared count and arg1 the total. For example, arg2 3 and arg1
                    // 20 show "preparing: 3 / 20". A negative value in either clears the text.
                    if(msg.arg2 >= 0 && msg.arg1 >= 0) {
                        String progi = "preparing: " + msg.arg2 + " / " + msg.arg1;
                        mEngine.aroundInfo.setProgressDicomLoad(progi);

                    }
                    else
                        mEngine.aroundInfo.setProgressDicomLoad("");
                    break;
                case 526:
                    DicomViewAroundParam  param= (DicomViewAroundParam) msg.obj;
                    if(param != null)
                        mEngine.aroundInfo.setDicomViewAroundInfo(param);
                    break;
                case 527:
                    mEngine.updateProgressText(msg.arg1 == 0, true, 0, 0);
                    break;
                case 528:
                    // A non-zero arg1 shows the controller's average speed after a banded
                    // deduction: above 500 minus 300, above 300 minus 200, above 100 minus 100.
                    // For example, 650 becomes 350 and 123.456 becomes 23.456. Zero hides the
                    // speed label.
                    if (msg.arg1 != 0){
                        float speed = mEngine.gearbox.GetAverSpeed();
                        // 按区间扣减速度值
                        if (speed > 500) speed -= 300;
                        else if (speed > 300)speed -= 200;
                        else if (speed > 100)speed -= 100;

                        // 四舍五入到两位
                        double scaledSpeed = speed * 100;
                        // Rounds half up to two decimals: 23.456 * 100 = 2345.6, plus 0.5 gives
                        // 2346.1, floor gives 2346, divided by 100 gives "23.46k/s". 350 gives
                        // "350.0k/s".
                        String nowDownSpeed = Math.floor(scaledSpeed + 0.5) / 100 + "k/s";
                        mEngine.aroundInfo.setNetSpeedVisibility(true);
                        mEngine.aroundInfo.setNetSpeed(nowDownSpeed);

                    }else{
                        mEngine.aroundInfo.setNetSpeedVisibility(false);
                    }
                    break;
                case 529:// 关闭加载层
                    mEngine.setLoadingVisible(false);
                    break;
                case 530:
                    mEngine.showNetPrompt(msg.arg1);
                    break;
                case 531:
                    //计算下载进度
                    mEngine.updateProgressText(true,false,msg.arg1,msg.arg2);
                    break;
                case 534:
                    // arg1 of 1 reports success; obj carries the accompanying message string.
                    mEngine.onDownloadResult(msg.arg1 == 1,(String) msg.obj);
                    break;
                default:
                    break;
            }
        }

        private EngineHandler() {
        }
    }

    /**
     * Created with the fragment, so it runs on that thread's looper. The same instance is passed
     * to every PacsDicomController that initEngine builds.
     */
    private EngineHandler engineHandler =new EngineHandler() ;

    private HandlerThread mHandlerThread;
    private HandlerThread mHandlerThread2;

    /**
     * Starts two background looper threads and then loads data. loadPacsData itself runs on the
     * calling thread, not on either worker.
     */
    private void initThreads() {
        mHandlerThread = new HandlerThread("MyHandlerThread");
        mHandlerThread.start();
        // 初始化工作handler
        workHandler = new Handler(mHandlerThread.getLooper());

        mHandlerThread2 = new HandlerThread("MyHandlerThread2");
        mHandlerThread2.start();
        // 初始化工作handler
        workHandler2 = new Handler(mHandlerThread2.getLooper());


        loadPacsData();
    }

    private void loadPacsData() {
        // The service returns exams grouped by modality for the current pacsSource. A null or
        // empty map leaves pacsByType empty: then no exam is selected and only initEngine runs.
        Map<String, List<PACSDetailedBean>> map = EmrDataService.getInstance().getPacsDetailsByModality(pacsSource);
        pacsByType.clear();
        if (map != null && map.size() > 0) {
            pacsByType.putAll(map);
        }
        // Records each modality with its exam count, in the service map's order.
        for (Map.Entry<String, List<PACSDetailedBean>> pacsEntry : pacsByType.entrySet()) {
            String key = pacsEntry.getKey();
            List<PACSDetailedBean> value = pacsEntry.getValue();
            PACSTopMoreBean pacsTopMoreBean = new PACSTopMoreBean();
            pacsTopMoreBean.setPacsType(key);
            pacsTopMoreBean.setPacsCount(value.size());
            typeBeans.add(pacsTopMoreBean);
        }


        // The adapter is created over smallPics before any thumbnails arrive. Later in-place
        // changes to that list show after setPics or notify calls.
        thumbnailAdapter = new PacsThumbnailAdapter(smallPics, getHostActivity(), 0);
        bottomListView.setAdapter(thumbnailAdapter);
        String[] arr = getSortFileNames();
        if (pacsByType.size() > 0) {
            // The sort list comes from getSortFileNames. Ordering and first-exam selection happen
            // only when exams exist.
            buildTypeMap(arr);
        }
        // Runs after the first exam has been chosen, so the first controller starts with
        // currentPacs and the still-empty smallPics list. The thumbnail callback in
        // loadSeriesImages rebuilds it once thumbnails arrive.
        initEngine();
    }

    /**
     * 按排序设置把分类数据放入有序的map
     *
     * @param sortNames 排序的类型名
     */
    private void buildTypeMap(String... sortNames) {
        // Example with sort names CT, MR, US, DR and loaded types DR, XA, MR: MR and then DR move
        // to the ordered map, each sorted and reversed into descending order, and only XA is left
        // in pacsByType.
        for (String sortName : sortNames) {
            if (pacsByType.containsKey(sortName)) {
                List<PACSDetailedBean> list = pacsByType.get(sortName);
                Collections.sort(list);
                Collections.reverse(list);
                pacsByTypeOrdered.put(sortName, list);
            }
            // Removing a name that is absent is a no-op. After the loop, pacsByType keeps exactly
            // the unlisted modalities.
            pacsByType.remove(sortName);
        }
        // The leftover modalities are ordered by StringUtils.sortPacsDetailMap and appended after the
        // listed ones. The "-1" call then selects the first exam without rebuilding the map.
        StringUtils.sortPacsDetailMap(pacsByType);
        pacsByTypeOrdered.putAll(pacsByType);
        orderExamByType("-1");
    }

    /**
     * 按类型整理检查列表并显示第一个检查
     *
     * @param type 检查类型，"-1"表示保持现有顺序
     */
    private void orderExamByType(String type) {
        // Types other than "-1" rebuild the ordered map from pacsByType before selecting. "-1"
        // keeps the order buildTypeMap produced.
        if (pacsByTypeOrdered == null) {
            Logger.logClassMessage(HoloMedicalPacsFragment.class, "orderExamByType mPacsMapTemp == null ");
            return;
        }
        if (!"-1".equals(type)) {
            pacsByTypeOrdered.clear();
            currentPacsList.clear();
            pacsByTypeOrdered.putAll(pacsByType);
        }
        if (!StringUtils.isEmpty(type) && !"ALL".equals(type) && !"-1".equals(type)) {
            List<PACSDetailedBean> typeList = pacsByTypeOrdered.get(type);
            currentPacsList.addAll(typeList);
            Collections.sort(currentPacsList);
            Collections.reverse(currentPacsList);
        } else {
            int size = typeBeans.size();
            if ("ALL".equals(type)) {
                size--;
            }
            for (int i = 0; i < size; i++) {
                PACSTopMoreBean topMoreBean = typeBeans.get(i);
                if (topMoreBean != null) {
                    String pacsType = topMoreBean.getPacsType();
                    List<PACSDetailedBean> typeList = pacsByTypeOrdered.get(pacsType);
                    if (typeList != null) {
                        Collections.sort(typeList);
                        Collections.reverse(typeList);
                        currentPacsList.addAll(currentPacsList.size(), typeList);
                    }
                }
            }
        }
        // currentPacsList is finally rebuilt as the concatenation of every list in
        // pacsByTypeOrdered, in modality order. For example, MR [m2, m1] then DR [d1] gives [m2,
        // m1, d1], and m2 becomes currentPacs.
        currentPacsList.clear();
        for (Map.Entry<String, List<PACSDetailedBean>> entry : pacsByTypeOrdered.entrySet()) {
            currentPacsList.addAll(entry.getValue());
        }
        // With no exams, nothing is selected and the report and header stay as they were.
        if (currentPacsList.size() > 0) {
            currentPacs = currentPacsList.get(0);
            currentPacs.setSelected(1);
            // Stamps the organization name from the arguments onto the first exam only, when one
            // was passed.
            if (!StringUtils.isEmpty(orgName)) {
                if (currentPacs != null) {
                    currentPacs.setORGNAME(orgName);
                }
            }
            showStudyInfo(currentPacs);
            // The special organization gets the interactive web report; all others get the native
            // report view. Both read the same first exam and pacsSource.
            if (isSpecialDept) {
                reportInfo.initWebReport(currentPacs, rootView, getActivity(), pacsSource);
            } else {
                reportInfo.initReport(currentPacs, rootView, getActivity(), pacsSource);
            }
            // In the screening app, the floating report button is shown and the first exam opens
            // without its report; other builds show the report.
            if (CCPApplication.getAppName().equals("肺癌筛查")) {
                floatButton.setVisibility(View.VISIBLE);
                selectFirstPacsWithoutReport();
            } else {
                selectFirstPacs();
            }
        }
    }

    /**
     * 选中第一个检查并显示报告
     */
    private void selectFirstPacs() {
        // Starts the first exam on its report. Image-only controls are hidden because the strip
        // begins at position 0, the report, and thumbnails stay empty until loadSeriesImages
        // refills them.
        commCaptureButton.setVisibility(View.GONE);
        downScrawlLayout.setVisibility(View.GONE);
        resetSelected(currentPacsList);
        currentPacs = currentPacsList.get(0);
        currentPacs.setSelected(1);
        reportInfo.setReportViewVisibility(true);
        reportInfo.setReportData(currentPacs);
        smallPics.clear();
        thumbnailAdapter.setPics(smallPics);
        thumbnailAdapter.setSelectedPosition(0);
        moreButton.setVisibility(View.GONE);
        loadSeriesImages(currentPacs);
    }

    /**
     * 选中第一个检查，不显示报告
     */
    private void selectFirstPacsWithoutReport() {
        commCaptureButton.setVisibility(View.GONE);
        downScrawlLayout.setVisibility(View.GONE);
        resetSelected(currentPacsList);
        currentPacs = currentPacsList.get(0);
        currentPacs.setSelected(1);
        // Differs from selectFirstPacs only in keeping the report view hidden and not loading
        // report data.
        reportInfo.setReportViewVisibility(false);
        smallPics.clear();
        thumbnailAdapter.setPics(smallPics);
        thumbnailAdapter.setSelectedPosition(0);
        moreButton.setVisibility(View.GONE);
        loadSeriesImages(currentPacs);
    }

    private void initEngine()
    {
        // Width and height are read when this runs. Each call builds a fresh controller over the
        // shared smallPics list, currentPacs, engineHandler and imageParam. The boolean argument
        // is true only when screenTaskCounter equals SCREEN_TASK_PARTNER.
        int width = centerLayout.getWidth();
        int height = centerLayout.getHeight();
        RelativeLayout downloadPlane = (RelativeLayout) rootView.findViewById(R.id.download_msg);
        View aroundLayout = mainActivity.getLayoutInflater().inflate(R.layout.layout_pacs_dcm_selmenu,null);
        engine = new PacsDicomController(dicomView, smallPics, currentPacs, width, height, downloadPlane,aroundLayout, this, ConsultationMedicalBaseFragment.screenTaskCounter == SCREEN_TASK_PARTNER, engineHandler, imageParam, scale);
        // When AI marks are to be shown, they are pushed into the new controller at once so a
        // rebuild does not drop them.
        if (aiDisplayMode)
            refreshAiImages();

    }

    /**
     * 刷新AI分析标记
     */
    private void refreshAiImages() {

        // Needs thumbnails, a controller, the adapter and at least one node. Otherwise it returns
        // without changing anything.
        if (smallPics == null || smallPics.size() < 1) return;
        if (engine == null) return;
        if (thumbnailAdapter == null) return;

        if (sliceNodes == null || sliceNodes.size() < 1) return;

        // Hands the controller a copy, so nodes added later to sliceNodes do not change the
        // controller's map until the next refresh.
        LinkedHashMap<Integer, Node> temp = new LinkedHashMap<>();
        for (Map.Entry<Integer, Node> nodeEntry : sliceNodes.entrySet()) {
            temp.put(nodeEntry.getKey(), nodeEntry.getValue());
        }
        engine.setAiMode(aiEnabled, aiDisplayMode);
        engine.setNodeMap(temp);
        // 刷新标记
        for (PACSSmallPicBean temppics : smallPics) {
            temppics.setNewAI(true);
        }

        thumbnailAdapter.setPics(smallPics);


    }


    private TextView errInfoText;
    private Button refreshButton;
    private LinearLayout loadingLayout;

    @Override
    public void onResume() {

        super.onResume();

        // Registering here and removing in onPause means screen tasks reach this fragment only
        // while it is resumed.
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.add(this);
        } else {

            Logger.logClassMessage(HoloMedicalPacsFragment.class,"HoloMedicalPacsFragment onResume()  consultationMedicalMainActivity is null");
        }
    }

    private ConsultationMedicalMainActivity mainActivity;

    @Override
    public void onPause() {
        super.onPause();
        if(mainActivity!=null) {
            mainActivity.screenTaskListeners.remove(this);
        } else {
            Logger.logClassMessage(HoloMedicalPacsFragment.class,"HoloMedicalPacsFragment onPause() consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm in the capture popup arrive here too, because showCapturePopup sets
        // this fragment as their listener.
        int id = v.getId();
        switch (id) {
            case R.id.iv_ai_mode://启动AI分析
            case R.id.iv_bottom_ai_mode://AI分析
                startAiAnalyze();
                break;
            case R.id.iv_pacs_back:
                //退出pacs模块
                getHostActivity().finish();
                break;
            case R.id.iv_download_image_c:
                //下载图像
                showDownloadPopup();
                break;

            case R.id.iv_show_dicom_info:
                //显示或者关闭dicom信息
                toggleDicomInfo();
                break;
            case R.id.iv_learn:
                //跳转到dicom学习
                requestDicomGuide();
                break;

            case R.id.iv_comm_capture_screen:
                //截屏保存在服务器
                showCapturePopup(true);
                break;
            case R.id.ll_pacs_top_type:
                //展示检查类型及检查列表
                showTypePopup();
                break;

            case R.id.iv_scrawl_image_c:
                //显示或者关闭dicom涂鸦
                toggleScrawl();
                break;
            case R.id.iv_capture_screen:
                //截屏分享给好友
                showCapturePopup(false);
                break;

            case R.id.iv_show_line:
                //显示或者关闭检查参考线标尺
                toggleReferenceLine();
                break;
            case R.id.iv_more:
                //展示更多按钮
                showMorePopup();
                break;

            case R.id.tv_cancel_capture_screen:
                dismissCapturePopup();
                break;
            case R.id.tv_confirm_capture_screen:
                confirmCapture();
                break;
            default:
                break;
        }
    }

    /**
     * 确认后开启AI分析
     */
    private void startAiAnalyze() {
        // Confirming sets aiEnabled and opens the upload popup, whose timed progress leads to the
        // AI dialog. The other callback clears aiEnabled. Icons are updated through post so they
        // change on the button's UI thread.
        DialogUtils.showAlertWithCallback(getContext(), "影像AI分析", getString(R.string.pacs_ai_analyze_str), new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                aiEnabled = true;
                aiModeButton.post(() -> aiModeButton.setImageResource(aiEnabled
                        ? R.drawable.btn_image_ai_blue
                        : R.drawable.btn_image_ai));
                showUploadPopup();
            }

            @Override
            public void onResult(String errorMsg) {
                aiEnabled = false;
                aiModeButton.post(() -> aiModeButton.setImageResource(aiEnabled
                        ? R.drawable.btn_image_ai_blue
                        : R.drawable.btn_image_ai));
                Logger.logText(errorMsg);
            }
        });
    }

    /**
     * 确认要截屏
     */
    private void confirmCapture() {
        // The popup closes in both branches. Saving returns early, without a progress dialog, when
        // no hospital bean is stored. Otherwise it uploads and, without waiting for the upload,
        // marks the patient through markDicomRecord.
        capturePopup.dismiss();
        if (captureSave) {
            // 保存到服务器
            NewHospitalBean hospitalBean = DbManager.getInstance().getFileStore().getHospital();
            if (hospitalBean == null) return;
            DialogUtils.showMessageProgressDialog(getActivity(), "正在保存中...");
            PhotoModeAttachment attachment = new PhotoModeAttachment();
            attachment.setLocalPath(capturePath);
            // The remote relative URL must be set before the upload, because uploadPhoto receives
            // the attachment already carrying it.
            setPhotoUrl(attachment);
            /**保存附件*/
            saveAttachment(attachment);
            markDicomRecord();
        } else {
            //发送截屏图片给好友
            saveCaptureBitmap(captureBitmap, capturePath);
        }
    }

    private void dismissCapturePopup() {
        capturePopup.dismiss();

    }

    private void markDicomRecord() {
        // Marks the focused patient on the server by organization code and patient number. Both
        // callbacks only write to the log, so the screen never shows the outcome.
        ConsultationRemoteApi consultationRemoteApi = new ConsultationRemoteApi();
        String orgCode = FocusPatientSession.getOrgCode();
        FocusPatientSession.getDeptNo2();
        String patientSno = FocusPatientSession.getPatientSno2();
        consultationRemoteApi.markPatient(orgCode, patientSno, new ResultCallback() {
            @Override
            public void onResult(Object nothing) {
                Logger.logText("标记失败：");
            }

            @Override
            public void onResult(String resultMsg) {
                Logger.logText("标记失败：" + resultMsg);
            }
        });

    }

    /**
     * 上传照片，并创建电子病历附件
     *
     * @param attachment
     */
    private void saveAttachment(PhotoModeAttachment attachment) {
        // First step of a two-step save: uploading the file, then creating the record in
        // uploadAttachment. On failure, the progress dialog opened by confirmCapture is dismissed
        // and a toast is shown.
        PhotoEngine.getInstance().uploadPhoto(attachment, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                //上传服务器
                uploadAttachment(attachment);
            }

            @Override
            public void onResult(String errorMsg) {
                //保存失败，显示提示信息
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("上传失败，请检查网络");
            }
        });
    }

    /**
     * 上传附件到服务器 添加标签 标签设置不可见
     *
     * @param attachment
     */
    private void uploadAttachment(PhotoModeAttachment attachment) {
        // Fills owner and patient fields from the sessions and attaches one PhotoLabel with the
        // fixed id and isPublic "1". The progress dialog is dismissed on both outcomes.
        attachment.setOrgCode(FocusPatientSession.getOrgCode());
        attachment.setPatientSno(FocusPatientSession.getPatientSno2());
        attachment.setAttachmentOwner(UserSession.getUserId());
        ArrayList<PhotoLabel> photoLabels = new ArrayList<>();
        PhotoLabel photoLabel = new PhotoLabel();
        photoLabel.setId("65");
        photoLabel.setIsPublic("1");
        photoLabels.add(photoLabel);
        attachment.setPhotoLabels(photoLabels);
        PhotoEngine.getInstance().createPhotoAttachment(attachment, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                DialogUtils.dismissProgressDialog();
                showUploadSuccessDialog();
            }

            @Override
            public void onResult(String errorMsg) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("上传失败，请检查网络");
            }
        });
    }

    /**
     * 提示上传成功
     */
    private void showUploadSuccessDialog() {
        // The upload callback can arrive after onDestroy; the flag stops a dialog from being built
        // for a destroyed fragment.
        if (destroyed) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(StringUtils.getStringResource(R.string.upload_success));
        builder.setMessage(StringUtils.getStringResource(R.string.pacs_image_update_tip));
        builder.setPositiveButton("确定", (DialogInterface dialog, int which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 设置图片相对路径
     *
     * @param attachment
     */
    private void setPhotoUrl(PhotoModeAttachment attachment) {
        // Builds "photoAttachment/<yyyyMMdd>/photo_<millis minus first five digits><extension>".
        // For example, millis "1234567890123" gives "photo_67890123", and a capturePath ending in
        // .png adds the extension from FileUtils.getFileExtension.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String time = System.currentTimeMillis() + "";
        String currentTime = "photo_" + time.substring(5, time.length());
        attachment.setAttachmentUrl("photoAttachment/" + date + "/" + currentTime + FileUtils.getFileExtension(capturePath));
    }

    /**
     * 显示截图，并向该会诊群发送图片
     *
     * @param bitmap
     * @param imagePath
     */
    private void saveCaptureBitmap(Bitmap bitmap, String imagePath) {
        // The host must be ConsultationMedicalMainActivity. The capture is shown on screen, then
        // the file is sent to the consultation's session.
        ConsultationMedicalMainActivity activity = (ConsultationMedicalMainActivity) getHostActivity();

        activity.showScreenCapture(bitmap, imagePath);
        MessageSender messageSender = MessageSender.getInstance();
        MessageItem messageItem = messageSender.sendCaptureScreen(imagePath, activity.getConsultation().getSessionId());
        // A null item means the send did not happen, so nothing is posted. Otherwise the item,
        // wrapped in a ValueCell, goes out on the default EventBus for its subscribers.
        if (messageItem != null) { // messageItem==null表示没发送成功
            EventBus.getDefault().post(new ValueCell(messageItem));
        }
    }

    /**
     * 截屏
     *
     * @param saveToCloud true 保存到服务器; false 发送给好友
     */
    private void showCapturePopup(boolean saveToCloud) {
        // The snapshot is taken before the check for an open popup. A repeated tap while the popup
        // is open therefore replaces captureBitmap and capturePath, but the preview stays the
        // same.
        this.captureSave = saveToCloud;


        View view = dicomView;
        try {
            // The drawing cache must be enabled and built before getDrawingCache returns content.
            // It is turned off again after the file is written. On an exception, the previous
            // bitmap and path are kept.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();

            captureBitmap = Bitmap.createBitmap(view.getDrawingCache());
            // The file name joins user id and current millis. For example, user "u1" at
            // 1234567890123 gives IMAGE_DIR + "u1_1234567890123.png".
            capturePath = StoragePaths.imageDir + UserSession.getUserId() + "_" + System.currentTimeMillis() + ".png";
            FileUtils.saveBitmapToFile(captureBitmap,capturePath);
            view.setDrawingCacheEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(HoloMedicalPacsFragment.class,e);
        }


        if (capturePopup != null && capturePopup.isShowing()) {
            return;
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.capture_screen_confirm, null);
        TextView cancelText = (TextView) contentView.findViewById(R.id.tv_cancel_capture_screen);
        TextView confirmText = (TextView) contentView.findViewById(R.id.tv_confirm_capture_screen);
        ImageView captureImage = (ImageView) contentView.findViewById(R.id.iv_confirm_capture_screen);
        // The confirm text reads save or send according to saveToCloud. Both texts route back
        // through onClick by their view ids.
        UiHelper.setTextViewText(confirmText, saveToCloud ? "保存" : "发送");

        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(getContext());
        builder.setContentView(contentView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        capturePopup = builder.build();
        capturePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        UiHelper.loadImage(capturePath, captureImage);


    }

    @Override
    public void onDestroy() {
        // Read by showUploadSuccessDialog to skip dialogs once the fragment is gone.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // resetViewState releases the current controller and, through initEngine, builds a new
        // one, which is released here as well. The worker threads stop with the view.
        resetViewState();
        engine.releaseView();
        engine = null;
        mHandlerThread.quitSafely();
        mHandlerThread2.quitSafely();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logText(hidden ? "隐藏" : "显示");
    }


    /**
     * Each dismiss helper does nothing when its popup was never built or is already hidden, so any
     * path can call it.
     */
    private void dismissMorePopup() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    private void dismissTypePopup() {
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
        }
    }

    private void dismissUploadPopup() {
        if (uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
        }
    }

    private void dismissDownloadPopup() {
        if (downloadPopup != null && downloadPopup.isShowing()) {
            downloadPopup.dismiss();
        }
    }

    /* 底部列表点击事件*/
    private static final int SCREEN_TASK_PARTNER = 2;

    /**
     * Tells the lists apart by instance. typeListView and detailListView stay null until
     * showTypePopup first runs, so before that only the bottom strip can match. sameScreenState is
     * true only when screenTaskCounter equals SCREEN_TASK_PARTNER (2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //同屏状态
        boolean sameScreenState = SCREEN_TASK_PARTNER == ConsultationMedicalBaseFragment.screenTaskCounter;
        if (parent.equals(bottomListView)) {
            selectImage(position, sameScreenState);
        } else if (parent.equals(typeListView)) {
            selectPacsType(position, sameScreenState);
        } else if (parent.equals(detailListView)) {
            selectPacsDetail(position, sameScreenState);
        }
    }

    /* 点击底部缩略图*/
    @SuppressWarnings("ConstantConditions")
    private void selectImage(int position, boolean sameScreenState) {
        // Accepts 0 to size because the strip holds size + 1 items: the report, then the
        // thumbnails. With 3 thumbnails, position 3 shows smallPics[2] and position 4 is ignored.
        int size = smallPics.size();
        if (position < 0 || position > size) { // 位置越界
            return;
        }

        if (position == 0) { // 首位为报告
            // In the screening app, position 0 opens the report editor instead of the report view.
            if (CCPApplication.getAppName().equals("肺癌筛查")) {
                openWriteReport();
            } else {
                // 重置所有的画面排列
                imageParam.InitParam();
                // Needs at least one exam. The report is refilled for currentPacs, the controller
                // rebuilt and, in same-screen mode, a level-4 task with action 106 is sent so the
                // partner also returns to the report.
                if (currentPacsList.size() > 0) {
                    AppLogger.recordBehavior(75);
                    reportInfo.setReportViewVisibility(true);
                    reportInfo.setReportData(currentPacs);
                    thumbnailAdapter.setSelectedPosition(position);
                    /**
                     * 重置各种标志位
                     */
                    resetViewState();
                    /** 发送参考线同屏 */
                    sendReferenceTask(sameScreenState);
                }
            }
        } else { // 图像
            /* 1-based*/
            PACSSmallPicBean smallPic = smallPics.get(position - 1);
            if (smallPic == null) return;
            Logger.logText("是PDF:" + smallPic.isPdf());
            AppLogger.recordBehavior(76, smallPic.toString());
            // 重置所有的画面排列

            imageParam.InitParam();
            // showImage resets the controller for series position - 1. In same-screen mode, the
            // partner then receives the thumbnail's SGUID name and instance number.
            showImage(position);
            /**发送同屏信息*/
            sendImageSyncTask(sameScreenState, smallPic);
        }
        // Capture, more and scrawl controls apply only to images, so the bar shows for any
        // position above 0.
        setBottomBarVisible(position > 0); // 只有在显示图像情况下底部栏才显示
    }

    private void openWriteReport() {

        // Needs a non-null currentPacs; its ID number and the fixed request code are passed to the
        // report activity.
        WriteConsultationReportActivity.launchForReport(getActivity(), true, currentPacs.getIDNO(), 10011);


    }

    @SuppressWarnings("ConstantConditions")
    private void selectPacsDetail(int pos, boolean sameScreenState) {
        // pos indexes currentPacsList, the same list detailAdapter shows, so the two must stay in
        // step. Selecting closes the popup, requests new thumbnails, refreshes the header and
        // report, rebuilds the controller and resets the highlight to the report at 0.
        PACSDetailedBean pacs = currentPacsList.get(pos);
        if (pacs != null) {
            errInfoText.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            AppLogger.recordBehavior(78, pacs.toString());
            currentPacs = pacs;
            resetSelected(currentPacsList);
            pacs.setSelected(1);
            detailAdapter.notifyDataSetChanged();
            dismissTypePopup();
            loadSeriesImages(pacs);

            showStudyInfo(pacs);
            reportInfo.setReportData(pacs);
            thumbnailAdapter.setSelectedPosition(0);//PACS切换图片第一张高亮
            /**
             * 各种标志位
             */
            resetViewState();
            /** 发送同屏信息*/
            if (sameScreenState) { // 处于同屏模式才发送
                // Sends a level-3 task with action 104, carrying the patient number and the exam
                // id. handleSelectPacsTask on the partner matches that exam id.
                String[] params = new String[2];
                params[0] = ConsultationSession.getPatientSno();
                params[1] = currentPacs.getFEXAMID();
                ScreenTask task = new ScreenTask(0, 3, params,
                        2006, 104);
                sendScreenTask(task);
            }
            setBottomBarVisible(false);
        }
    }

    /**
     * 显示图像
     *
     * @param position
     */
    private void showImage(int position) {
        // Strip position 2 highlights the second thumbnail and selects series index 1. The report
        // view is hidden and cleared first.
        thumbnailAdapter.setSelectedPosition(position);//小图切换动效
        reportInfo.setReportViewVisibility(false);
        reportInfo.cleanPacsReport();
        // Removes whatever the center showed before and fills it with dicomView at full size.
        centerLayout.removeAllViews();
        centerLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        centerLayout.addView(dicomView, params);

        // The controller is rebuilt before the AI flags are set, so the flags reach the new
        // instance rather than the released one.
        resetViewState();
        engine.setAiMode(aiEnabled, aiDisplayMode);
        engine.selectSeries(position - 1);
    }

    /**
     * Resets the toggles and their icons, then replaces the controller. The null checks cover
     * buttons that are never bound, such as scrawlButton outside pacsSource 1.
     */
    private void resetViewState() {
        referenceLineOn = false;
        dicomInfoOn = true;
        scrawlOn = false;
        if (dicomInfoButton != null)
            dicomInfoButton.setImageResource(R.drawable.annet_nav_info_fill);
        if (lineButton != null)
            lineButton.setImageResource(R.drawable.annet_nav_guide_grey);
        if (scrawlButton != null)
            scrawlButton.setImageResource(R.drawable.annet_image_mark_line);
        if (engine != null) {
            engine.releaseView();
        }
        initEngine();
    }

    /**
     * 显示或者关闭dicom信息
     */
    private void toggleDicomInfo() {
        // With no controller, neither flag nor icon changes, so they stay in step with what is
        // drawn. toggleReferenceLine follows the same rule.
        if (engine != null) {
            dicomInfoOn = !dicomInfoOn;
            engine.showAroundInfo(dicomInfoOn);
            updateInfoIcon(dicomInfoOn);
        }
    }

    /**
     * 显示或者关闭检查参考线标尺
     */
    private void toggleReferenceLine() {
        if (engine != null) {
            referenceLineOn = !referenceLineOn;
            engine.setLineVisibility(referenceLineOn);
            updateLineIcon(referenceLineOn);
        }
    }





    /**
     * 发送参考线同屏任务
     *
     * @param sameScreenState
     */
    private void sendReferenceTask(boolean sameScreenState) {
        // Level 4 with action 106 tells the partner to select position 0, the report. It is sent
        // only in same-screen mode.
        if (sameScreenState) { // 处于同屏模式才发送
            String[] params = new String[2];
            params[0] = ConsultationSession.getPatientSno();
            params[1] = currentPacs.getFEXAMID();
            ScreenTask task = new ScreenTask(0, 4, params,
                    2006, 106);
            sendScreenTask(task);
        }
    }

    /**
     * 显示档案检查详情
     *
     * @param pacs
     */
    private void showStudyInfo(PACSDetailedBean pacs) {
        // The header shows modality and exam part separated by two tabs, with the exam time beside
        // them.
        if (pacs == null) return;
        UiHelper.setTextViewText(selectItemText, pacs.getFEXAM_MODALITY() + "\t\t" + pacs.getFEXAM_PART());
        UiHelper.setTextViewText(itemDateText, pacs.getFEXAM_TIME());
    }

    /**
     * 切换底部操作栏的显示
     */
    public void setBottomBarVisible(boolean visible) {
        // Capture and more follow the flag in every mode. Only pacsSource 1 also swaps the scrawl
        // row with the date text and shows or hides the divider.
        if (visible) {
            commCaptureButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            if (downScrawlLayout != null && 1 == pacsSource) {
                downScrawlLayout.setVisibility(View.VISIBLE);
                itemDateText.setVisibility(View.GONE);
                divisionView.setVisibility(View.VISIBLE);
            }
        } else {
            commCaptureButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            if (downScrawlLayout != null && 1 == pacsSource) {
                downScrawlLayout.setVisibility(View.GONE);
                itemDateText.setVisibility(View.VISIBLE);
                divisionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清除检查列表的选中状态
     */
    private void resetSelected(List<PACSDetailedBean> list) {
        // Clears the selection flag on every exam, so exactly one is marked once the caller
        // selects its choice.
        for (PACSDetailedBean pacs : list) {
            pacs.setSelected(0);
        }
    }

    /**
     * 显示AI分析上传进度弹出窗口
     */
    private void showUploadPopup() {


        // Not rebuilt while it is visible. Each new popup starts a fresh progress run. Tapping the
        // backdrop dismisses it, but the run continues and still opens the AI dialog.
        if (uploadPopup != null && uploadPopup.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.upload_dicom_view, null);
        RelativeLayout rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_pacs_ai_upload_root);
        uploadProgress = (ProgressBar) contentView.findViewById(R.id.progressbar);

        rootLayout.setOnClickListener(v -> dismissUploadPopup());
        startUploadProgress();
        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(getHostActivity());
        builder.setContentView(contentView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);

        uploadPopup = builder.build();
        uploadPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    private void startUploadProgress() {
        // Each call creates its own single-thread scheduler, which runs the progress loop once
        // after 500 ms.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.schedule(() -> runUploadProgress(), 500, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    private void runUploadProgress() {
        int i = 0;
        try {
            // Advances on a timer only: every 50 ms it adds a step from DateUtils.randomOffset(10,
            // -3, 3) and stops once the sum reaches 100. No upload result feeds the bar.
            while (i < 100) {
                Thread.sleep(50);
                i += DateUtils.randomOffset(10, -3, 3);
                uploadProgress.setProgress(i);
            }
            // The dialog must be opened from the UI thread, so it is posted there once the bar is
            // full.
            getHostActivity().runOnUiThread(() -> {
                openAiAnalysis();
                dismissUploadPopup();
            });
        } catch (Exception e) {
            // An interrupt or any other exception is logged, and the AI dialog is then not opened.
            Logger.logException(e);
        }
    }
    private void openAiAnalysis() {
        showAiAnalysisDialog();
    }

    /**
     * 显示AI分析窗口，并请求当前检查的AI分析结果
     */
    private void showAiAnalysisDialog() {
        // The listener stores the kind of result. An AIDicom goes straight to the controller; an
        // ImageParseBean is split into slice nodes and pushed through refreshAiImages.
        dismissUploadPopup();
        AiAnalyzePopup aiAnalyzePopup = new AiAnalyzePopup(getActivity());
        aiAnalyzePopup.setListener((isAiDicom, result) -> {
            // Node results turn display mode on; AIDicom results turn it off.
            aiDisplayMode = !isAiDicom;
            engine.clearAiResult();
            if (isAiDicom) {
                AIDicom aiDicom = (AIDicom) result;
                if (engine != null && thumbnailAdapter != null) {
                    engine.setAiMode(aiEnabled, aiDisplayMode);
                    engine.setAiDicom(aiDicom);
                    thumbnailAdapter.setPics(smallPics);
                }
            } else {
                // Each parsed node is stored under its slice index, replacing an earlier node for
                // the same slice.
                for (Node node : ImageNodeUtil.parseImageParseBean((ImageParseBean) result).getNodeList()) {
                    sliceNodes.put(node.getSliceIndex(), node);
                }
                refreshAiImages();
            }
        });
        String examId;
        // One specific exam id switches to the bundled ImageAiParse.json asset with the hint shown
        // and requests a fixed id. Any other exam uses its own trimmed id and hides the hint.
        if ("100100".equals(currentPacs.getFEXAMID())) {
            aiAnalyzePopup.setImageData(BeanJsonParser.parseBean(StringUtils.readAssetText("ImageAiParse.json"), ImageParseBean.class));
            aiAnalyzePopup.setTabTwoVisibility(View.VISIBLE);
            examId = "45877";
        } else {
            examId = currentPacs.getFEXAMID().trim();
            aiAnalyzePopup.setTabTwoVisibility(View.GONE);
        }
        // The popup is shown at once; the AIDicom arrives later and is ignored when null. Errors
        // are dropped without a message.
        AiResultService.getInstance().fetchAiResult(examId, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj == null) {
                    return;
                }
                AIDicom aiDicom = (AIDicom) obj;
                aiAnalyzePopup.setDicomData(aiDicom);
            }

            @Override
            public void onResult(String errorMsg) {
            }
        });
        aiAnalyzePopup.show();
    }

    // 获得自定义排序设置
    private String[] getSortFileNames() {
        // Source 1 always uses these defaults. Other sources use the cached "paceSortFileName"
        // list in full when it is a non-empty list, assuming String elements; otherwise they fall
        // back to the defaults.
        String[] sortNames = new String[]{"CT", "MR", "US", "DR"};
        if (1 == pacsSource) return sortNames;
        Object obj = ObjectCacheUtils.loadObject("paceSortFileName");
        if (obj == null) return sortNames;
        if (!(obj instanceof List)) return sortNames;
        List<String> list = (List<String>) obj;
        if (list.size() < 1) return sortNames;
        sortNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            sortNames[i] = list.get(i);
        }
        return sortNames;
    }




    /**
     * Both adapters are created once and then reused by every type popup, which is why pacsTypes
     * and currentPacsList are changed in place.
     */
    private ListView detailListView;
    private PacsTypeAdapter typeAdapter;
    private PacsDetailAdapter detailAdapter;


    private List<PacsTypeBean> pacsTypes = new ArrayList<>();
    private HorizontalListView typeListView;

    /**
     * 显示type列表
     */
    private void showTypePopup() {
        // This popup is rebuilt on every open, unlike the more and download popups, so its lists
        // always reflect pacsByTypeOrdered at that moment.
        if (typePopup != null && typePopup.isShowing()) {
            return;
        }

        View contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.pacs_type_popup_window, null);
        typeListView = (HorizontalListView) contentView.findViewById(R.id.hlv_pacs_type);
        ImageView backImgae = (ImageView) contentView.findViewById(R.id.iv_pacs_type_back);
        detailListView = (ListView) contentView.findViewById(R.id.lv_pacs_type_popup_list);
        LinearLayout emptyView = (LinearLayout) contentView.findViewById(R.id.ll_pacs_type_list_no_context_view);
        detailListView.setEmptyView(emptyView);
        // 返回
        backImgae.setOnClickListener(v -> dismissTypePopup());


        //列表点击
        typeListView.setOnItemClickListener(this);
        detailListView.setOnItemClickListener(this);
        // 分类，获得所有的类别pacs数据
        List<PacsTypeBean> tempList = groupPacsByType(pacsByTypeOrdered);
        pacsTypes.clear();
        if (tempList != null && tempList.size() > 0) pacsTypes.addAll(tempList);
        if (typeAdapter == null) {
            typeAdapter = new PacsTypeAdapter(getHostActivity(), pacsTypes,
                    R.layout.item_pacs_type);
        }

        typeListView.setAdapter(typeAdapter);
        // Entry 0 is the all-types entry that groupPacsByType always adds, so this get never finds
        // an empty list.
        PacsTypeBean tempType = pacsTypes.get(0); // 默认请选中第一条数据
        if (tempType != null) {
            clearTypeSelection(pacsTypes);
            tempType.setSelect(true);
            typeAdapter.notifyDataSetChanged();
            List<PACSDetailedBean> tempPacsList = tempType.getPacsTypeData(); // 当前进入默认view的pacs数据
            // Opening the popup replaces currentPacsList with every exam of the first (all) entry.
            // Detail clicks then index into that list.
            currentPacsList.clear();
            if (tempPacsList != null && pacsTypes.size() > 0)
                currentPacsList.addAll(tempPacsList);

            // 更新基础pacs列表适配器
            if (detailAdapter == null) {
                detailAdapter = new PacsDetailAdapter(getHostActivity(), currentPacsList,
                        R.layout.item_pacs_detail);
            }
            detailListView.setAdapter(detailAdapter);
        }
        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(getHostActivity());
        builder.setContentView(contentView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);

        typePopup = builder.build();
        typePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void clearTypeSelection(List<PacsTypeBean> pacsTypes) {
        for (PacsTypeBean temp : pacsTypes) {
            temp.setSelect(false);
        }
    }

    /**
     * 切换检查类别，更新检查列表
     *
     * @param position
     * @param sync
     */
    private void selectPacsType(int position, boolean sync) {
        // position indexes pacsTypes. Selection flags are cleared on the old exams before the list
        // is emptied and refilled with the chosen type's exams.
        PacsTypeBean smallPicBean = pacsTypes.get(position);
        resetSelected(currentPacsList);
        currentPacsList.clear();
        if (smallPicBean != null) {
            clearTypeSelection(pacsTypes);
            smallPicBean.setSelect(true);
            typeAdapter.notifyDataSetChanged();
            List<PACSDetailedBean> typePacsList = smallPicBean.getPacsTypeData();
            currentPacsList.clear();
            if (typePacsList != null && pacsTypes.size() > 0)
                currentPacsList.addAll(typePacsList);
        }
        // detailAdapter already exists here, because showTypePopup built it before this list could
        // be clicked.
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * 按组分割 pacs 类型数据
     *
     * @param pacsMap pacs 数据
     * @return pacs type 数据
     */
    private List<PacsTypeBean> groupPacsByType(Map<String, List<PACSDetailedBean>> pacsMap) {
        // Skips empty keys and empty lists. For example, CT [a, b], MR [], DR [c] gives all-types
        // [a, b, c] first, then CT [a, b] and DR [c].
        List<PacsTypeBean> types = new ArrayList<>();
        List<PACSDetailedBean> allPacsDetails = new ArrayList<>();
        for (Map.Entry<String, List<PACSDetailedBean>> map : pacsMap.entrySet()) {
            String pacsType = map.getKey(); // group value type
            List<PACSDetailedBean> pacsList = map.getValue(); // group type pacs list
            if (StringUtils.isEmpty(pacsType) || pacsList == null || pacsList.size() < 1)
                continue;
            PacsTypeBean typeBean = new PacsTypeBean();
            typeBean.setPacsType(pacsType);
            typeBean.setPacsTypeData(pacsList);
            types.add(typeBean);
            allPacsDetails.addAll(pacsList);
        }
        // The combined entry is put at index 0, so the popup always opens on it.
        PacsTypeBean all = new PacsTypeBean();
        all.setPacsType("全部");
        all.setPacsTypeData(allPacsDetails);
        types.add(0, all);

        return types;
    }

    /**
     * 发送同屏任务
     *
     * @param sameScreenState 同屏状态
     * @param smallPic        选中的缩略图
     */
    private void sendImageSyncTask(boolean sameScreenState, PACSSmallPicBean smallPic) {
        // Params are patient number, exam id, SGUID name and instance number as text.
        // handleSelectImageTask reads them back in that order.
        if (sameScreenState) {
            String[] params = new String[4];
            params[0] = ConsultationSession.getPatientSno();
            params[1] = currentPacs.getFEXAMID();
            params[2] = smallPic.getSGUIDName();
            params[3] = smallPic.getInstanceNo() + "";
            ScreenTask task = new ScreenTask(0, 4, params,
                    2006, 0);
            sendScreenTask(task);
        }
    }

    /**
     * 加载检查的缩略图列表
     *
     * @param pacs pacs基础数据
     */
    private void loadSeriesImages(PACSDetailedBean pacs) {
        // Clears thumbnails and shows the loader before the request, so stale images vanish while
        // the new exam loads.
        final String examId = pacs.getFEXAMID();
        ConsultationRemoteApi consultationRemoteApi = new ConsultationRemoteApi();
        loadingLayout.setVisibility(View.VISIBLE);
        smallPics.clear();
        thumbnailAdapter.notifyDataSetChanged();



        consultationRemoteApi.getSmallPicPaths(examId, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // All view work in the callbacks is posted to the UI thread.
                getHostActivity().runOnUiThread(() -> {
                    loadingLayout.setVisibility(View.GONE);
                    errInfoText.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                    if (obj instanceof List) {
                        List list = (List) obj;
                        @SuppressWarnings("unchecked")
                        List<PACSSmallPicBean> smallPicBeans = (List<PACSSmallPicBean>) list;
                        // An empty result leaves the strip empty, but the report path below still
                        // runs.
                        if (list.size() > 0) smallPics.addAll(smallPicBeans);
                        // 重置所有的画面排列

                            imageParam.InitParam();

                            // The screening app opens the first image after the report instead of
                            // the report, after binding local paths.
                            if (CCPApplication.getAppName().equals("肺癌筛查")) {

                                //初始化
                              bindLocalPaths(examId);
                                PACSSmallPicBean smallPic = smallPics.isEmpty() ? null : smallPics.get(0);
                                if (smallPic == null) return;
                                Logger.logText("是PDF:" + smallPic.isPdf());
                                AppLogger.recordBehavior(76, smallPic.toString());

                                imageParam.InitParam();
                                showImage(1);

                            } else {

                                // 初始化数据路径
                                bindLocalPaths(examId);
                                // Local paths are bound before the controller is rebuilt.
                                // resetViewState then builds a controller over the now-filled
                                // smallPics list with the report shown.
                                reportInfo.setReportViewVisibility(true);
                                reportInfo.setReportData(currentPacs);
                                thumbnailAdapter.setSelectedPosition(0);//PACS切换图片第一张高亮，并刷新ListView
                                thumbnailAdapter.notifyDataSetChanged();

                                resetViewState();

                            }

                    }
                });

            }

            @Override
            public void onResult(String error) {
                // The retry button appears only when no thumbnails are loaded; its listener
                // reloads the same exam. An empty error text falls back to a fixed message.
                getHostActivity().runOnUiThread(() -> {
                    loadingLayout.setVisibility(View.GONE);
                    if (smallPics == null || smallPics.size() <= 0) {
                        errInfoText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        refreshButton.setOnClickListener(v -> {
                            errInfoText.setVisibility(View.GONE);
                            refreshButton.setVisibility(View.GONE);
                            loadSeriesImages(pacs);
                        });
                    } else {
                        errInfoText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                    }
                    if (StringUtils.isEmpty(error)) {
                        errInfoText.setText("加载数据失败");
                    } else {
                        errInfoText.setText(error);
                    }

                    Logger.logText(error);
                });
            }
        });
    }

    /**
     * 关联本地路径到数据结构
     * @param examId
     */
    private void bindLocalPaths(String examId) {
        // Each thumbnail's path is its series folder under the organization, patient and exam
        // directory, followed by "<imageNo>.Icon.sml". Image number 12 gives ".../12.Icon.sml".
        String rootPath = FileUtils.buildDirectoryPath(FocusPatientSession.getOrgCode(),FocusPatientSession.getPatientSno2(),examId);
        for (PACSSmallPicBean smallPic : smallPics) { // 附带本地文件夹路径
          String  mLocalPath = FileUtils.ensureDirectory(rootPath,smallPic.getSerieFile());
          smallPic.setLocalPATH(mLocalPath+File.separator+smallPic.getImageNo()+".Icon.sml");

        }
    }

    /**
     * Returns early when orgCode is empty, leaving the AI buttons and flags unchanged.
     */
    private void applyDeptVisibility(String orgCode, String deptName, String deptCode) {
        if (StringUtils.isEmpty(orgCode) || StringUtils.isEmpty(orgCode)) return;
        // Display mode turns on for department code "10000" or one of the listed department names.
        aiDisplayMode = "10000".equals(deptCode) || "胸外科2".equals(deptName)||"胸外科".equals(deptName)||"待会诊".equals(deptName) ;
        // The AI buttons show only for the two named organization codes combined with a matching
        // department code or name; any other combination hides both.
        if ((orgCode.equals("ANNET2.2") || orgCode.equals("HOSPITALAI")) &&
                ("XWK".equals(deptCode) || "10000".equals(deptCode) || (deptName != null && deptName.contains("胸外科"))||"待会诊".equals(deptName))) {
            aiModeButton.setVisibility(View.VISIBLE);
            bottomAiModeButton.setVisibility(View.VISIBLE);
        } else {
            aiModeButton.setVisibility(View.GONE);
            bottomAiModeButton.setVisibility(View.GONE);
        }
        // The same organization check as in onCreateView, applied to the patient's organization,
        // selects the web report.
        if (orgCode.equals("126101004372027054")) { // 特殊机构，视图交互式展示报告
            isSpecialDept = true;
        }
    }

    /**
     * 根据同屏任务更改pacs画面
     *
     * @param screenTask 同屏任务
     */
    @Override
    public void onScreenTask(ScreenTask screenTask) {
        // Only tasks with activity id 2006 for the patient of the current consultation are
        // applied; all others are logged or ignored.
        if (screenTask == null) {

            Logger.logText("task == null");
            return;
        }
        Logger.logText("Pacs页面接收到同屏任务：" + screenTask.toString());
        int taskActivityId = screenTask.getTaskActivityID();
        if (2006 != taskActivityId) return;

        String patientSno = screenTask.getPatientSno(); // 同屏任务对应的patientSno
        String currentSno = ConsultationSession.getPatientSno(); // 当前会诊的patientSno

        if (!currentSno.equals(patientSno)) {
            Logger.logText("同屏任务不是当前会诊病人");
            return;
        }
        /*由任务级别(taskLevel)、任务动作(mnAction)确定具体执行的动作*/
        dispatchTask(screenTask);
    }

    /**
     * Level 3 selects an exam, level 4 an image, and levels 5 and 6 go to the controller. Any
     * other level is ignored.
     */
    private void dispatchTask(ScreenTask task) {
        int taskLevel = task.getTaskLevel();
        switch (taskLevel) {

            case 3: // 选择检查列表
                handleSelectPacsTask(task);
                break;
            case 4: { // 选择检查中的图片
                handleSelectImageTask(task);
                break;
            }
            case 5:
            case 6:
                handleEngineTask(task);
                break;
        }
    }

    private void handleEngineTask(ScreenTask task) {
        if (engine == null) return;
        int taskLevel = task.getTaskLevel();
        // Level 5 forces scrawl off and level 6 forces it on, through performClick so the flag and
        // icon follow. The controller then applies the task itself.
        if (5 == taskLevel) {
            if (scrawlOn) scrawlButton.performClick();
        } else if (6 == taskLevel) {
            if (!scrawlOn) scrawlButton.performClick();
        }
        engine.onScreenTask(task);
    }

    /**
     * 切换选中的图像
     *
     * @param task 包含smallPic信息
     */
    private void handleSelectImageTask(ScreenTask task) {
        String[] params = task.getParams();


        int nAction = task.getMnAction();
        // Applies only to the exam shown now. Action 106 picks the report. Action 0 looks up the
        // image; if it is not found, -1 + 1 gives position 0, the report.
        if (params.length < 2) return;
        if (currentPacs == null) return;
        if (!params[1].equals(currentPacs.getFEXAMID())) return;
        int position;
        if (nAction == 106) {
            position = 0; // 首位为报告
        } else if (nAction == 0) { // 图片同屏
            if (params.length < 4) return;
            int search = findImageIndex(params[2], params[3]);
            position = search + 1; // 因为首位为报告，所以位置加1
        } else {

            return;

        }
        // Passes false so the replayed selection is not sent back as a new task. The strip then
        // scrolls by position times the item width.
        selectImage(position, false);
        /**
         * 选中后图像列表滚动到该图像位置
         */
        bottomListView.scrollTo(position * thumbnailAdapter.getMeasuredWidth());
    }



    /**
     * 切换选中的检查
     *
     *
     * @param task 包含ExamID信息
     */
    private void handleSelectPacsTask(ScreenTask task) {
        String[] params = task.getParams();


        int nAction = task.getMnAction();
        if (params.length < 2) return;

        // Only actions 104 and 105 are applied; they differ only in the log line.
        switch (nAction) {
            case 104: // 点击全部检查
                Logger.logText("nAction == 104 选择ALL所有检查列表");
                break;
            case 105: // 点击下级检查类别
                Logger.logText("nAction == 105 选择某一类检查");
                break;
            default:
                return;
        }
        // Only currentPacsList is searched, so an exam outside the current list is not found.
        // There is no break, so with duplicate ids the last match becomes currentPacs.
        for (PACSDetailedBean temp : currentPacsList) {
            if (params[1].equals(temp.getFEXAMID())) {
                currentPacs = temp; // 当前PACS
                resetSelected(currentPacsList);
                temp.setSelected(1);
                /**下载PACS对应图片*/
                loadSeriesImages(temp);
                showStudyInfo(temp);
                reportInfo.setReportData(temp);

            }
        }
    }

    /**
     * 查找请求图片的角标
     *
     * @param sSguidName pacs检查的名称
     * @param nInstanceNo 图片编号
     * @return 在现有缩略图列表中的编号
     */
    public int findImageIndex(String sSguidName, String nInstanceNo) {

        // Returns the first index whose SGUID name and rounded instance number both match, or -1.
        // The lock is taken on smallPics itself.
        int position = -1;
        synchronized (smallPics) {
            int size = smallPics.size();
            for (int i = 0; i < size; i++) {
                if (sSguidName.equals(smallPics.get(i).getSGUIDName())) {
                    if (StringUtils.parseIntRounded(nInstanceNo)
                            == smallPics.get(i).getInstanceNo()) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Red filled icon while scrawl is on, outline icon otherwise.
     */
    private void updateScrawlIcon(boolean scrawl) {
        scrawlButton.setImageResource(scrawl ? R.drawable.annet_image_mark_fill_red : R.drawable.annet_image_mark_line);
    }

    private void updateInfoIcon(boolean dicomInfo) {
        if (dicomInfo) {
            dicomInfoButton.setImageResource(R.drawable.annet_nav_info_fill);
        } else {
            dicomInfoButton.setImageResource(R.drawable.annet_nav_info_grey);
        }
    }

    private void updateLineIcon(boolean lineInfo) {
        if (lineInfo) {
            lineButton.setImageResource(R.drawable.annet_nav_guide_fill);
        } else {
            lineButton.setImageResource(R.drawable.annet_nav_guide_grey);
        }
    }


    // 显示或者关闭dicom涂鸦
    private void toggleScrawl() {
        // With no controller, the flag and icon stay unchanged, so the flag always matches the
        // controller's draw mode.
        if (engine != null) {
            scrawlOn = !scrawlOn;
            engine.setDrawMode(scrawlOn);
            updateScrawlIcon(scrawlOn);
        }
    }

    // 显示更多按钮
    private void showMorePopup() {
        if (morePopup != null && morePopup.isShowing()) {
            return;
        }
        // Built only once. Its icons show the toggle states at build time and are not refreshed on
        // later opens.
        if (morePopup == null) {
            View contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.pacs_more_option_popup_window, null);
            RelativeLayout rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_pacs_more_option);
            LinearLayout referenceLineLayout = (LinearLayout) contentView.findViewById(R.id.ll_pacs_more_reference_line);
            LinearLayout dicomInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_pacs_more_image_info);
            LinearLayout downImageLayout = (LinearLayout) contentView.findViewById(R.id.ll_pacs_more_down_source_image);
            ImageView referenceLineImage = (ImageView) contentView.findViewById(R.id.iv_pacs_more_reference_line);
            if (referenceLineOn) {
                referenceLineImage.setImageResource(R.drawable.annet_nav_guide_fill);
            } else {
                referenceLineImage.setImageResource(R.drawable.annet_nav_guide_grey);
            }
            ImageView dicomInfoImage = (ImageView) contentView.findViewById(R.id.iv_pacs_more_image_info);
            if (dicomInfoOn) {
                dicomInfoImage.setImageResource(R.drawable.annet_nav_info_fill);
            } else {
                dicomInfoImage.setImageResource(R.drawable.annet_nav_info_grey);
            }
            rootLayout.setOnClickListener(v -> dismissMorePopup());
            referenceLineLayout.setOnClickListener(v -> {
                toggleReferenceLine();
                dismissMorePopup();
            });
            dicomInfoLayout.setOnClickListener(v -> {
                toggleDicomInfo();
                dismissMorePopup();
            });
            // The download row closes this popup itself, inside onDownloadClick.
            downImageLayout.setOnClickListener(v -> {
                onDownloadClick();
            });
            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(getHostActivity());
            builder.setContentView(contentView);
            builder.setAlpha(0.8f);
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setAnimationStyle(R.style.AnimDown);
            builder.setFocusable(true);
            morePopup = builder.build();
        }

        morePopup.showAsDropDown(moreButton);
    }

    /**
     * 如果是JPG序列：高清图待下载时显示下载窗口，否则提示已下载；
     * 否则直接显示下载窗口
     */
    private void onDownloadClick() {
        // For JPG series, the popup opens only while an HD load is pending; otherwise a toast says
        // the images are already downloaded. Other series always open the popup.
        if(engine.isJpgSeries()) {
            if(engine.nDownload) {
                showDownloadPopup();
            } else {
                ToastUtils.showShortToast("已下载");
            }
        } else {
            showDownloadPopup();
        }
        dismissMorePopup();
    }

    /**
     * Set only in onDestroy.
     */
    boolean destroyed = false;

    // 显示下载图像的弹出窗口
    private void showDownloadPopup() {
        if (downloadPopup != null && downloadPopup.isShowing()) {
            return;
        }
        if (downloadPopup == null) {
            View contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.pacs_download_image_popup_window, null);
            TextView currentText = (TextView) contentView.findViewById(R.id.tv_download_current_image);
            TextView seriesText = (TextView) contentView.findViewById(R.id.tv_download_series_image);
            TextView hdLoadText = (TextView) contentView.findViewById(R.id.tv_download_hd_image);
            TextView cancelText = (TextView) contentView.findViewById(R.id.tv_download_image_cancel);

            // Option visibility is decided when the popup is first built. While an HD load is
            // pending only the HD option shows, otherwise the current-image and series options.
            // The cached popup keeps that choice.
            currentText.setVisibility(engine != null && engine.nDownload ? View.GONE : View.VISIBLE);
            seriesText.setVisibility(engine != null && engine.nDownload ? View.GONE : View.VISIBLE);
            hdLoadText.setVisibility(engine != null && engine.nDownload ? View.VISIBLE: View.GONE);

            currentText.setOnClickListener(v -> downloadCurrentImage());
            seriesText.setOnClickListener(v -> {
                downloadSeriesImage();
            });
            hdLoadText.setOnClickListener(view -> downloadHdImage());
            cancelText.setOnClickListener(v -> dismissDownloadPopup());
            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(getHostActivity());
            builder.setContentView(contentView);
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            builder.setAlpha(0.8f);
            builder.setAnimationStyle(R.style.AnimUp);
            downloadPopup = builder.build();
        }
        downloadPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Each download action closes the popup whether or not a controller exists.
     */
    private void downloadCurrentImage() {
        if (engine != null) {
            engine.checkAndDownload();
        }
        dismissDownloadPopup();
    }

    private void downloadHdImage() {
        if(engine != null) {
            engine.requestHdDownload();
        }
        dismissDownloadPopup();
    }

    private void downloadSeriesImage() {
        if (engine != null) {
            engine.downloadSeriesDcm();
        }
        dismissDownloadPopup();
    }

    // dicom 学习  找到网址返回 getUrl
    private void requestDicomGuide() {
        // Success requires code "OK" and message "success". The first item's URL and title then
        // open in the web activity; other responses show a toast, and request errors only go to
        // the log.
        NetworkClient.getInstance().get("https://app.consult.example/v3/guide/dicomGuide", result -> {
            ResponseMessage response = BeanJsonParser.parseResponseMessage(result,
                    new ResponseTypeToken(this).getType());
            if (response.getCode().equals("OK") && "success".equals(response.getMessage())) {
                List helpItemBeanList = (List) response.getData();
                if (helpItemBeanList != null && helpItemBeanList.size() > 0) {
                    //跳转到学习 界面 传递Url
                    HelpItemBean helpItemBean = (HelpItemBean) helpItemBeanList.get(0);
                    if (helpItemBean != null)
                        X5WebViewActivity.start(getHostActivity(), helpItemBean.getUrl(), helpItemBean.getTitle());
                }
            } else {
                ToastUtils.showShortToast("数据异常，请稍后重试");
            }
        }, Logger::logException);
    }

    /**
     * Only the side whose counter equals SCREEN_TASK_PARTNER forwards tasks.
     */
    @Override
    public void sendScreenTask(ScreenTask screenTask) {
        if (ConsultationMedicalBaseFragment.screenTaskCounter == SCREEN_TASK_PARTNER) {// 下级同屏
            int level = screenTask.getTaskLevel();
            // A level-5 task sent while scrawl is on also queues a scrawl toggle through
            // scrawlHandler, turning it off locally as the partner does in handleEngineTask.
            if(level == 5 && scrawlOn) {
                scrawlHandler.sendEmptyMessage(1);
            }
                super.sendScreenTask(screenTask);
        }
    }


}
