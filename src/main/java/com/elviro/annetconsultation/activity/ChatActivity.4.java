package com.elviro.annetconsultation.activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback2.CompletionCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.ui.PermissionUtils;
import com.elviro.annetconsultation.util.CommonUtils;
import com.elviro.annetconsultation.util.LogUtil;
import com.elviro.annetconsultation.util.NetworkUtil2;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.tencent.customview.VideoInputDialog;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.ilive.RoomManager;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.DateTimePickerDialog;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class ChatActivity
        extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener, View.OnTouchListener, IMMessageHandler.MessageItemCallback, View.OnFocusChangeListener, AdapterView.OnItemLongClickListener, View.OnLayoutChangeListener {

    private LinearLayout camLayout;

    private FloatButton floatButton;

    private LinearLayout bottomLayout;

    private View emptyView;

    private LinearLayout checkInLayout;

    private LinearLayout addRecordImageLayout;

    private LinearLayout addRecordVoiceLayout;

    private TextView addRecordVoiceTip;

    private LinearLayout bottomLayout2;

    private ImageView expandIconView;

    private LinearLayout adviceDoctorsLayout;

    private LinearLayout appointmentLayout;

    private LinearLayout checkInLayout2;

    private View blackMaskView;

    private RelativeLayout bottomBarLayout;

    private ImageView backIcon2;

    private ImageView imageIcon;

    private InputMethodManager inputMethodManager;

    private ImageView groupInfoIcon;

    private TextView micTipText;

    private TextView groupNameText;

    private ImageView plusIcon;

    private ImageView backButton;

    private View actionPanel;

    private ImageView addIcon;

    private RelativeLayout consultationTopLayout;

    private TextView collectText;

    private TextView messageText;

    private RelativeLayout actionLayout;

    private LinearLayout actionLayout2;

    private int roomId;

    private String pendingText;

    private View consultationQrView;

    private View headerView;

    private TextView subtitleText;

    private PatientInfoView patientInfoView;

    private UserBaseInfoBean userInfo;

    private Group group;

    private TextView countText;

    private EditText opinionEdit;

    private TextView hintText2;

    private MessageDao messageStore;

    private RecentStore recentItemManager;

    private UserBaseInfoDao userInfoManager;

    private FriendsBaseInfoDao consultationCallback;

    private GroupDao chatMemberCallback;

    private ChatMessageAdapter messageAdapter;

    public View rootView;

    private String sessionId;

    private PullRefreshListView messageListView;

    private VoiceAdapter adapterHelper;

    private ChatActivityReceiver chatReceiver;

    private LinearLayout alarmClockLayout;

    private ImageView inputModeIcon;

    private TextView leftBlueLine;

    private EditText inputEditText;

    private TextView emptyText;

    private TextView pressToSpeakText;

    private View addVoiceLayout;

    private ImageView addIcon2;

    private Button sendButton;

    private LinearLayout bottomInputLayout;

    private View addVideoLayout;

    private boolean isPicking;

    private String consultationOpinion;

    private ArrayList<Attachment> voiceAttachments;

    private ArrayList<Attachment> imageAttachments;

    private boolean isRecording;

    private int chatType;

    Consultation consultation;

    private Boolean hasVideoPermission;

    private List<MessageItem> messageItems;

    private boolean isLoadingMore;

    private Date appointmentTime;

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
        // Keep the list pinned to its newest row whenever data changes; the text watcher below
        // resets the same two settings on every keystroke.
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

        // The consultation field is read when the click happens, not when the listener is set, so
        // it may still be null here.
        checkInLayout2.setOnClickListener((view) -> checkPayStatus(consultation));

        checkInLayout2.setVisibility(View.GONE);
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

        // The empty first argument is passed as it stands; the consultation is read at click time.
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
        bottomLayout.setOnClickListener(this);
        addRecordImageLayout.setOnClickListener(this);
        addRecordVoiceLayout.setOnClickListener(this);
        adviceDoctorsLayout.setOnClickListener(this);
        appointmentLayout.setOnClickListener(this);
        checkInLayout.setOnClickListener(this);
        addIcon2.setOnClickListener(this);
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
                // The send button replaces the add icon only when the text has a non-blank
                // character. Empty or whitespace-only input brings the add icon back, so only one
                // of the two is ever visible.
                if (charSequence != null && charSequence.length() > 0) {

                    if (CommonUtils.isNotBlank(charSequence)) {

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

                // Any edit closes the more-options panel, so the soft keyboard and the panel are
                // never open together.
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

        messageItems = new ArrayList<>();
        // The adapter is made only once and wraps the messageItems list given here. Rebinding
        // messageItems to a new list later leaves the adapter on the old one.
        if (messageAdapter == null) {
            this.messageAdapter = new ChatMessageAdapter(messageItems, ChatActivity.this);
            messageListView.setAdapter(messageAdapter);
        }
    }

    private boolean isReferralEntrance() {
        // The constant is put first, so a null entrance value gives false instead of throwing. A
        // null consultation still throws.
        if ("3".equals(this.consultation.getConsultationEntrance())) {
            return true;
        }
        return false;
    }

    private boolean hideKeyboard() {
        // 隐藏键盘
        InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Returns true only when the keyboard was active for the input box and a hide was asked
        // for, so callers can tell whether a tap only closed the keyboard. The flag 2 is
        // InputMethodManager.HIDE_NOT_ALWAYS.
        if (localInputMethodManager.isActive(this.inputEditText)) {
            this.inputEditText.requestFocus();
            localInputMethodManager.hideSoftInputFromWindow(
                    this.inputEditText.getWindowToken(), 2);
            return true;
        }
        return false;
    }

    private void toggleVoiceInput3() {
        inputModeIcon.setImageResource(R.drawable.chat_input_mic_small);
        String str = inputEditText.getText().toString();
        // Send and add swap on emptiness alone here, while the text watcher also checks for blank
        // text, so whitespace-only input shows send here but add there.
        sendButton.setVisibility(CommonUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        addIcon2.setVisibility(CommonUtils.isEmpty(str) ? View.VISIBLE : View.GONE);

        // This toggles between two states. If the panel is hidden, it opens and focus is dropped
        // so the keyboard will not cover it. If it is open, it closes and the keyboard is shown
        // for text input.
        if (bottomInputLayout.getVisibility() != View.VISIBLE) {
            bottomInputLayout.setVisibility(View.VISIBLE);
            if (inputEditText.isFocused()) {
                inputEditText.clearFocus();
            }
            // Leaving hold-to-talk mode brings the text box back so the panel opens over text
            // input.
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

    private boolean shouldShowVideoTip() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "VIDEO_NO_TIP", Context.MODE_PRIVATE);
        boolean noTip = sharedPreferences.getBoolean("NO_TIP", false);
        return !noTip;
    }

    private void checkVideoPermissions() {
        PermissionHelper.requestPermissions(this, 1,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        // Video cannot start while a voice recording is in progress.
                        if (isRecording) {
                            ToastUtils.showShortToast("请先完成录音");
                            return;
                        }

                        // With the application-level video permission, the call starts at once and
                        // none of the room setup below runs.
                        hasVideoPermission = CCPApplication.getInstance().hasVideoPermission();
                        if (hasVideoPermission) {
                            startVideoDirectly();
                            return;
                        }

                        // chatType 0 is one-to-one chat, which uses a room created here. Types 1
                        // and 4 load group members first, and type 2 starts its own video chat.
                        if (chatType == 0) {
                            if (NetworkUtil2.isNetworkAvailable(getApplicationContext())) {
                                pendingText = resolveRoomId();
                                // roomId changes only when the resolved text is all digits.
                                // Otherwise it keeps its earlier value, which starts at 0, and a
                                // zero roomId skips the call.
                                if (CommonUtils.isDigits(pendingText)) {
                                    roomId = Integer.parseInt(pendingText);
                                }

                                if (roomId != 0) {
                                    RoomManager roomManager = RoomManager.getInstance();
                                    String userName = "";
                                    String nickName = "";

                                    if (chatType == 0) {
                                        UserBaseInfoDao userBaseInfoDao = DataManager.getInstance()
                                                .getUserBaseInfoDao();

                                        if (userBaseInfoDao.hasUser(sessionId)) {
                                            UserBaseInfoBean userInfo = userBaseInfoDao.getUserInfo(
                                                    sessionId);
                                            if (userInfo != null) {
                                                // In this branch the second value taken is the head
                                                // icon URL, even though the variable is named
                                                // nickName. The empty-string defaults stay when a
                                                // field is empty.
                                                if (!CommonUtils.isEmpty(userInfo.getName())) {
                                                    userName = userInfo.getName();
                                                }

                                                if (!CommonUtils.isEmpty(
                                                        userInfo.getHeadIconUrl())) {
                                                    nickName = userInfo.getHeadIconUrl();
                                                }
                                            }
                                        } else {
                                            FriendsBaseInfoBean friendsBaseInfo = consultationCallback
                                                    .getBaseInfoByUserId(sessionId);
                                            if (friendsBaseInfo != null) {
                                                if (!CommonUtils.isEmpty(
                                                        friendsBaseInfo.getName())) {
                                                    userName = friendsBaseInfo.getName();
                                                }

                                                if (!CommonUtils.isEmpty(
                                                        friendsBaseInfo.getHeadIconUrl())) {
                                                    nickName = friendsBaseInfo.getHeadIconUrl();
                                                }
                                            }
                                        }
                                    }

                                    // Identity must be set before createRoom2, since the room is
                                    // made under this id and profile.
                                    roomManager.setIdentity(roomId, 1, nickName, userName);

                                    roomManager.createRoom2(new ILiveCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            sendVideoInvitation("");
                                            ILVLiveActivity.launch();
                                        }

                                        @Override
                                        public void onError(String module, int errCode, String errMsg) {
                                            // creating the room failed, fall back to joining it
                                            if (errCode == 10021) {
                                                LogUtil.log("创建房间失败,尝试加入房间");

                                                // The join waits 500 ms on the main thread, giving
                                                // the failed create time to settle first.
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
                            // This is cleared whether or not a call was started, including the
                            // no-network case.
                            isPicking = false;
                        } else if (chatType == 1 || chatType == 4) {
                            loadGroupMembers();
                        } else if (chatType == 2) {
                            startVideoChat();
                        }
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.showPermissionTip(ChatActivity.this,
                                CommonUtils.getStringResource(R.string.camera_fail_tip));
                    }
                });
    }

    private void showVideoInputDialog() {
        // Nothing happens until the permission check passes, and a missing consultation then stops
        // quietly with no message.
        if (PermissionUtils.checkAndRequestPermissions(ChatActivity.this)) {
            if (consultation == null) {
                return;
            }

            VideoInputDialog.show(ChatActivity.this, consultation,
                    new VideoInputDialog.VideoInputListener() {
                        @Override
                        public void onPath(String path) {
                            LogUtil.log("video path:" + path);
                            Intent intent = new Intent(ChatActivity.this, VideoActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("isPreviewMode", true);
                            // Request code 5 links the preview result back to this recording.
                            startActivityForResult(intent, 5);
                        }

                        @Override
                        public void onFail(String failMsg) {
                            LogUtil.log("video fail:" + failMsg);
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
            ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.tip_open_camera_authority));
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void saveConsultationDraft() {
        // Every stop condition only logs and returns. A blank opinion is never saved, so an
        // emptied draft is not overwritten.
        if (this.opinionEdit == null) {
            LogUtil.log("saveConsultationDraft ---- et_consultation_opinion == null");
            return;
        }

        String opinion = this.opinionEdit.getText().toString();
        if (CommonUtils.isEmpty(opinion)) {
            LogUtil.log("saveConsultationDraft ---- 会诊草稿为空");
            return;
        }

        if (this.consultation == null) {
            LogUtil.log("saveConsultationDraft ---- consultation == null");
            return;
        }

        // Referral-mode consultations never save a draft.
        if (!this.consultation.isReferralMode()) {
            CommonUtils.saveConsultationDraft(this.consultation.getConsultationId(), opinion);
        }
    }

    private void saveMessageDraft() {
        int chatType = 0;
        String msgDraft = inputEditText.getText().toString().trim();

        String userName = "";
        String headUrl = "";

        // A session id holding "@TGS#" is treated as a group, and the group is then looked up in
        // the local store.
        if (this.sessionId.contains("@TGS#")) {
            chatType = 1;

            if (this.chatMemberCallback == null) {
                return;
            }

            this.group = this.chatMemberCallback.getGroup(this.sessionId);

            if (this.group == null) {
                return;
            }

            String groupName = this.group.getGroup_name();
            // Consultation groups never get a recent-list entry from a draft. The group name must
            // not be null here, or startsWith throws.
            if (groupName.startsWith("$consultation$")) {
                return;
            }

            userName = groupName;
            headUrl = "";
        } else {
            // The cached user info comes first. For friends, name and head URL fall back to empty
            // strings field by field.
            if (this.userInfo != null) {
                userName = this.userInfo.getName();
                headUrl = this.userInfo.getHeadIconUrl();
            } else {
                FriendsBaseInfoBean friendsBaseInfo = this.consultationCallback.getBaseInfoByUserId(
                        this.sessionId);
                if (friendsBaseInfo != null) {
                    if (!CommonUtils.isEmpty(friendsBaseInfo.getName())) {
                        userName = friendsBaseInfo.getName();
                    }

                    if (!CommonUtils.isEmpty(friendsBaseInfo.getHeadIconUrl())) {
                        headUrl = friendsBaseInfo.getHeadIconUrl();
                    }
                }
            }
        }

        // A non-blank draft is stored per session and shown in the recent list with a red draft
        // prefix, taking the current time so it sorts as newest.
        if (!CommonUtils.isEmpty(msgDraft)) {
            SharedPreferences draftSp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = draftSp.edit();
            edit.putString(this.sessionId, msgDraft);
            edit.apply();

            String content = CommonUtils.buildFontHtml("#FF3030", "14",
                    CommonUtils.getStringResource(R.string.draft_msg_type)) + msgDraft;
            RecentItem recentItem = new RecentItem(this.sessionId, headUrl, userName, content,
                    System.currentTimeMillis(), 1, chatType);
            this.recentItemManager.saveRecent(recentItem);
        } else {
            SharedPreferences draftSp = getSharedPreferences("draft_msg", Context.MODE_PRIVATE);
            // After the remove, the read returns the default "", so the branch below always runs.
            // The recent entry goes back to the last real message, or is deleted if the session
            // has none.
            draftSp.edit().remove(this.sessionId).apply();
            msgDraft = draftSp.getString(this.sessionId, "");
            if (CommonUtils.isEmpty(msgDraft)) {
                MessageItem messageItem = this.messageStore.getLastMessage(this.sessionId);
                if (messageItem != null) {
                    // Names are filled from friend info only for sessions not in the user store.
                    if (!this.userInfoManager.hasUser(this.sessionId)) {
                        FriendsBaseInfoBean friendsBaseInfo = consultationCallback.getBaseInfoByUserId(
                                this.sessionId);
                        if (friendsBaseInfo != null) {
                            if (!CommonUtils.isEmpty(friendsBaseInfo.getName())) {
                                messageItem.setMsgName(friendsBaseInfo.getName());
                            }

                            if (!CommonUtils.isEmpty(friendsBaseInfo.getHeadIconUrl())) {
                                messageItem.setHeadIconUrl(friendsBaseInfo.getHeadIconUrl());
                            }
                        }
                    }

                    messageItem.setChatType(chatType);

                    this.recentItemManager.saveRecent(buildRecentItem(messageItem));
                } else {
                    this.recentItemManager.deleteRecent(this.sessionId);
                }
            }
        }
    }

    private void showAppointmentPicker() {
        dismissPopup();

        DateTimePickerDialog picker = new DateTimePickerDialog(this, b.e.a.j.b_2.MONTH_DAY_HOUR_MIN);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // The picker only offers dates within the current calendar year.
        picker.setRange(currentYear, currentYear);
        picker.setSelectedDate(new Date());

        picker.setCyclic(false);
        picker.setCancelable(true);

        picker.setTitle("选择预约时间");
        picker.setTextSize(14);
        picker.setOnDateSelectedListener(selectedTime -> {
            // Past times are refused with a toast, and the earlier appointmentTime stays
            // unchanged.
            if (selectedTime.before(new Date())) {
                ToastUtils.showShortToast("预约时间不能在当前时间之前");
            } else {
                appointmentTime = selectedTime;
                applyAppointmentTime();
            }
        });

        picker.show();
    }
}
