package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.adapter.AdviceAdapter3;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.engine.SpeechRecognizeHelper;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatActivity extends BaseActivity implements IMMessageHandler.MessageItemCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener,
        PullRefreshListView.PullRefreshListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener,View.OnLayoutChangeListener {

    private PullRefreshListView messageListView;
    private List<AdviceBean> adviceList;
    Consultation consultation;
    private View overlayView,recordCancelView,recordConfirmView,referralConfigLayout;
    private TextView referralOrgNameView,nameText,consultationStatusText,referralTypeView,refuseTextView,referralRejectView,emrTitleText2;
    private FloatButton floatButton;

    private int chatType;
    public View rootView;
    private PatientInfoView patientInfoView;
    private TextView diagnosisView, subtitleText, emptyOpinionText;
    private ImageView imageIcon, expandIcon,attachmentIcon, expandIconView;
    private TextView hintText2, applyTimeView;
    private TextView hintText, statusText, countText;
    private View reportPanel;
    private EditText opinionEdit;
    private LinearLayout opinionContainer;
    private BatteryView batteryView;
    private TextView powerNumView;
    private View adviceDoctorsButton;
    private View adviceDoctorsEdit;
    private LinearLayout adviceContainer;
    private NestListView adviceList2;
    private AdviceAdapter3 adviceAdapter;
    private GridView attachmentGrid,checkInPopup;
    private View attachmentLayout, attachmentTitleLayout;
    private ListView messageList, audioList;
    private VoiceAdapter adapterHelper, voiceAdapter;
    private View addVoiceLayout, addImageLayout, extraView;
    private Chronometer recordTimer;
    private AttachmentAdapter attachmentAdapter;
    private ArrayList<Attachment> imageAttachments;
    private ArrayList<Attachment> voiceAttachments;
    private boolean isApplicant;
    private boolean isRecording;
    private RelativeLayout bottomBarLayout;
    private LinearLayout bottomLayout;
    private BatteryReceiver batteryReceiver;
    private ImageView recordIcon;
    private String pendingText;
    private Group group;

    /**
     * Refuses to open speech recognition while a voice recording is in progress, so the two never
     * run at once.
     */
    private void showRecordDialog() {
        if (isRecording) {
            ToastUtils.showShortToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        SpeechRecognizeHelper helper = new SpeechRecognizeHelper(this);
        helper.initRecognizer(true);
        helper.startDialog();
    }

    /**
     * Shows the referral refusal reason and hides the accept/reject controls when the current user
     * may not act on the referral. It uses refuseTextView and referralConfigLayout, so those must
     * be looked up first.
     */
    private void updateReferralView() {
        Gson json = new Gson();
        List<ConsultationMember> myList = consultation.getMembers();
        Boolean flag = false;
        String text = "";
        // If several members have a referral opinion, the last one in list order wins. flag is set
        // when any member with an opinion is the current user.
        for (int i = 0; i < myList.size(); i++) {
            if (!StringUtils.isEmpty(myList.get(i).getReferralOpinion())) {
                text = myList.get(i).getReferralOpinion();

                if (myList.get(i).getUserId().equals(UserSession.getUserId())) {
                    flag = true;
                }
            }
        }

        // The reason is shown only in state "2" with a non-empty opinion. The prefix depends on
        // whether the current user wrote one of the opinions.
        if ("2".equals(consultation.getState()) && !StringUtils.isEmpty(text)) {
            if (!flag) {
                refuseTextView.setText(StringUtils.getStringResource(R.string.trans_refused_reason) + text);
            } else {
                refuseTextView.setText(StringUtils.getStringResource(R.string.refused_trans_reason) + text);
            }
            refuseTextView.setVisibility(View.VISIBLE);
        }

        // The applicant can never accept or reject their own referral, and nobody can once the
        // state has left "0".
        if (consultation.getApplicant().equals(UserSession.getUserId()) || !"0".equals(consultation.getState()))
            referralConfigLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the report panel. It runs only for chatType 2 with a loaded consultation; otherwise
     * none of these views are looked up and the fields stay null.
     */
    private void initReportView() {
        if (chatType != 2 || consultation == null)
            return;

        TextView patientInfoText = findViewById(R.id.tv_patient_info);
        batteryView = findViewById(R.id.battery_view);
        powerNumView = findViewById(R.id.tv_power_num);

        patientInfoText.setText(consultation.getPatientName() + " " + StringUtils.appendBedSuffix(consultation.getPatientBedNo()) + " " + consultation.getPatientAge());

        batteryReceiver = new BatteryReceiver();
        // The receiver is registered on every call that gets past the guard above.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        reportPanel = findViewById(R.id.include_report);
        hintText2 = findViewById(R.id.tv_consulation_hospital_re);
        applyTimeView = findViewById(R.id.tv_consulation_apply_time_re);

        String hospitalText = consultation.getOrgName();
        String departmentText = consultation.getDepartmentName();

        Gson json = new Gson();
        List<ConsultationMember> memberList = null;
        // Malformed member JSON is logged and leaves memberList null. In that case the member
        // section is simply not shown.
        try {
            memberList = json.fromJson(consultation.getMemberInfo(), new TypeToken<List<ConsultationMember>>() {
            }.getType());

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (memberList != null) {
            // Removes any existing entry for the consultation's own user. It is then re-added from
            // the consultation fields, so that user appears exactly once, at the end, flagged as
            // applicant "1".
            for (Iterator<ConsultationMember> it = memberList.iterator(); it.hasNext(); ) {
                ConsultationMember member = it.next();
                if (consultation.getUserId().equals(member.getUserId())) {
                    it.remove();
                    break;
                }
            }
            ConsultationMember consultationMember = new ConsultationMember();
            consultationMember.setUserId(consultation.getUserId());
            consultationMember.setName(consultation.getName());
            consultationMember.setDepartmentName(consultation.getDepartmentName());
            consultationMember.setDepartmentNo(consultation.getDepartmentNo());
            consultationMember.setConsultationId(consultation.getConsultationId());
            consultationMember.setOrgCode(consultation.getOrgCode());
            consultationMember.setOrgName(consultation.getOrgName());
            consultationMember.setIsApplicant("1");

            memberList.add(consultationMember);
            showMembers(memberList);
        }
        hintText2.setText(StringUtils.getStringResource(R.string.apply_request_people) + hospitalText + "  " + departmentText);
        String applyTime = consultation.getApplyTime();

        applyTimeView.setText(StringUtils.getStringResource(R.string.apply_request_time) + applyTime);
        expandIcon = findViewById(R.id.iv_small_up_and_down);
        attachmentLayout = findViewById(R.id.ll_consultation_attachment);
        opinionContainer = findViewById(R.id.lv_consultation_opinion);
        attachmentTitleLayout = findViewById(R.id.ll_consultation_attachment_tittle);
        attachmentTitleLayout.setOnClickListener(this);
        audioList = findViewById(R.id.lv_consultation_attachment_audio);
        checkInPopup = findViewById(R.id.lv_consultation_attachment_pic);

        // A null or empty attachment list hides the section. Otherwise only attachments with
        // attribute "1" count, and if none match the section stays hidden.
        if (consultation.getAttachments() == null || consultation.getAttachments().size() == 0) {
            attachmentLayout.setVisibility(View.GONE);
        } else {
            ArrayList<Attachment> list = AttachmentDownloader.filterByAttribute(consultation.getAttachments(), "1");
            if (list.size() != 0) {
                attachmentLayout.setVisibility(View.VISIBLE);
                Logger.logInfo("\u9644\u4ef6\u5217\u8868\u4fe1\u606f\uff1a" + list.toString());
                showAttachments(list);
                showAudioAttachments(list);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
        }

        patientInfoView = findViewById(R.id.view_patient_info_re);
        patientInfoView.setPatientInfo(consultation);
        diagnosisView = findViewById(R.id.tv_view_base_text_re);
        diagnosisView.setText(consultation.getDiagnosis());
        emptyOpinionText = findViewById(R.id.tv_wait_audit);
        // State "55" shows the waiting text in place of the opinion list.
        if (consultation.getState().equals("55")) {
            emptyOpinionText.setVisibility(View.VISIBLE);
            opinionContainer.setVisibility(View.GONE);
        } else {
            emptyOpinionText.setVisibility(View.GONE);
            opinionContainer.setVisibility(View.VISIBLE);
        }
        subtitleText = findViewById(R.id.tv_consultation_purposes_re);
        subtitleText.setText(consultation.getPurpose());

        // Referral mode reuses the consultation layout. It relabels the titles, reveals the
        // referral rows and hides the opinion area, bottom bar and float button. bottomLayout and
        // floatButton are used without a null check, so they must already be assigned.
        if (consultation.isReferralMode()) {
            ((TextView) findViewById(R.id.tv_consulation_tittle)).setText(StringUtils.getStringResource(R.string.referral_request_form));
            overlayView = findViewById(R.id.ll_referral_org);
            referralOrgNameView = findViewById(R.id.tv_referral_org_name);
            nameText = findViewById(R.id.tv_referral_purposes);
            recordCancelView = findViewById(R.id.ll_referral_icd);
            consultationStatusText = (TextView) findViewById(R.id.tv_referral_icd);
            recordConfirmView = findViewById(R.id.ll_referral_type);
            referralConfigLayout = findViewById(R.id.ll_referral_config);
            referralRejectView = findViewById(R.id.tv_referral_reject);
            emrTitleText2 = findViewById(R.id.tv_referral_accept);
            referralTypeView = findViewById(R.id.tv_referral_type);
            refuseTextView = findViewById(R.id.tv_refuse_text);
            findViewById(R.id.ll_consultation_opinion).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            floatButton.setVisibility(View.GONE);

            overlayView.setVisibility(View.VISIBLE);
            recordCancelView.setVisibility(View.VISIBLE);
            recordConfirmView.setVisibility(View.VISIBLE);
            referralConfigLayout.setVisibility(View.VISIBLE);
            nameText.setText(StringUtils.getStringResource(R.string.referral_purposes));
            ((TextView) findViewById(R.id.tv_consultation_attachment)).setText(StringUtils.getStringResource(R.string.trans_attachment));
            referralOrgNameView.setText(getReferralOrgText(false));
            consultationStatusText.setText(consultation.getTransCode());
            // Only "1" is treated as upward referral; every other value, including null, shows
            // downward referral.
            if ("1".equals(consultation.getTransConsultationType())) {
                referralTypeView.setText(StringUtils.getStringResource(R.string.shang_referral));
            } else {
                referralTypeView.setText(StringUtils.getStringResource(R.string.xia_referral));
            }

            referralRejectView.setOnClickListener(this);
            emrTitleText2.setOnClickListener(this);
            // Called after all referral views above are assigned, since it writes to
            // refuseTextView and referralConfigLayout.
            updateReferralView();
        } else {
            opinionEdit = findViewById(R.id.et_consultation_opinion);
            // Tapping the opinion field opens the report editor with the current text. The result
            // comes back under request code 10011.
            opinionEdit.setOnClickListener(v -> {
                Editable editable = opinionEdit.getText();
                if (editable != null) {
                    WriteConsultationReportActivity.launchForInput(this, editable.toString(), 10011);
                }
            });
            opinionEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field uses centred 16sp text and a non-empty one uses left-aligned
                    // 14sp. This reapplies on every edit, including when text is set from code.
                    if (s != null && s.length() == 0) {
                        opinionEdit.setGravity(Gravity.CENTER);
                        opinionEdit.setTextSize(16f);
                    } else {
                        opinionEdit.setGravity(Gravity.LEFT);
                        opinionEdit.setTextSize(14f);
                    }
                }
            });
            countText = findViewById(R.id.tv_submit_opinion);
            countText.setOnClickListener(this);
            // isApplicant is only ever set to true here, never reset.
            if (consultation.getApplicant().equals(UserSession.getUserId()))
                isApplicant = true;

            addVoiceLayout = findViewById(R.id.ll_add_record_voice);
            addVoiceLayout.setOnClickListener(this);
            addImageLayout = findViewById(R.id.ll_add_record_image);
            addImageLayout.setOnClickListener(this);
            extraView = findViewById(R.id.ll_add_record_voice_ing);
            extraView.setOnClickListener(this);

            attachmentGrid = findViewById(R.id.gv_record_image);
            // The grid height is set from the item count. After a delete it must be recomputed
            // before notifying, or the grid keeps the old height.
            attachmentAdapter = new AttachmentAdapter(this, imageAttachments, R.layout.item_authorize_record_add_photo, new AttachmentAdapter.OnDeleteListener() {
                @Override
                public void onDeleted() {
                    LayoutUtils.setGridViewHeight(attachmentGrid, imageAttachments.size());
                    attachmentAdapter.notifyDataSetChanged();
                }
            });
            attachmentGrid.setAdapter(attachmentAdapter);
            attachmentGrid.setOnItemClickListener(this);

            messageList = findViewById(R.id.lv_record_voice);
            hintText = findViewById(R.id.tv_record_voice_confirm);
            hintText.setOnClickListener(this);
            statusText = findViewById(R.id.tv_record_voice_cancel);
            statusText.setOnClickListener(this);
            recordTimer = findViewById(R.id.record_cmt_time);
            expandIconView = findViewById(R.id.iv_record_voice_left);
            attachmentIcon = findViewById(R.id.iv_record_voice_right);
            voiceAdapter = new VoiceAdapter(voiceAttachments);
            messageList.setAdapter(voiceAdapter);
            messageList.setOnItemClickListener(voiceAdapter);
            messageList.setOnItemLongClickListener(this);

            adviceDoctorsButton = findViewById(R.id.ll_advice_doctors_btn);
            findViewById(R.id.ll_advice_doctors);
            adviceDoctorsEdit = findViewById(R.id.tv_advice_doctors_edit);
            adviceContainer = findViewById(R.id.ll_include_advices);

            adviceList2 = findViewById(R.id.lv_doctors_advice);

            adviceDoctorsButton.setOnClickListener(this);
            adviceDoctorsEdit.setOnClickListener(this);

            // The advice adapter is created and attached only once, even if this method runs
            // again.
            if (adviceAdapter == null) {
                adviceAdapter = new AdviceAdapter3(this, adviceList, R.layout.advice_item);
                adviceList2.setAdapter(adviceAdapter);
            }
            loadConsultationMembers();
        }
    }

    /**
     * Rebinds saved voice and image attachments to fresh adapters over the same lists. Each part
     * is skipped when its list is empty, leaving the existing views as they are.
     */
    private void restoreAttachments() {
        if (voiceAttachments.size() != 0) {
            Logger.logInfo("onSaveInstanceState----->\u8f7d\u5165\u8bed\u97f3\u4fe1\u606f");

            adapterHelper = new VoiceAdapter(voiceAttachments);
            voiceAdapter = new VoiceAdapter(voiceAttachments);
            // The list height is set before the new adapter is attached.
            LayoutUtils.setListViewHeight(messageList);
            messageList.setAdapter(voiceAdapter);
            messageList.setOnItemClickListener(voiceAdapter);
            messageList.setVisibility(View.VISIBLE);
        }

        if (imageAttachments.size() != 0) {
            Logger.logInfo("onSaveInstanceState----->\u8f7d\u5165\u56fe\u7247\u9644\u4ef6\u4fe1\u606f");

            attachmentGrid = findViewById(R.id.gv_record_image);
            // Sized from the item count before the adapter is attached, as with the delete
            // callback.
            LayoutUtils.setGridViewHeight(attachmentGrid, imageAttachments.size());
            attachmentAdapter = new AttachmentAdapter(this, imageAttachments, R.layout.item_authorize_record_add_photo, new AttachmentAdapter.OnDeleteListener() {
                @Override
                public void onDeleted() {
                    LayoutUtils.setGridViewHeight(attachmentGrid, imageAttachments.size());
                    attachmentAdapter.notifyDataSetChanged();
                }
            });
            attachmentGrid.setAdapter(attachmentAdapter);
            attachmentGrid.setVisibility(View.VISIBLE);
            attachmentGrid.setOnItemClickListener(this);
        }
    }

}
