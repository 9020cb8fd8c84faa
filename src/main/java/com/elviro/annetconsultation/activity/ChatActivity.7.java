package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.ConsultationMessageHelper;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.engine.event.ValueBox;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.VideoCompressTask;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener, View.OnTouchListener,
        IMMessageHandler.MessageItemCallback, View.OnFocusChangeListener, AdapterView.OnItemLongClickListener,
        View.OnLayoutChangeListener {
    private static int recordTickCount;
    private static double recordAmplitudeSum;
    private LinearLayout camLayout;
    private LinearLayout bottomLayout;
    private long recordStartTime;
    private LinearLayout checkInLayout;
    private long recordStopTime;
    private View moreView;
    private long recordDuration;
    private RelativeLayout bottomBarLayout;
    private int recordSeconds;
    private ImageView moreIcon;
    private ImageView inputModeIcon;
    private ImageView addIcon;
    private TextView messageText;
    private TextView groupNameText;
    private ImageView groupInfoIcon;
    private ImageView imageIcon;
    private RelativeLayout actionLayout;
    private TextView consultationStatusText;
    private TextView collectText;
    private RelativeLayout consultationTopLayout;
    private String pendingText;
    private TextView micTipText;
    private UserBaseInfoBean userInfo;
    private Group group;
    private MessageSender messageBuilder;
    private CustomPopupWindow liveQrPopup;
    private MessageDao messageStore;
    private UserBaseInfoDao userInfoManager;
    private FriendsBaseInfoDao consultationCallback;
    private GridView photoPopup;
    private GroupDao chatMemberCallback;
    private TextView supportTimeView;
    private ChatMessageAdapter messageAdapter;
    public View rootView;
    private String sessionId;
    private PullRefreshListView messageListView;
    private VoiceAdapter voiceAdapter;
    private ChatActivityReceiver chatReceiver;
    public ChatActivityPanel chatPanel;
    private ImageView backIcon;
    private TextView leftBlueLine;
    private EditText inputEditText;
    private TextView emptyText;
    private BatteryView batteryView;
    private TextView powerNumView;
    // 存放语音消息附加信息
    private ArrayList<Attachment> voiceAttachments;
    private ArrayList<Attachment> imageAttachments;
    private boolean isRecording;
    private MediaRecorder mediaRecorder;
    private int chatType;
    Consultation consultation;
    private List<ConsultationMember> consultationMembers;
    private Boolean hasVideoPermission;
    private List<UserCardBean> userCards;
    private Runnable amplitudePoller;
    private ArrayList<ConsultationMember> selectedMembers;
    private Date appointmentTime;

    /**
     * While recording, leaving is blocked. Type 2 exits the consultation and, with video
     * permission, reopens the consultation list as a fresh single instance; type 4 only exits;
     * other types keep the task alive in the background when a consultation is open with video
     * permission, otherwise finish.
     */
    private void handleBackPressed() {

        if (isRecording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }

        if (chatType == 2) {
            hasVideoPermission = CCPApplication.getInstance().isCallActivityActive();
            exitConsultation();
            if (hasVideoPermission) {
                // The existing list activity is removed from the stack first so starting it again
                // does not leave two copies.
                ActivityStack.getInstance().removeActivityByName(ConsultationListActivity.class.getSimpleName());
                Intent intent = new Intent();
                intent.putExtra("from", "TabNewsFragment");
                intent.setClass(this, ConsultationListActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (chatType == 4) {
            exitConsultation();
        } else {
            hasVideoPermission = CCPApplication.getInstance().isCallActivityActive();
            if (hasVideoPermission && consultation != null) {
                moveTaskToBack(true);
            } else {
                finish();
            }
        }
    }


    private boolean allAttachmentsUploaded() {
        ArrayList<Attachment> uploadedAttachments = new ArrayList<>();

        // Voice and image attachments are merged into one local list so a single pass decides
        // whether every upload has finished; an empty list yields true.
        if (voiceAttachments.size() != 0) {
            uploadedAttachments.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            uploadedAttachments.addAll(imageAttachments);
        }

        Logger.logText("上传附件的信息：" + uploadedAttachments.toString());

        boolean allFinished = true;
        for (int i = 0; i < uploadedAttachments.size(); i++) {

            // An attachment still uploading makes the result false; finished-but-failed ones are
            // dropped from the local merged list only, so they never block the result and the
            // member lists stay untouched.
            if (uploadedAttachments.get(i).getUpdateFinish() == false) {
                /**
                 * 有未完成的上传
                 */
                allFinished = false;
            } else {
                /**
                 * 如果上传当是完成状态，但是未成功，移除（自动忽略）
                 */
                if (uploadedAttachments.get(i).getUpdateFinish()) {
                    if (!uploadedAttachments.get(i).getUpdateSuccess()) {
                        // Removing shifts the next element into index i, so i is decremented to
                        // avoid skipping it.
                        uploadedAttachments.remove(i);
                        i--;
                    }
                }
            }
        }
        return allFinished;
    }

    private void downloadAttachmentList(List<Attachment> attachments) {
        AttachmentDownloader downLoader = new AttachmentDownloader();
        downLoader.download(attachments, 0, new AttachmentDownloader.AttachmentCallback() {
            @Override
            public void onDone(Attachment attachment) {
                refreshAttachment(attachment);
            }
        });
    }

    /**
     * 填充通知信息类型的消息
     *
     * @param messages
     */
    private void fillNoticeMessages(List<MessageItem> messages) {
        // Notice text is parsed against the member list, so with no members the raw text is left
        // as is.
        if (consultationMembers == null || consultationMembers.size() < 1) {
            return;
        }
        ConsultationMessageHelper parser = new ConsultationMessageHelper();
        for (MessageItem message : messages) {
            // Only type 7 messages are notices; their text is rewritten in place.
            if (7 == message.getMsgType()) {
                message.setMessage(parser.parseNoticeText(message.getMessage(),
                        consultationMembers));
            }
        }
    }

    /**
     * 更新内存中的成员信息
     *
     * @param members
     */
    private void updateMemberList(List<ConsultationMember> members) {
        // An empty or null result is ignored so a failed fetch never wipes the members already
        // held in memory.
        if (members == null || members.size() < 1) {
            Logger.logText("getConsultationMembers ---- members == null || members.size() < 1");
            return;
        }

        // The list is cleared and refilled in place, so other holders of the same list object see
        // the new members.
        consultationMembers.clear();
        consultationMembers.addAll(members);
    }

    private void confirmSelectRecord() {
        dismissPopup();
        // 刷新界面
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String displayString = sdf.format(appointmentTime);
        UiHelper.setTextViewText(supportTimeView, (Object) displayString);

        // The appointment is sent as epoch milliseconds in text form, while the screen shows the
        // formatted date.
        String millis = "" + appointmentTime.getTime();
        MessageItem message = messageBuilder.sendAppointmentTime(millis, consultation);
        if (message != null) {
            appendMessage(message);
        } else {
            Logger.logText("confirmSelectRecord ---- message == null");
        }
    }



    /**
     * 标记发送超时的消息
     *
     * @param messages
     */
    private void markTimedOutMessages(List<MessageItem> messages) {
        for (MessageItem item : messages) {
            if (1 == item.getIsSuccessSend()) {
                // 超时
                long timestamp = item.getDate();
                // A message still marked as sending (1) that is older than 30 000 ms is marked
                // failed (0) both in memory and in the message store, so list and database agree.
                if (System.currentTimeMillis() - timestamp > 30 * 1000) {
                    item.setIsSuccessSend(0);
                    messageStore.updateSendState(item.getMsgId(), 0);
                }
            }
        }
    }

    private void dismissLiveQrPopup() {
        if (liveQrPopup != null && liveQrPopup.isShowing()) {
            liveQrPopup.dismiss();
        }
    }

    /**
     * 接受会诊后，发送通知消息
     */
    private void sendConsultationNotice(String status) {
        // The notice carries two custom elements: a fixed marker string, then
        // "consultationId-userId-senderName-status".
        final TIMMessage msg = new TIMMessage();
        TIMCustomElem cus = new TIMCustomElem();
        String msgText = "MDTConsultationNotification";

        cus.setData(msgText.getBytes());
        msg.addElement(cus);

        // The sender name stays empty if the current user is not among the members or the member
        // list is null.
        String sender_name = "";
        if (consultationMembers != null) {
            for (ConsultationMember m : consultationMembers) {
                if (m == null) {
                    continue;
                }
                if (UserSession.getUserId().equals(m.getUserId())) {
                    sender_name = m.getName();
                }
            }
        }

        String consultationText = "";
        if (consultation != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US);
            dateFormat.format(new Date(System.currentTimeMillis()));
            consultationText = consultation.getConsultationId() + "-" + UserSession.getUserId() + "-" + sender_name + "-" + status;
        }
        TIMCustomElem e2 = new TIMCustomElem();
        e2.setData(consultationText.getBytes());
        msg.addElement(e2);

        // The message is both sent and appended locally so it shows at once.
        MessageItem message = new MessageItem(19,
                System.currentTimeMillis(), consultationText,
                "", false, 0, sessionId, 2);
        messageBuilder.sendMessageItem(this, msg, sessionId, message);
        appendMessage(message);
    }

    /**
     * 获取病历讨论组的 讨论组成员 和 头像
     */
    private void loadRecordDiscussionMembers() {

        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("获取病历讨论群成员，群sessionId不能为空！");
            return;
        }

        // Only discussion-group session ids with this prefix are queried; others are skipped with
        // a log line.
        if (!sessionId.startsWith("$RecordDiscussion$")) {
            Logger.logText("获取病历讨论群成员，sessionId不符合规范！");
            return;
        }

        String url = "https://app.consult.example/v3/discussion/getDiscussion/" + sessionId;
        NetworkClient.getInstance().postJson(url, response -> {
            ResponseMessage msg = BeanJsonParser.parseResponseMessage(response, new RecordCardTypeToken(ChatActivity.this).getType());

            // Members are applied only when the code is "OK" and the message is "success"; any
            // other reply is logged.
            if (msg.getCode().equals("OK") &&
                    "success".equals(msg.getMessage())) {

                CustomRecordCardBean recordCardBean = (CustomRecordCardBean) msg.getData();

                // 病历讨论群成员数据赋值
                ConsultationMessageHelper.parseRecordUserCards(userCards, recordCardBean);

                // The adapter is only refreshed when parsing produced at least one user card.
                if (userCards == null || userCards.size() < 1) {
                    Logger.logText("病历讨论群成员，不能为空！");
                    return;
                }
                messageAdapter.setUserCardMembers(userCards);
                messageAdapter.notifyDataSetChanged();
            } else {
                Logger.logText("获取病历讨论群成员：" + msg.getMessage());
            }
        }, Logger::logException);
    }

    /**
     * 根据 sessionId 更新顶部显示的名称
     */
    private void updateDisplayName(String sessionId) {
        if (StringUtils.isEmpty(sessionId)) {
            return;
        }
        // This session id shows a fixed string resource instead of a looked-up name.
        if ("200061".equals(sessionId)) {
            UiHelper.setTextViewText(groupNameText, (Object) StringUtils.getStringResource(R.string.online_custom_anan));
        } else {
            int sessionCode = StringUtils.getSessionTypeCode(sessionId);
            // Session type code 4 takes its title from the group store; other sessions use the
            // friend name unless the id belongs to a third organization.
            if (sessionCode == 4) {
                String groupName = chatMemberCallback.getGroupName(sessionId);
                UiHelper.setTextViewText(groupNameText, (Object) groupName);
            } else {
                boolean third_organization = userInfoManager.isThirdOrganization(sessionId);
                if (!third_organization) {
                    FriendsBaseInfoBean baseInfoByUserId = consultationCallback.getBaseInfoByUserId(sessionId);
                    if (baseInfoByUserId != null && !StringUtils.isEmpty(baseInfoByUserId.getName())) {
                        // The cached user info gets the same name so later uses match the title
                        // bar.
                        if (userInfo != null) {
                            userInfo.setName(baseInfoByUserId.getName());
                        }
                        UiHelper.setTextViewText(groupNameText, (Object) baseInfoByUserId.getName());
                    }
                }
            }
        }
    }



    private void showUploadRetryDialog(final String filePath) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        uploadVideo(filePath);
                    }
                });

        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils.getStringResource(R.string.vedio_upload_fail));

        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 隐藏键盘*
     */
    private void hideKeyboard() {
        // Hiding the keyboard also clears focus so the input does not reopen it.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            // 隐藏虚拟键盘
            im.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            // 取消焦点
            inputEditText.clearFocus();
        }
    }

    private void acceptConsultationRequest(final String status, final String content) {
        DialogUtils.showWaitingDialog(this);

        ConsultationApi.getInstance().acceptConsultation(consultation.getConsultationId(), UserSession.getUserId(), status, content,
                new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        DialogUtils.showWaitingDialog(ChatActivity.this);

                        Logger.logText("接受会诊" + obj.toString());

                        // 邀请成员
                        if (selectedMembers != null && selectedMembers.size() > 0) {
                            inviteMembers(selectedMembers);
                        } else {
                            loadConsultation(consultation.getConsultationId());
                        }

                        // 发送通知消息
                        sendConsultationNotice(status);
                    }

                    @Override
                    public void onResult(String message) {
                        DialogUtils.showWaitingDialog(ChatActivity.this);
                        ToastUtils.showShortToast("操作失败，请稍后再试。");
                        Logger.logText("接受会诊失败");
                    }
                });
    }

    private MessageItem buildVideoMessage(String filePath, final String sessionId) {
        TIMMessage message = new TIMMessage();
        // The message timestamp is in seconds and is scaled to milliseconds for the message item,
        // e.g. 1700000000 becomes 1700000000000.
        long timestamp = message.timestamp() * 1000L;
        UserBaseInfoBean userBaseInfo = userInfoManager.getUserBaseInfo(UserSession.getUserId());
        String url = userBaseInfo.getHeadIconUrl();// 头像路径

        final MessageItem messageItem = new MessageItem(
                14, timestamp, filePath,
                filePath, url, false, 0, sessionId, message.getMsgId(), 0);
        messageItem.setImageSend(true);
        messageItem.setIdentify(UserSession.getUserId());// 标记当前登陆用户的id
        // The item is saved as sending (1) before compression starts, so it appears in the list
        // even if sending is delayed; after 30 s it counts as timed out.
        messageItem.setIsSuccessSend(1);
        DbManager.getInstance().getSessionStore().saveMessage(messageItem);

        // 视频压缩成功，发送服务器
        VideoCompressTask task = new VideoCompressTask(transcodeFilePath -> {
            Logger.logText("视频压缩成功，准备发送视频");
            messageItem.setIsSuccessSend(1);
            messageItem.setMessageLocal(transcodeFilePath);
            messageBuilder.sendMediaMessage(
                    transcodeFilePath, TIMElemType.Video, sessionId, 0,
                    messageItem);
        });
        // Arguments are the source file and the output directory for the compressed video.
        task.execute(new String[]{filePath, StoragePaths.videoDir});
        return messageItem;
    }



    public void openCheckInPage() {
        // The panel is created lazily on first use.
        if (chatPanel == null) {
            chatPanel = new ChatActivityPanel();
        }
        chatPanel.showCheckInPage(true);
    }

    protected boolean stopRecording() {
        // The static tick counter and amplitude sum are reset first so the next recording starts
        // from zero even if stopping fails.
        recordTickCount = 0;
        recordAmplitudeSum = 0;

        boolean hasRecorder = false;
        if (mediaRecorder != null) {
            // The error listener is cleared before stop so a failure during stop is only logged
            // here and not reported again through the listener.
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
                hasRecorder = true;
            } catch (Exception ex) {
                Logger.logText("mRecorder.stop()异常：" + ex.getMessage());
            } finally {
                // Release runs in finally so the recorder is freed and nulled whether or not stop
                // threw; the field is null afterwards in every path.
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        } else {
            // With no recorder there is nothing to stop, so the result rests only on the
            // elapsed-time check below.
            hasRecorder = true;
        }

        recordStopTime = System.currentTimeMillis();
        recordDuration = recordStopTime - recordStartTime;
        // The duration in milliseconds is turned to whole seconds by integer division, e.g. 1999
        // ms gives 1 second and 999 ms gives 0, which rejects the recording below.
        recordSeconds = StringUtils.parseIntOrZero(String.valueOf(recordDuration)) / 1000;
        // Start and stop times are zeroed so a later call without a new start measures from zero
        // rather than an old start.
        recordStartTime = 0;
        recordStopTime = 0;
        // Recordings shorter than one second report false even when the recorder stopped without
        // error.
        if (recordSeconds < 1) {
            Logger.logText("录音时间小于一秒");
            hasRecorder = false;
        }
        Logger.logText("录音结果返回：" + hasRecorder);
        return hasRecorder;
    }

    /**
     * 将成员加入到当前会诊
     */
    private void addMembersToConsultation(ArrayList<ConsultationMember> members) {
        DialogUtils.showWaitingDialog(this);

        ConsultationApi.getInstance();
        ConsultationApi.addConsultationMembers(consultation.getConsultationId(), members, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // 更新会诊信息
                loadConsultation(consultation.getConsultationId());
            }

            @Override
            public void onResult(String message) {
                DialogUtils.dismissProgressDialog();
                Logger.logInfo(message);
            }
        });
    }

    private String getApplicantOrgName(boolean isOwner) {
        String applicantOrgName = "";
        Gson gson = new Gson();
        List<ConsultationMember> members = null;
        try {
            members = gson.fromJson(consultation.getMemberInfo(),
                    new TypeToken<List<ConsultationMember>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // If the member JSON cannot be parsed the name stays empty.
        if (members == null) {
            applicantOrgName = "";
        } else {
            // The last non-applicant member's organization wins; when isOwner is set, the current
            // user's own organization overrides it if that user appears later in the list.
            for (ConsultationMember member : members) {
                if (!member.getUserId().equals(consultation.getApplicant())) {
                    applicantOrgName = member.getOrgName();
                }
                if (isOwner) {
                    if (member.getUserId().equals(UserSession.getUserId())) {
                        applicantOrgName = member.getOrgName();
                    }
                }
            }
        }

        return applicantOrgName;
    }

    private void updateTabVisibility(int index) {
        if (index == 1) {
            leftBlueLine.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        else if (index == 2) {
            leftBlueLine.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void uploadTransOpinion(String message, String transId) {
        if (consultation == null) {
            return;
        }
        ReferralService.getInstance().uploadOpinion(consultation.getTransConsultationId(), UserSession.getUserId(),
                transId, message, new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        // After the opinion uploads, a push of type 2 is sent and the referral is
                        // reloaded so the screen shows the new state.
                        sendPushMessage(2, message);

                        loadConsultationById(consultation.getTransConsultationId());
                    }

                    @Override
                    public void onResult(String error) {
                        ToastUtils.showShortToast("");
                    }
                });
    }


    final void buildVideoInvitation(final String roomNo, final String roomPassword) {
        TIMMessage message = new TIMMessage();

        TIMCustomElem cus = new TIMCustomElem();
        TIMCustomElem cus1 = new TIMCustomElem();

        String requestCode = consultation.getConsultationId();

        consultation.setSameScreenRoomNo(roomNo);
        consultation.setSameScreenRoompwd(roomPassword);

        // The invitation text joins fields with dots: "video.", the room id, the consultation id,
        // room number and room password.
        String avMsg = "video." + pendingText + "." + requestCode + "." + roomNo + "." + roomPassword;

        cus.setData("ConsultationVideoOrAudio".getBytes());
        cus1.setData(avMsg.getBytes());

        // The description shown for the invitation depends on whether the consultation is in
        // referral mode.
        if (consultation == null || consultation.isReferralMode()) {
            cus.setDesc(StringUtils.getStringResource(R.string.invite_av_chat));
        } else {
            cus.setDesc(StringUtils.getStringResource(R.string.invite_av_consultation));
        }

        message.addElement(cus);
        message.addElement(cus1);

        MessageItem msgItem = new MessageItem(9,
                0L, StringUtils.buildVideoInviteHtml(), "", false, 0, sessionId, 2);

        // The creation time in milliseconds is stored so the invitation can be matched and checked
        // later.
        String inviteTime = "" + System.currentTimeMillis();

        msgItem.getAvMsg().setAvCreateTime(inviteTime).setAvMsgIsValid(true)
                .setAvRoomId(pendingText).setConsultationId(requestCode)
                .setSameScreenRoomNo(requestCode)
                .setSameScreenRoomPassWord(requestCode);
        // 发送
        MessageItem message2 = messageBuilder.sendCustomMessage(this, message,
                sessionId, msgItem);
        if (message2 != null) {
            // 移除界面上其他的会议邀请消息
            removeAvMessages(message2);
            appendMessage(message2);
        }
    }

    //  电池电量改变事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueBox event) {
        if (event == null) {
            Logger.logText("event == null");
            return;
        }
        Object object = event.getValue();
        // Only Integer payloads are battery levels in percent; other values are ignored.
        if (object instanceof Integer) {
            int power = (Integer) object;
            UiHelper.setTextViewText(powerNumView, (Object) (power + "%"));
            if (batteryView != null) {
                batteryView.setPower(power);
            }
        }
    }
}
