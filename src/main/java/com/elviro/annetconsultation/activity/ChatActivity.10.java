package com.elviro.annetconsultation.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.engine.ConsultationEngine;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.AdviceAdapter3;
import com.elviro.annetconsultation.adapter.VoiceAdapter;
import com.elviro.annetconsultation.adapter.CheckInAdapter;
import com.elviro.annetconsultation.adapter.ChatMessageAdapter;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.net.HttpRequestManager;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.AttachmentUtils;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.LogUtil;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.tencent.MessageSender;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullRefreshListView.PullRefreshListener, View.OnTouchListener, IMMessageHandler.MessageItemCallback,
        View.OnFocusChangeListener, AdapterView.OnItemLongClickListener, View.OnLayoutChangeListener {
    private ChatMessageAdapter messageAdapter;
    private MessageSender messageBuilder;
    private EditText inputEditText;
    private LinearLayout bottomInputLayout;
    private PullRefreshListView messageListView;
    private RelativeLayout bottomBarLayout;
    private String sessionId;
    private TIMConversation conversation;
    private CustomPopupWindow popupWindow;
    private RecentStore recentItemManager;
    private FriendsBaseInfoDao friendsDao;
    private GroupDao groupDao;
    public View rootView;
    private Group group;
    private PatientBean patient;
    private NewHospitalBean hospital;
    private VoiceAdapter adapterHelper;
    private List<Attachment> imageAttachments2;
    private List<Attachment> fileAttachments;
    private ImageView imageIcon, voiceIcon, expandIconView, attachmentIcon, groupInfoIcon;
    private AttachmentAdapter attachmentAdapter;

    private LinearLayout adviceContainer;
    private NestListView adviceList2;
    private List<AdviceBean> adviceList;
    private AdviceAdapter3 adviceAdapter;
    private FileAttachmentAdapter fileAdapter;

    private TextView emptyOpinionText;

    private TextView consultationStatusText, referralRejectView;
    private RelativeLayout actionLayout;

    Consultation consultation;

    private List<ConsultationMember> consultationMembers;

    private GridView checkInPopup;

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

            // Signs in first, then closes the popup.
            checkInButton.setOnClickListener(v -> {
                ChatActivity.this.signConsultation();
                dismissPopup();
            });
            backButton.setOnClickListener(v -> {
                showCheckInPage(true);
            });
            closeButton.setOnClickListener(v -> dismissPopup());
            functionLayout = (LinearLayout) view.findViewById(R.id.ll_check_in_function);
            // The popup starts with the function page hidden. showCheckInPage picks which page is
            // visible.
            functionLayout.setVisibility(View.GONE);
            checkInListLayout = (LinearLayout) view.findViewById(R.id.ll_check_in_list);
            checkInRecycler = (RecyclerView) view.findViewById(R.id.rv_check_in_list);
            checkInAdapter = new CheckInAdapter();
            checkInRecycler.setAdapter(checkInAdapter);
            checkInRecycler.setLayoutManager(new LinearLayoutManager(ChatActivity.this));
            CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(ChatActivity.this);
            builder.setContentView(view);
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            builder.setBackgroundAlpha(0.8f);
            builder.setAnimStyle(R.style.AnimDown);
            this.popupWindow = builder.build();
        }

        public void showCheckInPage(boolean isList) {
            // Prevents showing the window twice. The page switch below runs whether or not it was
            // already visible.
            if (!popupWindow.isShowing()) {
                popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }
            functionLayout.setVisibility(isList ? View.GONE : View.VISIBLE);
            checkInListLayout.setVisibility(isList ? View.VISIBLE : View.GONE);
            if (isList) {
                // Both callbacks add the current user and refresh the list, so the list still
                // shows on failure, built from the consultation already held.
                ConsultationEngine.getInstance().getConsultationInfo(consultation.getConsultationId(), new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // Replaces the activity's consultation with the freshly loaded one before
                        // the members are refreshed.
                        consultation = (Consultation) result;
                        addSelfToMembers();
                        checkInAdapter.updateMembers(ChatActivity.this.consultation.getUserId(), consultationMembers);
                    }

                    @Override
                    public void onResult(String erroInfo) {
                        LogUtil.log(erroInfo);
                        addSelfToMembers();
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
            builder.setBackgroundAlpha(0.8f);
            builder.setAnimStyle(R.style.AnimUp);
            this.popupWindow = builder.build();
        }

        public void showTip() {
            // The tip window may be absent, so both show and dismiss check for null.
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
        if (2 == eventType) {
            // Without a consultation there is no id to put in the payload, so nothing is sent at
            // all.
            if (null == consultation) {
                LogUtil.log("会诊对象为空，不发送推送消息！");
                return;
            }
            if (!consultation.isReferralMode()) {
                // Payload is dot-separated: "Consultation_Invitation." followed by the
                // consultation id, for example "Consultation_Invitation.42". Receivers split on
                // the dots, so adding fields here changes what they read.
                sendContent = "Consultation_Invitation" + "." + consultation.getConsultationId();
                desc = StringUtils.getStringResource(R.string.have_receive_invite);
            } else {
                // In referral mode, ext selects the message: empty means a new invitation, "1" an
                // acceptance, "2" a rejection. Any other value leaves sendContent and desc empty,
                // and a message with empty data is still sent.
                if (StringUtils.isEmpty(ext)) {
                    // Payload is "TransConsultation_Invitation.<transId>.<orgName>". An org name
                    // that itself contains dots yields extra segments when split.
                    sendContent = "TransConsultation_Invitation." + consultation.getTransConsultationId() +
                            "." + consultation.getOrgName();
                    desc = String.format(StringUtils.getStringResource(R.string.recive_from_trans_consultation), consultation.getOrgName());
                    // Only sessions whose id contains "$transconsultation$" get a recent-list
                    // entry. It is written locally at send time, before the send result is known.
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
                    sendContent = "TransConsultation_Accept." + consultation.getTransConsultationId() + "." + getSelfDisplayName(true);
                    desc = getSelfDisplayName(true) + StringUtils.getStringResource(R.string.recived_your_request);
                } else if ("2".equals(ext)) {
                    sendContent = "TransConsultation_Reject." + consultation.getTransConsultationId() + "." + getSelfDisplayName(true);
                    desc = getSelfDisplayName(true) + StringUtils.getStringResource(R.string.refuse_your_request);
                }
            }
        } else if (1 == eventType) {
            // The group-creation marker carries no desc, only the fixed data string. An eventType
            // other than 1 or 2 sends an empty custom element.
            sendContent = "FirstCreateGroupMsg";
        }
        // The payload is encoded with the platform default charset, and desc travels separately as
        // the push text.
        ele.setData(sendContent.getBytes());
        ele.setDesc(desc);
        pushMsg.addElement(ele);

        IMMessageHandler.getInstance().sendMessage(conversation, pushMsg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtil.log(i, s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtil.log("发送推送消息成功！");
            }
        });
    }



    private void handleSelectRecordResult(int requestCode, int resultCode, Intent data) {
        // Request 700 must be paired with result 800. A missing consultBean extra returns without
        // logging.
        if (700 == requestCode && 800 == resultCode && data != null) {
            ConsultBean consultBean = (ConsultBean) data.getSerializableExtra("consultBean");
            if (null == consultBean) return;
            MessageItem messageItem = messageBuilder
                    .sendConsult(consultBean, sessionId);
            if (null != messageItem) appendMessage(messageItem);
            else LogUtil.log("confirmSelectRecord ---- message == null");
        }
    }

    private void showQrCodePopup(byte[] photo) {
        // 引入窗口配置文件
        View view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.qr_code_popup_window, null);
        LinearLayout mQRLL = (LinearLayout) view.findViewById(R.id.ll_pay_qr);
        ImageView closeQR = (ImageView) view.findViewById(R.id.iv_back);
        // Tapping the code area and tapping close both dismiss the popup and reload the
        // consultation.
        mQRLL.setOnClickListener(v -> reloadConsultation(consultation));
        closeQR.setOnClickListener(v -> reloadConsultation(consultation));
        ImageView QR = (ImageView) view.findViewById(R.id.iv_qr_code);
        Bitmap codeBmp = decodeQrBitmap(photo);

        QR.setImageBitmap(codeBmp);

        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(ChatActivity.this);
        builder.setContentView(view);
        builder.setAnimStyle(R.style.AnimUp);
        builder.setBackgroundAlpha(0.8f);
        builder.setOutsideTouchable(true);
        // Overwrites the shared popupWindow field. reloadConsultation later dismisses whichever
        // window this field holds.
        popupWindow = builder.build();
        // Closes the waiting dialog opened in loadMiniProgramCode before the code is shown.
        DialogUtils.dismissProgressDialog();
        showPopupWindow();
    }



    private void reloadConsultation(Consultation consultation) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The popup is dismissed even when there is no consultation to reload.
        if (consultation == null) return;
        ConsultationEngine.getInstance().getConsultationInfo(consultation.getConsultationId(),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        Consultation consultation = (Consultation) result;
                        onConsultationLoaded(consultation);
                    }

                    @Override
                    public void onResult(String string) {
                        LogUtil.log(string);
                    }
                });
    }



    private void setPopupVolumeLevel(double db) {
        // The cast truncates toward zero: 3.9 gives 3, which shows level 2. Values from 12 up, and
        // values of -1 or below, fall to the default and show level 7.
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


    private void loadMiniProgramCode(String deptId, Consultation consultation) {
        DialogUtils.showWaitingDialog(ChatActivity.this);
        final String userId = consultation.getConsultationId();
        // The scene parameter carries the consultation id.
        String url = "https://api.consult.example/v3/smallProgram/getwxacodeunlimit?appId=YOUR_WX_APP_ID&scene=" + userId + "&page=pages/applicationForm/applicationForm";
        HttpRequestManager.getInstance().postJson(url, response -> {
            final ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(response, new ResponseMessageTypeToken(ChatActivity.this).getType());
            // Both the code "OK" and the message "success" are required. On any other response the
            // waiting dialog is closed here.
            if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
                LogUtil.log(responseMessage.getData().toString());
                Object data = responseMessage.getData();
                String json = (String) data;
                Gson gson = new Gson();
                try {
                    // The data field is itself a JSON string holding the image bytes, so it is
                    // parsed a second time into a byte array.
                    byte[] photoLog = gson.fromJson(json, new ByteArrayTypeToken(ChatActivity.this).getType());
                    showQrCodePopup(photoLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.dismissProgressDialog();
                LogUtil.log(responseMessage.getMessage());
            }
        }, error -> LogUtil.log(error));
    }

    public static Bitmap decodeQrBitmap(byte[] byteArray) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, so one sixteenth of the pixels. For
        // example, a 1280x1280 code becomes 320x320. If the bytes cannot be decoded the result is
        // null, and a null bitmap is returned.
        options.inSampleSize = 4;
        Bitmap bitmap = null;
        ByteArrayInputStream isBm = new ByteArrayInputStream(byteArray);
        // The soft reference is read back right away, and the returned strong reference keeps the
        // bitmap alive from then on.
        SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(isBm, null, options));
        bitmap = softRef.get();
        try {
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void handleShareRecordResult(int requestCode, int resultCode, Intent data) {
        if (null == data) return;
        // Request 300 must be paired with result 400. Nothing is sent unless "confirm" is true,
        // and selectTime defaults to 0.
        if (300 == requestCode && 400 == resultCode) {
            long selectTime = data.getLongExtra("selectTime", 0L);
            String token = data.getStringExtra("shareRecordToken");
            boolean isConfirm = data.getBooleanExtra("confirm", false);
            if (isConfirm) {
                MessageItem message = messageBuilder
                        .sendShareRecord(patient, hospital, token, selectTime, sessionId);
                if (null != message) appendMessage(message);
                else LogUtil.log("confirmSelectRecord ---- message == null");
            }
        }
    }

    private void refreshConsultation(Consultation consultation) {
        reloadConsultation(consultation);
    }

    private void refreshAttachment(Attachment attachment) {
        // Type 0 is treated as an image and type 1 as a file. A list is refreshed only when it
        // contains this attachment, and other types are ignored.
        int attachmentType = AttachmentUtils.getAttachmentType(attachment);
        if (attachmentType == 0) {
            if (imageAttachments2.indexOf(attachment) != -1) {
                attachmentAdapter.notifyDataSetChanged();
            }
        } else if (attachmentType == 1 && fileAttachments.indexOf(attachment) != -1) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void setVolumeLevel(double db) {
        // Same truncation and ranges as setPopupVolumeLevel, but applied to the other pair of
        // icons.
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

    private void handleAdviceResult(int requestCode, int resultCode, Intent data) {
        List<AdviceBean> adviceList;
        // All three conditions are needed: request 500 must come back with result 800's sibling
        // code 600 and a non-null intent, otherwise the current advice list is left untouched.
        if (500 == requestCode && 600 == resultCode && data != null) {
            adviceList = (List<AdviceBean>) data.getSerializableExtra("confirmAdvices");
            //组装意见数据列表
            this.adviceList.clear();
            if (adviceList != null && adviceList.size() > 0) {
                this.adviceList.addAll(adviceList);
            }
            // Every advice gets the current user as owner. The consultation id is stamped only
            // when a consultation is loaded.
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

    @Override
    public void onMessageSent(MessageItem messageItem) {
        String msgId = messageItem.getMsgId();
        // An empty message id forces status 0, whatever getIsSuccessSend reports, so a message the
        // IM layer never assigned an id is shown with status 0 and not with the item's own flag.
        int sendStatus = StringUtils.isEmpty(msgId)
                ? 0 : messageItem.getIsSuccessSend();
        messageAdapter.updateSendStatus(msgId, sendStatus);
        // Scrolls to the last row, whose index is count - 1.
        messageListView.smoothScrollToPosition(messageAdapter.getCount() - 1);
        bottomInputLayout.setVisibility(View.GONE);
        showAppointmentAlarm(messageItem);
    }

    public void appendMessage(MessageItem messageItem) {
        if (null == messageItem) {
            LogUtil.log("更新消息对象不能为空！");
            return;
        }
        messageAdapter.addMessage(messageItem);
        // Jumps to the newest row, then clears the input box.
        messageListView.setSelection(messageAdapter.getCount() - 1);
        inputEditText.setText("");
    }

    private void openBigImage(ArrayList<String> imageIds, int position) {
        Intent picIntent = new Intent(this, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        // ChatBigImgActivity reads these extras under the keys "imgUrl" and "position".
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
