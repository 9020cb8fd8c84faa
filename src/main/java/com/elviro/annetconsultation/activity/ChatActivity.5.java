package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.engine.ConsultationMessageHelper;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.tencent.ilive.RoomManager;
import com.elviro.annetconsultation.ui.AudioRecorder;
import com.elviro.annetconsultation.ui.ImageUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.CommonUtils;
import com.elviro.annetconsultation.util.LogUtil;
import com.elviro.annetconsultation.util.NetworkUtil2;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import media.picker.FilePicker;

/**
 * Chat screen for one session. It routes clicks, activity results and the sending of text, image,
 * video and consultation messages. chatType selects between a one-to-one chat (0) and group
 * sessions.
 */
public class ChatActivity extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener,
    PullRefreshListView.PullRefreshListener, View.OnTouchListener, IMMessageHandler.MessageItemCallback,
    View.OnFocusChangeListener, AdapterView.OnItemLongClickListener, View.OnLayoutChangeListener {
  private LinearLayout consultationLayout;
  private LinearLayout checkInLayout;
  private FloatButton floatButton;
  private LinearLayout appointmentLayout;
  public View rootView;
  private View actionPanel;
  private GridView memberGrid;
  private GridView attachmentGrid;
  private RelativeLayout actionLayout;
  private LinearLayout actionLayout2;
  private View emptyView;
  private View addRecordVoiceLayout;
  private View addRecordImageLayout;
  private LinearLayout checkInLayout2;
  private LinearLayout adviceDoctorsLayout;
  private View addVoiceLayout;
  private View addImageLayout;
  private LinearLayout bottomLayout2;
  private ImageView groupInfoIcon;
  private TextView groupNameText;
  private ImageView titleIcon;
  private TextView emrText;
  private ImageView addIcon;
  private TextView doctorTypeText;
  private TextView messageText;
  private TextView collectText;
  private PullRefreshListView messageListView;
  private EditText inputEditText;
  private ImageView voiceKeyIcon;
  private TextView micTipText;
  private Group group;
  private List<ConsultationMember> consultationMembers;
  private List<MessageItem> messageItems;
  private MessageDao messageStore;
  private UserBaseInfoBean userInfo;
  private RecentStore recentItemManager;
  private ChatMessageAdapter messageAdapter;
  private String sessionId;
  private int chatType;
  private int roomId;
  private TIMConversation conversation;
  private View recordCancelView;
  private View recordConfirmView;

  private LinearLayout adviceContentLayout;
  private RelativeLayout opinionLayout;
  private ImageView expandIcon;
  private TextView consultationStatusText;
  private TextView subtitleText;
  private ListView audioList;
  private MessageSender messageBuilder;
  private String imagePath;
  private AudioRecorder voiceRecorder;
  private boolean isRecording;
  private EditText opinionEdit;
  private VoiceAdapter adapterHelper;
  private View reportPanel;

  private static int DEFAULT_TEXT_SIZE_SMALL = 12;
  private static int DEFAULT_TEXT_SIZE_LARGE = 16;
  private static int REQUEST_CODE_MEDIA = 13;
  private static int REQUEST_CODE_FILE = 14;
  private boolean isPicking;

  Consultation consultation;

  private ArrayList<ConsultationMember> selectedMembers;
  private Attachment handWrittenAttachment;
  private ArrayList<String> selectedMemberIds;
  private CustomPopupWindow appointmentPopup;
  private Date appointmentTime;
  private TextView supportTimeView;

  private String pendingText;

  private void openCamera() {
    Intent captureIntent =
        new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // The file name comes from the second-resolution time, for example 20240101120000.jpg. Two
    // captures within the same second write to the same file.
    String format = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    String fileName = format + ".jpg";

    // The camera app writes into this directory through EXTRA_OUTPUT, so it is created first when
    // it does not exist.
    File fileDir = new File(StoragePaths.imageDir);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }

    File captureFile = new File(StoragePaths.imageDir, fileName);

    // The photo branch in onActivityResult reads imagePath, so it has to be stored before the
    // camera starts. It is built by string concatenation, which only works if
    // StoragePaths.imageDir ends with a separator.
    imagePath = StoragePaths.imageDir + fileName;
    Uri uri = Uri.fromFile(captureFile);
    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
    // The capture is started with request code DEFAULT_TEXT_SIZE_SMALL (12), and onActivityResult
    // handles that code as a photo result. If this constant changes, the photo branch there must
    // change with it.
    startActivityForResult(captureIntent, DEFAULT_TEXT_SIZE_SMALL);
  }

  private void sendSignedMessage() {
    //发送议诊单签收信息
    TIMMessage message = new TIMMessage();
    // 将判断是否是议诊单签收消息的标识存入Elem参数中
    TIMCustomElem customElem = new TIMCustomElem();
    String MODE_SIGNED_TAG = "ConsultationSignedMessage";
    String modeSignedTag = MODE_SIGNED_TAG;
    // The first custom element holds only the tag string. Receivers use it to tell a sign-off
    // message apart from other custom messages, so it must stay the first element and keep its
    // exact text.
    customElem.setData(modeSignedTag.getBytes());
    message.addElement(customElem);
    String name = "";
    if (consultationMembers != null) {
      // The signer's display name comes from the member list, matched on the current user id. If
      // no member matches, the name stays empty. If several match, the last match wins.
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
      // The payload is pipe-separated: consultationId|account|name|signTime. A name that contains
      // "|" would shift the fields. When consultation is null, an empty payload is still sent.
      data = consultation.getConsultationId()
              + "|" + UserSession.getDataAccount2()
              + "|" + name
              + "|" + signTime;
    }
    TIMCustomElem customElem2 = new TIMCustomElem();
    customElem2.setData(data.getBytes());
    message.addElement(customElem2);
    // The item is added to the local list right after the send call, without waiting for delivery
    // to finish.
    MessageItem messageItem =
      new MessageItem(16, System.currentTimeMillis(), data, "", false, 0,
       sessionId, 2);

    messageBuilder.sendMessageItem(this, message, sessionId, messageItem);
    appendMessage(messageItem);
  }

  private void openRecordSelector() {
    Intent selectRecordIntent = new Intent(this, PatientListActivity.class);
    selectRecordIntent.putExtra("isSelectRecord", true);
    startActivityForResult(selectRecordIntent, 100);
  }

  private void sendConsultationCard() {
    ConsultationMessageHelper messageHelper
        = new ConsultationMessageHelper();
    MessageItem messageItem
        =
      messageHelper.createCustomMessage(300,
          consultation, conversation, null);

    // The item is saved with its raw message before the text is replaced by the parsed notice. The
    // stored copy therefore keeps the original content, and only the displayed copy shows the
    // notice.
    messageStore.saveMessage(messageItem);
    String noticeText
        = messageHelper.
        parseNoticeText(messageItem.getMessage(), consultationMembers);
    messageItem.setMessage(noticeText);
    appendMessage(messageItem);
  }

  private void sendInputText() {
    String strContext = inputEditText.getText().toString();

    if (CommonUtils.isEmpty(strContext)) {
      return;
    }
    // Typing exactly the prohibit_capture string sets the "prohibit_capture" preference to false,
    // clears the input box and sends nothing.
    if (CommonUtils.getStringResource(R.string.prohibit_capture).equals(strContext)) {
      SharedPreferences mSharedPreferences =
          CCPApplication.getInstance().getSharedPreferences("screen_capture", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = mSharedPreferences.edit();
      editor.putBoolean("prohibit_capture", false);
      editor.apply();
      UiHelper.setTextViewText((TextView) inputEditText, (Object) "");
      return;
    }
    if (CommonUtils.isEmpty(sessionId)) {
      LogUtil.log("sessionId为空");
      return;
    }
    //发送
    MessageItem messageItem = messageBuilder.sendTextMessage(this, sessionId, strContext, null);
    // A null result means nothing was sent, and the method stops before the recent list is
    // touched. Sessions with chatType 2 are shown in the chat but never written to the recent
    // list.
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
    // Only a one-to-one chat (0) uses the peer's avatar and name. Every other type uses the group
    // name, and the avatar URL stays empty.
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

  private void sendVideoMessage() {
    if (CommonUtils.isEmpty(imagePath)) {
      ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.msg_send_fail));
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
      ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.msg_send_fail));
      return;
    }

    String avatarUrl = "";
    String avatarName = "";
    if (chatType == 0) {
      // Unlike sendInputText, userInfo is not null-checked here.
      avatarUrl = userInfo.getHeadIconUrl();
      avatarName = userInfo.getName();
    } else {
      if (group == null) {
        LogUtil.log("mGroup=null");
      } else {
        avatarName = group.getGroup_name();
      }
    }

    RecentItem recentItem =
        new RecentItem(sessionId, avatarUrl, avatarName,
            CommonUtils.getStringResource(R.string.video_msg_type),
            System.currentTimeMillis(), 2, chatType);
    recentItemManager.saveRecent(recentItem);
  }

  private void showAppointmentTimePopup() {
    // If the popup is already showing, the call returns early, so repeated taps do not stack
    // windows.
    if (null != appointmentPopup && appointmentPopup.isShowing()) {
      return;
    }
    LayoutInflater inflater = LayoutInflater.from(ChatActivity.this);
    View layout = inflater.inflate(R.layout.appointment_time_popup_window, null);

    supportTimeView = (TextView) layout.findViewById(R.id.tv_support_time);
    TextView tvCancel = (TextView) layout.findViewById(R.id.tv_support_time_cancel);
    TextView tvConfirm = (TextView) layout.findViewById(R.id.tv_support_time_ok);
    // appointmentTime is formatted directly, so it must be set before the popup opens.
    String str = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(appointmentTime);

    UiHelper.setTextViewText(supportTimeView, (Object) str);

    supportTimeView.setOnClickListener(v -> showAppointmentPicker());
    tvCancel.setOnClickListener(v -> dismissPopup());
    tvConfirm.setOnClickListener(v -> confirmAppointmentTime());
    CustomPopupWindow.CustomPopupWindowBuilder builder =
        new CustomPopupWindow.CustomPopupWindowBuilder(ChatActivity.this);
    builder.setContentView(layout);
    builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    builder.setBackgroundAlpha(0.8f);
    builder.setAnimationStyle(R.style.AnimUp);
    appointmentPopup = builder.build();
    appointmentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
  }

  private void refreshConsultationPanel() {
    if (consultation != null) {
      MessageItem messageItem
          = messageStore.getLastRecordMessage(consultation.getSessionId());
      // The two action rows are shown first and then hidden again in referral mode, which also
      // hides the second bottom bar. Without a consultation, only the second bottom bar is hidden.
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

  private void showEndMeetingDialog() {
    CommonDialog.Builder builder = new CommonDialog.Builder(ChatActivity.this);
    builder.setContentLayout(R.layout.view_base_dialog);
    builder.setPositiveButton(CommonUtils.getStringResource(R.string.annet_ok),
        (dialog, which) -> {
          dialog.dismiss();
          ILVLiveActivity.launch();
        });
    builder.setNegativeButton(CommonUtils.getStringResource(R.string.annet_cancel),
        (dialog, which) -> {
          dialog.dismiss();
        });
    builder.setTitle(CommonUtils.getStringResource(R.string.annet_prompt));
    builder.setMessage(CommonUtils.getStringResource(R.string.
        on_av_meeting_ont_creat_new));
    builder.create().show();
  }

  /**
   * 显示列表
   */
  private void showMembersPanel() {
    // Panel switches are blocked while a voice recording is in progress, so the recording is not
    // left hanging.
    if (isRecording) {
      ToastUtils.showShortToast("请先完成录音");
      return;
    }
    findViewById(R.id.rcl_chat_members).setVisibility(View.VISIBLE);
    actionLayout2.setVisibility(View.VISIBLE);
    messageListView.setVisibility(View.VISIBLE);
    switchPanel(2);
    reportPanel.setVisibility(View.GONE);
    floatButton.setVisibility(View.GONE);
    reloadConsultation(consultation);
  }

  private void showAttachmentsPanel() {
    if (isRecording) {
      ToastUtils.showShortToast("请先完成录音");
      return;
    }
    // Unlike showMembersPanel, consultation is dereferenced without a null check here.
    String listStr = consultation.getAttachmentInfo();
    List<Attachment> list = null;
    // An empty string or "[]" means there are no attachments, and nothing is shown.
    if (!CommonUtils.isEmpty(listStr) && !"[]".equals(listStr)) {
      Gson gson = new Gson();
      try {
        list = gson.fromJson(listStr, new TypeToken<List<Attachment>>() {
        }.getType());
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
        list = null;
      }
      LogUtil.log("附件列表信息" + list.toString());
      showAttachmentList(list);
    }
  }

  private void showReportPanel() {
    if (isRecording) {
      ToastUtils.showShortToast("请先完成录音");
      return;
    }
    findViewById(R.id.rcl_chat_members).setVisibility(View.GONE);
    actionLayout2.setVisibility(View.GONE);
    messageListView.setVisibility(View.GONE);
    switchPanel(1);
    reportPanel.setVisibility(View.VISIBLE);
    // In referral mode the float button stays hidden and the consultation is not reloaded.
    if (!consultation.isReferralMode()) {
      floatButton.setVisibility(View.VISIBLE);
      loadConsultation(consultation.getConsultationId());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the VPN manager and the record and advice handlers first, whatever its
    // code. A handled patient-selection result stops all further processing.
    VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
    handleSelectRecordResult(requestCode, resultCode, data);
    if (handlePatientSelectResult(requestCode, resultCode, data)) return;
    handleShareRecordResult(requestCode, resultCode, data);
    handleAdviceResult(requestCode, resultCode, data);
    // Request codes: 12 is a photo, 16 is a video, 10001 is group info, 3 is a handwritten
    // attachment, 4 and 5 are video recording, 13 and 14 are picker results, 1008 is video
    // invitees and 1009 is referral members.
    if (requestCode == 10011) {
      handleOpinionResult(data);
    } else if (requestCode == DEFAULT_TEXT_SIZE_LARGE) {
      sendVideoMessage();
    } else if (requestCode == DEFAULT_TEXT_SIZE_SMALL) {
      if (CommonUtils.isEmpty(imagePath)) {
        ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.msg_send_fail));
        return;
      }
      //按拍照方向旋转图片
      try {
        int orientation = ImageUtils.getExifRotation(imagePath);
        imagePath = ImageUtils.rotateImage(imagePath, orientation);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (CommonUtils.isEmpty(imagePath)) {
        ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.msg_send_fail));
        return;
      }
      MessageItem messageItem =
          messageBuilder.sendMediaMessage(imagePath, TIMElemType.Image, sessionId, 0, null);
      if (messageItem != null) {
        appendMessage(messageItem);
        if (chatType == 2) {
          return;
        }
      } else {
        ToastUtils.showShortToast(CommonUtils.getStringResource(R.string.msg_send_fail));
        return;
      }
      String avatarUrl = "";
      String avatarName = "";
      if (chatType == 0) {
        avatarUrl = userInfo.getHeadIconUrl();
        avatarName = userInfo.getName();
      } else {
        if (group == null) {
          LogUtil.log("mGroup=null");
        } else {
          avatarName = group.getGroup_name();
        }
      }

      RecentItem recentItem =
          new RecentItem(sessionId, avatarUrl, avatarName,
              CommonUtils.getStringResource(R.string.image_msg_type),
              System.currentTimeMillis(), 2, chatType);
      recentItemManager.saveRecent(recentItem);
    } else if (requestCode == 10001) {
      if (data != null) {
        // When the user has left the group, finish() is called, but the rest of this block still
        // runs.
        if (data.getBooleanExtra("quit", false)) {//退出群聊
          finish();
        }

        String name = data.getStringExtra("name");//更新群聊名称
        if (group == null) {
          LogUtil.log("mGroup=null");
        } else {
          if (!group.getGroup_name().equals(name)) {
            groupNameText.setText(name);
          }
        }
        // The extra "session_id" is read as a boolean flag that asks for the chat history to be
        // cleared.
        boolean clear = data.getBooleanExtra("session_id", false);
        if (clear) {//清空聊天记录
          messageItems.clear();
          messageAdapter.notifyDataSetChanged();
          messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
        }
      }
    } else if (requestCode == 3) {
      if (data != null) {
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
      handleReferral("2", message);
    } else if (requestCode == 4) {
      showVideoInputDialog();
    } else if (requestCode == 5) {
      if (data == null) {
        return;
      }
      // "useVideo" means the recorded clip was accepted, and it is previewed and uploaded.
      // "remastered" reopens the recording dialog.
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
      // Focus is cleared from the opinion box before attachments are added.
      opinionEdit.clearFocus();
      List<Uri> mSelected = FilePicker.obtainResult(data);
      addImageAttachments(mSelected);
    } else if (requestCode == 1008) {
      if (data != null) {
        HashMap<?, ?> mapinfo =
            (HashMap<?, ?>) data.getSerializableExtra("selectMap");
        String ids = "";
        String id;
        // Invitee ids are joined, each one prefixed with ".". For example, keys a and b give
        // ".a.b". An empty map gives "", and the method returns.
        for (Iterator<?> keys = mapinfo.keySet().iterator(); keys.hasNext() ; ){
          id = (String) keys.next();
          ids = ids + "." + id;
          LogUtil.log("idStr:" + ids);
        }
        final String idStr = ids;
        if (CommonUtils.isEmpty(idStr)) {
          return;
        }
        if (NetworkUtil2.isNetworkAvailable(getApplicationContext())) {
          // The room id string is kept in pendingText and parsed as an int. A value of 0 means no
          // room is created.
          pendingText = createRoomId();
          roomId = Integer.valueOf(pendingText);
          if (roomId != 0) {
            RoomManager mRoomManager = RoomManager.getInstance();
            mRoomManager.setRoomParams(roomId, 2);
            mRoomManager.createRoom(new ILiveCallBack() {
              @Override
              public void onSuccess(Object data) {
                sendVideoInvitation(idStr);
                ILVLiveActivity.launch();
              }

              @Override
              public void onError(String module, int errCode, String errMsg) {
                // Error 10021 is treated as "room already exists". After a 500 ms delay on the
                // main thread, the client joins that room instead. Other errors are ignored.
                if (errCode == 10021) {
                  LogUtil.log("创建房间失败,尝试加入房间");
                  ILiveSDK.getInstance().runOnMainThread(
                      () -> mRoomManager.joinRoom(new CreateRoomCallback(this, idStr)), 500L);
                }
              }
            });
          }
        } else {
          Toast.makeText(getApplicationContext(),
              getString(R.string.notify_no_network),
              Toast.LENGTH_SHORT).show();
        }
        // isPicking is reset only when data is present.
        isPicking = false;
      }
    } else if (requestCode == 1009) {
      if (data != null) {
        String affirm = data.getStringExtra("affirm");
        selectedMembers =
            (ArrayList<ConsultationMember>) data.getSerializableExtra("members");
        LogUtil.log(affirm);
        updateReferralStatus("0", affirm);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        goBack();
        break;
      case R.id.floating:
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
        toggleMorePanel();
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
        // The media picker allows up to 9 items, and its result arrives under REQUEST_CODE_MEDIA.
        FilePicker.start(this, 9, REQUEST_CODE_MEDIA);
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
        // Accepting a referral sends status "1" with an empty message. Rejecting opens a screen
        // whose result (10010) sends status "2" with the entered message.
        handleReferral("1", "");
        break;
      case R.id.tv_submit_opinion:
        submitOpinion();
        break;
      case R.id.ll_check_in:
        clickCheckin();
        break;
      case R.id.tv_xunfei:
        showRecordDialog();
        break;
      default:
        break;
    }
  }

}
