package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.ContrastMemberAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.AuthorizeBean;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationCenterBelong;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.LeagueMemberBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.engine.event.NullHolder;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.MedicalRecordApi;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.AvatarUploader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.BaseItemView1;
import com.elviro.annetconsultation.view.BaseItemView2;
import com.elviro.annetconsultation.view.ClickListener;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.DateTimePickerDialog;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import media.picker.FilePicker;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The listener interfaces are served by this instance: the text watcher is attached to the purpose
 * field, item clicks come from the image grid and long clicks from the voice list.
 */
public class ReservationConsultationActivity extends IMBaseActivity implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Rebuilt by updateCenterBelongs from each member list returned by the member screen, one
     * entry per member, and attached to the consultation again in updateConsultation.
     */
    private ArrayList<ConsultationCenterBelong> centerBelongs = new ArrayList<>();
    /**
     * These static fields outlive the activity. The member choice carries into later instances in
     * the same process, while control and entrance choices are reset on each new launch.
     */
    private static Boolean membersSelected = false;
    /**
     * Kept as a field so the dialog helpers can receive it cast to BaseActivity from inside
     * anonymous callbacks.
     */
    private Context context = this;
    private PopupWindow appointmentPopup;
    private Consultation consultation;
    private PatientBean patient;
    private NewHospitalBean hospital;
    private LeagueMemberBean leagueMember;
    /**
     * The list last passed to setMembers, held by reference rather than copied; updateConsultation
     * serializes it and clears it when a consultation center was selected.
     */
    private ArrayList<ConsultationMember> members = new ArrayList<>();
    /**
     * Holds the league member added at start-up, then a clone of each list shown by
     * showMemberList; this is the copy written to the saved-instance bundle and restored by
     * rebuildPage.
     */
    private ArrayList<ConsultationMember> tempMembers = new ArrayList<>();
    /**
     * Null until setMembers runs; validateAndSubmit treats null or empty as "no doctor chosen"
     * unless centerSelect is set, and createConsultationGroup turns it into the group's member
     * set.
     */
    private ArrayList<String> memberUserIds;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private ListView voiceList, membersList;
    /**
     * True from a successful startVoiceRecord until stopVoiceRecording, closeVoicePanel or the
     * silence check in updateAmplitude; every guarded action shows the "finish recording first"
     * toast while it is set.
     */
    private boolean recording;
    /**
     * The temporary file MediaRecorder writes into; finishRecording stores its absolute path as
     * the voice attachment's local path.
     */
    private File recordFile;
    /**
     * consultationId plus "_" plus the HHmmss start time, reused by finishRecording as the file
     * name in the remote attachment URL.
     */
    private String recordFileName;
    private GridView imageGrid;
    private PatientInfoView patientInfoView;
    private ImageView volumeLeftIcon, volumeRightIcon;
    private VoiceAdapter voiceAdapter;
    private ContrastMemberAdapter membersAdapter;
    private AttachmentAdapter imageAdapter;
    private MediaRecorder recorder;
    /**
     * Holds the wall-clock start in milliseconds until finishRecording overwrites it with the
     * elapsed duration, so the value only has meaning again after the next startRecording.
     */
    private long recordStartTime;
    /**
     * Whole seconds of the last kept recording, by integer division; 4500 ms gives 4.
     */
    private int recordSeconds;
    private TextView appointmentTimeText, locationText;
    private TextView purposeTitle;
    private TextView volumeStopView, volumeCloseView, appointmentConfirmText, datePickerDateText;
    private TextView appointmentLabel, nowLabel, hospitalText, applyTimeText, appointmentTimeView;
    private EditText purposeEdit;
    private BaseItemView1 purposeItem, diagnosisItem;
    private BaseItemView2 doctorItem;
    private View choiceDoctorLine, purposeRow, payRow, nowRow, choiceDoctorRow, appointmentRow, addImageRow;
    private ImageView nowIcon, appointmentIcon, appointmentCloseIcon;
    private Chronometer recordChronometer;
    private LinearLayout addVoiceButtonLayout, addVoiceLayout;
    private View recordingPanel, authorizeCheckRow, authorizeRow;

    /**
     * Seeded from the incoming consultation in initViews and copied back into it by
     * updateConsultation; restoreState may set it to null when the bundle had no value.
     */
    private String diagnosis = "";
    private String purpose = "";
    /**
     * Holds either a sentinel or a real token. "MARK" is the start value, "MARkED" means
     * updateConsultation is waiting for a token fetch, "GET_ORG_TOKEN_FAIL" is set by
     * showTokenFail, and "" is set when the user unchecks authorization. updateConsultation
     * fetches a token only for the first three, so an empty value is sent as the token.
     */
    private String authorizeToken = "MARK";
    private String sessionId = "";
    /**
     * Mirrors the authorization check mark; toggled by toggleAuthorize and set directly from the
     * authorize screen's result.
     */
    private boolean authorizeChecked = true;
    /**
     * Set only from the member screen's result: true when the returned entrance is "3", which
     * makes time and place mandatory in validateAndSubmit and updateConsultation.
     */
    private boolean appointmentRequired = false;
    private boolean needRefresh = false;
    private String appointmentTimeStr = "";
    /**
     * "1" after selectNowConsultation and the start value; "2" once a future appointment time is
     * confirmed in the popup.
     */
    private String consultationType = "1";
    /**
     * Captured once in initViews as the formatted current time and sent unchanged with the
     * consultation.
     */
    private String applyTime;
    /**
     * Combined list handed to the uploader and to JSON conversion; the voice and image lists are
     * appended to it on each pass through the send path, and the authorize screen can add records
     * to it directly.
     */
    private ArrayList<Attachment> allAttachments = new ArrayList<>();
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Describes which record sections are shared; a new all-true or all-false bean replaces it on
     * each toggle, and the authorize screen's result replaces it too.
     */
    private AuthorizeBean authorizeBean = new AuthorizeBean(true);
    /**
     * Static, so a later instance overwrites it; every attachment name, member, group id and
     * server call in this screen uses the current value.
     */
    private static String consultationId;
    /**
     * Empty until the record-time screen returns a confirmed range; passed as the validity
     * argument of every token request.
     */
    private String validTimeMillis = "";
    /**
     * Control flags copied from the member screen's result; together with consultationEntrance
     * they choose the send branch in validateAndSubmit, the state code in getConsultationState and
     * the dialog in enterConsultation.
     */
    private static boolean ignoreController = false;
    private static boolean preControl = false;
    private static boolean afterControl = false;
    private static boolean centerSelect = false;
    private static String consultationEntrance = "";
    /**
     * Silence detector state for updateAmplitude; reset whenever the recorder is released so each
     * recording starts counting from zero.
     */
    private static int amplitudeSampleCount = 0;
    private static double amplitudeSum = 0;
    /**
     * Drives the 100 ms volume polling: updateAmplitude reposts amplitudeRunnable while a recorder
     * exists, and onDestroy removes any pending post.
     */
    private Handler handler4 = new Handler();
    private Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            updateAmplitude();
        }
    };

    /**
     * Single click handler for the screen, dispatching on view id; several ids map to the same
     * action so both the collapsed row and the expanded item open the same editor.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.iv_basehead_back:
                    handleBack();
                    break;
                case R.id.tv_basehead_right_text:
                    submitReferral();
                    break;
                case R.id.view_consultation_purposes_finish:
                case R.id.ll_fill_consultation_purposes:
                    showPurposeInput();
                    break;
                case R.id.view_choice_doctor_finish:
                case R.id.ll_choice_doctor:
                    selectDoctor(0);
                    break;
                case R.id.tv_con_time:
                    showDateTimePicker();
                    break;
                case R.id.tv_con_map:
                    showLocationPicker();
                    break;
                case R.id.ll_authorize_consultation:
                    openAuthorizeRecord();
                    break;
                case R.id.ll_authorize_consultation_check:
                    toggleAuthorize();
                    break;
                case R.id.ll_now:
                    selectNowConsultation();
                    break;
                case R.id.ll_appointment:
                    // The popup is shown at the bottom of the window, anchored on the appointment
                    // row; the view passed here does not change the placement.
                    showAppointmentPicker(patientNameText);
                    break;
                case R.id.ll_add_voice:
                    startVoiceRecord();
                    break;
                case R.id.iv_volume_stop:
                    stopVoiceRecording();
                    break;
                case R.id.iv_volume_close:
                    closeVoicePanel();
                    break;
                case R.id.ll_add_record_image:
                    addRecordImage();
                    break;
                case R.id.tv_record_time:
                    openRecordTime();
                    break;
                case R.id.ll_pay_button:
                    validateAndSubmit();
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Set only through showDateTimePicker after a future date is picked; updateAppointmentTime
     * formats it, so it must be non-null before that call.
     */
    private Date appointmentDate = null;

    /**
     * Image picking is refused while recording; request code 14 is matched in onActivityResult,
     * which passes the returned URIs to addImages.
     */
    private void addRecordImage() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        FilePicker.pickImages(this, 14);
    }

    /**
     * The recording panel is shown before the recorder starts so the UI switches at once; if
     * startRecording failed it has already released and nulled the recorder, and the null check
     * puts the add-voice button back.
     */
    private void startVoiceRecord() {
        addVoiceButtonLayout.setVisibility(View.GONE);
        recordingPanel.setVisibility(View.VISIBLE);
        startRecording();
        if (recorder == null) {
            addVoiceButtonLayout.setVisibility(View.VISIBLE);
            recordingPanel.setVisibility(View.GONE);
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.record_voice_error));
            return;
        }
        // The chronometer base is the current elapsed-realtime clock, so the visible counter
        // starts at zero for each recording.
        recordChronometer.setFormat(StringUtils.getStringResource(R.string.on_record_voice));
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        recordChronometer.start();
        // The first call starts the 100 ms polling chain; later calls come from amplitudeRunnable.
        updateAmplitude();
        addVoiceLayout.setClickable(false);
        // Set last, after every step that can fail, so a failed start leaves other actions usable.
        recording = true;
    }

    /**
     * Request code 100 is handled in onActivityResult, which reads the chosen sections, refreshes
     * the check mark and requests a new token.
     */
    private void openAuthorizeRecord() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        Intent intent = new Intent();
        // The consultation id is taken from this activity's launch intent rather than the static
        // field, so both must refer to the same consultation.
        intent.putExtra("consultationId", getIntent().getStringExtra("consultationId"));
        intent.putExtra("patient", patient);
        intent.putExtra("hospital", hospital);
        Bundle bundle = new Bundle();
        bundle.putSerializable("authorizeBean", authorizeBean);
        intent.putExtras(bundle);
        intent.setClass(ReservationConsultationActivity.this, AuthorizeRecordActivity.class);
        // With FLAG_ACTIVITY_REORDER_TO_FRONT an existing authorize screen in the task is brought
        // forward instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 100);
    }

    /**
     * Discards the current take: the recorder is released without building an attachment, unlike
     * stopVoiceRecording.
     */
    private void closeVoicePanel() {
        recordChronometer.stop();
        // Releasing nulls the recorder, so the next scheduled updateAmplitude does nothing and
        // stops reposting itself.
        releaseRecorder();
        addVoiceButtonLayout.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.GONE);
        addVoiceLayout.setClickable(true);
        recording = false;
    }

    /**
     * Refused while recording. Unchecking stores an all-false bean and an empty token; checking
     * stores an all-true bean and requests a token for the full section string at once.
     */
    private void toggleAuthorize() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
        } else {
            if (authorizeChecked) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.record_all_cancel));
                authorizeBean = new AuthorizeBean(false);
                ((ImageView) findViewById(R.id.iv_authorize_consultation_check)).setImageResource(R.drawable.annet_check_circle_grey);
                findViewById(R.id.ll_authorize).setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                findViewById(R.id.view_authorize_consultation_line).setBackgroundResource(R.color.common_button_line_gray);
                ((TextView) findViewById(R.id.tv_authorize_consultation)).setTextColor(getResources().getColor(R.color.common_font_gray));
                // An empty token is not one of the sentinels updateConsultation checks, so a later
                // send goes out without fetching a token.
                authorizeToken = "";
            } else {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.record_all_select));
                authorizeBean = new AuthorizeBean(true);
                ((ImageView) findViewById(R.id.iv_authorize_consultation_check)).setImageResource(R.drawable.annet_general_check_blue);
                ((TextView) findViewById(R.id.tv_authorize_consultation)).setTextColor(getResources().getColor(ThemeResources.getHomeAccentColor()));
                // Unless authorizeToken is "MARkED" at the time the fetch returns, its callback
                // only stores the token and does not submit.
                fetchAuthorizeToken(AuthorizeRecordActivity.buildAuthorizeString(authorizeBean));
            }

            // Flipped after the branch, so the branch above reads the state from before the tap.
            authorizeChecked = !authorizeChecked;
        }
    }

    /**
     * Reports whether every voice and image attachment has finished its upload attempt; an empty
     * set counts as finished.
     */
    private boolean checkAttachmentsUploaded() {
        ArrayList<Attachment> tempList = new ArrayList<>();
        if (voiceAttachments.size() != 0) {
            tempList.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            tempList.addAll(imageAttachments);
        }
        Logger.logText("上传附件的信息：" + tempList.toString());
        boolean allUpdateFinished = true;

        // One unfinished item is enough to return false; finished items count as done whether or
        // not their upload succeeded.
        for (int i = 0; i < tempList.size(); i++) {
            if (!tempList.get(i).getUpdateFinish()) {
                allUpdateFinished = false;
            } else {
                if (tempList.get(i).getUpdateFinish() && tempList.get(i).getUpdateSuccess() == false) {
                }
            }
        }
        return allUpdateFinished;
    }

    /**
     * Frees the recorder without producing an attachment; the amplitude counters are reset first
     * so the next recording starts a fresh silence check.
     */
    private void releaseRecorder() {
        amplitudeSampleCount = 0;
        amplitudeSum = 0;
        if (recorder != null) {
            // The error listener is detached before stop so an error raised while stopping cannot
            // call stopVoiceRecording from inside this cleanup.
            recorder.setOnErrorListener(null);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded;
                // the exception is swallowed here and the finally block still releases and nulls
                // the recorder.
                recorder.stop();
            } catch (Exception ex) {
            } finally {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            }
        }
    }

    /**
     * Refused while recording. The progress dialog stays up until a referral callback finishes the
     * activity or its failure branch dismisses it.
     */
    private void submitReferral() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }

        DialogUtils.showMessageProgressDialog(ReservationConsultationActivity.this, StringUtils.getStringResource(R.string.on_create_trans_list));

        // Type 3 marks a consultation that already carries its own patient and org data, so it is
        // sent as it is; any other type is built from hospital and patient data.
        if (consultation.getCONSULTATION_TYPE() == 3) {
            startReferral();
        } else {
            createReferralConsultation();
        }
    }

    /**
     * Shared by the header back icon and the hardware back key, so recording blocks leaving by
     * either route.
     */
    private void handleBack() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
        } else {
            confirmQuit();
        }
    }

    /**
     * Creates the IM group for this consultation and lets its callbacks continue the send path.
     */
    private void createConsultationGroup() {
        DialogUtils.showCancelableProgressDialog((BaseActivity) context, StringUtils.getStringResource(R.string.create_meeting_room_1_3), true);
        // The HashSet drops duplicate user ids before the group is created.
        HashSet<String> memberSet = new HashSet<>(memberUserIds);
        // Title is the patient's name followed by a resource suffix, with every space removed.
        String title = (patient.getPatientName() + StringUtils.getStringResource(R.string.people_consultation)).replace(" ", "");
        // The group id is "$consultation$" followed by the static consultationId, so creating the
        // group twice for the same id reaches the error branch below.
        TencentImManager.createGroupWithListener("$consultation$" + consultationId, title, memberSet, new TencentImManager.GroupCreateCallBack() {
            @Override
            public void onSuccess2(String successMessage) {
                // The success callback only logs; nothing here moves on to uploading or updating
                // the consultation.
                Logger.logText(successMessage);
            }

            @Override
            public void onError2(int errCode, String errMessage) {

                // The progress dialog is dismissed on every error, before the code is checked.
                DialogUtils.dismissProgressDialog();

                // 10021 / 10025: the group already exists, continue with the existing session
                if (errCode == 10021 || errCode == 10025) {
                    // The existing-group case continues only when sessionId is already set;
                    // otherwise the flow ends here with no message.
                    if (!StringUtils.isEmpty(sessionId)) {
                        allAttachments.addAll(voiceAttachments);
                        allAttachments.addAll(imageAttachments);
                        if (allAttachments.size() > 0) {
                            uploadAttachments(allAttachments, sessionId);
                        } else {
                            updateConsultation(sessionId);
                        }
                    }
                } else {
                    // Any other error code stops the send and asks the user to restart and try
                    // again.
                    Logger.logText("createConsultationGroup ---- " + errMessage + errCode);
                    ToastUtils.showShortToast("创建会诊群组失败，请重启App再次创建");
                }
            }
        });
    }

    /**
     * Checks run in a fixed order, each showing its own toast: time and place when required, at
     * least one member or a center selection, finished attachment uploads, no active recording.
     * Only then is one of the send branches chosen.
     */
    private void validateAndSubmit() {
        // An empty purpose is replaced by the general-consultation resource text so the
        // consultation always has one.
        purpose = purposeEdit.getText().toString();
        if (StringUtils.isEmpty(purpose)) {
            purpose = StringUtils.getStringResource(R.string.general_consultation);
        }
        String checkTime = appointmentTimeText.getText().toString();
        String checkLoc = locationText.getText().toString();

        // The pickers' placeholder labels count as "nothing chosen"; any other label text is taken
        // as the value.
        String time = checkTime.equals("选择会诊时间") ? "" : checkTime;
        String loc = checkLoc.equals("选择会诊地点") ? "" : checkLoc;

        // With entrance "3", a screen showing a real time but the placeholder place is rejected,
        // just like one missing both.
        if (appointmentRequired() && (time.equals("") || loc.equals(""))) {
            ToastUtils.showShortToast("请选择会诊时间和地点");
        } else {
            // A center selection may pass with no individual members, because updateConsultation
            // then sends an empty member list.
            if ((memberUserIds != null && memberUserIds.size() > 0) || centerSelect) {
                boolean allAttachmentsUpdated = checkAttachmentsUploaded();

                if (!allAttachmentsUpdated) {
                    ToastUtils.showShortToast("请等待附件上传完成");
                } else {
                    if (recording) {
                        ToastUtils.showShortToast("请先完成录音");
                    } else {

                        // Ignoring the controller and the default branch both create the IM group
                        // first; only the pre-control branch skips it.
                        if (ignoreController) {

                            createConsultationGroup();

                        } else if (preControl) {

                            // Pre-control sends without a group: attachments are uploaded with the
                            // current sessionId, or, when there are none, updateConsultation runs
                            // with an empty session id.
                            allAttachments.addAll(voiceAttachments);
                            allAttachments.addAll(imageAttachments);
                            if (allAttachments.size() > 0) {
                                uploadAttachments(allAttachments, sessionId);
                            } else {
                                updateConsultation("");
                            }
                        } else {

                            createConsultationGroup();
                        }


                    }
                }
            } else {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_select_consultation_doctor));
            }
        }
    }


    /**
     * Makes two passes. While authorizeToken is a sentinel and the type is not 3, it only starts a
     * token fetch whose callback calls back with the field sessionId. On the next pass it copies
     * the form into consultation and sends it to the server.
     */
    private void updateConsultation(String sessionId) {
        // Without a record token yet, fetch one first; the token callback calls back here
        if (consultation.getCONSULTATION_TYPE() != 3 && ("MARK".equals(authorizeToken) || "MARkED".equals(authorizeToken) || "GET_ORG_TOKEN_FAIL".equals(authorizeToken))) {
            // "MARkED" tells fetchAuthorizeToken's callback to call this method again after
            // storing a 32-character token.
            authorizeToken = "MARkED";
            authorizeBean = new AuthorizeBean(true);
            // The token is requested with the full-access section string.
            String authorizeString = AuthorizeRecordActivity.buildAuthorizeString(authorizeBean);
            fetchAuthorizeToken(authorizeString);
        } else {
            // The voice and image lists are appended to allAttachments again on this pass, after
            // any earlier appends.
            DialogUtils.showCancelableProgressDialog((BaseActivity) context, StringUtils.getStringResource(R.string.create_meeting_room_3_3), true);
            allAttachments.addAll(voiceAttachments);
            allAttachments.addAll(imageAttachments);
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            // Only fields marked with @Expose are written into the member JSON.
            String membersInfo = gson.toJson(members);
            // With a center selection the member list is cleared and the member JSON emptied, so
            // the member count below becomes "1".
            if (centerSelect) {
                if (members != null) {
                    members.clear();
                }
                membersInfo = "";
            }
            // The JSON returned here is not stored.
            BeanJsonParser.attachmentsToJsonSimple(allAttachments);

            purpose = purposeEdit.getText().toString();
            if (StringUtils.isEmpty(purpose)) {
                purpose = StringUtils.getStringResource(R.string.general_consultation);
            }

            // Same title rule as the IM group: patient name plus suffix with spaces removed.
            String title = (patient.getPatientName() + StringUtils.getStringResource(R.string.people_consultation)).replace(" ", "");
            consultation.setMembers(members);
            consultation.setConsultationType(consultationType);
            consultation.setApplyTime(applyTime);
            consultation.setPurpose(purpose);
            // Computed from the static control flags and entrance; see getConsultationState for
            // the table.
            consultation.setState(getConsultationState());
            consultation.setIgnoreController(ignoreController);
            consultation.setConsultationId(consultationId);
            consultation.setTitle(title);
            consultation.setConsultationType(consultationType);
            consultation.setPurpose(purpose);
            consultation.setMemberInfo(membersInfo);
            // The applicant counts as a member: two chosen members give "3".
            consultation.setMemberCount("" + (members.size() + 1));
            consultation.setSessionId(sessionId);
            consultation.setDiagnosis(diagnosis);
            // At this point the token is a real token or an empty string, since sentinels are
            // handled in the first branch.
            consultation.setToken(authorizeToken);
            consultation.setConsultationCenterBelongs(centerBelongs);

            String checkTime = appointmentTimeText.getText().toString();
            String checkLoc = locationText.getText().toString();

            String time = checkTime.equals("选择会诊时间") ? "" : checkTime;
            String loc = checkLoc.equals("选择会诊地点") ? "" : checkLoc;

            // The time and place rule from validateAndSubmit is checked again here because this
            // method is also reached from token and dialog callbacks.
            if (appointmentRequired() && (time.equals("") || loc.equals(""))) {
                ToastUtils.showShortToast("请选择会诊时间和地点");
                return;
            }

            consultation.setAppointmentTime(time);
            consultation.setLocation(loc);
            consultation.setConsultationEntrance(consultationEntrance);

            // On success the consultation is reloaded and routed by loadConsultation; on failure
            // showTokenFail sets the failure sentinel, so its OK button fetches a new token before
            // sending again.
            ConsultationApi.getInstance().modifyConsultation(consultation, new ConsultationApi.ResultCallback() {
                @Override
                public void onSuccess() {
                    Logger.logText("修改会诊成功！");
                    loadConsultation(consultationId);

                    // For type 3 the patient's record state is also set to "2"; the result is only
                    // logged and does not block the next screen.
                    if (consultation.getCONSULTATION_TYPE() == 3) {
                        MedicalRecordApi.getInstance().updateMedicalState(consultation.getPatientSno(), "2", new ResultCallback() {
                            @Override
                            public void onResult(Object obj) {
                                Logger.logText("修改病历状态成功！");
                            }

                            @Override
                            public void onResult(String errorMsg) {
                                Logger.logText(errorMsg);
                            }
                        });
                    }

                }

                @Override
                public void onFailure() {
                    Logger.logText("修改会诊失败！");
                    String message = StringUtils.getStringResource(R.string.consultation_info_upload_fail);
                    showTokenFail(message);
                }
            });
        }
    }

    /**
     * State code sent with the consultation. Ignoring the controller gives "50"; otherwise
     * pre-control gives "10", after-control alone gives "", and neither gives "50". Entrance "3"
     * overrides any of these with "25".
     */
    private String getConsultationState() {
        String state = "50";
        if (!ignoreController) {
            // The empty string for after-control-only is used as it is, not replaced by a default.
            String controlState = preControl ? "10" : "";
            if (afterControl || preControl) {
                state = controlState;
            }
        }

        // equals is called on consultationEntrance, so it must not be null; readIntentExtras and
        // restoreState both default it to "".
        if (consultationEntrance.equals("3")) {
            state = "25";
        }
        return state;
    }

    /**
     * Fresh-launch setup: the static control flags are cleared first, because they would otherwise
     * keep values from an earlier instance in the same process.
     */
    private void readIntentExtras() {
        ignoreController = false;
        preControl = false;
        afterControl = false;
        centerSelect = false;
        consultationEntrance = "";
        final Intent intent = getIntent();
        // Extras are read as Serializable beans; a missing extra leaves the field null.
        hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        patient = (PatientBean) intent.getSerializableExtra("patient");
        consultation = (Consultation) intent.getSerializableExtra("consultation");
        leagueMember = (LeagueMemberBean) intent.getSerializableExtra("leagueMemberBean");
        consultationId = intent.getStringExtra("consultationId");

        // The consultation extra is required, since its patient-number type is read before any
        // null check; type "10" forces consultation type 3, which switches initViews and sending
        // onto the consultation's own fields.
        if ("10".equals(consultation.getPatientSnoType())) {
            consultation.setCONSULTATION_TYPE(3);
        } else if (hospital == null) {
            return;
        } else if (patient == null) {
            return;
        } else if (consultation == null) {
            return;
        }
        if (StringUtils.isEmpty(consultationId)) {
        }
    }

    /**
     * Runs after restoreState and initViews when the activity is recreated, pushing the restored
     * fields back into the freshly built views.
     */
    private void rebuildPage() {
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
        // setMembers also shows the member list and hides the choice row, but only when the
        // restored list is non-empty.
        if (tempMembers != null) {
            Logger.logText("onSaveInstanceState----->载入会诊成员信息");
            setMembers(tempMembers);
        }
        if (voiceAttachments != null) {
            Logger.logText("onSaveInstanceState----->载入语音信息");
            // The voice adapter also handles item clicks on the list, so the click listener is set
            // to the same object.
            voiceAdapter = new VoiceAdapter(voiceAttachments);
            voiceList.setAdapter(voiceAdapter);
            voiceList.setOnItemClickListener(voiceAdapter);
            adjustListHeight(voiceList);
            voiceAdapter.notifyDataSetChanged();
        }
        if (imageAttachments != null) {
            Logger.logText("onSaveInstanceState----->载入图片附件信息");
            imageGrid = findViewById(R.id.gv_record_image);
            // The grid height is set from the item count before the adapter is attached, because
            // the grid does not size itself to its content.
            LayoutUtils.setGridViewHeight(imageGrid, imageAttachments.size());
            // The delete callback resizes the grid and refreshes it, the same as the adapter
            // created in initViews.
            imageAdapter = new AttachmentAdapter(this, imageAttachments, R.layout.item_authorize_record_add_photo, () -> {
                LayoutUtils.setGridViewHeight(imageGrid, imageAttachments.size());
                imageAdapter.notifyDataSetChanged();
            });
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setOnItemClickListener(this);
        }
        if (!StringUtils.isEmpty(purpose)) {
            Logger.logText("onSaveInstanceState----->载入会诊目的信息");
            // Reopening the purpose editor also focuses it and toggles the soft keyboard.
            showPurposeInput();

        }
        if (!StringUtils.isEmpty(diagnosis)) {
            Logger.logText("onSaveInstanceState----->载入初步诊断的信息");
            diagnosisItem.setContext(diagnosis);
        }
    }

    /**
     * Needs consultation, and for types other than 3 also patient and hospital, to be set already;
     * onCreate guarantees the order by reading extras or saved state first.
     */
    private void initViews() {

        // The header fields used below (title bar, back icon, right text, patient labels) are set
        // up by the base class here.
        initHeadViews();
        titleBarView = findViewById(R.id.include_base_head_reservation);
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(rightText, getString(R.string.trans_consultation1));
        emrSummaryView.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(emrTitleText, getString(R.string.initiated_consultation));
        // Type 3 takes the patient's name and age from the consultation and shows an empty bed
        // number; other types use the patient bean.
        if (consultation.getCONSULTATION_TYPE() == 3) {
            UiHelper.setTextViewText(patientNameText, consultation.getPatientName());
            UiHelper.setPatientBedText(patientBedIdText, "");
            UiHelper.setTextViewText(patientAgeText, consultation.getPatientAge());
        } else {
            UiHelper.setTextViewText(patientNameText, patient.getPatientName());
            String bedNo = patient.getBedNo();
            UiHelper.setPatientBedText(patientBedIdText, bedNo);
            UiHelper.setTextViewText(patientAgeText, patient.getAge());
        }
        emrSummaryView.setVisibility(View.VISIBLE);

        backIcon.setOnClickListener(clickListener);
        rightText.setOnClickListener(clickListener);
        View basePrent = findViewById(R.id.rl_root_view);

        hospitalText = findViewById(R.id.tv_consulation_hospital);
        applyTimeText = findViewById(R.id.tv_consulation_apply_time);
        addVoiceLayout = findViewById(R.id.ll_add_voice);
        voiceList = findViewById(R.id.lv_voice);
        voiceList.setOnItemLongClickListener(this);

        addVoiceButtonLayout = findViewById(R.id.ll_add_voice_bt);
        volumeStopView = findViewById(R.id.iv_volume_stop);
        recordingPanel = findViewById(R.id.rl_top_record);
        volumeLeftIcon = findViewById(R.id.iv_volume_left);
        recordChronometer = findViewById(R.id.cmt_time);
        volumeRightIcon = findViewById(R.id.iv_volume_right);
        volumeCloseView = findViewById(R.id.iv_volume_close);
        LinearLayout topApplyLayout = findViewById(R.id.ll_top_apply);
        appointmentLabel = findViewById(R.id.tv_appointment_text);
        nowLabel = findViewById(R.id.tv_now_text);
        appointmentIcon = findViewById(R.id.iv_consulation_type_appointment);
        appointmentTimeView = findViewById(R.id.tv_consulation_appointment_time);
        nowIcon = findViewById(R.id.iv_consulation_type_now);
        addVoiceLayout.setOnClickListener(clickListener);
        volumeStopView.setOnClickListener(clickListener);
        volumeCloseView.setOnClickListener(clickListener);

        authorizeCheckRow = findViewById(R.id.ll_authorize_consultation_check);
        authorizeCheckRow.setOnClickListener(clickListener);
        nowRow = findViewById(R.id.ll_now);
        payRow = findViewById(R.id.ll_pay_button);
        choiceDoctorRow = findViewById(R.id.ll_choice_doctor);
        doctorItem = findViewById(R.id.view_choice_doctor_finish);
        purposeRow = findViewById(R.id.ll_fill_consultation_purposes);
        purposeItem = findViewById(R.id.view_consultation_purposes_finish);
        purposeItem.setModle(0);
        purposeEdit = purposeItem.findViewById(R.id.et_view_base_text);
        purposeEdit.addTextChangedListener(this);
        choiceDoctorLine = findViewById(R.id.view_line_choice_doctor);
        appointmentRow = findViewById(R.id.ll_appointment);

        purposeTitle = purposeItem.findViewById(R.id.tv_view_base_title);
        authorizeRow = findViewById(R.id.ll_authorize_consultation);
        authorizeRow.setOnClickListener(clickListener);
        nowRow.setOnClickListener(clickListener);
        appointmentRow.setOnClickListener(clickListener);
        payRow.setOnClickListener(clickListener);
        choiceDoctorRow.setOnClickListener(clickListener);
        doctorItem.setOnClickListener(clickListener);
        purposeRow.setOnClickListener(clickListener);
        purposeItem.setOnClickListener(clickListener);
        String orgName;
        String deptName;
        // Type 3 also hides the authorization rows, which keeps the toggle out of reach for
        // consultations whose token step updateConsultation skips.
        if (consultation.getCONSULTATION_TYPE() == 3) {
            orgName = consultation.getOrgName();
            deptName = consultation.getDepartmentName();
            this.findViewById(R.id.ll_authorize_text).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.ll_authorize).setVisibility(View.INVISIBLE);
        } else {
            orgName = hospital.getOrgName();
            deptName = hospital.getUserDataAccount().getDeptName();
        }
        // Shows the applying org and department through the request_dept format string.
        hospitalText.setText(String.format(StringUtils.getStringResource(R.string.request_dept), orgName, deptName));
        // The apply time is fixed when the views are built, not when the request is sent.
        applyTime = DateUtils.formatDateSecond(System.currentTimeMillis());
        applyTimeText.setText(String.format(StringUtils.getStringResource(R.string.request_time), applyTime));
        // The diagnosis comes from the incoming consultation and is only displayed; the diagnosis
        // item is in read-only mode with its icon hidden.
        diagnosis = consultation.getDiagnosis();
        // For type 3 a new PatientBean built from the consultation replaces any patient extra, so
        // the later patient lookups in this class read these values.
        if (consultation.getCONSULTATION_TYPE() == 3) {
            patient = new PatientBean();
            patientInfoView = findViewById(R.id.view_patient_info);
            patient.setPatientName(consultation.getPatientName());
            patient.setAge(consultation.getPatientAge());
            patient.setGender(consultation.getPatientGender());
            patient.setDeptName(consultation.getPatientDepartment());
            patient.setPatientSno(consultation.getPatientSno());
            patient.setHospital(consultation.getPatientHospital());
            patientInfoView.setPatientInfo(patient);
        } else {
            // For other types the patient's hospital is taken from the hospital bean's focused
            // patient.
            patient.setHospital(hospital.getFocusPatient().getHospital());
            patientInfoView = findViewById(R.id.view_patient_info);
            patientInfoView.setPatientInfo(patient);
        }


        addImageRow = findViewById(R.id.ll_add_record_image);
        addImageRow.setOnClickListener(clickListener);
        recordTimeText = findViewById(R.id.tv_record_time);
        recordTimeText.setOnClickListener(clickListener);
        diagnosisItem = findViewById(R.id.view_initial_diagnosis);
        diagnosisItem.setContext(diagnosis);
        diagnosisItem.setModle(1);

        final TextView contentText = diagnosisItem.findViewById(R.id.tv_view_base_text);
        final TextView titleView = diagnosisItem.findViewById(R.id.tv_view_base_title);
        View icon = diagnosisItem.findViewById(R.id.im_view_base_icon);
        icon.setVisibility(View.INVISIBLE);

        imageGrid = findViewById(R.id.gv_record_image);
        View timeAndMapLayout = findViewById(R.id.ll_time_map);
        appointmentTimeText = findViewById(R.id.tv_con_time);
        appointmentTimeText.setOnClickListener(clickListener);
        locationText = findViewById(R.id.tv_con_map);
        locationText.setOnClickListener(clickListener);
        String channelName = CCPApplication.getAppName();
        // For one specific app name the record-time row is hidden; onActivityResult hides it again
        // after the record-time screen returns.
        if (channelName.equals("妇幼远程通")) {
            recordTimeText.setVisibility(View.INVISIBLE);
        }

        // Deleting an image resizes the grid for the new count and refreshes the adapter.
        imageAdapter = new AttachmentAdapter(this, imageAttachments, R.layout.item_authorize_record_add_photo, new AttachmentAdapter.OnDeleteListener() {
            @Override
            public void onDeleted() {
                LayoutUtils.setGridViewHeight(imageGrid, imageAttachments.size());
                imageAdapter.notifyDataSetChanged();
            }
        });
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);

        // Runs last because it needs doctorItem and the member views found above.
        addLeagueMember();
    }

    /**
     * Refused while recording; otherwise clears the appointment text, restores the instant-type
     * styling and sets type "1".
     */
    private void selectNowConsultation() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
        } else {
            // Only the popup's string is cleared; a time already chosen in showDateTimePicker
            // stays in its own label.
            appointmentTimeStr = "";
            appointmentTimeView.setVisibility(View.GONE);
            appointmentIcon.setVisibility(View.GONE);
            nowIcon.setVisibility(View.VISIBLE);
            nowRow.setBackgroundResource(R.drawable.shape_base_rounded_rectangle);
            appointmentRow.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
            appointmentLabel.setTextColor(getResources().getColor(R.color.common_font_black));
            appointmentTimeView.setTextColor(getResources().getColor(R.color.common_font_black));
            nowLabel.setTextColor(getResources().getColor(R.color.common_font_blue));
            consultationType = "1";
        }

    }

    /**
     * Plain accessor for the flag set from the member screen's result.
     */
    private boolean appointmentRequired() {
        return appointmentRequired;
    }

    /**
     * Refused while recording. The current label, minus its "valid time" prefix, is passed so the
     * record-time screen can show the present choice; request 300 with result 400 is handled in
     * onActivityResult.
     */
    private void openRecordTime() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
        } else {
            Intent intent = new Intent(this, RecordConfirmActivity.class);
            intent.putExtra("selectPatient", patient);
            intent.putExtra("hospital", hospital);
            intent.putExtra("mMode", 100);
            final String content = recordTimeText.getText().toString();
            if (!StringUtils.isEmpty(content)) {
                // replace removes every occurrence of the prefix resource string, leaving only the
                // time part.
                String replace = content.replace(StringUtils.getStringResource(R.string.medical_power_time), "");
                intent.putExtra("selectedTime", replace);
            }

            startActivityForResult(intent, 300);
        }


    }

    /**
     * Builds a new referral Consultation from the logged-in user, the hospital bean and the
     * patient bean, then asks the referral service to create it.
     */
    private void createReferralConsultation() {
        final Consultation referral = new Consultation();

        // The returned diagnosis is not used; the diagnosis sent below comes from the incoming
        // consultation.
        EmrDataService.getInstance().getPreliminaryDiagnosis();

        String applicantId = UserSession.getUserId();

        String transName = StringUtils.getStringResource(R.string.consultation_title);
        String title = transName;

        // When the data manager is missing the method returns with the progress dialog from
        // submitReferral still showing.
        final DataManager dataManager = DataManager.getInstance();
        if (dataManager == null) {
            return;
        }
        // The current user's directory entry supplies the first choice for org and department
        // names.
        FriendsBaseInfoBean applyMemberInfo = dataManager.getExtraDao().getBaseInfoByOrgCodeAndUserId(UserSession.getOrgCode(), UserSession.getUserId());
        String applyOrgCode = hospital.getOrgCode();


        String applyOrgName = applyMemberInfo.getOrgName();
        // Org name fallback order: directory entry, then the hospital bean, then the session's
        // hospital name.
        if (StringUtils.isEmpty(applyOrgName)) {
            applyOrgName = hospital.getOrgName();
            if (StringUtils.isEmpty(applyOrgName)) {
                applyOrgName = UserSession.getHospitalName();
            }
            if (StringUtils.isEmpty(applyOrgName))
                applyOrgName = hospital.getOrgName();
        }

        // The department code always comes from the hospital's focus info, even when the name
        // comes from elsewhere.
        String applyDeptCode = hospital.getFocusInfo().getDepartmentCode();

        String applyDeptName = applyMemberInfo.getDepartmentName();
        // Department name fallback order: directory entry, session focus department, hospital
        // focus department, then the data account's department.
        if (StringUtils.isEmpty(applyDeptName)) {
            applyDeptName = UserSession.getFocusDepartmentName();
            if (StringUtils.isEmpty(applyDeptName)) {
                applyDeptName = hospital.getFocusInfo().getDepartmentName();
            }
            if (StringUtils.isEmpty(applyDeptName))
                applyDeptName = hospital.getUserDataAccount().getDeptName();
        }

        // The patient number comes from the hospital's focused patient, not from the patient bean.
        String patientSno = hospital.getFocusPatient().getPatientSno();
        String patientHospital = hospital.getOrgName();
        String patientDepartment = hospital.getFocusInfo().getDepartmentName();

        String patName = patient.getPatientName();
        String patSex = patient.getGender();
        String patAge = patient.getAge();
        String patBedNo = patient.getBedNo();
        String patNo = patient.getPatientNo();
        String diagnosis = consultation.getDiagnosis();
        String cdsAddress = hospital.getOrganizationConfig().getCdsAddress();
        // The CDS address must contain a colon: "host:8080" splits into "host" and "8080". Without
        // a colon indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        String cdsIp = cdsAddress.substring(0, cdsAddress.indexOf(':'));
        String cdsPort = cdsAddress.substring(cdsAddress.indexOf(':') + 1, cdsAddress.length());
        // VPN connection fields are copied onto the referral only when the org is configured for
        // VPN.
        if (hospital.getOrganizationConfig().getIsVpn()) {
            String vpnIp = hospital.getOrganizationConfig().getVpnIp();
            String vpnPort = hospital.getOrganizationConfig().getVpnPort();
            String vpnUrl = hospital.getOrganizationConfig().getVpnUsername();
            String vpnPassword = hospital.getOrganizationConfig().getVpnPassword();

            referral.setVpnIp(vpnIp);
            referral.setVpnPort(vpnPort);
            referral.setVpnUser(vpnUrl);
            referral.setVpnPassword(vpnPassword);
        }

        referral.setApplicant(applicantId);
        referral.setTitle(title);
        referral.setOrgCode(applyOrgCode);
        referral.setOrgName(applyOrgName);
        referral.setDepartmentNo(applyDeptCode);
        referral.setDepartmentName(applyDeptName);
        referral.setPatientHospital(patientHospital);
        referral.setPatientDepartment(patientDepartment);
        referral.setPatientName(patName);
        referral.setPatientGender(patSex);
        referral.setPatientAge(patAge);
        referral.setPatientBedNo(patBedNo);
        referral.setPatientSno(patientSno);
        // A fresh referral is created as instant type "1", state "0", with an empty time and
        // purpose.
        referral.setPatientSnoType("2");
        referral.setConsultationType("1");
        referral.setAppointmentTime("");
        referral.setPurpose("");
        referral.setState("0");
        // The sum is taken first, so the value is "2".
        referral.setMemberCount("" + (1 + 1));
        referral.setDiagnosis(diagnosis);
        referral.setPatientNo(patNo);

        // The success result is cast to String and used as the referral id.
        ReferralService.getInstance().createReferral(referral, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                String transId = (String) obj;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The created referral is re-marked as type 1 before being passed on with the
                // hospital and patient beans.
                referral.setCONSULTATION_TYPE(1);
                referral.setTransConsultationId(transId);
                bundle.putString("transConsultationId", transId);
                bundle.putSerializable("consultation", referral);
                bundle.putSerializable("hospital", hospital);
                bundle.putSerializable("patient", patient);
                intent.putExtras(bundle);
                intent.setClass(ReservationConsultationActivity.this, ApplyReferralActivity.class);
                startActivity(intent);
                // This screen closes once the referral screen is started, so going back does not
                // return to this form.
                finish();
            }

            @Override
            public void onResult(String errorMsg) {
                DialogUtils.dismissProgressDialog();

                Boolean flag = true;
                // The failure dialog offers a retry that repeats the same branch.
                showTransCreateFail();
            }
        });
    }

    /**
     * Sends the existing type-3 consultation as a referral, unchanged; on success only the
     * consultation itself goes to the referral screen, with no hospital or patient beans.
     */
    private void startReferral() {
        ReferralService.getInstance().createReferral(consultation, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                String transId = (String) obj;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                consultation.setTransConsultationId(transId);
                bundle.putString("transConsultationId", transId);
                bundle.putSerializable("consultation", consultation);
                intent.putExtras(bundle);
                intent.setClass(ReservationConsultationActivity.this, ApplyReferralActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResult(String errorMsg) {
                DialogUtils.dismissProgressDialog();

                Boolean flag = true;
                showTransCreateFail();
            }
        });
    }

    /**
     * Formats appointmentDate as "yyyy-MM-dd HH:mm" into the time label; validateAndSubmit and
     * updateConsultation later read the label back as the appointment time.
     */
    private void updateAppointmentTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatedTime = sdf.format(appointmentDate);


        UiHelper.setTextViewText(appointmentTimeText, formatedTime);
    }

    /**
     * Asks before leaving an unsent consultation; confirming deletes it on the server.
     */
    private void confirmQuit() {
        final CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Deletion runs asynchronously and the activity finishes without waiting for its
                // result.
                deleteConsultationAndExit(consultationId);
            }
        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils.getStringResource(R.string.consultation_not_create_confirm_quit));
        builder.create().show();
    }

    /**
     * Shown when entrance "3" was chosen: the request goes to the consultation center for review,
     * and OK closes this screen.
     */
    private void showSendSuccess() {
        final CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
            finish();
            dialog.dismiss();
        });
        builder.setTitle("发起成功");
        builder.setMessage("会诊申请已发送至会诊中心，请等待审核。");
        builder.create().show();
    }

    /**
     * Shown for pre-control without ignoring the controller, where the center reviews or assigns;
     * OK closes this screen.
     */
    private void showSendSuccessAssign() {
        final CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
            finish();
            dialog.dismiss();
        });
        builder.setTitle("发起成功");
        builder.setMessage("会诊申请已发送至会诊中心，请等待审核或分配。");
        builder.create().show();
    }

    /**
     * Retry dialog for referral creation; OK shows the progress dialog again and restarts the same
     * branch submitReferral would take.
     */
    private void showTransCreateFail() {

        final CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.showMessageProgressDialog(ReservationConsultationActivity.this, StringUtils.getStringResource(R.string.on_create_trans_list));
                // Retry repeats the same path as submitReferral.
                if (consultation.getCONSULTATION_TYPE() == 3) {
                    startReferral();
                } else {
                    createReferralConsultation();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils.getStringResource(R.string.trans_create_fail));
        builder.create().show();
    }

    /**
     * Prepares and starts a recorder writing into a new temp file; on any failure the recorder is
     * released and nulled, which startVoiceRecord checks for.
     */
    private void startRecording() {
        String time = new SimpleDateFormat("HHmmss").format(new Date());
        try {
            // The name combines the static consultationId with the current time to the second, so
            // two recordings started in the same second share a base name.
            recordFileName = consultationId + "_" + time;
            File file = new File(recordFileName + ".mp3");
            if (file.exists()) {
                file.delete();
            }
            // File.createTempFile inserts random characters between prefix and suffix, so the
            // local file name is not recordFileName + ".mp3", which the upload URL uses.
            recordFile = File.createTempFile(recordFileName, ".mp3", StoragePaths.getMedicalRecordUploadDir());
            // The recorder is built only when none exists; each stop or close releases and nulls
            // it, so a fresh one is created per recording.
            if (recorder == null) {
                recorder = new MediaRecorder();
                // The calls follow MediaRecorder's required order: source, then output format,
                // then output file and encoder, then prepare; out of order they throw
                // IllegalStateException.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setOutputFile(recordFile.getAbsolutePath());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setPreviewDisplay(null);
                recorder.prepare();
            }
            // Start time is taken just before start; finishRecording turns it into a duration.
            recordStartTime = System.currentTimeMillis();
            // The error listener runs stopVoiceRecording, whose finishRecording detaches this
            // listener again before stopping.
            recorder.setOnErrorListener((mr, what, extra) -> {
                stopVoiceRecording();
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.record_voice_error));
            });
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // releaseRecorder nulls the recorder, the signal startVoiceRecord uses to undo its
            // panel changes.
            releaseRecorder();
        }
    }

    /**
     * Stops and keeps the recording: finishRecording builds and uploads the voice attachment when
     * it is long enough, then the panel is reset.
     */
    private void stopVoiceRecording() {
        recordChronometer.stop();
        // Must run before recording is cleared, because it also releases the recorder that
        // updateAmplitude polls.
        finishRecording();
        addVoiceButtonLayout.setVisibility(View.VISIBLE);
        recordingPanel.setVisibility(View.GONE);
        addVoiceLayout.setClickable(true);
        recording = false;
    }

    /**
     * When a league member was passed in, that member is preset and the doctor item is disabled
     * with its select icon hidden, so the choice cannot be changed here.
     */
    private void addLeagueMember() {
        if (leagueMember == null)
            return;
        doctorItem.findViewById(R.id.iv_select_contrast).setVisibility(View.GONE);
        doctorItem.setEnabled(false);

        // The member is created with the static consultationId, and setMembers stamps the same id
        // again.
        ConsultationMember member = new ConsultationMember(leagueMember, consultationId);
        tempMembers.add(member);
        setMembers(tempMembers);
    }

    /**
     * Samples the recorder's peak level and maps it to a volume icon, stopping the recording when
     * the microphone gives only silence.
     */
    private void updateAmplitude() {
        if (null != recorder) {
            // getMaxAmplitude returns the peak since the previous call, so each sample covers
            // about one 100 ms poll; the first call after start returns 0.
            double recorderAmplitude = recorder.getMaxAmplitude();
            amplitudeSum += recorderAmplitude;
            amplitudeSampleCount++;
            // No sound picked up after more than 10 samples: the microphone is likely unavailable
            if (amplitudeSampleCount > 10) {
                // The check only fires after 11 samples, about 1.1 s, and only if every one of
                // them was exactly zero.
                if (amplitudeSum == 0) {
                    recordChronometer.stop();
                    releaseRecorder();
                    amplitudeSampleCount = 0;
                    amplitudeSum = 0;
                    recording = false;
                    addVoiceButtonLayout.setVisibility(View.VISIBLE);
                    recordingPanel.setVisibility(View.GONE);
                    addVoiceLayout.setClickable(true);

                    PermissionHelper.showPermissionTip(this, StringUtils.getStringResource(R.string.record_fail_tip));
                    return;
                }
            }

            // Converted to decibels and scaled down by ten: a peak of 1000 gives 60 dB, level 6.0,
            // the fourth icon pair; a peak of 32767 gives about 90.3, level 9. Peaks of 0 or 1
            // give level 0.
            double amplitude = recorderAmplitude > 1 ? 20 * Math.log10(recorderAmplitude) : 0;
            double v = amplitude / 10;
            setVolumeIcon(v);
            // Reposts itself only while a recorder exists, so releasing the recorder ends the
            // polling chain.
            handler4.postDelayed(amplitudeRunnable, 100);
        }
    }

    /**
     * Offers a fixed list of five place names; the chosen text goes into the location label, which
     * the send path reads back and compares with the placeholder.
     */
    public void showLocationPicker() {
        ArrayList list = new ArrayList();
        OptionsPickerView optionPicker = new OptionsPickerView<>(this);
        list.add("会议室");
        list.add("会诊中心2楼201");
        list.add("门诊会议室");
        list.add("超声2室");
        list.add("其他");
        optionPicker.setPicker(list);
        optionPicker.setCyclic(false);
        optionPicker.setTitle("请选择会诊地点");
        optionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index0, int index1, int index2) {

                // Only the first wheel's index is used, since the picker has a single list.
                String item = (String) list.get(index0);
                locationText.setText(item);
            }
        });
        optionPicker.show();
    }

    /**
     * Stops the recorder and decides whether to keep the take: a failed stop or a take under one
     * second is dropped; otherwise a voice attachment is built, added and uploaded at once.
     */
    protected boolean finishRecording() {
        amplitudeSampleCount = 0;
        amplitudeSum = 0;
        boolean isFileOk = true;
        if (recorder != null) {
            // Detached before stop so a stop error cannot re-enter stopVoiceRecording through the
            // error listener.
            recorder.setOnErrorListener(null);
            try {
                recorder.stop();
            } catch (Exception ex) {
                // A stop exception marks the file unusable; the recorder is still released in
                // finally.
                isFileOk = false;
            } finally {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            }
        }
        // recordStartTime now holds the duration in milliseconds, not a timestamp.
        recordStartTime = System.currentTimeMillis() - recordStartTime;
        // Under 1000 ms shows the "too short" toast and keeps no attachment; the temp file is left
        // as it is.
        if (recordStartTime < 1000) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.voice_time_too_short));
            isFileOk = false;
        } else if (isFileOk) {
            String timeLengthStr = String.valueOf(recordStartTime);
            // The long is turned into text and parsed back as an int before dividing by 1000; 4500
            // ms gives 4 seconds.
            recordSeconds = StringUtils.parseIntOrZero(timeLengthStr) / 1000;

            String ext = ".mp3";
            // Remote key is "consultationAttachment/", the day as yyyyMMdd, then recordFileName +
            // ".mp3".
            String recordAttachmentUrl = "consultationAttachment/"
                    + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                    + recordFileName + ext;
            Attachment voiceAttachment = new Attachment("",
                    consultationId,
                    "1",
                    recordAttachmentUrl,
                    recordFile.getAbsolutePath(),
                    recordSeconds + "",
                    "1");
            voiceAttachment.setAttachmentOwner(UserSession.getUserId());
            voiceAttachment.setAttachmentAttribute("1");
            // Added before the upload starts, so checkAttachmentsUploaded reports it as pending
            // until the upload finishes.
            voiceAttachments.add(voiceAttachment);
            // A failed upload removes this attachment from voiceAttachments again inside
            // uploadAttachment's callback.
            uploadAttachment(voiceAttachment);
            // A new adapter is created on each kept recording and the list is resized to show
            // every item.
            voiceAdapter = new VoiceAdapter(voiceAttachments);
            voiceList.setAdapter(voiceAdapter);
            voiceList.setOnItemClickListener(voiceAdapter);
            adjustListHeight(voiceList);
            voiceAdapter.notifyDataSetChanged();
        }
        return isFileOk;
    }

    /**
     * Turns the pay label green once any member list has been shown; nothing here turns it back.
     */
    public void updatePayButtonColor() {
        if (membersSelected) {

            TextView payText = findViewById(R.id.tv_pay_button);
            payText.setTextColor(getResources().getColor(R.color.common_font_green));

        }
    }

    /**
     * Base-class hook with a session id; it stores the id, then runs the same upload-or-update
     * step as the existing-group branch of createConsultationGroup.
     */
    @Override
    protected void onGroupLeft(String sessionId) {
        super.onGroupLeft(this.sessionId);

        // Stored in the field because later callbacks, such as the token fetch and the failure
        // dialog, pass this field to updateConsultation.
        this.sessionId = sessionId;

        DialogUtils.showCancelableProgressDialog((BaseActivity) context, StringUtils.getStringResource(R.string.create_meeting_room_2_3), true);
        allAttachments.addAll(voiceAttachments);
        allAttachments.addAll(imageAttachments);
        // With attachments, updateConsultation runs only after uploadAttachments succeeds; without
        // them it runs at once.
        if (allAttachments.size() > 0) {
            uploadAttachments(allAttachments, sessionId);
        } else {
            updateConsultation(sessionId);
        }
    }

    /**
     * Dispatches on request codes 100 (authorize screen), 101 with result 201 (member screen), 14
     * (image picker) and 300 with result 400 (record-time screen).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100 only data is checked, not the result code; any returned intent updates
        // the bean and starts a token request.
        if (requestCode == 100 && data != null) {
            String strSection = data.getStringExtra("strSection");

            // The authorize screen returns no data when it closes without a loaded selection;
            // the choice then stays as it was.
            authorizeBean = (AuthorizeBean) data.getSerializableExtra("authorizeBean");
            // An empty section string shows the unchecked style and clears authorizeChecked; any
            // other string shows the checked style.
            if ("".equals(strSection)) {
                authorizeChecked = false;
                ((ImageView) findViewById(R.id.iv_authorize_consultation_check)).setImageResource(R.drawable.annet_check_circle_grey);
                findViewById(R.id.ll_authorize).setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                findViewById(R.id.view_authorize_consultation_line).setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                findViewById(R.id.view_authorize_consultation_line).setBackgroundResource(R.color.common_button_line_gray);
                ((TextView) findViewById(R.id.tv_authorize_consultation)).setTextColor(getResources().getColor(R.color.common_font_gray));
            } else {
                authorizeChecked = true;
                ((ImageView) findViewById(R.id.iv_authorize_consultation_check)).setImageResource(R.drawable.annet_general_check_blue);
                findViewById(R.id.view_authorize_consultation_line).setBackgroundResource(R.drawable.shape_base_rounded_rectangle);
                ((TextView) findViewById(R.id.tv_authorize_consultation)).setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
            }
            // A token is requested even for an empty section string; unless the token is "MARkED"
            // the callback only stores the result.
            fetchAuthorizeToken(strSection);

            // Records returned by the authorize screen go straight into allAttachments, so they
            // are uploaded and sent with the voice and image attachments.
            List<Attachment> list = (List<Attachment>) data.getSerializableExtra("data");
            if (list != null && list.size() > 0) {
                allAttachments.addAll(list);
            } else {
                Logger.logText("null or empty attachment list");
            }
        } else if (requestCode == 101 && resultCode == 201) {
            // An empty or missing member list leaves the previous members and control flags
            // untouched.
            ArrayList<ConsultationMember> memberList = (ArrayList<ConsultationMember>) data.getSerializableExtra("consultationMembers");
            // When the result is ignored here, the control flags and appointment requirement also
            // keep their earlier values.
            if (memberList == null || memberList.size() < 1)
                return;

            afterControl = data.getBooleanExtra("isAfterControl", false);

            preControl = data.getBooleanExtra("isPreControl", false);

            // Unlike the other flags, this one defaults to true when the extra is absent.
            ignoreController = data.getBooleanExtra("IgnoreController", true);

            centerSelect = data.getBooleanExtra("isCenterSelect", false);

            // Entrance "3" makes time and place mandatory; any other value, including null, makes
            // them optional.
            consultationEntrance = data.getStringExtra("consultationEntrance");

            if ("3".equals(consultationEntrance)) {
                appointmentRequired = true;
            } else {
                appointmentRequired = false;
            }
            // Members are applied before center belongs are rebuilt; both read the same returned
            // list.
            setMembers(memberList);
            updateCenterBelongs(memberList);


        } else if (requestCode == 14 && data != null) {
            // The picked URIs are turned into image attachments and the grid is resized by
            // addImages.
            List<Uri> images = FilePicker.obtainResult(data);
            addImages(images);
        } else if (requestCode == 300 && resultCode == 400) {

            // data is used without a null check; this branch requires the record-time screen to
            // return an intent with result 400.
            final String selectTime = data.getStringExtra("selectTime");
            long time = StringUtils.getRangeMillis(selectTime);
            String shareRecordToken = data.getStringExtra("shareRecordToken");

            // The label and validity value change only when the screen confirmed the choice; the
            // validity is the millisecond range parsed from the chosen text.
            boolean confirm = data.getBooleanExtra("confirm", false);
            if (confirm) {
                recordTimeText.setText("病历有效时间：" + selectTime);
                validTimeMillis = time + "";
            }
            // Same app-name check as initViews, keeping the record-time row hidden for that app.
            String channelName = CCPApplication.getAppName();
            if (channelName.equals("妇幼远程通")) {
                recordTimeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * State must be loaded before initViews, which dereferences consultation, patient and
     * hospital; rebuildPage needs the views, so it runs after them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_consultation);

        // A saved bundle wins over the intent, so the static flags come from the bundle rather
        // than being reset.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);

        } else {
            readIntentExtras();
        }

        initViews();

        if (savedInstanceState != null) {

            rebuildPage();
        }

        // Registered after the views exist because onMessageEvent can call enterConsultation;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DialogUtils.dismissProgressDialog();
        // Removing the pending poll stops the volume chain before the recorder is released below.
        handler4.removeCallbacks(amplitudeRunnable);
        // A recording still in progress is discarded, as in closeVoicePanel.
        releaseRecorder();
        if (voiceAdapter != null) {
            // The voice playback player is released as well.
            MediaPlayer player = voiceAdapter.getMediaPlayer();
            if (player != null) player.release();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Recolours the pay label on every edit of the purpose text; the colour depends only on
     * whether members are selected.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Boolean payEnabled = purposeEdit.length() != 0;
        updatePayButtonColor();

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Clicks come from the image grid; the positions of imageAttachments match the grid, so the
     * viewer opens on the tapped image.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> urlList = new ArrayList<>();
        // Local file paths are passed, so the viewer shows the picked files, not uploaded copies.
        for (Attachment image : imageAttachments) {
            urlList.add(image.getAttachmentLocal());
        }
        openImageViewer(urlList, position);
    }

    /**
     * Long press on a voice row asks before deleting it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmDeleteVoice(position);
        // Returning true consumes the long press, so the voice adapter's click handler does not
        // also play the item.
        return true;
    }

    @Override
    public void onGlobalLayout() {

    }

    /**
     * Back goes through handleBack, which blocks leaving while recording and otherwise asks before
     * deleting the consultation.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        // true is returned for every key, so no key-up reaches the default handling.
        return true;
    }

    /**
     * Runs on the main thread for each NullHolder event, entering the consultation only when
     * needRefresh is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NullHolder holder) {
        if (needRefresh) {
            enterConsultation(consultation);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * restoreState runs here as well as in onCreate, so the fields are read from the bundle twice
     * after a recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Bundle newInstanceState = null;
        if (savedInstanceState != null) {
            newInstanceState = savedInstanceState;
            restoreState(newInstanceState);
        }
        // The same bundle, or null, is passed on so the framework restores its view state.
        super.onRestoreInstanceState(newInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindHandler(this);
    }

    /**
     * Writes every key restoreState reads, including the static flags, which must survive a
     * process restart the statics would not.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (patient != null) {
            outState.putSerializable("patient", patient);
        }
        if (hospital != null) {
            outState.putSerializable("hospital", hospital);
        }
        if (consultation != null) {
            outState.putSerializable("SaveConsultation", consultation);
        }
        if (tempMembers != null) {
            outState.putSerializable("tempConsultationMembers", tempMembers);
        }
        if (voiceAttachments != null) {
            outState.putSerializable("VoiceAttachments", voiceAttachments);
        }
        // The purpose is trimmed and kept in the field before saving, so a purpose of only spaces
        // is not saved.
        purpose = purposeEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(purpose)) {
            outState.putString("purpose", purpose);
        }
        if (!StringUtils.isEmpty(diagnosis)) {
            outState.putString("diagnosis", diagnosis);
        }
        if (imageAttachments != null) {
            outState.putSerializable("ImageAttachments", imageAttachments);

        }


        // Written unconditionally, unlike the optional beans above, so restoreState always gets a
        // value or null for each.
        outState.putString("consultationId", consultationId);
        outState.putBoolean("ignoreController", ignoreController);
        outState.putBoolean("preControl", preControl);
        outState.putBoolean("afterControl", afterControl);
        outState.putBoolean("centerSelect", centerSelect);
        outState.putString("consultationEntrance", consultationEntrance);
        super.onSaveInstanceState(outState);
    }


    /**
     * Shows the chosen members under the doctor item and sizes the list to its rows; the current
     * user is left out of the display but kept in tempMembers.
     */
    private void showMemberList(ArrayList<ConsultationMember> memberList) {
        membersList = doctorItem.findViewById(R.id.lv_members);

        // A shallow clone: the list is new but the member objects are shared with the list passed
        // in.
        tempMembers = (ArrayList<ConsultationMember>) memberList.clone();

        ArrayList<ConsultationMember> memInfoMembers = new ArrayList<>();
        // Comparing with equals on the session user id means a member with a null id is kept.
        for (ConsultationMember member : memberList) {
            if (UserSession.getUserId().equals(member.getUserId()))
                continue;
            memInfoMembers.add(member);
        }
        // The adapter gets the filtered list, so row positions do not match tempMembers.
        membersAdapter = new ContrastMemberAdapter(this, memInfoMembers, R.layout.view_members_list);
        membersList.setAdapter(membersAdapter);

        // Each row is measured with unspecified size specs and the heights summed, so the list is
        // tall enough to show every row without scrolling itself.
        int totalHeight = 0;
        for (int i = 0; i < membersAdapter.getCount(); i++) {
            View listItem = membersAdapter.getView(i, null, membersList);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = membersList.getLayoutParams();
        // Height adds one divider between each pair of rows: three rows of 100 px with a 2 px
        // divider give 304 px.
        params.height = totalHeight + (membersList.getDividerHeight() * (membersAdapter.getCount() - 1));
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        // Assumes the list's layout params are margin params; the cast throws otherwise.
        mlp.setMargins(10, 10, 10, 10);
        membersList.setLayoutParams(params);

        membersList.deferNotifyDataSetChanged();
        View viewLine = findViewById(R.id.view_line_in_choice_doctor_top);
        viewLine.setVisibility(View.VISIBLE);
        doctorItem.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_choice_doctor_tittle).setVisibility(View.GONE);
        // Set on the static flag, so later instances in the same process also start with a green
        // pay label.
        membersSelected = true;
        updatePayButtonColor();
    }

    /**
     * Refused while recording; type 0 opens the consultation member screen with the consultation,
     * type 1 the org-friend screen, and both reply to request 101.
     */
    private void selectDoctor(int type) {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
        } else {
            // Any type other than 0 or 1 does nothing.
            if (type == 0) {
                Intent intent = new Intent(this, SelectConsultationMemberActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("isConsultation", true);
                intent.putExtra("consultation", consultation);
                // Only a result code of 201 from this screen is applied in onActivityResult.
                startActivityForResult(intent, 101);
            } else if (1 == type) {
                Intent intent = new Intent(this, OrgFriendActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("isConsultation", true);
                startActivityForResult(intent, 101);
            }
        }
    }

    /**
     * Asks before removing a voice note; the position is captured when the dialog opens and used
     * when OK is tapped.
     */
    private void confirmDeleteVoice(final int position) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(ReservationConsultationActivity.this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
            // The item is removed from voiceAttachments, the list behind the current voice
            // adapter, then the list is refreshed and resized.
            voiceAttachments.remove(voiceAttachments.get(position));
            BaseAdapter adapter2voice = (BaseAdapter) voiceList.getAdapter();
            adapter2voice.notifyDataSetChanged();
            adjustListHeight(voiceList);
            dialog.dismiss();
        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils.getStringResource(R.string.delete_this_voice));
        builder.create().show();
    }

    private TextView timePickerTimeText;
    private TextView recordTimeText;

    /**
     * Refused while recording. Builds a bottom popup with a date and a time picker, both starting
     * at the current moment; confirming a future time switches the form to appointment type "2".
     */
    private void showAppointmentPicker(View anchorView) {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
        } else {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_time_picker, null);

            timePickerTimeText = contentView.findViewById(R.id.tv_appointment_time);
            datePickerDateText = contentView.findViewById(R.id.tv_appointment_date);
            appointmentConfirmText = contentView.findViewById(R.id.tv_appointment_define);
            appointmentCloseIcon = contentView.findViewById(R.id.iv_appointment_close_black);
            datePicker = contentView.findViewById(R.id.date_picker);
            timePicker = contentView.findViewById(R.id.time_picker);

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Month from Calendar is zero-based, so one is added for display.
            datePickerDateText.setText(String.format(StringUtils.getStringResource(R.string.date_y_m_d), year, (month + 1), day));

            Context context = timePicker.getContext();
            // Hour and minute are joined with ":" without zero padding, so 9:05 shows as "9:5".
            timePickerTimeText.setText(hour + ":" + minute);
            // Each picker change rewrites its label, and confirming reads the labels, not the
            // pickers.
            datePicker.init(year, month, day, (view, year1, monthOfYear, dayOfMonth) -> {

                datePickerDateText.setText(String.format(StringUtils.getStringResource(R.string.date_y_m_d), year1, (monthOfYear + 1), dayOfMonth));

            });

            timePicker.setOnTimeChangedListener((view, hourOfDay, minute1) -> {
                timePickerTimeText.setText(hourOfDay + ":" + minute1);
            });

            appointmentConfirmText.setOnClickListener(v -> {
                StringBuilder stringBuilder = new StringBuilder();

                // Date label and time label are concatenated with nothing between them; the
                // day-marker replacement supplies the space.
                appointmentTimeStr = stringBuilder.append(datePickerDateText.getText()).append(timePickerTimeText.getText()).toString();
                // The year and month markers become "-" and the day marker a space, so the text
                // can be parsed with "yyyy-MM-dd HH:mm".
                appointmentTimeStr = appointmentTimeStr
                        .replace(StringUtils.getStringResource(R.string.date_year), "-")
                        .replace(StringUtils.getStringResource(R.string.date_month), "-")
                        .replace(StringUtils.getStringResource(R.string.date_day), " ");
                // SimpleDateFormat is lenient by default, so single-digit hours and minutes still
                // parse.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date apptime = sdf.parse(appointmentTimeStr);
                    // Now is formatted and parsed back, which truncates it to the minute, so a
                    // time in the current minute is rejected.
                    Date timeNow = sdf.parse(sdf.format(new Date()));
                    // The appointment must be strictly after the truncated current time.
                    boolean after = apptime.after(timeNow);
                    if (!after) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.appointment_time_tip));
                        return;
                    }

                } catch (ParseException e) {
                    // If parsing fails, the exception is printed and the selection is accepted
                    // without the time check.
                    System.out.println(e.getMessage());
                }

                appointmentRow.setSelected(true);
                appointmentTimeView.setText(appointmentTimeStr);
                appointmentTimeView.setVisibility(View.VISIBLE);
                appointmentIcon.setVisibility(View.VISIBLE);
                nowIcon.setVisibility(View.GONE);
                nowRow.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                appointmentRow.setBackgroundResource(R.drawable.shape_base_rounded_rectangle);
                appointmentLabel.setTextColor(getResources().getColor(R.color.common_font_blue));
                appointmentTimeView.setTextColor(getResources().getColor(R.color.common_font_blue));
                nowLabel.setTextColor(getResources().getColor(R.color.common_font_black));
                // The string shown in the appointment row is not what the send path uses as the
                // appointment time; that comes from the time label set through showDateTimePicker.
                consultationType = "2";
                appointmentPopup.dismiss();
            });

            appointmentCloseIcon.setOnClickListener(v -> {
                appointmentPopup.dismiss();
            });

            // The last argument makes the popup focusable, so it takes key and touch input while
            // open.
            appointmentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Dismissing the popup by any route restores full window opacity.
            appointmentPopup.setOnDismissListener(() -> {
                WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                lp1.alpha = 1.0f;
                getWindow().setAttributes(lp1);
            });
            appointmentPopup.setTouchable(true);
            appointmentPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            Drawable drawable = getResources().getDrawable(R.drawable.sharp_guide_normal_indicator);
            // A background drawable is needed while the popup is shown; it is replaced right after
            // with a transparent one.
            appointmentPopup.setBackgroundDrawable(drawable);
            appointmentPopup.showAtLocation((View) findViewById(R.id.ll_appointment), Gravity.BOTTOM, 0, 0);
            ColorDrawable dw = new ColorDrawable(0);
            appointmentPopup.setBackgroundDrawable(dw);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The window behind the popup is dimmed to 40% opacity until the dismiss listener
            // resets it.
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * Fetches the saved consultation after a successful modify and routes it through
     * enterConsultation.
     */
    private void loadConsultation(final String consultationID) {
        ConsultationApi.getInstance().getConsultationInfo(consultationID, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Only a Consultation result replaces the field; any other object leaves the
                // previous field in place.
                if (obj instanceof Consultation) {
                    Consultation consultation = (Consultation) obj;
                    ReservationConsultationActivity.this.consultation = (consultation);
                }
                // Inside this callback the name refers to the activity's field, so
                // enterConsultation gets the fetched consultation when one arrived.
                enterConsultation(consultation);

            }

            @Override
            public void onResult(String errorMsg) {
                ToastUtils.showShortToast(errorMsg);
                DialogUtils.dismissProgressDialog();
            }
        });
    }


    /**
     * Builds one center-belong record per chosen member, pairing the applying org with the
     * member's org; two members from the same org give two identical records.
     */
    private void updateCenterBelongs(ArrayList<ConsultationMember> mb) {
        if (centerBelongs == null) {
            Logger.logText("belongs == null");
            return;
        }
        // Cleared before the input checks, so an empty member list or a null consultation leaves
        // the list empty rather than stale.
        centerBelongs.clear();
        if (mb == null || mb.size() < 1) {
            Logger.logText("members == null || members.size() < 1");
            return;
        }

        if (consultation == null) {
            Logger.logText("consultation == null");
            return;
        }

        // Apply org and consultation id come from the current consultation; only the send org
        // changes per member.
        for (ConsultationMember member :
                mb) {
            ConsultationCenterBelong belong = new ConsultationCenterBelong();
            belong.setApplyOrgCode(consultation.getOrgCode());
            belong.setConsultationId(consultation.getConsultationId());
            belong.setSendOrgCode(member.getOrgCode());
            centerBelongs.add(belong);
        }
        // Also stored on the consultation now, and again in updateConsultation.
        consultation.setConsultationCenterBelongs(centerBelongs);
    }

    /**
     * Makes the passed list the member list, stamps the current consultation id onto every member
     * and collects their user ids.
     */
    private void setMembers(ArrayList<ConsultationMember> memberList) {

        // The list is stored by reference, so later changes to members, such as the clear in
        // updateConsultation, also change the caller's list.
        members = memberList;
        memberUserIds = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            ConsultationMember member = memberList.get(i);
            // Each member is bound to the static consultationId in force at this moment.
            memberList.get(i).setConsultationId(consultationId);
            memberUserIds.add(member.getUserId());
        }
        // An empty list leaves the choice row visible and memberUserIds empty, which
        // validateAndSubmit rejects unless a center is selected.
        if (memberUserIds != null && memberUserIds.size() > 0) {
            choiceDoctorRow.setVisibility(View.GONE);
            showMemberList(memberList);
        }
    }

    /**
     * Shows a failure with a retry; the fail sentinel makes the retry fetch a new token before
     * updateConsultation sends anything.
     */
    private void showTokenFail(String message) {
        DialogUtils.dismissProgressDialog();
        // This overwrites any token stored just before, including a non-32-character one from
        // fetchAuthorizeToken.
        authorizeToken = "GET_ORG_TOKEN_FAIL";
        final CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(context);
        dialogBuilder.setContentLayout(R.layout.view_base_dialog);
        dialogBuilder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
            dialog.dismiss();
            // Retries with the field sessionId, the one last stored by onGroupLeft.
            updateConsultation(sessionId);
        });
        dialogBuilder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        dialogBuilder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        dialogBuilder.setMessage(message);
        dialogBuilder.create().show();
    }

    /**
     * Deletes the unsent consultation and closes the screen; the request's outcome is only logged.
     */
    private void deleteConsultationAndExit(String consultationId) {
        ConsultationApi.getInstance().deleteConsultation(consultationId, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                Logger.logText("deleteConsultation ---- successCallBack：" + obj.toString());
            }

            @Override
            public void onResult(String errorMsg) {
                Logger.logText("deleteConsultation ---- failCallBack：" + errorMsg);
            }
        });

        // Runs straight after the request is started, without waiting for its callbacks.
        finish();
    }

    /**
     * Reads back every key onSaveInstanceState wrote, including the static control flags, so a
     * recreated screen keeps its send branch.
     */
    private void restoreState(Bundle savedInstanceState) {

        patient = (PatientBean) savedInstanceState.getSerializable("patient");
        hospital = (NewHospitalBean) savedInstanceState.getSerializable("hospital");
        consultation = (Consultation) savedInstanceState.getSerializable("SaveConsultation");
        tempMembers = (ArrayList<ConsultationMember>) savedInstanceState.getSerializable("tempConsultationMembers");
        voiceAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("VoiceAttachments");
        // purpose and diagnosis become null when they were not saved. Both are checked with
        // StringUtils.isEmpty before use.
        purpose = savedInstanceState.getString("purpose");
        diagnosis = savedInstanceState.getString("diagnosis");
        // Restores the static id; it is null when the bundle had none.
        consultationId = savedInstanceState.getString("consultationId");
        // Missing boolean keys read as false.
        ignoreController = savedInstanceState.getBoolean("ignoreController");
        preControl = savedInstanceState.getBoolean("preControl");
        afterControl = savedInstanceState.getBoolean("afterControl");
        centerSelect = savedInstanceState.getBoolean("centerSelect");
        // Defaults to "" so the equals calls on consultationEntrance cannot see null.
        consultationEntrance = savedInstanceState.getString("consultationEntrance", "");

        // The file cache written by addImages is used only when the bundle has no copy, and it is
        // deleted on every restore.
        if (ObjectCacheUtils.loadObject("ImageAttachments") != null && savedInstanceState.getSerializable("ImageAttachments") == null) {
            ArrayList<Attachment> imageAttachmentArrayList = (ArrayList<Attachment>) ObjectCacheUtils.loadObject("ImageAttachments");
            imageAttachments.addAll(imageAttachmentArrayList);
            ObjectCacheUtils.deleteObject("ImageAttachments");
        }else {
            ObjectCacheUtils.deleteObject("ImageAttachments");
            ArrayList<Attachment> imageAttachmentArrayList = (ArrayList<Attachment>) savedInstanceState.getSerializable("ImageAttachments");
            // An empty or missing saved list leaves imageAttachments as it was, the empty list of
            // a new instance.
            if (imageAttachmentArrayList != null && imageAttachmentArrayList.size() != 0){
                imageAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("ImageAttachments");
            }
        }
    }


    /**
     * Date and time picker limited to the current year; a time in the past is rejected with a
     * toast, and a valid one is stored and written into the time label.
     */
    private void showDateTimePicker() {
        DateTimePickerDialog picker = new DateTimePickerDialog(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        Calendar cal = Calendar.getInstance();
        // Start and end year are the same, so only dates in the current calendar year can be
        // picked.
        picker.setRange(cal.get(Calendar.YEAR), cal.get(Calendar.YEAR));
        picker.setSelectedDate(new Date());
        picker.setCyclic(false);
        picker.setCancelable(true);
        picker.setTitle("选择预约时间");
        picker.setTextSize(14);
        picker.setOnDateSelectedListener(date -> {
            // Compared with the exact current moment, so the picked minute must be later than now.
            if (date.before(new Date())) {
                ToastUtils.showShortToast("预约时间不能在当前时间之前");
            } else {
                ReservationConsultationActivity.this.appointmentDate = date;
                updateAppointmentTime();
            }
        });
        picker.show();
    }

    /**
     * Turns picked image URIs into image attachments with generated remote keys, skipping paths
     * already present, then refreshes the grid and caches the list.
     */
    private void addImages(List<Uri> images) {

        // The height is set for the new and existing counts before duplicates are filtered, so
        // picking an already added image still sizes for it.
        if (imageAttachments.size() != 0) {
            LayoutUtils.setGridViewHeight(imageGrid, images.size() + imageAttachments.size());
        } else {
            LayoutUtils.setGridViewHeight(imageGrid, images.size());
        }


        // One Random per call, used to add a suffix to each image key.
        Random random = new Random();
        String imagePath;
        for (int i = 0; i < images.size(); i++) {
            imagePath = FilePicker.getPath(this, images.get(i));
            AttachmentDownloader downloader = new AttachmentDownloader();
            // A path already in imageAttachments is only logged, so picking the same file twice
            // adds one attachment.
            boolean isInclude = downloader.hasLocalFile(imageAttachments, imagePath);
            if (isInclude) {
                Logger.logText("isIncludeImage:" + imagePath);
            } else {
                File file = new File(imagePath);

                String attachmentOwner = consultation.getConsultationId();
                String attachmentType = "2";

                String dateOfRecordContent = new SimpleDateFormat("yyyyMMdd").format(new Date());
                // The current time in milliseconds as text; its first five characters are dropped
                // below.
                String recordContentName = System.currentTimeMillis() + "";
                // A 13-digit millisecond string keeps its last 8 digits.
                recordContentName = recordContentName.substring(5, recordContentName.length());
                // Key name is the consultation id, "_", those digits, then nextInt(99), a number
                // from 0 to 98 appended with no separator.
                recordContentName = attachmentOwner + "_" + recordContentName + random.nextInt(99);

                // Remote key is "consultationAttachment/", the day as yyyyMMdd, the generated name
                // and the file's extension.
                String attachmentUrl = "consultationAttachment/" + dateOfRecordContent + "/" +
                        recordContentName + FileUtils.getFileExtension(file.getName());

                Attachment imageAttachment = new Attachment(
                        attachmentType,
                        attachmentUrl,
                        imagePath,
                        "",
                        "");
                imageAttachment.setConsultationId(consultation.getConsultationId());
                imageAttachment.setFlag("1");
                imageAttachment.setAttachmentOwner(UserSession.getUserId());
                imageAttachment.setAttachmentAttribute("1");
                // Images are only added to the list here; they are uploaded with the others in
                // uploadAttachments during the send path.
                imageAttachments.add(imageAttachment);
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.smoothScrollToPosition(imageAttachments.size() - 1);
            }
        }


        // The grid's own adapter is updated with the full list, so it must already be an
        // AttachmentAdapter, as set in initViews or rebuildPage.
        AttachmentAdapter attachImageAdapter = (AttachmentAdapter) imageGrid.getAdapter();
        attachImageAdapter.updateData(imageAttachments);
        // The file cache is written only for a non-empty list; restoreState prefers it when the
        // bundle has no image list.
        if (imageAttachments.size() != 0) {
            ObjectCacheUtils.saveObject(imageAttachments, "ImageAttachments");
        }
    }

    /**
     * Uploads the given attachments in one call and, on success, continues with updateConsultation
     * for the given session id.
     */
    private void uploadAttachments(ArrayList<Attachment> attachmentList, String sessionId) {
        AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
        attachmentDownloader.uploadAttachments(attachmentList, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // The session id is the one passed in, which can differ from the field used by
                // token and dialog callbacks.
                updateConsultation(sessionId);
            }

            @Override
            public void onResult(String errorMsg) {
                // A failed upload only shows a toast; the send path stops here.
                ToastUtils.showShortToast("上传附件失败");
            }
        });
    }

    /**
     * Picks the last step after a successful send: a review-or-assign dialog, a review dialog, or
     * a fresh fetch that opens the consultation's chat session.
     */
    private void enterConsultation(Consultation consultation) {

        // This check comes first, so pre-control without ignoring the controller shows this dialog
        // even when the entrance is "3".
        if (!ignoreController && preControl) {
            showSendSuccessAssign();
        } else if (consultation.getConsultationEntrance().equals("3")) {
            // getConsultationEntrance is called on the passed consultation and must not be null
            // there.
            showSendSuccess();
        } else {

            // The consultation is fetched again so the chat screen gets the server's session id.
            ConsultationApi.getInstance().getConsultationInfo(consultation.getConsultationId(), new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    DialogUtils.dismissProgressDialog();

                    Consultation consultation = (Consultation) obj;

                    // Session type 2 and the "from" marker tell the chat screen where it was
                    // opened from; this screen finishes once the chat starts.
                    Intent intent = new Intent(ReservationConsultationActivity.this, ChatActivity.class);
                    intent.putExtra("sessionType", 2);
                    intent.putExtra("from", "ReservationConsultationActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultation", consultation);
                    bundle.putString("sessionId", consultation.getSessionId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onResult(String errorMsg) {
                    DialogUtils.dismissProgressDialog();
                    Logger.logText(errorMsg);
                }
            });

        }
    }

    /**
     * Requests a record-access token for the given section string on a background thread and
     * stores the outcome in authorizeToken, calling updateConsultation again when that method was
     * waiting for it.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchAuthorizeToken(String strSection) {

        // The AsyncTask runs on the default serial executor; the result is handled on the main
        // thread in onPostExecute.
        new AsyncTask<String, Object, CDSRequestResult>() {
            @Override
            protected CDSRequestResult doInBackground(String... strings) {
                String strSection = strings[0];
                Logger.logText("选择的数据权限：" + strSection);
                // The request uses type 2, the section string, two empty arguments and the
                // validity chosen on the record-time screen, empty when none was confirmed.
                CDSRequestResult mCDSRequestResult = CdsDataQuery.getInstance().createDataToken(
                        2,
                        strSection,
                        "",
                        "",
                        validTimeMillis);

                return mCDSRequestResult;
            }

            // A progress dialog is shown before the request and dismissed first thing in
            // onPostExecute.
            @Override
            protected void onPreExecute() {
                DialogUtils.showProgressDialog(ReservationConsultationActivity.this);
            }

            @Override
            protected void onPostExecute(CDSRequestResult mCDSRequestResult) {
                // A null result only dismisses the dialog; authorizeToken keeps its old value.
                DialogUtils.dismissProgressDialog();
                String strToken = "";

                if (mCDSRequestResult != null) {
                    if (mCDSRequestResult.getCode() == 0) {
                        strToken = mCDSRequestResult.getData();
                        // A valid record token is 32 characters long
                        if (strToken.length() == 32) {
                            // Only the "MARkED" sentinel continues the send; from toggleAuthorize
                            // or the authorize screen the token is just stored.
                            if ("MARkED".equals(authorizeToken)) {
                                authorizeToken = strToken;
                                updateConsultation(sessionId);
                            } else {
                                authorizeToken = strToken;
                            }
                        } else {
                            // A token of the wrong length is stored, then replaced by the fail
                            // sentinel inside showTokenFail.
                            authorizeToken = strToken;
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.record_authorize_fail));
                            Logger.logText("strToken.length() != 32");
                            final String message = StringUtils.getStringResource(R.string.get_record_authorize_fail);
                            showTokenFail(message);
                        }

                    } else {
                        // Code 57 shows the hospital-deleted dialog and leaves authorizeToken
                        // unchanged; any other non-zero code goes to the retry dialog.
                        if (mCDSRequestResult.getCode() == 57) {
                            Logger.logText("cds新增错误码，数据账号已经被后台删除 ---- CDS_ERROR_CODE_OUTLINE");
                            String dialogTitle = StringUtils.getStringResource(R.string.annet_dialog_progress);
                            DialogUtils.showHospitalDeleteDialog(ReservationConsultationActivity.this, dialogTitle, mCDSRequestResult.getMessage(), hospital, false);
                        } else {
                            String errorMessage = StringUtils.getErrorMessage(mCDSRequestResult.getCode());
                            Logger.logText(errorMessage);
                            final String message = StringUtils.getStringResource(R.string.get_record_authorize_fail);
                            showTokenFail(message);
                        }
                    }
                }

            }
        }.execute(strSection);

    }

    /**
     * Starts a compressed upload of one attachment to its remote key and returns that key at once,
     * before the upload finishes.
     */
    private String uploadAttachment(final Attachment attachment) {
        String url = attachment.getAttachmentUrl();
        String file = attachment.getAttachmentLocal();
        OSSProgressCallback<PutObjectRequest> pcb = (request, currentSize, totalSize) -> {

        };

        // The progress callback is empty; only the completion callbacks change state.
        AvatarUploader.compressAndUpload(url, file, pcb, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Success marks the attachment as uploaded.
                attachment.setUpdateSuccess(true);
                String message = result.toString();
                Logger.logClassMessage(AuthorizeRecordActivity.class, "上传成功" + message);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException ex, ServiceException info) {
                // Failure removes the attachment from the voice list and refreshes the voice
                // adapter, so it is meant for voice attachments.
                voiceAttachments.remove(attachment);
                BaseAdapter adapter2voice = (BaseAdapter) voiceList.getAdapter();
                adapter2voice.notifyDataSetChanged();
                String message = String.valueOf(ex);
                Logger.logClassMessage(AuthorizeRecordActivity.class, "上传失败" + message);
            }
        });
        // The key is fixed by the caller, so returning it does not depend on the upload result.
        return url;
    }

    /**
     * Maps a volume level to one of seven left and right icon pairs, two levels per pair.
     */
    private void setVolumeIcon(final double i) {
        // The level is truncated to an int first: 6.9 becomes 6 and uses the fourth pair.
        switch (((Double) i).intValue()) {
            case 10:
            case 11:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_6);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_6);
                break;
            case 8:
            case 9:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_5);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 6:
            case 7:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_4);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 4:
            case 5:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_3);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 2:
            case 3:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_2);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 0:
            case 1:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_1);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_1);
                break;
            // Any level outside 0 to 11, such as 12 or a negative value, uses the seventh pair.
            default:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_7);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }

    /**
     * Refused while recording; otherwise swaps the collapsed purpose row for the editable item,
     * focuses it and toggles the soft keyboard.
     */
    private void showPurposeInput() {
        if (recording) {
            ToastUtils.showShortToast("请先完成录音");
        } else {
            // The collapsed row is hidden and the full item shown, and nothing in the class shows
            // the row again.
            purposeRow.setVisibility(View.GONE);
            purposeTitle.setText("会诊目的");
            purposeTitle.setVisibility(View.VISIBLE);

            purposeItem.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_consultation_purposes).setVisibility(View.GONE);
            updatePayButtonColor();
            choiceDoctorLine.setVisibility(View.VISIBLE);
            purposeEdit.setFocusable(true);
            purposeEdit.requestFocus();
            // toggleSoftInput shows the keyboard when hidden but hides it if already shown.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Opens the full-screen image viewer on the given list, starting at the given index.
     */
    private void openImageViewer(ArrayList<String> url, int position) {
        Intent intent = new Intent(this, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", url);
        bundle.putInt("position", position);

        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    /**
     * Sets a list's height to the sum of its measured rows plus dividers, so it shows every row; a
     * list without an adapter is left unchanged.
     */
    public void adjustListHeight(ListView mListView) {
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, mListView);
            // Each row is inflated fresh and measured with unspecified width and height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // One divider per gap: rows of 80, 80 and 120 px with a 1 px divider give 282 px.
        params.height = totalHeight + mListView.getDividerHeight() * (listAdapter.getCount() - 1);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        mlp.setMargins(10, 10, 10, 10);
        mListView.setLayoutParams(params);
    }

}
