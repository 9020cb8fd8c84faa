package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import picker.util.FilePicker;
import com.elviro.annetconsultation.activity.consultlist.ConsultListActivity;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ValueCase;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.AudioUtil;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen for one session: single or group chat, consultation sign-in, attachment panels,
 * audio/video invitations and forwarded medical records. chatType 0 is single chat and 1 is group
 * chat; other values such as 2 and 4 also reach the branches below.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListListener, View.OnTouchListener, IMMessageHandler.MessageItemCallback, View.OnFocusChangeListener, AdapterView.OnItemLongClickListener, View.OnLayoutChangeListener {
    public View rootView;
    private int chatType;//会话类型 0 -- 单聊   1 -- 群聊
    private ImageView plusIcon;
    private ImageView expandIcon;//附件展开或折叠图标
    private View emptyView;//视频预览布局
    private ListView audioList;
    private GridView checkInPopup;//附件图片布局
    private ListView messageList;//录音列表
    private PullRefreshListView messageListView;
    private LinearLayout adviceDoctorsLayout;
    private LinearLayout alarmClockLayout;
    private VoiceAdapter voiceAdapter;

    private ImageView plusImageView;
    private ImageView expandImageView;
    private RelativeLayout bottomBarLayout;
    private ImageView addIcon;
    private TextView textIcon;
    private TextView hintText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView statusText;
    private ImageView messageText;
    private String pendingText;

    private boolean isRecording;
    private VoiceAdapter adapterHelper;

    private String sessionId;//会话ID
    private UserBaseInfoBean userInfo;
    private Group group;
    /**
     * Despite the comment, toggleAttachmentPanel hides the lists when this is true, so true means
     * the panel is currently expanded and the next toggle folds it.
     */
    private boolean attachmentsFolded;//附件布局显示控制，true:展开，false:折叠
    private boolean isLoadingMore;
    private Runnable delayedTask;
    private Attachment videoAttachment;
    Consultation consultation;
    /**
     * Holds the entries filtered with attribute 0 and shown in audioList through VoiceAdapter,
     * despite the name.
     */
    private List<Attachment> imageAttachments2;
    private ArrayList<Attachment> voiceAttachments;
    /**
     * Holds the entries filtered with attribute 1 and shown in the checkInPopup grid.
     */
    private List<Attachment> fileAttachments;
    private AttachmentImageAdapter imageAdapter;

    private MessageSender messageBuilder;
    private MessageDao messageStore;
    private FriendsBaseInfoDao consultationCallback;
    private RecentStore recentItemManager;
    private String formActivity;

    /**
     * Signs the current user into the consultation. If the owner record or the user's member
     * record already has isSigned "1", it shows the earlier sign time and makes no server call. A
     * null consultation skips that check and is passed to the API as it is.
     */
    @SuppressLint("SetTextI18n")
    private void signConsultation() {
        // The tip dialog is used by every branch below, including the async callbacks, so it is
        // created before the first use.
        if (chatReceiver == null) {
            chatReceiver = new ChatActivityReceiver();
        }
        if (consultation != null) {
            String signTime = "";
            boolean hasSigned = false;//已经签到过
            // The owner's sign state is kept on the consultation itself, and every other user's
            // state is kept on their own member entry. Both checks and updates must take the same
            // branch.
            boolean isOwner = UserSession.getUserId().equals(consultation.getUserId());//是否是群主
            if (isOwner) {
                if ("1".equals(consultation.getIsSigned())) {
                    hasSigned = true;
                    signTime = consultation.getSignTime();
                }
            } else {
                ArrayList<ConsultationMember> members = consultation.getMembers();
                if (members != null) {
                    for (ConsultationMember member : members) {
                        if (member != null && UserSession.getUserId().equals(member.getUserId())
                                && "1".equals(member.getIsSigned())) {
                            hasSigned = true;
                            signTime = member.getSignTime();
                            break;
                        }
                    }
                }
            }
            if (hasSigned) {//已经签到过不需要再次签到
                chatReceiver.titleView.setText("签到提示");
                String tip = "您于" + signTime + "已经签到\n不需要重复签到";
                chatReceiver.messageView.setText(tip);
                chatReceiver.showTip();
                return;
            }
        }

        // The same timestamp is sent to the server and later stored locally, so the shown time and
        // the saved time always match.
        final String currentTimeString = StringUtils.getCurrentTimeString();
        //调用签到接口
        ConsultationApi.getInstance().signConsultation(UserSession.getUserId(),
                currentTimeString, consultation, new ConsultationApi.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        dismissCheckInPopup();
                        chatReceiver.titleView.setText("签到成功");
                        String tip = "您于" + currentTimeString + "签到成功";
                        chatReceiver.messageView.setText(tip);
                        chatReceiver.showTip();
                        saveSignedState(currentTimeString);
                    }

                    @Override
                    public void onFailure() {
                        chatReceiver.titleView.setText("签到失败");
                        chatReceiver.messageView.setText("请检查网络或联系管理员");
                        chatReceiver.showTip();
                    }

                    // Mirrors the server-side sign-in in the local model, so a second sign-in
                    // attempt is answered locally. It must follow the same owner/member split as
                    // the check above.
                    private void saveSignedState(String signTime) {
                        if (consultation == null) {
                            return;
                        }
                        boolean isOwner = UserSession.getUserId().equals(consultation.getUserId());//是否是群主
                        if (isOwner) {
                            consultation.setIsSigned("1");
                            consultation.setSignTime(signTime);
                        } else {
                            ArrayList<ConsultationMember> members = consultation.getMembers();
                            if (members != null) {
                                for (ConsultationMember member : members) {
                                    if (member != null && UserSession.getUserId().equals(member.getUserId())) {
                                        member.setIsSigned("1");
                                        member.setSignTime(signTime);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    //发送图片类型消息
    private void sendSelectedMedia(List<Uri> uri) {
        for (int idx = 0; idx < uri.size(); idx++) {
            String mFileName = FilePicker.getPathFromUri(this, uri.get(idx));//图片路径获取
            if (StringUtils.isEmpty(mFileName)) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
                return;
            }
            MessageItem message;
            boolean isVoiceFile = AudioUtil.isAudioFile(mFileName);
            if (isVoiceFile) {
                message = createVoiceMessage(mFileName,sessionId);
            } else {
                message = messageBuilder.sendMediaMessage(mFileName, TIMElemType.Image, sessionId, 0, null);
            }
            if (message != null) {
                appendMessage(message);
                // chatType 2 sessions are not written to the recent-contacts list.
                if (chatType != 2) {
                    // 更新最近联系人列表，同时更新界面
                    Group group;
                    String headUrl = "";
                    String name = "";
                    if (chatType == 0) {
                        headUrl = userInfo.getHeadIconUrl();
                        name = userInfo.getName();
                    } else {
                        if (this.group != null) {
                            group = this.group;
                            name = group.getGroup_name();
                        } else {
                            Logger.logText("mGroup=null");
                        }
                    }
                    // The list preview uses type 14 for audio files and type 2 for images. For a
                    // group with no Group loaded, the name stays empty.
                    RecentItem recentItem;
                    if (isVoiceFile) {
                        recentItem = new RecentItem(sessionId, headUrl, name, StringUtils.getStringResource(R.string.video_msg_type),
                                System.currentTimeMillis(), 14, chatType);
                    } else {
                        recentItem = new RecentItem(sessionId, headUrl, name, StringUtils.getStringResource(R.string.image_msg_type),
                                System.currentTimeMillis(), 2, chatType);
                    }
                    recentItemManager.saveRecent(recentItem);
                }
            } else {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
            }
        }
    }

    /**
     * 邀请成员
     */
    private void inviteMembers(final ArrayList<ConsultationMember> items) {
        ArrayList<String> inviteMembers = new ArrayList<>();
        for (ConsultationMember item : items) {
            inviteMembers.add(item.getUserId());
        }
        // An empty selection sends no request and shows no waiting dialog.
        if (inviteMembers.size() > 0) {
            DialogUtils.showWaitingDialog(this);
            TIMGroupManager.getInstance().inviteGroupMember(consultation.getSessionId(), inviteMembers,
                    new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                            ArrayList<String> newMember = new ArrayList<>();
                            for (TIMGroupMemberResult result : timGroupMemberResults) {
                                if (result.getResult() == 1) {
                                    newMember.add(result.getUser());
                                }
                            }
                            int successCount = newMember.size();
                            String tip = String.format(StringUtils.getStringResource(R.string.add_members_success), successCount);
                            ToastUtils.showShortToast(tip);
                            fetchUserProfiles(newMember, false);
                            refreshConsultationMembers(items);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Logger.logText("错误码 = " + code + "描述 = " + desc);
                            DialogUtils.dismissProgressDialog();
                        }
                    });
        }
    }

    /**
     * Shows the video preview with a MINI_KIND thumbnail when a path is given. Playback is only
     * started when videoAttachment has a local file, but VideoActivity is given the path passed in
     * here.
     */
    private void showVideoPreview(final String path) {
        emptyView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(path)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            plusIcon.setImageBitmap(bitmap);
        }
        //播放视频
        plusIcon.setOnClickListener(v -> {
            if (!StringUtils.isEmpty(videoAttachment.getAttachmentLocal())) {
                Intent intent = new Intent(this, VideoActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
            }
        });
    }

    /**
     * 检查支付状态
     */
    private void checkPayStatus(final Consultation consultation) {
        if (consultation == null) {
            return;
        }
        ConsultationApi.getInstance().getConsultationInfo(consultation.getConsultationId(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                Consultation consultation1 = (Consultation) result;
                if (consultation1 == null) {
                    return;
                }

                if ("1".equals(consultation1.getPayStatus())) {//未支付
                    requestPayment(consultation1);
                } else if ("2".equals(consultation1.getPayStatus())) {//已支付
                    reloadConsultation(consultation1);
                    ToastUtils.showShortToast("已支付");
                } else {
                    Logger.logInfo(consultation1.getPayStatus());
                }
            }

            @Override
            public void onResult(String result) {
                Logger.logInfo(result);
            }
        });
    }

    /**
     * The position is read when OK is pressed, so the list must not change while the dialog is
     * open.
     */
    private void confirmDeleteVoice(final int position) {
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
        dialogBuilder.setContentLayout(R.layout.view_base_dialog);
        dialogBuilder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing the item changes the list's content height, so the height is measured
                // again afterwards.
                voiceAttachments.remove(voiceAttachments.get(position));
                voiceAdapter.notifyDataSetChanged();
                LayoutUtils.setListViewHeight(messageList);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        dialogBuilder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        dialogBuilder.setMessage(StringUtils.getStringResource(R.string.delete_this_voice));
        dialogBuilder.create().show();
    }

    /**
     * 退出当前会话
     */
    private void exitConsultation() {
        if (consultation == null && chatType != 4) {
            finish();
        } else {
            if (UserSession.isVpn()) {
                if (consultation != null) {
                    if (StringUtils.isSameSessionInfo(consultation.getVpnIp(), consultation.getVpnPort(),
                            consultation.getVpnUser(), consultation.getVpnPassword())) {
                        finish();
                    } else {
                        Logger.logText("退出会诊页面的时候切换到当前关注病人VPN，并切换长连接");
                        VpnManager.getInstance().login(this, UserSession.getVpnIp2(), UserSession.getVpnPort2(), UserSession.getVpnUsername2(), UserSession.getVpnPassword2());
                        reportConsultationInfo();
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                reportConsultationInfo();
                finish();
            }
        }
    }

    private void openConsultation(Consultation consultationCache) {
        reloadConsultation(consultationCache);
    }

    /**
     * Shows the appointment clock only for type-12 messages from this session. A record that
     * cannot be parsed hides the clock. A record with an empty date or consultation id leaves the
     * clock as it was.
     */
    private void showAppointmentAlarm(MessageItem messageItem) {
        if (messageItem == null)
            return;
        if (alarmClockLayout == null)
            return;
        if (!messageItem.getSessionId().equals(sessionId))
            return;

        if (messageItem.getMsgType() != 12)
            return;

        AppointmentTimeBean appointmentTimeBean = BeanJsonParser.parseBean(messageItem.getRecordMessage(), AppointmentTimeBean.class);
        if (appointmentTimeBean == null) {
            alarmClockLayout.setVisibility(View.GONE);
            return;
        }

        if (!StringUtils.isEmpty(appointmentTimeBean.getDateClock()) && !StringUtils.isEmpty(appointmentTimeBean.getConsultationId())) {
            alarmClockLayout.setVisibility(View.VISIBLE);
            TextView dateText = (TextView) alarmClockLayout.findViewById(R.id.tv_consultation_alarm_clock_date);
            TextView timeText = (TextView) alarmClockLayout.findViewById(R.id.tv_consultation_alarm_clock_time);
            Typeface fromAsset = Typeface.createFromAsset(getAssets(), "fonts/digifaw.ttf");
            timeText.setTypeface(fromAsset);

            // An unparsable date gives 0 from parseLongOrZero, so the epoch time is formatted
            // rather than an error.
            String dateString = DateUtils.formatDateMinute(StringUtils.parseLongOrZero(appointmentTimeBean.getDateClock()).longValue());
            String time = DateUtils.formatTimeOnly(StringUtils.parseLongOrZero(appointmentTimeBean.getDateClock()).longValue());

            UiHelper.setTextViewText(dateText, (Object) dateString);
            UiHelper.setTextViewText(timeText, (Object) time);
        }
    }

    private void toggleAttachmentPanel() {
        // The panel cannot be changed while recording is in progress.
        if (isRecording) {//先完成录音
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        if (attachmentsFolded) {
            audioList.setVisibility(View.GONE);
            checkInPopup.setVisibility(View.GONE);
            expandIcon.setImageResource(R.drawable.annet_nav_down_grey_small);
        } else {
            //避免没有附件的时候显示空行
            if (imageAttachments2.size() > 0) {
                audioList.setVisibility(View.VISIBLE);
            }

            if (fileAttachments.size() > 0) {
                checkInPopup.setVisibility(View.VISIBLE);
            }
            expandIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
        }
        attachmentsFolded = !attachmentsFolded;
    }

    /**
     * Splits the attachments by attribute, 0 to the voice list and 1 to the image grid, both with
     * type "1". The voice and image counts decide whether each adapter is created, and the view
     * heights are set by hand to fit the content.
     */
    private void showAttachments(ArrayList<Attachment> attachments) {
        int countVoice = AttachmentDownloader.countVoices(attachments);
        int countImage = AttachmentDownloader.countImages(attachments);
        Logger.logText("语音数量：" + countVoice + "|图片数量：" + countImage);
        //音频
        imageAttachments2 = AttachmentDownloader.filterByAttributeAndType(attachments, 0, "1");
        //图片
        fileAttachments = AttachmentDownloader.filterByAttributeAndType(attachments, 1, "1");
        if (countVoice > 0) {
            adapterHelper = new VoiceAdapter(imageAttachments2);
            audioList.setAdapter(adapterHelper);
            audioList.setOnItemClickListener(adapterHelper);
            LayoutUtils.setListViewHeight(audioList);
        }
        if (countImage > 0) {
            // Needs a non-null consultation for its id once any image exists.
            imageAdapter = new AttachmentImageAdapter(this, fileAttachments, R.layout.item_authorize_record_add_photo, consultation.getConsultationId());
            checkInPopup.setAdapter(imageAdapter);
            checkInPopup.setOnItemClickListener(this);
            int imageCount = fileAttachments.size();
            LayoutUtils.setGridViewHeight(checkInPopup, imageCount);
        }
    }

    private void dismissPopup() {
        PopupWindow popup = this.appointmentPopup;
        if (popup != null && popup.isShowing()) {
            this.appointmentPopup.dismiss();
        }
    }

    /**
     * 发送音视频邀请消息
     */
    final void sendVideoInvitation(String mediaServerCodeId) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem custom = new TIMCustomElem();
        TIMCustomElem customRoomID = new TIMCustomElem();
        TIMCustomElem customMediaServerCodeID = new TIMCustomElem();

        String createTime = "" + System.currentTimeMillis();

        String mRoomID = "video." + pendingText;
        custom.setData("TencentVideoOrAudio".getBytes());
        customRoomID.setData(mRoomID.getBytes());
        if (!StringUtils.isEmpty(mediaServerCodeId)) {
            customMediaServerCodeID.setData(mediaServerCodeId.getBytes());
        }
        if (consultation != null && !consultation.isReferralMode()) {
            custom.setDesc(StringUtils.getStringResource(R.string.invite_av_consultation));
        } else {
            custom.setDesc(StringUtils.getStringResource(R.string.invite_av_chat));
        }
        message.addElement(custom);
        message.addElement(customRoomID);
        if (!StringUtils.isEmpty(mediaServerCodeId)) {
            message.addElement(customMediaServerCodeID);
        }
        // Type 9 local copy, marked valid with the room id, so older AV messages can be removed
        // before it is added.
        MessageItem messageItem = new MessageItem(9, 0L, StringUtils.buildVideoInviteHtml(), "", false, 0, this.sessionId, 1);
        messageItem.getAvMsg().setAvCreateTime(createTime).setAvMsgIsValid(true).setAvRoomId(this.pendingText);

        MessageItem message1 = messageBuilder.sendCustomMessage(this, message, this.sessionId, messageItem);
        if (message1 != null) {
            removeAvMessages(message1);
            appendMessage(message1);
        }
    }

    private void openConsultList() {
        Intent intent = new Intent(this, ConsultListActivity.class);
        startActivityForResult(intent, 700);
    }

    private CustomPopupWindow appointmentPopup;
    private ChatActivityReceiver chatReceiver;

    private void handleRecordForward(Intent data) {
        if (data == null) {
            Logger.logText("intent == null");
            return;
        }
        // Only a confirmed result from RecordConfirmActivity in mode 200 or 300 sends a shared
        // record. The message is sent to sessionIdTemp, but only added to this list when that id
        // matches this screen's session.
        formActivity = data.getStringExtra("from");
        int mMode = data.getIntExtra("mMode", -1);
        boolean confirm = data.getBooleanExtra("confirm", false);

        if ("RecordConfirmActivity".equals(formActivity)
                && confirm) {
            if ((200 == mMode
                    || 300 == mMode)) {
                String recordDate = data.getStringExtra("selectTime");
                long rangeMillis = StringUtils.getRangeMillis(recordDate);
                String shareRecordToken = data.getStringExtra("shareRecordToken");
                String sessionIdTemp = data.getStringExtra("sessionId");
                NewHospitalBean hospitalTemp = (NewHospitalBean) data.getSerializableExtra("hospital");
                PatientBean patientTemp = (PatientBean) data.getSerializableExtra("patient");
                MessageItem message = messageBuilder.sendShareRecord(patientTemp, hospitalTemp, shareRecordToken, rangeMillis, sessionIdTemp);//发送分享病历数据
                if (sessionId.equals(sessionIdTemp)) {
                    if (message != null) {
                        appendMessage(message);
                    } else {
                        Logger.logText("发送消息对象不能为空！");
                    }
                } else {
                    Logger.logText("转发sessionId 不一致，不做更新处理");
                }
            }
        }
    }

    /**
     * Sends a medical record received by EventBus on the main thread. The map must hold an Integer
     * sessionType, or unboxing throws. The record goes to the map's sessionId and is added to this
     * list even if that id is another session's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueCase event) {
        if (event == null) {
            Logger.logText("event == null");
            return;
        }
        Object value = event.getValue();
        if (value instanceof Map) {
            Map eventMap = (Map) value;
            String from = (String) eventMap.get("from");
            String sessionId = (String) eventMap.get("sessionId");
            int sessionType = ((Integer) eventMap.get("sessionType")).intValue();
            CustomRecordCardBean customRecordCardBean = (CustomRecordCardBean) eventMap.get("customCardBean");
            MedicalRecordBean medicalRecordBean = (MedicalRecordBean) eventMap.get("medicalRecordBean");
            MessageItem message = messageBuilder.sendCustomRecord(medicalRecordBean, sessionId);
            if (message != null) {
                appendMessage(message);
            } else {
                Logger.logText("RecordConfirmActivity ---- message == null");
            }
        }
    }
}
