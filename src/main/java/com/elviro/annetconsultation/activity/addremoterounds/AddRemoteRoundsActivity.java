/*
 * Collects a remote-rounds record for the focused patient from typed text, speech-recognized
 * sentences, recorded voice clips and picked images, then sends the user through the handwriting
 * screen before posting everything to the server. All clicks route through onClick. Starting a
 * voice clip sets the recording flag, which blocks the image picker and speech input until the
 * clip is confirmed or cancelled. Picked images return through onActivityResult and are grouped in
 * imageTypes, while voice clips go into voiceAttachments. goToHandWritten converts both lists into
 * remoteAttachments, and the handwriting result appends one more entry before createRemoteRound
 * posts the record. Speech results arrive as EventBus events and are inserted at the cursor.
 */
package com.elviro.annetconsultation.activity.addremoterounds;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import com.android.volley.Response;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.HandWrittenActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenterImpl;
import com.elviro.annetconsultation.adapter.ImageTypeAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.bean.RemoteRoundAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.engine.BigImageNavigator;
import com.elviro.annetconsultation.engine.SpeechRecognizeHelper;
import com.elviro.annetconsultation.engine.event.ObjectBundle;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.callback2.CompletionCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.AudioRecorder;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import media.picker.FilePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Mobile remote-rounds record entry view.
 */
public class AddRemoteRoundsActivity extends MVPBaseActivity<RemoteRoundsView, Object> implements RemoteRoundsView, View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    /**
     * Free text of the round. goToHandWritten reads it trimmed for the emptiness check,
     * createRemoteRound sends it untrimmed as "content", and onMessageEvent inserts speech results
     * into it.
     */
    private EditText contentEditText;
    /**
     * setVolumeIcon swaps this image and rightVolumeImage together among seven volume levels while
     * a clip is recording.
     */
    private ImageView leftVolumeImage;
    private ImageView rightVolumeImage;
    /**
     * Restarted from the current elapsed realtime at each recording start, so it counts from zero.
     * Confirm and cancel both stop it.
     */
    private Chronometer recordTimer;
    private LinearLayout speechLayout;
    private TextView cancelTextView;
    private TextView confirmTextView;
    /**
     * Recording panel. toggleVoiceLayout keeps it opposite to voiceLayout, so at most one of the
     * two is visible.
     */
    private LinearLayout recordingLayout;
    private ListView voiceListView;
    /**
     * Created anew for every recording in startVoiceRecording. It stays null until the first
     * recording, which keeps updateVolumeMeter from posting anything before then.
     */
    private AudioRecorder audioRecorder;
    /**
     * Target .mp3 file in the attachment upload directory, named from a fresh temp name for each
     * recording.
     */
    private File recordFile;
    private LinearLayout voiceLayout;
    /**
     * Set once a recording starts and cleared on confirm or cancel. While it is true,
     * openImagePicker and openSpeechInput show a toast and return.
     */
    private boolean recording = false;
    private NestListView imageTypeListView;
    private ImageTypeAdapter imageTypeAdapter;
    private VoiceAdapter voiceAdapter;
    //保存图片类型的集合
    private List<RecordImageTypeBean> imageTypes = new ArrayList<>();
    private Boolean needAttachmentRestore = false;
    /**
     * Backing list of voiceAdapter. stopRecording appends new clips to it, and a clip whose upload
     * fails is removed again.
     */
    private ArrayList<Attachment> voiceAttachments;
    /**
     * Refilled from the first image-type group in goToHandWritten just before conversion to remote
     * attachments.
     */
    private ArrayList<Attachment> imageAttachments;
    /**
     * Payload sent as "attachments" by createRemoteRound. It is rebuilt on every submit and
     * extended by the handwriting result.
     */
    private List<RemoteRoundAttachment> remoteAttachments;
    private LinearLayout imageLayout;
    /**
     * Request code 103 separates the handwriting result from the image results 100 and 101 in
     * onActivityResult.
     */
    private int handWriteRequestCode;
    /**
     * Handler bound to the looper of the thread that constructs the activity. It re-posts
     * volumeUpdater every 100 ms while a clip is recording.
     */
    private Handler handler;
    private Runnable volumeUpdater;

    /**
     * Initializes the attachment lists before onCreate, so initViews can hand voiceAttachments
     * straight to the adapter.
     */
    public AddRemoteRoundsActivity() {
        this.needAttachmentRestore = false;
        voiceAttachments = new ArrayList<>();
        imageAttachments = new ArrayList<>();
        remoteAttachments = new ArrayList<>();
        this.handWriteRequestCode = 103;
        this.handler = new Handler();
        // A single Runnable instance wraps updateVolumeMeter so that updateVolumeMeter can re-post
        // the same object to itself.
        this.volumeUpdater = new Runnable() {
            @Override
            public void run() {
                updateVolumeMeter();
            }
        };
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote_rounds);
        // Views must exist before any restore, because applyAttachments writes into voiceListView.
        initViews();

        if (needAttachmentRestore) {
            restoreAttachments();
        }

        // Registers after the views exist, because speech events handled by onMessageEvent write
        // into contentEditText. onDestroy unregisters it.
        registerEventBus();
    }

    /**
     * Loads Activity contents from the view.
     */
    private void initViews() {
        // Runs before the baseHead* views are styled below.
        initHeadViews();
        // Gray title bar background
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        // Back button
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        // The header shows a submit text instead of the upload icon. Clicking it reaches the
        // tv_basehead_right_text case in onClick.
        rightIcon.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(StringUtils.getStringResource(R.string.submit_str));
        emrSummaryView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        UiHelper.setTextViewText(emrTitleText, StringUtils.getStringResource(R.string.remote_rounds));
        // Name, bed and age come from FocusPatientSession, the same patient whose ids
        // createRemoteRound sends.
        UiHelper.setTextViewText(patientNameText, FocusPatientSession.getPatientName());
        String bedNo = FocusPatientSession.getBedNo();
        UiHelper.setPatientBedText(patientBedIdText, bedNo);
        UiHelper.setTextViewText(patientAgeText, FocusPatientSession.getAge());
        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);


        contentEditText = (EditText) findViewById(R.id.et_remote_rounds);
        contentEditText.setOnClickListener(this);
        this.leftVolumeImage = (ImageView) findViewById(R.id.iv_record_voice_left);
        leftVolumeImage.setOnClickListener(this);
        this.recordTimer = (Chronometer) findViewById(R.id.record_cmt_time);
        this.recordTimer.setOnClickListener(this);
        this.rightVolumeImage = (ImageView) findViewById(R.id.iv_record_voice_right);
        rightVolumeImage.setOnClickListener(this);
        this.cancelTextView = (TextView) findViewById(R.id.tv_record_voice_cancel);
        this.cancelTextView.setOnClickListener(this);
        this.confirmTextView = (TextView) findViewById(R.id.tv_record_voice_confirm);
        this.confirmTextView.setOnClickListener(this);
        this.recordingLayout = (LinearLayout) findViewById(R.id.ll_add_record_voice_ing);
        recordingLayout.setOnClickListener(this);
        speechLayout = (LinearLayout) findViewById(R.id.ll_remote_round_speech);
        speechLayout.setOnClickListener(this);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_add_record_voice);
        this.voiceLayout.setOnClickListener(this);
        GridView imagesTypeGridView = (GridView) findViewById(R.id.gv_record_image);
        this.imageLayout = (LinearLayout) findViewById(R.id.ll_add_record_image);
        this.imageLayout.setOnClickListener(this);
        this.voiceListView = (ListView) findViewById(R.id.lv_record_voice);
        // The adapter holds the voiceAttachments list itself, so appending to the list and then
        // calling notifyDataSetChanged refreshes the rows. The adapter also handles row clicks.
        this.voiceAdapter = new VoiceAdapter(this.voiceAttachments);
        this.voiceListView.setAdapter(this.voiceAdapter);
        voiceListView.setOnItemLongClickListener(this);
        voiceListView.setOnItemClickListener(voiceAdapter);
        imageTypeListView = (NestListView) findViewById(R.id.lv_record_image_type_lst);
        // The adapter is created only once, with imageTypes. Later changes reach it through
        // updateData.
        if (imageTypeAdapter == null) {
            imageTypeAdapter = new ImageTypeAdapter(this, imageTypes, R.layout.item_remote_images_type_gridview);
            imageTypeListView.setAdapter(imageTypeAdapter);
        }
    }


    /**
     * Mark the remote rounds patient
     */
    private void markRemoteRound() {
        // Marks the patient by orgCode and patient serial. Both callbacks only log, so the outcome
        // never affects the saved round or the screen.
        ConsultationRemoteApi remoteApi = new ConsultationRemoteApi();
        String orgCode = FocusPatientSession.getOrgCode();
        String deptNo = FocusPatientSession.getDeptNo2();
        String patientSno = FocusPatientSession.getPatientSno2();
        remoteApi.markPatient(orgCode, patientSno, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                Logger.logText("标记失败：");
            }

            @Override
            public void onResult(String errorMessage) {
                Logger.logText("标记失败：" + errorMessage);
            }
        });
    }

    /**
     * 注册eventbus事件总线
     */
    private void registerEventBus() {
        // Each register call is balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initViews. Ids not listed here fall into the
        // default branch and do nothing.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.ll_remote_round_speech:
                openSpeechInput();
                break;
            // The flag is set once the recording starts. Until confirm or cancel clears
            // it, the other input paths refuse to open.
            case R.id.ll_add_record_voice:
                startVoiceRecording();
                break;
            case R.id.tv_record_voice_cancel:
                cancelRecording();
                break;
            case R.id.tv_record_voice_confirm:
                stopRecording();
                this.recording = false;
                break;
            case R.id.ll_add_record_image:
                openImagePicker();
                break;
            case R.id.tv_basehead_right_text:
                // goToHandWritten validates the input and opens the handwriting page. The actual
                // post happens later, in onActivityResult.
                onSubmitClicked();
                goToHandWritten();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the image picker.
     */
    private void openImagePicker() {
        // Picking images during a recording is refused with a toast.
        if (this.recording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        FilePicker.pickImages(this, 100);
    }

    /**
     * Refused while recording. This method reads no result; contentEditText is filled only by
     * onMessageEvent when a SpeechResultBean arrives.
     */
    private void openSpeechInput() {
        if (this.recording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        SpeechRecognizeHelper helper = new SpeechRecognizeHelper(this);
        // The recognizer is initialized before its dialog is started.
        helper.initRecognizer(true);
        helper.startDialog();
    }

    private void onSubmitClicked() {
    }

    /**
     * Collects the attachments and opens the handwriting page.
     */
    private void goToHandWritten() {
        // Trimmed, so text made only of whitespace counts as empty in the check below.
        String content = contentEditText.getText().toString().trim();
        // Rebuilt from scratch on every submit, so pressing submit twice does not duplicate
        // entries.
        remoteAttachments = new ArrayList<>();
        // Every voice clip is copied, with no filter on its type.
        if (voiceAttachments.size() != 0) {
            for (Attachment attachment : voiceAttachments) {
                RemoteRoundAttachment remoteRoundAttachment = new RemoteRoundAttachment();
                remoteRoundAttachment.setAttachmentAttribute(attachment.getAttachmentAttribute());
                remoteRoundAttachment.setAttachmentType(attachment.getAttachmentType());
                remoteRoundAttachment.setAttachmentUrl(attachment.getAttachmentUrl());
                remoteAttachments.add(remoteRoundAttachment);

            }
        }

        // Only the first image-type group is read. Entries whose attachment type is empty are
        // skipped, unlike voice entries.
        if (imageTypes.size() != 0 && imageTypes.get(0).getImageAttachments() != null) {
            imageAttachments.clear();
            imageAttachments.addAll(imageTypes.get(0).getImageAttachments());
            for (Attachment attachment : imageAttachments) {
                RemoteRoundAttachment remoteRoundAttachment = new RemoteRoundAttachment();
                remoteRoundAttachment.setAttachmentAttribute(attachment.getAttachmentAttribute());
                remoteRoundAttachment.setAttachmentType(attachment.getAttachmentType());
                remoteRoundAttachment.setAttachmentUrl(attachment.getAttachmentUrl());
                if (!StringUtils.isEmpty(attachment.getAttachmentType())) {
                    remoteAttachments.add(remoteRoundAttachment);
                }
            }
        }
        // Example: content "   " with no clips and no images shows the toast and stops here.
        // Content "abc" with zero attachments still continues to the handwriting page.
        if (StringUtils.isEmpty(content) && remoteAttachments.size() == 0) {
            ToastUtils.showShortToast("请添加远程查房信息");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, HandWrittenActivity.class);
        // The result comes back to onActivityResult under handWriteRequestCode.
        intent.putExtra("isReMoteRound", true);
        startActivityForResult(intent, this.handWriteRequestCode);
    }


    private void startVoiceRecording() {
        // Requests RECORD_AUDIO under request code 1. Recording starts only in onSuccess.
        PermissionHelper.requestPermissions(this, 1, new String[]{Manifest.permission.RECORD_AUDIO}, new CompletionCallback() {


            @Override
            public void onSuccess() {
                String tempName = new AttachmentDownloader().createTempFilePath("remote");
                // Each clip gets a fresh temp name with an .mp3 suffix in the upload directory.
                recordFile = new File(StoragePaths.getAttachmentUploadDir(), tempName + ".mp3");


                audioRecorder = new AudioRecorder(recordFile);
                audioRecorder.startRecording();
                recording = true;
                recordTimer.setFormat(StringUtils.getStringResource(R.string.on_record_voice));
                recordTimer.setBase(SystemClock.elapsedRealtime());
                recordTimer.start();

                // The first meter update starts the 100 ms repeat loop. toggleVoiceLayout then
                // hides the record button and shows the recording panel.
                updateVolumeMeter();
                toggleVoiceLayout();
            }

            @Override
            public void onFailure() {
                // When the permission is refused, a dialog is shown and the layout is not toggled,
                // so the record button stays visible.
                PermissionHelper.showPermissionTip(AddRemoteRoundsActivity.this, StringUtils.getStringResource(R.string.camera_fail_tip));
            }
        });


    }

    /**
     * Restores saved attachments.
     */
    private void restoreAttachments() {

        AttachmentDownloader downloaderHelper = new AttachmentDownloader();
        List<Attachment> allAttachments = null;
        if (allAttachments.size() != 0) {
            applyAttachments(downloaderHelper, null);
            downloaderHelper.downloadAttachments(allAttachments, 1, new AttachmentDownloader.AttachmentCallback() {
                @Override
                public void onDone(Attachment attachment) {
                    for (int i = 0; i < allAttachments.size(); i++) {
                        if (attachment.getAttachmentUrl().equals(allAttachments.get(i).getAttachmentUrl())) {
                            attachment.setMedicalAttachmentId(allAttachments.get(i).getMedicalAttachmentId());
                        }
                    }
                    onAttachmentChanged(downloaderHelper, attachment);
                }
            });
        }
    }

    private void applyAttachments(AttachmentDownloader downloaderHelper, ArrayList<Attachment> attachments) {
        // Type 0 entries are treated as voice and type 1 entries as images.
        int voiceCount = AttachmentDownloader.countVoices(attachments);
        int imageCount = AttachmentDownloader.countImages(attachments);
        voiceAttachments = AttachmentDownloader.filterByType(attachments, 0);
        imageAttachments = AttachmentDownloader.filterByType(attachments, 1);


        if (voiceCount > 0) {
            // A new adapter is needed because voiceAttachments now points at a new list, while the
            // old adapter still holds the previous one.
            voiceAdapter = new VoiceAdapter(voiceAttachments);
            voiceListView.setAdapter(voiceAdapter);
            voiceListView.setOnItemClickListener(voiceAdapter);
            // Resizes the list to its content after rows change. stopRecording does the same.
            LayoutUtils.setListViewHeight(voiceListView);
        }
        if (imageCount > 0) {
            imageTypes = groupImagesByType(imageAttachments);  //Group images by type
        }
    }

    /**
     * Called when an attachment download completes.
     */
    private void onAttachmentChanged(AttachmentDownloader downloaderHelper, Attachment attachment) {
        // For voice attachments, the list refreshes only when the downloaded attachment is found
        // in voiceAttachments. indexOf compares with equals.
        int typeIndex = AttachmentDownloader.getTypeIndex(attachment);
        if (typeIndex == 0) {
            int index = voiceAttachments.indexOf(attachment);
            if (index != -1) {
                voiceAdapter.notifyDataSetChanged();
            }
        } else if (typeIndex == 1) {
            int index = imageAttachments.indexOf(attachment);
        }
    }

    /**
     * Switches between the record button and the recording panel.
     */
    private void toggleVoiceLayout() {
        // Chooses the direction from voiceLayout alone. A voiceLayout set to INVISIBLE matches
        // neither branch, and both views stay as they are.
        int visibility = this.voiceLayout.getVisibility();
        if (visibility == View.VISIBLE) { // Record
            this.recordingLayout.setVisibility(View.VISIBLE);
            this.voiceLayout.setVisibility(View.GONE);
        } else if (visibility == View.GONE) { // Stop recording
            this.recordingLayout.setVisibility(View.GONE);
            this.voiceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When the intent is null, the method logs and returns before refreshImageTypeVisibility
        // runs.
        if (intent == null) {
            Logger.logClassMessage(AddRemoteRoundsActivity.class, "intent == null---- requestCode ---- " + requestCode + "---- resultCode ----" + resultCode);
            return;
        }


        // Code 100 creates a new type group from the selected paths, using attribute "2". The
        // group is appended and shown, and the upload is started after the adapter update.
        if (requestCode == 100) {
            ArrayList<android.net.Uri> selPaths = FilePicker.obtainResult(intent);
            List<Attachment> attachments = AttachmentHelper.createAttachments(selPaths, "2", "id");
            RecordImageTypeBean bean = AttachmentHelper.createImageTypeBean(attachments);
            imageTypes.add(bean);
            imageTypeAdapter.updateData(imageTypes);
            AttachmentHelper.uploadAttachments(attachments);
        } else if (101 == requestCode) {
            ArrayList<android.net.Uri> selPaths = FilePicker.obtainResult(intent);
            List<Attachment> attachments = AttachmentHelper.createAttachments(selPaths, imageTypeAdapter.getSelectedBean().getImageType(), "id");
            AttachmentHelper.addAttachmentsToType(attachments, imageTypes);
            imageTypeAdapter.updateData(imageTypes);
            AttachmentHelper.uploadAttachments(attachments);
        } else if (requestCode == this.handWriteRequestCode) {
            Attachment attachment = (Attachment) intent.getSerializableExtra("attachment");
            if (attachment != null) {
                DialogUtils.showMessageProgressDialog(this, "正在加载数据...");
                // Appends the handwriting attachment to the remoteAttachments built by
                // goToHandWritten. It must therefore follow a submit in this same activity
                // instance.
                RemoteRoundAttachment remoteRoundAttachment = new RemoteRoundAttachment();
                remoteRoundAttachment.setAttachmentAttribute(attachment.getAttachmentAttribute());
                remoteRoundAttachment.setAttachmentType(attachment.getAttachmentType());
                remoteRoundAttachment.setAttachmentUrl(attachment.getAttachmentUrl());
                remoteAttachments.add(remoteRoundAttachment);

                // Posts the round, then marks the patient. The mark runs regardless of the post's
                // outcome.
                createRemoteRound();
                markRemoteRound();
            }
        }
        refreshImageTypeVisibility();
    }

    private void refreshImageTypeVisibility() {
        // Example: zero flattened attachments hide the type list and show the add-image button.
        // One or more attachments show the list and hide the button.
        List<Attachment> allAttachments = AttachmentHelper.flattenAttachments(imageTypes);
        this.imageTypeListView.setVisibility(allAttachments.size() > 0 ? View.VISIBLE : View.GONE);
        this.imageLayout.setVisibility(allAttachments.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 取消录音
     */
    private void cancelRecording() {
        // Stops and releases the recorder without creating an attachment, so the clip never
        // reaches voiceAttachments.
        this.recordTimer.stop();
        handler.removeCallbacks(volumeUpdater);
        this.audioRecorder.release();
        toggleVoiceLayout();
        this.recording = false;
    }

    /**
     * 完成录音
     */
    private void stopRecording() {
        recordTimer.stop();
        handler.removeCallbacks(volumeUpdater);
        long ms = audioRecorder.stopRecording();
        // Clips under 1000 ms only show a toast. The layout is still toggled back at the end.
        if (ms < 1000) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.voice_time_too_short));
        } else {
            // Extract recording length
            String amr_time = StringUtils.parseIntOrZero(String.valueOf(ms)) / 1000 + "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Builds a server path of the form remoteRoundAttachment/<today as yyyyMMdd>/<recorder
            // file name>.
            String path = "remoteRoundAttachment" + "/" + sdf.format(new Date()) + "/" + audioRecorder.getFileName();

            Attachment attachment = new Attachment("1", path, audioRecorder.getFilePath(), amr_time, "1");
            attachment.setAttachmentAttribute("1");
            attachment.setAttachmentOwner(UserSession.getUserId());
            attachment.setFlag("1");
            // The clip is listed before its upload finishes, so it appears at once. The failure
            // callback removes it again.
            voiceAttachments.add(attachment); // Add to the list of voice attachments
            voiceAdapter.notifyDataSetChanged();
            LayoutUtils.setListViewHeight(voiceListView);
            AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
            attachmentDownloader.uploadAttachment(attachment, new AttachmentDownloader.TransferListener() {
                @Override
                public void onSuccess(Attachment attachment) {
                    // Marks only the Attachment passed to the callback. The list is not refreshed
                    // here.
                    attachment.setUpdateSuccess(true);
                }

                @Override
                public void onFailure(Attachment attachment) {
                    // 上传失败时从列表中移除该录音
                    voiceAttachments.remove(attachment);
                    voiceAdapter.notifyDataSetChanged();

                }

                @Override
                public void onProgress(Attachment attachment, int progress) {

                }
            });
        }
        // Runs for both short and accepted clips, so the record button returns in either case.
        toggleVoiceLayout();
    }

    /**
     * 按类型将所有图片分组
     *
     * @param allAttachments 所有图片
     */
    private List<RecordImageTypeBean> groupImagesByType(ArrayList<Attachment> allAttachments) {
        // Uses two passes: distinct attributes are collected in first-seen order, then each
        // attribute gets its matching attachments. Example: attributes A, B, A give groups [A: 2
        // items, B: 1 item].
        List<RecordImageTypeBean> imageTypes = new ArrayList<>();
        // Collect the distinct image types
        List<String> imageTypeList = new ArrayList<>();
        for (Attachment attachment : allAttachments) {
            String imageType = attachment.getAttachmentAttribute();
            if (!imageTypeList.contains(imageType)) {
                imageTypeList.add(imageType);
            }
        }
        // Generate a picture type bean
        for (String imageType : imageTypeList) {

            RecordImageTypeBean imageTypeBean = new RecordImageTypeBean();
            imageTypeBean.setImageType(imageType);
            for (Attachment attachment : allAttachments) {
                if (imageType.equals(attachment.getAttachmentAttribute())) {
                    imageTypeBean.getImageAttachments().add(attachment);
                }
            }

            imageTypes.add(imageTypeBean);
        }
        // Add placeholders to each type's image list
        for (RecordImageTypeBean imageTypeBean : imageTypes) {
            // Placeholders are added to every group only after all attachments have been bucketed.
            AttachmentHelper.addTypePlaceholders(imageTypeBean.getImageAttachments());
        }
        return imageTypes;
    }

    /**
     * 创建远程查房并保存
     */
    public void createRemoteRound() {
        ArrayList<RemoteRoundAttachment> remoteRoundImages = new ArrayList<>();

        NewHospitalBean hospitalBean = DbManager.getInstance().getFileStore().getHospital();
        // Prefers the account name from the stored hospital bean and falls back to the session
        // user name when no bean is stored.
        String userName = hospitalBean != null ? hospitalBean.getUserDataAccount().getName() : UserSession.getUserName();
        // Builds the request body. Patient ids come from FocusPatientSession, and "attachments"
        // carries the list built by goToHandWritten plus the handwriting entry.
        HashMap<String, Object> json = new HashMap<>();
        String content = contentEditText.getText().toString();
        json.put("orgCode", FocusPatientSession.getOrgCode());
        json.put("patientSno", FocusPatientSession.getPatientSno2());
        json.put("officeId", FocusPatientSession.getDeptNo2());
        json.put("userId", UserSession.getUserId());
        json.put("attachments", this.remoteAttachments);
        json.put("content", content);
        json.put("name", userName);
        json.put("state", "1");
        // The activity closes only when the code is "OK" and the message is "success". Any other
        // response leaves the screen open without a toast.
        NetworkClient.getInstance().postMap("https://app.rounds.example/v3/remoteRound/createRemoteRound", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogUtils.dismissProgressDialog();
                Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());

                ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(
                        response,
                        new TypeToken<ResponseMessage<Object>>() {
                        }.getType()
                );
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    ToastUtils.showShortToast("已保存");
                    finish();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged after the progress dialog opened in
                // onActivityResult is closed.
                DialogUtils.dismissProgressDialog();
                Logger.parseNetworkError(BigImageNavigator.class, error);
            }
        }, json);
    }

    private void setVolumeIcon(double value) {
        // The decibel level is divided by ten and truncated. Pairs of values share one icon level
        // (0–1 gives level 1, up to 10–11 giving level 6), and anything above 11 gives level 7.
        switch ((int) value) {
            case 0:
            case 1:
                leftVolumeImage.setImageResource(R.drawable.annet_volume_left_1);
                rightVolumeImage.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                leftVolumeImage.setImageResource(R.drawable.annet_volume_left_2);
                rightVolumeImage.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                leftVolumeImage.setImageResource(R.drawable.annet_volume_left_3);
                rightVolumeImage.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                leftVolumeImage.setImageResource(R.drawable.annet_volume_left_4);
                rightVolumeImage.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                leftVolumeImage.setImageResource(R.drawable.annet_volume_left_5);
                rightVolumeImage.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                leftVolumeImage.setImageResource(R.drawable.annet_volume_left_6);
                rightVolumeImage.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default:
                leftVolumeImage.setImageResource(R.drawable.annet_volume_left_7);
                rightVolumeImage.setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 包含"？"、"。"、"！"的语音结果视为完整语句
     *
     * @param speechText 语音识别结果
     */
    private boolean hasSentenceEnding(String speechText) {
        boolean hasEnding = !StringUtils.isEmpty(speechText) && speechText.contains("？") || speechText.contains("。") || speechText.contains("！");
        return hasEnding;
    }

    /**
     * 获取输入框光标所在位置
     */
    public int getCursorPosition() {
        // Returns the start of the selection, which is -1 when the field has no cursor.
        return contentEditText.getSelectionStart();
    }

    /**
     * 获得输入框的文本
     */
    public String getContentText() {
        String text = contentEditText.getText().toString();
        return text;
    }

    /**
     * 在光标所在位置插入字符串
     *
     * @param input 要插入的文本
     */
    public void insertText(String input) {
        int curPosition = getCursorPosition();
        // Example: text "abc" with the cursor at 1 and input "X" gives "aXbc". A cursor at 3 (the
        // end) or at -1 appends instead.
        if (curPosition >= 0 && curPosition < getContentText().length()) {
            contentEditText.getEditableText().insert(curPosition, input);
        } else {
            contentEditText.append(input);
        }
    }

    /**
     * Delivered on the main thread because it edits contentEditText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectBundle bundle) {
        if (bundle == null) {
            Logger.logClassMessage(ChatActivity.class, "event == null");
            return;
        }
        Object object = bundle.getValue();
        if (object instanceof SpeechResultBean) {
            SpeechResultBean resultBean = (SpeechResultBean) object;
            // Only the final recognition result is used, and text is inserted only when
            // hasSentenceEnding accepts it. Example: "好的。" is inserted, while a final "好的" with no
            // punctuation is dropped.
            if (resultBean.isLast()) {
                contentEditText.requestFocus();
                if (hasSentenceEnding(resultBean.getResult())) {
                    insertText(resultBean.getResult());
                }
            }
        }
    }

    private void updateVolumeMeter() {
        // Nothing is posted until a recorder exists, so the loop starts only with the first
        // recording.
        if (audioRecorder != null) {
            double volume = audioRecorder.getAmplitude();
            if (volume > 1) {
                // Converts amplitude to decibels. Values of 1 or below become 0, so log10 never
                // sees zero. Example: amplitude 1000 gives 60 dB, which becomes 6.0 and shows
                // level 4.
                volume = 20 * Math.log10(volume);
            } else {
                volume = 0;
            }
            setVolumeIcon(volume / 10);

            // Update the volume indicator every 100ms
            handler.postDelayed(volumeUpdater, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(volumeUpdater);
        if (this.recording && this.audioRecorder != null) {
            this.audioRecorder.release();
        }
        // Releases the player owned by the voice adapter, if one was created for playback.
        if (this.voiceAdapter != null) {
            //释放语音资源
            MediaPlayer mediaPlayer = this.voiceAdapter.getMediaPlayer();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        // Unregistering keeps the bus from holding this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
