package com.elviro.annetconsultation.activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.adapter.AdviceAdapter3;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.adapter.ConsultationMemberAdapter3;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.ConsultationMessageHelper;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.AudioRecorder;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.BeanUtils;
import com.elviro.annetconsultation.util.CommonUtils;
import com.elviro.annetconsultation.util.LogUtil;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener, View.OnTouchListener, IMMessageHandler.MessageListener, View.OnFocusChangeListener, AdapterView.OnItemLongClickListener, View.OnLayoutChangeListener {
    private static int recordTickCount;
    private static double recordAmplitudeSum;
    private GridView imageGridView;
    private LinearLayout bottomLayout;
    private ListView voiceListView;
    private View emptyView;
    private LinearLayout inputLayout;
    private TextView addRecordVoiceTip;
    private Chronometer recordTimer;
    private View inputBarView;
    private VoiceAdapter voiceAdapter;
    private ImageView backIcon;
    private InputMethodManager inputMethodManager;
    private AudioRecorder voiceRecorder; // 语音录制
    private TextView titleText;
    private TextView nameText;
    private ImageView voiceIcon;
    private ImageView addIcon;
    private View recordCancelView;
    private ImageView headerIcon;
    private View recordConfirmView;
    private RelativeLayout consultationTopLayout;
    private LinearLayout adviceContainer;
    private TextView consultationStatusText;
    private NestListView adviceListView;
    private AdviceAdapter3 adviceAdapter;
    private RelativeLayout videoEntryLayout;
    private View headerView;
    private LinearLayout actionLayout;
    private View footerView;
    private int panelHeight;
    private View loadingView;
    private String chatTitle;
    private TextView emrTitleText;
    private TextView emrSubTitleText;
    private TextView emrContentText;
    private UserBaseInfoBean userInfo;
    private Group group;
    private MessageSender messageSender;
    private EditText opinionEdit;
    private TIMConversation conversation;
    private TextView countText;
    private MessageDao messageStore;
    private RecentStore recentStore;
    private UserBaseInfoDao userInfoDao;
    private FriendsBaseInfoDao friendsInfoDao;
    private GroupDao groupDao;
    private ChatMessageAdapter messageAdapter;
    public View contentView;
    private LinearLayout opinionContainer;
    private String sessionId;
    private PullRefreshListView messageListView;
    private VoiceAdapter imageAdapter;
    private ChatActivityReceiver chatReceiver;
    private Attachment handWrittenAttachment;
    public ChatActivityPanel chatPanel;
    private Attachment videoAttachment;
    private View voiceRecordLayout;
    private View recordingLayout;
    private View addImageLayout;
    private View opinionActionView;
    private TextView emptyOpinionText;
    private String consultationOpinion; // 报告意见
    private boolean isApplicant;
    private ArrayList<Attachment> voiceAttachments;
    private ArrayList<Attachment> imageAttachments;
    private List<AdviceBean> adviceList; // 报告医生列表
    private ArrayList<String> memberIds;
    private String fromActivity;
    private boolean isRecording;
    private MediaRecorder mediaRecorder;
    private int chatType;
    Consultation consultation;
    private List<ConsultationMember> consultationMembers;
    private List<MessageItem> messageItems;
    private int screenHeight; // 当前屏幕高度
    private int layoutThreshold; // layout高度阈值
    // 分页加载数据
    private ArrayMap<Integer, List<MessageItem>> messageCache;
    private List<MessageItem> allMessages;
    private int pageCount; // 拥有的页数
    private boolean isLoadingMore;
    private Handler handler;
    private Runnable mediaAmplitudeRunnable;
    private Runnable voiceAmplitudeRunnable;

    private void submitOpinion() {
        if (isRecording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        EditText opinionEdit = this.opinionEdit;
        if (opinionEdit == null) {
            LogUtil.log("et_consultation_opinion == null");
            return;
        }
        Editable editable = opinionEdit.getText();
        if (editable == null) {
            LogUtil.log("editable == null");
            return;
        }
        consultationOpinion = editable.toString();
        // 检查报告意见
        if (CommonUtils.isEmpty(consultationOpinion) && voiceAttachments.size() == 0 && imageAttachments.size() == 0) {
            ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.consultation_suggestion_not_empty));

        } else if (allAttachmentsUploaded()) {
            if (CommonUtils.isEmpty(consultationOpinion)) {
                // An opinion with only attachments gets a stock text, so the uploaded opinion is
                // never empty.
                consultationOpinion = CommonUtils.getStringResource(R.string.consultation_suggestion_info_attachment);
            }
            Intent intent = new Intent();
            intent.setClass(this, HandWrittenActivity.class);
            intent.putExtra("consultationId", consultation.getConsultationId());
            // Request code 3 identifies the handwriting screen when its result comes back.
            startActivityForResult(intent, 3);
        } else {
            ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.waiting_attachment_upload_complete));
        }
    }

    private void openReferral() {
        Intent intent = new Intent();
        intent.setClass(this, ReferralDialog.class);
        // Request code 10010 identifies the referral dialog result.
        startActivityForResult(intent, 10010);
    }

    // 在录音按钮布局与录音中布局之间切换
    private void applyRecordLayout() {
        // Only VISIBLE and GONE are switched; an INVISIBLE layout is left unchanged.
        int visibility = voiceRecordLayout.getVisibility();
        if (visibility == View.VISIBLE) {
            recordingLayout.setVisibility(View.VISIBLE);
            voiceRecordLayout.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            recordingLayout.setVisibility(View.GONE);
            voiceRecordLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadGroupMembers() {
        TencentImManager.fetchGroupMembers(sessionId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> memberInfoList) {
                // An empty member list returns early without dismissing any progress dialog; only
                // onError dismisses it.
                if (memberInfoList == null || memberInfoList.size() <= 0) {
                    return;
                }
                List<String> users = new ArrayList<>(memberInfoList.size());
                for (TIMGroupMemberInfo info : memberInfoList) {
                    // The current user is left out, so only the other members' profiles are
                    // fetched.
                    if (info.getUser().equals(UserSession.getUserId())) {
                        continue;
                    }
                    users.add(info.getUser());
                }
                fetchUserProfiles(users, true);
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.log("错误码 = " + code + "描述 = " + desc);
                DialogUtils.dismissProgressDialog();
            }
        });
    }

    private void updateInputVisibility() {
        // Applicants, and everyone once an opinion is in or the state is "60", get no opinion
        // input controls.
        if (isApplicant) {
            opinionEdit.setVisibility(View.GONE);// 输入框
            countText.setVisibility(View.GONE);
            voiceRecordLayout.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.GONE);
            voiceListView.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
            opinionActionView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            addRecordVoiceTip.setVisibility(View.GONE);
        } else {
            opinionEdit.setVisibility(View.VISIBLE);// 输入框
            countText.setVisibility(View.VISIBLE);
            voiceRecordLayout.setVisibility(View.VISIBLE);
            addImageLayout.setVisibility(View.VISIBLE);
            opinionActionView.setVisibility(View.VISIBLE);
            addRecordVoiceTip.setVisibility(View.VISIBLE);
        }
    }

    private void uploadOpinion() {
        // Attachments are sent in a fixed order: voice, images, then the handwritten one and the
        // video if present.
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (voiceAttachments.size() != 0) {
            attachments.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            attachments.addAll(imageAttachments);
        }
        Attachment handWrittenAttachment = this.handWrittenAttachment;
        if (handWrittenAttachment != null) {
            attachments.add(handWrittenAttachment);
        }
        Attachment videoAttachment = this.videoAttachment;
        if (videoAttachment != null) {
            attachments.add(videoAttachment);
        }
        LogUtil.log("上传附件的信息：" + attachments.toString());
        HashMap<String, Object> map = new HashMap<>();
        map.put("consultationId", consultation.getConsultationId());
        map.put("userId", UserSession.getUserId());
        map.put("consultationOpinion", consultationOpinion);
        map.put("attachments", attachments);
        map.put("doctorAdvices", adviceList);
        NetworkClient.getInstance().postMap("https://service.example/v3/consultation/uploadOpinion", response -> {
            LogUtil.log(response.toString());
            ResponseMessage rm = BeanJsonParser.parseResponseMessage(response, new ChatObjectTypeToken(this).getType());
            // 上传报告意见成功
            if (rm.getCode().equals("OK") && rm.getMessage().equals("success")) {
                // 重新加载数据
                resetOpinionInput();
                loadConsultation(consultation.getConsultationId());
            } else {
                ToastUtils.showShortToast(rm.getMessage());
            }
        }, error -> LogUtil.log(error), map);
    }

    // 从本地加载消息
    private void loadMessages() {

        // Replaces any list loaded before, so a reload starts again from what the local store
        // holds.
        this.allMessages = messageStore.getAllMessages(sessionId);

        Consultation consultation = this.consultation;
        // Ordinary consultations add member and invitation messages before showing; referral mode
        // only fills in the sender names.
        if (consultation != null && !consultation.isReferralMode()) {
            ConsultationMessageHelper helper = new ConsultationMessageHelper();
            helper.showMembers(this.consultation, consultationMembers, this);
            helper.addInvitationMessages(this.allMessages, consultationMembers, this.consultation, sessionId);
            messageAdapter.updateConsultationMembers(consultationMembers);
            showMessages(this.allMessages);
            this.consultation.getConsultationEntrance().equals("3");
        } else {
            Consultation referralConsultation = this.consultation;
            if (referralConsultation != null && referralConsultation.isReferralMode()) {
                // 填充消息中的用户姓名
                new ConsultationMessageHelper().fillMessageNames(this.allMessages, consultationMembers);
            }
        }

        List<MessageItem> allMessages = this.allMessages;
        if (allMessages != null && allMessages.size() > 0) {

            // 装入缓存,每20条数据为一页
            int size = this.allMessages.size();// 消息总量
            // Integer division, so this counts only full pages, while the loop below runs
            // pageCount + 1 times to take the leftover older messages as well.
            pageCount = size / 20;
            // Fewer than 20 messages fit on one page, so they go straight into the shown list and
            // the cache stays empty.
            if (size < 20) {
                messageItems.addAll(this.allMessages);
            } else {
                int next;
                for (int i = 0; i <= pageCount; i = next) {
                    next = i + 1;
                    // Pages are cut from the newest end. With 45 messages pageCount is 2: page 0
                    // is items 25 to 45, page 1 is 5 to 25 and page 2 is 0 to 5. With exactly 40,
                    // page 2 is start -20 clamped to 0 and end 0, so it is an empty list.
                    int start = size - next * 20;
                    int end = size - i * 20;
                    SimpleArrayMap cache = this.messageCache;
                    Integer page = i;
                    List<MessageItem> messages = this.allMessages;
                    if (start < 0) {
                        start = 0;
                    }
                    if (i == 0) {
                        end = size;
                    }
                    // subList returns a view over allMessages, so the cached pages stay valid only
                    // while that list is not structurally changed.
                    cache.put(page, messages.subList(start, end));
                }
            }
        }

        List<MessageItem> loadedMessages = this.allMessages;
        if (loadedMessages != null && loadedMessages.size() > 0) {
            renderMessages(this.allMessages);
            // Page 0 holds the newest messages; only that page is shown at first and older pages
            // are read from the cache later.
            List<MessageItem> items = this.messageCache.get(0);
            if (items != null && items.size() > 0) {
                messageItems.clear();
                messageItems.addAll(items);
                messageAdapter.notifyDataSetChanged();
            }
            // Scrolls to the last, newest item; with an empty list this passes -1.
            messageListView.setSelection(messageItems.size() - 1);
        }
    }

    private void pollRecordAmplitude() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder == null) {
            return;
        }

        double ratio = recorder.getMaxAmplitude();
        // These counters are static, so they are shared by every instance and by both polling
        // paths; each stop or cancel path must reset them.
        recordAmplitudeSum += ratio;
        recordTickCount++;
        // After more than 10 ticks, about one second at the 100 ms interval, a total amplitude of
        // exactly zero is taken as a recording that gets no input, so recording is stopped and a
        // hint is shown.
        if (recordTickCount > 10 && recordAmplitudeSum == 0.0) {
            abortRecording();
            PermissionHelper.showHint(this, CommonUtils.getStringResource(R.string.record_fail_tip));
            return;
        }
        // 换算为分贝
        double db = 0.0;
        if (ratio > 1.0) {
            // Converts amplitude to decibels; values of 1 or less stay at 0 so log10 never gets
            // zero. For example 1000 gives 60 dB, shown as level 6.0.
            db = 20.0 * Math.log10(ratio);
        }
        setVolumeLevel(db / 10.0);
        // Polls itself again every 100 ms until the recorder is null.
        handler.postDelayed(mediaAmplitudeRunnable, 100L);
    }

    private void uploadVideo(String cameraPictureFilePath) {
        DialogUtils.showMessageProgressDialog(this, CommonUtils.getStringResource(R.string.voideo_updata_tip));
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());

        // Uses the current time in milliseconds as a file name and drops the first five digits, so
        // 1234567890123 becomes 67890123.
        String attName = "" + System.currentTimeMillis();
        attName = attName.substring(5, attName.length());

        String attachmentId = consultation.getConsultationId() + "_" + attName;// 附件的id
        // consultationAttachment/ + 年月日 + /会诊id_附件id + 文件后缀名
        String attachmentPath = "consultationAttachment/" + date + "/" + attachmentId + FileUtils.getFileExtension(cameraPictureFilePath);
        Attachment videoAttachment = new Attachment("3", attachmentPath, cameraPictureFilePath, "", "1");
        videoAttachment.setAttachmentAttribute("2");
        videoAttachment.setAttachmentOwner(UserSession.getUserId());
        videoAttachment.setConsultationId(consultation.getConsultationId());

        new AttachmentDownloader().uploadAttachment(videoAttachment, new AttachmentDownloader.TransferListener() {
            @Override
            public void onSuccess(Attachment attachment) {
                DialogUtils.dismissProgressDialog();
                LogUtil.log("video uploadSuccess");
                attachment.setUpdateSuccess(true);
                // The video is kept for uploadOpinion only after a successful upload. On failure
                // nothing is stored and a retry is started with the same local file.
                ChatActivity.this.videoAttachment = attachment;
            }

            @Override
            public void onFailure(Attachment attachment) {
                DialogUtils.dismissProgressDialog();
                LogUtil.log("video uploadFail");
                ChatActivity.this.retryUpload(cameraPictureFilePath);
            }

            @Override
            public void onProgress(Attachment attachment, int progress) {
                LogUtil.log("上传进度：" + progress);
            }
        });
    }

    private void pollVoiceAmplitude() {
        // Stops the polling loop as soon as recording ends, since the repost below is the only
        // thing that keeps it running.
        if (!isRecording) {
            return;
        }
        double amplitude = voiceRecorder.getAmplitude();
        recordAmplitudeSum += amplitude;
        recordTickCount++;
        // Same silent-input check as for the media recorder: the counters are reset and the
        // recording is dropped so the next attempt starts from zero.
        if (recordTickCount > 10 && recordAmplitudeSum == 0.0) {
            recordTickCount = 0;
            recordAmplitudeSum = 0.0;
            voiceRecorder.release();
            isRecording = false;
            applyRecordLayout();
            PermissionHelper.showHint(this, CommonUtils.getStringResource(R.string.record_fail_tip));
            return;
        }
        // 换算为分贝
        double db = 0.0;
        if (amplitude > 1.0) {
            // 20 * log10(amplitude): 100 gives 40 dB and level 4.0; values of 1 or less give 0.
            db = 20.0 * Math.log10(amplitude);
        }
        setVoiceVolumeLevel(db / 10.0);
        handler.postDelayed(voiceAmplitudeRunnable, 100L);
    }

    private void initData() {
        inputMethodManager = (InputMethodManager) getSystemService("input_method");
        DbManager dbManager = DbManager.getInstance();
        this.messageStore = dbManager.getMessageDao();
        recentStore = dbManager.getRecentStore();
        groupDao = dbManager.getGroupDao();
        userInfoDao = DataManager.getInstance().getUserInfoDao();
        friendsInfoDao = DataManager.getInstance().getFriendsInfoDao();
        messageSender = MessageSender.getInstance();
        sessionId = getIntent().getStringExtra("sessionId");
        chatType = getIntent().getIntExtra("sessionType", 0);
        this.userInfo = userInfoDao.getUserInfo(sessionId);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.log("intent == null");
            return;
        }
        fromActivity = intent.getStringExtra("from");
        int type = chatType;
        // chatType 1 and 4 are group chats, 0 is a single chat and 2 is a consultation; other
        // values only get the shared steps at the end.
        if (1 != type && 4 != type) {
            if (type == 0) {
                // 单聊
                UserBaseInfoBean userInfo = this.userInfo;
                if (userInfo == null || CommonUtils.isEmpty(userInfo.getUserId())) {
                    FriendsBaseInfoBean friendInfo = friendsInfoDao.getFriendInfo(sessionId);
                    // When the stored user has no id, the friend record fills it in so the title
                    // below has a name to use.
                    BeanUtils.copyFriendInfo(this.userInfo, friendInfo);
                }
                headerIcon.setVisibility(View.GONE);
                headerIcon.setImageResource(R.drawable.annet_chat_male);
                String name = this.userInfo.getName();
                // Falls back to the session id as the title when there is no name.
                String title = CommonUtils.isEmpty(name) ? sessionId : name;
                nameText.setText(title);
                loadSessionInfo(sessionId);
                bottomLayout.setVisibility(View.VISIBLE);
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sessionId);
                inputLayout.setVisibility(View.VISIBLE);
                inputBarView.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                // 会诊
                if (CommonUtils.isEmpty(fromActivity)) {
                    fromActivity = getIntent().getStringExtra("from");
                }
                if (consultation == null) {
                    consultation = (Consultation) getIntent().getSerializableExtra("consultation");
                }
                // In a consultation the session id from the intent is replaced by the
                // consultation's own one, and everything after this line uses that value.
                sessionId = consultation.getSessionId();
                consultationTopLayout.setVisibility(View.VISIBLE);
                selectTab(2);
                nameText.setVisibility(View.GONE);
                videoEntryLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                this.group = groupDao.getGroup(sessionId);
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);
                if (consultation.isReferralMode()) {
                    ((TextView) findViewById(R.id.tv_report))
                            .setText(CommonUtils.getStringResource(R.string.record_request_list));
                }
                if (CommonUtils.isEmpty(fromActivity)) {
                    fromActivity = getIntent().getStringExtra("from");
                }
                if (!CommonUtils.isEmpty(fromActivity)) {
                    if ("AvActivity".equals(fromActivity)) {
                        // Coming back from the video screen opens the video entry straight away.
                        videoEntryLayout.performClick();
                    }
                    if ("ReservationConsultationActivity".equals(fromActivity)) {
                        sendPushMessage(2, "");
                    }
                    if ("ApplyReferralActivity".equals(fromActivity)) {
                        sendPushMessage(2, "");
                    }
                }
                inputLayout.setVisibility(View.GONE);
                inputBarView.setVisibility(View.GONE);
            }
        } else {
            // 群聊
            TencentImManager.refreshGroupInfo(sessionId);
            this.group = groupDao.getGroup(sessionId);
            Group group = this.group;
            if (group != null && !CommonUtils.isEmpty(group.getGroup_name())) {
                UiHelper.setText(nameText, this.group.getGroup_name());
            }
            headerIcon.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);
            if (CommonUtils.isEmpty(fromActivity)) {
                fromActivity = getIntent().getStringExtra("from");
            }
            if (!CommonUtils.isEmpty(fromActivity) && "SelectGroupMemberActivity".equals(fromActivity)) {
                sendPushMessage(1, "");
            }
            inputLayout.setVisibility(View.VISIBLE);
            inputBarView.setVisibility(View.VISIBLE);
        }
        loadSessionInfo(sessionId);
        // Marks the session read after the message store is set, so the unread count clears on
        // opening.
        this.messageStore.markSessionRead(sessionId);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // One third of the screen height is the threshold used to tell layout changes apart.
        layoutThreshold = screenHeight / 3;
    }

    private void cancelVoiceRecord() {
        recordTimer.stop();
        recordTickCount = 0;
        recordAmplitudeSum = 0.0;
        voiceRecorder.release();
        applyRecordLayout();
        isRecording = false;
    }

    private void initListeners() {
        messageListView.setOnTouchListener(this);
        IMMessageHandler.addMessageListener(this);
        setupMessageList();
    }

    private void finishVoiceRecord() {
        isRecording = false;
        recordTickCount = 0;
        recordAmplitudeSum = 0.0;

        recordTimer.stop();
        long time = voiceRecorder.stopRecording();// 返回语音录制时长
        // Recordings shorter than one second are not kept, but the recorder has already been
        // stopped.
        if (time < 1000L) {
            ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.voice_time_too_short));
        } else {
            // Milliseconds become whole seconds by integer division, so 2500 ms is stored as "2".
            String duration = "" + CommonUtils.parseIntOrZero(String.valueOf(time)) / 1000;
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd");
            String currentDate = dateFormat2.format(new Date());

            String path = "consultationAttachment/" + currentDate + "/" + voiceRecorder.getFileName();
            Attachment attachment = new Attachment("1", path, voiceRecorder.getFilePath(), duration, "1");

            attachment.setAttachmentAttribute("2");
            attachment.setAttachmentOwner(UserSession.getUserId());
            attachment.setFlag("1");
            attachment.setConsultationId(consultation.getConsultationId());

            // 录音结束 刷新adapter
            voiceAttachments.add(attachment);
            voiceAdapter.notifyDataSetChanged();
            LayoutUtils.setListViewHeight(voiceListView);

            new AttachmentDownloader().uploadAttachment(attachment, new AttachmentDownloader.TransferListener() {
                @Override
                public void onSuccess(Attachment attachment) {
                    Boolean success = true;
                    attachment.setUpdateSuccess(success);
                    attachment.setUpdateFinish(success);
                }

                @Override
                public void onFailure(Attachment attachment) {
                    ChatActivity.this.voiceAttachments.remove(attachment);
                    ChatActivity.this.voiceAdapter.notifyDataSetChanged();
                }

                @Override
                public void onProgress(Attachment attachment, int progress) {}
            });

        }
        // Runs on both the too-short and the success path, so the record button layout always
        // comes back.
        applyRecordLayout();
    }

    private void loadConsultationMembers() {
        // 判断是否可以提交报告意见
        if (consultation.getState().equals("55")) {
            emptyOpinionText.setVisibility(View.VISIBLE);
            opinionContainer.setVisibility(View.GONE);
        } else {
            emptyOpinionText.setVisibility(View.GONE);
            opinionContainer.setVisibility(View.VISIBLE);
        }

        Gson gson = new Gson();
        List<ConsultationMember> memberList;
        try {
            memberList = gson.fromJson(consultation.getMemberInfo(), new TypeToken<List<ConsultationMember>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.log(e);
            memberList = null;
        }

        List<ConsultationMember> localMemberList = new ArrayList<>();
        if (memberList != null) {
            for (ConsultationMember member : memberList) {
                if (!CommonUtils.isEmpty(member.getConsultationOpinion())) {
                    localMemberList.add(member);
                    String opinionHolderUserId = member.getUserId();
                    // A member is only kept when they have written an opinion; if one of them is
                    // the current user, that user is treated as having submitted already.
                    if (UserSession.getUserId().equals(opinionHolderUserId)) {
                        // 根据报告意见userId判断当前用户身份
                        isApplicant = true;
                    }
                }
            }
        }
        // State "60" always counts as submitted, whoever the user is.
        if ("60".equals(consultation.getState())) {
            isApplicant = true;
        }
        if (isApplicant) {
            onOpinionSubmitted();
        }
        updateInputVisibility();

        AttachmentDownloader transferHelper = new AttachmentDownloader();
        for (int i = 0; i < consultation.getAttachments().size(); i++) {
            Attachment attachment = consultation.getAttachments().get(i);
        }

        if (localMemberList.size() != 0) {
            for (int i = 0; i < localMemberList.size(); i++) {
                // 将每个成员的附件分类型加入实体中
                ArrayList<Attachment> attachments = transferHelper.filterByOwner(localMemberList.get(i).getUserId(), consultation.getAttachments());
                ArrayList<Attachment> voiceAttachments = AttachmentDownloader.filterByType(attachments, 0);
                ArrayList<Attachment> imageAttachments = AttachmentDownloader.filterByType(attachments, 1);
                Attachment handWrittenAttachment = transferHelper.findSpecialAttachment(attachments);

                Attachment videoAttachment = transferHelper.findVideo(attachments);

                if (attachments != null) {
                    localMemberList.get(i).setAttachments(attachments);
                    if (voiceAttachments != null) {
                        localMemberList.get(i).setVoiceAttachments(voiceAttachments);
                    }
                    if (imageAttachments != null) {
                        localMemberList.get(i).setImageAttachments(imageAttachments);
                    }
                    if (handWrittenAttachment != null) {
                        // The handwritten attachment is marked with attribute "3" before it is
                        // attached to its member.
                        handWrittenAttachment.setAttachmentAttribute("3");
                        localMemberList.get(i).setHandWrittenAttachment(handWrittenAttachment);
                    }
                    if (videoAttachment != null) {
                        localMemberList.get(i).setVideoAttachment(videoAttachment);
                        localMemberList.get(i).setVideoAttachment(videoAttachment);
                    }
                }
                for (AdviceBean advice : consultation.getDoctorAdvices()) {
                    // 将每个成员的报告医生分类型加入实体中
                    if (localMemberList.get(i).getUserId().equals(advice.getAdviceOwner())) {
                        localMemberList.get(i).getDoctorAdvice().add(advice);
                    }
                }
            }
        }

        // 会诊意见
        opinionContainer = (LinearLayout) findViewById(R.id.lv_consultation_opinion);
        opinionContainer.removeAllViews();
        opinionContainer.setClickable(false);
        ConsultationMemberAdapter3 adapter = new ConsultationMemberAdapter3(this, localMemberList, R.layout.item_opinion);
        UiHelper.addAllViews(opinionContainer, adapter);
    }

}
