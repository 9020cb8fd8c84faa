/*
 * Runs one chat screen for single chats (chatType 0), group chats (1 and 4) and consultation
 * sessions (2). History is loaded page by page from the local store, new messages are sent through
 * MessageSender and appended to the ChatMessageAdapter, and messages delivered as ObjectPacket
 * events are appended too. Consultations add a report tab where the current user records voice,
 * picks images, records video and chooses advices, then uploads an opinion after a handwritten
 * signature; referral consultations show an accept or reject form instead. Video calls create or
 * join a live room and post an invitation message. onCreate binds views, restores saved state,
 * reads the session, builds the report tab and loads history, in that order, and every screen it
 * starts reports back through onActivityResult by request code. Much state lives in shared fields:
 * consultation, sessionId, chatType, the pending attachment lists, and isRecording, which blocks
 * most actions while a report recording runs.
 */
package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.consultationadvice.ConsultationAdviceActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.consultlist.ConsultListActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.adapter.AdviceAdapter3;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.adapter.CheckInAdapter;
import com.elviro.annetconsultation.adapter.ConsultationMemberAdapter3;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.av.activity.AvActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.AppointmentTimeBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.AvMsgItem;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.callback2.CompletionCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.ConsultationMessageHelper;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.engine.SpeechRecognizeHelper;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.NullHolder;
import com.elviro.annetconsultation.engine.event.ObjectPacket;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.engine.event.ValueBox;
import com.elviro.annetconsultation.engine.event.ValueCase;
import com.elviro.annetconsultation.engine.event.ValueCell;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.activity.chatcamera.ChatCameraActivity;
import com.elviro.annetconsultation.tencent.customview.VideoInputDialog;
import com.elviro.annetconsultation.tencent.ilive.RoomManager;
import com.elviro.annetconsultation.tencent.live.LiveRoomHelper;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.AudioRecorder;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.ImageUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.util.PermissionUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.VideoCompressTask;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.AudioUtil;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.BeanUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.NetworkUtil;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.QrCodeUtil;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.DateTimePickerDialog;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import media.picker.FilePicker;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity implements the listeners itself. All clicks reach one onClick switch, grid taps
 * reach onItemClick, history loading comes through the pull-refresh onRefresh, and the IM
 * send-status callback arrives at onMessageItem.
 */
public class ChatActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullRefreshListView.PullRefreshListener,
        View.OnTouchListener, IMMessageHandler.MessageItemCallback,
        View.OnFocusChangeListener, AdapterView.OnItemLongClickListener,
        View.OnLayoutChangeListener {
    /**
     * Used only as the request code of openCamera's capture intent. Under this code
     * onActivityResult rotates the photo at imagePath and sends it.
     */
    private static int DEFAULT_TEXT_SIZE_SMALL = 12;
    /**
     * Used only as the request code for ChatCameraActivity, which a long press on ll_chat_cam
     * opens. The result's "path" extra is sent as a video message.
     */
    private static int DEFAULT_TEXT_SIZE_LARGE = 16;
    /**
     * Request code for picking up to nine items from ll_chat_pic. sendSelectedMedia sends the
     * picked items straight into the chat.
     */
    private static int REQUEST_CODE_MEDIA = 13;
    /**
     * Request code for openImagePicker. addImageAttachments turns the picked images into pending
     * report attachments, not chat messages.
     */
    private static int REQUEST_CODE_FILE = 14;
    /**
     * Static, so both amplitude pollers share the silence check and it outlives one activity
     * instance. stopRecording, cancelVoiceRecord, finishVoiceRecord and the silence branch of
     * pollVoiceAmplitude reset it to 0.
     */
    private static int recordTickCount;
    /**
     * Sum of the amplitudes read since the last reset. Once more than 10 ticks are counted (about
     * one second at the 100 ms poll rate) with the sum still 0.0, the pollers treat the microphone
     * as blocked and show the record-permission tip.
     */
    private static double recordAmplitudeSum;
    private LinearLayout appointmentLayout;
    private GridView attachmentGrid;
    private FloatButton floatButton;
    private LinearLayout appointmentLayout2;
    private ListView popupListView;
    private View actionPanel;
    private View attachmentLayout;
    private TextView nameText;
    private LinearLayout bottomLayout;
    private TextView subtitleText;
    private LinearLayout bottomLayout2;
    private TextView consultationStatusText;
    private LinearLayout addRecordVoiceLayout;
    private ImageView groupInfoIcon;
    private LinearLayout addRecordImageLayout;
    private ImageView expandIcon;
    /**
     * File the current recording is written to. It is a temp file from startRecording for
     * hold-to-talk, or a file in the attachment upload dir from startVoiceRecording. onTouchEvent
     * sends this path after a successful stopRecording.
     */
    private File recordFile;
    private LinearLayout opinionContainer;
    private ChatMessageAdapter messageAdapter;
    /**
     * Wall-clock start of the hold-to-talk recording. stopRecording subtracts it from the stop
     * time, then sets it back to 0.
     */
    private long recordStartTime;
    private LinearLayout checkInLayout2;
    private Chronometer recordChronometer;
    private long recordStopTime;
    private RelativeLayout bottomBarLayout;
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
    private ChatHelper chatHelper;
    private LinearLayout bottomBar;
    /**
     * Signature image returned by HandWrittenActivity (request 3). uploadOpinion sends it with the
     * other attachments, and resetOpinionInput clears it.
     */
    private Attachment handWrittenAttachment;
    public ChatActivityPanel chatPanel;
    private ImageView keyboardIcon;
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
    private View morePanel;
    private TextView supportTimeView;
    /**
     * Starts false. toggleAttachmentPanel shows the consultation attachment lists when this is
     * false and hides them when it is true, flipping the value on each tap.
     */
    private boolean attachmentsFolded;
    private boolean isPicking; // 是否是主动拨打
    private String formActivity;
    /**
     * When true, updateInputVisibility hides the opinion input and record buttons, and onItemClick
     * shows pending images by remote url. It is set when the user is the applicant, when the state
     * is "60", when the user's own isAccept is "0", or when a member opinion with the user's id
     * already exists.
     */
    private boolean isApplicant;
    /**
     * The current user's recorded voice attachments waiting to be uploaded with the opinion.
     * voiceAdapter lists them, and onSaveInstanceState keeps them across recreation.
     */
    private ArrayList<Attachment> voiceAttachments;
    /**
     * The current user's picked images waiting to be uploaded with the opinion. They are bound to
     * attachmentAdapter, and addImageAttachments caches them under "imageAttachments".
     */
    private ArrayList<Attachment> imageAttachments;
    /**
     * Doctor advices chosen in ConsultationAdviceActivity. handleAdviceResult refills this same
     * list so adviceAdapter, which is built on it, sees the change; uploadOpinion sends it.
     */
    private List<AdviceBean> adviceList;
    private ArrayList<String> memberIds;
    private String draftText;
    private boolean isRecording;
    private BatteryReceiver batteryReceiver;
    /**
     * Request code passed with ConsultationGradeActivity.
     */
    private int gradeRequestCode;
    /**
     * Becomes true once the applicant has opened grading or once any member already carries a
     * score. After that, openGradeActivity no longer opens the page for the applicant.
     */
    private Boolean gradeMemberSubmitted; // 会诊成员提交评价
    /**
     * Lets checkSelfInvitation inspect the invitation state at most once per activity instance, so
     * the invite dialog does not come back on every resume.
     */
    private Boolean selfInviteChecked;
    /**
     * Hold-to-talk recorder. startRecording configures it only when it is null, stopRecording
     * releases it and sets it to null, and pollRecordAmplitude stops polling once it is null.
     */
    private MediaRecorder mediaRecorder;
    private int chatType; // 0:单聊 1、4:群聊 2:会诊
    private List<Attachment> fileAttachments;
    private List<Attachment> videoAttachments;
    Consultation consultation;
    private List<ConsultationMember> consultationMembers;
    /**
     * Holds the application's isCallActivityActive answer, read again before starting a call and
     * when leaving. While it is true, no new call is created.
     */
    private Boolean hasVideoPermission;
    private List<MessageItem> messageItems;
    private int screenHeight;
    /**
     * Set in initData to a third of the screen height. onLayoutChange treats a shift of the bottom
     * edge larger than this as the keyboard opening or closing.
     */
    private int layoutThreshold; // layout高度阈值
    private List<UserCardBean> userCards;
    /**
     * Its callback returns false for every message. avReceiver2 removes pending what-1 messages
     * from it.
     */
    private Handler handler;
    private BroadcastReceiver avReceiver2;
    /**
     * Message pages built by loadMessages. Key 0 holds the newest messages and higher keys hold
     * older ones; each value is a subList view of allMessages.
     */
    private ArrayMap<Integer, List<MessageItem>> pagedMessages;
    private List<MessageItem> newMessageItems;
    /**
     * Last page shown. onRefresh increments it before reading pagedMessages, so the first pull
     * loads page 1.
     */
    private int currentPage;
    /**
     * Stored message count divided by 20; for example, 45 messages give 2. onRefresh loads no page
     * past it.
     */
    private int pageCount;
    /**
     * Set true by showPopupWindow and not cleared anywhere in this class. The NullHolder event
     * reloads the consultation only after it is set.
     */
    private boolean isLoadingMore;
    /**
     * Main-thread handler that re-posts the amplitude runnables every 100 ms.
     */
    private Handler handler2;
    private Runnable refreshRunnable;
    private Runnable refreshRunnableTwo;
    /**
     * Members chosen in ConsultationRefuseActivity (request 1009). After the accept or refuse call
     * succeeds, acceptConsultationRequest invites them instead of only reloading.
     */
    private ArrayList<ConsultationMember> selectedMembers;
    private Date lastMessageDate;
    /**
     * Id of the last message taken from an ObjectPacket event. A message arriving again with the
     * same id only updates the send state of the last list item.
     */
    private String lastMessage;
    private Chronometer recordTimer;
    private ImageView addIcon;
    private View recordCancelView;
    private View recordConfirmView;
    private RelativeLayout consultationTopLayout;
    private LinearLayout adviceContainer;
    private RelativeLayout actionLayout;
    private View footerView;
    private int panelHeight;
    private View loadingView;
    private String chatTitle;
    private TextView emrTitleText;
    private TextView emrSubTitleText;
    private TextView emrContentText;
    /**
     * Message store of this session, taken from DbManager in initData. loadMessages,
     * saveMessageDraft and currentAvRoomId read from it.
     */
    private MessageDao messageStore;
    public View contentView;
    private AttachmentImageAdapter imageAdapter;
    private ChatActivityReceiver chatReceiver;
    /**
     * Uploaded video of the opinion. It is set only when uploadVideo succeeds, uploadOpinion sends
     * it, and it is kept across recreation.
     */
    private Attachment videoAttachment;
    /**
     * Opinion text to upload. submitOpinion takes it from the input, or replaces it with a default
     * resource string when only attachments exist, and uploadOpinion reads it.
     */
    private String consultationOpinion;
    // 分页加载数据
    private List<MessageItem> allMessages;
    private View overlayView;
    private TextView referralOrgNameView;
    private TextView referralTypeView;
    private TextView refuseTextView;
    private TextView referralRejectView;
    private TextView emrTitleText2;
    public View rootView;
    private ImageView attachmentIcon;
    private ImageView expandIconView;
    private TextView hintText2;
    private TextView applyTimeView;
    private TextView statusText;
    private View reportPanel;
    private View adviceDoctorsButton;
    private View adviceDoctorsEdit;
    private NestListView adviceList2;
    private GridView checkInPopup;
    private View attachmentTitleLayout;
    private ListView messageList;
    private ListView audioList;
    private VoiceAdapter adapterHelper;
    private View extraView;
    /**
     * AV room id string produced by currentAvRoomId. It goes into the invitation payloads of
     * sendVideoInvitation and buildVideoInvitation.
     */
    private String pendingText;
    private LinearLayout camLayout;
    private LinearLayout checkInLayout;
    private LinearLayout adviceDoctorsLayout;
    private View blackMaskView;
    private ImageView backIcon2;
    private ImageView plusIcon;
    private ImageView backButton;
    private TextView collectText;
    private TextView messageText;
    private LinearLayout actionLayout2;
    private View consultationQrView;
    private LinearLayout alarmClockLayout;
    private ImageView inputModeIcon;
    private TextView leftBlueLine;
    private ImageView addIcon2;
    private LinearLayout bottomInputLayout;
    private View addVideoLayout;
    /**
     * Chosen appointment time. showAppointmentPicker stores only times that are not before now.
     * showAppointmentTimePopup and confirmSelectRecord format it, so it must be set before either
     * runs.
     */
    private Date appointmentTime;
    private LinearLayout consultationLayout;
    private GridView memberGrid;
    private ImageView titleIcon;
    private TextView emrText;
    private TextView doctorTypeText;
    private ImageView voiceKeyIcon;
    private LinearLayout adviceContentLayout;
    private MessageSender messageBuilder;
    /**
     * Path of the media to send. It is either the capture file set by openCamera, rewritten after
     * EXIF rotation, or the path returned by ChatCameraActivity.
     */
    private String imagePath;
    private ArrayList<String> selectedMemberIds;
    private int sendTarget;
    private String opinionText;
    private View moreView;
    private long recordDuration;
    private int recordSeconds;
    private ImageView moreIcon;
    private GridView photoPopup;
    private Runnable amplitudePoller;
    private ImageView plusImageView;
    private ImageView expandImageView;
    private TextView textIcon;
    private Runnable delayedTask;
    /**
     * Holds the consultation's voice attachments (type 0, attribute "1") filtered by
     * showAttachments and shown in audioList. It stays null until showAttachments runs.
     */
    private List<Attachment> imageAttachments2;
    private View chatMenuView;
    private TextView textCommit;
    private ImageView imgMore;
    private RelativeLayout consultationHeaderView;
    private RelativeLayout variableBottomContent;
    private TextView recordMsgText;
    private TextView tv_count;
    public View popLayout;
    private ChatActivityReceiver sessionReceiver;
    /**
     * Patient and hospital returned by PatientListActivity (request 100). They are kept so
     * handleShareRecordResult can send the share card after RecordConfirmActivity returns.
     */
    private PatientBean selectPatient;
    private NewHospitalBean hospitalBean;
    private FriendsBaseInfoDao friendsDao;


    /**
     * Sets the field defaults and builds the handlers, the AV receiver and the polling runnables.
     * These need an enclosing instance, so they are created here.
     */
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
        // Listens for the AV SDK's room broadcasts; onCreate registers it and onDestroy
        // unregisters it. When room creation completes, it launches AvActivity with extras chosen
        // by chatType. When the room closes, it clears the consultation's same-screen mark.
        avReceiver2 = new BroadcastReceiver() {

            private int roomStage;

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("ChatActivity", "WL_DEBUG onReceive action = " + action);
                if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                    // 关闭定时器
                    handler.removeMessages(1);
                    // roomStage is set to 0 just before it is checked, so every create-complete
                    // broadcast goes on to launch AvActivity.
                    roomStage = 0;
                    if (roomStage == 0) {
                        Intent avIntent = new Intent(ChatActivity.this, AvActivity.class);
                        avIntent.putExtra("relationId", UserSession.getUserId());
                        avIntent.putExtra("selfIdentifier", "");
                        // Types 1 and 4 get the group call type. Type 2 gets the consultation type
                        // and marks the consultation as in the same screen (1). Type 0 gets the
                        // single-call type plus isPicking, which the call-starting paths in this
                        // class set to false.
                        if (chatType != 1 && 4 != chatType) {
                            if (chatType == 2) {
                                avIntent.putExtra("AV_CHAT_TYPE", "AV_CONSULTATION_TYPE");
                                avIntent.putExtra("sessionId", sessionId);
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
                        // The 2.5 s wait runs off the main thread. After it, the progress dialog
                        // is dismissed and AvActivity is started from that same thread.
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
        pageCount = 1;
        isLoadingMore = false;
        handler2 = new Handler();
        // Tick of the hold-to-talk poller. pollRecordAmplitude re-posts this runnable itself.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                pollRecordAmplitude();
            }
        };
        // Tick of the report voice poller started by startVoiceRecording.
        refreshRunnableTwo = new Runnable() {
            @Override
            public void run() {
                pollVoiceAmplitude();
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
        // Like the other tab and navigation actions, this is refused while a report voice
        // recording is running.
        if (isRecording) {
            ToastUtils.showShortToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }

        if (consultation != null) {
            AppLogger.recordBehavior(23);
            Intent intent = new Intent(this, ConsultationMedicalMainActivity.class);
            intent.putExtra("consultationMode", 1);
            intent.putExtra("consultation", consultation);
            // Sets the same-screen mark to 2 before leaving. avReceiver2 and enterLiveRoom use 1,
            // and the close-room broadcast resets it to 0.
            consultation.setInSameScreen(2);
            startActivity(intent);
        } else {
            Logger.logText("\u4f1a\u8bca\u5bf9\u8c61\u4e3a\u7a7a\uff01");
        }
    }


    /**
     * Opens ConsultationGradeActivity in one of two modes, only for consultations whose entrance
     * is "3". The applicant grades the members (ASSESS_MEMBER) once the state is "60" and no
     * member has a score. Any other user grades the applicant (ASSESS_APPLICANT) when isApplicant
     * is set, the own member record exists, its isAccept is not "0" and no evaluation has been
     * written yet.
     */
    private void openGradeActivity() {
        if (!isReferralEntrance()) {
            return;
        }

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

            // A member with any score counts as already graded and leaves the flag true, so the
            // applicant's page opens at most once per activity instance.
            for (ConsultationMember member : consultation.getMembers()) {
                if (!StringUtils.isEmpty(member.getScore())) {
                    gradeMemberSubmitted = true;
                }
            }
            // The applicant path returns here when members were already scored.
            if (!gradeMemberSubmitted) {
                gradeMemberSubmitted = true;
                intent.putExtra("mode", "ASSESS_MEMBER");
            } else {
                return;
            }
        } else {
            if (!isApplicant) {
                return;
            }
            // The own member record comes from getSelfInfoInMembers. Without one, or with isAccept
            // "0", nothing opens.
            ConsultationMember member = consultation.getSelfInfoInMembers();

            if (member == null) {
                return;
            }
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


    /**
     * Single chats open the contact's detail page, built from the stored user record. Other chats
     * open GroupInfoActivity with request 10001; its result can close this screen, rename the
     * title or clear the shown history.
     */
    private void openUserOrGroupInfo() {
        if (chatType == 0) {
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
            // Record-discussion sessions also pass the member cards that
            // loadRecordDiscussionMembers loaded.
            if (sessionId.startsWith("$RecordDiscussion$")) {
                intent.putExtra("userCardList", (Serializable) userCards);
            }
            intent.putExtra("session_id", sessionId);
            startActivityForResult(intent, 10001);
        }
    }


    /**
     * Called from onResume and after loadConsultation replaces the consultation. The members strip
     * therefore follows both the consultation and the tab last chosen through updateTabVisibility.
     */
    private void updateMembersView() {
        // 非转诊会诊，成员提示隐藏且空提示可见时显示会诊成员区域
        boolean showMembers = consultation != null &&
                !consultation.isReferralMode() &&
                View.GONE == leftBlueLine.getVisibility() &&
                emptyText.getVisibility() == View.VISIBLE;
        findViewById(R.id.rcl_chat_members).setVisibility(showMembers ? View.VISIBLE : View.GONE);
        onConsultationLoaded(consultation);
    }


    // 检查是否接受邀请
    private void checkSelfInvitation() {
        // Runs on each resume of a consultation chat. A finished consultation (state "60") only
        // makes the input read-only. Otherwise, for entrance "3", the user's own isAccept is
        // checked once: "-1" or "" raises the invite dialog, "0" makes the input read-only, and
        // any other value leaves it editable.
        if ("60".equals(consultation.getState())) {
            isApplicant = true;
            return;
        }

        if (isReferralEntrance() && consultation != null && !selfInviteChecked) {

            selfInviteChecked = true;

            // 我自己的邀请状态
            ConsultationMember member = consultation.getSelfInfoInMembers();

            if (member == null) {
                return;
            }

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


    /**
     * The negative button opens ConsultationRefuseActivity, whose result refuses with status "0"
     * and the given reason. The positive button accepts with status "1" and no text.
     */
    private void showInviteDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);

        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setNegativeButton("\u4e0d\u63a5\u53d7", (dialog, which) -> {
            openRefuseActivity();
            dialog.dismiss();
        });

        builder.setPositiveButton("\u63a5\u53d7", (dialog, which) -> {
            acceptConsultationRequest("1", "");
            dialog.dismiss();
        });

        builder.setTitle("\u9080\u8bf7\u4f60\u52a0\u5165\u4f1a\u8bca");
        builder.setMessage("\u4f1a\u8bca\u60a3\u8005\u4e3a\uff1a" + consultation.getPatientHospital() + " " + consultation.getDepartmentName() + " "
                + consultation.getPatientName() + "\u662f\u5426\u63a5\u53d7\u8be5\u4f1a\u8bca\u9080\u8bf7\uff1f");

        builder.create().show();
    }


    /**
     * The popup is built once per activity, so its QR image keeps the consultation id that was
     * present at the first call. Later calls only show it again.
     */
    private void showLiveQrPopup() {
        if (consultation == null) {
            return;
        }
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
            builder.setAlpha(0.8f);
            builder.setFocusable(true);
            liveQrPopup = builder.build();
        }
        if (!liveQrPopup.isShowing()) {
            liveQrPopup.showAtLocation(headerView, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Last step of submitting an opinion, reached after HandWrittenActivity returns a signature
     * (request 3). Confirming runs uploadOpinion; going back only closes the dialog.
     */
    private void showSubmitDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
            dialog.dismiss();
            uploadOpinion(); // 上传会诊意见
        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.back_to_modify), (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.submit_consultation_record));
        builder.setMessage(StringUtils.getStringResource(R.string.submit_and_end_this_consultation));
        builder.create().show();
    }


    /**
     * Shows whichever popup is stored in popupWindow, either the payment QR or the code popup from
     * showQrCodePopup, centred over checkInLayout2. Nothing happens when it is missing or already
     * showing.
     */
    private void showPopupWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(checkInLayout2, Gravity.CENTER, 0, 0);
            isLoadingMore = true;
        }
    }


    /**
     * onActivityResult handles result 1009 and calls acceptConsultationRequest with status "0" and
     * the returned reason.
     */
    private void openRefuseActivity() {
        startActivityForResult(new Intent(this, ConsultationRefuseActivity.class), 1009);
    }


    /**
     * showSoftInput is requested only when the input actually took focus.
     */
    private void showSoftKeyboard() {
        if (inputEditText.requestFocus()) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }


    /**
     * Shown by VideoInputDialog's failure callback. Its only button closes it.
     */
    private void showVideoFailDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.option_fail));
        builder.setMessage(StringUtils.getStringResource(R.string.video_fail_tip));
        builder.create().show();
    }


    /**
     * Consultation path of a video call. The room id comes from the last AV message or is a
     * generated number. On success, the invitation is sent with the consultation id as both room
     * number and password, then ILVLiveActivity opens.
     */
    private void enterLiveRoom() {
        roomIdText = pendingText = currentAvRoomId();
        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
            // Integer.valueOf needs a numeric id. A generated id has nine digits, which fits in
            // int range; a stored one comes from an earlier invitation.
            roomId = Integer.valueOf(roomIdText);
            if (roomId != 0) {
                LiveRoomHelper liveRoomHelper = LiveRoomHelper.getInstance();
                consultation.setInSameScreen(1);
                liveRoomHelper.createRoom(roomId, false, 3, consultation);
                liveRoomHelper.setCallBack(new ChatFinishHandler() {
                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // 房间已存在时改为加入房间
                        if (errCode == 10021) {
                            Logger.logText("\u521b\u5efa\u623f\u95f4\u5931\u8d25,\u5c1d\u8bd5\u52a0\u5165\u623f\u95f4");
                            // The join is posted to the main thread after 500 ms and uses a
                            // ConsultationCreateCallback built on this listener.
                            ILiveSDK.getInstance().runOnMainThread(() -> liveRoomHelper.joinRoom(new ConsultationCreateCallback(this)), 500L);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        buildVideoInvitation(consultation.getConsultationId(), consultation.getConsultationId());
                        ILVLiveActivity.launch();
                    }
                });
            }
        } else {
            DialogUtils.showNetError((Context) this);
        }
    }


    /**
     * Starts the hold-to-talk recorder. Each call creates a new temp file, but the recorder is
     * configured only when mediaRecorder is null, which stopRecording ensures by releasing it. Any
     * exception, including one from prepare or start, is logged and not rethrown.
     */
    private void startRecording() {
        try {
            recordFile = File.createTempFile("record_tmp", ".mp3", StoragePaths.getVoiceDir());
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // The file has an .mp3 suffix, while the recorder writes the 3GPP container with
                // AAC audio. The sender receives only the path.
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.prepare();
            }
            // The start time is taken before start(), and stopRecording measures the duration from
            // here.
            recordStartTime = System.currentTimeMillis();
            // A recorder error stops and releases the recorder and shows the record error toast.
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    stopRecording();
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.record_voice_error));
                }
            });
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logText("\u5f55\u97f3\u51fa\u9519\uff1a" + e.getMessage());
        }
    }


    /**
     * Checks the opinion before signing. There must be text or at least one voice or image
     * attachment, and every such attachment must have finished uploading. It then opens
     * HandWrittenActivity (request 3); the returned signature leads to showSubmitDialog and then
     * uploadOpinion.
     */
    private void submitOpinion() {
        if (isRecording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        EditText opinionEdit = this.opinionEdit;
        if (opinionEdit == null) {
            Logger.logText("et_consultation_opinion == null");
            return;
        }
        Editable editable = opinionEdit.getText();
        if (editable == null) {
            Logger.logText("editable == null");
            return;
        }
        consultationOpinion = editable.toString();
        // 检查报告意见
        if (StringUtils.isEmpty(consultationOpinion) && voiceAttachments.size() == 0 && imageAttachments.size() == 0) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.consultation_suggestion_not_empty));

        } else if (allAttachmentsUploaded()) {
            // Attachments sent without text are uploaded under a default opinion string resource.
            if (StringUtils.isEmpty(consultationOpinion)) {
                consultationOpinion = StringUtils.getStringResource(R.string.consultation_suggestion_info_attachment);
            }
            Intent intent = new Intent();
            intent.setClass(this, HandWrittenActivity.class);
            intent.putExtra("consultationId", consultation.getConsultationId());
            startActivityForResult(intent, 3);
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.waiting_attachment_upload_complete));
        }
    }


    /**
     * Result 10010 carries "referralMessage", which is uploaded as the rejection with transId "2".
     */
    private void openReferral() {
        Intent intent = new Intent();
        intent.setClass(this, ReferralDialog.class);
        startActivityForResult(intent, 10010);
    }


    // 在录音按钮布局与录音中布局之间切换
    private void applyRecordLayout() {
        // Only VISIBLE and GONE are handled; an INVISIBLE addVoiceLayout leaves both views
        // unchanged.
        int visibility = addVoiceLayout.getVisibility();
        if (visibility == View.VISIBLE) {
            extraView.setVisibility(View.VISIBLE);
            addVoiceLayout.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            extraView.setVisibility(View.GONE);
            addVoiceLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Group path of a video call. It fetches the IM group members, drops the current user, and
     * fetches the other members' profiles with openSelector true. That opens
     * SelectGroupMemberActivity for request 1008.
     */
    private void loadGroupMembers() {
        TencentImManager.fetchGroupMembers(sessionId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> memberInfoList) {
                // An empty member list ends here without dismissing any progress dialog; only the
                // error path dismisses it.
                if (memberInfoList == null || memberInfoList.size() <= 0) {
                    return;
                }
                List<String> users = new ArrayList<>(memberInfoList.size());
                for (TIMGroupMemberInfo info : memberInfoList) {
                    if (info.getUser().equals(UserSession.getUserId())) {
                        continue;
                    }
                    users.add(info.getUser());
                }
                fetchUserProfiles(users, true);
            }

            @Override
            public void onError(int code, String desc) {
                Logger.logText("错误码 = " + code + "描述 = " + desc);
                DialogUtils.dismissProgressDialog();
            }
        });
    }


    /**
     * Shows or hides the opinion input area according to isApplicant. The read-only branch also
     * hides the voice list, the image grid and the video preview. The editable branch leaves those
     * three as they are; other code shows them when attachments exist.
     */
    private void updateInputVisibility() {
        if (isApplicant) {
            opinionEdit.setVisibility(View.GONE);// 输入框
            countText.setVisibility(View.GONE);
            addVoiceLayout.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.GONE);
            messageList.setVisibility(View.GONE);
            attachmentGrid.setVisibility(View.GONE);
            addVideoLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            addRecordVoiceTip.setVisibility(View.GONE);
        } else {
            opinionEdit.setVisibility(View.VISIBLE);// 输入框
            countText.setVisibility(View.VISIBLE);
            addVoiceLayout.setVisibility(View.VISIBLE);
            addImageLayout.setVisibility(View.VISIBLE);
            addVideoLayout.setVisibility(View.VISIBLE);
            addRecordVoiceTip.setVisibility(View.VISIBLE);
        }
        // grading (openGradeActivity), in a consultation of the MDT entrance: the applicant once it
        // is finished, a member once the own opinion is in
        boolean applicant = UserSession.getUserId().equals(consultation.getApplicant());
        gradeLayout.setVisibility(isReferralEntrance() && isApplicant
                && (!applicant || "60".equals(consultation.getState())) ? View.VISIBLE : View.GONE);
    }


    /**
     * Posts the opinion together with every pending attachment, in the order voice, image,
     * signature, video, plus the doctor advices. Success requires code "OK" and message "success";
     * it clears the pending input and reloads the consultation so the new opinion appears in the
     * report. Any other answer is shown as a toast, and a network error is only logged.
     */
    private void uploadOpinion() {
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
        Logger.logText("上传附件的信息：" + attachments.toString());
        HashMap<String, Object> map = new HashMap<>();
        map.put("consultationId", consultation.getConsultationId());
        map.put("userId", UserSession.getUserId());
        map.put("consultationOpinion", consultationOpinion);
        map.put("attachments", attachments);
        map.put("doctorAdvices", adviceList);
        NetworkClient.getInstance().postMap("https://service.example/v3/consultation/uploadOpinion", response -> {
            Logger.logText(response.toString());
            ResponseMessage rm = BeanJsonParser.parseResponseMessage(response, new ChatObjectTypeToken(this).getType());
            // 上传报告意见成功
            if (rm.getCode().equals("OK") && rm.getMessage().equals("success")) {
                // 重新加载数据
                resetOpinionInput();
                loadConsultation(consultation.getConsultationId());
            } else {
                ToastUtils.showShortToast(rm.getMessage());
            }
        }, error -> Logger.logException(error), map);
    }


    // 从本地加载消息
    private void loadMessages() {

        // Builds the first screen of history from the local store. Non-referral consultations
        // first get member names, invitation entries and readable notice texts; referral ones only
        // get sender names. It must run after initData opens messageStore and after initReportView
        // fills consultationMembers.
        this.allMessages = messageStore.getAllMessages(sessionId);

        Consultation consultation = this.consultation;
        if (consultation != null && !consultation.isReferralMode()) {
            ConsultationMessageHelper helper = new ConsultationMessageHelper();
            helper.showMembers(this.consultation, consultationMembers, this);
            helper.addInvitationMessages(this.allMessages, consultationMembers, this.consultation, sessionId);
            messageAdapter.setConsultationMembers(consultationMembers);
            fillNoticeMessages(this.allMessages);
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
            // Worked example with 45 messages: pageCount is 2, page 0 is subList(25, 45), page 1
            // is (5, 25) and page 2 is (0, 5), with the negative start clamped to 0. With exactly
            // 40 messages, page 2 is the empty (0, 0). With fewer than 20, nothing is paged and
            // all messages go straight into messageItems.
            pageCount = size / 20;
            if (size < 20) {
                messageItems.addAll(this.allMessages);
            } else {
                int next;
                for (int i = 0; i <= pageCount; i = next) {
                    next = i + 1;
                    int start = size - next * 20;
                    int end = size - i * 20;
                    SimpleArrayMap cache = this.pagedMessages;
                    Integer page = i;
                    List<MessageItem> messages = this.allMessages;
                    if (start < 0) {
                        start = 0;
                    }
                    // Page 0 always ends at size, so it holds the newest 20 messages.
                    if (i == 0) {
                        end = size;
                    }
                    cache.put(page, messages.subList(start, end));
                }
            }
        }

        List<MessageItem> loadedMessages = this.allMessages;
        if (loadedMessages != null && loadedMessages.size() > 0) {
            // Runs before display, so messages left in sending state 1 for more than 30 s are
            // shown with state 0.
            markTimedOutMessages(this.allMessages);
            List<MessageItem> items = this.pagedMessages.get(0);
            if (items != null && items.size() > 0) {
                messageItems.clear();
                messageItems.addAll(items);
                messageAdapter.notifyDataSetChanged();
            }
            // Jumps to the newest message. With fewer than 20 messages the list was filled above
            // and page 0 does not exist.
            messageListView.setSelection(messageItems.size() - 1);
        }
    }


    /**
     * Volume loop of hold-to-talk, started by onTouchEvent. It re-posts itself every 100 ms and
     * stops once mediaRecorder is null.
     */
    private void pollRecordAmplitude() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder == null) {
            return;
        }

        double ratio = recorder.getMaxAmplitude();
        recordAmplitudeSum += ratio;
        recordTickCount++;
        if (recordTickCount > 10 && recordAmplitudeSum == 0.0) {
            stopRecording();
            PermissionHelper.showPermissionTip(this, StringUtils.getStringResource(R.string.record_fail_tip));
            return;
        }
        // 换算为分贝
        double db = 0.0;
        // Worked example: an amplitude of 1000 gives 20·log10(1000) = 60 dB, which becomes 6.0 and
        // maps to the fourth image pair in setVolumeLevel. The largest 16-bit amplitude, 32767,
        // gives about 90 dB, which is level 9. Amplitudes up to 1 give 0.
        if (ratio > 1.0) {
            db = 20.0 * Math.log10(ratio);
        }
        setVolumeLevel(db / 10.0);
        handler2.postDelayed(refreshRunnable, 100L);
    }


    /**
     * Uploads a recorded opinion video while a progress dialog shows. The object key is
     * consultationAttachment/<yyyyMMdd>/<consultationId>_<suffix><extension>, where the suffix is
     * the millisecond count without its first five digits; a 13-digit count keeps its last eight.
     */
    private void uploadVideo(String cameraPictureFilePath) {
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.voideo_updata_tip));
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());

        String attName = "" + System.currentTimeMillis();
        attName = attName.substring(5, attName.length());

        String attachmentId = consultation.getConsultationId() + "_" + attName;// 附件的id
        // consultationAttachment/ + 年月日 + /会诊id_附件id + 文件后缀名
        String attachmentPath = "consultationAttachment/" + date + "/" + attachmentId + FileUtils.getFileExtension(cameraPictureFilePath);
        // Type "3" with attribute "2" and the current user as owner; attribute "2" is also what
        // the voice and image opinion attachments built here use.
        Attachment videoAttachment = new Attachment("3", attachmentPath, cameraPictureFilePath, "", "1");
        videoAttachment.setAttachmentAttribute("2");
        videoAttachment.setAttachmentOwner(UserSession.getUserId());
        videoAttachment.setConsultationId(consultation.getConsultationId());

        new AttachmentDownloader().uploadAttachment(videoAttachment, new AttachmentDownloader.TransferListener() {
            @Override
            public void onSuccess(Attachment attachment) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("video uploadSuccess");
                // Only a successful upload is kept in videoAttachment. On failure, the retry
                // dialog calls this method again with the same path.
                attachment.setUpdateSuccess(true);
                ChatActivity.this.videoAttachment = attachment;
            }

            @Override
            public void onFailure(Attachment attachment) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("video uploadFail");
                ChatActivity.this.showUploadRetryDialog(cameraPictureFilePath);
            }

            @Override
            public void onProgress(Attachment attachment, int progress) {
                Logger.logText("上传进度：" + progress);
            }
        });
    }


    /**
     * Volume loop of the report voice recorder, started by startVoiceRecording. It ends once
     * isRecording is false.
     */
    private void pollVoiceAmplitude() {
        if (!isRecording) {
            return;
        }
        double amplitude = voiceRecorder.getAmplitude();
        recordAmplitudeSum += amplitude;
        recordTickCount++;
        // A silent first second cancels the recording, returns the layout to the record button and
        // shows the permission tip.
        if (recordTickCount > 10 && recordAmplitudeSum == 0.0) {
            recordTickCount = 0;
            recordAmplitudeSum = 0.0;
            voiceRecorder.cancelRecording();
            isRecording = false;
            applyRecordLayout();
            PermissionHelper.showPermissionTip(this, StringUtils.getStringResource(R.string.record_fail_tip));
            return;
        }
        // 换算为分贝
        double db = 0.0;
        if (amplitude > 1.0) {
            db = 20.0 * Math.log10(amplitude);
        }
        setPopupVolumeLevel(db / 10.0);
        handler2.postDelayed(refreshRunnableTwo, 100L);
    }


    /**
     * Reads the session from the intent and sets up the header, bottom bars and IM conversation by
     * chatType: 0 is a single chat, 2 a consultation, 1 or 4 a group. Any other value runs only
     * the shared steps at the end. For consultations, sessionId is replaced by the consultation's
     * own session id.
     */
    private void initData() {
        inputMethodManager = (InputMethodManager) getSystemService("input_method");
        DbManager dbManager = DbManager.getInstance();
        this.messageStore = dbManager.getSessionStore();
        recentItemManager = dbManager.getRecentStore();
        groupDao = dbManager.getGroupStore();
        userInfoManager = DataManager.getInstance().getUserInfoDao();
        friendsInfoDao = DataManager.getInstance().getExtraDao();
        messageBuilder = MessageSender.getInstance();
        sessionId = getIntent().getStringExtra("sessionId");
        chatType = getIntent().getIntExtra("sessionType", 0);
        // userInfo is looked up by sessionId before the chat type is examined. Only the
        // single-chat branch fills in a missing one.
        this.userInfo = userInfoManager.getUser(sessionId);
        Intent intent = getIntent();
        if (intent == null) {
            Logger.logText("intent == null");
            return;
        }
        formActivity = intent.getStringExtra("from");
        int type = chatType;
        if (1 != type && 4 != type) {
            if (type == 0) {
                // 单聊
                UserBaseInfoBean userInfo = this.userInfo;
                if (userInfo == null || StringUtils.isEmpty(userInfo.getUserId())) {
                    FriendsBaseInfoBean friendInfo = friendsInfoDao.getBaseInfoByUserId(sessionId);
                    // When there is no stored user, or it has no id, the friend record fills one in
                    // so the title below has a name to use.
                    if (this.userInfo == null) {
                        this.userInfo = new UserBaseInfoBean();
                    }
                    BeanUtils.copyProperties(this.userInfo, friendInfo);
                }
                addIcon.setVisibility(View.GONE);
                addIcon.setImageResource(R.drawable.annet_chat_male);
                String name = this.userInfo.getName();
                // The contact's name is used as the title, falling back to the raw sessionId.
                String title = StringUtils.isEmpty(name) ? sessionId : name;
                groupNameText.setText(title);
                updateDisplayName(sessionId);
                bottomLayout.setVisibility(View.VISIBLE);
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sessionId);
                actionLayout2.setVisibility(View.VISIBLE);
                bottomLayout2.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                // 会诊
                if (StringUtils.isEmpty(formActivity)) {
                    formActivity = getIntent().getStringExtra("from");
                }
                // A consultation already restored by restoreChatState is kept; otherwise the one
                // from the intent is used. It must be present, because its session id is read
                // next.
                if (consultation == null) {
                    consultation = (Consultation) getIntent().getSerializableExtra("consultation");
                }
                sessionId = consultation.getSessionId();
                consultationTopLayout.setVisibility(View.VISIBLE);
                updateTabVisibility(2);
                groupNameText.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                this.group = groupDao.getGroup(sessionId);
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);
                if (consultation.isReferralMode()) {
                    ((TextView) findViewById(R.id.tv_report))
                            .setText(StringUtils.getStringResource(R.string.record_request_list));
                }
                if (StringUtils.isEmpty(formActivity)) {
                    formActivity = getIntent().getStringExtra("from");
                }
                if (!StringUtils.isEmpty(formActivity)) {
                    // Arriving from AvActivity clicks rl_emr, which opens the medical record page.
                    // Arriving from the reservation or referral application screens sends the
                    // invitation push (event type 2).
                    if ("AvActivity".equals(formActivity)) {
                        actionLayout.performClick();
                    }
                    if ("ReservationConsultationActivity".equals(formActivity)) {
                        sendPushMessage(2, "");
                    }
                    if ("ApplyReferralActivity".equals(formActivity)) {
                        sendPushMessage(2, "");
                    }
                }
                actionLayout2.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
            }
        } else {
            // 群聊
            TencentImManager.fetchGroupDetail(sessionId);
            this.group = groupDao.getGroup(sessionId);
            Group group = this.group;
            if (group != null && !StringUtils.isEmpty(group.getGroup_name())) {
                UiHelper.setTextViewText(groupNameText, this.group.getGroup_name());
            }
            addIcon.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);
            if (StringUtils.isEmpty(formActivity)) {
                formActivity = getIntent().getStringExtra("from");
            }
            // A group just created in SelectGroupMemberActivity gets the FirstCreateGroupMsg push.
            if (!StringUtils.isEmpty(formActivity) && "SelectGroupMemberActivity".equals(formActivity)) {
                sendPushMessage(1, "");
            }
            actionLayout2.setVisibility(View.VISIBLE);
            bottomLayout2.setVisibility(View.VISIBLE);
        }
        updateDisplayName(sessionId);
        // Opening the chat clears the session's unread count.
        this.messageStore.clearNewCount(sessionId);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920 px tall screen gives onLayoutChange a threshold of 640 px.
        layoutThreshold = screenHeight / 3;
    }


    /**
     * Discards the report voice recording. The AudioRecorder is cancelled, nothing is added to
     * voiceAttachments, and the layout goes back to the record button.
     */
    private void cancelVoiceRecord() {
        recordTimer.stop();
        recordTickCount = 0;
        recordAmplitudeSum = 0.0;
        voiceRecorder.cancelRecording();
        applyRecordLayout();
        isRecording = false;
    }


    /**
     * onDestroy undoes both registrations: the IM callback is set back to null and EventBus
     * unregisters this activity.
     */
    private void initListeners() {
        messageListView.setOnTouchListener(this);
        IMMessageHandler.setMessageCallback(this);
        registerEventBus();
    }


    /**
     * Ends a report voice recording. A recording under 1000 ms only shows a toast. A longer one is
     * added as a voice attachment at once and uploaded in the background. In both cases the layout
     * returns to the record button.
     */
    private void finishVoiceRecord() {
        isRecording = false;
        recordTickCount = 0;
        recordAmplitudeSum = 0.0;

        recordTimer.stop();
        long time = voiceRecorder.stopRecording();// 返回语音录制时长
        if (time < 1000L) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.voice_time_too_short));
        } else {
            // Duration in whole seconds; for example, 3450 ms becomes "3".
            String duration = "" + StringUtils.parseIntOrZero(String.valueOf(time)) / 1000;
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
            LayoutUtils.setListViewHeight(messageList);

            new AttachmentDownloader().uploadAttachment(attachment, new AttachmentDownloader.TransferListener() {
                @Override
                public void onSuccess(Attachment attachment) {
                    // Success sets both flags that allAttachmentsUploaded and the opinion upload
                    // rely on. A failed upload instead removes the attachment from the list and
                    // redraws it.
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
        applyRecordLayout();
    }


    /**
     * Rebuilds the report tab's opinion section from the consultation. Members with a non-empty
     * opinion are collected and given their attachments and advices. If one of them is the current
     * user, or the state is "60", the pending input is cleared and hidden through isApplicant.
     */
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
            Logger.logException(e);
            // Member JSON that cannot be parsed is treated as having no members.
            memberList = null;
        }

        List<ConsultationMember> localMemberList = new ArrayList<>();
        if (memberList != null) {
            for (ConsultationMember member : memberList) {
                if (!StringUtils.isEmpty(member.getConsultationOpinion())) {
                    localMemberList.add(member);
                    String opinionHolderUserId = member.getUserId();
                    if (UserSession.getUserId().equals(opinionHolderUserId)) {
                        // 根据报告意见userId判断当前用户身份
                        isApplicant = true;
                    }
                }
            }
        }
        if ("60".equals(consultation.getState())) {
            isApplicant = true;
        }
        if (isApplicant) {
            resetOpinionInput();
        }
        updateInputVisibility();

        AttachmentDownloader transferHelper = new AttachmentDownloader();
        for (int i = 0; i < consultation.getAttachments().size(); i++) {
            Attachment attachment = consultation.getAttachments().get(i);
        }

        if (localMemberList.size() != 0) {
            // For each member, the attachments are filtered by owner and split into voice (type 0)
            // and image (type 1) lists, and the signature gets attribute "3". Advices whose owner
            // is the member are appended to that member's own list.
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


    /**
     * Opens the speech recognition dialog, unless a report voice recording is running.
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
     * Shows a referral's refusal reason and hides the accept and reject controls once they no
     * longer apply. The last member with a non-empty referral opinion supplies the text. The
     * second wording is chosen when the current user wrote a referral opinion.
     */
    private void updateReferralView() {
        Gson json = new Gson();
        List<ConsultationMember> myList = consultation.getMembers();
        Boolean flag = false;
        String text = "";
        for (int i = 0; i < myList.size(); i++) {
            if (!StringUtils.isEmpty(myList.get(i).getReferralOpinion())) {
                text = myList.get(i).getReferralOpinion();

                if (myList.get(i).getUserId().equals(UserSession.getUserId())) {
                    flag = true;
                }
            }
        }

        if ("2".equals(consultation.getState()) && !StringUtils.isEmpty(text)) {
            if (!flag) {
                refuseTextView.setText(StringUtils.getStringResource(R.string.trans_refused_reason) + text);
            } else {
                refuseTextView.setText(StringUtils.getStringResource(R.string.refused_trans_reason) + text);
            }
            refuseTextView.setVisibility(View.VISIBLE);
        }

        // Accept and reject stay visible only for non-applicants, and only while the state is "0".
        if (consultation.getApplicant().equals(UserSession.getUserId()) || !"0".equals(consultation.getState()))
            referralConfigLayout.setVisibility(View.GONE);
    }


    /**
     * Builds the report tab of a consultation chat, once from onCreate. It fills the patient
     * header, starts the battery receiver, merges the applicant into the member list and shows the
     * consultation's own attachments. It then sets up either the referral form or the opinion
     * input with its voice, image, video and advice controls.
     */
    private void initReportView() {
        if (chatType != 2 || consultation == null)
            return;

        TextView patientInfoText = findViewById(R.id.tv_patient_info);
        batteryView = findViewById(R.id.battery_view);
        powerNumView = findViewById(R.id.tv_power_num);

        patientInfoText.setText(consultation.getPatientName() + " " + StringUtils.appendBedSuffix(consultation.getPatientBedNo()) + " " + consultation.getPatientAge());

        batteryReceiver = new BatteryReceiver();
        // onDestroy unregisters this receiver. The battery level reaches the header through the
        // ValueBox event.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        reportPanel = findViewById(R.id.include_report);
        hintText2 = findViewById(R.id.tv_consulation_hospital_re);
        applyTimeView = findViewById(R.id.tv_consulation_apply_time_re);

        String hospitalText = consultation.getOrgName();
        String departmentText = consultation.getDepartmentName();

        Gson json = new Gson();
        List<ConsultationMember> memberList = null;
        try {
            memberList = json.fromJson(consultation.getMemberInfo(), new TypeToken<List<ConsultationMember>>() {
            }.getType());

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (memberList != null) {
            // The first parsed entry of the owner is removed, and an applicant entry built from
            // the consultation's own fields is appended at the end. parseConsultationMembers does
            // the same but inserts the entry first.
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
            updateMemberList(memberList);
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

        if (consultation.getAttachments() == null || consultation.getAttachments().size() == 0) {
            attachmentLayout.setVisibility(View.GONE);
        } else {
            // Only attachments with attribute "1" are shown here; the pending opinion attachments
            // built in this class use "2".
            ArrayList<Attachment> list = AttachmentDownloader.filterByAttribute(consultation.getAttachments(), "1");
            if (list.size() != 0) {
                attachmentLayout.setVisibility(View.VISIBLE);
                Logger.logInfo("\u9644\u4ef6\u5217\u8868\u4fe1\u606f\uff1a" + list.toString());
                showAttachments(list);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
        }

        patientInfoView = findViewById(R.id.view_patient_info_re);
        patientInfoView.setPatientInfo(consultation);
        diagnosisView = findViewById(R.id.tv_view_base_text_re);
        diagnosisView.setText(consultation.getDiagnosis());
        emptyOpinionText = findViewById(R.id.tv_wait_audit);
        if (consultation.getState().equals("55")) {
            emptyOpinionText.setVisibility(View.VISIBLE);
            opinionContainer.setVisibility(View.GONE);
        } else {
            emptyOpinionText.setVisibility(View.GONE);
            opinionContainer.setVisibility(View.VISIBLE);
        }
        subtitleText = findViewById(R.id.tv_consultation_purposes_re);
        subtitleText.setText(consultation.getPurpose());

        // Referral mode swaps the labels, hides the opinion section, the bottom input and the
        // float button, and shows organisation, code and type. Type "1" selects one label; any
        // other value selects the other.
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
            referralOrgNameView.setText(getApplicantOrgName(false));
            consultationStatusText.setText(consultation.getTransCode());
            if ("1".equals(consultation.getTransConsultationType())) {
                referralTypeView.setText(StringUtils.getStringResource(R.string.shang_referral));
            } else {
                referralTypeView.setText(StringUtils.getStringResource(R.string.xia_referral));
            }

            referralRejectView.setOnClickListener(this);
            emrTitleText2.setOnClickListener(this);
            updateReferralView();
        } else {
            opinionEdit = findViewById(R.id.et_consultation_opinion);
            // Tapping the input opens the full editor with the current text. Its result (request
            // 10011) comes back through onOpinionResult.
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
                    // An empty field is centred at 16 sp; text is left-aligned at 14 sp.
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
            // The applicant is made read-only here, which updateInputVisibility turns into a
            // hidden input.
            if (consultation.getApplicant().equals(UserSession.getUserId()))
                isApplicant = true;

            addVoiceLayout = findViewById(R.id.ll_add_record_voice);
            addVoiceLayout.setOnClickListener(this);
            addImageLayout = findViewById(R.id.ll_add_record_image);
            addImageLayout.setOnClickListener(this);
            extraView = findViewById(R.id.ll_add_record_voice_ing);
            extraView.setOnClickListener(this);

            attachmentGrid = findViewById(R.id.gv_record_image);
            // Deleting an image resizes the grid to the remaining count before the grid is
            // refreshed.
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
            // voiceAdapter both lists the recordings and plays one on item click; a long click
            // asks to delete it.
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

            // The advice adapter is bound once to adviceList, which later changes in place.
            if (adviceAdapter == null) {
                adviceAdapter = new AdviceAdapter3(this, adviceList, R.layout.advice_item);
                adviceList2.setAdapter(adviceAdapter);
            }
            // Runs last, because it needs opinionContainer, opinionEdit and the adapters bound
            // above.
            loadConsultationMembers();
        }
    }


    /**
     * After recreation, shows the restored voice and image lists again. It builds fresh adapters
     * on the current lists, sizes the views to their rows and makes them visible. adapterHelper
     * also gets an adapter on the voice list, which onDestroy asks for a player to release.
     */
    private void restoreAttachments() {
        if (voiceAttachments.size() != 0) {
            Logger.logInfo("onSaveInstanceState----->\u8f7d\u5165\u8bed\u97f3\u4fe1\u606f");

            adapterHelper = new VoiceAdapter(voiceAttachments);
            voiceAdapter = new VoiceAdapter(voiceAttachments);
            LayoutUtils.setListViewHeight(messageList);
            messageList.setAdapter(voiceAdapter);
            messageList.setOnItemClickListener(voiceAdapter);
            messageList.setVisibility(View.VISIBLE);
        }

        if (imageAttachments.size() != 0) {
            Logger.logInfo("onSaveInstanceState----->\u8f7d\u5165\u56fe\u7247\u9644\u4ef6\u4fe1\u606f");

            attachmentGrid = findViewById(R.id.gv_record_image);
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


    /**
     * Binds views and click listeners. It must run first in onCreate, since every later step reads
     * these fields. Most clicks go to onClick; a few use lambdas.
     */
    private void initViews() {
        rootView = findViewById(R.id.chat_root_view);
        groupNameText = (TextView) findViewById(R.id.tv_name);
        backButton = (ImageView) findViewById(R.id.iv_back);
        addIcon = (ImageView) findViewById(R.id.iv_group_info);
        consultationTopLayout = (RelativeLayout) findViewById(R.id.rl_consultation_top);
        collectText = (TextView) findViewById(R.id.tv_report);
        messageText = (TextView) findViewById(R.id.tv_message);
        leftBlueLine = (TextView) findViewById(R.id.tv_left_blue_line);
        emptyText = (TextView) findViewById(R.id.tv_right_blue_line);
        actionLayout = (RelativeLayout) findViewById(R.id.rl_emr);
        actionLayout.setBackgroundResource(ThemeResources.getEmrShape());
        alarmClockLayout = (LinearLayout) findViewById(R.id.ll_consultation_alarm_clock);
        alarmClockLayout.setVisibility(View.GONE);
        messageListView = (PullRefreshListView) findViewById(R.id.prlv_chatting);
        // The chat list always scrolls to new rows and fills from the top.
        messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        (messageListView).setStackFromBottom(false);
        inputModeIcon = (ImageView) findViewById(R.id.iv_voice_key);
        inputEditText = (EditText) findViewById(R.id.et_msg);
        inputEditText.setOnFocusChangeListener(this);
        pressToSpeakText = (TextView) findViewById(R.id.tv_speak_send_cancel);
        ImageView emojiIcon = (ImageView) findViewById(R.id.iv_smile);
        addIcon2 = (ImageView) findViewById(R.id.iv_add);
        sendButton = (Button) findViewById(R.id.btn_send_msg);
        bottomInputLayout = (LinearLayout) findViewById(R.id.ll_chat_type);
        camLayout = (LinearLayout) findViewById(R.id.ll_chat_cam);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_chat_same_screen);
        addRecordImageLayout = (LinearLayout) findViewById(R.id.ll_chat_record);
        addRecordVoiceLayout = (LinearLayout) findViewById(R.id.ll_chat_pic);
        bottomLayout2 = (LinearLayout) findViewById(R.id.ll_bottom_chat_more_option);
        adviceDoctorsLayout = (LinearLayout) findViewById(R.id.ll_chat_collect);
        appointmentLayout = (LinearLayout) findViewById(R.id.ll_chat_appointment);
        checkInLayout = (LinearLayout) findViewById(R.id.ll_check_in);
        checkInLayout2 = (LinearLayout) findViewById(R.id.ll_pay_state);

        // The pay-state button asks the server for the payment status of the current consultation.
        checkInLayout2.setOnClickListener((view) -> checkPayStatus(consultation));

        checkInLayout2.setVisibility(View.GONE);
        gradeLayout = findViewById(R.id.ll_chat_grade);
        gradeIcon = (ImageView) findViewById(R.id.iv_chat_grade);
        gradeLayout.setOnClickListener((view) -> openGradeActivity());
        blackMaskView = findViewById(R.id.v_black);
        bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_mic);
        backIcon2 = (ImageView) findViewById(R.id.iv_mic);
        imageIcon = (ImageView) findViewById(R.id.iv_volume_left);
        groupInfoIcon = (ImageView) findViewById(R.id.iv_volume_right);
        micTipText = (TextView) findViewById(R.id.tv_mic_tip);
        actionLayout2 = (LinearLayout) findViewById(R.id.ll_chat_send);
        headerView = findViewById(R.id.tv_live_qr);

        headerView.setOnClickListener((view) -> showLiveQrPopup());
        headerView.setVisibility(View.GONE);
        consultationQrView = findViewById(R.id.tv_con_qr);

        consultationQrView.setOnClickListener((view) -> loadMiniProgramCode("", consultation));

        consultationQrView.setVisibility(View.GONE);
        emptyView = findViewById(R.id.rl_video_show);
        emptyView.setOnClickListener(this);
        floatButton = (FloatButton) findViewById(R.id.floating);
        floatButton.setOnClickListener(this);
        plusIcon = (ImageView) findViewById(R.id.iv_video_image);
        addIcon.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        actionLayout.setBackgroundResource(ThemeResources.getEmrShape());
        inputModeIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        camLayout.setOnClickListener(this);
        // 长按拍摄小视频，录好的文件由 ChatCameraActivity 交回（DEFAULT_TEXT_SIZE_LARGE）
        camLayout.setOnLongClickListener(v -> {
            startActivityForResult(new Intent(this, ChatCameraActivity.class), DEFAULT_TEXT_SIZE_LARGE);
            return true;
        });
        bottomLayout.setOnClickListener(this);
        addRecordImageLayout.setOnClickListener(this);
        addRecordVoiceLayout.setOnClickListener(this);
        adviceDoctorsLayout.setOnClickListener(this);
        appointmentLayout.setOnClickListener(this);
        checkInLayout.setOnClickListener(this);
        addIcon2.setOnClickListener(this);
        // Only the pull-down refresh (onRefresh) is used to load history.
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(this);
        backButton.setOnClickListener(this);
        collectText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        inputEditText.isFocused();
        addVideoLayout = findViewById(R.id.ll_add_video);
        addVideoLayout.setOnClickListener(this);
        addRecordVoiceTip = (TextView) findViewById(R.id.tv_add_record_voice_tip);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The send button appears only for text that is not blank; otherwise the add
                // button shows. Every edit also hides the more panel.
                if (charSequence != null && charSequence.length() > 0) {

                    if (!StringUtils.isBlankCharSequence(charSequence)) {

                        addIcon2.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.GONE);
                        addIcon2.setVisibility(View.VISIBLE);
                    }
                } else {
                    sendButton.setVisibility(View.GONE);
                    addIcon2.setVisibility(View.VISIBLE);
                }

                (messageListView).setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                (messageListView).setStackFromBottom(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                bottomInputLayout.setVisibility(View.GONE);

                (messageListView).setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                (messageListView).setStackFromBottom(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

                bottomInputLayout.setVisibility(View.GONE);

                (messageListView).setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                (messageListView).setStackFromBottom(false);
            }
        });

        // A new list is made just before the adapter is built from it. loadMessages and onRefresh
        // later change messageItems and call notifyDataSetChanged.
        messageItems = new ArrayList<>();
        if (messageAdapter == null) {
            this.messageAdapter = new ChatMessageAdapter(messageItems, ChatActivity.this);
            messageListView.setAdapter(messageAdapter);
        }
    }


    /**
     * True only for entrance "3". The consultation must not be null.
     */
    private boolean isReferralEntrance() {
        if ("3".equals(this.consultation.getConsultationEntrance())) {
            return true;
        }
        return false;
    }


    /**
     * Returns true when the keyboard was attached to the input and a hide was requested. The 2
     * passed is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    private boolean hideKeyboard() {
        // 隐藏键盘
        InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (localInputMethodManager.isActive(this.inputEditText)) {
            this.inputEditText.requestFocus();
            localInputMethodManager.hideSoftInputFromWindow(
                    this.inputEditText.getWindowToken(), 2);
            return true;
        }
        return false;
    }


    /**
     * Opens or closes the more panel (ll_chat_type). Opening clears the input's focus and, if the
     * hold-to-talk bar is showing, switches back to the text field. Closing hides the panel,
     * refocuses the input and asks for the keyboard.
     */
    private void toggleVoiceInput3() {
        inputModeIcon.setImageResource(R.drawable.chat_input_mic_small);
        String str = inputEditText.getText().toString();
        // Send and add buttons are recomputed from the current text each time, matching the text
        // watcher's rule.
        sendButton.setVisibility(StringUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        addIcon2.setVisibility(StringUtils.isEmpty(str) ? View.VISIBLE : View.GONE);

        if (bottomInputLayout.getVisibility() != View.VISIBLE) {
            bottomInputLayout.setVisibility(View.VISIBLE);
            if (inputEditText.isFocused()) {
                inputEditText.clearFocus();
            }
            if (pressToSpeakText.getVisibility() == View.VISIBLE) {
                inputEditText.setVisibility(View.VISIBLE);
                pressToSpeakText.setVisibility(View.GONE);
            }
        } else {
            bottomInputLayout.setVisibility(View.GONE);
            inputEditText.clearFocus();
            inputEditText.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
            inputMethodManager.showSoftInput(inputEditText, 0);
            pressToSpeakText.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the VIDEO_NO_TIP preference. A missing NO_TIP counts as false, so the tip shows.
     */
    private boolean shouldShowVideoTip() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "VIDEO_NO_TIP", Context.MODE_PRIVATE);
        boolean noTip = sharedPreferences.getBoolean("NO_TIP", false);
        return !noTip;
    }


    /**
     * Starts a video call once camera and microphone permission are granted. If a call is already
     * active, the user is offered a return to it instead. Single chats create a room from
     * currentAvRoomId and invite the contact, groups pick members through loadGroupMembers, and
     * consultations go through enterLiveRoom.
     */
    private void checkVideoPermissions() {
        PermissionHelper.requestPermissions(this, 1,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new VideoInviteHandler() {
                    @Override
                    public void onSuccess() {
                        if (isRecording) {
                            ToastUtils.showShortToast("请先完成录音");
                            return;
                        }

                        hasVideoPermission = CCPApplication.getInstance().isCallActivityActive();
                        if (hasVideoPermission) {
                            showEndMeetingDialog();
                            return;
                        }

                        if (chatType == 0) {
                            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                pendingText = currentAvRoomId();
                                // Only a digit string is parsed. Otherwise roomId keeps its
                                // previous value, which is 0 before any call.
                                if (StringUtils.isDigits(pendingText)) {
                                    roomId = Integer.parseInt(pendingText);
                                }

                                if (roomId != 0) {
                                    RoomManager roomManager = RoomManager.getInstance();
                                    String userName = "";
                                    String nickName = "";

                                    if (chatType == 0) {
                                        UserBaseInfoDao userBaseInfoDao = DataManager.getInstance()
                                                .getUserInfoDao();

                                        if (userBaseInfoDao.existsUser(sessionId)) {
                                            UserBaseInfoBean userInfo = userBaseInfoDao.getUser(
                                                    sessionId);
                                            if (userInfo != null) {
                                                if (!StringUtils.isEmpty(userInfo.getName())) {
                                                    userName = userInfo.getName();
                                                }

                                                if (!StringUtils.isEmpty(
                                                        userInfo.getHeadIconUrl())) {
                                                    // The head icon url is what setIdentity receives in
                                                    // its nickName position.
                                                    nickName = userInfo.getHeadIconUrl();
                                                }
                                            }
                                        } else {
                                            FriendsBaseInfoBean friendsBaseInfo = friendsInfoDao
                                                    .getBaseInfoByUserId(sessionId);
                                            if (friendsBaseInfo != null) {
                                                if (!StringUtils.isEmpty(
                                                        friendsBaseInfo.getName())) {
                                                    userName = friendsBaseInfo.getName();
                                                }

                                                if (!StringUtils.isEmpty(
                                                        friendsBaseInfo.getHeadIconUrl())) {
                                                    nickName = friendsBaseInfo.getHeadIconUrl();
                                                }
                                            }
                                        }
                                    }

                                    roomManager.setIdentity(roomId, 1, nickName, userName);

                                    roomManager.createRoom2(new ChatInnerHandler() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            sendVideoInvitation("");
                                            ILVLiveActivity.launch();
                                        }

                                        @Override
                                        public void onError(String module, int errCode, String errMsg) {
                                            // creating the room failed, fall back to joining it
                                            if (errCode == 10021) {
                                                Logger.logText("创建房间失败,尝试加入房间");

                                                ILiveSDK.getInstance().runOnMainThread(() ->
                                                                roomManager
                                                                        .joinRoom2(new CreateRoomEmptyCallback(this)),
                                                        500L);
                                            }
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.notify_no_network), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // Set to false whenever this branch runs, even without network.
                            // avReceiver2 passes it to AvActivity for single calls.
                            isPicking = false;
                        } else if (chatType == 1 || chatType == 4) {
                            loadGroupMembers();
                        } else if (chatType == 2) {
                            enterLiveRoom();
                        }
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.showPermissionTip(ChatActivity.this,
                                StringUtils.getStringResource(R.string.camera_fail_tip));
                    }
                });
    }


    /**
     * Records an opinion video once PermissionUtils grants access. The recorded path goes to
     * VideoActivity in preview mode (request 5), whose result either keeps the video or asks to
     * record again.
     */
    private void showVideoInputDialog() {
        if (PermissionUtils.checkAndRequestPermissions(ChatActivity.this)) {
            if (consultation == null) {
                return;
            }

            VideoInputDialog.show(ChatActivity.this, consultation,
                    new VideoInputDialog.VideoInputListener() {
                        @Override
                        public void onPath(String path) {
                            Logger.logText("video path:" + path);
                            Intent intent = new Intent(ChatActivity.this, VideoActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("isPreviewMode", true);
                            startActivityForResult(intent, 5);
                        }

                        @Override
                        public void onFail(String failMsg) {
                            Logger.logText("video fail:" + failMsg);
                        }

                        @Override
                        public void onVideoCancelled() {

                        }

                        @Override
                        public void onVideoFailed() {
                            showVideoFailDialog();
                        }
                    });
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.tip_open_camera_authority));
        }
    }


    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }


    /**
     * Keeps the typed opinion as a draft keyed by consultation id; it is called from onPause and
     * after the full editor returns. Nothing is saved for empty text, a missing view or a referral
     * consultation.
     */
    private void saveConsultationDraft() {
        if (this.opinionEdit == null) {
            Logger.logText("saveConsultationDraft ---- et_consultation_opinion == null");
            return;
        }

        String opinion = this.opinionEdit.getText().toString();
        if (StringUtils.isEmpty(opinion)) {
            Logger.logText("saveConsultationDraft ---- 会诊草稿为空");
            return;
        }

        if (this.consultation == null) {
            Logger.logText("saveConsultationDraft ---- consultation == null");
            return;
        }

        if (!this.consultation.isReferralMode()) {
            StringUtils.saveConsultationDraft(this.consultation.getConsultationId(), opinion);
        }
    }


    /**
     * Called from onPause. A non-empty draft is stored under the session id in "draft_msg" and
     * shown in the recent list behind a red draft label. An empty draft is removed, and the recent
     * entry is rebuilt from the last stored message, or deleted when there is none.
     */
    private void saveMessageDraft() {
        int chatType = 0;
        String msgDraft = inputEditText.getText().toString().trim();

        String userName = "";
        String headUrl = "";

        // Session ids containing "@TGS#" are treated as groups here. Groups whose name starts with
        // "$consultation$" keep no draft.
        if (this.sessionId.contains("@TGS#")) {
            chatType = 1;

            if (this.groupDao == null) {
                return;
            }

            this.group = this.groupDao.getGroup(this.sessionId);

            if (this.group == null) {
                return;
            }

            String groupName = this.group.getGroup_name();
            if (groupName.startsWith("$consultation$")) {
                return;
            }

            userName = groupName;
            headUrl = "";
        } else {
            if (this.userInfo != null) {
                userName = this.userInfo.getName();
                headUrl = this.userInfo.getHeadIconUrl();
            } else {
                FriendsBaseInfoBean friendsBaseInfo = this.friendsInfoDao.getBaseInfoByUserId(
                        this.sessionId);
                if (friendsBaseInfo != null) {
                    if (!StringUtils.isEmpty(friendsBaseInfo.getName())) {
                        userName = friendsBaseInfo.getName();
                    }

                    if (!StringUtils.isEmpty(friendsBaseInfo.getHeadIconUrl())) {
                        headUrl = friendsBaseInfo.getHeadIconUrl();
                    }
                }
            }
        }

        if (!StringUtils.isEmpty(msgDraft)) {
            SharedPreferences draftSp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = draftSp.edit();
            edit.putString(this.sessionId, msgDraft);
            edit.apply();

            String content = StringUtils.buildFontHtml("#FF3030", "14",
                    StringUtils.getStringResource(R.string.draft_msg_type)) + msgDraft;
            RecentItem recentItem = new RecentItem(this.sessionId, headUrl, userName, content,
                    System.currentTimeMillis(), 1, chatType);
            this.recentItemManager.saveRecent(recentItem);
        } else {
            SharedPreferences draftSp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
            draftSp.edit().remove(this.sessionId).apply();
            // Read back after the removal, the draft is now the empty default, so the last-message
            // branch always runs.
            msgDraft = draftSp.getString(this.sessionId, "");
            if (StringUtils.isEmpty(msgDraft)) {
                MessageItem messageItem = this.messageStore.getLastMessage(this.sessionId);
                if (messageItem != null) {
                    if (!this.userInfoManager.existsUser(this.sessionId)) {
                        FriendsBaseInfoBean friendsBaseInfo = friendsInfoDao.getBaseInfoByUserId(
                                this.sessionId);
                        if (friendsBaseInfo != null) {
                            if (!StringUtils.isEmpty(friendsBaseInfo.getName())) {
                                messageItem.setMsgName(friendsBaseInfo.getName());
                            }

                            if (!StringUtils.isEmpty(friendsBaseInfo.getHeadIconUrl())) {
                                messageItem.setHeadIconUrl(friendsBaseInfo.getHeadIconUrl());
                            }
                        }
                    }

                    // The chat type stored is the local one: 1 for "@TGS#" sessions, otherwise 0.
                    messageItem.setChatType(chatType);

                    this.recentItemManager.saveRecent(buildRecentItem(messageItem));
                } else {
                    this.recentItemManager.deleteRecent(this.sessionId);
                }
            }
        }
    }


    /**
     * Lets the user pick an appointment within the current year. A time before now is rejected
     * with a toast. An accepted time is stored in appointmentTime and written to supportTimeView,
     * which showAppointmentTimePopup creates.
     */
    private void showAppointmentPicker() {
        // Closes the appointment popup first.
        dismissPopup();

        DateTimePickerDialog picker = new DateTimePickerDialog(this, com.bigkoo.pickerview.TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        picker.setRange(currentYear, currentYear);
        picker.setSelectedDate(new Date());

        picker.setCyclic(false);
        picker.setCancelable(true);

        picker.setTitle("选择预约时间");
        picker.setTextSize(14);
        picker.setOnDateSelectedListener(selectedTime -> {
            if (selectedTime.before(new Date())) {
                ToastUtils.showShortToast("预约时间不能在当前时间之前");
            } else {
                appointmentTime = selectedTime;
                UiHelper.setTextViewText(supportTimeView, (Object) new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(appointmentTime));
            }
        });

        picker.show();
    }


    /**
     * Launches the system camera to write a JPEG, named by the current second, into
     * StoragePaths.imageDir, creating the directory if needed. imagePath is remembered because a
     * capture written to EXTRA_OUTPUT returns no path; onActivityResult reads it under
     * DEFAULT_TEXT_SIZE_SMALL.
     */
    private void openCamera() {
    Intent captureIntent =
        new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String fileName = format + ".jpg";

    File fileDir = new File(StoragePaths.imageDir);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }

    File captureFile = new File(StoragePaths.imageDir, fileName);

    imagePath = StoragePaths.imageDir + fileName;
    Uri uri = Uri.fromFile(captureFile);
    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    startActivityForResult(captureIntent, DEFAULT_TEXT_SIZE_SMALL);
  }


    /**
     * Sends a sign-in notice as two custom elements: first the tag, then
     * "consultationId|account|name|time" with the time as yyyy-MM-dd HH:mm:ss. The name is the
     * current user's entry in consultationMembers, empty if absent. The local item (type 16) is
     * appended at once.
     */
    private void sendSignedMessage() {
    //发送议诊单签收信息
    TIMMessage message = new TIMMessage();
    // 将判断是否是议诊单签收消息的标识存入Elem参数中
    TIMCustomElem customElem = new TIMCustomElem();
    String MODE_SIGNED_TAG = "ConsultationSignedMessage";
    String modeSignedTag = MODE_SIGNED_TAG;
    customElem.setData(modeSignedTag.getBytes());
    message.addElement(customElem);
    String name = "";
    if (consultationMembers != null) {
      for (ConsultationMember member : consultationMembers) {
        if (member == null) {
          continue;
        }
        if (UserSession.getUserId().equals(member.getUserId())) {
          name = member.getName();
        }
      }
    }
      String data = "";
    if (consultation != null) {
      //consultationId|签收人账号（医生账号）|我的姓名（医生姓名）|签收时间
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      Date date = new Date(System.currentTimeMillis());
      String signTime = sdf.format(date);
      data = consultation.getConsultationId()
              + "|" + UserSession.getDataAccount2()
              + "|" + name
              + "|" + signTime;
    }
    TIMCustomElem customElem2 = new TIMCustomElem();
    customElem2.setData(data.getBytes());
    message.addElement(customElem2);
    MessageItem messageItem =
      new MessageItem(16, System.currentTimeMillis(), data, "", false, 0,
       sessionId, 2);

    messageBuilder.sendMessageItem(this, message, sessionId, messageItem);
    appendMessage(messageItem);
  }


    /**
     * Starts the share-record flow: patient choice (request 100), then RecordConfirmActivity
     * (request 300), then sending in handleShareRecordResult.
     */
    private void openRecordSelector() {
    Intent selectRecordIntent = new Intent(this, PatientListActivity.class);
    selectRecordIntent.putExtra("isSelectRecord", true);
    startActivityForResult(selectRecordIntent, 100);
  }


    /**
     * Creates a custom message of type 300 for the consultation and saves it before its text is
     * replaced with the readable notice, so the appended item shows member names.
     */
    private void sendConsultationCard() {
    ConsultationMessageHelper messageHelper
        = new ConsultationMessageHelper();
    MessageItem messageItem
        =
      messageHelper.createCustomMessage(300,
          consultation, conversation, null);

    messageStore.saveMessage(messageItem);
    String noticeText
        = messageHelper.
        parseNoticeText(messageItem.getMessage(), consultationMembers);
    messageItem.setMessage(noticeText);
    appendMessage(messageItem);
  }


    /**
     * Sends the typed text. Input that is exactly the prohibit_capture string instead sets the
     * "prohibit_capture" preference to false and clears the field without sending. Consultation
     * chats stop after appending; other chats also update their recent-list entry.
     */
    private void sendInputText() {
    String strContext = inputEditText.getText().toString();

    if (StringUtils.isEmpty(strContext)) {
      return;
    }
    if (StringUtils.getStringResource(R.string.prohibit_capture).equals(strContext)) {
      SharedPreferences mSharedPreferences =
          CCPApplication.getInstance().getSharedPreferences("screen_capture", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = mSharedPreferences.edit();
      editor.putBoolean("prohibit_capture", false);
      editor.apply();
      UiHelper.setTextViewText((TextView) inputEditText, (Object) "");
      return;
    }
    if (StringUtils.isEmpty(sessionId)) {
      Logger.logText("sessionId为空");
      return;
    }
    //发送
    MessageItem messageItem = messageBuilder.sendTextMessage(this, sessionId, strContext, null);
    // A null item means the send failed, and nothing more happens.
    if (messageItem != null) {
      appendMessage(messageItem);
      if (chatType == 2) {
        return;
      }
    } else {
      return;
    }
    String avatarUrl = "";
    String avatarName = "";
    if (chatType == 0) {
      if (userInfo != null) {
        avatarUrl = userInfo.getHeadIconUrl();
        avatarName = userInfo.getName();
      }
    } else {
      if (group != null) {
        avatarName = group.getGroup_name();
      }
    }
    RecentItem recentItem =
        new RecentItem(sessionId, avatarUrl, avatarName, messageItem.getMessage(),
            System.currentTimeMillis(), 1, chatType);
    recentItemManager.saveRecent(recentItem);
  }


    /**
     * Sends the video at imagePath, which ChatCameraActivity's result set. Outside consultations
     * it also records a recent entry of type 2 with the video label; single chats take the avatar
     * from userInfo.
     */
    private void sendVideoMessage() {
    if (StringUtils.isEmpty(imagePath)) {
      ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
      return;
    }
    MessageItem messageItem =
        messageBuilder.sendMediaMessage(imagePath, TIMElemType.Video, sessionId, 0, null);

    if (messageItem != null) {
      appendMessage(messageItem);
      if (chatType == 2) {
        return;
      }
    } else {
      ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
      return;
    }

    String avatarUrl = "";
    String avatarName = "";
    if (chatType == 0) {
      avatarUrl = userInfo.getHeadIconUrl();
      avatarName = userInfo.getName();
    } else {
      if (group == null) {
        Logger.logText("mGroup=null");
      } else {
        avatarName = group.getGroup_name();
      }
    }

    RecentItem recentItem =
        new RecentItem(sessionId, avatarUrl, avatarName,
            StringUtils.getStringResource(R.string.video_msg_type),
            System.currentTimeMillis(), 2, chatType);
    recentItemManager.saveRecent(recentItem);
  }


    /**
     * Shows the appointment popup, unless one is already showing. appointmentTime must already be
     * set, because it is formatted immediately. Tapping the time opens the picker, and confirming
     * sends the appointment message.
     */
    private void showAppointmentTimePopup() {
    if (null != appointmentPopup && appointmentPopup.isShowing()) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(ChatActivity.this);
    View layout = inflater.inflate(R.layout.appointment_time_popup_window, null);

    supportTimeView = (TextView) layout.findViewById(R.id.tv_support_time);
    TextView tvCancel = (TextView) layout.findViewById(R.id.tv_support_time_cancel);
    TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_support_time_ok);
    String str = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(appointmentTime);

    UiHelper.setTextViewText(supportTimeView, (Object) str);

    supportTimeView.setOnClickListener(v -> showAppointmentPicker());
    tvCancel.setOnClickListener(v -> dismissPopup());
    tvConfirm.setOnClickListener(v -> confirmSelectRecord());
    CustomPopupWindow.CustomPopupWindowBuilder builder =
        new CustomPopupWindow.CustomPopupWindowBuilder(ChatActivity.this);
    builder.setContentView(layout);
    builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    builder.setAlpha(0.8f);
    builder.setAnimationStyle(R.style.AnimUp);
    appointmentPopup = builder.build();
    appointmentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
  }


    /**
     * Called on each resume. It shows the appointment alarm from the last record message and the
     * appointment and check-in buttons, and hides them and the more-options bar for referrals.
     * Without a consultation, only that bar is hidden.
     */
    private void refreshConsultationPanel() {
    if (consultation != null) {
      MessageItem messageItem
          = messageStore.getLastRecordMessage(consultation.getSessionId());
      showAppointmentAlarm(messageItem);
      appointmentLayout.setVisibility(View.VISIBLE);
      checkInLayout.setVisibility(View.VISIBLE);
      if (consultation.isReferralMode()) {
        appointmentLayout.setVisibility(View.GONE);
        checkInLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);
      }
    } else {
      bottomLayout2.setVisibility(View.GONE);
    }
  }


    /**
     * Offered when a call is already active: OK returns to ILVLiveActivity, and cancel does
     * nothing.
     */
    private void showEndMeetingDialog() {
    CommonDialog.Builder builder = new CommonDialog.Builder(ChatActivity.this);
    builder.setContentLayout(R.layout.view_base_dialog);
    builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok),
        (dialog, which) -> {
          dialog.dismiss();
          ILVLiveActivity.launch();
        });
    builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel),
        (dialog, which) -> {
          dialog.dismiss();
        });
    builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
    builder.setMessage(StringUtils.getStringResource(R.string.
        on_av_meeting_ont_creat_new));
    builder.create().show();
  }


  /**
   * 显示列表
   */
    private void showMembersPanel() {
    // Switches to the message tab and refreshes the consultation. reportPanel must already be
    // bound by initReportView.
    if (isRecording) {
      ToastUtils.showShortToast("请先完成录音");
      return;
    }
    findViewById(R.id.rcl_chat_members).setVisibility(View.VISIBLE);
    actionLayout2.setVisibility(View.VISIBLE);
    messageListView.setVisibility(View.VISIBLE);
    updateTabVisibility(2);
    reportPanel.setVisibility(View.GONE);
    floatButton.setVisibility(View.GONE);
    reloadConsultation(consultation);
  }


    /**
     * Shows the consultation's attachments from its attachmentInfo JSON. Empty, "[]" or
     * unparseable JSON leaves the lists unchanged.
     */
    private void showAttachmentsPanel() {
    if (isRecording) {
      ToastUtils.showShortToast("请先完成录音");
      return;
    }
    String listStr = consultation.getAttachmentInfo();
    List<Attachment> list = null;
    if (!StringUtils.isEmpty(listStr) && !"[]".equals(listStr)) {
      Gson gson = new Gson();
      try {
        list = gson.fromJson(listStr, new TypeToken<List<Attachment>>() {
        }.getType());
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
        list = null;
        return;
      }
      Logger.logText("附件列表信息" + list.toString());
      showAttachments(new ArrayList<>(list));
    }
  }


    /**
     * Switches to the report tab. For non-referral consultations it also shows the float button
     * and reloads the consultation so the opinions are current.
     */
    private void showReportPanel() {
    if (isRecording) {
      ToastUtils.showShortToast("请先完成录音");
      return;
    }
    findViewById(R.id.rcl_chat_members).setVisibility(View.GONE);
    actionLayout2.setVisibility(View.GONE);
    messageListView.setVisibility(View.GONE);
    updateTabVisibility(1);
    reportPanel.setVisibility(View.VISIBLE);
    if (!consultation.isReferralMode()) {
      floatButton.setVisibility(View.VISIBLE);
      loadConsultation(consultation.getConsultationId());
    }
  }


  /**
   * Handles every screen this activity starts. The helper methods run first and check both request
   * and result codes; the patient-select helper ends processing when it handled the result. The
   * chain below matches only the request code and relies on a null data intent to skip screens
   * that returned nothing.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The VPN manager sees every result first.
    VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
    handleSelectRecordResult(requestCode, resultCode, data);
    if (handleSelectPatientResult(requestCode, resultCode, data)) return;
    handleShareRecordResult(requestCode, resultCode, data);
    handleAdviceResult(requestCode, resultCode, data);
    if (requestCode == 10011) {
      onOpinionResult(data);
    } else if (requestCode == DEFAULT_TEXT_SIZE_LARGE) {
      if (data == null) {
        return;
      }
      imagePath = data.getStringExtra("path");
      sendVideoMessage();
    } else if (requestCode == DEFAULT_TEXT_SIZE_SMALL) {
      if (StringUtils.isEmpty(imagePath)) {
        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
        return;
      }
      //按拍照方向旋转图片
      try {
        int orientation = ImageUtils.getExifRotation(imagePath);
        imagePath = ImageUtils.rotateImage(imagePath, orientation);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (StringUtils.isEmpty(imagePath)) {
        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
        return;
      }
      // The rotated file is sent as an image. Consultations stop after appending; other chats also
      // record a recent entry of type 2.
      MessageItem messageItem =
          messageBuilder.sendMediaMessage(imagePath, TIMElemType.Image, sessionId, 0, null);
      if (messageItem != null) {
        appendMessage(messageItem);
        if (chatType == 2) {
          return;
        }
      } else {
        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
        return;
      }
      String avatarUrl = "";
      String avatarName = "";
      if (chatType == 0) {
        avatarUrl = userInfo.getHeadIconUrl();
        avatarName = userInfo.getName();
      } else {
        if (group == null) {
          Logger.logText("mGroup=null");
        } else {
          avatarName = group.getGroup_name();
        }
      }

      RecentItem recentItem =
          new RecentItem(sessionId, avatarUrl, avatarName,
              StringUtils.getStringResource(R.string.image_msg_type),
              System.currentTimeMillis(), 2, chatType);
      recentItemManager.saveRecent(recentItem);
    } else if (requestCode == 10001) {
      if (data != null) {
        if (data.getBooleanExtra("quit", false)) {//退出群聊
          finish();
        }

        String name = data.getStringExtra("name");//更新群聊名称
        if (group == null) {
          Logger.logText("mGroup=null");
        } else {
          // The title changes only when the returned name differs from the stored group name.
          if (!group.getGroup_name().equals(name)) {
            groupNameText.setText(name);
          }
        }
        boolean clear = data.getBooleanExtra("session_id", false);
        if (clear) {//清空聊天记录
          messageItems.clear();
          messageAdapter.notifyDataSetChanged();
          messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
        }
      }
    } else if (requestCode == 3) {
      if (data != null) {
        // A signature from HandWrittenActivity moves submission on to the confirm dialog.
        Serializable result = data.getSerializableExtra("attachment");
        if (result instanceof Attachment) {
          handWrittenAttachment = (Attachment) result;
          showSubmitDialog();
        }
      }
    } else if (requestCode == 10010) {
      if (data == null) {
        return;
      }
      String message = data.getStringExtra("referralMessage");
      uploadTransOpinion(message, "2");
    } else if (requestCode == 4) {
      // Returning from VideoTipActivity always opens the recorder, whatever its result.
      showVideoInputDialog();
    } else if (requestCode == 5) {
      if (data == null) {
        return;
      }
      // useVideo keeps the recording, which is then previewed and uploaded; remastered asks to
      // record again.
      boolean cancel = data.getBooleanExtra("useVideo", false);
      boolean remastered = data.getBooleanExtra("remastered", false);
      if (cancel) {
        String videoPath = data.getStringExtra("videoPath");
        showVideoPreview(videoPath);
        uploadVideo(videoPath);
      } else if (remastered) {
        showVideoInputDialog();
      }
    } else if (requestCode == REQUEST_CODE_MEDIA) {
      if (data == null) {
        return;
      }
      List<Uri> mSelected = FilePicker.obtainResult(data);
      sendSelectedMedia(mSelected);
    } else if (requestCode == REQUEST_CODE_FILE) {
      if (data == null) {
        return;
      }
      // The opinion input's focus is cleared before the images are added.
      opinionEdit.clearFocus();
      List<Uri> mSelected = FilePicker.obtainResult(data);
      addImageAttachments(mSelected);
    } else if (requestCode == 1008) {
      if (data != null) {
        HashMap<?, ?> mapinfo =
            (HashMap<?, ?>) data.getSerializableExtra("selectMap");
        // Selected member ids are joined, each with a leading dot; for example, keys a and b give
        // ".a.b" in the map's key order. The string travels in the call invitation.
        String ids = "";
        String id;
        for (Iterator<?> keys = mapinfo.keySet().iterator(); keys.hasNext() ; ){
          id = (String) keys.next();
          ids = ids + "." + id;
          Logger.logText("idStr:" + ids);
        }
        final String idStr = ids;
        if (StringUtils.isEmpty(idStr)) {
          return;
        }
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
          pendingText = currentAvRoomId();
          // Group calls use room type 2 in setRoomParams. If creation fails with 10021, the code
          // retries by joining after 500 ms.
          roomId = Integer.valueOf(pendingText);
          if (roomId != 0) {
            RoomManager mRoomManager = RoomManager.getInstance();
            mRoomManager.setRoomParams(roomId, 2);
            mRoomManager.createRoom2(new ChatCreateRoomHandler() {
              @Override
              public void onSuccess(Object data) {
                sendVideoInvitation(idStr);
                ILVLiveActivity.launch();
              }

              @Override
              public void onError(String module, int errCode, String errMsg) {
                if (errCode == 10021) {
                  Logger.logText("创建房间失败,尝试加入房间");
                  ILiveSDK.getInstance().runOnMainThread(
                      () -> mRoomManager.joinRoom2(new CreateRoomCallback(this, idStr)), 500L);
                }
              }
            });
          }
        } else {
          Toast.makeText(getApplicationContext(),
              getString(R.string.notify_no_network),
              Toast.LENGTH_SHORT).show();
        }
        isPicking = false;
      }
    } else if (requestCode == 1009) {
      if (data != null) {
        String affirm = data.getStringExtra("affirm");
        selectedMembers =
            (ArrayList<ConsultationMember>) data.getSerializableExtra("members");
        Logger.logInfo(affirm);
        // Refusal: status "0" with the reason from ConsultationRefuseActivity. The chosen members
        // are invited after the refusal succeeds.
        acceptConsultationRequest("0", affirm);
      }
    }
  }


  /**
   * Single click dispatcher for the views bound in initViews and initReportView.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        handleBackPressed();
        break;
      case R.id.floating:
      // The float button and the same-screen bar both start a video call.
      case R.id.ll_chat_same_screen:
        checkVideoPermissions();
        break;
      case R.id.iv_group_info:
        openUserOrGroupInfo();
        break;
      case R.id.ll_consultation_attachment_tittle:
        toggleAttachmentPanel();
        break;
      case R.id.ll_consultation_attachment:
        showAttachmentsPanel();
        break;
      case R.id.tv_message:
        showMembersPanel();
        break;
      case R.id.tv_report:
        showReportPanel();
        break;
      case R.id.btn_send_msg:
        sendInputText();
        break;
      case R.id.iv_add:
        // the first commit's toggleMorePanel: opens or closes the more panel (ll_chat_type)
        toggleVoiceInput3();
        break;
      case R.id.ll_add_record_image:
        openImagePicker();
        break;
      case R.id.iv_voice_key:
        toggleVoiceInput();
        break;
      case R.id.tv_record_voice_confirm:
        finishVoiceRecord();
        break;
      case R.id.tv_record_voice_cancel:
        cancelVoiceRecord();
        break;
      case R.id.ll_chat_cam:
        requestCameraPermission();
        break;
      case R.id.ll_chat_pic:
        // Up to nine picked images or audio files go straight into the chat.
        FilePicker.pickImages(this, 9, REQUEST_CODE_MEDIA);
        break;
      case R.id.ll_add_video:

        startVideoConsultation();
        break;
      case R.id.ll_chat_collect:
        openConsultList();
        break;
      case R.id.ll_add_record_voice:
        startVoiceRecording();
        break;
      case R.id.rl_emr:
        openMedicalRecord();
        break;
      case R.id.ll_chat_record:
        openRecordSelector();
        break;
      case R.id.ll_chat_appointment:
        showAppointmentPicker();
        break;
      case R.id.ll_advice_doctors_btn:
        openConsultationAdvice();
        break;
      case R.id.tv_referral_reject:
        openReferral();
        break;

      case R.id.tv_referral_accept:
        uploadTransOpinion("", "1");
        break;
      case R.id.tv_submit_opinion:
        submitOpinion();
        break;
      case R.id.ll_check_in:
        openCheckInPage();
        break;
      case R.id.tv_xunfei:
        showRecordDialog();
        break;
      default:
        break;
    }
  }


    /**
     * The order matters. Views are bound first. Saved state is restored before initData, so a
     * saved consultation and session survive. initReportView fills the member list that
     * loadMessages uses. Incoming intents are handled once the message list exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat);
        // The window stays on and shows over the lock screen, turning the screen on.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | // 屏幕长亮
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | // 锁屏时显示
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | // 解除锁屏
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // 点亮屏幕
        // 注册广播接收器，用于结束会议。
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        // 初始化视图
        initViews();
        // 恢复临时数据
        if(savedInstanceState!=null){
            restoreChatState(savedInstanceState);
        }
        //初始化数据
        initData();

        // 加载消息列表
        initReportView();
        loadMessages();
        // 处理传入的 Intent
        handleRecordForward(getIntent());
        sendMedicalRecordMessage(getIntent());
        // 初始化视图组件的监听器
        initListeners();

        // Only consultations keep pending attachments, so only they redraw them.
        if (savedInstanceState != null && chatType == 2) {
            restoreAttachments(); // 重新绘制待发送附件的列表图像
        }
        // Registered last and unregistered in onDestroy.
        registerReceiver(avReceiver2, filter);
    }


    /**
     * Releases what onCreate and the adapters acquired: the sender, both receivers, the media
     * players of the three adapters, the IM callback and the EventBus registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageBuilder != null)
        messageBuilder.release();
        if (avReceiver2 != null)
        unregisterReceiver(avReceiver2);
        if (batteryReceiver != null)
        unregisterReceiver(batteryReceiver);
        if (messageAdapter != null) {
            MediaPlayer mPlayer = messageAdapter.getMediaPlayer(); // 获取当前播放的文件
            if (mPlayer != null) {
                mPlayer.release();
            }
        }
        if (voiceAdapter != null) {
            MediaPlayer mPlayer = voiceAdapter.getMediaPlayer(); // 获取当前播放的文件
            if (mPlayer != null) {
                mPlayer.release();
            }
        }
        if (adapterHelper != null) {
            MediaPlayer mPlayer = adapterHelper.getMediaPlayer(); // 获取当前播放的文件
            if (mPlayer != null) {
                mPlayer.release();
            }
        }

        IMMessageHandler.setMessageCallback(null);

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // 获焦隐藏，失焦显示
        bottomInputLayout.setVisibility(isFocus ? View.GONE : View.VISIBLE);
    }


    /**
     * Opens the big image viewer for the tapped grid. The consultation's images use their remote
     * urls. Pending images use remote urls when the input is read-only (isApplicant) and local
     * paths otherwise.
     */
    @Override
    public void onItemClick(AdapterView<?> view, View item, int position, long id) {
        ArrayList<String> urls = new ArrayList<>();
        if (view == checkInPopup) {
            // 文件查看
            for (Attachment attachment : fileAttachments) {
                urls.add(attachment.getAttachmentUrl());
            }
            openBigImage(urls, position);
        } else if (view == attachmentGrid) {
            // 图片查看
            if (imageAttachments.size() > 0) {
                urls.clear();
                for (Attachment attachment : imageAttachments) {
                    if (isApplicant) {
                        urls.add(attachment.getAttachmentUrl());
                    } else {
                        urls.add(attachment.getAttachmentLocal());
                    }

                }
                openBigImage(urls, position);
            }
        }
    }


    /**
     * Long-pressing a pending voice asks to delete it, and the event is consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmDeleteVoice(position);
        return true;
    }


    /**
     * Back first hides the keyboard if it is up; otherwise it acts like the back icon. Every
     * key-up is consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hideKeyboard()) {
                bottomInputLayout.setVisibility(View.GONE);
                bottomInputLayout.setVisibility(View.GONE);
            } else {
                backButton.performClick();
            }
        }
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0
                && (oldBottom - bottom > layoutThreshold)) { //软件盘弹起后所占高度阀值
            if (floatButton != null && floatButton.getVisibility() == View.VISIBLE) {
                floatButton.setHalfScreen(true);
            }
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > layoutThreshold)) {
            if (floatButton != null && floatButton.getVisibility() == View.VISIBLE) {
                floatButton.setHalfScreen(false);
            }
        }
    }


    /**
     * 收到事件后重新加载会诊
     * @param holder 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NullHolder holder) {
        // Reloads only after some popup has been shown through showPopupWindow.
        if (isLoadingMore) {
            reloadConsultation(consultation);
        }
    }


    /**
     * A reused activity handles a forwarded record, takes a new consultation when one is passed,
     * and reopens the medical record page when coming back from AvActivity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.logText("onNewIntent");
        handleRecordForward(intent);
        Consultation serializable = (Consultation) intent.getSerializableExtra("consultation");
        if (serializable != null) {
            consultation = serializable;
        }
        // 从音视频界面返回时触发点击
        String from = intent.getStringExtra("from");
        if (!StringUtils.isEmpty(from) && "AvActivity".equals(from)) {
            actionLayout.performClick();
        }
        super.onNewIntent(intent);
    }


    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }


    /**
     * Drafts are saved on every pause, so leaving the chat keeps typed text.
     */
    @Override
    protected void onPause() {
        super.onPause();
        bottomInputLayout.setVisibility(View.GONE); // 切换至后台后，底部功能面板就隐藏了
        if (!StringUtils.isEmpty(sessionId)) {
            saveMessageDraft();
            saveConsultationDraft();
        }
    }


    /**
     * Example with pageCount 2: the first pull prepends page 1 and the second prepends page 2.
     * Later pulls find currentPage above pageCount and only stop the refresh animation.
     */
    @Override
    public void onRefresh() {
        // 下拉加载历史消息
        currentPage = currentPage + 1;
        //页面数不大于总页数，数据才存在
        if (currentPage <= pageCount) {
            //获取对应页面的消息记录
            List<MessageItem> itemList = pagedMessages.get(currentPage);
            if (itemList != null && itemList.size() > 0) {
                // 全量缓存加入目标记录
                messageItems.addAll(0, pagedMessages.get(currentPage));
                messageAdapter.notifyDataSetChanged();
                messageListView.smoothScrollToPosition(0);
            } else {
                Logger.logText("onRefresh ---- messageItems == null");
            }
        }
        messageListView.stopRefresh();
    }


    /**
     * restoreChatState runs again here, after onCreate. Its checks leave an already-set session,
     * consultation, opinion, video, signature and origin alone, while chatType and the voice list
     * are taken from the bundle again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoreChatState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * Each resume refreshes the consultation panel, restores drafts and updates the members strip.
     * Consultations also reload from the server and check the user's invitation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshConsultationPanel();
        loadDrafts(); //恢复草稿
        updateMembersView();
        if (chatType == 2) {
            refreshConsultation(consultation);
            checkSelfInvitation();
        }
    }

    /**
     * Every chat saves its session id and type. Only non-referral consultations also save the
     * consultation, the pending attachments, the typed opinion and the origin screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!StringUtils.isEmpty(sessionId)) {
            outState.putString("sessionId", sessionId);
        }
        outState.putInt("chatType", chatType);
        if (chatType != 2){
            super.onSaveInstanceState(outState);
            return;
        }else if (consultation == null){
            return;
        }
        if (consultation.isReferralMode()) {
            super.onSaveInstanceState(outState);
            return;
        }
        if (consultation != null) {
            outState.putSerializable("consultation", consultation);
        }
        if (voiceAttachments.size() != 0) {
            outState.putSerializable("voiceAttachments", voiceAttachments);
        }
        // The image list is saved even when empty, so restoreChatState never falls back to the
        // shared cache, which may hold deleted images or another consultation's.
        if (imageAttachments != null) {
            outState.putSerializable("imageAttachments", imageAttachments);
        }
        // 保存手输的意见
        if (opinionEdit != null) {
            Editable text = opinionEdit.getText();
            if (text == null) {
                return;
            }
            opinionText = text.toString();
            if (!StringUtils.isEmpty(opinionText)) {
                outState.putString("consultationOpinion", opinionText);
            }
        }
        if (videoAttachment != null) {
            outState.putSerializable("videoAttachment", videoAttachment);
        }
        if (handWrittenAttachment != null) {
            outState.putSerializable("handWrittenAttachment",
                    handWrittenAttachment);
        }
        if (!StringUtils.isEmpty(formActivity)) {
            outState.putString("formActivity", formActivity);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Touches on the chat list close the more panel, and returning false lets the list handle
     * scrolling. For the image grid, the parent is told not to intercept the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.lv_consultation_attachment_pic) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 禁止父控件拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }


        bottomInputLayout.setVisibility(View.GONE);
        if (bottomInputLayout.getVisibility() == View.VISIBLE) {
            // 隐藏额外显示的输入框区域
            bottomInputLayout.setVisibility(View.GONE);
        }
        return false;
    }


    /**
     * Drives hold-to-talk while the speak bar is showing. A press below the bar's top edge and
     * within its width starts recording and the volume loop. Moving more than 250 px above the top
     * switches the overlay to cancel. Releasing decides between sending and discarding.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!Environment.getExternalStorageDirectory().exists()) {
            ToastUtils.showShortToast("No SDCard");
            return true;
        }
        if (pressToSpeakText.getVisibility() != View.VISIBLE) {
            return true;
        }
        final int out_of_bounds_y_dis = 250;
        int btn_rc[] = new int[2];
      // ###获取组件在窗体中的位置###
        pressToSpeakText.getLocationInWindow(btn_rc);
      // 获取当前组件的位置（左上角）
        final int btn_top = btn_rc[1];
        final int btn_left = btn_rc[0];
        // btn_bottom is the top edge, so a press anywhere below the top counts.
        final int btn_bottom = btn_top;
        final int btn_right = btn_left + pressToSpeakText.getWidth();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float yp = event.getY();
            final float xp = event.getX();
            if (yp > btn_bottom && xp >= btn_left && xp < btn_right) {
                pressToSpeakText.setText(StringUtils.getStringResource(R.string.loosen_send));  // 松开发送
                inputEditText.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                startRecording();
                pollRecordAmplitude();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final float down_y1 = event.getRawY();
            final int out_of_bounds_y = btn_top - out_of_bounds_y_dis;
           // 上滑超出原始位置上方250部分
            if (down_y1 < out_of_bounds_y) {
                imageIcon.setVisibility(View.GONE);
                groupInfoIcon.setVisibility(View.GONE);
                backIcon2.setImageResource(R.drawable.chat_input_cancel);
                micTipText.setText(StringUtils.getStringResource(R.string.loosen_cancel_send));
                micTipText.setTextColor(getResources().getColor(R.color.red_dark));
                pressToSpeakText.setText(StringUtils.getStringResource(R.string.loosen_cancel));
            } else {
                pressToSpeakText.setText(StringUtils.getStringResource(R.string.loosen_send));
                imageIcon.setVisibility(View.VISIBLE);
                groupInfoIcon.setVisibility(View.VISIBLE);
                backIcon2.setImageResource(R.drawable.chat_input_mic_max);
                micTipText.setText(StringUtils.getStringResource(R.string.up_finger_cancel));
                micTipText.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            inputModeIcon.setVisibility(View.VISIBLE);
            inputModeIcon.setImageResource(R.drawable.chat_input_keyboard);
            inputEditText.setVisibility(View.GONE);
            pressToSpeakText.setVisibility(View.VISIBLE);
            pressToSpeakText.setText(StringUtils.getStringResource(R.string.touch_speak));
            sendButton.setVisibility(View.GONE);
            addIcon2.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
            // Release counts as send when it is no more than 250 px above the button top and
            // within its width; otherwise, or when the touch is cancelled, recording stops and is discarded.
            if (event.getAction() == MotionEvent.ACTION_UP && event.getY() + out_of_bounds_y_dis >= btn_top
                    && event.getX() >= btn_left && event.getX() < btn_right) {
                // Worked example with the bar's top at 1800 px: a release at y 1600 gives 1850 and
                // sends; a release at 1500 gives 1750 and discards. stopRecording returns false
                // for recordings under one second.
                boolean duration = stopRecording();
                if (duration) {
                    Logger.logText("录音成功，准备发送！");
                    pressToSpeakText.setText(StringUtils.getStringResource(R.string.loosen_send));
                    imageIcon.setVisibility(View.VISIBLE);
                    groupInfoIcon.setVisibility(View.VISIBLE);
                    backIcon2.setImageResource(R.drawable.chat_input_mic_max);
                    micTipText.setText(StringUtils.getStringResource(R.string.up_finger_cancel));
                    micTipText.setTextColor(getResources().getColor(R.color.white));
                    // The recorded file is sent as a sound message. Consultation chats reset the
                    // label and stop here; other chats also record a recent entry of type 3.
                    MessageItem item = messageBuilder.sendMediaMessage(recordFile.getAbsolutePath(),
                            TIMElemType.Sound, sessionId, sendTarget, null);
                    if (item != null) {
                        appendMessage(item);
                        if (chatType == 2) {
                            pressToSpeakText.setText(StringUtils.getStringResource(R.string.touch_speak));
                            return true;
                        }

                        String portraitUri = "", targetName = "";
                        if (chatType == 0) {
                            portraitUri = userInfo.getHeadIconUrl();
                            targetName = userInfo.getName();
                        } else if (group != null) {
                            targetName = group.getGroup_name();
                        } else {
                            Logger.logText("mGroup=null");
                        }

                        RecentItem recentItem = new RecentItem(sessionId,
                                portraitUri, targetName,
                                StringUtils.getStringResource(R.string.voice_msg_type),
                                item.getDate(), 3, chatType);
                        recentItemManager.saveRecent(recentItem);
                    } else {
                        Logger.logText("item == null，发送失败！");
                    }

                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.voice_time_too_short));
                    Logger.logInfo(StringUtils.getStringResource(R.string.voice_time_too_short));
                }
            } else {
                stopRecording();
                Logger.logText("松开释放，取消发送");
            }
            pressToSpeakText.setText(StringUtils.getStringResource(R.string.touch_speak));
            backIcon2.setImageResource(R.drawable.chat_input_mic_max);
            micTipText.setText(StringUtils.getStringResource(R.string.up_finger_cancel));
            micTipText.setTextColor(getResources().getColor(R.color.white));
        }
        return super.onTouchEvent(event);
    }


    /**
     * Completes leaving after exitConsultation switched the VPN. A true result closes the dialog,
     * reports the user's info and finishes; false is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray tray) {
        Object value = tray.getValue();
        if (value instanceof Boolean) {
            boolean result = (boolean) value;
            Logger.logText("VPN连接：" + (result ? "成功！" : "失败！"));
            if (result) {
                DialogUtils.dismissProgressDialog();
                reportConsultationInfo();
                finish();
            }

        } else {
            Logger.logText("VPN回调参数类型错误！");
        }
    }


    /**
     * 打开会诊医嘱界面
     */
    private void openConsultationAdvice() {
        // handleAdviceResult handles result 600 with "confirmAdvices".
        Intent intent = new Intent(this, ConsultationAdviceActivity.class);
        intent.putExtra("doctorAdvices", (Serializable) adviceList);
        startActivityForResult(intent, 500);
    }


    /**
     * 打开文件选择界面
     */
    private void openImagePicker(){
        if (isRecording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        FilePicker.pickImages(ChatActivity.this, REQUEST_CODE_FILE);
    }


    /**
     * Shows VideoTipActivity (request 4) unless the user turned the tip off. Both paths end at
     * showVideoInputDialog.
     */
    private void startVideoConsultation(){
        // 已选不再提示时，不再提示
        if (shouldShowVideoTip()) {
            Intent intent = new Intent();
            intent.setClass(this, VideoTipActivity.class);
            intent.putExtra("consultationId", consultation.getConsultationId());
            startActivityForResult(intent, 4);
        } else {
            showVideoInputDialog();
        }
    }

  //开始录音
    private void startVoiceRecording() {
        // 检测麦克风权限
        PermissionHelper.requestPermissions(this,
                1,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        // Once permission is granted, this marks recording and records into a file
                        // in the attachment upload dir, named from the consultation id. It then
                        // starts the chronometer from now, starts the silence and volume loop, and
                        // swaps in the recording layout.
                        isRecording = true;
                        AttachmentDownloader mDownloader = new AttachmentDownloader();
                        String filename = mDownloader.createTempFilePath(consultation.getConsultationId());
                        recordFile = new File(StoragePaths.getAttachmentUploadDir(), filename + ".mp3");
                        voiceRecorder = new AudioRecorder(recordFile);
                        voiceRecorder.startRecording();
                        recordTimer.setFormat(StringUtils.getStringResource(R.string.on_record_voice));
                        recordTimer.setBase(SystemClock.elapsedRealtime());
                        recordTimer.start();
                        pollVoiceAmplitude();
                        applyRecordLayout();
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.showPermissionTip(ChatActivity.this, StringUtils.getStringResource(R.string.camera_fail_tip));
                    }
                });
    }



    // [动态权限] 申请相机权限
    private void requestCameraPermission() {
        // 检测摄像头权限
        PermissionHelper.requestPermissions(this,
                1,
                new String[]{Manifest.permission.CAMERA},
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        // Only a granted camera permission opens the camera.
                        openCamera();
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.showPermissionTip(ChatActivity.this, StringUtils.getStringResource(R.string.camera_fail_tip));
                    }
                });
    }


    /**
     * Reports the user's id, name, organisation, focus department and token to the consultation
     * server, with no callback.
     */
    private void reportConsultationInfo() {
        ConsultationRemoteApi.reportUserInfo(UserSession.getUserId(),
                UserSession.getUserName(),
                UserSession.getOrgCode(),
                UserSession.getFocusDepartmentCode(),
                UserSession.getDataToken2(),
                null);
    }


    /**
     * 开/关 语音输入模式
     */
    private void toggleVoiceInput() {
        // Switches between typing and hold-to-talk once microphone permission is granted. Going to
        // voice hides the keyboard and the text field. Going back shows them with the keyboard and
        // recomputes the send and add buttons. The more panel closes either way.
        if (isRecording) {
            ToastUtils.showShortToast("请先完成录音");
            return;
        }
        PermissionHelper.requestPermissions(ChatActivity.this,
                1,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        if (inputEditText.getVisibility() == View.VISIBLE) {
                            inputModeIcon.setImageResource(R.drawable.chat_input_keyboard);
                            pressToSpeakText.setVisibility(View.VISIBLE);
                            if (inputMethodManager.isActive(inputEditText)) {
                                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            inputEditText.setVisibility(View.GONE);
                            addIcon2.setVisibility(View.VISIBLE);
                            sendButton.setVisibility(View.GONE);
                        } else {
                            inputModeIcon.setImageResource(R.drawable.chat_input_mic_small);
                            inputEditText.setVisibility(View.VISIBLE);
                            showSoftKeyboard();
                            pressToSpeakText.setVisibility(View.GONE);
                            String message = inputEditText.getText().toString();
                            sendButton.setVisibility(StringUtils.isEmpty(message)
                                    ? View.GONE : View.VISIBLE);
                            addIcon2.setVisibility(StringUtils.isEmpty(message)
                                    ? View.VISIBLE : View.GONE);
                        }
                        bottomInputLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.showPermissionTip(ChatActivity.this);
                    }
                });
    }


    /**
     * Refused while recording. Consultation chats leave through exitConsultation, which finishes
     * the activity; during an active call they also restart ConsultationListActivity. Chat type 4
     * only uses exitConsultation. Other chats move to the background during a call that has a
     * consultation, and finish otherwise.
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



    /**
     * True when every pending voice and image attachment has finished uploading; for example, one
     * finished and one still running gives false. Finished but failed items are dropped only from
     * the local copy, so the field lists keep them.
     */
    private boolean allAttachmentsUploaded() {
        ArrayList<Attachment> uploadedAttachments = new ArrayList<>();

        if (voiceAttachments.size() != 0) {
            uploadedAttachments.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            uploadedAttachments.addAll(imageAttachments);
        }

        Logger.logText("上传附件的信息：" + uploadedAttachments.toString());

        boolean allFinished = true;
        for (int i = 0; i < uploadedAttachments.size(); i++) {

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
                        uploadedAttachments.remove(i);
                        i--;
                    }
                }
            }
        }
        return allFinished;
    }


    /**
     * Downloads the given attachments starting at index 0 and refreshes the matching adapter as
     * each one completes.
     */
    private void downloadAttachmentList(List<Attachment> attachments) {
        AttachmentDownloader downLoader = new AttachmentDownloader();
        downLoader.downloadAttachments(attachments, 0, new AttachmentDownloader.AttachmentCallback() {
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
        // Type 7 notices are rewritten into text with member names. With no members loaded, the
        // messages stay as they are.
        if (consultationMembers == null || consultationMembers.size() < 1) {
            return;
        }
        ConsultationMessageHelper parser = new ConsultationMessageHelper();
        for (MessageItem message : messages) {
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
        // The list object is kept and its contents are replaced, so adapters holding
        // consultationMembers see the update. Null or empty input keeps the old members.
        if (members == null || members.size() < 1) {
            Logger.logText("getConsultationMembers ---- members == null || members.size() < 1");
            return;
        }

        consultationMembers.clear();
        consultationMembers.addAll(members);
    }


    /**
     * Sends the chosen appointment as its millisecond time string through sendAppointmentTime and
     * appends the returned item.
     */
    private void confirmSelectRecord() {
        dismissPopup();
        // 刷新界面
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String displayString = sdf.format(appointmentTime);
        UiHelper.setTextViewText(supportTimeView, (Object) displayString);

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
        // Example: an item with state 1 dated 45 s ago is set to 0 in memory and in the store; one
        // dated 10 s ago stays at 1.
        for (MessageItem item : messages) {
            if (1 == item.getIsSuccessSend()) {
                // 超时
                long timestamp = item.getDate();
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
        // Sends the accept or refuse notice as two custom elements: the
        // MDTConsultationNotification tag, then "consultationId-userId-name-status". The local
        // copy is type 19.
        final TIMMessage msg = new TIMMessage();
        TIMCustomElem cus = new TIMCustomElem();
        String msgText = "MDTConsultationNotification";

        cus.setData(msgText.getBytes());
        msg.addElement(cus);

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

        // Only record-discussion sessions have member cards. On success they fill userCards, which
        // fetchUserProfiles and GroupInfoActivity also use, and the adapter redraws with them.
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("获取病历讨论群成员，群sessionId不能为空！");
            return;
        }

        if (!sessionId.startsWith("$RecordDiscussion$")) {
            Logger.logText("获取病历讨论群成员，sessionId不符合规范！");
            return;
        }

        String url = "https://app.consult.example/v3/discussion/getDiscussion/" + sessionId;
        NetworkClient.getInstance().postJson(url, response -> {
            ResponseMessage msg = BeanJsonParser.parseResponseMessage(response, new RecordCardTypeToken(ChatActivity.this).getType());

            if (msg.getCode().equals("OK") &&
                    "success".equals(msg.getMessage())) {

                CustomRecordCardBean recordCardBean = (CustomRecordCardBean) msg.getData();

                // 病历讨论群成员数据赋值
                ConsultationMessageHelper.parseRecordUserCard(userCards, recordCardBean);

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
        // Sets the title from the session. The id "200061" gets a fixed string resource, and group
        // codes (4) get the stored group name. Other ids that do not belong to a third
        // organisation get the friend record's name, which is also copied into userInfo.
        if (StringUtils.isEmpty(sessionId)) {
            return;
        }
        if ("200061".equals(sessionId)) {
            UiHelper.setTextViewText(groupNameText, (Object) StringUtils.getStringResource(R.string.online_custom_anan));
        } else {
            int sessionCode = StringUtils.getSessionTypeCode(sessionId);
            if (sessionCode == 4) {
                String groupName = groupDao.getGroupName(sessionId);
                UiHelper.setTextViewText(groupNameText, (Object) groupName);
            } else {
                boolean third_organization = userInfoManager.isThirdOrganization(sessionId);
                if (!third_organization) {
                    FriendsBaseInfoBean baseInfoByUserId = friendsInfoDao.getBaseInfoByUserId(sessionId);
                    if (baseInfoByUserId != null && !StringUtils.isEmpty(baseInfoByUserId.getName())) {
                        if (userInfo != null) {
                            userInfo.setName(baseInfoByUserId.getName());
                        }
                        UiHelper.setTextViewText(groupNameText, (Object) baseInfoByUserId.getName());
                    }
                }
            }
        }
    }




    /**
     * The retry button uploads the same file again through uploadVideo.
     */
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
     * Status "1" accepts; "0" refuses with content as the reason. As everywhere with
     * ResultCallback, the Object overload means success and the String overload means failure.
     * Success invites the members from the refuse screen when any were chosen, and that path
     * reloads through addMembersToConsultation; otherwise it reloads directly. The notice is sent
     * in both cases.
     */
    private void acceptConsultationRequest(final String status, final String content) {
        DialogUtils.showWaitingDialog(this);

        ConsultationApi.getInstance().acceptConsultation(consultation.getConsultationId(), UserSession.getUserId(), status, content,
                new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        DialogUtils.dismissProgressDialog();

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
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast("操作失败，请稍后再试。");
                        Logger.logText("接受会诊失败");
                    }
                });
    }


    /**
     * Saves a local video item (type 14, sending state 1) right away and returns it. It then
     * compresses the file in the background and sends the compressed copy with the same item, so
     * the item's status updates.
     */
    private MessageItem buildVideoMessage(String filePath, final String sessionId) {
        TIMMessage message = new TIMMessage();
        // The IM timestamp is in seconds, hence the factor of 1000.
        long timestamp = message.timestamp() * 1000L;
        UserBaseInfoBean userBaseInfo = userInfoManager.getUser(UserSession.getUserId());
        String url = userBaseInfo.getHeadIconUrl();// 头像路径

        final MessageItem messageItem = new MessageItem(
                14, timestamp, filePath,
                filePath, url, false, 0, sessionId, message.getMsgId(), 0);
        messageItem.setImageSend(true);
        messageItem.setIdentify(UserSession.getUserId());// 标记当前登陆用户的id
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
        task.execute(new String[]{filePath, StoragePaths.videoDir});
        return messageItem;
    }




    /**
     * The check-in panel is built on first use and opens on the member list page.
     */
    public void openCheckInPage() {
        if (chatPanel == null) {
            chatPanel = new ChatActivityPanel();
        }
        chatPanel.showCheckInPage(true);
    }


    /**
     * Stops and releases the hold-to-talk recorder and reports whether the recording may be sent.
     * Worked example: 2500 ms gives 2 s and true; 800 ms gives 0 s and false. A stop() that throws
     * is logged and gives false. With no recorder the result is true unless the duration rule
     * fails.
     */
    protected boolean stopRecording() {
        recordTickCount = 0;
        recordAmplitudeSum = 0;

        boolean hasRecorder = false;
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
                hasRecorder = true;
            } catch (Exception ex) {
                Logger.logText("mRecorder.stop()异常：" + ex.getMessage());
            } finally {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        } else {
            hasRecorder = true;
        }

        recordStopTime = System.currentTimeMillis();
        recordDuration = recordStopTime - recordStartTime;
        recordSeconds = StringUtils.parseIntOrZero(String.valueOf(recordDuration)) / 1000;
        recordStartTime = 0;
        recordStopTime = 0;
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
        // Adds the invited members on the server. Success reloads the consultation, which
        // dismisses the waiting dialog; failure dismisses it directly.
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


    /**
     * The last assignment in member order wins: every non-applicant member overwrites the result,
     * and with isOwner so does the current user. For example, [applicant, B at X, me at Y] with
     * isOwner gives Y, and with me listed before B it gives X. Member JSON that cannot be parsed
     * gives "".
     */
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

        if (members == null) {
            applicantOrgName = "";
        } else {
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


    /**
     * 1 underlines the report tab and 2 the message tab; other values change nothing.
     */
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


    /**
     * transId "1" accepts the referral and "2" rejects it with the message. Success sends an
     * event-type-2 push with the message as ext and reloads the referral; failure shows a toast.
     */
    private void uploadTransOpinion(String message, String transId) {
        if (consultation == null) {
            return;
        }
        ReferralService.getInstance().uploadOpinion(consultation.getTransConsultationId(), UserSession.getUserId(),
                message, transId, new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        sendPushMessage(2, message);

                        loadReferral(consultation.getTransConsultationId());
                    }

                    @Override
                    public void onResult(String error) {
                        ToastUtils.showShortToast("操作失败，请稍后再试。");
                    }
                });
    }



    /**
     * Sends the consultation call invitation as two custom elements: the ConsultationVideoOrAudio
     * tag, then "video.<roomId>.<consultationId>.<roomNo>.<password>". It also records the room
     * number and password on the consultation. The sent item replaces earlier invitations in the
     * list.
     */
    final void buildVideoInvitation(final String roomNo, final String roomPassword) {
        TIMMessage message = new TIMMessage();

        TIMCustomElem cus = new TIMCustomElem();
        TIMCustomElem cus1 = new TIMCustomElem();

        String requestCode = consultation.getConsultationId();

        consultation.setSameScreenRoomNo(roomNo);
        consultation.setSameScreenRoompwd(roomPassword);

        String avMsg = "video." + pendingText + "." + requestCode + "." + roomNo + "." + roomPassword;

        cus.setData("ConsultationVideoOrAudio".getBytes());
        cus1.setData(avMsg.getBytes());

        if (consultation == null || consultation.isReferralMode()) {
            cus.setDesc(StringUtils.getStringResource(R.string.invite_av_chat));
        } else {
            cus.setDesc(StringUtils.getStringResource(R.string.invite_av_consultation));
        }

        message.addElement(cus);
        message.addElement(cus1);

        MessageItem msgItem = new MessageItem(9,
                0L, StringUtils.buildVideoInviteHtml(), "", false, 0, sessionId, 2);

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
        // Battery level from BatteryReceiver, shown as "NN%" and on the battery icon.
        if (event == null) {
            Logger.logText("event == null");
            return;
        }
        Object object = event.getValue();
        if (object instanceof Integer) {
            int power = (Integer) object;
            UiHelper.setTextViewText(powerNumView, (Object) (power + "%"));
            if (batteryView != null) {
                batteryView.setPower(power);
            }
        }
    }


    /**
     * Signs the current user in. The owner's sign state lives on the consultation, and a member's
     * on that member's own entry. An earlier sign-in only shows its time. Otherwise the server
     * call runs; success closes the panel, shows the tip and stores the sign state locally, so a
     * second tap finds it.
     */
    @SuppressLint("SetTextI18n")
    private void signConsultation() {
        if (chatReceiver == null) {
            chatReceiver = new ChatActivityReceiver();
        }
        if (consultation != null) {
            String signTime = "";
            boolean hasSigned = false;//已经签到过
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

        final String currentTimeString = StringUtils.getCurrentTimeString();
        //调用签到接口
        ConsultationApi.getInstance().signConsultation(UserSession.getUserId(),
                currentTimeString, consultation, new ConsultationApi.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // chatPanel exists at this point, because sign-in is started from its own
                        // button.
                        chatPanel.dismissPopup();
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
        // Sends each picked item, audio files as sound and everything else as an image. An item
        // with no readable path stops the loop, so later items are not sent.
        for (int idx = 0; idx < uri.size(); idx++) {
            String mFileName = FilePicker.getPath(this, uri.get(idx));//图片路径获取
            if (StringUtils.isEmpty(mFileName)) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.msg_send_fail));
                return;
            }
            MessageItem message;
            boolean isVoiceFile = AudioUtil.isAudioFile(mFileName);
            if (isVoiceFile) {
                message = messageBuilder.sendMediaMessage(mFileName, TIMElemType.Sound, sessionId, 0, null);
            } else {
                message = messageBuilder.sendMediaMessage(mFileName, TIMElemType.Image, sessionId, 0, null);
            }
            if (message != null) {
                appendMessage(message);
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
                    // The list preview uses type 3 for audio files and type 2 for images. For a
                    // group with no Group loaded, the name stays empty.
                    RecentItem recentItem;
                    if (isVoiceFile) {
                        recentItem = new RecentItem(sessionId, headUrl, name, StringUtils.getStringResource(R.string.voice_msg_type),
                                System.currentTimeMillis(), 3, chatType);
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
        // Invites the members into the IM group and counts results equal to 1 for the toast. It
        // then fetches the new members' profiles without opening the selector, and adds all the
        // given members on the server.
        ArrayList<String> inviteMembers = new ArrayList<>();
        for (ConsultationMember item : items) {
            inviteMembers.add(item.getUserId());
        }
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
                            addMembersToConsultation(items);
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
     * Shows a mini-kind thumbnail of the recorded video. Tapping it plays the file only once
     * uploadVideo has stored videoAttachment with a local path.
     */
    private void showVideoPreview(final String path) {
        emptyView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(path)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            plusIcon.setImageBitmap(bitmap);
        }
        //播放视频
        plusIcon.setOnClickListener(v -> {
            if (videoAttachment != null && !StringUtils.isEmpty(videoAttachment.getAttachmentLocal())) {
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
        // Asks the server for the current consultation. Unpaid ("1") requests a payment QR code,
        // paid ("2") reloads and shows a toast, and any other value is logged.
        ConsultationApi.getInstance().getConsultationInfo(consultation.getConsultationId(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                Consultation consultation1 = (Consultation) result;
                if (consultation1 == null) {
                    return;
                }

                if ("1".equals(consultation1.getPayStatus())) {//未支付
                    requestPaymentQrCode(consultation1);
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
     * After confirmation, removes the voice at the long-pressed position and resizes the list.
     */
    private void confirmDeleteVoice(final int position) {
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
        dialogBuilder.setContentLayout(R.layout.view_base_dialog);
        dialogBuilder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        // Always finishes, sometimes after switching back first. With VPN on and a consultation
        // whose VPN settings differ from the session's, it logs in with the session's second VPN
        // settings and reports the user's info first. Without VPN it only reports. onVPNCallBack
        // handles the login result.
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


    /**
     * Reloads the given consultation through reloadConsultation.
     */
    private void openConsultation(Consultation consultationCache) {
        reloadConsultation(consultationCache);
    }


    /**
     * Shows the appointment clock for this session's record messages of type 12, when the body
     * parses to an AppointmentTimeBean with a time and a consultation id; a body that does not
     * parse hides the clock. The time is a millisecond string, shown as date and time in the
     * digital font from the assets.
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

            String dateString = DateUtils.formatDateMinute(StringUtils.parseLongOrZero(appointmentTimeBean.getDateClock()).longValue());
            String time = DateUtils.formatTimeOnly(StringUtils.parseLongOrZero(appointmentTimeBean.getDateClock()).longValue());

            UiHelper.setTextViewText(dateText, (Object) dateString);
            UiHelper.setTextViewText(timeText, (Object) time);
        }
    }


    /**
     * attachmentsFolded false means the lists are hidden. The first tap shows the non-empty lists
     * and the up arrow; the next tap hides them. imageAttachments2 is set by showAttachments,
     * which must have run first.
     */
    private void toggleAttachmentPanel() {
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
     * Splits the consultation's attribute-"1" attachments into voice (type 0) for audioList and
     * images (type 1) for the grid. Each adapter is bound only when its kind exists, and each view
     * is sized to its rows.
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
            imageAdapter = new AttachmentImageAdapter(this, fileAttachments, R.layout.item_authorize_record_add_photo, consultation.getConsultationId());
            checkInPopup.setAdapter(imageAdapter);
            checkInPopup.setOnItemClickListener(this);
            int imageCount = fileAttachments.size();
            LayoutUtils.setGridViewHeight(checkInPopup, imageCount);
        }
    }


    /**
     * Closes only the appointment popup.
     */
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
        // Sends a single or group call invitation made of a tag element, "video.<roomId>", and,
        // when given, the dotted member id string from the selector. The item's AV data marks it
        // valid and carries the room id. Earlier invitations are removed from the list.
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
        MessageItem messageItem = new MessageItem(9, 0L, StringUtils.buildVideoInviteHtml(), "", false, 0, this.sessionId, 1);
        messageItem.getAvMsg().setAvCreateTime(createTime).setAvMsgIsValid(true).setAvRoomId(this.pendingText);

        MessageItem message1 = messageBuilder.sendCustomMessage(this, message, this.sessionId, messageItem);
        if (message1 != null) {
            removeAvMessages(message1);
            appendMessage(message1);
        }
    }


    /**
     * handleSelectRecordResult sends result 800 with a consultBean.
     */
    private void openConsultList() {
        Intent intent = new Intent(this, ConsultListActivity.class);
        startActivityForResult(intent, 700);
    }


    /**
     * Sends a confirmed share record forwarded from RecordConfirmActivity in mode 200 or 300 to
     * the session named in the intent. The item is appended only when that session is this one.
     * formActivity is overwritten from every intent passed in.
     */
    private void handleRecordForward(Intent data) {
        if (data == null) {
            Logger.logText("intent == null");
            return;
        }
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
     * A record card sent through this event is sent to the map's own session id, and the returned
     * item is appended here.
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


    /**
     * Adds picked images as pending opinion attachments, skipping paths already present. Each gets
     * the key consultationAttachment/<yyyyMMdd>/<id>_<suffix><0–98><ext> and attribute "2". The
     * list is then cached so restoreChatState can bring it back.
     */
    private void addImageAttachments(List<Uri> uris) {
        if (imageAttachments.size() != 0) {
            LayoutUtils.setGridViewHeight(attachmentGrid, uris.size() + imageAttachments.size());
        } else {
            LayoutUtils.setGridViewHeight(attachmentGrid, uris.size());
        }
        Random random = new Random();
        for (int i = 0; i < uris.size(); i++) {
            String path = FilePicker.getPath(this, uris.get(i));
            if (new AttachmentDownloader().hasLocalFile(imageAttachments, path)) {
                Logger.logClassMessage(MedicalRecordActivity.class, "isIncludeImage:" + path);
            } else {
                File file = new File(path);
                String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
                String time = "" + System.currentTimeMillis();
                String timeSuffix = time.substring(5, time.length());
                String fileName = consultation.getConsultationId() + "_" + timeSuffix + random.nextInt(99);
                String key = "consultationAttachment/" + date + "/" + fileName + FileUtils.getFileExtension(file.getName());
                Attachment attachment = new Attachment("2", key, path, "", "");
                attachment.setConsultationId(consultation.getConsultationId());
                attachment.setFlag("1");
                attachment.setAttachmentOwner(UserSession.getUserId());
                attachment.setAttachmentAttribute("2");
                imageAttachments.add(attachment);
                attachmentGrid.setVisibility(View.VISIBLE);
                // Scrolls by the size of imageAttachments, not imageAttachments. When imageAttachments is
                // empty the position is -1.
                attachmentGrid.smoothScrollToPosition(imageAttachments.size() - 1);
            }
        }
        ((AttachmentAdapter) attachmentGrid.getAdapter()).notifyDataSetChanged();
        if (imageAttachments.size() != 0) {
            ObjectCacheUtils.saveObject(imageAttachments, "imageAttachments");
        }
    }


    /**
     * Shows a loading dialog that both callbacks dismiss. On success the header
     * is always refreshed, but members are parsed and pushed to the message adapter, and the report
     * tab's opinions shown again, only when checkConsultationAccess passes.
     */
    private void loadConsultation(String consultationId) {
        DialogUtils.showWaitingDialog(this);
        ConsultationApi.getInstance().getConsultationInfo(consultationId, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                DialogUtils.dismissProgressDialog();
                // The loaded consultation replaces the field before the members strip and the
                // member parsing read it.
                ChatActivity.this.consultation = (Consultation) result;
                ChatActivity.this.updateMembersView();
                if (ChatActivity.this.checkConsultationAccess()) {
                    ChatActivity.this.parseConsultationMembers();
                    new ConsultationMessageHelper().showMembers(ChatActivity.this.consultation,
                            ChatActivity.this.consultationMembers, ChatActivity.this);
                    ChatActivity activity = ChatActivity.this;
                    activity.refreshMessageMembers(activity.consultationMembers);
                    // the report tab: the opinions, attachments and advices of the consultation as loaded
                    activity.loadConsultationMembers();
                }
            }

            @Override
            public void onResult(String msg) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast(msg);
            }
        });
    }


    /**
     * Success carries the QR content as a String; failure shows the network error toast.
     */
    private void requestPaymentQrCode(Consultation consultation) {
        ConsultationApi.getInstance().createPayQrCode(consultation, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ChatActivity.this.showPaymentQrPopup((String) result, consultation);
            }

            @Override
            public void onResult(String msg) {
                Logger.logInfo(msg);
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
            }
        });
    }


    public void refreshMessageMembers(List<ConsultationMember> list) {
        if (list == null) {
            return;
        }
        messageAdapter.setMembers(list);
    }


    /**
     * The full editor returns the text in the "resultCode" extra. The text replaces the input and
     * is saved as a draft at once.
     */
    private void onOpinionResult(Intent intent) {
        if (intent == null) {
            return;
        }
        String opinion = intent.getStringExtra("resultCode");
        if (StringUtils.isEmpty(opinion)) {
            opinionEdit.setText("");
        } else {
            opinionEdit.setText(opinion);
        }
        if (!StringUtils.isEmpty(sessionId)) {
            saveConsultationDraft();
        }
    }


    /**
     * Restores the chat draft saved by saveMessageDraft and, for consultations that have an
     * opinion input, the opinion draft.
     */
    private void loadDrafts() {
        String draft = getSharedPreferences("draft_msg", MODE_PRIVATE).getString(sessionId, "");
        if (!StringUtils.isEmpty(draft)) {
            inputEditText.setText(draft);
        }
        if (consultation == null) {
            Logger.logText("会诊意见草稿为空，直接返回！");
            return;
        }
        if (opinionEdit == null) {
            Logger.logText("会诊意见输入框对象为空，返回！");
            return;
        }
        StringUtils.restoreConsultationDraft(consultation.getConsultationId(), opinionEdit);
    }


    /**
     * Rebuilds consultationMembers from the member JSON with the applicant first. The owner's
     * parsed entry is dropped, and an entry built from the consultation, including its sign state,
     * is inserted at index 0. For example, [B, owner, C] becomes [owner, B, C].
     */
    private void parseConsultationMembers() {
        if (consultation == null) {
            return;
        }
        Gson gson = new Gson();
        List<ConsultationMember> members;
        try {
            members = gson.fromJson(consultation.getMemberInfo(), new TypeToken<List<ConsultationMember>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            members = null;
        }
        if (members != null) {
            Iterator<ConsultationMember> iterator = members.iterator();
            while (iterator.hasNext()) {
                ConsultationMember member = iterator.next();
                if (consultation.getUserId().equals(member.getUserId())) {
                    iterator.remove();
                    break;
                }
            }
            // 申请人放在第一位
            ConsultationMember applicant = new ConsultationMember();
            applicant.setUserId(consultation.getUserId());
            applicant.setName(consultation.getName());
            applicant.setDepartmentName(consultation.getDepartmentName());
            applicant.setDepartmentNo(consultation.getDepartmentNo());
            applicant.setConsultationId(consultation.getConsultationId());
            applicant.setOrgCode(consultation.getOrgCode());
            applicant.setOrgName(consultation.getOrgName());
            applicant.setIsSigned(consultation.getIsSigned());
            applicant.setSignTime(consultation.getSignTime());
            applicant.setIsApplicant("1");
            members.add(0, applicant);
            updateMemberList(members);
        }
    }


    /**
     * Sends the medical record passed in the intent when arriving from CustomRecordConfirmActivity
     * or TabHoloMedicalFragment.
     */
    private void sendMedicalRecordMessage(Intent intent) {
        if ("CustomRecordConfirmActivity".equals(formActivity) || "TabHoloMedicalFragment".equals(formActivity)) {
            MedicalRecordBean recordBean = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
            CustomRecordCardBean cardBean = (CustomRecordCardBean) intent.getSerializableExtra("customCardBean");
            MessageItem item = messageBuilder.sendCustomRecord(recordBean, sessionId);
            if (item != null) {
                appendMessage(item);
            } else {
                Logger.logText("RecordConfirmActivity ---- message == null");
            }
        }
    }


    /**
     * Returns true for a patient-select result (100, 200) even when the patient or hospital is
     * missing, which stops onActivityResult. A complete result opens RecordConfirmActivity with
     * request 300.
     */
    private boolean handleSelectPatientResult(int requestCode, int resultCode, Intent intent) {
        boolean handled = false;
        if (intent == null) {
            Logger.logText("data == null");
            return false;
        }
        if (requestCode == 100 && resultCode == 200) {
            selectPatient = (PatientBean) intent.getSerializableExtra("selectPatient");
            hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
            handled = true;
            if (selectPatient == null) {
                Logger.logText("patient == null");
                return true;
            }
            if (hospitalBean == null) {
                Logger.logText("hospital == null");
                return true;
            }
            Intent confirmIntent = new Intent(this, RecordConfirmActivity.class);
            confirmIntent.putExtra("selectPatient", selectPatient);
            confirmIntent.putExtra("hospital", hospitalBean);
            startActivityForResult(confirmIntent, 300);
        }
        return handled;
    }


    /**
     * Builds a recent-list preview from a stored message. Title and avatar come from the user or
     * friend record, or the title is the group name; the session id is used when no title is
     * found. Types 1, 2, 3, 6, 4, 11 and 14 get their preview text. Any other type returns the
     * blank RecentItem made above, and an empty session id returns null.
     */
    private RecentItem buildRecentItem(MessageItem data) {
        RecentItem item = null;
        String sessionID = data.getSessionId();
        if (StringUtils.isEmpty(sessionID)) {
            return item;
        }
        item = new RecentItem();
        String faceURL = "";
        String sessionTitle = "";
        int type = data.getChatType();
        if (type == 0) {// 一对一
            UserBaseInfoDao infoDao = DataManager.getInstance().getUserInfoDao();
            if (infoDao.existsUser(sessionID)) {
                UserBaseInfoBean infoBean = infoDao.getUser(sessionID);
                if (infoBean != null) {
                    sessionTitle = StringUtils.isEmpty(infoBean.getName()) ? "" : infoBean.getName();
                    faceURL = StringUtils.isEmpty(infoBean.getHeadIconUrl()) ? "" : infoBean.getHeadIconUrl();
                }
            } else {
                FriendsBaseInfoBean infoBean = friendsInfoDao.getBaseInfoByUserId(sessionID);
                if (infoBean != null) {
                    sessionTitle = StringUtils.isEmpty(infoBean.getName()) ? "" : infoBean.getName();
                    faceURL = StringUtils.isEmpty(infoBean.getHeadIconUrl()) ? "" : infoBean.getHeadIconUrl();
                }
            }
        } else if (1 == type) {// 群聊
            sessionTitle = DbManager.getInstance().getGroupStore().getGroupName(sessionID);
        } else if (4 == type) {
            sessionTitle = DbManager.getInstance().getGroupStore().getGroupName(sessionID);
        }
        if (StringUtils.isEmpty(sessionTitle)) {
            sessionTitle = data.getSessionId();
        }
        if (1 == data.getMsgType()) {
            item = new RecentItem(data.getSessionId(), faceURL, sessionTitle, data.getMessage(),
                    data.getDate(), 1, type);
        } else if (2 == data.getMsgType()) {
            item = new RecentItem(data.getSessionId(), faceURL, sessionTitle,
                    StringUtils.getStringResource(R.string.image_msg_type), data.getDate(), 2, type);
        } else if (3 == data.getMsgType()) {
            item = new RecentItem(data.getSessionId(), faceURL, sessionTitle,
                    StringUtils.getStringResource(R.string.voice_msg_type), data.getDate(), 3, type);
        } else if (6 == data.getMsgType()) {
            // Type 6 uses the emr label with recent type 3.
            item = new RecentItem(data.getSessionId(), faceURL, sessionTitle,
                    StringUtils.getStringResource(R.string.emr_msg_type), data.getDate(), 3, type);
        } else if (4 == data.getMsgType()) {
            item = new RecentItem(data.getSessionId(), faceURL, sessionTitle,
                    StringUtils.getStringResource(R.string.share_record_msg_type), data.getDate(), 4, type);
        } else if (11 == data.getMsgType()) {
            item = new RecentItem(data.getSessionId(), faceURL, sessionTitle,
                    StringUtils.getStringResource(R.string.medical_consult_msg_type), data.getDate(), 11, type);
        } else if (14 == data.getMsgType()) {
            item = new RecentItem(data.getSessionId(), faceURL, sessionTitle,
                    StringUtils.getStringResource(R.string.video_msg_type), data.getDate(), 14, type);
        }
        return item;
    }


    /**
     * Reuses the room id of the session's last AV message, or makes one from the millisecond count
     * minus its first four digits. A 13-digit count leaves nine digits, which stays within int
     * range for the Integer parses.
     */
    private String currentAvRoomId() {
        String roomId = "";
        AvMsgItem item = messageStore.getLastAvMsg(sessionId);
        if (item == null) {
            roomId = System.currentTimeMillis() + "";
            roomId = roomId.substring(4);
        } else {
            roomId = item.getAvRoomId();
        }
        return roomId;
    }


    /**
     * A message item pushed through this event is appended as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueCell event) {
        if (event == null) {
            Logger.logText("event == null");
            return;
        }
        Object data = event.getValue();
        if (data instanceof MessageItem) {
            appendMessage((MessageItem) data);
        }
    }


    /**
     * Refills state after recreation; it runs from onCreate and again from onRestoreInstanceState.
     * Most fields are taken only while still empty. chatType is always read (0 if absent), and
     * non-consultation chats stop right after it.
     */
    private void restoreChatState(Bundle savedInstanceState) {
        Logger.logText("onRestoreInstanceState--->>>>开始读取数据");
        if (StringUtils.isEmpty(sessionId)) {
            this.sessionId = savedInstanceState.getString("sessionId");
            Logger.logText("onRestoreInstanceState--->>>>读取聊天的sessionId");
        }
        chatType = savedInstanceState.getInt("chatType");
        Logger.logText("onRestoreInstanceState--->>>>读取聊天的类型");
        if (chatType != 2) {
            return;
        }
        if (consultation == null) {
            this.consultation = (Consultation) savedInstanceState.getSerializable("consultation");
            Logger.logText("onRestoreInstanceState--->>>>读取会诊信息");
        }
        if ((ArrayList) savedInstanceState.getSerializable("voiceAttachments") != null) {
            this.voiceAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("voiceAttachments");
            Logger.logText("onRestoreInstanceState--->>>>读取语音信息");
        }
        // Images cached by addImageAttachments are merged into the existing list only when the
        // bundle has no copy. The cache is deleted on every restore. This path assumes
        // imageAttachments is already non-null.
        if (ObjectCacheUtils.loadObject("imageAttachments") != null && savedInstanceState.getSerializable("imageAttachments") == null) {
            ArrayList imageList = (ArrayList<Attachment>) ObjectCacheUtils.loadObject("imageAttachments");
            imageAttachments.addAll(imageList);
        } else if (imageAttachments.isEmpty() && ((ArrayList<Attachment>) savedInstanceState.getSerializable("imageAttachments")) != null) {
            this.imageAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("imageAttachments");
        }
        ObjectCacheUtils.deleteObject("imageAttachments");
        if (StringUtils.isEmpty(consultationOpinion)) {
            this.consultationOpinion = savedInstanceState.getString("consultationOpinion");
            Logger.logText("onRestoreInstanceState--->>>>读取会诊目的意见");
        }
        if (videoAttachment == null) {
            this.videoAttachment = (Attachment) savedInstanceState.getSerializable("videoAttachment");
            Logger.logText("onRestoreInstanceState--->>>>读取视频的信息");
        }
        if (handWrittenAttachment == null) {
            this.handWrittenAttachment = (Attachment) savedInstanceState.getSerializable("handWrittenAttachment");
            Logger.logText("onRestoreInstanceState--->>>>读取手写签名的信息");
        }
        if (StringUtils.isEmpty(formActivity)) {
            this.formActivity = savedInstanceState.getString("formActivity");
            Logger.logText("onRestoreInstanceState--->>>>读取formActivity");
        }
        Logger.logText("onRestoreInstanceState--->>>>读取数据结束");
    }


    /**
     * Reloads the referral and redraws its form; a failure is ignored.
     */
    private void loadReferral(String referralId) {
        ReferralService.getInstance().getReferralInfo(referralId, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ChatActivity.this.consultation = (Consultation) result;
                ChatActivity.this.consultation.setCONSULTATION_TYPE(1);
                ChatActivity.this.updateReferralView();
            }

            @Override
            public void onResult(String msg) {}
        });
    }


    /**
     * Entry point for received and echoed messages. Items from other sessions, or without a
     * sender, are dropped, and incoming ones update the stored sender info and recent avatar. A
     * repeated id only updates the last item's send state. A new id clears the unread count,
     * removes earlier call invitations when the item is one, appends it, scrolls and updates the
     * appointment alarm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectPacket event) {
        Object object = event.getValue();
        if (object == null) {
            return;
        }
        MessageItem item = (MessageItem) object;
        if (StringUtils.isEmpty(item.getIdentify())) {
            Logger.logText("item == null || StringUtil.StringisEmpty(item.getIdentify())");
            return;
        }
        if (!item.getSessionId().equals(sessionId)) {
            return;
        }
        if (item.isComMeg()) {
            messageStore.updateUserInfo(sessionId, item, true);
            recentItemManager.updateFaceUrl(sessionId, item);
        }
        String tempID = item.getMsgId();
        if (lastMessage.equals(tempID)) {
            if (messageItems.size() > 0) {
                messageItems.get(messageItems.size() - 1).setIsSuccessSend(item.getIsSuccessSend());
                messageAdapter.notifyDataSetChanged();
            }
            Logger.logText("重复消息，不显示 -- " + item.toString());
            return;
        }
        lastMessage = tempID;
        messageStore.clearNewCount(sessionId);
        removeAvMessages(item);
        messageItems.add(item);
        fillNoticeMessages(messageItems);
        messageAdapter.notifyDataSetChanged();
        messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
        showAppointmentAlarm(item);
    }


    /**
     * Turns IM profiles into UserBaseInfoBean objects, replacing name and nickname with the name
     * on any matching member card. With openSelector it opens SelectGroupMemberActivity in mode 7
     * (request 1008). An empty result opens nothing.
     */
    private void fetchUserProfiles(List<String> userIds, boolean openSelector) {
        TIMFriendshipManager.getInstance().getUsersProfile(userIds, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                DialogUtils.dismissProgressDialog();
                if (profiles != null && profiles.size() >= 1) {
                    ArrayList<UserBaseInfoBean> users = new ArrayList<>();
                    for (TIMUserProfile profile : profiles) {
                        users.add(new UserBaseInfoBean(profile));
                    }
                    // 用名片上的名字覆盖昵称
                    if (ChatActivity.this.userCards != null && ChatActivity.this.userCards.size() > 0) {
                        for (UserBaseInfoBean user : users) {
                            for (UserCardBean card : ChatActivity.this.userCards) {
                                if (user.getUserId().equals(card.getUserId())) {
                                    user.setName(card.getName());
                                    user.setNickName(card.getName());
                                }
                            }
                        }
                    }
                    if (openSelector) {
                        Intent intent = new Intent(ChatActivity.this, SelectGroupMemberActivity.class);
                        intent.putExtra("list", users);
                        intent.putExtra("mode", 7);
                        ChatActivity.this.startActivityForResult(intent, 1008);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                Logger.logText("错误码 = " + code + "描述 = " + desc);
                DialogUtils.dismissProgressDialog();
            }
        });
    }


    /**
     * Builds the payment popup only when popupWindow is null, so later calls show the popup stored
     * earlier. That may be this one or the code popup from showQrCodePopup.
     */
    private void showPaymentQrPopup(String qrContent, Consultation consultation) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.qr_code_payment_popup_window, null);
            LinearLayout payLayout = (LinearLayout) view.findViewById(R.id.ll_pay_qr);
            ImageView backView = (ImageView) view.findViewById(R.id.iv_back);
            payLayout.setOnClickListener(v -> popupWindow.dismiss());
            backView.setOnClickListener(v -> popupWindow.dismiss());
            ImageView qrCodeView = (ImageView) view.findViewById(R.id.iv_qr_code);
            ((Button) view.findViewById(R.id.btn_already_paid))
                    .setOnClickListener(v -> checkPayStatus(consultation));
            ((Button) view.findViewById(R.id.btn_payment_later))
                    .setOnClickListener(v -> popupWindow.dismiss());
            qrCodeView.setImageBitmap(QrCodeUtil.createQrCode(qrContent, 480, 480));
            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(this);
            builder.setContentView(view);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            builder.setSize(-1, -2);
            builder.setAnimationStyle(R.style.AnimUp);
            builder.setAlpha(0.8F);
            builder.setFocusable(true);
            popupWindow = builder.build();
        }
        showPopupWindow();
    }


    /**
     * All type-9 items are removed only when the given item is itself an invitation (type 9), so a
     * single invitation stays on screen once the new one is added. For example, [text, invite,
     * text] plus a new invite leaves [text, text].
     */
    private void removeAvMessages(MessageItem data) {
        if (data == null) {
            Logger.logText("filterAvMsg ---- item == null");
            return;
        }
        if (messageItems != null) {
            Iterator<MessageItem> iterator = messageItems.iterator();
            while (iterator.hasNext()) {
                MessageItem item = iterator.next();
                if (9 == item.getMsgType() && 9 == data.getMsgType()) {
                    iterator.remove();
                }
            }
        }
    }


    private boolean checkConsultationAccess() {
        return consultation != null;
    }

    /**
     * Clears the pending opinion. It needs the views and adapters bound in the non-referral report
     * view.
     */
    private void resetOpinionInput() {
        opinionEdit.setText("");
        voiceAttachments.clear();
        imageAttachments.clear();
        handWrittenAttachment = null;
        videoAttachment = null;
        voiceAdapter.notifyDataSetChanged();
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Base for ILiveCallBack listeners. Its activity field gives anonymous subclasses a named
     * reference to the enclosing screen.
     */
    abstract class ChatCreateRoomHandler implements ILiveCallBack {
        final ChatActivity activity = ChatActivity.this;
    }

    abstract class ChatFinishHandler implements ILiveCallBack {
        final ChatActivity activity = ChatActivity.this;
    }

    /**
     * ChatInnerHandler is an inner class of this type, so it can only be instantiated inside a
     * VideoInviteHandler instance, as checkVideoPermissions does.
     */
    abstract class VideoInviteHandler implements CompletionCallback {
        final ChatActivity activity = ChatActivity.this;

        abstract class ChatInnerHandler implements ILiveCallBack {
            final VideoInviteHandler outer = VideoInviteHandler.this;
        }
    }

    /**
     * Check-in popup with two pages: the member list, and a function page with the sign-in button.
     * One instance is kept in chatPanel.
     */
    public class ChatActivityPanel {
        RecyclerView checkInRecycler;
        LinearLayout functionLayout, checkInListLayout;
        CheckInAdapter checkInAdapter;
        CustomPopupWindow popupWindow;

        public ChatActivityPanel() {
            View view = LayoutInflater.from(ChatActivity.this)
                    .inflate(R.layout.popup_check_in, null, false);
            final View checkInButton = view.findViewById(R.id.btn_check_in);
            final View backButton = view.findViewById(R.id.btn_back_check_in_list);
            final View closeButton = view.findViewById(R.id.iv_close);

            // Sign-in closes the popup right away; the outcome appears in a tip.
            checkInButton.setOnClickListener(v -> {
                ChatActivity.this.signConsultation();
                dismissPopup();
            });
            backButton.setOnClickListener(v -> {
                showCheckInPage(true);
            });
            closeButton.setOnClickListener(v -> dismissPopup());
            functionLayout = (LinearLayout) view.findViewById(R.id.ll_check_in_function);
            functionLayout.setVisibility(View.GONE);
            checkInListLayout = (LinearLayout) view.findViewById(R.id.ll_check_in_list);
            checkInRecycler = (RecyclerView) view.findViewById(R.id.rv_check_in_list);
            checkInAdapter = new CheckInAdapter();
            // The own row's 签到 opens the function page, whose 签到 signs in.
            checkInAdapter.setCheckInAction(() -> showCheckInPage(false));
            checkInRecycler.setAdapter(checkInAdapter);
            checkInRecycler.setLayoutManager(new LinearLayoutManager(ChatActivity.this));
            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(ChatActivity.this);
            builder.setContentView(view);
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            builder.setAlpha(0.8f);
            builder.setAnimationStyle(R.style.AnimDown);
            this.popupWindow = builder.build();
        }

        /**
         * Shows the popup if needed and switches page. The list page refetches the consultation
         * and refreshes the member rows; on failure it refreshes them from the data already
         * loaded. consultation must be set.
         */
        public void showCheckInPage(boolean isList) {
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
            functionLayout.setVisibility(isList ? View.GONE : View.VISIBLE);
            checkInListLayout.setVisibility(isList ? View.VISIBLE : View.GONE);
            if (isList) {
                ConsultationApi.getInstance().getConsultationInfo(consultation.getConsultationId(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        consultation = (Consultation) result;
                        parseConsultationMembers();
                        checkInAdapter.updateMembers(ChatActivity.this.consultation.getUserId(), consultationMembers);
                    }

                    @Override
                    public void onResult(String erroInfo) {
                        Logger.logInfo(erroInfo);
                        parseConsultationMembers();
                        checkInAdapter.updateMembers(ChatActivity.this.consultation.getUserId(), consultationMembers);
                    }
                });
            }
        }

        public void dismissPopup() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }


    /**
     * Small tip popup, 260 dp wide. signConsultation sets its title and message before each
     * showTip.
     */
    class ChatActivityReceiver {
        private CustomPopupWindow popupWindow;
        private TextView titleView;
        private TextView messageView;
        private TextView okButton;

        ChatActivityReceiver() {
            View view = LayoutInflater.from(ChatActivity.this)
                    .inflate(R.layout.popup_window_tip, null);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            titleView.setText("签到成功");
            messageView = (TextView) view.findViewById(R.id.tv_message);
            messageView.setText("您于2019.02.19 10:30签到成功");
            okButton = (TextView) view.findViewById(R.id.tv_ok);
            okButton.setOnClickListener(v -> {
                dismissTip();
            });
            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(ChatActivity.this);
            builder.setContentView(view);
            builder.setSize(DialogUtils.dpToPxApp(260.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setAlpha(0.8f);
            builder.setAnimationStyle(R.style.AnimUp);
            this.popupWindow = builder.build();
        }

        public void showTip() {
            if (null != popupWindow && !popupWindow.isShowing()) {
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
        }

        public void dismissTip() {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }


    // eventType 2: consultation or referral invitation, 1: first message of a newly created group
    private void sendPushMessage(int eventType, String ext) {
        String desc = "";
        String sendContent = "";
        TIMMessage pushMsg = new TIMMessage();
        TIMCustomElem ele = new TIMCustomElem();
        // Consultation invitations send "Consultation_Invitation.<id>". For referrals, ext chooses
        // the content. Empty sends the invitation with the organisation name and, for
        // "$transconsultation$" sessions, saves a recent entry. "1" and "2" send accept and reject
        // with the org name from getApplicantOrgName(true). Any other value sends empty content.
        if (2 == eventType) {
            if (null == consultation) {
                Logger.logText("会诊对象为空，不发送推送消息！");
                return;
            }
            if (!consultation.isReferralMode()) {
                sendContent = "Consultation_Invitation" + "." + consultation.getConsultationId();
                desc = StringUtils.getStringResource(R.string.have_receive_invite);
            } else {
                if (StringUtils.isEmpty(ext)) {
                    sendContent = "TransConsultation_Invitation." + consultation.getTransConsultationId() +
                            "." + consultation.getOrgName();
                    desc = String.format(StringUtils.getStringResource(R.string.recive_from_trans_consultation), consultation.getOrgName());
                    if (sessionId.contains("$transconsultation$")) {
                        String groupName = DbManager.getInstance().getGroupStore().getGroupName(sessionId);
                        RecentItem recentItem = new RecentItem();
                        recentItem.setSessionId(sessionId);
                        recentItem.setMessage(groupName);
                        recentItem.setHeadIconUrl("TransConsultation");
                        recentItem.setTime(System.currentTimeMillis());
                        recentItem.setName(StringUtils.getStringResource(R.string.trans_consultation_request));
                        recentItemManager.saveRecent(recentItem);
                    }
                } else if ("1".equals(ext)) {
                    sendContent = "TransConsultation_Accept." + consultation.getTransConsultationId() + "." + getApplicantOrgName(true);
                    desc = getApplicantOrgName(true) + StringUtils.getStringResource(R.string.recived_your_request);
                } else if ("2".equals(ext)) {
                    sendContent = "TransConsultation_Reject." + consultation.getTransConsultationId() + "." + getApplicantOrgName(true);
                    desc = getApplicantOrgName(true) + StringUtils.getStringResource(R.string.refuse_your_request);
                }
            }
        } else if (1 == eventType) {
            sendContent = "FirstCreateGroupMsg";
        }
        ele.setData(sendContent.getBytes());
        ele.setDesc(desc);
        pushMsg.addElement(ele);

        // Sent on conversation, which initData sets, so this must run after initData.
        IMMessageHandler.getInstance().sendMessage(conversation, pushMsg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                Logger.logErrorCode(i, s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                Logger.logText("发送推送消息成功！");
            }
        });
    }




    /**
     * A consult picked in ConsultListActivity (700, 800) is sent as a consult card.
     */
    private void handleSelectRecordResult(int requestCode, int resultCode, Intent data) {
        if (700 == requestCode && 800 == resultCode && data != null) {
            ConsultBean consultBean = (ConsultBean) data.getSerializableExtra("consultBean");
            if (null == consultBean) return;
            MessageItem messageItem = messageBuilder
                    .sendConsult(consultBean, sessionId);
            if (null != messageItem) appendMessage(messageItem);
            else Logger.logText("confirmSelectRecord ---- message == null");
        }
    }


    /**
     * Shows the code image in a new popup stored in popupWindow. Either close control reloads the
     * consultation, which also dismisses the popup.
     */
    private void showQrCodePopup(byte[] photo) {
        // 引入窗口配置文件
        View view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.qr_code_popup_window, null);
        LinearLayout mQRLL = (LinearLayout) view.findViewById(R.id.ll_pay_qr);
        ImageView closeQR = (ImageView) view.findViewById(R.id.iv_back);
        mQRLL.setOnClickListener(v -> reloadConsultation(consultation));
        closeQR.setOnClickListener(v -> reloadConsultation(consultation));
        ImageView QR = (ImageView) view.findViewById(R.id.iv_qr_code);
        Bitmap codeBmp = decodeQrBitmap(photo);

        QR.setImageBitmap(codeBmp);

        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(ChatActivity.this);
        builder.setContentView(view);
        builder.setAnimationStyle(R.style.AnimUp);
        builder.setAlpha(0.8f);
        builder.setFocusable(true);
        popupWindow = builder.build();
        DialogUtils.dismissProgressDialog();
        showPopupWindow();
    }




    /**
     * Dismisses the shared popup, then fetches the consultation and hands it to
     * onConsultationLoaded. The consultation field is not replaced here.
     */
    private void reloadConsultation(Consultation consultation) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (consultation == null) return;
        ConsultationApi.getInstance().getConsultationInfo(consultation.getConsultationId(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        Consultation consultation = (Consultation) result;
                        onConsultationLoaded(consultation);
                    }

                    @Override
                    public void onResult(String string) {
                        Logger.logInfo(string);
                    }
                });
    }




    /**
     * Maps the level from pollVoiceAmplitude onto seven image pairs, two levels per pair; for
     * example, 3.9 truncates to 3 and selects the second pair. Levels from 12 up use the seventh
     * pair.
     */
    private void setPopupVolumeLevel(double db) {
        switch ((int) db) {
            case 0:
            case 1:
                expandIconView.setImageResource(R.drawable.annet_volume_left_1);
                attachmentIcon.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                expandIconView.setImageResource(R.drawable.annet_volume_left_2);
                attachmentIcon.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                expandIconView.setImageResource(R.drawable.annet_volume_left_3);
                attachmentIcon.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                expandIconView.setImageResource(R.drawable.annet_volume_left_4);
                attachmentIcon.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                expandIconView.setImageResource(R.drawable.annet_volume_left_5);
                attachmentIcon.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                expandIconView.setImageResource(R.drawable.annet_volume_left_6);
                attachmentIcon.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default:
                expandIconView.setImageResource(R.drawable.annet_volume_left_7);
                attachmentIcon.setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }



    /**
     * Asks the server for a code image for the consultation id. On success the data is a JSON byte
     * array, decoded by Gson and shown by showQrCodePopup. Failures dismiss the waiting dialog; a
     * network error is only logged.
     */
    private void loadMiniProgramCode(String deptId, Consultation consultation) {
        DialogUtils.showWaitingDialog(ChatActivity.this);
        final String userId = consultation.getConsultationId();
        String url = "https://api.consult.example/v3/smallProgram/getwxacodeunlimit?appId=YOUR_WX_APP_ID&scene=" + userId + "&page=pages/applicationForm/applicationForm";
        NetworkClient.getInstance().postJson(url, response -> {
            final ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(response, new ResponseMessageTypeToken(ChatActivity.this).getType());
            if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
                Logger.logText(responseMessage.getData().toString());
                Object data = responseMessage.getData();
                String json = (String) data;
                Gson gson = new Gson();
                try {
                    byte[] photoLog = gson.fromJson(json, new ByteArrayTypeToken(ChatActivity.this).getType());
                    showQrCodePopup(photoLog);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.dismissProgressDialog();
                    ToastUtils.showShortToast("操作失败，请稍后再试。");
                }
            } else {
                DialogUtils.dismissProgressDialog();
                Logger.logText(responseMessage.getMessage());
            }
        }, error -> Logger.logException(error));
    }


    /**
     * Decodes at a quarter of the width and height (inSampleSize 4); for example, 1280×1280
     * becomes 320×320. The SoftReference is read at once, so the caller holds a strong reference.
     * An array that cannot be decoded gives null.
     */
    public static Bitmap decodeQrBitmap(byte[] byteArray) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = null;
        ByteArrayInputStream isBm = new ByteArrayInputStream(byteArray);
        SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(isBm, null, options));
        bitmap = softRef.get();
        try {
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Sends the share card for the patient and hospital saved by handleSelectPatientResult, once
     * RecordConfirmActivity confirms (300, 400).
     */
    private void handleShareRecordResult(int requestCode, int resultCode, Intent data) {
        if (null == data) return;
        if (300 == requestCode && 400 == resultCode) {
            long selectTime = data.getLongExtra("selectTime", 0L);
            String token = data.getStringExtra("shareRecordToken");
            boolean isConfirm = data.getBooleanExtra("confirm", false);
            if (isConfirm) {
                MessageItem message = messageBuilder
                        .sendShareRecord(selectPatient, hospitalBean, token, selectTime, sessionId);
                if (null != message) appendMessage(message);
                else Logger.logText("confirmSelectRecord ---- message == null");
            }
        }
    }


    private void refreshConsultation(Consultation consultation) {
        reloadConsultation(consultation);
    }


    /**
     * Refreshes the adapter for a finished download. A voice (type 0) found in imageAttachments2
     * notifies attachmentAdapter, and an image (type 1) found in fileAttachments notifies
     * imageAdapter.
     */
    private void refreshAttachment(Attachment attachment) {
        int attachmentType = AttachmentDownloader.getTypeIndex(attachment);
        if (attachmentType == 0) {
            if (imageAttachments2.indexOf(attachment) != -1) {
                attachmentAdapter.notifyDataSetChanged();
            }
        } else if (attachmentType == 1 && fileAttachments.indexOf(attachment) != -1) {
            imageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same mapping as setPopupVolumeLevel, applied to the hold-to-talk overlay; the levels come
     * from pollRecordAmplitude.
     */
    private void setVolumeLevel(double db) {
        switch ((int) db) {
            case 0:
            case 1:
                imageIcon.setImageResource(R.drawable.annet_volume_left_1);
                groupInfoIcon.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                imageIcon.setImageResource(R.drawable.annet_volume_left_2);
                groupInfoIcon.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                imageIcon.setImageResource(R.drawable.annet_volume_left_3);
                groupInfoIcon.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                imageIcon.setImageResource(R.drawable.annet_volume_left_4);
                groupInfoIcon.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                imageIcon.setImageResource(R.drawable.annet_volume_left_5);
                groupInfoIcon.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                imageIcon.setImageResource(R.drawable.annet_volume_left_6);
                groupInfoIcon.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default:
                imageIcon.setImageResource(R.drawable.annet_volume_left_7);
                groupInfoIcon.setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }


    /**
     * Replaces adviceList in place with the confirmed advices. Each advice is stamped with the
     * current user as owner and, when there is a consultation, with its id. The list and its
     * container are shown only when non-empty.
     */
    private void handleAdviceResult(int requestCode, int resultCode, Intent data) {
        List<AdviceBean> adviceList;
        if (500 == requestCode && 600 == resultCode && data != null) {
            adviceList = (List<AdviceBean>) data.getSerializableExtra("confirmAdvices");
            //组装意见数据列表
            this.adviceList.clear();
            if (adviceList != null && adviceList.size() > 0) {
                this.adviceList.addAll(adviceList);
            }
            for (AdviceBean adviceBean : this.adviceList) {
                adviceBean.setAdviceOwner(UserSession.getUserId());
                if (null != consultation) {
                    adviceBean.setConsultationId(consultation.getConsultationId());
                    adviceBean.setAdviceOwner(UserSession.getUserId());
                }
            }
            adviceList2.setVisibility(this.adviceList.size() > 0 ? View.VISIBLE : View.GONE);
            adviceContainer.setVisibility(this.adviceList.size() > 0 ? View.VISIBLE : View.GONE);
            adviceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * IM send-status callback. An item without an id counts as state 0. The row is updated by id,
     * the list scrolls to the end and the more panel closes.
     */
    @Override
    public void onMessageItem(MessageItem messageItem) {
        String msgId = messageItem.getMsgId();
        int sendStatus = StringUtils.isEmpty(msgId)
                ? 0 : messageItem.getIsSuccessSend();
        messageAdapter.updateSendStatus(msgId, sendStatus);
        messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
        bottomInputLayout.setVisibility(View.GONE);
        showAppointmentAlarm(messageItem);
    }


    /**
     * Every append also clears the text input, including appends that come from events and
     * results.
     */
    public void appendMessage(MessageItem messageItem) {
        if (null == messageItem) {
            Logger.logText("更新消息对象不能为空！");
            return;
        }
        messageAdapter.addMessage(messageItem);
        messageListView.setSelection(messageAdapter.getCount() - 1);
        inputEditText.setText("");
    }


    /**
     * The viewer receives the url list and the start position.
     */
    private void openBigImage(ArrayList<String> imageIds, int position) {
        Intent picIntent = new Intent(this, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", imageIds);
        bundle.putInt("position", position);
        picIntent.putExtras(bundle);
        startActivity(picIntent);
    }


    @Override
    public void onLoadMore() {

    }


    private void onConsultationLoaded(Consultation consultation) {

    }

}
