package com.elviro.annetconsultation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.AdviceAdapter3;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.av.activity.AvActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.tencent.live.LiveRoomHelper;
import com.elviro.annetconsultation.ui.AudioRecorder;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.NetworkUtil;
import com.elviro.annetconsultation.util.QrCodeUtil;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversation;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat screen for one-to-one chats (chatType 0), group chats (1 and 4) and consultations (2). It
 * handles text and voice input, attachments, consultation grading and the start of audio/video
 * rooms.
 */
public class ChatActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullRefreshListView.PullRefreshListener,
        View.OnTouchListener, IMMessageHandler.MessageItemCallback,
        View.OnFocusChangeListener, AdapterView.OnItemLongClickListener,
        View.OnLayoutChangeListener {

    private static int DEFAULT_TEXT_SIZE_SMALL = 12;
    private static int DEFAULT_TEXT_SIZE_LARGE = 16;
    private static int REQUEST_CODE_MEDIA = 13;
    private static int REQUEST_CODE_FILE = 14;
    private static int recordTickCount;
    private static double recordAmplitudeSum;
    private LinearLayout appointmentLayout;
    private GridView attachmentGrid;
    private FloatButton floatButton;
    private LinearLayout appointmentLayout2;
    private ListView popupListView;
    private View actionPanel;
    private LinearLayout attachmentLayout;
    private TextView nameText;
    private LinearLayout bottomLayout;
    private TextView subtitleText;
    private LinearLayout bottomLayout2;
    private TextView consultationStatusText;
    private LinearLayout addRecordVoiceLayout;
    private ImageView groupInfoIcon;
    private LinearLayout addRecordImageLayout;
    private ImageView expandIcon;
    private File recordFile;
    private LinearLayout opinionContainer;
    private ChatMessageAdapter messageAdapter;
    private long recordStartTime;
    private LinearLayout checkInLayout2;
    private Chronometer recordChronometer;
    private long recordStopTime;
    private View bottomBarLayout;
    private AttachmentAdapter attachmentAdapter;
    private long recordElapsedTime;
    private RelativeLayout titleLayout;
    private int voiceDuration;
    private ImageView backIcon;
    private String voicePath;
    private ImageView videoIcon;
    private InputMethodManager inputMethodManager;
    private ImageView voiceIcon;
    private AudioRecorder voiceRecorder;
    private TextView sendText;
    private TextView titleText;
    private ImageView gradeIcon;
    private ImageView imageIcon;
    private View addImageLayout;
    private ChatEventHandler chatEventHandler;
    private ImageView fileIcon;
    private View addVoiceLayout;
    private RelativeLayout patientInfoLayout;
    private LinearLayout adviceLayout;
    private TextView diagnosisView;
    private NestListView adviceListView;
    private TextView countText;
    private AdviceAdapter3 adviceAdapter;
    private RelativeLayout reportEditLayout;
    private View consultationDetailLayout;
    private LinearLayout menuLayout;
    private View referralConfigLayout;
    private int roomId; // 会话指定的房间号
    private View gradeLayout;
    private String roomIdText;
    private View refuseLayout;
    private TextView acceptText;
    private TextView refuseText;
    private View membersLayout;
    private TextView patientInfoText;
    private View headerView;
    private TextView doctorInfoText;
    private View opinionLayout;
    private TextView submitText;
    private TextView emptyOpinionText;
    private TextView submitBottomText;
    private TextView groupNameText;
    private TextView pressToSpeakText;
    private PatientInfoView patientInfoView;
    private UserBaseInfoBean userInfo;
    private CustomPopupWindow popupWindow;
    private TextView micTipText;
    private Group group;
    private TextView addRecordVoiceTip;
    private MessageSender messageSender;
    private CustomPopupWindow liveQrPopup;
    private EditText opinionEdit;
    private TIMConversation conversation;
    private TextView hintText;
    private FriendsBaseInfoDao friendsInfoDao;
    private GroupDao groupDao;
    private View checkInView;
    private UserBaseInfoDao userInfoManager; // 用户信息
    private ListView checkInListView;
    private MessageDao messageDao;
    private CustomPopupWindow appointmentPopup;
    private GridView memberListView;
    private RecentStore recentItemManager;
    private TextView voiceRecordTimerText; // 时钟文字
    private View emptyView;
    private VoiceAdapter voiceAdapter;
    public View rootLayout;
    private LinearLayout recordLayout;
    private String sessionId;
    private PullRefreshListView messageListView;
    private ImageView recordIcon;
    private AttachmentAdapter fileAdapter; // 文件附件
    private ChatHelper chatHelper;
    private LinearLayout bottomBar;
    private Attachment handWrittenAttachment;
    public ChatActivityPanel chatPanel;
    private ImageView keyboardIcon;
    private TextView membersHintView;
    private Attachment pendingAttachment;
    private EditText inputEditText;
    private TextView emptyText;
    private TextView voiceButtonText;
    private View voicePanel;
    private ImageView switchInputIcon;
    private View imagePanel;
    private BatteryView batteryView;
    private Button sendButton;
    private View filePanel;
    private TextView powerNumView; // 电池电量
    private LinearLayout inputLayout;
    private View morePanel;
    private TextView supportTimeView;
    private boolean attachmentsFolded;
    private boolean isPicking; // 是否是主动拨打
    private String formActivity;
    private boolean isApplicant;
    private ArrayList<Attachment> voiceAttachments;
    private ArrayList<Attachment> imageAttachments;
    private List<AdviceBean> adviceList;
    private ArrayList<String> memberIds;
    private String draftText;
    private boolean isRecording;
    private BatteryReceiver batteryReceiver;
    private int gradeRequestCode;
    private Boolean gradeMemberSubmitted; // 会诊成员提交评价
    private Boolean selfInviteChecked;
    private MediaRecorder mediaRecorder;
    private int chatType; // 0:单聊 1、4:群聊 2:会诊
    private List<Attachment> fileAttachments;
    private List<Attachment> videoAttachments;
    Consultation consultation;
    private List<ConsultationMember> consultationMembers;
    private Boolean hasVideoPermission;
    private List<MessageItem> messageItems;
    private PatientBean patient;
    private NewHospitalBean hospital;
    private int screenHeight;
    private int layoutThreshold;
    private List<UserCardBean> userCards;
    private Handler handler;
    private BroadcastReceiver avReceiver2;
    private ArrayMap<Integer, List<MessageItem>> pagedMessages;
    private List<MessageItem> newMessageItems;
    private int currentPage;
    private int pageCount;
    private boolean isLoadingMore;
    private Handler handler2;
    private Runnable refreshRunnable;
    private Runnable refreshRunnableTwo;
    private ArrayList<ConsultationMember> selectedMembers;
    private Date lastMessageDate;
    private String lastMessage;

    public ChatActivity() {
        attachmentsFolded = false;
        isPicking = true;
        formActivity = "";
        isApplicant = false;
        voiceAttachments = new ArrayList<>();
        new ArrayList<>();
        imageAttachments = new ArrayList<>();
        adviceList = new ArrayList<>();
        memberIds = new ArrayList<>();
        draftText = "";
        isRecording = false;
        batteryReceiver = null;
        gradeRequestCode = 1010;
        gradeMemberSubmitted = false;
        selfInviteChecked = false;
        mediaRecorder = null;
        chatType = 0;
        new ArrayList<>();
        fileAttachments = new ArrayList<>();
        videoAttachments = new ArrayList<>();
        consultation = null;
        consultationMembers = new ArrayList<>();
        hasVideoPermission = false;
        messageItems = new ArrayList<>();
        patient = null;
        hospital = null;
        screenHeight = 0;
        layoutThreshold = 0;
        userCards = new ArrayList<>();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                int what = message.what;
                return false;
            }
        });
        avReceiver2 = new BroadcastReceiver() {

            private int roomStage;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("ChatActivity", "WL_DEBUG onReceive action = " + action);
                // The room-created broadcast picks the call screen from chatType. Types 1 and 4
                // both take the group path. Type 2 marks the consultation as being in the same
                // screen. Any other value starts AvActivity with no AV_CHAT_TYPE.
                if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                    // 关闭定时器
                    handler.removeMessages(1);
                    // roomStage is set to 0 just before the test, so the block below runs on every
                    // create-complete broadcast.
                    roomStage = 0;
                    if (roomStage == 0) {
                        Intent avIntent = new Intent(ChatActivity.this, AvActivity.class);
                        avIntent.putExtra("relationId", UserSession.getUserId());
                        avIntent.putExtra("selfIdentifier", "");
                        if (chatType != 1 && 4 != chatType) {
                            if (chatType == 2) {
                                avIntent.putExtra("AV_CHAT_TYPE", "AV_CONSULTATION_TYPE");
                                avIntent.putExtra("sessionId", sessionId);
                                // consultation is dereferenced here without a null check. The
                                // chatType 2 path needs a loaded consultation.
                                consultation.setInSameScreen(1);
                                avIntent.putExtra("consultation", consultation);
                            } else if (chatType == 0) {
                                avIntent.putExtra("AV_CHAT_TYPE", "AV_SINGLE_TYPE");
                                avIntent.putExtra("IS_SINGLE_CALL_IN_TEPE", isPicking);
                                avIntent.putExtra("sessionId", sessionId);
                                avIntent.putExtra("SEND_USER", sessionId);
                            }
                        } else {
                            avIntent.putExtra("AV_CHAT_TYPE", "AV_GROUP_TYPE");
                            avIntent.putExtra("chatType", chatType);
                            avIntent.putExtra("sessionId", sessionId);
                        }
                        DialogUtils.showMessageProgressDialog(ChatActivity.this, "\u6b63\u5728\u8f7d\u5165\u4e2d...");
                        // The 2.5 s wait runs on a plain thread so the broadcast callback returns
                        // at once. The dismiss and the activity start then run off the main
                        // thread.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(2500L);
                                    DialogUtils.dismissProgressDialog();
                                    startActivity(avIntent);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE") && consultation != null) {
                    consultation.setInSameScreen(0);
                }
            }
        };
        pagedMessages = new ArrayMap<>();
        newMessageItems = new ArrayList<>();
        currentPage = 0;
        // The pagination state starts with one page and the cursor at page 0. isLoadingMore is
        // also set by showPopupWindow.
        pageCount = 1;
        isLoadingMore = false;
        handler2 = new Handler();
        // These runnables are posted on handler2. They poll the recorder amplitude and the voice
        // record state for the live recording UI.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                pollRecordAmplitude();
            }
        };
        refreshRunnableTwo = new Runnable() {
            @Override
            public void run() {
                pollVoiceRecord();
            }
        };
        selectedMembers = new ArrayList<>();
        lastMessageDate = null;
        lastMessage = "";
    }

    /**
     * @function 跳转到病例资料界面
     */
    private void openMedicalRecord() {
        // Navigation is blocked while a voice recording is running, so the recorder is not left
        // running behind another screen.
        if (isRecording) {
            ToastUtils.showShortToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }

        if (consultation != null) {
            AppLogger.recordBehavior(23);
            Intent intent = new Intent(this, ConsultationMedicalMainActivity.class);
            intent.putExtra("consultationMode", 1);
            intent.putExtra("consultation", consultation);
            // The same-screen flag is set to 2 before leaving, which marks the medical-record
            // view. Compare 1 for the AV/live room and 0 after the room closes.
            consultation.setInSameScreen(2);
            startActivity(intent);
        } else {
            Logger.logText("\u4f1a\u8bca\u5bf9\u8c61\u4e3a\u7a7a\uff01");
        }
    }

    private void openGradeActivity() {
        if (!isReferralEntrance()) {
            return;
        }

        // This assumes consultation is non-null whenever isReferralEntrance() returns true.
        // getApplicant() must not be null either, or equals throws.
        String applicant = consultation.getApplicant();

        Intent intent = new Intent(this, ConsultationGradeActivity.class);
        intent.putExtra("consultation", consultation);

        String mode;
        // 申请人评价成员
        if (applicant.equals(UserSession.getUserId())) {
            mode = "ASSESS_MEMBER";
            // 非已结束不能评价
            if (!"60".equals(consultation.getState())) {
                return;
            }

            // gradeMemberSubmitted becomes true if any member already has a score. The same field
            // then stops a second launch, since it is set before the activity starts.
            for (ConsultationMember member : consultation.getMembers()) {
                if (!StringUtils.isEmpty(member.getScore())) {
                    gradeMemberSubmitted = true;
                }
            }
            // The applicant path still reaches startActivityForResult below when members were
            // already scored. In that case "mode" is set only by the final putExtra.
            if (!gradeMemberSubmitted) {
                gradeMemberSubmitted = true;
                intent.putExtra("mode", "ASSESS_MEMBER");
            }
        } else {
            // Members grade the applicant only when isApplicant is true. checkSelfInvitation sets
            // that for state "60" or for an accepted invite ("0").
            if (!isApplicant) {
                return;
            }
            ConsultationMember member = consultation.getSelfInfoInMembers();

            if (member == null) {
                return;
            }
            // getIsAccept() must be non-null here. An isAccept of "0" returns early, so no
            // applicant grade is offered.
            if (member.getIsAccept().equals("0")) {
                return;
            }
            // 成员对申请人的评价已经提交
            if (!StringUtils.isEmpty(member.getEvaluate())) {
                return;
            }

            mode = "ASSESS_APPLICANT";
        }

        intent.putExtra("mode", mode);
        startActivityForResult(intent, gradeRequestCode);
    }

    private void openUserOrGroupInfo() {
        if (chatType == 0) {
            // A one-to-one chat opens the contact's details by sessionId. getUserBaseInfo must
            // return a non-null bean for that id.
            if (!StringUtils.isEmpty(sessionId)) {
                Intent i = new Intent(this, UserDetailActivity.class);
                userInfoManager = DataManager.getInstance().getUserInfoDao();
                UserBaseInfoBean contact = userInfoManager.getUser(sessionId);
                contact.setUserId(sessionId);
                i.putExtra("user", contact);
                i.putExtra("userBeanType", "UserBaseInfoBean");
                startActivity(i);
            }
        } else {
            Intent intent = new Intent(this, GroupInfoActivity.class);
            if (group != null) {
                intent.putExtra("id", group.getGroup_id());
                intent.putExtra("name", group.getGroup_name());
            } else {
                Logger.logText("mGroup=null");
            }
            // Record-discussion sessions, marked by the "$RecordDiscussion$" prefix, also pass the
            // user cards to the group info screen. sessionId must be non-null in non-single chats.
            if (sessionId.startsWith("$RecordDiscussion$")) {
                intent.putExtra("userCardList", (Serializable) userCards);
            }
            intent.putExtra("session_id", sessionId);
            startActivityForResult(intent, 10001);
        }
    }

    private void updateMembersView() {
        // 非转诊会诊，成员提示隐藏且空提示可见时显示会诊成员区域
        boolean showMembers = consultation != null &&
                !consultation.isReferralMode() &&
                View.GONE == membersHintView.getVisibility() &&
                emptyText.getVisibility() == View.VISIBLE;
        // onConsultationLoaded runs whether or not the members area is shown, and it may receive
        // null.
        findViewById(R.id.rcl_chat_members).setVisibility(showMembers ? View.VISIBLE : View.GONE);
        onConsultationLoaded(consultation);
    }

    // 检查是否接受邀请
    private void checkSelfInvitation() {
        // consultation is dereferenced before the null check below, so this method needs a
        // non-null consultation. A finished consultation (state "60") skips the invite check.
        if ("60".equals(consultation.getState())) {
            isApplicant = true;
            return;
        }

        if (isReferralEntrance() && consultation != null && !selfInviteChecked) {

            // This flag makes sure the invite dialog is checked and shown at most once per
            // activity instance.
            selfInviteChecked = true;

            // 我自己的邀请状态
            ConsultationMember member = consultation.getSelfInfoInMembers();

            if (member == null) {
                return;
            }

            // An isAccept of "-1" or empty means the user has not answered yet, so the
            // accept/refuse dialog is shown. Any other value except "0" is left alone.
            if (!member.getIsAccept().equals("-1") && !member.getIsAccept().equals("")) {
                if (member.getIsAccept().equals("0")) {
                    isApplicant = true;
                }
            } else {
                // 待确认
                showInviteDialog();
            }
        }
    }

    private void showInviteDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);

        builder.setContentLayout(R.layout.view_base_dialog);
        // Refusing opens the refuse screen (request 1009) to collect a reason. Accepting responds
        // with "1" and an empty reason.
        builder.setNegativeButton("\u4e0d\u63a5\u53d7", (dialog, which) -> {
            openRefuseActivity();
            dialog.dismiss();
        });

        builder.setPositiveButton("\u63a5\u53d7", (dialog, which) -> {
            respondInvitation("1", "");
            dialog.dismiss();
        });

        builder.setTitle("\u9080\u8bf7\u4f60\u52a0\u5165\u4f1a\u8bca");
        builder.setMessage("\u4f1a\u8bca\u60a3\u8005\u4e3a\uff1a" + consultation.getPatientHospital() + " " + consultation.getDepartmentName() + " "
                + consultation.getPatientName() + "\u662f\u5426\u63a5\u53d7\u8be5\u4f1a\u8bca\u9080\u8bf7\uff1f");

        builder.create().show();
    }

    private void showLiveQrPopup() {
        if (consultation == null) {
            return;
        }
        // The QR popup is built once and then reused. Its code is fixed to the consultation id
        // seen on the first call, and it is rendered at 480×480 px.
        if (liveQrPopup == null) {
            View layout0 = LayoutInflater.from(this).inflate(R.layout.popup_window_live_qr, null, false);
            layout0.findViewById(R.id.iv_live_back).setOnClickListener(v -> dismissLiveQrPopup());
            ((ImageView) layout0.findViewById(R.id.iv_live_qr_code))
                    .setImageBitmap(QrCodeUtil.createQrCode("http://play.live-host.example/LivePlay/livePlay.html?consultationId="
                    + consultation.getConsultationId(), 480, 480));
            CustomPopupWindow.CustomPopupWindowBuilder builder =
                    new CustomPopupWindow.CustomPopupWindowBuilder(this);
            builder.setContentView(layout0);
            builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setAnimationStyle(R.style.AnimUp);
            builder.setBackgroundAlpha(0.8f);
            builder.setOutsideTouchable(true);
            liveQrPopup = builder.build();
        }
        // The isShowing check stops the same popup window from being shown twice.
        if (!liveQrPopup.isShowing()) {
            liveQrPopup.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        }
    }

    private void showSubmitDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        // Confirming uploads the opinion. The dialog text states that this also ends the
        // consultation.
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
            dialog.dismiss();
            uploadOpinion(); // 上传会诊意见
        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.back_to_modify), (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.submit_consultation_record));
        builder.setMessage(StringUtils.getStringResource(R.string.submit_and_end_this_consultation));
        builder.create().show();
    }

    private void showPopupWindow() {
        // The popup is shown only if it was created earlier. Showing it also sets isLoadingMore.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(checkInLayout2, Gravity.CENTER, 0, 0);
            isLoadingMore = true;
        }
    }

    private void openRefuseActivity() {
        startActivityForResult(new Intent(this, ConsultationRefuseActivity.class), 1009);
    }

    private void showSoftKeyboard() {
        // The keyboard is requested only if focus was taken, because showSoftInput acts on the
        // focused view.
        if (inputEditText.requestFocus()) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void showVideoFailDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.option_fail));
        builder.setMessage(StringUtils.getStringResource(R.string.video_fail_tip));
        builder.create().show();
    }

    private void enterLiveRoom() {
        // Integer.valueOf throws NumberFormatException on an empty or non-numeric room number, and
        // NullPointerException on null. A room number of 0 is skipped without any message.
        roomIdText = getRoomNumber();
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            roomId = Integer.valueOf(roomIdText);
            if (roomId != 0) {
                LiveRoomHelper liveRoomHelper = LiveRoomHelper.getInstance();
                // The same-screen flag is set to 1 before the create call.
                consultation.setInSameScreen(1);
                // The callback is attached after createRoom, so this relies on createRoom
                // reporting its result asynchronously.
                liveRoomHelper.createRoom(roomId, false, 3, consultation);
                liveRoomHelper.setCallBack(new ILiveCallBack() {
                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // 房间已存在时改为加入房间
                        if (errCode == 10021) {
                            Logger.logText("\u521b\u5efa\u623f\u95f4\u5931\u8d25,\u5c1d\u8bd5\u52a0\u5165\u623f\u95f4");
                            ILiveSDK.getInstance().runOnMainThread(() -> liveRoomHelper.joinRoom(new RetryJoinRoomCallBack(this)), 500L);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The consultation id is passed as both arguments.
                        notifyLiveStarted(consultation.getConsultationId(), consultation.getConsultationId());
                        ILVLiveActivity.notifyRoomEntered();
                    }
                });
            }
        } else {
            DialogUtils.showNetError((Context) this);
        }
    }

    private void startRecording() {
        try {
            // Each call creates a new temp file in the voice directory. The recorder's output path
            // is set only when a new MediaRecorder is built, so a reused recorder keeps writing to
            // its earlier file.
            recordFile = File.createTempFile("record_tmp", ".mp3", StoragePaths.getVoiceDir());
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // The stream is 3GPP with AAC even though the temp file is named ".mp3".
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.prepare();
            }
            // The start time is taken just before start(). Later duration math relies on
            // recordStartTime.
            recordStartTime = System.currentTimeMillis();
            // On a recorder error, recording is stopped through stopVoiceRecord and the user is
            // told.
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    stopVoiceRecord();
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.record_voice_error));
                }
            });
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logText("\u5f55\u97f3\u51fa\u9519\uff1a" + e.getMessage());
        }
    }
}
