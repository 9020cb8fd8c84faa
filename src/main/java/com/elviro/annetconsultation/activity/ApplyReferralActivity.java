/*
 * Collects and submits a patient referral: the user picks a target hospital, sets an ICD10 code,
 * and can add a purpose, record authorization, a record time range, voice notes and images.
 * onCreate takes the patient, hospital and consultation from the launch intent or from saved
 * state, builds the views, and, when the consultation carries a token, loads the organization
 * config to open either a VPN or a direct long connection. Submission runs in stages numbered 1/3
 * to 3/3 in the progress dialogs. First an IM group is created, unless pre-control sends the
 * referral straight on. Then onGroupLeft uploads attachments, and submitConsultation fetches a
 * record authorization token when one is still needed and posts the referral. Last,
 * openChatAfterSubmit opens the chat or shows a pending-review dialog. authorizeToken, the static
 * control flags and the attachment lists are shared across these callbacks, and a recording in
 * progress blocks many other actions.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import media.picker.FilePicker;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.searchicd10.SearchICD10Activity;
import com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.ContrastMemberAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.AuthorizeBean;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ReferralCenterBelong;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.AudioRecorder;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.BaseItemView1;
import com.elviro.annetconsultation.view.BaseItemView2;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener: onClick serves the buttons and rows wired in initViews, onItemClick
 * serves the image grid, and onItemLongClick serves the voice list. The voice list's plain item
 * clicks go to its adapter instead.
 */
public class ApplyReferralActivity extends IMBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, TextWatcher {

    /**
     * These static fields are shared by every instance of this screen and keep their values
     * between visits. transConsultationId is set in readIntentExtras, and again from the restored
     * consultation in restoreInstanceState. The three choice flags are reset in readIntentExtras
     * and restored from the saved state.
     */
    private static String transConsultationId;
    private static boolean ignoreController;
    private static boolean referralPreControl;
    private static boolean isCenterSelect;
    /**
     * recordTickCount and volumeSum are the silence detector's counters for the current recording.
     * Each path that ends a recording (confirm, cancel, silence stop, destroy while recording)
     * resets both to zero, so the next recording starts its count fresh.
     */
    private static int recordTickCount;
    private static double volumeSum;

    private View purposeContainer;
    private BaseItemView1 purposeItem;
    /**
     * Copied from purposeEdit at submit time and in onSaveInstanceState. A restored non-empty
     * value reopens the purpose input in restoreViews, and an empty value is replaced by the
     * default purpose in submitConsultation.
     */
    private String purpose;
    /**
     * Set to true only by showMemberList and never reset here. Together with a non-empty icd10Code
     * it switches the submit button to its active look in updateSubmitButton.
     */
    private boolean doctorSelected;
    /**
     * Set in onGroupLeft. The group-creation error path and fetchAuthorizeRecord read this field
     * when they resume a submission, so it stays null until onGroupLeft has run.
     */
    private String sessionId;
    private EditText purposeEdit;
    /**
     * Filled from the ICD10 search result (request 200), from saved state, or from icd10Text in
     * onSaveInstanceState. The submit click refuses to continue while it is empty.
     */
    private String icd10Code;
    private TextView diagnosisText;
    private TextView purposeTitle;
    private View purposeDivider;
    private Context context = this;
    /**
     * A clone of selectedMembers made in showMemberList. It backs the member adapter and is the
     * copy onSaveInstanceState stores, so restoreViews can feed it back through
     * setSelectedMembers.
     */
    private ArrayList<ConsultationMember> consultationMembers;
    private View icd10Container;
    private TextView icd10Text;
    private TextView recordTimeText;
    private BaseItemView1 icd10Item;
    /**
     * Voice notes in recording order. confirmRecording adds each one and starts its upload at
     * once, and a failed upload removes it again. The list is passed to VoiceAdapter, and
     * allAttachmentsUploaded and onGroupLeft read it.
     */
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();
    /**
     * Picked images. The list is shared with imageAdapter and also written to the object cache by
     * addImages. restoreInstanceState may replace it, and restoreViews then builds a new adapter
     * around the new list.
     */
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();
    private View authorizeContainer;
    private View voiceAddLayout;
    private View voiceRecordingLayout;
    private ListView voiceList;
    private TextView voiceConfirmButton;
    private TextView voiceCancelButton;
    private ImageView voiceLeftIcon;
    private ImageView voiceRightIcon;
    private VoiceAdapter voiceAdapter;
    private Chronometer recordTimer;
    private File recordFile;
    private AudioRecorder audioRecorder;
    /**
     * The member list returned by the picker, held as received. submitConsultation copies the
     * referral fields from its first entry and clears it when the center makes the selection.
     */
    private ArrayList<ConsultationMember> selectedMembers;
    /**
     * One entry per chosen member. buildReferralBelongs rebuilds it on each selection, and it is
     * attached to the consultation there and again in submitConsultation.
     */
    private ArrayList<ReferralCenterBelong> referralCenterBelongs = new ArrayList<>();
    private AttachmentAdapter imageAdapter;
    private View upReferralLayout;
    private TextView upReferralText;
    private ImageView upReferralIcon;
    private View downReferralLayout;
    private TextView downReferralText;
    private ImageView downReferralIcon;
    private View authorizeCheckLayout;
    /**
     * Present when the screen is opened from a hospital context. When it is null, initViews takes
     * the organization and department names from the consultation instead.
     */
    private NewHospitalBean hospital;
    /**
     * Supplied by the launch intent for ordinary consultations. For type 3 consultations initViews
     * builds it from the consultation's own patient fields.
     */
    private PatientBean patient;
    private String appointmentTime = "";
    private Consultation consultation;
    private ListView memberListView;
    private ContrastMemberAdapter memberAdapter;
    private TextView hospitalText;
    private TextView applyTimeText;
    /**
     * User ids of the chosen members, one per member in list order. They are the member set for
     * the IM group, and a null or empty list blocks submission unless the center makes the
     * selection.
     */
    private ArrayList<String> userIds;
    private View payButtonLayout;
    private GridView imageGridView;
    private View addImageLayout;
    private PatientInfoView patientInfoView;
    private View doctorLayout;
    private BaseItemView1 initialDiagnosisItem;
    private String diagnosis = "";
    private BaseItemView2 doctorFinishItem;
    /**
     * Mirrors the authorization check mark. It starts true to match the all-selected AuthorizeBean
     * below, and toggleAuthorize and the authorization result (request 100) flip it.
     */
    private boolean authorizeChecked = true;
    /**
     * Filled in onGroupLeft with the voice notes followed by the images, and passed on to
     * uploadAttachments.
     */
    private ArrayList<Attachment> allAttachments = new ArrayList<>();
    /**
     * Collects the attachments returned with an authorization result (request 100). Each result
     * appends to it; nothing clears it.
     */
    private ArrayList<Attachment> extraAttachments = new ArrayList<>();
    private AuthorizeBean authorizeBean = new AuthorizeBean(true);
    private ArrayList<String> pendingImagePaths = new ArrayList<>();
    /**
     * Authorization state for submitConsultation. "MARK" (the start value) and
     * "GET_ORG_TOKEN_FAIL" (set by showSubmitFailure) make submit request a token first. "MARkED"
     * marks a request made on submit's behalf, so a good result resumes the submit. ""
     * (authorization switched off) or a fetched token lets submit go straight on.
     */
    private String authorizeToken = "MARK";
    /**
     * "1" for an upward referral and "2" for a downward one. selectReferralType sets it, it is
     * saved and restored, and submitConsultation sends it.
     */
    private String transConsultationType = "1";
    private String consultationType = "1";
    /**
     * True between the start of a recording and its confirm, cancel or silence stop.
     * updateRecordVolume keeps polling only while it is true, and many click handlers refuse to
     * act while it is set.
     */
    private boolean recording = false;
    /**
     * cdsToken, dataAccount and cdsPatientKey are filled in loadOrgConfig. selectedTimeStamp is
     * filled when a record time range is confirmed (request 300). fetchAuthorizeRecord passes
     * cdsToken, cdsPatientKey and selectedTimeStamp to the data query, so a fetch before
     * loadOrgConfig finishes sends the empty defaults.
     */
    private String cdsToken = "";
    private String cdsPatientKey = "";
    private String selectedTimeStamp = "";
    private String dataAccount = "";
    /**
     * Main-thread handler that drives the volume poll. volumeUpdater re-enters updateRecordVolume,
     * which posts it again every 100 ms while recording, and onDestroy removes any pending post.
     */
    private Handler handler3 = new Handler();
    private Runnable volumeUpdater = new Runnable() {
        @Override
        public void run() {
            updateRecordVolume();
        }
    };

    /**
     * Starts stage 1/3 of submission by creating the IM group. The group id is
     * "$transconsultation$" followed by transConsultationId, the title is the patient name plus
     * the referral suffix, and the members come from userIds. The success callback is empty, so
     * this method does not move on to the next stage itself.
     */
    private void createTencentGroup() {
        DialogUtils.showCancelableProgressDialog((BaseActivity) context, "1/3.生成转诊…", true);
        // The HashSet drops duplicate user ids before the set is handed to the group call. userIds
        // is filled by setSelectedMembers.
        HashSet<String> idSet = new HashSet<>(userIds);
        String title = consultation.getPatientName() + "的转诊";
        // replace strips every space, including those inside the name; for example "X Y的转诊"
        // becomes "XY的转诊". submitConsultation builds the same title but only trims its ends.
        title = title.replace(" ", "");
        TencentImManager.createGroupWithListener("$transconsultation$" + transConsultationId, title, idSet,
                new TencentImManager.GroupCreateCallBack() {
                    @Override
                    public void onSuccess2(String groupId) {
                    }

                    @Override
                    public void onError2(int responseCode, String message) {
                        DialogUtils.dismissProgressDialog();
                        // For response codes 10021 and 10025 the error path still goes on to
                        // submission, but only when onGroupLeft has already stored a session id.
                        // Any other code shows the message followed by the code in a toast.
                        if (responseCode == 10021 || responseCode == 10025) {
                            if (!StringUtils.isEmpty(sessionId)) {
                                submitConsultation(sessionId);
                            }
                        } else {
                            ToastUtils.showShortToast(message + responseCode);
                        }
                    }
                });
    }

    /**
     * Request code 200 is matched in onActivityResult, which reads the "ICD10" extra from the
     * result.
     */
    private void openIcd10Search() {
        Intent icd10Intent = new Intent(this, SearchICD10Activity.class);
        startActivityForResult(icd10Intent, 200);
    }

    /**
     * Switches record authorization between all sections and none, updates the check icon, border,
     * divider and label colours to match, and toggles the flag at the end so that the branch reads
     * the old state.
     */
    private void toggleAuthorize() {
        if (authorizeChecked) {
            ToastUtils.showShortToast("授权病历已全部取消");
            authorizeBean = new AuthorizeBean(false);
            ((ImageView) findViewById(R.id.iv_authorize_consultation_check))
                    .setImageResource(R.drawable.annet_check_circle_grey);
            findViewById(R.id.ll_authorize)
                    .setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
            findViewById(R.id.view_authorize_consultation_line)
                    .setBackgroundResource(R.color.common_button_line_gray);
            ((TextView) findViewById(R.id.tv_authorize_consultation))
                    .setTextColor(getResources().getColor(R.color.common_font_gray));
            // An empty token takes submitConsultation past its authorization gate, which fires
            // only for "MARK" and "GET_ORG_TOKEN_FAIL", so the referral is sent without record
            // authorization.
            authorizeToken = "";
        } else {
            ToastUtils.showShortToast("授权病历已全选");
            authorizeBean = new AuthorizeBean(true);
            ((ImageView) findViewById(R.id.iv_authorize_consultation_check))
                    .setImageResource(R.drawable.annet_general_check_blue);
            findViewById(R.id.ll_authorize).setBackgroundResource(ThemeResources.getWelcomeLoginShape());
            findViewById(R.id.view_authorize_consultation_line)
                    .setBackgroundResource(ThemeResources.getWelcomeLoginShape());
            ((TextView) findViewById(R.id.tv_authorize_consultation))
                    .setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
            // Switching back on asks for a token right away. Because authorizeToken is not
            // "MARkED" at this point, a good result is only stored and does not trigger a submit.
            String jsonBean = AuthorizeRecordActivity.buildAuthorizeString(authorizeBean);
            fetchAuthorizeRecord(jsonBean);
        }
        authorizeChecked = !authorizeChecked;
    }

    /**
     * Request code 14 is matched in onActivityResult, which passes the picked URIs to addImages.
     */
    private void pickImage() {
        FilePicker.pickImages(this, 14);
    }

    /**
     * Begins a voice note. The caller must already have set recording to true, because
     * updateRecordVolume only polls while that flag is set, and without it the silence check and
     * volume icons would never run.
     */
    private void startRecording() {
        AttachmentDownloader downloader = new AttachmentDownloader();
        String mediaFileName = downloader.createTempFilePath(transConsultationId);
        // The file name comes from AttachmentDownloader for this referral id plus ".mp3", placed
        // in the attachment upload directory. confirmRecording later reads the name and path back
        // from the recorder.
        recordFile = new File(StoragePaths.getAttachmentUploadDir(), mediaFileName +
                ".mp3");
        audioRecorder = new AudioRecorder(recordFile);
        audioRecorder.startRecording();
        // Chronometer replaces %s with the elapsed time, and setting the base to the current
        // elapsed-realtime makes it count from zero.
        recordTimer.setFormat("正在录音%s");
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
        // Runs the first volume tick at once; later ticks follow every 100 ms through handler3.
        updateRecordVolume();
        // The add-voice layout is visible at this point, so the toggle swaps it for the recording
        // layout.
        toggleVoiceLayout();
    }

    /**
     * Opens the long connection to the organization server using the IP, port and organization
     * code that loadOrgConfig copied into the consultation, along with cdsToken and dataAccount.
     * It is called directly when no VPN is set, or from onVPNCallBack once the VPN reports
     * success.
     */
    private void connectConsultationServer() {
        String orgIP = consultation.getOrgIP();
        // The port is kept as a string on the consultation, so it is parsed back to an int here.
        int port = StringUtils.parseIntRounded(consultation.getOrgPort());
        String orgCode = consultation.getOrgCode();
        Logger.logJoined("会诊列表发起完成的会诊的转诊，切换长连接", orgIP, "" + port, orgCode, dataAccount);
        ConsultationRemoteApi.openLongConnection(orgIP, port, orgCode, dataAccount,
                cdsToken, null);
    }

    /**
     * Check all attachments (voice + image) have been uploaded before allowing submit.
     *
     * @return true if all attachments have finished uploading (successful or not).
     */
    private boolean allAttachmentsUploaded() {
        // Voice notes go into the combined copy first and images after, so an unfinished voice
        // note stops the scan before any image is checked. With no attachments at all the loop
        // does not run and the method returns true.
        ArrayList<Attachment> allAttachmentsList = new ArrayList<>();
        if (voiceAttachments.size() != 0) {
            allAttachmentsList.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            allAttachmentsList.addAll(imageAttachments);
        }
        Logger.logText("上传附件的信息：" + allAttachmentsList.toString());
        // The scan returns false at the first attachment whose upload has not finished.
        // Attachments that finished but failed do not block submission.
        for (int i = 0; i < allAttachmentsList.size(); i++) {
            if (allAttachmentsList.get(i).getUpdateFinish() == false) {
                return false;
            } else if (allAttachmentsList.get(i).getUpdateFinish() == true &&
                    allAttachmentsList.get(i).getUpdateSuccess() == false) {
                allAttachmentsList.remove(i);
            }
        }
        return true;
    }

    /**
     * Asks the data query on a background thread for a record authorization token for the given
     * sections. onPostExecute, on the main thread, stores the result in authorizeToken and, when
     * submitConsultation started the request, resumes the submit. A waiting dialog covers the
     * request.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchAuthorizeRecord(String authorizeSections) {
        new AsyncTask<String, Object, CDSRequestResult>() {

            @Override
            protected CDSRequestResult doInBackground(String... strings) {
                Logger.logClassMessage(ApplyReferralActivity.class, strings[0]);
                // The first argument is passed as 2. The token and patient key come from
                // loadOrgConfig, and selectedTimeStamp holds the confirmed record time range, or
                // "" when none was picked.
                CDSRequestResult result = CdsDataQuery.getInstance().createDataToken(
                        2,
                        strings[0],
                        cdsToken,
                        cdsPatientKey,
                        selectedTimeStamp);
                Logger.logClassMessage(ApplyReferralActivity.class, result.getData());
                return result;
            }

            @Override
            protected void onPreExecute() {
                DialogUtils.showWaitingDialog(ApplyReferralActivity.this);
            }

            @Override
            protected void onPostExecute(CDSRequestResult result) {
                DialogUtils.dismissProgressDialog();
                // A null result leaves the state as it was after closing the dialog, so nothing
                // resumes and no error is shown.
                if (result != null) {
                    if (result.getCode() == 0) {
                        String resultData = result.getData();
                        // Only a 32-character result is treated as a token. Any other data under
                        // code 0 is reported as an authorization failure.
                        if (resultData.length() == 32) {
                            // "MARkED" is set only by submitConsultation's gate, so only that path
                            // resumes the submit here, using the stored sessionId. A fetch started
                            // by toggleAuthorize or by an authorization result just stores the
                            // token.
                            if ("MARkED".equals(authorizeToken)) {
                                authorizeToken = resultData;
                                submitConsultation(sessionId);
                                return;
                            } else {
                                authorizeToken = resultData;
                            }
                        } else {
                            // The odd result is stored first, but showSubmitFailure then sets
                            // authorizeToken to "GET_ORG_TOKEN_FAIL", so the next submit asks for
                            // a token again.
                            authorizeToken = resultData;
                            ToastUtils.showShortToast("病历授权失败");
                            String tips = StringUtils.getStringResource(R.string.get_record_authorize_fail);
                            showSubmitFailure(tips);
                        }
                    } else if (result.getCode() == 57) {
                        DialogUtils.showHospitalDeleteDialog(ApplyReferralActivity.this,
                                StringUtils.getStringResource(R.string.annet_dialog_progress),
                                result.getMessage(), hospital,false);
                    } else {
                        String tips = StringUtils.getStringResource(R.string.get_record_authorize_fail);
                        showSubmitFailure(tips);
                    }
                    Logger.logText(result.toString());
                }
            }
        }.execute(authorizeSections);
    }

    /**
     * Binds the header, the patient summary, the referral form rows, the voice controls and the
     * image grid, and wires the activity as their click listener. It needs consultation, and for
     * non-type-3 consultations patient, to be loaded first, which onCreate ensures.
     */
    private void initViews() {

        /* 1. initHeadViews inherited from BaseActivity */
        initHeadViews();
        titleBarView = findViewById(R.id.include_base_head_reservation);
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);

        emrSummaryView.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(emrTitleText,"申请转诊");

        // For type 3 (set in readIntentExtras when the patient number type is "10") the header
        // uses the consultation's patient fields, leaves the bed blank and hides the authorization
        // rows, because submitConsultation skips authorization for this type.
        if (consultation.getCONSULTATION_TYPE() == 3) {
            UiHelper.setTextViewText(patientNameText ,consultation.getPatientName());
            UiHelper.setPatientBedText(patientBedIdText,"");
            UiHelper.setTextViewText(patientAgeText ,consultation.getPatientAge());
            findViewById(R.id.ll_authorize_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_authorize).setVisibility(View.INVISIBLE);
        } else {
            patientNameText.setText(patient.getPatientName());
            patientBedIdText.setText(patient.getBedNo());
            patientAgeText.setText(patient.getAge());
            emrSummaryView.setVisibility(View.VISIBLE);
        }

        backIcon.setOnClickListener(this);
        findViewById(R.id.rl_root_view);
        findViewById(R.id.rl_root_view);
        // 绑定ui
        hospitalText = findViewById(R.id.tv_consulation_hospital);
        applyTimeText = findViewById(R.id.tv_consulation_apply_time);
        LinearLayout topApplyLayout = findViewById(R.id.ll_top_apply);
        authorizeCheckLayout = findViewById(R.id.ll_authorize_consultation_check);
        authorizeCheckLayout.setOnClickListener(this);
        payButtonLayout = findViewById(R.id.ll_pay_button);
        doctorLayout = findViewById(R.id.ll_choice_doctor);
        doctorLayout.setBackgroundResource(ThemeResources.getWelcomeLoginShape());
        doctorFinishItem = findViewById(R.id.view_choice_doctor_finish);
        purposeContainer = findViewById(R.id.ll_fill_consultation_purposes);
        purposeContainer.setBackgroundResource(ThemeResources.getWelcomeLoginShape());
        purposeItem = findViewById(R.id.view_consultation_purposes_finish);
        purposeItem.setModle(0);
        purposeEdit = purposeItem.findViewById(R.id.et_view_base_text);
        purposeDivider = findViewById(R.id.view_line_choice_doctor);
        purposeTitle = purposeItem.findViewById(R.id.tv_view_base_title);
        authorizeContainer = findViewById(R.id.ll_authorize_consultation);
        authorizeContainer.setOnClickListener(this);
        findViewById(R.id.ll_authorize).setBackgroundResource(ThemeResources.getWelcomeLoginShape());
        icd10Item = findViewById(R.id.view_referral_icd10_finish);
        icd10Item.setModle(1);
        icd10Item.setOnClickListener(this);
        icd10Container = findViewById(R.id.ll_referral_icd10);
        icd10Container.setBackgroundResource(ThemeResources.getWelcomeLoginShape());
        icd10Container.setOnClickListener(this);
        // icd10Text is the value field inside the ICD10 row. onActivityResult fills it, and
        // onSaveInstanceState reads it back into icd10Code.
        icd10Text = icd10Item.findViewById(R.id.tv_view_base_text);
        //上级转诊
        upReferralLayout = findViewById(R.id.ll_up_referral);
        upReferralLayout.setOnClickListener(this);
        upReferralLayout.setBackgroundResource(ThemeResources.getWelcomeLoginShape());
        upReferralText = findViewById(R.id.tv_up_referral_text);
        upReferralIcon = findViewById(R.id.iv_up_referral);
        downReferralLayout = findViewById(R.id.ll_down_referral);
        downReferralLayout.setOnClickListener(this);
        downReferralText = findViewById(R.id.tv_down_referral_text);
        downReferralIcon = findViewById(R.id.iv_down_referral);
        doctorLayout.setOnClickListener(this);
        purposeContainer.setOnClickListener(this);
        payButtonLayout.setOnClickListener(this);
        doctorFinishItem.setOnClickListener(this);
        voiceAddLayout = findViewById(R.id.ll_add_record_voice);
        voiceAddLayout.setBackgroundResource(ThemeResources.getWelcomeLoginShape());
        voiceRecordingLayout = findViewById(R.id.ll_add_record_voice_ing);
        voiceRecordingLayout.setOnClickListener(this);
        voiceList = findViewById(R.id.lv_voice);
        voiceList.setOnItemLongClickListener(this);
        voiceConfirmButton = findViewById(R.id.tv_record_voice_confirm);
        voiceConfirmButton.setOnClickListener(this);
        voiceCancelButton = findViewById(R.id.tv_record_voice_cancel);
        voiceCancelButton.setOnClickListener(this);
        recordTimer = findViewById(R.id.record_cmt_time);
        voiceLeftIcon = findViewById(R.id.iv_record_voice_left);
        voiceRightIcon = findViewById(R.id.iv_record_voice_right);
        voiceAdapter = new VoiceAdapter(voiceAttachments);
        voiceList.setAdapter(voiceAdapter);
        voiceList.setOnItemClickListener(voiceAdapter);
        voiceAddLayout.setOnClickListener(this);
        addImageLayout = findViewById(R.id.ll_add_record_image);
        addImageLayout.setOnClickListener(this);
        addImageLayout.setBackgroundResource(ThemeResources.getWelcomeLoginShape());
        // The two branches order the names differently: with a hospital the text shows the
        // organization and then the department; without one it shows the department and then the
        // organization.
        if (hospital != null) {
            String departmentName = hospital.getUserDataAccount().getDeptName();
            String orgName = hospital.getOrgName();
            UiHelper.setTextViewText(hospitalText, "申请科室：" + orgName + "  " + departmentName);
        } else {
            String hospitalName = consultation.getOrgName();
            String departmentName = consultation.getDepartmentName();
            UiHelper.setTextViewText(hospitalText, "申请科室：" + departmentName + "  " + hospitalName);
        }
        // The apply time shown is the time the views were built, formatted to the second, so a
        // recreated screen shows a fresh time.
        String applyTime = DateUtils.formatDateSecond(System.currentTimeMillis());
        applyTimeText.setText("申请时间：" + applyTime);
        diagnosis = consultation.getDiagnosis();

        // A type 3 consultation builds a new PatientBean from the consultation, which later passes
        // into the authorization and record-time screens. Otherwise the patient from the intent
        // only gets its hospital set to the consultation's organization name.
        if (consultation.getCONSULTATION_TYPE() == 3) {
            patient = new PatientBean();
            patient.setHospital("");
            patientInfoView = findViewById(R.id.view_patient_info);
            patient.setPatientName(consultation.getPatientName());
            patient.setAge(consultation.getPatientAge());
            String sex = consultation.getPatientGender();
            patient.setGender(sex);
            String patientDepartment = consultation.getPatientDepartment();
            patient.setDeptName(patientDepartment);
            patient.setPatientSno(consultation.getPatientSno());
            patient.setHospital(consultation.getPatientHospital());
            patientInfoView.setPatientInfo(patient);
        } else {
            String hospital = consultation.getOrgName();
            patient.setHospital(hospital);
            patientInfoView = findViewById(R.id.view_patient_info);
            patientInfoView.setPatientInfo(patient);
        }

        initialDiagnosisItem = findViewById(R.id.view_initial_diagnosis);
        initialDiagnosisItem.setContext(diagnosis);
        initialDiagnosisItem.setModle(1);
        diagnosisText = initialDiagnosisItem.findViewById(R.id.tv_view_base_text);
        TextView diagnosisName = initialDiagnosisItem.findViewById(R.id.tv_view_base_title);
        // The initial diagnosis row is read-only here: its arrow icon is hidden and it gets no
        // click listener.
        initialDiagnosisItem.findViewById(R.id.im_view_base_icon).setVisibility(View.INVISIBLE);
        recordTimeText = findViewById(R.id.tv_record_time);
        recordTimeText.setOnClickListener(this);
        // 绑定附件数据
        imageGridView = findViewById(R.id.gv_record_image);
        // The delete callback resizes the grid to the remaining image count before refreshing it,
        // because LayoutUtils gives the grid an explicit height from the item count. restoreViews
        // builds the same adapter again after a restore.
        imageAdapter = new AttachmentAdapter(
                this,
                imageAttachments,
                R.layout.item_authorize_record_add_photo,
                new AttachmentAdapter.OnDeleteListener() {
                    @Override
                    public void onDeleted() {
                        LayoutUtils.setGridViewHeight(imageGridView, imageAttachments.size());
                        imageAdapter.notifyDataSetChanged();
                    }
                });
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(this);

    }

    /**
     * Routes results by request code: 200 is the ICD10 code, 100 the authorization sections, 101
     * the members (only with result 201), 14 the picked images, and 300 the record time (only with
     * result 400).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The VPN manager sees every result before the null-data check, so its own results are
        // handled even when they carry no intent.
        VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
        if (data == null) {
            Logger.logClassMessage(ApplyReferralActivity.class, "data == null");
            return;
        }
        if (requestCode == 200) {
            String code = data.getStringExtra("ICD10");
            if (!StringUtils.isEmpty(code)) {
                icd10Container.setVisibility(View.GONE);
                icd10Text.setText(code);
                ((TextView) icd10Item.findViewById(R.id.tv_view_base_title)).setText("诊断编码 ICD10");
                icd10Item.setVisibility(View.VISIBLE);
                icd10Code = code;
                updateSubmitButton();
            }
        } else if (requestCode == 100) {
            String strSection = data.getStringExtra("strSection");
            authorizeBean = (AuthorizeBean) data.getSerializableExtra("authorizeBean");
            if ("".equals(strSection)) {
                authorizeChecked = false;
                ((ImageView) findViewById(R.id.iv_authorize_consultation_check))
                        .setImageResource(R.drawable.annet_check_circle_grey);
                findViewById(R.id.ll_authorize)
                        .setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                findViewById(R.id.view_authorize_consultation_line)
                        .setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                findViewById(R.id.view_authorize_consultation_line)
                        .setBackgroundResource(R.color.common_button_line_gray);
                ((TextView) findViewById(R.id.tv_authorize_consultation))
                        .setTextColor(getResources().getColor(R.color.common_font_gray));
            } else {
                authorizeChecked = true;
                ((ImageView) findViewById(R.id.iv_authorize_consultation_check))
                        .setImageResource(R.drawable.annet_general_check_blue);
                findViewById(R.id.ll_authorize).setBackgroundResource(ThemeResources.getWelcomeLoginShape());
                findViewById(R.id.view_authorize_consultation_line)
                        .setBackgroundResource(ThemeResources.getHomeAccentColor());
                findViewById(R.id.view_authorize_consultation_line)
                        .setBackgroundResource(ThemeResources.getHomeAccentColor());
                ((TextView) findViewById(R.id.tv_authorize_consultation))
                        .setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
            }
            // The token is fetched for whatever sections came back, including "". Because
            // authorizeToken is not "MARkED" at this point, the result is only stored.
            fetchAuthorizeRecord(strSection);
            List<Attachment> attachments = (List<Attachment>) data.getSerializableExtra("data");
            if (attachments == null || attachments.size() <= 0) {
                Logger.logText("null or empty attachment list");
                return;
            }
            // Returned attachments are appended, never replaced, so repeated authorization visits
            // accumulate them.
            extraAttachments.addAll(attachments);
        } else if (requestCode == 101 && resultCode == 201) {
            ArrayList<ConsultationMember> consultationMembers = (ArrayList<ConsultationMember>) data
                    .getSerializableExtra("consultationMembers");
            boolean isAfterControl = data.getBooleanExtra("isAfterControl", false);
            referralPreControl = data.getBooleanExtra("referralPreControl", false);
            ignoreController = data.getBooleanExtra("IgnoreController", true);
            isCenterSelect = data.getBooleanExtra("isCenterSelect", false);
            if (consultationMembers == null || consultationMembers.size() < 1) {
                Logger.logClassMessage(ApplyReferralActivity.class, "consultationMembers == null || consultationMembers.size() < 1");
                return;
            }
            // setSelectedMembers fills userIds and shows the hospital, and buildReferralBelongs
            // replaces the center-belong list for the new choice.
            setSelectedMembers(consultationMembers);
            buildReferralBelongs(consultationMembers);
        } else if (requestCode == 14) {
            List<Uri> imageUris = FilePicker.obtainResult(data);
            addImages(imageUris);
        } else if (requestCode == 300 && resultCode == 400) {
            String recordConfirmTime = data.getStringExtra("selectTime");
            long millis = StringUtils.getRangeMillis(recordConfirmTime);
            String recordToken = data.getStringExtra("shareRecordToken");
            boolean isConfirm = data.getBooleanExtra("confirm", false);
            if (isConfirm) {
                recordTimeText.setText("病历有效时间：" + recordConfirmTime);
                this.selectedTimeStamp = millis + "";
            }
        }
    }

    /**
     * Add the selected images as attachments and refresh the image grid.
     *
     * @param imageUris List of selected image URIs
     */
    private void addImages(List<Uri> imageUris) {
        // The grid height is set from the existing count plus every picked URI, before duplicates
        // are skipped below.
        if (imageAttachments.size() != 0) {
            LayoutUtils.setGridViewHeight(imageGridView, imageUris.size() + imageAttachments.size());
        } else {
            LayoutUtils.setGridViewHeight(imageGridView, imageUris.size());
        }
        Random rand = new Random();
        for (int i = 0; i < imageUris.size(); i++) {
            String path = FilePicker.getPath(this, imageUris.get(i));
            // A path already present among the image attachments is skipped, so picking the same
            // image twice adds it once.
            if (new AttachmentDownloader().hasLocalFile(imageAttachments, path)) {
                Logger.logClassMessage(ReservationConsultationActivity.class, "isIncludeImage:" + path);
                continue;
            }
            File file = new File(path);
            String remotePathName = "";
            String EMPTY_SNO = "";
            String EMPTY_TIME = "";
            // The remote name is "transConsultationAttachment/<yyyyMMdd>/<consultationId>_<millis
            // from index 5><0..98><extension>". For example, a millisecond count of 1234567890123
            // contributes "67890123", followed by a random number below 99.
            String format = new SimpleDateFormat("yyyyMMdd").format(new Date());
            long time = System.currentTimeMillis();
            String mString = time + "";
            String time_string = mString.substring(5, mString.length());
            String file_name = consultation.getConsultationId()
                    + "_"
                    + time_string
                    + rand.nextInt(99);
            remotePathName = "transConsultationAttachment/" + format +
                    "/" + file_name + FileUtils.getFileExtension(file.getName());
            // Image attachments are built with type "2", while confirmRecording builds voice notes
            // with "1". The two empty strings fill the slots that voice notes use for the duration
            // and a flag.
            Attachment attachment = new Attachment("2",
                    remotePathName, path, EMPTY_SNO, EMPTY_TIME);
            attachment.setConsultationId(consultation.getConsultationId());
            attachment.setFlag("1");
            attachment.setAttachmentOwner(UserSession.getUserId());
            attachment.setAttachmentAttribute("1");
            attachment.setReferralId(consultation.getTransConsultationId());
            imageAttachments.add(attachment);
            // 显示图片附件列表
            imageGridView.setVisibility(View.VISIBLE);
            // The grid scrolls to the newest item after each addition, which keeps it visible as
            // the list grows.
            imageGridView.smoothScrollToPosition(imageAttachments.size() - 1);
        }
        // The adapter is given the full list again after the loop, so the grid shows every image
        // added in this batch at once.
        AttachmentAdapter adapter =
                ((AttachmentAdapter) imageGridView.getAdapter());
        adapter.updateData(imageAttachments);
        // The list is also written to the object cache. restoreInstanceState uses that copy only
        // when the bundle has none, and deletes it on every restore.
        if (imageAttachments.size() != 0) {
            ObjectCacheUtils.saveObject(imageAttachments, "ImageAttachments");
        }
    }

    /**
     * Marks the chosen direction and greys the other one. 1 selects upward and sets the type to
     * "1"; any other value selects downward and sets "2".
     */
    private void selectReferralType(int currentSelect) {
        if (currentSelect == 1) {
            upReferralLayout.setBackgroundResource(ThemeResources.getWelcomeLoginShape());
            downReferralLayout.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);

            upReferralText.setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
            downReferralText.setTextColor(getResources().getColor(R.color.common_font_gray));

            upReferralIcon.setVisibility(View.VISIBLE);
            downReferralIcon.setVisibility(View.GONE);
            transConsultationType = "1";
        } else {
            upReferralLayout.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
            downReferralLayout.setBackgroundResource(ThemeResources.getWelcomeLoginShape());

            upReferralText.setTextColor(getResources().getColor(R.color.common_font_gray));
            downReferralText.setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));

            upReferralIcon.setVisibility(View.GONE);
            downReferralIcon.setVisibility(View.VISIBLE);
            transConsultationType = "2";
        }
    }

    /**
     * Registration lets onVPNCallBack receive VPN status events on the main thread; onDestroy
     * unregisters.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Rebuilds the center-belong list with one entry per chosen member. Each entry carries the
     * applying organization code, the referral id and that member's organization code as the
     * sending code. The list is then attached to the consultation.
     */
    private void buildReferralBelongs(ArrayList<ConsultationMember> consultationMembers) {
        if (referralCenterBelongs == null) {
            Logger.logClassMessage(ReservationConsultationActivity.class, "belongs == null");
            return;
        }
        // The list is cleared before the member checks, so an empty or missing selection leaves it
        // empty rather than keeping the previous choice.
        referralCenterBelongs.clear();
        if (consultationMembers == null || consultationMembers.size() < 1) {
            Logger.logClassMessage(ReservationConsultationActivity.class, "members == null || members.size() < 1");
            return;
        }
        if (consultation == null) {
            Logger.logClassMessage(ReservationConsultationActivity.class, "consultation == null");
            return;
        }
        for (ConsultationMember member : consultationMembers) {
            ReferralCenterBelong belong = new ReferralCenterBelong();
            belong.setApplyOrgCode(consultation.getOrgCode());
            belong.setReferralId(consultation.getTransConsultationId());
            belong.setSendOrgCode(member.getOrgCode());
            referralCenterBelongs.add(belong);
        }
        consultation.setReferralCenterBelongs(referralCenterBelongs);
    }

    /**
     * 会诊设置上反显
     *
     * @param consultationMembers 参与人员
     */
    private void setSelectedMembers(ArrayList<ConsultationMember> consultationMembers) {
        // Keeps the picker's list as-is and collects one user id per member in order. A non-empty
        // list hides the pick-hospital row and shows the choice through showMemberList. An empty
        // list changes only the two fields.
        selectedMembers = consultationMembers;
        userIds = new ArrayList<>();
        for (int i = 0; i < consultationMembers.size(); i++) {
            ConsultationMember member = consultationMembers.get(i);
            userIds.add(member.getUserId());
        }
        //如果成员信息不为空就显示
        if (userIds != null && userIds.size() > 0) {
            doctorLayout.setVisibility(View.GONE);
            showMemberList(consultationMembers);
        }
    }

    /**
     * Shows the chosen hospital in place of the pick row and marks a doctor as selected. It clones
     * selectedMembers into consultationMembers, which is the copy saved for recreation, and gives
     * the member list an explicit height. Callers reach it only with at least one member, since
     * the first member's organization name is read.
     */
    private void showMemberList(ArrayList<ConsultationMember> members) {
        // 添加ListView
        memberListView = doctorFinishItem
                .findViewById(R.id.lv_members);
        consultationMembers = (ArrayList<ConsultationMember>) selectedMembers
                .clone();
        ArrayList<ConsultationMember> otherMembers = (ArrayList<ConsultationMember>) selectedMembers
                .clone();
        otherMembers.remove(otherMembers.size() - 1);
        memberAdapter = new ContrastMemberAdapter(this,
                consultationMembers, R.layout.view_members_list);
        memberListView.setAdapter(memberAdapter);
        // 获取ListView高度并预留间隙
        int totalHeight = 0;
        for (int i = 0; i < memberAdapter.getCount(); i++) {
            View listItem = memberAdapter.getView(i, null, memberListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = memberListView
                .getLayoutParams();
        layoutParams.height = totalHeight
                + (memberListView.getDividerHeight() * (memberAdapter
                .getCount() - 1));
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(10, 10, 10, 10);
        memberListView.setLayoutParams(layoutParams);
        memberListView.deferNotifyDataSetChanged();
        findViewById(R.id.view_line_in_choice_doctor_top).setVisibility(View.VISIBLE);
        doctorFinishItem.setVisibility(View.VISIBLE);
        // The sized member list is hidden right after sizing, so only the hospital name line below
        // is shown.
        memberListView.setVisibility(View.GONE);
        ((TextView) doctorFinishItem.findViewById(R.id.tv_view_base_name)).setText("转诊医院");
        TextView hospitalName = (TextView) this.findViewById(R.id.tv_org_name);
        if (StringUtils.isEmpty(consultationMembers.get(0).getOrgName())) {
            hospitalName.setText("");
        } else {
            hospitalName.setText(consultationMembers.get(0).getOrgName());
        }

        hospitalName.setVisibility(View.VISIBLE);
        doctorSelected = true;
        updateSubmitButton();
    }

    /**
     * Opens a single-select member picker for request 101: type 0 uses the consultation member
     * screen with this consultation, and type 1 uses the organization friend screen in mode 6. The
     * result is applied only when it comes back with result code 201.
     */
    private void chooseMembers(int type) {
        if (type == 0) {
            Intent intent = new Intent(this, SelectConsultationMemberActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("isConsultation", true);
            intent.putExtra("consultation", consultation);
            intent.putExtra("isSingleSelect", true);
            startActivityForResult(intent, 101);
        } else if (1 == type) {
            Intent intent = new Intent(this, OrgFriendActivity.class);
            intent.putExtra("mode", 6);
            intent.putExtra("isConsultation", true);
            intent.putExtra("isSingleSelect", true);
            startActivityForResult(intent, 101);
        }


    }

    /**
     * Handles every click the activity is registered for. Many actions first refuse with a toast
     * while a recording is running, and the voice confirm and cancel buttons end the recording.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fill_consultation_purposes:
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                showPurposeInput();
                break;
            case R.id.ll_pay_button:
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                //触发提交的数据
                purpose = purposeEdit.getText().toString();
                // The hospital check is skipped when the center makes the selection. The ICD10
                // code is always required, and submission waits until every voice note or image
                // upload has finished.
                if ((userIds == null || userIds.size() <= 0) && !isCenterSelect) {
                    ToastUtils.showShortToast("请选择转诊医院");
                    return;
                }
                if (StringUtils.isEmpty(icd10Code)) {
                    ToastUtils.showShortToast("请填写诊断编码");
                    return;
                }
                if (!allAttachmentsUploaded()) {
                    ToastUtils.showShortToast("请等待附件上传完成");
                    return;
                }
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                // With ignoreController set, or with neither flag set, submission starts at the IM
                // group. Only pre-control without ignoreController sends the referral directly
                // with an empty session id, which is the case resolveState maps to state "3".
                if (ignoreController) {
                    createTencentGroup();
                } else if (referralPreControl) {
                    submitConsultation("");
                } else {
                    createTencentGroup();
                }
                break;
            // Back (also reached from onKeyUp) asks before leaving, because confirming deletes the
            // referral created for this screen.
            case R.id.iv_basehead_back:
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                showLeaveConfirm();
                break;
            // Tapping the chosen-hospital row reopens the picker without the recording check that
            // the pick row applies.
            case R.id.view_choice_doctor_finish:
                chooseMembers(0);
                break;
            case R.id.ll_choice_doctor:
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                chooseMembers(0);
                break;
            case R.id.ll_authorize_consultation:
                //创建数据，传给权限Activity
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                // The authorization screen gets the referral id, patient, hospital and current
                // AuthorizeBean, and returns its sections, bean and attachments as request 100.
                Intent authorizeIntent = new Intent();
                authorizeIntent.putExtra("consultationId", consultation.getTransConsultationId());
                authorizeIntent.putExtra("patient", patient);
                authorizeIntent.putExtra("isReferralMode", "isReferralMode");
                authorizeIntent.putExtra("hospital", hospital);
                Bundle authorizeBundle = new Bundle();
                authorizeBundle.putSerializable("authorizeBean", authorizeBean);
                authorizeIntent.putExtras(authorizeBundle);
                authorizeIntent.setClass(this,
                        AuthorizeRecordActivity.class);
                startActivityForResult(authorizeIntent, 100);
                break;
            case R.id.ll_authorize_consultation_check:
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                toggleAuthorize();
                break;
            case R.id.view_consultation_purposes_finish:
                showPurposeInput();
                break;
            case R.id.view_referral_icd10_finish:
                openIcd10Search();
                break;
            case R.id.ll_referral_icd10:
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                openIcd10Search();
                break;
            // The flag is set before startRecording because its first volume tick already checks
            // it.
            case R.id.ll_add_record_voice:
                recording = true;
                startRecording();
                break;
            // confirmRecording runs with recording still true and clears it afterwards.
            case R.id.tv_record_voice_confirm:
                confirmRecording();
                recording = false;
                break;
            // Cancel stops the timer, resets the silence counters, releases the recorder and swaps
            // back to the add-voice layout without creating an attachment.
            case R.id.tv_record_voice_cancel:
                recordTimer.stop();
                recordTickCount = 0;
                volumeSum = 0;
                audioRecorder.release();
                toggleVoiceLayout();
                recording = false;
                break;
            case R.id.ll_add_record_image:
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                pickImage();
                break;
            case R.id.ll_up_referral:
                selectReferralType(1);
                break;
            case R.id.ll_down_referral:
                selectReferralType(2);
                break;
            // The current label is passed back to the picker with the label prefix resource
            // removed, so the picker can preselect the earlier range; the result returns as
            // request 300.
            case R.id.tv_record_time:
                if (recording) {
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                Intent intent = new Intent(this, RecordConfirmActivity.class);
                intent.putExtra("selectPatient", patient);
                intent.putExtra("hospital", hospital);
                intent.putExtra("mMode", 100);
                String recordTime = recordTimeText.getText().toString();
                if (!StringUtils.isEmpty(recordTime)) {
                    recordTime = recordTime.replace(StringUtils.getStringResource(R.string.medical_power_time), "");
                    intent.putExtra("selectedTime", recordTime);
                }
                startActivityForResult(intent, 300);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the consultation's organization and, on success, derives the data query
     * credentials, copies the server address and VPN settings into the consultation, and then
     * connects either through the VPN or directly. A string result is only logged.
     */
    public void loadOrgConfig() {
        HospitalRepository.getInstance().getHospitalByOrgCode(consultation.getOrgCode(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                NewHospitalBean hospitalBean = (NewHospitalBean) o;
                // cdsToken is the upper-case MD5 of "<dataAccount>;<dataToken>;"; for example,
                // account "a" and token "b" hash the string "a;b;".
                cdsToken = StringUtils.md5Upper(hospitalBean.getUserDataAccount().getDataAccount() + ";" + hospitalBean.getUserDataAccount().getDataToken() + ";");
                dataAccount = hospitalBean.getUserDataAccount().getDataAccount();
                // The patient key is "<orgCode>,<patientSno>", for example "ORG1,123".
                cdsPatientKey = consultation.getOrgCode() + "," + consultation.getPatientSno();
                consultation.setOrgIP(hospitalBean.getOrganizationConfig().getCdsIp());
                consultation.setOrgPort(hospitalBean.getOrganizationConfig().getCdsPort() + "");
                consultation.setCdsVersion(hospitalBean.getOrganizationConfig().getCdsVersion() + "");

                // VPN fields are copied only when the config enables a VPN. They are not cleared
                // otherwise, so a VPN IP the consultation already carried still takes the VPN path
                // below.
                if (hospitalBean.getOrganizationConfig().getIsVpn()) {
                    consultation.setIsVpn("1");
                    consultation.setVpnIp(hospitalBean.getOrganizationConfig().getVpnIp());
                    consultation.setVpnPassword(hospitalBean.getOrganizationConfig().getVpnPassword());
                    consultation.setVpnPort(hospitalBean.getOrganizationConfig().getVpnPort());
                    consultation.setVpnUser(hospitalBean.getOrganizationConfig().getVpnUsername());
                }

                // With a VPN IP the long connection waits for onVPNCallBack to report success;
                // without one it opens at once.
                if (!StringUtils.isEmpty(consultation.getVpnIp())) {
                    Logger.logText("申请转诊的页面，切换VPN");
                    VpnManager vpnManager = VpnManager.getInstance();
                    vpnManager.login(ApplyReferralActivity.this, consultation.getVpnIp(), consultation.getVpnPort(), consultation.getVpnUser(), consultation.getVpnPassword());
                } else {
                    connectConsultationServer();
                }
            }

            @Override
            public void onResult(String s) {
                Logger.logText(s);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data must be loaded before initViews, which reads consultation, patient and hospital.
        // restoreViews runs after initViews because it writes into the views that initViews binds.
        setContentView(R.layout.activity_apply_referral);
        // 绑定个人信息
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        } else {
            readIntentExtras();
        }
        // 初始化UI
        initViews();
        registerEventBus();
        if (savedInstanceState != null) {
            restoreViews();
        }
        // Organization config, and with it the connection and the authorization credentials, is
        // loaded only when the consultation carries a token.
        if (!StringUtils.isEmpty(consultation.getToken())) {
            loadOrgConfig();
        }
    }

    //重新组织页面
    private void restoreViews() {
        // Replays restored state onto the freshly bound views: it reselects the members, rebuilds
        // the voice and image adapters around the restored lists, and reopens the purpose, ICD10
        // and referral direction rows.
        Logger.logText("重新组织页面");
        if (patient != null) {
            Logger.logText("onSaveInstanceState----->载入病人信息");
        }
        if (hospital != null) {
            Logger.logText("onSaveInstanceState----->载入医院信息");
        }
        if (consultation != null) {
            Logger.logText("onSaveInstanceState----->载入会诊信息");
        }
        // Restored members go through setSelectedMembers, which shows the hospital only if the
        // list is non-empty.
        if (consultationMembers != null) {
            Logger.logText("onSaveInstanceState----->载入会诊成员信息");
            setSelectedMembers(consultationMembers);
        }
        // A new VoiceAdapter is needed because restoreInstanceState may have swapped
        // voiceAttachments for a new list that the adapter built in initViews does not hold.
        if (voiceAttachments != null) {
            Logger.logText("onSaveInstanceState----->载入语音信息");
            voiceAdapter = new VoiceAdapter(voiceAttachments);
            voiceList.setAdapter(voiceAdapter);
            voiceList.setOnItemClickListener(voiceAdapter);
            LayoutUtils.setListViewHeight(voiceList);
            voiceAdapter.notifyDataSetChanged();
        }
        // A restore can replace imageAttachments with the bundle's list, so the grid gets a new
        // adapter around the current list and a height sized to it.
        if (imageAttachments != null) {
            Logger.logText("onSaveInstanceState----->载入图片附件信息");
            // 绑定附件数据
            imageGridView = findViewById(R.id.gv_record_image);
            LayoutUtils.setGridViewHeight(imageGridView, imageAttachments.size());
            imageAdapter = new AttachmentAdapter(
                    this,
                    imageAttachments,
                    R.layout.item_authorize_record_add_photo,
                    new AttachmentAdapter.OnDeleteListener() {
                        @Override
                        public void onDeleted() {
                            LayoutUtils.setGridViewHeight(imageGridView, imageAttachments.size());
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
            imageGridView.setAdapter(imageAdapter);
            imageGridView.setVisibility(View.VISIBLE);
            imageGridView.setOnItemClickListener(this);
        }
        // The input is reopened and then made non-focusable, so restored text is shown without
        // raising the keyboard.
        if (!StringUtils.isEmpty(purpose)) {
            Logger.logText("onSaveInstanceState----->载入会诊目的信息");
            showPurposeInput();
            purposeEdit.setText(purpose);
            purposeEdit.setFocusable(false);
        }
        if (!StringUtils.isEmpty(diagnosis)) {
            Logger.logText("onSaveInstanceState----->载入初步诊断的信息");
            diagnosisText.setText(diagnosis);
        }
        if (!StringUtils.isEmpty(icd10Code)) {
            Logger.logText("onSaveInstanceState----->载入ICD10的信息");
            icd10Container.setVisibility(View.GONE);
            icd10Text.setText(icd10Code);
            ((TextView) icd10Item.findViewById(R.id.tv_view_base_title)).setText("诊断编码 ICD10");
            icd10Item.setVisibility(View.VISIBLE);
            updateSubmitButton();
        }
        // Reapplies the direction so the highlight matches the restored type; values other than
        // "1" and "2" leave the default look.
        if (!StringUtils.isEmpty(transConsultationType)) {
            Logger.logText("onSaveInstanceState----->载入转诊类型的信息");
            if ("1".equals(transConsultationType)) {
                selectReferralType(1);
            } else if ("2".equals(transConsultationType)) {
                selectReferralType(2);
            }
        }
    }

    /**
     * Confirming deletes the referral on the server, and deleteTransConsultation closes the screen
     * whether the delete succeeds or fails; cancelling only closes the dialog.
     */
    private void showLeaveConfirm() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        deleteTransConsultation(consultation.getTransConsultationId());
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle("提示");
        builder.setMessage("转诊还未成功创建，确定要退出？");
        builder.create().show();
    }

    /**
     * 重构activity时恢复数据
     *
     * @param savedInstanceState 保存的数据
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        patient = (PatientBean) savedInstanceState.getSerializable("patient");
        hospital = (NewHospitalBean) savedInstanceState
                .getSerializable("hospital");
        consultation = (Consultation) savedInstanceState
                .getSerializable("SaveConsultation");
        // The bundle must hold "SaveConsultation", which onSaveInstanceState writes whenever
        // consultation is non-null, since the static referral id is read from it at once.
        transConsultationId = consultation.getTransConsultationId();
        consultationMembers = (ArrayList<ConsultationMember>) savedInstanceState.getSerializable("tempConsultationMembers");
        voiceAttachments = (ArrayList<Attachment>) savedInstanceState
                .getSerializable("VoiceAttachments");
        purpose = savedInstanceState.getString("purpose");
        diagnosis = savedInstanceState.getString("diagnosis");
        // The cached image list is used only when the bundle has no copy. It is deleted on every
        // restore, so later recreations fall back to the bundle.
        Object outImageAttachment = ObjectCacheUtils.loadObject("ImageAttachments");
        if (outImageAttachment != null && savedInstanceState.getSerializable("ImageAttachments") == null) {
            ArrayList<Attachment> imageAttachmentsNew = (ArrayList<Attachment>) ObjectCacheUtils.loadObject("ImageAttachments");
            imageAttachments.addAll(imageAttachmentsNew);
            ObjectCacheUtils.deleteObject("ImageAttachments");
        } else {
            ObjectCacheUtils.deleteObject("ImageAttachments");
            ArrayList<Attachment> imageAttachmentsNew = (ArrayList<Attachment>) savedInstanceState
                    .getSerializable("ImageAttachments");
            if (imageAttachmentsNew != null && imageAttachmentsNew.size() != 0) {
                imageAttachments = (ArrayList<Attachment>) savedInstanceState
                        .getSerializable("ImageAttachments");
            }
        }
        // A missing type falls back to "1" (upward). The control flags fall back to false, and
        // icd10Code keeps its current value when "transCode" was not saved.
        transConsultationType = savedInstanceState.getString("transConsultationType", "1");
        ignoreController = savedInstanceState.getBoolean("ignoreController");
        referralPreControl = savedInstanceState.getBoolean("referralPreControl");
        isCenterSelect = savedInstanceState.getBoolean("isCenterSelect");
        icd10Code = savedInstanceState.getString("transCode", icd10Code);
    }

    /**
     * Both the success and the failure callback call finish, so leaving is not blocked by a failed
     * delete.
     */
    private void deleteTransConsultation(String consultationId) {
        ReferralService.getInstance().deleteReferral(consultationId, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                finish();
            }

            @Override
            public void onResult(String reason) {
                Logger.logText("转诊删除失败");
                finish();
            }
        });
    }

    /**
     * 显示弹窗提示发送成功
     */
    private void showSubmitSuccess() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton(
                StringUtils.getStringResource(R.string.annet_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Closing the success dialog also ends the screen.
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.setTitle("发起成功");
        builder.setMessage("转诊申请已发送至会诊中心，请等待审核或分配。");
        builder.create().show();
    }

    /**
     * 提交转诊
     */
    private void submitConsultation(String sessionId) {
        // Authorization gate: for non-type-3 consultations with token "MARK" or
        // "GET_ORG_TOKEN_FAIL", the token becomes "MARkED", a fetch for "" sections is started and
        // this call returns. fetchAuthorizeRecord calls back in with the stored sessionId once a
        // 32-character token arrives.
        if (consultation.getCONSULTATION_TYPE() != 3 && ("MARK".equals(authorizeToken)
                || "GET_ORG_TOKEN_FAIL".equals(authorizeToken))) {
            authorizeToken = "MARkED";
            authorizeBean =  new AuthorizeBean(true);
            String jsonBean = AuthorizeRecordActivity.buildAuthorizeString(authorizeBean);
            fetchAuthorizeRecord("");
            return;
        }
        DialogUtils.showCancelableProgressDialog((BaseActivity) context, "3/3.准备转诊数据…", true);
        Gson gson = new GsonBuilder().serializeNulls().create();
        String users = gson.toJson(selectedMembers);
        // 会诊目的编辑,会诊标题随病人
        purpose = purposeEdit.getText().toString();
        // An empty purpose is replaced by the default purpose text before it is written to the
        // consultation.
        if (StringUtils.isEmpty(purpose)) {
            purpose = "常规转诊";
        }
        String title = consultation.getPatientName() + "的转诊";
        title = title.trim();

        consultation.setConsultationType(consultationType);
        consultation.setIgnoreController(ignoreController);
        consultation.setPurpose(purpose);
        // resolveState gives "3" for pre-control without ignoreController and "0" otherwise.
        consultation.setState(resolveState());
        consultation.setAppointmentTime(appointmentTime);
        consultation.setSessionId(sessionId);
        consultation.setTitle(title);
        consultation.setTransCode(icd10Code);
        consultation.setDiagnosis(diagnosis);
        // The token sent is whatever the gate allowed through: a fetched token, or "" when
        // authorization was switched off.
        consultation.setToken(authorizeToken);
        consultation.setTransConsultationType(transConsultationType);
        // The referral target fields come from the first selected member, so that list must hold
        // at least one member here.
        ConsultationMember memberFirst = selectedMembers.get(0);
        consultation.setReferralOrgName(memberFirst.getOrgName());
        consultation.setReferralOrgCode(memberFirst.getOrgCode());
        consultation.setReferralDepartmentNo(memberFirst.getDepartmentNo());
        consultation.setReferralDepartmentName(memberFirst.getDepartmentName());
        consultation.setReferralUserId(memberFirst.getUserId());
        // For a center selection the target fields from the first member are kept except the
        // organization name, which is blanked, and the member list sent is emptied.
        if (isCenterSelect) {
            consultation.setReferralOrgName("");
            selectedMembers.clear();
        }
        consultation.setMembers(selectedMembers);
        consultation.setReferralCenterBelongs(referralCenterBelongs);

        // On success the referral is re-read in openChatAfterSubmit with the static referral id. A
        // failure shows a dialog and leaves the form as it is for another try.
        ReferralService.getInstance().modifyReferral(consultation, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                ToastUtils.showShortToast("转诊申请提交成功");
                //不需要审核的会诊发起成功后跳转到聊天界面。而需要转诊中心审核转诊的只需要提示申请成功
                openChatAfterSubmit(transConsultationId);
            }

            @Override
            public void onResult(String s) {
                showSubmitFailure("转诊信息上传失败，点击确定重新上传");
            }
        });

    }

    /**
     * Truth table: ignoreController true gives "0"; ignoreController false with referralPreControl
     * true gives "3"; both false gives "0".
     */
    private String resolveState() {
        return (!ignoreController && referralPreControl) ? "3" : "0";
    }

    /**
     * Swaps the add-voice and recording layouts. If the add layout is neither VISIBLE nor GONE
     * (for example INVISIBLE), neither layout changes.
     */
    private void toggleVoiceLayout() {
        int visibility = voiceAddLayout.getVisibility();
        if (visibility == View.VISIBLE) {
            voiceRecordingLayout.setVisibility(View.VISIBLE);
            voiceAddLayout.setVisibility(View.GONE);
        } else {
            if (visibility == View.GONE) {
                voiceRecordingLayout.setVisibility(View.GONE);
                voiceAddLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One volume tick. It adds the recorder's amplitude to the running sum and, if more than 10
     * ticks pass with a zero sum, stops the recording as silent and shows the permission tip.
     * Otherwise it sets the icons and schedules the next tick 100 ms later.
     */
    private void updateRecordVolume() {
        if (audioRecorder != null && recording) {
            double amplitude = audioRecorder.getAmplitude();
            volumeSum += amplitude;
            recordTickCount++;
            // With ticks every 100 ms and the first one at start, the 11th tick, about 1 s into
            // recording, is the first that can trigger the silence stop; any non-zero amplitude
            // before then disables it for this recording.
            if (recordTickCount > 10 && volumeSum == 0) {
                recordTimer.stop();
                recordTickCount = 0;
                volumeSum = 0;
                audioRecorder.release();
                toggleVoiceLayout();
                recording = false;
                PermissionHelper.showPermissionTip(ApplyReferralActivity.this, StringUtils.getStringResource(R.string.record_fail_tip));
                return;
            }
            // Amplitude is converted to decibels with 20·log10, and anything at or below 1 counts
            // as 0. For example, an amplitude of 1000 gives 60 dB and a progress of 6.0.
            double amplitudeDb = amplitude > 1 ? 20 * Math.log10(amplitude)
                    : 0;
            double progress = amplitudeDb / 10;
            updateVolumeIcon(progress);
            // 轮询更新音量大小
            handler3.postDelayed(volumeUpdater, 100);
        }
    }

    /**
     * Maps the integer part of progress to one of seven icon levels, two steps per level: 0–1 is
     * level 1, 2–3 is level 2, up to 10–11 at level 6. For example, progress 6.0 shows level 4.
     */
    private void updateVolumeIcon(double progress) {
        int prog = (int) progress;
        switch (prog) {
            case 0:
            case 1:
                voiceLeftIcon
                        .setImageResource(R.drawable.annet_volume_left_1);
                voiceRightIcon
                        .setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                voiceLeftIcon
                        .setImageResource(R.drawable.annet_volume_left_2);
                voiceRightIcon
                        .setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                voiceLeftIcon
                        .setImageResource(R.drawable.annet_volume_left_3);
                voiceRightIcon
                        .setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                voiceLeftIcon
                        .setImageResource(R.drawable.annet_volume_left_4);
                voiceRightIcon
                        .setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                voiceLeftIcon
                        .setImageResource(R.drawable.annet_volume_left_5);
                voiceRightIcon
                        .setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                voiceLeftIcon
                        .setImageResource(R.drawable.annet_volume_left_6);
                voiceRightIcon
                        .setImageResource(R.drawable.annet_volume_right_6);
                break;
            // Progress of 12 or more (120 dB and up) and any negative value fall through to the
            // loudest icons.
            default:
                voiceLeftIcon
                        .setImageResource(R.drawable.annet_volume_left_7);
                voiceRightIcon
                        .setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }

    /**
     * Ends the recording. A clip under 1000 ms only shows a toast; a longer one becomes a voice
     * attachment that is listed and uploaded at once. The recording layout is swapped back either
     * way.
     */
    private void confirmRecording() {
        recordTimer.stop();
        recordTickCount = 0;
        volumeSum = 0;
        final long recordTime = audioRecorder.stopRecording();
        if (recordTime < 1000) {
            ToastUtils.showShortToast("录音时间太短");
        } else {
            // The duration is whole seconds by integer division; for example, 4530 ms is stored as
            // "4".
            String duration = "" + (StringUtils.parseIntOrZero(String.valueOf(recordTime)) / 1000);
            String format = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // Voice notes use the same "transConsultationAttachment/<yyyyMMdd>/" prefix as images,
            // followed by the recorder's file name.
            String fileName = "transConsultationAttachment/" + format + "/" + audioRecorder.getFileName();
            final Attachment attachment = new Attachment("1", fileName,
                    audioRecorder.getFilePath(), duration, "1");
            attachment.setAttachmentAttribute("1");
            attachment.setAttachmentOwner(UserSession.getUserId());
            attachment.setFlag("1");
            attachment.setReferralId(consultation.getTransConsultationId());
            voiceAttachments.add(attachment);
            voiceAdapter.notifyDataSetChanged();
            LayoutUtils.setListViewHeight(voiceList);
            AttachmentDownloader downloader = new AttachmentDownloader();
            // Success sets both the finished and success flags, which allAttachmentsUploaded
            // checks before a submit. Until then the note holds back submission.
            downloader.uploadAttachment(attachment, new AttachmentDownloader.TransferListener() {
                @Override
                public void onSuccess(Attachment attachment) {
                    attachment.setUpdateSuccess(true);
                    attachment.setUpdateFinish(true);
                }
                @Override
                public void onFailure(Attachment attachment) {
                    // A failed upload removes the note from the list, so it no longer holds back
                    // submission and is not sent with the referral.
                    voiceAttachments.remove(attachment);
                    voiceAdapter.notifyDataSetChanged();
                }
                @Override
                public void onProgress(Attachment attachment, int progress) {
                }
            });

        }
        toggleVoiceLayout();
    }

    /**
     * Shows an error dialog whose buttons both just close it, and arms the next submit to request
     * authorization again by setting the token to "GET_ORG_TOKEN_FAIL".
     */
    private void showSubmitFailure(String s) {
        DialogUtils.dismissProgressDialog();
        authorizeToken = "GET_ORG_TOKEN_FAIL";
        CommonDialog.Builder builder = new CommonDialog.Builder(this.context);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton("确定",
                (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.setNegativeButton("取消",
                (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.setTitle("提示");
        builder.setMessage(s);
        builder.create().show();
    }

    /**
     * Only switches the submit button to its active look once a hospital and an ICD10 code are
     * set. It never reverts the look and does not block clicks, because onClick runs its own
     * checks.
     */
    public void updateSubmitButton() {
        if (doctorSelected && !StringUtils.isEmpty(icd10Code)) {
            TextView payButtonText =
                    findViewById(R.id.tv_pay_button);
            findViewById(R.id.iv_check_button).setVisibility(
                    View.VISIBLE);
            payButtonText.setTextColor(getResources().getColor(
                    ThemeResources.getHomeAccentColor()));
        }
    }

    /**
     * Stage 2/3: stores the session id delivered here, then uploads the voice notes and images
     * before submitting, or submits at once when there are none.
     */
    @Override
    protected void onGroupLeft(String sessionId) {
        this.sessionId = sessionId;
        DialogUtils.showCancelableProgressDialog((BaseActivity) context, "2/3.获取病历授权…",true);
        // The lists are appended to allAttachments, which is not cleared here, so each call adds
        // the current voice notes and images again.
        allAttachments.addAll(voiceAttachments);
        allAttachments.addAll(imageAttachments);
        if (allAttachments.size() > 0) {
            uploadAttachments(allAttachments, sessionId);
        } else {
            submitConsultation(sessionId);
        }
        super.onGroupLeft(sessionId);
    }

    /**
     * Registers the attachments with the referral service and then submits with the same session
     * id. A failure only shows a toast, leaving the user to try again.
     */
    private void uploadAttachments(ArrayList<Attachment> attachmentArray, final String sessionId) {
        ReferralService.getInstance().addAttachments(attachmentArray, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                DialogUtils.dismissProgressDialog();
                submitConsultation(sessionId);
            }

            @Override
            public void onResult(String s) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("附件上传失败");
            }
        });

    }

    private void readIntentExtras() {
        // A new referral starts without the control and center choices of an earlier one.
        ignoreController = false;
        referralPreControl = false;
        isCenterSelect = false;
        Intent intent = getIntent();
        hospital = (NewHospitalBean)intent
                .getSerializableExtra("hospital");
        patient = (PatientBean)
                intent.getSerializableExtra("patient");
        consultation = (Consultation)
                intent.getSerializableExtra("consultation");
        transConsultationId = consultation.getTransConsultationId();
        // A patient number type of "10" turns the consultation into type 3, which changes the
        // header and patient handling in initViews and skips authorization at submit.
        if ("10".equals(consultation.getPatientSnoType())) {
            consultation.setCONSULTATION_TYPE(3);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is routed through the back icon so the recording check
        // and the leave dialog apply. Returning true consumes every key-up event, not just Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backIcon.performClick();
        }
        return true;
    }

    /**
     * Image grid taps open the preview on the local paths of every image, starting at the tapped
     * position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ArrayList<String> imageUrls = new ArrayList<>();
        for (Attachment imageAttachment : imageAttachments) {
            imageUrls.add(imageAttachment.getAttachmentLocal());
        }
        openImagePreview(imageUrls, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        //初衷：删除语音
        confirmDeleteVoice(position);
        // Returning true consumes the long click, so the regular item click does not also fire.
        return true;
    }

    /**
     * Asks before deleting the long-pressed voice note. On confirm the note at that position is
     * removed and the list height recalculated; the attachment is not removed from the server
     * here.
     */
    private void confirmDeleteVoice(int position) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils
                        .getStringResource(R.string.annet_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        voiceAttachments.remove(voiceAttachments.get(position));
                        voiceAdapter.notifyDataSetChanged();
                        LayoutUtils.setListViewHeight(voiceList);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                StringUtils
                        .getStringResource(R.string.annet_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle(StringUtils
                .getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils
                .getStringResource(R.string.delete_this_voice));
        builder.create().show();
    }

    /**
     * Save state in case the Activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (patient != null) {
            savedInstanceState.putSerializable("patient", patient);
            Logger.logText("onSaveInstanceState--->>>>保存病人信息");
        }
        if (hospital != null) {
            savedInstanceState.putSerializable("hospital", hospital);
            Logger.logText("onSaveInstanceState--->>>>保存医院信息");
        }
        if (consultation != null) {
            savedInstanceState.putSerializable("SaveConsultation", consultation);
            Logger.logText("onSaveInstanceState--->>>>保存会诊信息");
        }

        if (consultationMembers != null) {
            savedInstanceState.putSerializable("tempConsultationMembers", consultationMembers);
            Logger.logText("onSaveInstanceState--->>>>保存参与人信息");
        }
        if (voiceAttachments != null) {
            savedInstanceState.putSerializable("VoiceAttachments", voiceAttachments);
            Logger.logText("onSaveInstanceState--->>>>保存语音信息");
        }
        // Purpose and ICD10 code are read from their views just before saving, so text shown in
        // the form is kept even if the fields were not updated since.
        purpose = purposeEdit.getText().toString();
        if (!StringUtils.isEmpty(purpose)) {
            savedInstanceState.putString("purpose", purpose);
            Logger.logText("onSaveInstanceState--->>>>保存会诊目的信息");
        }
        if (!StringUtils.isEmpty(diagnosis)) {
            savedInstanceState.putString("diagnosis", diagnosis);
            Logger.logText("onSaveInstanceState--->>>>保存初步诊断的信息");
        }
        if (imageAttachments != null) {
            // The image list is always saved when non-null, even when empty. On restore, a saved
            // list prevents the cached copy from being used, and an empty saved list leaves the
            // current one in place.
            savedInstanceState.putSerializable("ImageAttachments", imageAttachments);
            Logger.logText("onSaveInstanceState--->>>>保存图片的信息");
        }
        savedInstanceState.putString("transConsultationType", transConsultationType);
        savedInstanceState.putBoolean("ignoreController", ignoreController);
        savedInstanceState.putBoolean("referralPreControl", referralPreControl);
        savedInstanceState.putBoolean("isCenterSelect", isCenterSelect);
        Logger.logText("onSaveInstanceState--->>>>保存转诊类型信息");
        // The saved code is taken from the ICD10 row's text, so an empty row saves nothing and
        // restore keeps icd10Code as null.
        icd10Code = icd10Text.getText().toString();
        if (!StringUtils.isEmpty(icd10Code)) {
            savedInstanceState.putString("transCode", icd10Code);
            Logger.logText("onSaveInstanceState--->>>>保存ICD10信息");
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Undoes what the screen started: the EventBus registration from onCreate, any pending volume
     * tick, and, while recording, the recorder and the silence counters.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler3.removeCallbacks(volumeUpdater);
        if (recording && audioRecorder != null) {
            recordTickCount = 0;
            volumeSum = 0;
            audioRecorder.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindHandler(this);
    }


    /**
     * Receives VPN status events on the main thread. Only a Boolean payload of true closes the
     * progress dialog and opens the long connection; false is only logged, and any other payload
     * type is logged as an error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray tray) {
        Object object = tray.getValue();
        if (object instanceof Boolean) {
            boolean vpnStatus = (Boolean) object;
            Logger.logText("VPN连接：" + (vpnStatus ? "成功！" : "失败！"));
            if (vpnStatus) {
                DialogUtils.dismissProgressDialog();
                connectConsultationServer();
            }
        } else {
            Logger.logText("VPN回调参数类型错误！");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Opens the full-screen viewer with the image paths under "imgUrl" and the start index under
     * "position".
     */
    private void openImagePreview(ArrayList<String> urls, int position) {
        Intent intent = new Intent(this, ChatBigImgActivity.class);
        Bundle b = new Bundle();
        b.putStringArrayList("imgUrl", urls);
        b.putInt("position", position);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * 转诊提交成功后获取转诊信息，进入聊天界面或提示等待审核
     */
    private void openChatAfterSubmit(String referralId) {
        // Re-reads the submitted referral. Without pre-control, or with ignoreController set, the
        // fetched referral is opened in the chat as type 1 and this screen closes. With
        // pre-control alone the success dialog says the request awaits review. A failed read only
        // closes the progress dialog.
        ReferralService.getInstance().getReferralInfo(referralId, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // 形成会诊，进入聊天界面
                if (ignoreController || !referralPreControl) {
                    DialogUtils.dismissProgressDialog();
                    consultation = (Consultation) o;
                    // The fetched referral replaces the screen's consultation and is forced to
                    // type 1 before it is passed to the chat.
                    consultation.setCONSULTATION_TYPE(1);
                    Intent chatIntent = new Intent(ApplyReferralActivity.this,
                            ChatActivity.class);
                    chatIntent.putExtra("sessionType", 2);
                    chatIntent.putExtra("from", "ApplyReferralActivity");
                    Bundle consultationBundle = new Bundle();
                    consultationBundle.putSerializable("consultation", consultation);
                    chatIntent.putExtras(consultationBundle);
                    startActivity(chatIntent);
                    DialogUtils.dismissProgressDialog();
                    finish();
                } else {
                    DialogUtils.dismissProgressDialog();
                    showSubmitSuccess();
                }
            }

            @Override
            public void onResult(String s) {
                DialogUtils.dismissProgressDialog();
            }
        });

    }

    /**
     * Replaces the tap-to-fill purpose row with the editable field, sets its title and hint,
     * focuses it and toggles the soft keyboard. It also refreshes the submit button look.
     */
    private void showPurposeInput() {
        purposeContainer.setVisibility(View.GONE);
        purposeTitle.setText("转诊目的");
        purposeItem.setVisibility(View.VISIBLE);
        updateSubmitButton();
        purposeDivider.setVisibility(View.VISIBLE);
        purposeEdit.setHint("请填写转诊目的，如果不填则默认为“常规转诊”");
        purposeEdit.setFocusable(true);
        purposeEdit.requestFocus();
        InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (inputMethodManager != null) {
            // toggleSoftInput shows the keyboard when it is hidden; HIDE_NOT_ALWAYS lets the
            // system hide it again unless it was forced open.
            inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
