package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.AvMsgItem;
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
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.callback.ResponseCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.ConsultationMessageHelper;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.engine.event.ObjectPacket;
import com.elviro.annetconsultation.engine.event.ValueCell;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.ui.AttachmentChecker;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.util.LogUtil;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.QrCodeUtil;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import imagepicker.util.UriPathUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener, View.OnTouchListener,
        IMMessageHandler.MessageItemCallback, View.OnFocusChangeListener, AdapterView.OnItemLongClickListener, View.OnLayoutChangeListener {

    private GridView attachmentsGridView;
    private AttachmentAdapter attachmentAdapter;
    private View chatMenuView;
    private ImageView backIcon;
    private ImageView imageIcon;
    private ImageView voiceIcon;
    private TextView titleText;
    private TextView textCommit;
    private ImageView imgMore;
    private RelativeLayout consultationHeaderView;
    private RelativeLayout variableBottomContent;
    private String pendingText;
    private TextView recordMsgText;
    private CustomPopupWindow customPopupWindow;
    private Group group;
    private MessageSender chatMessageBuilder;
    private EditText opinionEditText;
    private TextView tv_count;
    private MessageDao messageStore;
    private RecentStore recentItemManager;
    private FriendsBaseInfoDao consultationCallback;
    private GroupDao chatMemberCallback;
    private ChatMessageAdapter messageAdapter;// 内容显示的适配器
    public View popLayout;
    private String sessionId;
    private PullRefreshListView listView;
    private VoiceAdapter adapterHelper;
    private ChatActivityReceiver sessionReceiver;
    private Attachment handWrittenAttachment;
    private Attachment videoAttachment;
    private EditText chatEditText;
    private String consultationOpinion;
    private ArrayList<Attachment> voiceAttachments;
    private ArrayList<Attachment> imageAttachments;
    private ArrayList<String> seletedList;
    private String formActivity;
    private int chatType;
    Consultation consultation;
    private List<ConsultationMember> consultationMembers;
    private List<MessageItem> msgList;//用来显示的消息列表
    private PatientBean selectPatient;
    private NewHospitalBean hospitalBean;
    private List<UserCardBean> userCards;
    private String lastMessage;

    private void addImageAttachments(List<Uri> uris) {
        // The grid is sized for existing plus new items before the loop. Skipped duplicates are
        // still counted, so the grid can end up taller than the number of attachments.
        if (imageAttachments.size() != 0) {
            LayoutUtils.setGridViewHeight(attachmentsGridView, uris.size() + imageAttachments.size());
        } else {
            LayoutUtils.setGridViewHeight(attachmentsGridView, uris.size());
        }
        Random random = new Random();
        for (int i = 0; i < uris.size(); i++) {
            String path = UriPathUtils.getPath(this, uris.get(i));
            // A path already in imageAttachments is skipped, so picking the same image twice adds
            // no duplicate attachment.
            if (new AttachmentChecker().isIncludeImage(imageAttachments, path)) {
                LogUtil.log(MedicalRecordActivity.class, "isIncludeImage:" + path);
            } else {
                File file = new File(path);
                String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
                String time = "" + System.currentTimeMillis();
                // Keeps the epoch-millis string from index 5, dropping the slow-changing leading
                // digits; e.g. 1700000123456 gives 00123456. A random 0..98 is appended so picks
                // within the same millisecond rarely collide on the key.
                String timeSuffix = time.substring(5, time.length());
                String fileName = consultation.getConsultationId() + "_" + timeSuffix + random.nextInt(99);
                // Storage key is
                // consultationAttachment/<yyyyMMdd>/<consultationId>_<suffix><rand><ext>. It
                // depends on consultation being non-null, so this method must not run before the
                // consultation is loaded or restored.
                String key = "consultationAttachment/" + date + "/" + fileName + FileUtils.getSuffix(file.getName());
                Attachment attachment = new Attachment("2", key, path, "", "");
                attachment.setConsultationId(consultation.getConsultationId());
                attachment.setFlag("1");
                attachment.setAttachmentOwner(UserSession.getUserId());
                attachment.setAttachmentAttribute("2");
                imageAttachments.add(attachment);
                attachmentsGridView.setVisibility(View.VISIBLE);
                // Scrolls by the size of seletedList, not imageAttachments. When seletedList is
                // empty the position is -1.
                attachmentsGridView.smoothScrollToPosition(seletedList.size() - 1);
            }
        }
        ((AttachmentAdapter) attachmentsGridView.getAdapter()).setAttachments(imageAttachments);
        // The list is persisted so restoreChatState can recover images picked before the activity
        // was recreated. An empty list is not written, so a previously cached list stays until
        // restore deletes it.
        if (imageAttachments.size() != 0) {
            ObjectCacheUtils.saveObject(imageAttachments, "imageAttachments");
        }
    }

    /**
     * Shows a loading dialog that is not dismissed in either callback here. On success the header
     * is always refreshed, but members are parsed and pushed to the message adapter only when
     * checkConsultationAccess passes.
     */
    private void loadConsultation(String consultationId) {
        DialogUtils.showLoading(this);
        ConsultationApi.getInstance().getConsultation(consultationId, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ChatActivity.this.consultation = (Consultation) result;
                ChatActivity.this.updateConsultationView();
                if (ChatActivity.this.checkConsultationAccess()) {
                    // Members must be parsed first, because updateMembers and
                    // refreshMessageMembers both read the consultationMembers field that
                    // parseConsultationMembers sets.
                    ChatActivity.this.parseConsultationMembers();
                    new ConsultationMessageHelper().updateMembers(ChatActivity.this.consultation,
                            ChatActivity.this.consultationMembers, ChatActivity.this);
                    ChatActivity activity = ChatActivity.this;
                    activity.refreshMessageMembers(activity.consultationMembers);
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private void requestPaymentQrCode(Consultation consultation) {
        ConsultationApi.getInstance().getPayQrCode(consultation, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ChatActivity.this.showPaymentQrPopup((String) result, consultation);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.log(msg);
                ToastUtils.show(StringUtils.getStringResource(R.string.net_error));
            }
        });
    }

    /**
     * A null list leaves the adapter's current members unchanged rather than clearing them.
     */
    public void refreshMessageMembers(List<ConsultationMember> list) {
        if (list == null) {
            return;
        }
        messageAdapter.setMembers(list);
    }

    private void onOpinionResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // The opinion comes back under the extra named "resultCode". Empty or missing text clears
        // the field, and the draft is saved only once a session exists.
        String opinion = intent.getStringExtra("resultCode");
        if (StringUtils.isEmpty(opinion)) {
            opinionEditText.setText("");
        } else {
            opinionEditText.setText(opinion);
        }
        if (!StringUtils.isEmpty(sessionId)) {
            saveConsultationDraft();
        }
    }

    /**
     * The chat text draft is keyed by sessionId in the "draft_msg" preferences. The opinion draft
     * is keyed by consultation id, so it is skipped until a consultation and the opinion field
     * both exist.
     */
    private void loadDrafts() {
        String draft = getSharedPreferences("draft_msg", MODE_PRIVATE).getString(sessionId, "");
        if (!StringUtils.isEmpty(draft)) {
            chatEditText.setText(draft);
        }
        if (consultation == null) {
            LogUtil.log("会诊意见草稿为空，直接返回！");
            return;
        }
        if (opinionEditText == null) {
            LogUtil.log("会诊意见输入框对象为空，返回！");
            return;
        }
        StringUtils.setDraftText(consultation.getConsultationId(), opinionEditText);
    }

    /**
     * Rebuilds the member list with the applicant at index 0. Malformed member JSON is treated
     * like no members, and then the list is left untouched, not emptied.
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
            // The applicant's own entry, if present, is removed once (first match only). It is
            // then re-added from the consultation's fields with isApplicant "1", so the applicant
            // never appears twice from a single entry.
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
            updateConsultationMembers(members);
        }
    }

    /**
     * Only acts when the screen was opened from one of the two record sources. cardBean is read
     * but not used in building the message.
     */
    private void sendMedicalRecordMessage(Intent intent) {
        if ("CustomRecordConfirmActivity".equals(formActivity) || "TabHoloMedicalFragment".equals(formActivity)) {
            MedicalRecordBean recordBean = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
            CustomRecordCardBean cardBean = (CustomRecordCardBean) intent.getSerializableExtra("customCardBean");
            MessageItem item = chatMessageBuilder.buildRecordMessage(recordBean, sessionId);
            if (item != null) {
                appendMessage(item);
            } else {
                LogUtil.log("RecordConfirmActivity ---- message == null");
            }
        }
    }

    /**
     * Handles only request 100 with result 200. A missing patient or hospital still counts as
     * handled, so callers will not try other handlers, but no confirm screen opens. Otherwise it
     * chains to RecordConfirmActivity under request 300.
     */
    private boolean handleSelectPatientResult(int requestCode, int resultCode, Intent intent) {
        boolean handled = false;
        if (intent == null) {
            LogUtil.log("data == null");
            return false;
        }
        if (requestCode == 100 && resultCode == 200) {
            selectPatient = (PatientBean) intent.getSerializableExtra("selectPatient");
            hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
            handled = true;
            if (selectPatient == null) {
                LogUtil.log("patient == null");
                return true;
            }
            if (hospitalBean == null) {
                LogUtil.log("hospital == null");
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
     * Returns null for an empty session id. Message types not listed below leave the blank
     * RecentItem created earlier rather than null.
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
        // For one-to-one chats, the cached user info wins. The friends table is used only when no
        // cached user entry exists.
        if (type == 0) {// 一对一
            UserBaseInfoDao infoDao = DataManager.getInstance().getUserBaseInfoDao();
            if (infoDao.hasUserInfo(sessionID)) {
                UserBaseInfoBean infoBean = infoDao.getUserInfo(sessionID);
                if (infoBean != null) {
                    sessionTitle = StringUtils.isEmpty(infoBean.getName()) ? "" : infoBean.getName();
                    faceURL = StringUtils.isEmpty(infoBean.getHeadIconUrl()) ? "" : infoBean.getHeadIconUrl();
                }
            } else {
                FriendsBaseInfoBean infoBean = consultationCallback.getBaseInfoByUserId(sessionID);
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
        // Falls back to the raw session id so a recent entry never has an empty title.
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
            // Type 6 is stored with recent type 3, the same as voice, although its preview text
            // differs.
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
     * Reuses the room id of the session's last AV message. Without one, a new id is taken from
     * epoch millis with the first 4 digits dropped; e.g. 1700000123456 gives 000123456.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueCell event) {
        if (event == null) {
            LogUtil.log("event == null");
            return;
        }
        Object data = event.getValue();
        if (data instanceof MessageItem) {
            appendMessage((MessageItem) data);
        }
    }

    /**
     * Restored fields are only filled where still empty, so values already set from the launching
     * intent win. Everything after chatType applies to chat type 2 only.
     */
    private void restoreChatState(Bundle savedInstanceState) {
        LogUtil.log("onRestoreInstanceState--->>>>开始读取数据");
        if (StringUtils.isEmpty(sessionId)) {
            this.sessionId = savedInstanceState.getString("sessionId");
            LogUtil.log("onRestoreInstanceState--->>>>读取聊天的sessionId");
        }
        chatType = savedInstanceState.getInt("chatType");
        LogUtil.log("onRestoreInstanceState--->>>>读取聊天的类型");
        if (chatType != 2) {
            return;
        }
        if (consultation == null) {
            this.consultation = (Consultation) savedInstanceState.getSerializable("consultation");
            LogUtil.log("onRestoreInstanceState--->>>>读取会诊信息");
        }
        if ((ArrayList) savedInstanceState.getSerializable("voiceAttachments") != null) {
            this.voiceAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("voiceAttachments");
            LogUtil.log("onRestoreInstanceState--->>>>读取语音信息");
        }
        // Images cached by addImageAttachments take priority over the bundle copy and are merged
        // into the existing list. The cache is then deleted so it restores only once. This path
        // assumes imageAttachments is already non-null.
        if (ObjectCacheUtils.loadObject("imageAttachments") != null) {
            ArrayList imageList = (ArrayList<Attachment>) ObjectCacheUtils.loadObject("imageAttachments");
            imageAttachments.addAll(imageList);
            ObjectCacheUtils.deleteObject("imageAttachments");
        } else if (((ArrayList<Attachment>) savedInstanceState.getSerializable("imageAttachments")) != null) {
            this.imageAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("imageAttachments");
        }
        if (StringUtils.isEmpty(consultationOpinion)) {
            this.consultationOpinion = savedInstanceState.getString("consultationOpinion");
            LogUtil.log("onRestoreInstanceState--->>>>读取会诊目的意见");
        }
        if (videoAttachment == null) {
            this.videoAttachment = (Attachment) savedInstanceState.getSerializable("videoAttachment");
            LogUtil.log("onRestoreInstanceState--->>>>读取视频的信息");
        }
        if (handWrittenAttachment == null) {
            this.handWrittenAttachment = (Attachment) savedInstanceState.getSerializable("handWrittenAttachment");
            LogUtil.log("onRestoreInstanceState--->>>>读取手写签名的信息");
        }
        if (StringUtils.isEmpty(formActivity)) {
            this.formActivity = savedInstanceState.getString("formActivity");
            LogUtil.log("onRestoreInstanceState--->>>>读取formActivity");
        }
        LogUtil.log("onRestoreInstanceState--->>>>读取数据结束");
    }

    private void loadReferral(String referralId) {
        ReferralService.getInstance().getReferralDetail(referralId, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                ChatActivity.this.consultation = (Consultation) result;
                // A referral is shown through the consultation model with CONSULTATION_TYPE 1.
                // Failures are ignored silently.
                ChatActivity.this.consultation.setCONSULTATION_TYPE(1);
                ChatActivity.this.updateReferralView();
            }

            @Override
            public void onFailed(String msg) {}
        });
    }

    /**
     * Drops events with no identify and events for other sessions. The cast assumes every
     * ObjectPacket here carries a MessageItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectPacket event) {
        Object object = event.getValue();
        if (object == null) {
            return;
        }
        MessageItem item = (MessageItem) object;
        if (StringUtils.isEmpty(item.getIdentify())) {
            LogUtil.log("item == null || StringUtil.StringisEmpty(item.getIdentify())");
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
        // The same message id arriving again, such as a send-status callback, only updates the
        // send flag of the last shown item and does not append it. lastMessage must be non-null
        // before the first event arrives.
        if (lastMessage.equals(tempID)) {
            if (msgList.size() > 0) {
                msgList.get(msgList.size() - 1).setIsSuccessSend(item.getIsSuccessSend());
                messageAdapter.notifyDataSetChanged();
            }
            LogUtil.log("重复消息，不显示 -- " + item.toString());
            return;
        }
        lastMessage = tempID;
        messageStore.clearNewCount(sessionId);
        // Earlier AV (type 9) messages are removed before appending, so at most the newest AV
        // message stays in the list.
        removeAvMessages(item);
        msgList.add(item);
        updateMessageList(msgList);
        messageAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(messageAdapter.getCount() - 1);
        showAppointmentAlarm(item);
    }

    private void fetchUserProfiles(List<String> userIds, boolean openSelector) {
        TIMFriendshipManager.getInstance().getUsersProfile(userIds, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                DialogUtils.dismissLoading();
                // An empty or null profile list closes the loader but opens nothing.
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
                        // Mode 7 and request 1008 are what the result handler uses to recognise
                        // the member selection.
                        ChatActivity.this.startActivityForResult(intent, 1008);
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.log("错误码 = " + code + "描述 = " + desc);
                DialogUtils.dismissLoading();
            }
        });
    }

    /**
     * The popup is built once and then reused. Later calls keep the first QR code and the
     * consultation captured in the first call's listeners.
     */
    private void showPaymentQrPopup(String qrContent, Consultation consultation) {
        if (customPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.qr_code_payment_popup_window, null);
            LinearLayout payLayout = (LinearLayout) view.findViewById(R.id.ll_pay_qr);
            ImageView backView = (ImageView) view.findViewById(R.id.iv_back);
            payLayout.setOnClickListener(v -> closePaymentPopup(consultation));
            backView.setOnClickListener(v -> closePaymentPopup(consultation));
            ImageView qrCodeView = (ImageView) view.findViewById(R.id.iv_qr_code);
            ((Button) view.findViewById(R.id.btn_already_paid))
                    .setOnClickListener(v -> confirmPayment(consultation));
            ((Button) view.findViewById(R.id.btn_payment_later))
                    .setOnClickListener(v -> payLater(consultation));
            qrCodeView.setImageBitmap(QrCodeUtil.createQrCode(qrContent, 480, 480));
            CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
            builder.setView(view);
            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT: full width, height
            // fitted to the content.
            builder.size(-1, -2);
            builder.setAnimationStyle(R.style.AnimUp);
            builder.setBackgroundAlpha(0.8F);
            builder.setOutsideTouchable(true);
            customPopupWindow = builder.create();
        }
        showPopupWindow();
    }

    /**
     * Only acts when the incoming item is itself type 9. In that case every type 9 item already in
     * the list is removed.
     */
    private void removeAvMessages(MessageItem data) {
        if (data == null) {
            LogUtil.log("filterAvMsg ---- item == null");
            return;
        }
        if (msgList != null) {
            Iterator<MessageItem> iterator = msgList.iterator();
            while (iterator.hasNext()) {
                MessageItem item = iterator.next();
                if (9 == item.getMsgType() && 9 == data.getMsgType()) {
                    iterator.remove();
                }
            }
        }
    }
}
