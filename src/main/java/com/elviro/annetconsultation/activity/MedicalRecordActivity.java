/*
 * Shows one medical record in a form that is either editable (a new draft or a re-edit) or
 * read-only (a consultation or a discussion sent to the user), chosen from the record mode carried
 * in the launching intent. onCreate reads the intent, then builds and configures the views for
 * that mode, and for read-only modes it also binds and downloads the record's attachments and
 * shows the reply block. Voice notes are recorded, confirmed and uploaded in place, while pictures
 * come back through onActivityResult grouped by image type and upload with progress drawn into the
 * grid. Submitting first registers unsaved attachments with the server, then writes the form back
 * into the record bean and saves it as draft "0" or final "1". The mode flags, the attachment
 * lists and the recording flag are shared state read by most of the handlers.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import media.picker.FilePicker;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.elviro.annetconsultation.activity.searchnethospital.SearchNetHospitalActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.RecordImageTypeAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.LeagueMemberBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NetHospltalBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.engine.MedicalRecordApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.AttachmentDownloader.TransferListener;
import com.elviro.annetconsultation.ui.AudioRecorder;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.ProgressImageViewNew;
import com.elviro.annetconsultation.view.RecordMenuPopup;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, long-click, item-click and touch listener, so onClick dispatches on the
 * view id of every control wired to it in initViews.
 */
public class MedicalRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private View sexLayout;
    private View ageLayout;
    private RecordMenuPopup menuPopup;
    private Button createButton;
    private Button shareButton;
    private Button answerButton;
    /**
     * Both share buttons lead to shareRecord, and every read-only mode hides both.
     */
    private Button shareButton2;
    private TextView sexText;
    private TextView ageText;
    private TextView typeText;
    private TextView timeText;
    private TextView hospitalText;
    private TextView caseDetailsSwitchText;
    private EditText nameEdit;
    private EditText departmentsEdit;
    private EditText descriptionEdit;
    private EditText diagnosisEdit;
    private EditText detailedDescriptionEdit;
    ListView voiceList;
    private TextView voiceConfirmText;
    private TextView voiceCancelText;
    private ImageView voiceLeftImage;
    private ImageView voiceRightImage;
    /**
     * The record being shown and edited. It must be in the intent, because readIntentData reads
     * its mode straight away. collectFormData writes into it and its detail before each save.
     */
    private MedicalRecordBean medicalRecordBean;
    /**
     * Passed on unchanged to the success screen after a final save.
     */
    private LeagueMemberBean leagueMemberBean;
    /**
     * Target file of the current recording: a temp path built for this record's id, placed in the
     * upload directory with an .mp3 suffix.
     */
    private File voiceFile;
    private Chronometer recordChronometer;
    VoiceAdapter voiceAdapter;
    /**
     * Set by startVoiceRecord and cleared by confirm, cancel or onDestroy. updateVoiceMeter keeps
     * polling it for as long as it is non-null.
     */
    private AudioRecorder voiceRecorder;
    private NestListView imageTypeList;
    private RecordImageTypeAdapter imageTypeAdapter;
    private TextView answerNameText;
    private TextView answerText;
    private ListView answerVoiceList;
    /**
     * Set to this activity in onCreate before any handler can use it.
     */
    private Context context;
    private VoiceAdapter answerVoiceAdapter;
    /**
     * Holds the admission and discharge rows. updateTimeLayout shows either this or the single
     * timeLayout row.
     */
    private View hospitalizationLayout;
    private View admissionLayout;
    private View dischargeLayout;
    private View caseDetailsSwitch;
    private View caseDetailsLayout;
    private View voiceAddLayout;
    private View voiceRecordingLayout;
    private View imageAddLayout;
    private View typeLayout;
    private View timeLayout;

    /**
     * These labels hold either yyyy-MM-dd text or their placeholder labels, and pickHospitalDate
     * parses them to compare the two dates.
     */
    private TextView admissionTimeText;
    private TextView dischargeTimeText;
    private TextView timeTitleText;
    /**
     * Holds "1" or "2" from the gender picker, or the raw gender value copied in by fillForm.
     * collectFormData sends it whenever the sex label has text.
     */
    private String genderCode;
    /**
     * Shared by the gender and treat-type pickers. Each picker clears and refills it before
     * showing, so option indexes resolve against the picker opened last.
     */
    ArrayList<String> genderOptions = new ArrayList<String>();
    /**
     * readIntentData sets one of these four flags for record modes 0 to 3, and any other mode
     * leaves all four false. editRecord later switches a read-only record into edit mode.
     */
    private Boolean editMode = false; //继续编辑病例
    private Boolean draftMode = false; //病例草稿
    private Boolean consultationMode = false;//会诊模式会诊模式会诊回复，发给我的
    private Boolean discussMode = false;//讨论模式讨论回复 发给我的
    /**
     * Voice notes shown in voiceList. bindAttachments replaces this list, so voiceAdapter has to
     * be rebuilt around the new instance, which it is there.
     */
    ArrayList<Attachment> voiceAttachments = new ArrayList<>();
    /**
     * Reply voice entries shown by answerVoiceAdapter. showAnswer treats an empty list as having
     * no reply attachments.
     */
    private ArrayList<Attachment> answerAttachments = new ArrayList<>();
    /**
     * Image attachments of the loaded record. onItemClick builds the image viewer's list from it.
     */
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();
    /**
     * Pictures grouped by image type. imageTypeAdapter draws from this list, and every change is
     * pushed to it with updateData.
     */
    private List<RecordImageTypeBean> imageTypeBeans = new ArrayList<>();
    /**
     * Set when the record button starts a recording and cleared on confirm or cancel. Back, submit
     * and image picking refuse to run while it is true.
     */
    private boolean recording = false;
    /**
     * Sent as the treating hospital code whenever neither the record nor the hospital search
     * gives one, so collectFormData() always has a non-empty value to send.
     */
    private String orgCode = "ANNET2.2";//默认机构编码

    /**
     * Handles the items of the more-menu popup. menuPopup is assigned in showMoreMenu before the
     * popup can deliver a click, so it is non-null when dismissed here.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuPopup.dismiss();
            switch (v.getId()) {
                case R.id.tv_record_delete: //删除
                    deleteRecord();
                    break;
                case R.id.tv_record_discuss: //发起讨论
                    discussRecord();
                    break;
                case R.id.tv_record_edit: //编辑
                    editRecord();
                    break;
                case R.id.tv_record_start_consultation: //向医学会发起会诊
                    startConsultation();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Re-posted by updateVoiceMeter every 100 ms while a recorder exists. Calling removeCallbacks
     * with this same instance is what stops the loop.
     */
    private Runnable voiceMeterRunnable = () -> updateVoiceMeter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record);
        context = this;
        // Must run before initViews, which reads both the mode flags and medicalRecordBean.
        readIntentData();
        initViews();
        // Attachments are bound after initViews because bindAttachments sets adapters on the
        // voiceList found there.
        if (discussMode || consultationMode) {
            loadAttachments();
            showAnswer();
        }
        // Runs after bindAttachments may have replaced imageTypeBeans, so the adapter receives the
        // grouped list with placeholders added or removed to suit the mode.
        refreshImageTypes();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Defers wholly to the superclass.
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Routes the back key to the header back icon, so it passes through handleBack's recording
        // and draft checks. The method returns true for every key, so each key-up event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键的id 就是KeyEvent.KEYCODE_BACK
            backIcon.performClick();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data nothing is handled, and updateBackgroundVisibility is skipped as
        // well.
        if (data == null) {
            Logger.logText("intent == null---- requestCode ---- "
                    + requestCode
                    + "---- resultCode ----"
                    + resultCode
            );
            return;
        }
        // Request 100 turns the picked files into attachments of this record under the fixed type
        // value "21" and adds them as one new type group.
        if (requestCode == 100) {
            List<Attachment> attachments = AttachmentHelper.createAttachments(FilePicker.obtainResult(data), "21", medicalRecordBean.getMedicalId());
            RecordImageTypeBean imageTypeBean = AttachmentHelper.createImageTypeBean(attachments);
            imageTypeBeans.add(imageTypeBean);
            imageTypeAdapter.updateData(imageTypeBeans);

            // Uploads report progress off the UI thread, so each tick is moved onto the UI thread
            // before it touches any views.
            AttachmentHelper.uploadWithListener(attachments, new AttachmentHelper.AttachmentProgressListener() {
                @Override
                public void onProgress(Attachment attachment, int progress) {
                    runOnUiThread(() -> updateUploadProgress(attachment, progress));
                }

                @Override
                public void onUploadResult(Attachment attachment, boolean success) {
                }
            });
        } else if (101 == requestCode) {
            // Request 101 adds the picked files under the type currently selected in the adapter,
            // and addAttachmentsToType places them into the matching group of imageTypeBeans.
            List<Attachment> attachments = AttachmentHelper.createAttachments(FilePicker.obtainResult(data), imageTypeAdapter.getSelectedType().getImageType(), medicalRecordBean.getMedicalId());
            AttachmentHelper.addAttachmentsToType(attachments, imageTypeBeans);
            imageTypeAdapter.updateData(imageTypeBeans);

            AttachmentHelper.uploadWithListener(attachments, new AttachmentHelper.AttachmentProgressListener() {
                @Override
                public void onProgress(Attachment attachment, int progress) {
                    runOnUiThread(() -> updateUploadProgress(attachment, progress));
                }

                @Override
                public void onUploadResult(Attachment attachment, boolean success) {
                }
            });
        } else if (102 == requestCode) {
            // Request 102 returns a whole type list under "allBean". The list is passed with the
            // current one to replaceBeans before the adapter is refreshed.
            List<RecordImageTypeBean> imageTypes = (List<RecordImageTypeBean>) data.getSerializableExtra("allBean");
            AttachmentHelper.replaceBeans(imageTypeBeans, imageTypes);
            imageTypeAdapter.updateData(imageTypeBeans);
        } else if (requestCode == 0) {
            // Request code 0 is the hospital search started by openHospitalSearch. The chosen
            // hospital's name fills the label and its code replaces orgCode.
            NetHospltalBean netHospltal = (NetHospltalBean) data.getSerializableExtra("hospital");
            String name = netHospltal.getHospitalName();
            orgCode = netHospltal.getOrgCode();
            // An empty code from the search falls back to the same default the field starts with.
            if (StringUtils.isEmpty(orgCode)) {
                orgCode = "ANNET2.2";
            }
            hospitalText.setText(name);
        }
        // Runs for every handled result. With at least one attachment in the groups the type list
        // shows and the add button hides; with none, the reverse.
        updateBackgroundVisibility();
    }

    @Override
    public void onBackPressed() {
        // Defers wholly to the superclass. The hardware back key is routed through onKeyUp
        // instead.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The voice adapter's player and a recording still running are released here, so neither
        // outlives the screen.
        handler.removeCallbacks(voiceMeterRunnable);
        if (voiceRecorder != null) {
            voiceRecorder.release();
            voiceRecorder = null;
        }
        if (voiceAdapter != null) {
            MediaPlayer player = voiceAdapter.getMediaPlayer();
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * The search only opens in the draft and edit modes, and its result returns as request code 0.
     */
    private void openHospitalSearch() {
        if (draftMode || editMode) {
            Intent intent = new Intent();
            intent.setClass(MedicalRecordActivity.this, SearchNetHospitalActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    private void startVoiceRecord() {
        // The clip's file name comes from a temp path built for this record's id.
        String path = new AttachmentDownloader().createTempFilePath(medicalRecordBean.getMedicalId());
        voiceFile = new File(StoragePaths.getAttachmentUploadDir(), path + ".mp3");
        voiceRecorder = new AudioRecorder(voiceFile);
        voiceRecorder.startRecording();
        // The chronometer is restarted from the current elapsed time, so it shows the time since
        // this recording began.
        recordChronometer.setFormat(StringUtils.getStringResource(R.string.on_record_voice));
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        recordChronometer.start();
        // The first meter update, which then re-posts itself every 100 ms.
        updateVoiceMeter();
        // Called while the add layout is visible, so this swaps it for the recording layout.
        resetVoiceLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back: //返回
                handleBack();
                break;
            case R.id.bt_create_record: //创建病例
                submitRecord();
                break;
            case R.id.bt_share_record: //分享给医学会
            case R.id.bt_share_record2:
                shareRecord();
                break;
            case R.id.iv_basehead_right: //右上角更多按钮
                showMoreMenu();
                break;
            case R.id.tv_basehead_right_text: //点击"模板"
                openTemplate();
                break;
            case R.id.ll_case_details_switch: //详细病情
                toggleCaseDetails();
                break;
            case R.id.ll_record_sex: //选择性别
                pickGender();
                break;
            case R.id.ll_record_age: //选择年龄
                pickBirthAge();
                break;
            case R.id.ll_record_type:
                pickTreatType();
                break;
            case R.id.ll_record_time:
                pickTreatTime();
                break;
            case R.id.ll_record_admission_time:
                pickHospitalDate(StringUtils.getStringResource(R.string.in_hospital));
                break;
            case R.id.ll_record_discharge_time:
                pickHospitalDate(StringUtils.getStringResource(R.string.out_hospital));
                break;
            case R.id.tv_record_hospital:
                openHospitalSearch();
                break;
            case R.id.ll_add_record_voice: //点击 录音
                startVoiceRecord();
                // The flag is set after startVoiceRecord returns, so a recorder already exists
                // whenever recording is true.
                recording = true;
                break;
            case R.id.tv_record_voice_confirm: //点击 确认语音
                confirmVoice();
                // Cleared after confirmVoice. cancelVoice clears the flag itself.
                recording = false;
                break;
            case R.id.tv_record_voice_cancel: //点击 取消语音
                cancelVoice();
                break;
            case R.id.ll_add_record_image:
                pickImage();
                break;
            case R.id.bt_answer_record://回复病历
                // Reuses the launching intent, so the reply screen receives the same extras,
                // including the record. It is started with request code 222.
                Intent intent = getIntent();
                intent.setClass(context, AnswerRecordActivity.class);
                startActivityForResult(intent, 222);
                break;
            default:
                break;
        }
    }

    private void handleBack() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        // Editable modes ask whether to keep a draft, while read-only modes simply close.
        if (draftMode || editMode) {
            showSaveDraftDialog();
        } else {
            finish();
        }
    }

    private void toggleCaseDetails() {
        // Toggles the detail section and sets the switch label to the action the next tap will
        // perform.
        if (caseDetailsLayout.getVisibility() == View.VISIBLE) {
            caseDetailsLayout.setVisibility(View.GONE);
            caseDetailsSwitchText.setText(StringUtils
                    .getStringResource(R.string.deploy));
        } else {
            caseDetailsLayout.setVisibility(View.VISIBLE);
            caseDetailsSwitchText.setText(StringUtils
                    .getStringResource(R.string.retract));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Registered only in the draft and edit modes (see initViews). Returning true marks the
        // long press as handled.
        confirmDeleteVoice(position);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Consumes no touch, so normal handling of the event goes on.
        return false;
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.GONE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.homepage_create_medical_record));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        rightText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(rightText, StringUtils.getStringResource(R.string.record_template));
        UiHelper.setTextColorRes(rightText, R.color.common_font_blue);
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        caseDetailsSwitch = findViewById(R.id.ll_case_details_switch);
        caseDetailsSwitch.setOnClickListener(this);
        caseDetailsLayout = findViewById(R.id.ll_case_details);
        caseDetailsSwitchText = (TextView) findViewById(R.id.tv_case_details_switch_tip);
        createButton = (Button) findViewById(R.id.bt_create_record);
        createButton.setOnClickListener(this);
        createButton.setBackgroundResource(ThemeResources.getButtonSelector());
        sexText = (TextView) findViewById(R.id.tv_record_sex);
        sexLayout = findViewById(R.id.ll_record_sex);
        sexLayout.setOnClickListener(this);
        ageText = (TextView) findViewById(R.id.tv_record_age);
        ageLayout = findViewById(R.id.ll_record_age);
        ageLayout.setOnClickListener(this);
        typeText = (TextView) findViewById(R.id.tv_record_type);
        typeLayout = findViewById(R.id.ll_record_type);
        typeLayout.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tv_record_time);
        timeLayout = findViewById(R.id.ll_record_time);
        timeLayout.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_record_name);
        nameEdit.setOnClickListener(this);
        hospitalText = (TextView) findViewById(R.id.tv_record_hospital);
        hospitalText.setOnClickListener(this);
        departmentsEdit = (EditText) findViewById(R.id.et_record_departments);
        departmentsEdit.setOnClickListener(this);
        descriptionEdit = (EditText) findViewById(R.id.et_record_description);
        descriptionEdit.setOnClickListener(this);
        diagnosisEdit = (EditText) findViewById(R.id.et_record_diagnosis);
        diagnosisEdit.setOnClickListener(this);
        detailedDescriptionEdit = (EditText) findViewById(R.id.et_record_detailed_description);
        detailedDescriptionEdit.setOnClickListener(this);
        voiceAddLayout = findViewById(R.id.ll_add_record_voice);
        voiceAddLayout.setOnClickListener(this);
        imageAddLayout = findViewById(R.id.ll_add_record_image);
        imageAddLayout.setOnClickListener(this);
        voiceRecordingLayout = findViewById(R.id.ll_add_record_voice_ing);
        voiceRecordingLayout.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.bt_share_record);
        shareButton.setOnClickListener(this);
        answerButton = (Button) findViewById(R.id.bt_answer_record);
        answerButton.setOnClickListener(this);
        shareButton2 = (Button) findViewById(R.id.bt_share_record2);
        shareButton2.setOnClickListener(this);

        imageTypeList = (NestListView) findViewById(R.id.lv_record_image_type_lst);
        // initViews runs again from editRecord. The null check keeps the existing image adapter
        // instead of building a second one.
        if (imageTypeAdapter == null) {
            imageTypeAdapter = new RecordImageTypeAdapter(this, imageTypeBeans, R.layout.item_record_images_type_gridview);
            imageTypeAdapter.setMedicalRecord(medicalRecordBean);
            imageTypeList.setAdapter(imageTypeAdapter);
        }

        voiceList = (ListView) findViewById(R.id.lv_record_voice);
        // Long-press deletion is wired only in editable modes. Otherwise null is set, which also
        // clears it when initViews reruns.
        voiceList.setOnItemLongClickListener(draftMode || editMode ? this : null);
        voiceConfirmText = (TextView) findViewById(R.id.tv_record_voice_confirm);
        voiceConfirmText.setOnClickListener(this);
        voiceCancelText = (TextView) findViewById(R.id.tv_record_voice_cancel);
        voiceCancelText.setOnClickListener(this);
        recordChronometer = (Chronometer) findViewById(R.id.record_cmt_time);
        voiceLeftImage = (ImageView) findViewById(R.id.iv_record_voice_left);
        voiceRightImage = (ImageView) findViewById(R.id.iv_record_voice_right);
        // A new voice adapter wraps voiceAttachments on every call and also serves as the list's
        // item-click listener.
        voiceAdapter = new VoiceAdapter(voiceAttachments);
        voiceList.setAdapter(voiceAdapter);
        voiceList.setOnItemClickListener(voiceAdapter);

        answerNameText = (TextView) findViewById(R.id.tv_record_answer_name);
        answerText = (TextView) findViewById(R.id.tv_record_answer);
        answerVoiceList = (ListView) findViewById(R.id.lv_record_answer_voice);
        // Reply voices use a separate adapter over answerAttachments.
        answerVoiceAdapter = new VoiceAdapter(answerAttachments);
        answerVoiceList.setAdapter(answerVoiceAdapter);

        hospitalizationLayout = findViewById(R.id.ll_record_hospitalization_time);
        admissionLayout = findViewById(R.id.ll_record_admission_time);
        dischargeLayout = findViewById(R.id.ll_record_discharge_time);
        admissionTimeText = (TextView) findViewById(R.id.tv_record_admission_time);
        dischargeTimeText = (TextView) findViewById(R.id.tv_record_discharge_time);
        timeTitleText = (TextView) findViewById(R.id.tv_record_time_text);
        admissionLayout.setOnClickListener(this);
        dischargeLayout.setOnClickListener(this);

        // Consultation view: the fields are read-only and the create, share, record and image
        // controls are hidden. The header's right icon becomes the more-menu, which offers delete,
        // discuss, edit and a new consultation.
        if (consultationMode) {
            String titel;
            // The title uses the patient name when there is one, and a fixed unknown-name prefix
            // otherwise.
            if (!StringUtils.isEmpty(medicalRecordBean.getPatientName())) {
                titel = medicalRecordBean.getPatientName() + StringUtils.getStringResource(R.string.ones_record);
            } else {
                titel = "未知姓名患者的" + StringUtils.getStringResource(R.string.pepple_record);
            }
            UiHelper.setTextViewText(titleText, titel);
            setFieldsFocusable(false);
            fillForm(medicalRecordBean);
            createButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            voiceAddLayout.setVisibility(View.GONE);
            voiceRecordingLayout.setVisibility(View.GONE);
            imageAddLayout.setVisibility(View.GONE);
            shareButton2.setVisibility(View.GONE);
            answerButton.setVisibility(View.GONE);
            // Clearing the listeners on the picker rows stops them from opening pickers in
            // read-only mode.
            sexLayout.setOnClickListener(null);
            ageLayout.setOnClickListener(null);
            typeLayout.setOnClickListener(null);
            timeLayout.setOnClickListener(null);

            rightIcon.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            rightIcon.setImageResource(R.drawable.annet_nav_more_grey);
            rightIcon.setOnClickListener(this);
        } else if (discussMode) {
            // Discussion view: the same read-only setup, but the header shows neither the template
            // text nor the more-menu, because rightIcon stays hidden from the top of initViews.
            String titel;
            if (!StringUtils.isEmpty(medicalRecordBean.getPatientName())) {
                titel = medicalRecordBean.getPatientName() + StringUtils.getStringResource(R.string.ones_record);
            } else {
                titel = "未知姓名患者的" + StringUtils.getStringResource(R.string.pepple_record);
            }
            UiHelper.setTextViewText(titleText, titel);
            setFieldsFocusable(false);
            fillForm(medicalRecordBean);
            createButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            shareButton2.setVisibility(View.GONE);
            voiceAddLayout.setVisibility(View.GONE);
            voiceRecordingLayout.setVisibility(View.GONE);
            imageAddLayout.setVisibility(View.GONE);
            answerButton.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
            sexLayout.setOnClickListener(null);
            ageLayout.setOnClickListener(null);
            typeLayout.setOnClickListener(null);
            timeLayout.setOnClickListener(null);
        } else if (editMode) {
            // Edit mode, also reached through editRecord, re-enables the picker rows and fields
            // and relabels the create button as a save button. Draft mode runs none of these
            // branches and keeps the layout's own defaults.
            sexLayout.setOnClickListener(this);
            ageLayout.setOnClickListener(this);
            typeLayout.setOnClickListener(this);
            timeLayout.setOnClickListener(this);
            rightText.setVisibility(View.VISIBLE);
            voiceAddLayout.setVisibility(View.VISIBLE);
            imageAddLayout.setVisibility(View.VISIBLE);
            createButton.setVisibility(View.VISIBLE);
            createButton.setText("保存");
            setFieldsFocusable(true);
            // fillForm runs after the fields become focusable and only sets values that are
            // non-empty.
            fillForm(medicalRecordBean);
        }
    }

    private void submitRecord() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        // Any voice note or picture group means the attachments must first be registered with the
        // server, and that registration then triggers the final save. A record with neither is
        // saved as final at once.
        if (voiceAttachments.size() != 0 || imageTypeBeans.size() != 0) {
            // A picture or voice note still uploading blocks submission and shows a toast instead.
            if (allAttachmentsUploaded()) {
                uploadAttachments();
            } else {
                ToastUtils.showShortToast(StringUtils
                        .getStringResource(R.string.waiting_attachment_upload_complete));
            }
        } else {
            saveRecord("1");
        }
    }

    private boolean allAttachmentsUploaded() {
        boolean flag = true;
        List<Attachment> flattened = AttachmentHelper.flattenAttachments(imageTypeBeans);
        List<Attachment> attachments = new ArrayList<>();
        if (voiceAttachments.size() != 0) {
            attachments.addAll(voiceAttachments);
        }
        if (flattened.size() != 0) {
            attachments.addAll(flattened);
        }
        // An attachment counts as done if it already has a server attachment id or its upload
        // reported success, and a single attachment with neither makes the result false. Example:
        // a saved voice note plus a picture mid-upload gives false.
        for (int i = 0; i < attachments.size(); i++) {
            if (StringUtils.isEmpty(attachments.get(i).getMedicalAttachmentId())) {
                if (!attachments.get(i).getUpdateSuccess()) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    private void pickImage() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        // The picked images come back as request 100.
        FilePicker.pickImages(this, 100);
    }

    private void pickBirthAge() {
        TimePickerView picker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        Calendar instance = Calendar.getInstance();
        // The picker spans the 120 years up to the current year and opens at today.
        picker.setRange(instance.get(Calendar.YEAR) - 120, instance.get(Calendar.YEAR));
        picker.setTime(new Date());
        picker.setCyclic(false);
        picker.setCancelable(true);
        picker.setTitle(StringUtils.getStringResource(R.string.select_birth_date));
        picker.setOnTimeSelectListener(year -> {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(year);
            // The age is a whole-year difference that ignores the month, so picking any month 30
            // years back gives 30. A negative value shows an error instead of an age.
            int ageCode = instance.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
            if (ageCode < 0) {
                ToastUtils.showShortToast(StringUtils
                        .getStringResource(R.string.time_error));
            } else {
                ageText.setText(ageCode+ StringUtils
                        .getStringResource(R.string.patient_age_name));
            }
        });
        picker.show();
    }

    private void pickTreatTime() {
        // A treat type must be chosen first, because it decides which date rows are shown.
        if (typeText.length() == 0) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.select_course_type));
        } else {
            String addStr = typeText.getText().toString();
            updateTimeLayout(addStr);
            // The type label is passed as the mode. Examine and clinic get their own picker
            // titles, and any other label gets an empty one. Every label other than the admission
            // and discharge labels writes the picked date to timeText.
            pickHospitalDate(addStr);
        }
    }

    private void pickHospitalDate(String str) {
        TimePickerView picker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar instance = Calendar.getInstance();
        // Selectable years run from two years before the current year up to the current year.
        picker.setRange(instance.get(Calendar.YEAR) - 2, instance.get(Calendar.YEAR));
        picker.setTime(new Date());
        picker.setCyclic(false);
        picker.setCancelable(true);
        // The title is chosen by matching str against four labels, and no match gives an empty
        // title.
        picker.setTitle(StringUtils.getStringResource(R.string.in_hospital)
                .equals(str)?StringUtils.getStringResource(R.string.in_hospital_time)
                :StringUtils.getStringResource(R.string.out_hospital)
                .equals(str)?StringUtils.getStringResource(R.string.out_hospital_time)
                :StringUtils.getStringResource(R.string.examine)
                .equals(str)?StringUtils.getStringResource(R.string.examine_time)
                :StringUtils.getStringResource(R.string.clinic)
                .equals(str)?StringUtils.getStringResource(R.string.clinic_time)
                : "");
        picker.setOnTimeSelectListener(year -> {
            if (StringUtils.getStringResource(R.string.in_hospital)
                    .equals(str)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(year);
                String outTime = dischargeTimeText.getText().toString();
                // With no discharge date yet, or only its placeholder label, any admission date is
                // accepted.
                if (StringUtils.isEmpty(outTime) || StringUtils.getStringResource(R.string.out_hospital)
                        .equals(outTime)) {
                    admissionTimeText.setText(dateStr);
                    UiHelper.setTextColorRes(admissionTimeText, R.color.common_font_black);
                } else {
                    String intTime = dischargeTimeText.getText().toString();
                    Date dischargeDate = null;
                    try {
                        dischargeDate = sdf.parse(intTime);
                        Logger.logText("入院时间在出院时间之后："
                                + dischargeDate.after(year) + "||入院：" + String
                                .valueOf(year) + "出院：" + dischargeDate);
                        // Admission must come strictly before discharge. A rejected pick shows a
                        // toast and resets the label to its placeholder. Example: with discharge
                        // on the 10th, an admission on the 10th is refused and one on the 9th is
                        // accepted.
                        if (dischargeDate.after(year)) {
                            admissionTimeText.setText(dateStr);
                            UiHelper.setTextColorRes(admissionTimeText, R.color.common_font_black);
                        } else {
                            ToastUtils.showShortToast(StringUtils
                                    .getStringResource(R.string.in_hospital_time_tip));
                            admissionTimeText.setText(StringUtils
                                    .getStringResource(R.string.in_hospital));
                        }
                    } catch (ParseException e) {
                        // Discharge text that does not parse as yyyy-MM-dd leaves the admission
                        // label as it was.
                        e.printStackTrace();
                    }
                }
            } else if (StringUtils
                    .getStringResource(R.string.out_hospital)
                    .equals(str)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(year);
                String admission = admissionTimeText.getText().toString();
                // Mirror rule for discharge: it is accepted when no admission is set, and
                // otherwise must fall strictly after the admission date, or the label is reset to
                // its placeholder.
                if (StringUtils.isEmpty(admission)
                        || StringUtils.getStringResource(R.string.in_hospital)
                        .equals(admission)) {
                    dischargeTimeText.setText(dateStr);
                    UiHelper.setTextColorRes(dischargeTimeText, R.color.common_font_black);
                } else {
                    String outTime = admissionTimeText.getText().toString();
                    Date admissionDate = null;
                    try {
                        admissionDate = sdf.parse(outTime);
                        Logger.logText("出院时间在入院时间之后："
                                + admissionDate.after(year) + "||入院："
                                + String.valueOf(year) + "出院：" + admissionDate);
                        if (year.after(admissionDate)) {
                            dischargeTimeText.setText(dateStr);
                            UiHelper.setTextColorRes(dischargeTimeText, R.color.common_font_black);
                        } else {
                            ToastUtils.showShortToast(StringUtils
                                    .getStringResource(R.string.out_hospital_time_tip));
                            dischargeTimeText.setText(StringUtils
                                    .getStringResource(R.string.out_hospital));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Every other mode (examine, clinic or an unmatched label) fills the single
                // treat-time row.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(year);
                timeText.setText(dateStr);
            }
        });
        picker.show();
    }

    private void updateTimeLayout(String str) {
        // Hospitalized shows the admission and discharge pair and hides the single row. Clinic and
        // examine show the single row with a matching title, and any other label changes nothing.
        if (StringUtils.getStringResource(R.string.hospitalized)
                .equals(str)) {
            hospitalizationLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
        } else if (StringUtils.getStringResource(R.string.clinic)
                .equals(str)) {
            hospitalizationLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            timeTitleText.setText(StringUtils.getStringResource(R.string.clinic_time));
        } else if (StringUtils.getStringResource(R.string.examine)
                .equals(str)) {
            hospitalizationLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            timeTitleText.setText(StringUtils.getStringResource(R.string.examine_time));
        }
    }

    private void showMoreMenu() {
        // A new popup is built on every tap and shown at the bottom centre of the record's root
        // layout.
        menuPopup = new RecordMenuPopup(this, buttonClickListener);
        menuPopup.showAtLocation((View) findViewById(R.id.ll_custom_record_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void openTemplate() {
        // Opens the template page in the in-app web view, passing the current user's id as a query
        // parameter.
        String url = "https://app.records.example/templateMedical/caseMould?userId=" + UserSession.getUserId();
        X5WebViewActivity.start(context, url, StringUtils.getStringResource(R.string.record_template));
    }

    private void showSaveDraftDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.save_draft),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Saving from this dialog keeps the record in draft state "0".
                    saveRecord("0");
                });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.no_save),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Declining deletes a brand-new draft on the server, and the screen closes
                    // only if that succeeds. An edited record is left as it was and the screen
                    // closes.
                    if (draftMode) {
                        deleteRecord();
                    } else {
                        finish();
                    }
                });
        builder.setTitle(StringUtils.getStringResource(R.string.save_draft_tip));
        builder.setMessage(StringUtils.getStringResource(R.string.record_promppt));
        builder.create().show();
    }

    private void pickGender() {
        OptionsPickerView picker = new OptionsPickerView<>(this);
        genderOptions.clear();
        genderOptions.add(StringUtils.getStringResource(R.string.gender_men));
        genderOptions.add(StringUtils.getStringResource(R.string.gender_women));
        picker.setPicker(genderOptions);
        picker.setCyclic(false);
        picker.setTitle(StringUtils
                .getStringResource(R.string.select_gender));
        picker.setOnoptionsSelectListener((option1, option2, option3) -> {
            // The chosen label becomes code "1" for the men label and "2" for any other label, and
            // the label itself is shown in the sex field.
            genderCode = genderOptions.get(option1);
            if (StringUtils.getStringResource(R.string.gender_men)
                    .equals(genderCode)) {
                genderCode = "1";
            } else {
                genderCode = "2";
            }
            sexText.setText(genderOptions.get(option1));
        });
        picker.show();

    }

    private void pickTreatType() {
        OptionsPickerView picker = new OptionsPickerView<>(this);
        // Reuses genderOptions, replacing the gender labels with the three treat-type labels.
        genderOptions.clear();
        genderOptions.add(StringUtils.getStringResource(R.string.examine));
        genderOptions.add(StringUtils.getStringResource(R.string.hospitalized));
        genderOptions.add(StringUtils.getStringResource(R.string.clinic));
        picker.setPicker(genderOptions);
        picker.setCyclic(false);
        picker.setTitle(StringUtils
                .getStringResource(R.string.select_course_type));
        picker.setOnoptionsSelectListener((option1, option2, option3) -> {
            String result = genderOptions.get(option1);
            typeText.setText(result);
            // Choosing a type switches the date rows at once.
            updateTimeLayout(result);
        });
        picker.show();
    }

    private void discussRecord() {
        // Opens member selection in mode 5 with multi-select enabled, hands over the record, and
        // closes this screen.
        Intent i = new Intent();
        i.setClass(this, SelectGroupMemberActivity.class);
        i.putExtra("medicalRecordBean", medicalRecordBean);
        i.putExtra("mode", 5);
        i.putExtra("isSingleSelect", false);
        startActivityForResult(i, 123);
        finish();
    }

    private void editRecord() {
        // Turns a read-only record into an editable one in place: the record mode is set to 0, the
        // other flags are cleared, the view setup reruns, and placeholders are added to the
        // picture groups.
        medicalRecordBean.setRECORD_MODE(0);
        editMode = true;
        discussMode = false;
        consultationMode = false;
        initViews();
        refreshImageTypes();
    }

    private void deleteRecord() {
        // Deletes the record on the server. The screen closes only when the result is the string
        // "success", and an error message is shown as a toast.
        MedicalRecordApi.getInstance()
                .deleteMedical(medicalRecordBean.getMedicalId(),
                        new ResultCallback() {
                            @Override
                            public void onResult(Object o) {
                                String result = (String) o;
                                if ("success".equals(result)) {
                                    MedicalRecordActivity.this.finish();
                                }
                            }

                            @Override
                            public void onResult(String msg) {
                                ToastUtils.showShortToast(msg);
                            }
                        });
    }

    private void startConsultation() {
        // Two calls are chained: fetch the record's current data, then save it, which yields a
        // Consultation. Only after both is the consultation marked as type 3, the reservation
        // screen opened and this screen closed. A failure at either step is shown and logged.
        MedicalRecordApi.getInstance()
                .getMedicalInfo(medicalRecordBean.getMedicalId(),
                        new ResultCallback() {
                            @Override
                            public void onResult(Object o) {
                                // The fetched bean replaces the field, so everything after this
                                // sees the server's copy.
                                medicalRecordBean = (MedicalRecordBean) o;
                                MedicalRecordApi.getInstance().saveMedicalRecord(medicalRecordBean,
                                        new ResultCallback() {
                                            @Override
                                            public void onResult(Object o) {
                                                Consultation consultation = (Consultation) o;
                                                Intent intent = new Intent();
                                                Bundle bundle = new Bundle();
                                                consultation.setCONSULTATION_TYPE(3);
                                                bundle.putString("consultationId", consultation.getConsultationId());
                                                bundle.putSerializable("consultation", consultation);
                                                intent.putExtras(bundle);
                                                intent.setClass(MedicalRecordActivity.this, ReservationConsultationActivity.class);
                                                MedicalRecordActivity.this.startActivity(intent);
                                                MedicalRecordActivity.this.finish();
                                            }

                                            @Override
                                            public void onResult(String msg) {
                                                ToastUtils.showShortToast(msg);
                                                Logger.logText(msg);
                                            }
                                        });
                            }

                            @Override
                            public void onResult(String msg) {
                                ToastUtils.showShortToast(msg);
                                Logger.logText(msg);
                            }
                        });
    }

    private void resetVoiceLayout() {
        // Swaps the add and recording layouts based on whether the add layout is visible.
        // INVISIBLE matches neither case, so nothing changes.
        switch (voiceAddLayout.getVisibility()) {
            case View.VISIBLE:
                voiceRecordingLayout.setVisibility(View.VISIBLE);
                voiceAddLayout.setVisibility(View.GONE);
                break;
            case View.GONE:
                voiceRecordingLayout.setVisibility(View.GONE);
                voiceAddLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 上传病例资料数据
     */
    private void uploadAttachments() {
        // Builds the list of attachments not yet known to the server, meaning those without an
        // attachment id. Saved voice entries are dropped from a copy, so voiceAttachments keeps
        // them.
        List<Attachment> attachments = new ArrayList<>();
        // Entries that have a server id are removed in place, and the i-- step rechecks the slot
        // that the next element shifted into.
        List<Attachment> imageFiles = AttachmentHelper.flattenAttachments(imageTypeBeans);
        for (int i = 0; i < imageFiles.size(); i++) {
            if (!StringUtils.isEmpty(imageFiles.get(i).getMedicalAttachmentId())) {
                imageFiles.remove(i);
                i--;
            }
        }
        if (imageFiles.size() != 0) {
            attachments.addAll(imageFiles);
        }
        List<Attachment> voiceFiles = new ArrayList<>(voiceAttachments);
        for (int i = 0; i < voiceFiles.size(); i++) {
            if (!StringUtils.isEmpty(voiceFiles.get(i).getMedicalAttachmentId())) {
                voiceFiles.remove(i);
                i--;
            }
        }
        if (voiceFiles.size() != 0) {
            attachments.addAll(voiceFiles);
        }
        for (int i = 0; i < attachments.size(); i++) {
            if (!StringUtils.isEmpty(attachments.get(i).getMedicalAttachmentId())) {
                attachments.remove(i);
                i--;
            }
        }

        // Nothing is sent when the JSON conversion returns null.
        if (BeanJsonParser.attachmentsToJsonString(attachments) == null) return;
        // Once the server accepts the attachments, the record is saved as final. A failure leaves
        // the record unsaved and shows a toast.
        MedicalRecordApi.getInstance().addAttachments(attachments, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                saveRecord("1");
            }

            @Override
            public void onResult(String error) {
                Logger.logText(error);
                ToastUtils.showShortToast(StringUtils
                        .getStringResource(R.string.attachment_upload_fail));
            }
        });
    }

    private void updateBackgroundVisibility() {
        // The count covers the attachments of all groups after flattening, not the number of
        // groups.
        int size = AttachmentHelper.flattenAttachments(imageTypeBeans).size();
        imageTypeList.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        imageAddLayout.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
    }

    private void setFieldsFocusable(boolean flag) {
        // Picker rows use setFocusable and text fields use setFocusableInTouchMode, so passing
        // false blocks typing.
        sexLayout.setFocusable(flag);
        ageLayout.setFocusable(flag);
        typeLayout.setFocusable(flag);
        timeLayout.setFocusable(flag);
        nameEdit.setFocusableInTouchMode(flag);
        hospitalText.setFocusableInTouchMode(flag);
        departmentsEdit.setFocusableInTouchMode(flag);
        descriptionEdit.setFocusableInTouchMode(flag);
        diagnosisEdit.setFocusableInTouchMode(flag);
        detailedDescriptionEdit.setFocusableInTouchMode(flag);
    }

    private void readIntentData() {
        Intent i = getIntent();
        medicalRecordBean = (MedicalRecordBean) i
                .getSerializableExtra("medicalRecordBean");
        leagueMemberBean = (LeagueMemberBean) i
                .getSerializableExtra("leagueMemberBean");
        // Mode 1 is a draft, 2 a consultation, 3 a discussion and 0 an edit. These flags drive
        // initViews and every later mode check.
        if (medicalRecordBean.getRECORD_MODE() == 1) {
            draftMode = true;
        } else if (medicalRecordBean.getRECORD_MODE() == 2) {
            consultationMode = true;
        } else if (medicalRecordBean.getRECORD_MODE() == 3) {
            discussMode = true;
        } else if (medicalRecordBean.getRECORD_MODE() == 0) {
            editMode = true;
        }
        Logger.logText("病历的模式" + medicalRecordBean.getRECORD_MODE());
    }

    private void loadAttachments() {
        // Called only for the read-only modes. The record's attachment list is expected to be
        // non-null.
        ArrayList<Attachment> dataList = medicalRecordBean.getAttachments();
        AttachmentDownloader downloader = new AttachmentDownloader();
        if (dataList.size() != 0) {
            // The lists are bound before the download starts, so the entries show at once.
            bindAttachments(dataList);
            // After each download, the server attachment id is copied onto the returned attachment
            // from the record entry with the same URL, and then the lists are refreshed.
            downloader.downloadAttachments(dataList, 1, attachment -> {
                for (int k = 0; k < dataList.size(); k++) {
                    if (attachment.getAttachmentUrl().equals(
                            dataList.get(k).getAttachmentUrl())) {
                        attachment.setMedicalAttachmentId(dataList.get(k)
                                .getMedicalAttachmentId());
                    }
                }
                onAttachmentUpdated(attachment);
            });
        }
    }

    /**
     * Groups pictures by attachment attribute in first-seen order. For example, attributes A, B, A
     * give group A with two files, then group B with one. Each group then receives the helper's
     * placeholders.
     */
    private List<RecordImageTypeBean> groupByImageType(ArrayList<Attachment> images) {
        List<RecordImageTypeBean> typeBeans = new ArrayList<RecordImageTypeBean>();
        List<String> types = new ArrayList<String>();
        for (Attachment image : images) {
            String type = image.getAttachmentAttribute();
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        for (String type : types) {
            RecordImageTypeBean bean = new RecordImageTypeBean();
            bean.setImageType(type);
            for (Attachment image : images) {
                if (type.equals(image.getAttachmentAttribute())) {
                    bean.getImageAttachments().add(image);
                }
            }
            typeBeans.add(bean);
        }
        for (RecordImageTypeBean bean : typeBeans) {
            AttachmentHelper.addTypePlaceholders(bean.getImageAttachments());
        }
        return typeBeans;
    }

    private void onAttachmentUpdated(Attachment attachment) {
        // 0 为语音，1 为图片
        int index = AttachmentDownloader.getTypeIndex(attachment);
        // Only voice updates refresh views, and only when the attachment is in voiceAttachments.
        // Both voice adapters are notified through runOnUiThread, so the download callback can run
        // on any thread.
        if (index == 0) {
            int position = voiceAttachments.indexOf(attachment);
            if (position != -1) {
                runOnUiThread(() -> {
                    voiceAdapter.notifyDataSetChanged();
                    answerVoiceAdapter.notifyDataSetChanged();
                });
            }
        } else if (index == 1) {
            int position = imageAttachments.indexOf(attachment);
        }
    }

    private void fillForm(MedicalRecordBean bean) {
        if (!StringUtils.isEmpty(bean.getPatientName())) {
            nameEdit.setText(bean.getPatientName());
        }
        if (!StringUtils.isEmpty(bean.getPatientGender())) {
            String gender = bean.getPatientGender();
            // The raw value is kept as genderCode, so saving without picking again sends it back
            // unchanged. Codes other than "1" and "2" are shown as they are.
            genderCode = gender;
            if ("1".equals(gender)) {
                gender = StringUtils.getStringResource(R.string.gender_men);
            } else if ("2".equals(gender)) {
                gender = StringUtils.getStringResource(R.string.gender_women);
            }
            sexText.setText(gender);
        }
        if (!StringUtils.isEmpty(bean.getPatientAge())) {
            ageText.setText(bean.getPatientAge());
        }
        if (!StringUtils.isEmpty(bean.getDetail().getTreatHospital())) {
            hospitalText.setText(bean.getDetail().getTreatHospital());
        }
        // A stored hospital code replaces the default orgCode.
        if (!StringUtils.isEmpty(bean.getDetail().getTreatHospitalCode())) {
            orgCode = bean.getDetail().getTreatHospitalCode();
        }
        if (!StringUtils.isEmpty(bean.getDetail().getTreatDepart())) {
            departmentsEdit.setText(bean.getDetail().getTreatDepart());
        }
        if (!StringUtils.isEmpty(bean.getTreatType())) {
            // Codes "1", "2" and "3" map to the examine, hospitalized and clinic labels, the
            // reverse of what collectFormData does.
            if ("1".equals(bean.getTreatType())) {
                typeText.setText(StringUtils.getStringResource(R.string.examine));
            } else if ("2".equals(bean.getTreatType())) {
                typeText.setText(StringUtils.getStringResource(R.string.hospitalized));
            } else if ("3".equals(bean.getTreatType())) {
                typeText.setText(StringUtils.getStringResource(R.string.clinic));
            }
        }
        if (!StringUtils.isEmpty(bean.getDetail().getTreatTime())) {
            timeText.setText(bean.getDetail().getTreatTime());
            // A hospitalized stay stored as "A至B" is split into the admission and discharge rows.
            // The whole string also goes into timeText.
            String[] stay = bean.getDetail().getTreatTime().split("至");
            if ("2".equals(bean.getTreatType()) && stay.length == 2) {
                admissionTimeText.setText(stay[0]);
                dischargeTimeText.setText(stay[1]);
            }
        }
        if (!StringUtils.isEmpty(bean.getDetail().getDiagnosis())) {
            diagnosisEdit.setText(bean.getDetail().getDiagnosis());
        }
        if (!StringUtils.isEmpty(bean.getDetail().getSelfNote())) {
            descriptionEdit.setText(bean.getDetail().getSelfNote());
        }
        if (!StringUtils.isEmpty(bean.getOverView())) {
            detailedDescriptionEdit.setText(bean.getOverView());
        }
    }

    private void bindAttachments(ArrayList<Attachment> dataList) {
        int voiceCount = AttachmentDownloader.countVoices(dataList);
        int imageCount = AttachmentDownloader.countImages(dataList);
        // Both fields are replaced with filtered lists: type 0 for voices and type 1 for images.
        voiceAttachments = AttachmentDownloader.filterByType(dataList, 0);
        imageAttachments = AttachmentDownloader.filterByType(dataList, 1);
        if (voiceCount > 0) {
            // The adapter built in initViews still wraps the old list, so a new one is made for
            // the replaced list, and the list's height is then resized to fit its rows.
            voiceAdapter = new VoiceAdapter(voiceAttachments);
            voiceList.setAdapter(voiceAdapter);
            voiceList.setOnItemClickListener(voiceAdapter);
            LayoutUtils.setListViewHeight(voiceList);
        }
        if (imageCount > 0) {
            // imageTypeBeans is replaced here, and refreshImageTypes in onCreate pushes it to the
            // adapter.
            imageTypeBeans = groupByImageType(imageAttachments);
        }
    }

    /**
     * Writes the form back into the bean; empty fields leave the old values in place. The gender
     * is taken from genderCode, set by the picker or by fillForm(). The treat type label becomes "1", "2" or
     * "3". A hospitalized stay is stored as "admission至discharge".
     */
    private void collectFormData() {
        if (nameEdit.length() != 0) {
            medicalRecordBean.setPatientName(nameEdit.getText().toString());
        }
        if (sexText.length() != 0) {
            medicalRecordBean.setPatientGender(genderCode);
        }
        if (ageText.length() != 0) {
            medicalRecordBean.setPatientAge(ageText.getText().toString());
        }
        if (hospitalText.length() != 0) {
            medicalRecordBean.getDetail().setTreatHospital(hospitalText.getText().toString());
        }
        if (!StringUtils.isEmpty(orgCode)) {
            medicalRecordBean.getDetail().setTreatHospitalCode(orgCode);
        }
        if (departmentsEdit.length() != 0) {
            medicalRecordBean.getDetail().setTreatDepart(departmentsEdit.getText().toString());
        }
        if (typeText.length() != 0) {
            // The raw label is stored first and then overwritten by its code when it matches one
            // of the three labels.
            medicalRecordBean.setTreatType(typeText.getText().toString());
            if (StringUtils.getStringResource(R.string.examine)
                    .equals(typeText.getText().toString())) {
                medicalRecordBean.setTreatType("1");
            } else if (StringUtils.getStringResource(R.string.hospitalized)
                    .equals(typeText.getText().toString())) {
                medicalRecordBean.setTreatType("2");
            } else if (StringUtils.getStringResource(R.string.clinic)
                    .equals(typeText.getText().toString())) {
                medicalRecordBean.setTreatType("3");
            }
        }
        // The treat time is written only when at least one of the three date labels has text, and
        // its form follows the treat type label.
        if (timeText.length() != 0
                || admissionTimeText.length() != 0
                || dischargeTimeText.length() != 0) {
            if (StringUtils.getStringResource(R.string.examine)
                    .equals(typeText.getText().toString())) {
                medicalRecordBean.getDetail().setTreatTime(timeText.getText().toString());
            } else if (StringUtils.getStringResource(R.string.hospitalized)
                    .equals(typeText.getText().toString())) {
                String intTime = admissionTimeText.getText().toString();
                String outTime = dischargeTimeText.getText().toString();
                intTime = intTime + "至" + outTime;
                medicalRecordBean.getDetail().setTreatTime(intTime);
            } else if (StringUtils.getStringResource(R.string.clinic)
                    .equals(typeText.getText().toString())) {
                medicalRecordBean.getDetail().setTreatTime(timeText.getText().toString());
            }
        }
        if (diagnosisEdit.length() != 0) {
            medicalRecordBean.getDetail().setDiagnosis(diagnosisEdit.getText().toString());
        }
        if (descriptionEdit.length() != 0) {
            medicalRecordBean.getDetail().setSelfNote(descriptionEdit.getText().toString());
        }
        if (detailedDescriptionEdit.length() != 0) {
            medicalRecordBean.setOverView(detailedDescriptionEdit.getText().toString());
        }
    }

    public void saveRecord(final String state) {
        // Writes the form into the bean and sets the state ("0" for a draft, "1" for final). The
        // record is sent only if the bean's own check passes; otherwise a toast says it cannot be
        // created.
        collectFormData();
        medicalRecordBean.setState(state);
        if (medicalRecordBean.checkRecordDefault()) {
            DialogUtils.showWaitingDialog(this);
            MedicalRecordApi.getInstance().modifyMedical(medicalRecordBean,
                    new ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            DialogUtils.dismissProgressDialog();
                            // A draft closes the screen. A final save opens the success screen
                            // with the record and league member, and leaves this screen open.
                            if ("0".equals(state)) {
                                ToastUtils.showShortToast(StringUtils
                                        .getStringResource(R.string.record_draft_save_success));
                                MedicalRecordActivity.this.finish();
                            } else {
                                Intent i = new Intent();
                                i.setClass(context, CreateRecordSucessDialog.class);
                                Bundle b = new Bundle();
                                b.putSerializable("medicalRecordBean", medicalRecordBean);
                                b.putSerializable("leagueMemberBean", leagueMemberBean);
                                i.putExtras(b);
                                context.startActivity(i);
                            }

                        }

                        @Override
                        public void onResult(String msg) {
                            DialogUtils.dismissProgressDialog();
                            Logger.logText(msg);
                            ToastUtils.showShortToast(msg);
                        }
                    });
        } else {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.can_not_create_record));
        }
    }

    private void shareRecord() {
        // Opens the success screen in share mode with the record only, without the league member.
        ToastUtils.showShortToast(StringUtils
                .getStringResource(R.string.trans_record));
        Intent i = new Intent();
        i.setClass(context, CreateRecordSucessDialog.class);
        Bundle b = new Bundle();
        b.putSerializable("medicalRecordBean", medicalRecordBean);
        i.putExtras(b);
        i.putExtra("isShareMode", true);
        context.startActivity(i);
    }

    /**
     * 更新音量动画
     */
    private void updateVolumeIcon(double ratio) {
        // 根据不同的等次显示不同的图
        switch ((int) ratio) {
            // The ratio is truncated to an int. Values from 0 to just under 2 select level 1, each
            // further two units step up one level, and 12 or more selects level 7. Example: 6.9
            // becomes 6, which is level 4.
            case 1:
            case 0:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_1);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_2);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_3);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_4);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_5);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_6);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_6);
                break;

            default:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_7);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }

    /**
     * 更新音量
     */
    private void updateVoiceMeter() {
        if (voiceRecorder != null) {
            // Amplitude becomes decibels as 20·log10(amplitude), or 0 when it is 1 or less, and is
            // then divided by 10 to pick the icon. Example: amplitude 1000 gives 60 dB, ratio 6,
            // level 4.
            double ration = voiceRecorder.getAmplitude();
            double db = 0;// 分贝
            if (ration > 1) {
                db = 20 * Math.log10(ration);
            }
            updateVolumeIcon(db / 10);
            // The loop ends once voiceRecorder is null or the callback has been removed.
            handler.postDelayed(voiceMeterRunnable, 100);
        }
    }


    /**
     * Updates progress only every 10 percent. The cell is found by matching attribute and URL,
     * then using the group index as a list row and the file index as a grid child. Only cells on
     * screen get the new value; a row or tile not laid out yet (a picture just handed back) is
     * passed over, its progress kept on the attachment for the next bind. The first match returns.
     */
    public void updateUploadProgress(Attachment updateFile, int progres) {
        // Example: a progress of 35 is skipped and 40 is drawn.
        if (progres % 10 != 0) {
            return;
        }

        List<RecordImageTypeBean> imageTypes = imageTypeAdapter.getTypes();
        for (int i = 0; i < imageTypes.size(); i++) {
            RecordImageTypeBean bean = imageTypes.get(i);
            if (bean.getImageType().equals(updateFile.getAttachmentAttribute())) {
                List<Attachment> attachments = bean.getImageAttachments();
                for (int j = 0; j < attachments.size(); j++) {
                    Attachment file = attachments.get(j);
                    if (file.getAttachmentUrl().equals(updateFile.getAttachmentUrl())) {
                        file.setProgress(progres);
                        View typeWidget = imageTypeList.getChildAt(i);
                        View gridView = typeWidget == null ? null : typeWidget.findViewById(R.id.nest_grid_view_record_images);
                        if (gridView != null && gridView instanceof RecyclerView) {
                            View imgItem = ((RecyclerView) gridView).getChildAt(j);
                            View progWidget = imgItem == null ? null : imgItem.findViewById(R.id.progress_img_view);
                            if (progWidget != null && progWidget instanceof ProgressImageViewNew) {
                                ((ProgressImageViewNew) progWidget).setProgress(progres);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void refreshImageTypes() {
        // Editable modes add placeholders to every group and hide the add button whenever a group
        // exists, while read-only modes strip the placeholders. With no groups the loop does
        // nothing and only the adapter refresh runs.
        for (RecordImageTypeBean bean : imageTypeBeans) {
            if (draftMode || editMode) {
                AttachmentHelper.addTypePlaceholders(bean.getImageAttachments());
                imageAddLayout.setVisibility(imageTypeBeans.size() > 0 ? View.GONE : View.VISIBLE);
            } else if (consultationMode || discussMode) {
                AttachmentHelper.removeTypePlaceholders(bean.getImageAttachments());
            }
        }
        imageTypeAdapter.updateData(imageTypeBeans);
    }

    private void cancelVoice() {
        // Expects a running recorder. It is released and dropped without keeping the clip, then
        // the meter stops and the layout swaps back.
        recordChronometer.stop();
        voiceRecorder.release();
        voiceRecorder = null;
        handler.removeCallbacks(voiceMeterRunnable);
        resetVoiceLayout();
        recording = false;
    }

    private void confirmVoice() {
        recordChronometer.stop();
        long duration = voiceRecorder.stopRecording();
        // Clips under one second are dropped with a toast, and the recorder field is still cleared
        // below.
        if (duration < 1000) {
            ToastUtils.showShortToast(StringUtils
                    .getStringResource(R.string.voice_time_too_short));
        } else {
            // The length is whole seconds, truncated: 4500 ms gives "4".
            String voiceLength = StringUtils.parseIntOrZero(String.valueOf
                    (duration)) / 1000 + "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String dateStr = sdf.format(new Date());
            // The remote path is medicalRecordAttachment/, then today's yyyyMMdd folder, then the
            // recorder's file name.
            String remoteVoicePath = "medicalRecordAttachment/" + dateStr + "/" + voiceRecorder.getFileName();

            Attachment attachment = new Attachment("1", remoteVoicePath, voiceRecorder.getFilePath(), voiceLength, "1");
            attachment.setAttachmentAttribute("1");
            attachment.setAttachmentOwner(UserSession.getUserId());
            attachment.setFlag("1");
            attachment.setMedicalId(medicalRecordBean.getMedicalId());
            // The note is listed before its upload finishes, and submitRecord waits until
            // onSuccess marks it as uploaded.
            voiceAttachments.add(attachment);
            voiceAdapter.notifyDataSetChanged();
            LayoutUtils.setListViewHeight(voiceList);
            //保存录音到远端
            new AttachmentDownloader().uploadAttachment(attachment, new TransferListener() {
                @Override
                public void onProgress(Attachment mAttachment, int progress) {

                }

                @Override
                public void onSuccess(Attachment file) {
                    file.setUpdateSuccess(true);
                }

                @Override
                public void onFailure(Attachment file) {
                    // A failed upload removes the note from the list.
                    voiceAttachments.remove(file);
                    voiceAdapter.notifyDataSetChanged();
                }
            });
        }
        voiceRecorder = null;
        handler.removeCallbacks(voiceMeterRunnable);
        resetVoiceLayout();
    }

    private void confirmDeleteVoice(int position) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok),
                (dialog, which) -> {
                    // An attachment with a server id is deleted remotely, with the callback given
                    // this activity and the position. A local-only one is removed at once and the
                    // list height is resized.
                    if (!StringUtils.isEmpty(voiceAttachments.get(position).getMedicalAttachmentId())) {
                        ArrayList<Attachment> attachments = new ArrayList<>();
                        attachments.add(voiceAttachments.get(position));
                        MedicalRecordApi.deleteAttachments(attachments, new AttachmentDeleteCallback(this, position));
                    } else {
                        voiceAttachments.remove(voiceAttachments.get(position));
                        voiceAdapter.notifyDataSetChanged();
                        LayoutUtils.setListViewHeight(voiceList);
                    }
                    dialog.dismiss();
                });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel),
                (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils.getStringResource(R.string.delete_this_voice));
        builder.create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the image viewer at the tapped position over all loaded images, using local paths
        // in editable modes and remote URLs otherwise.
        ArrayList<String> imgUrl = new ArrayList<String>();
        for (Attachment attachment : imageAttachments) {
            if (draftMode || editMode) {
                imgUrl.add(attachment.getAttachmentLocal());
            } else {
                imgUrl.add(attachment.getAttachmentUrl());
            }
        }
        Intent intent = new Intent(context, ChatBigImgActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList("imgUrl", imgUrl);
        b.putInt("position", position);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void showAnswer() {
        String answer = medicalRecordBean.getAnswer();
        // The reply block hides only when there is neither answer text nor any reply attachment.
        if (StringUtils.isEmpty(answer) && answerAttachments.size() <= 0) {
            findViewById(R.id.ll_record_answer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_record_answer).setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(answer)) {
                answerText.setText(answer);
                answerText.setVisibility(View.VISIBLE);
            } else {
                answerText.setVisibility(View.VISIBLE);
            }
            if (consultationMode) {
                // In consultation mode the replier's name is the nickname of the first profile
                // fetched for the receiver id. An error is only logged.
                TencentImManager.fetchUserProfile(
                        medicalRecordBean.getReceiverId(), new TIMValueCallBack<List<TIMUserProfile>>() {
                            @Override
                            public void onError(int code, String arg1) {
                                Logger.logText("错误码 = " + code + "描述 = " + arg1);
                            }

                            @Override
                            public void onSuccess(List<TIMUserProfile> arg0) {
                                String nickName = arg0.get(0).getNickName();
                                if (!StringUtils.isEmpty(nickName)) {
                                    answerNameText.setText(nickName);
                                }
                            }
                        });
            } else if (discussMode) {
                // In discussion mode the current user's name is shown.
                answerNameText.setText(UserSession.getUserName());
            }
        }
        // The reply voice list becomes visible when the record carries reply attachment info.
        if (!StringUtils.isEmpty(medicalRecordBean.getAnswerAttachmentInfo())) {
            answerVoiceList.setVisibility(View.VISIBLE);
        }
    }

}
