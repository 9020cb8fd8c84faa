package com.elviro.annetconsultation.activity;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.elviro.annetconsultation.activity.consultationadvice.ConsultationAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.engine.event.NullHolder;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.adapter.AdviceAdapter3;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.callback2.CompletionCallback;
import com.elviro.annetconsultation.ui.AudioRecorder;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.LogUtil;
import com.elviro.annetconsultation.util.CommonUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import lib.picker.FilePicker;
import com.tencent.TIMElemType;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullRefreshListView.PullRefreshListener, View.OnTouchListener,
        IMMessageHandler.MessageItemCallback, View.OnFocusChangeListener,
        AdapterView.OnItemLongClickListener, View.OnLayoutChangeListener {
    private static int REQUEST_CODE_FILE = 14; // 文件检索
    // 显示
    private TextView titleText;
    private TextView subtitleText;
    private Group group;
    private TextView hintText;
    private LinearLayout bottomInputLayout;

    private LinearLayout addRecordImageLayout;
    private LinearLayout addRecordVoiceLayout;

    //底部录音
    private RelativeLayout bottomBarLayout;
    private ImageView backIcon2;
    private ImageView imageIcon;
    private ImageView groupInfoIcon;
    private Button sendButton;
    private LinearLayout bottomLayout2;

    private RelativeLayout actionLayout;
    private LinearLayout actionLayout2;
    private LinearLayout adviceDoctorsLayout;
    private LinearLayout appointmentLayout;

    private ArrayList<Attachment> voiceAttachments;     // 语音附件
    private ArrayList<Attachment> imageAttachments;     // 图片附件
    private List<Attachment> fileAttachments;           // 文件列表对象缓存
    private List<AdviceBean>  adviceList;               // 医嘱列表

    // 消息对话
    private int chatType;                   // 消息类型
    private int sendTarget;                 // 发送对象
    private String sessionId;               // 会话标识
    // 会诊数据
    Consultation consultation;              // 会诊对象数据
    private int roomId;                     // 音视频房间号

    // 录音相关对象
    private boolean isRecording;            // 是否正在录音，默认为false
    private AudioRecorder voiceRecorder;    // 录音工具
    private File recordFile;                // 录音对象
    private VoiceAdapter voiceAdapter;
    private Chronometer recordTimer;        // 录音组件

    private PatientInfoView patientInfoView;
    private TextView nameText;
    private TextView messageText;
    private LinearLayout bottomLayout;
    private ImageView plusIcon;
    private RelativeLayout consultationTopLayout;

    private VoiceAdapter adapterHelper;
    private RecentStore recentItemManager;
    private ChatMessageAdapter messageAdapter;    // 会话消息列表
    private List<MessageItem> messageItems;
    // 会诊聊天记录缓存（按页）
    private ArrayMap<Integer, List<MessageItem>> messageCache;
    private int currentPage;                      // 当前页面
    private int pageCount;                        // 总页面数
    private boolean isLoadingMore;

    private MessageSender messageBuilder;           // 消息构建者
    public View rootView;
    private ListView audioList;
    private int layoutThreshold;

    private BroadcastReceiver avReceiver2;
    private boolean isApplicant;                   // 是否为申请者

    private TextView micTipText;
    private TextView pressToSpeakText;
    private ImageView inputModeIcon;
    private EditText inputEditText;
    private ImageView addIcon2;
    private Attachment videoAttachment; // 视频附件
    private Attachment handWrittenAttachment; // 手写板附件
    private GridView attachmentGrid;
    private TextView emptyOpinionText;

    private String opinionText; // 会诊意见
    private PullRefreshListView messageListView;
    private InputMethodManager inputMethodManager;

    /**
     * 电量管理
     */
    private TextView powerNumView;
    private BatteryView batteryView;
    private BatteryReceiver batteryReceiver;

    // 浮窗按钮
    private FloatButton floatButton;
    private AdviceAdapter3 adviceAdapter;

    private ImageView backButton;
    private ImageView addIcon;
    private TextView countText;
    private NestListView adviceList2;
    private GridView fileGrid;
    private String formActivity;
    private UserBaseInfoBean userInfo;
    private View headerView;
    private View footerView;
    private EditText opinionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chat);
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
            // State is restored before initData so restored sessionId, chatType and consultation
            // take precedence over defaults read from the intent.
            restoreChatState(savedInstanceState);
        }
        //初始化数据
        initData();

        // 加载消息列表
        initReportView();
        loadMessages();
        // 处理传入的 Intent
        handleRecordForward(getIntent());
        handleRecordConfirmResult(getIntent());
        // 初始化视图组件的监听器
        initListeners();

        // Attachment lists are redrawn only for chat type 2 (consultation), and only after
        // listeners are set, because the restored voice and image lists exist only when
        // onSaveInstanceState wrote them for that type.
        if (savedInstanceState != null && chatType == 2) {
            restoreAttachments(); // 重新绘制待发送附件的列表图像
        }
        // The receiver is registered only after restore and initData, so a room broadcast cannot
        // arrive before the chat state it acts on exists; onDestroy unregisters it only when
        // avReceiver2 is non-null, so it must be assigned before this line.
        registerReceiver(avReceiver2, filter);
    }

    @Override
    protected void onDestroy() {
        // Each media player is released separately; an adapter that is playing keeps its own
        // player, so skipping one would leave audio running after the screen closes.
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

        // Clearing the static callback stops incoming IM messages from reaching this destroyed
        // activity.
        IMMessageHandler.setMessageCallback(null);

        // EventBus must be unregistered here because the subscriber methods below would otherwise
        // keep this instance reachable.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // 获焦隐藏，失焦显示
        bottomInputLayout.setVisibility(isFocus ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> view, View item, int position, long id) {
        ArrayList<String> urls = new ArrayList<>();
        // In the file grid the position indexes fileAttachments directly; the lists must stay in
        // the same order as the grid adapter.
        if (view == fileGrid) {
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
                    // The applicant views uploaded URLs, while other users view the local copy of
                    // each image.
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

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmDeleteVoice(position);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the keyboard and panels; only when there was no keyboard to hide
            // does it act as the back button.
            if (hideKeyboard2()) {
                hideInputPanel();
                bottomInputLayout.setVisibility(View.GONE);
            } else {
                backButton.performClick();
            }
        }
        // Returning true for every key consumes all key-up events, not only back.
        return true;
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right,int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom means no layout yet, so those changes are ignored. The float button goes
        // half screen when the view shrinks by more than layoutThreshold, taken as the keyboard
        // opening, and full screen when it grows by the same amount.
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
        // Reload happens only while isLoadingMore is set; otherwise the event is dropped.
        if (isLoadingMore) {
            reloadConsultation(consultation);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.log("onNewIntent");
        handleRecordForward(intent);
        Consultation serializable = (Consultation) intent.getSerializableExtra("consultation");
        if (serializable != null) {
            consultation = serializable;
        }
        // 从音视频界面返回时触发点击
        String from = intent.getStringExtra("from");
        // Returning from the audio/video screen reopens the action panel by simulating its click.
        if (!CommonUtils.isEmpty(from) && "AvActivity".equals(from)) {
            actionLayout.performClick();
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideInputPanel(); // 切换至后台后，底部功能面板就隐藏了
        // Drafts are saved only when a session exists, since they are keyed to it.
        if (!CommonUtils.isEmpty(sessionId)) {
            saveMessageDraft();
            saveConsultationDraft();
        }
    }

    @Override
    public void onRefresh() {
        // 下拉加载历史消息
        currentPage = currentPage + 1;
        //页面数不大于总页数，数据才存在
        if (currentPage <= pageCount) {
            //获取对应页面的消息记录
            List<MessageItem> itemList = messageCache.get(currentPage);
            if (itemList != null && itemList.size() > 0) {
                // 全量缓存加入目标记录
                messageItems.addAll(0, messageCache.get(currentPage));
                messageAdapter.notifyDataSetChanged();
                messageListView.smoothScrollToPosition(0);
            } else {
                LogUtil.log("onRefresh ---- messageItems == null");
            }
        }
        // stopRefresh runs on every path so the pull header never stays spinning.
        messageListView.stopRefresh();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores a second time here as well as in onCreate; restoreChatState must tolerate being
        // called twice.
        if (savedInstanceState != null) {
            restoreChatState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkConsultationStatus();
        restoreDraft(); //恢复草稿
        updateMembersView();
        if (chatType == 2) {
            refreshConsultation();
            checkSelfInvitation();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // sessionId and chatType are always saved first, so even the early returns below keep
        // them.
        if (!CommonUtils.isEmpty(sessionId)) {
            outState.putString("sessionId", sessionId);
        }
        outState.putInt("chatType", chatType);
        if (chatType != 2){
            super.onSaveInstanceState(outState);
            return;
        }else if (consultation == null){
            // With no consultation, super.onSaveInstanceState is skipped, so view state is not
            // saved either.
            return;
        }
        // Referral mode keeps only session and type and does not save attachments or opinion.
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
        if (imageAttachments.size() != 0) {
            outState.putSerializable("imageAttachments", imageAttachments);
        }
        // 保存手输的意见
        if (opinionEdit != null) {
            Editable text = opinionEdit.getText();
            // A null opinion text returns without calling super, dropping the later fields and
            // view state.
            if (text == null) {
                return;
            }
            opinionText = text.toString();
            if (!CommonUtils.isEmpty(opinionText)) {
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
        if (!CommonUtils.isEmpty(formActivity)) {
            outState.putString("formActivity", formActivity);
        }

        super.onSaveInstanceState(outState);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On the attachment list, a touch down asks the parent not to intercept, so that list can
        // scroll inside the scrolling page.
        if (v.getId() == R.id.lv_consultation_attachment_pic) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 禁止父控件拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }


        hideInputPanel();
        if (bottomInputLayout.getVisibility() == View.VISIBLE) {
            // 隐藏额外显示的输入框区域
            bottomInputLayout.setVisibility(View.GONE);
        }
        // Returning false lets the touched view handle the event after the input panel is hidden.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Voice recording writes to external storage, so without it every touch is consumed and
        // nothing records.
        if (!Environment.getExternalStorageDirectory().exists()) {
            ToastUtils.show("No SDCard");
            return true;
        }
        if (pressToSpeakText.getVisibility() != View.VISIBLE) {
            return true;
        }
        // Dragging more than 250 px above the button cancels the recording.
        final int out_of_bounds_y_dis = 250;
        int btn_rc[] = new int[2];
      // ###获取组件在窗体中的位置###
        pressToSpeakText.getLocationInWindow(btn_rc);
      // 获取当前组件的位置（左上角）
        final int btn_top = btn_rc[1];
        final int btn_left = btn_rc[0];
        // The bottom is set equal to the top, so a touch counts as on the button when it is below
        // the button's top edge and within its width.
        final int btn_bottom = btn_top;
        final int btn_right = btn_left + pressToSpeakText.getWidth();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float yp = event.getY();
            final float xp = event.getX();
            // Recording starts only on a down inside that area; the bar swaps from the text input
            // to the recording bar.
            if (yp > btn_bottom && xp >= btn_left && xp < btn_right) {
                pressToSpeakText.setText(CommonUtils.getString(R.string.loosen_send));  // 松开发送
                inputEditText.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                startRecording();
                pollVoiceRecord();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Raw Y is used here, but down and up use view-relative Y; both are compared with the
            // window position of the button.
            final float down_y1 = event.getRawY();
            final int out_of_bounds_y = btn_top - out_of_bounds_y_dis;
           // 上滑超出原始位置上方250部分
            if (down_y1 < out_of_bounds_y) {
                imageIcon.setVisibility(View.GONE);
                groupInfoIcon.setVisibility(View.GONE);
                backIcon2.setImageResource(R.drawable.chat_input_cancel);
                micTipText.setText(CommonUtils.getString(R.string.loosen_cancel_send));
                micTipText.setTextColor(getResources().getColor(R.color.red_dark));
                pressToSpeakText.setText(CommonUtils.getString(R.string.loosen_cancel));
            } else {
                pressToSpeakText.setText(CommonUtils.getString(R.string.loosen_send));
                imageIcon.setVisibility(View.VISIBLE);
                groupInfoIcon.setVisibility(View.VISIBLE);
                backIcon2.setImageResource(R.drawable.chat_input_mic_max);
                micTipText.setText(CommonUtils.getString(R.string.up_finger_cancel));
                micTipText.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            inputModeIcon.setVisibility(View.VISIBLE);
            inputModeIcon.setImageResource(R.drawable.chat_input_keyboard);
            inputEditText.setVisibility(View.GONE);
            pressToSpeakText.setVisibility(View.VISIBLE);
            pressToSpeakText.setText(CommonUtils.getString(R.string.touch_speak));
            sendButton.setVisibility(View.GONE);
            addIcon2.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
            // Release counts as send when it is no more than 250 px above the button top and
            // within its width; otherwise recording stops and is discarded.
            if (event.getY() + out_of_bounds_y_dis >= btn_top
                    && event.getX() >= btn_left && event.getX() < btn_right) {
                // checkRecordDuration also ends the recording, which is why it is called on the
                // cancel path too.
                boolean duration = checkRecordDuration();
                if (duration) {
                    LogUtil.log("录音成功，准备发送！");
                    pressToSpeakText.setText(CommonUtils.getString(R.string.loosen_send));
                    imageIcon.setVisibility(View.VISIBLE);
                    groupInfoIcon.setVisibility(View.VISIBLE);
                    backIcon2.setImageResource(R.drawable.chat_input_mic_max);
                    micTipText.setText(CommonUtils.getString(R.string.up_finger_cancel));
                    micTipText.setTextColor(getResources().getColor(R.color.white));
                    MessageItem item = messageBuilder.createMessage(recordFile.getAbsolutePath(),
                            TIMElemType.Sound, sessionId, sendTarget, null);
                    if (item != null) {
                        appendMessage(item);
                        // Consultation chats end here without writing a recent-list entry.
                        if (chatType == 2) {
                            pressToSpeakText.setText(CommonUtils.getString(R.string.touch_speak));
                            return true;
                        }

                        String portraitUri = "", targetName = "";
                        // A type 0 chat shows the other user's head icon and name; other chats
                        // show the group name, or an empty name when there is no group.
                        if (chatType == 0) {
                            portraitUri = userInfo.getHeadIconUrl();
                            targetName = userInfo.getName();
                        } else if (group != null) {
                            targetName = group.getGroup_name();
                        } else {
                            LogUtil.log("mGroup=null");
                        }

                        RecentItem recentItem = new RecentItem(sessionId,
                                portraitUri, targetName,
                                CommonUtils.getString(R.string.voice_msg_type),
                                item.getDate(), 3, chatType);
                        recentItemManager.save(recentItem);
                    } else {
                        LogUtil.log("item == null，发送失败！");
                    }

                } else {
                    ToastUtils.show(CommonUtils.getString(R.string.voice_time_too_short));
                    LogUtil.log(CommonUtils.getString(R.string.voice_time_too_short));
                }
            } else {
                checkRecordDuration();
                LogUtil.log("松开释放，取消发送");
            }
            pressToSpeakText.setText(CommonUtils.getString(R.string.touch_speak));
            backIcon2.setImageResource(R.drawable.chat_input_mic_max);
            micTipText.setText(CommonUtils.getString(R.string.up_finger_cancel));
            micTipText.setTextColor(getResources().getColor(R.color.white));
        }
        return super.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray tray) {
        Object value = tray.getValue();
        if (value instanceof Boolean) {
            boolean result = (boolean) value;
            LogUtil.log("VPN连接：" + (result ? "成功！" : "失败！"));
            if (result) {
                DialogUtils.dismiss();
                reportConsultationInfo();
                finish();
            }

        } else {
            LogUtil.log("VPN回调参数类型错误！");
        }
    }

    /**
     * 打开会诊医嘱界面
     */
    private void openConsultationAdvice() {
        Intent intent = new Intent(this, ConsultationAdviceActivity.class);
        intent.putExtra("doctorAdvices", (Serializable) adviceList);
        startActivityForResult(intent, 500);
    }

    /**
     * 打开文件选择界面
     */
    private void openImagePicker(){
        // The picker is blocked while recording, since the recorder and its timer are still
        // running.
        if (isRecording) {
            ToastUtils.show("请先完成录音");
            return;
        }
        FilePicker.open(ChatActivity.this, REQUEST_CODE_FILE);
    }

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
        PermissionHelper.request(this,
                1,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        // isRecording is set before the file is created so other actions are
                        // blocked while recording runs.
                        isRecording = true;
                        AttachmentDownloader mDownloader = new AttachmentDownloader();
                        String filename = mDownloader.createFileName(consultation.getConsultationId());
                        // The file name is derived from the consultation id, so consultation must
                        // be non-null here.
                        recordFile = new File(StoragePaths.getAttachmentUploadDir(), filename + ".mp3");
                        voiceRecorder = new AudioRecorder(recordFile);
                        voiceRecorder.startRecording();
                        recordTimer.setFormat(CommonUtils.getString(R.string.on_record_voice));
                        // The timer base is the current elapsed time, so the display starts at
                        // zero.
                        recordTimer.setBase(SystemClock.elapsedRealtime());
                        recordTimer.start();
                        onVoiceRecordStarted();
                        toggleVoiceInput2();
                    }

                    @Override
                    public void onFailure() {
                        // The denial tip reuses the camera failure text even though the permission
                        // is for the microphone.
                        PermissionHelper.showDeniedTip(ChatActivity.this, CommonUtils.getString(R.string.camera_fail_tip));
                    }
                });
    }


    // [动态权限] 申请相机权限
    private void requestCameraPermission() {
        // 检测摄像头权限
        PermissionHelper.request(this,
                1,
                new String[]{Manifest.permission.CAMERA},
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        openCamera();
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.showDeniedTip(ChatActivity.this, CommonUtils.getString(R.string.camera_fail_tip));
                    }
                });
    }

    private void reportConsultationInfo() {
        // The last argument is null, so no result is delivered from this report.
        ConsultationRemoteApi.reportUserInfo(UserSession.getUserId(),
                UserSession.getUserName(),
                UserSession.getOrgCode(),
                UserSession.getDepartmentCode(),
                UserSession.getToken(),
                null);
    }

    /**
     * 开/关 语音输入模式
     */
    private void toggleVoiceInput() {
        if (isRecording) {
            ToastUtils.show("请先完成录音");
            return;
        }
        PermissionHelper.request(ChatActivity.this,
                1,
                new String[]{Manifest.permission.RECORD_AUDIO},
                new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        // The text input being visible means text mode, and a tap switches to
                        // voice mode. The keyboard is hidden through the focused view, so
                        // something must have focus.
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
                            // Send and add swap: send is shown only when there is text, and add
                            // only when the input is empty.
                            sendButton.setVisibility(CommonUtils.isEmpty(message)
                                    ? View.GONE : View.VISIBLE);
                            addIcon2.setVisibility(CommonUtils.isEmpty(message)
                                    ? View.VISIBLE : View.GONE);
                        }
                        bottomInputLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure() {
                        PermissionHelper.showDeniedDialog(ChatActivity.this);
                    }
                });
    }

}
