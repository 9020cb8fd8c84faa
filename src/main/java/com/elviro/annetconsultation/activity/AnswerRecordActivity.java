/*
 * Lets the current user write a text answer to a medical record passed in the starting intent,
 * optionally with voice clips, and sends it to the server. Tapping the add-voice bar starts a
 * recording, and refreshVolume polls it every 100 ms to animate the volume icons. Confirming turns
 * a clip of at least one second into an Attachment, adds it to the attachments list shown by
 * voiceAdapter and uploads the file at once, removing it again if the upload fails. Submitting
 * first posts the attachment list as JSON when it is not empty, and only on success posts the
 * answer text. The updated record and the attachments then go back to the caller with RESULT_OK,
 * and the recording flag blocks submitting or leaving while a recording runs.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.http.RequestTask;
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
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 回答病例
 */
public class AnswerRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Holds this activity, and is cast back to BaseActivity when the waiting dialog is shown.
     */
    private Context context;

    private EditText answerEdit;

    private View voiceLayout;
    private View voiceRecordingLayout;
    private ListView voiceListView;
    private VoiceAdapter voiceAdapter;
    /**
     * Confirmed voice clips. The same list object is handed to voiceAdapter, so every add or
     * remove here must be followed by notifyDataSetChanged for the list view to match. It is also
     * what submitWithAttachments serializes and what submitAnswer returns to the caller.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private TextView voiceConfirmView;
    private TextView voiceCancelView;
    private Button answerButton;

    /**
     * Record being answered, read from the "medicalRecordBean" extra. It must be present, since
     * initViews reads the patient name from it right away.
     */
    private MedicalRecordBean medicalRecord;

    /**
     * A new recorder is made for each recording. It is null outside a recording, and
     * refreshVolume stops polling while it is null.
     */
    private AudioRecorder recorder;
    /**
     * True from tapping the add-voice bar until confirm or cancel; onClick refuses submit and back
     * while it is set.
     */
    private boolean recording = false;
    /**
     * Local file of the current recording: a temp name based on the medical id, plus ".mp3", in
     * the upload directory.
     */
    private File recordFile;
    private ImageView leftVolumeIcon;
    private ImageView rightVolumeIcon;
    private Handler handler = new Handler();
    /**
     * Posted by refreshVolume so that it runs again. Every path that ends a recording, and
     * onDestroy, removes it from handler.
     */
    private Runnable volumeUpdater = new Runnable() {
        public void run() {
            refreshVolume();
        }
    };

    /**
     * Shows elapsed recording time; its base is reset at each start so it counts from zero.
     */
    private Chronometer recordTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_record);
        context = this;
        Intent intent = getIntent();
        medicalRecord = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
        initViews();
    }

    /**
     * Polling is removed before the recorder is released, so no queued refresh runs afterwards.
     * The adapter's player, if any, is released so playback does not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(volumeUpdater);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (voiceAdapter != null) {
            MediaPlayer player = voiceAdapter.getMediaPlayer();
            if (player != null) {
                player.release();
            }
        }
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText,"回答病历");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        // The title ends up as the patient's name followed by a fixed suffix, or as a fixed
        // unknown-name text when the name is empty.
        String patientName = medicalRecord.getPatientName();
        if (StringUtils.isEmpty(patientName)) {
            UiHelper.setTextViewText(titleText,"未知姓名患者的病历");
        } else {
            UiHelper.setTextViewText(titleText,patientName + "的病历");
        }

        backIcon.setOnClickListener(this);

        answerEdit = (EditText) findViewById(R.id.et_record_answer);
        answerButton = (Button) findViewById(R.id.bt_answer_record);
        answerButton.setOnClickListener(this);

        voiceLayout = findViewById(R.id.ll_add_record_voice);
        voiceLayout.setOnClickListener(this);
        voiceRecordingLayout = findViewById(R.id.ll_add_record_voice_ing);
        voiceRecordingLayout.setOnClickListener(this);

        answerButton = (Button) findViewById(R.id.bt_answer_record);
        answerButton.setOnClickListener(this);
        voiceListView = (ListView) findViewById(R.id.lv_record_voice);
        voiceListView.setOnItemLongClickListener(this);
        voiceConfirmView = (TextView) findViewById(R.id.tv_record_voice_confirm);
        voiceConfirmView.setOnClickListener(this);
        voiceCancelView = (TextView) findViewById(R.id.tv_record_voice_cancel);
        voiceCancelView.setOnClickListener(this);

        recordTimer = (Chronometer) findViewById(R.id.record_cmt_time);
        leftVolumeIcon = (ImageView) findViewById(R.id.iv_record_voice_left);
        rightVolumeIcon = (ImageView) findViewById(R.id.iv_record_voice_right);

        // The adapter works on the attachments list itself and also serves as the item click
        // listener, so taps on a clip are handled inside the adapter.
        voiceAdapter = new VoiceAdapter(attachments);
        voiceListView.setAdapter(voiceAdapter);
        voiceListView.setOnItemClickListener(voiceAdapter);
    }

    /**
     * Swaps the idle add-voice bar and the recording bar. It is a toggle, so each start must be
     * matched by exactly one call at confirm or cancel. If voiceLayout were INVISIBLE, neither
     * branch would run and nothing would change.
     */
    private void switchVoiceLayout() {
        int visibility = voiceLayout.getVisibility();
        if (visibility == View.VISIBLE) {
            voiceRecordingLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            voiceRecordingLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the volume, given as decibels divided by ten, to one of seven icon pairs. The value is
     * truncated, each two consecutive integers from 0 to 11 share a level, and 12 and above use
     * the loudest. For example, 4.7 becomes 4 and shows level 3.
     */
    private void setVolumeIcon(double amplitude) {
        switch ((int) amplitude) {
            case 0:
            case 1:
                leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_1);
                rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_2);
                rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_3);
                rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_4);
                rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_5);
                rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_6);
                rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default:
                leftVolumeIcon.setImageResource(R.drawable.annet_volume_left_7);
                rightVolumeIcon.setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }

    /**
     * Starts a new recording: builds the target file, creates and starts a fresh AudioRecorder,
     * restarts the timer from now, begins volume polling and shows the recording bar. The caller
     * sets recording to true afterwards.
     */
    private void registerReceivers() {
        String fileName = new AttachmentDownloader().createTempFilePath(medicalRecord.getMedicalId());
        recordFile = new File(StoragePaths.getAttachmentUploadDir(), fileName + ".mp3");
        recorder = new AudioRecorder(recordFile);
        recorder.startRecording();
        recordTimer.setFormat("正在录音%s");
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
        refreshVolume();
        switchVoiceLayout();
    }

    /**
     * Volume polling loop: a null recorder ends it. Otherwise the amplitude is converted to
     * decibels as 20·log10(amplitude), with 0 for amplitudes of 1 or less so the result never goes
     * negative. The value is passed on divided by ten, and the refresh is posted again in 100 ms.
     * An amplitude of 1000 gives 60 dB, so setVolumeIcon gets 6.0 and shows level 4.
     */
    private void refreshVolume() {
        if (recorder == null) {
            return;
        }
        double amplitude = recorder.getAmplitude();
        double f = amplitude > 1 ? 20.0 * Math.log10(amplitude) : 0;
        setVolumeIcon(f / 10);
        handler.postDelayed(volumeUpdater, 100);
    }

    private void confirmRecording() {
        recordTimer.stop();
        long duration = recorder.stopRecording();
        // Clips shorter than 1000 ms are rejected with a toast and never added to the list.
        if (duration < 1000) {
            ToastUtils.showShortToast("录音时间太短");
        } else {
            String durationSecond = "";
            // Duration in whole seconds as text, by integer division: 4350 ms becomes "4".
            durationSecond += StringUtils.parseIntOrZero(String.valueOf(duration)) / 1000;
            String prefix = "medicalRecordAttachment";
            String suffix = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // Remote path is the fixed prefix, today's date as yyyyMMdd, then the recorder's file
            // name, each separated by a slash.
            String storageRemotePath = prefix + "/" + suffix + "/" + recorder.getFileName();
            Attachment attachment = new Attachment("1", storageRemotePath, recorder.getFilePath(), durationSecond, "1");
            attachment.setAttachmentAttribute("2");
            attachment.setAttachmentOwner(UserSession.getUserId());
            attachment.setFlag("1");
            // The clip is listed before the upload starts, so it shows at once. A failed upload
            // removes it again, while success only sets its flags.
            attachments.add(attachment);
            voiceAdapter.notifyDataSetChanged();
            LayoutUtils.setListViewHeight(voiceListView);
            AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
            attachmentDownloader.uploadAttachment(attachment, new AttachmentDownloader.TransferListener() {
                @Override
                public void onSuccess(Attachment attachment) {
                    attachment.setUpdateSuccess(true);
                    attachment.setUpdateFinish(true);
                }

                @Override
                public void onFailure(Attachment attachment) {
                    attachment.setUpdateSuccess(false);
                    attachment.setUpdateFinish(true);
                    attachments.remove(attachment);
                    voiceAdapter.notifyDataSetChanged();
                }

                @Override
                public void onProgress(Attachment attachment, int uploadPercent) {

                }
            });
        }
        // Cleared in both branches so that refreshVolume stops even if a refresh is already
        // queued, and the next recording gets a fresh recorder.
        recorder = null;
        handler.removeCallbacks(volumeUpdater);
        switchVoiceLayout();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 回答病历
            case R.id.bt_answer_record:
                // Submitting is refused while recording or when the answer text is empty. With
                // attachments, the attachment request runs first and chains into submitAnswer.
                if(recording){
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }else if(answerEdit.length() == 0){
                    ToastUtils.showShortToast("回答不能为空");
                    return;
                }

                if (attachments.size() != 0) {
                    DialogUtils.showWaitingDialog((BaseActivity) context);
                    submitWithAttachments();
                }else {
                    DialogUtils.showWaitingDialog((BaseActivity) context);
                    submitAnswer();
                }
                break;
            case R.id.iv_basehead_back:
                if(recording){
                    ToastUtils.showShortToast("请先完成录音");
                    return;
                }
                finish();
                break;
            // 添加语音
            case R.id.ll_add_record_voice:
                // 点击添加语音，隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                registerReceivers();
                recording = true;
                break;
            // Cancel releases the recorder without calling stopRecording, so no attachment is
            // made. It then does the same cleanup as confirm and restores the idle bar.
            case R.id.tv_record_voice_cancel:
                recordTimer.stop();
                recorder.release();
                recorder = null;
                handler.removeCallbacks(volumeUpdater);
                switchVoiceLayout();
                recording = false;
                break;
            case R.id.tv_record_voice_confirm:
                confirmRecording();
                recording = false;
                break;
        }
    }

    /**
     * Sends the record's redirect id, the current user's id as receiverId, and the answer text
     * through request code 10610. On success the answer is stored on the record, and both the
     * record and the attachments list go back to the caller under "medicalRecordBean" and
     * "attachment" before finishing. A null parse result or a failed status only shows a toast and
     * keeps the screen open.
     */
    private void submitAnswer() {
        String answer = answerEdit.getText().toString();
        String doctorId = UserSession.getUserId();
        String medicalRedirectId = medicalRecord.getMedicalRedirectId();

        String[] keys = new String[]{"medicalRedirectId", "receiverId", "answer"};
        String[] values = new String[]{medicalRedirectId, doctorId, answer};
        new RequestTask<Object>(){
            @Override
            protected void onPostExecute(String jsonString) {
                DialogUtils.dismissProgressDialog();
                RequestNetDataBean result = BeanJsonParser.parseRequestNetDataBean(jsonString);
                if (result != null && result.checkRequestSucces()) {
                    Intent intent = new Intent();
                    medicalRecord.setAnswer(answer);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("attachment",attachments);
                    bundle.putSerializable("medicalRecordBean",medicalRecord);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if (result == null){
                    ToastUtils.showShortToast("回答失败");
                }else {
                    ToastUtils.showShortToast("回答失败:" + result.getStatusMsg());
                }
            }

        }.executeProxy(10610,keys, values);

    }

    private void submitWithAttachments() {
        // Copies the current attachments, serializes them to JSON and sends them with the record's
        // medical id under request code 10606. A null JSON string stops here without a request.
        // Only a successful response goes on to submitAnswer, so the answer is not sent when the
        // attachment request fails.
        ArrayList<Attachment> uploadFiles = new ArrayList<>();
        // 拼接参数
        if (attachments.size() != 0) {
            uploadFiles.addAll(attachments);
        }
        Logger.logText("上传附件的信息：" + uploadFiles.toString());
        String attachmentsJson = BeanJsonParser.attachmentsToJsonString(uploadFiles);
        if (attachmentsJson == null) {
            return;
        }
        String medicalId = medicalRecord.getMedicalId();

        String[] keys = new String[]{"userMedicalId", "attachmentJson"};
        String[] values = new String[]{medicalId, attachmentsJson};
        new RequestTask<Object>(){
            @Override
            protected void onPostExecute(String jsonString) {
                DialogUtils.dismissProgressDialog();
                RequestNetDataBean result = BeanJsonParser.parseRequestNetDataBean(jsonString);
                if (result != null && result.checkRequestSucces()) {
                    submitAnswer();
                }else {
                    ToastUtils.showShortToast("附件上传失败");
                }
            }

        }.executeProxy(10606,keys, values);
    }

    /**
     * Returns false, so a long press is not consumed and has no effect here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

}
