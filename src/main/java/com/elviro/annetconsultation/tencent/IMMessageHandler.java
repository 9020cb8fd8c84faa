/*
 * Receives instant messages from the Tencent IM SDK and turns each one into a MessageItem row that
 * is saved in the message store and posted on EventBus as an ObjectPacket. Live batches arrive
 * through onNewMessages, and offline batches arrive as a TaggedValueHolder event that runs on a
 * small thread pool. handleMessageList routes each message by its element count and by the tag in
 * its first custom element to a matching parse method. Messages from the push sender id go to an
 * XML push path that fills the push store and builds recent items, and call invitations open call
 * screens or reply busy. The static shouldAlert flag is reset to true for each live batch, and
 * push handling can clear it before the alert sound and notification for that batch are decided.
 * getInstance registers the handler on EventBus, registerMessageListener attaches it to the SDK,
 * and unregisterListeners detaches it and drops the instance.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationInvitationActivity;
import com.elviro.annetconsultation.activity.networkfault.NetworkFaultActivity;
import com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.GroupTipMessage;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.database.PcAuthorizeDao;
import com.elviro.annetconsultation.database.PushMsgStore;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.database.SystemMsgStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.ConsultationMessageHelper;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.engine.event.ObjectPacket;
import com.elviro.annetconsultation.engine.event.TaggedValueHolder;
import com.elviro.annetconsultation.engine.event.ValueCell;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.chat.MessageItemFactory;
import com.elviro.annetconsultation.tencent.chat.MessageSync;
import com.elviro.annetconsultation.tencent.chat.message.CustomMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.FileMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.ImageMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.MessageItem2;
import com.elviro.annetconsultation.tencent.chat.message.SoundMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.TextMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.VideoMessageItem;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.ui.SharedPrefsUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFileElem;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMRefreshListener;
import com.tencent.TIMSnapshot;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * One handler serves as both SDK listeners: onNewMessages receives live message batches, and
 * onRefresh and onRefreshConversation come from the refresh listener, which is attached only when
 * registerRefreshListener is called.
 */
public class IMMessageHandler implements TIMMessageListener, TIMRefreshListener {
    // 单例
    private static IMMessageHandler instance;
    /**
     * Holds the application context from CCPApplication, so every activity started from here needs
     * FLAG_ACTIVITY_NEW_TASK; openVideoCall reassigns it to the same application instance before
     * starting its activity.
     */
    private Context context;
    /**
     * Every parsed message is saved here, and its isMessageExist check keyed by SDK message id is
     * what stops a message from being handled twice; unregisterListeners nulls it and initStores
     * fetches it again.
     */
    private MessageDao messageStore;
    private SystemMsgStore contactStore;
    /**
     * Comes from DbManager.getRecentStore through initStores and is nulled by unregisterListeners;
     * the authorize handlers fetch their own RecentStore instead of reading this field.
     */
    private RecentStore conversationStore;
    /**
     * Used to classify group conversations by stored group name and to save fresh group details
     * before a group item is built; it is nulled by unregisterListeners and refilled by
     * initStores.
     */
    private GroupDao groupStore;
    /**
     * Looked up by sender id for private-chat messages; when the sender is missing, the
     * private-chat parse methods return without saving anything.
     */
    private UserBaseInfoDao userInfoStore;
    /**
     * Comes from DataManager.getExtraDao and is read by the PACS parser (keyed by conversation
     * peer) and by sendMessageItem's user-existence check; unregisterListeners does not clear it.
     */
    private FriendsBaseInfoDao friendStore;
    /**
     * Static, so it survives unregisterListeners and is shared by every instance; only the send
     * paths notify it, and they set the item's send state to 0 or 2 first.
     */
    private static MessageItemCallback messageCallback;
    // 上一次处理的消息ID
    private String lastMsgId = "msgId";
    // 上次发起音视频会诊的时间
    private long lastCallTime = 0L;

    // 私有构造函数
    private IMMessageHandler() {
        new ArrayList<>();
        // The application context outlives any activity, which fits a handler that lives for the
        // whole session.
        context = CCPApplication.getInstance();
        initStores();
    }
    // 判断是否应该响铃
    private static boolean shouldAlert = true;
    // 线程池，将业务逻辑转移到本地线程池
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    // 上次响铃时间
    private static long lastAlertTime;
    /**
     * 获取单例
     *
     * @return IMMessageHandler
     */
    public static IMMessageHandler getInstance() {

        // The first call builds the handler, and so does the first call after unregisterListeners
        // sets instance back to null; each new instance is then registered on EventBus so
        // onMessageEvent receives offline batches.
        if (instance == null) {
            instance = new IMMessageHandler();
            registerEventBus();
        }
        return instance;
    }
    /**
     * Fills only the fields that are still null, so it is cheap to call at the start of every
     * batch and restores the three stores that unregisterListeners clears.
     */
    private void initStores() {
        DbManager dbManager = DbManager.getInstance();
        DataManager dataManager = DataManager.getInstance();
        if (messageStore == null) {
            messageStore = dbManager.getSessionStore();
        }
        if (conversationStore == null) {
            conversationStore = dbManager.getRecentStore();
        }
        if (groupStore == null) {
            groupStore = dbManager.getGroupStore();
        }
        if (contactStore == null) {
            contactStore = dbManager.getSystemMsgStore();
        }
        if (userInfoStore == null) {
            userInfoStore = dataManager.getUserInfoDao();
        }
        if (friendStore == null) {
            friendStore = dataManager.getExtraDao();
        }
    }

    /**
     * 解析预约消息
     *
     * @param message 消息
     */
    private void parseAppointmentMessage(TIMMessage message) {
        // Handles the custom type that getMessageType maps to 12 and saves it with message type
        // 12. The record payload is the second element's data read through
        // CustomMessageItem.getSecondData, and it stays empty when the factory returns null.
        TIMConversationType conversationType = message.getConversation().getType();
        CustomMessageItem item = (CustomMessageItem) MessageItemFactory.createItem(message);
        String recordData = "";
        if (null != item){
            recordData = item.getSecondData();
        }
        // The SDK timestamp is in seconds and the stored item uses milliseconds, so for example
        // 1700000000 becomes 1700000000000.
        long timestamp = message.timestamp() * 1000;
        if (TIMConversationType.C2C == conversationType) {
            String chatId = message.getConversation().getPeer();
            String senderId = message.getSender();
            // A private-chat sender must already be in the user store; otherwise the message is
            // logged and dropped before anything is saved.
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
            if (mUserBaseInfoBean == null) {
                Logger.logText("mUserBaseInfoBean == null");
                return;
            }
            String senderName = mUserBaseInfoBean.getName();
            String senderIcon = mUserBaseInfoBean.getHeadIconUrl();
            // Stores the sender's profile as a friend record; this runs only after the lookup
            // above has already found the user.
            TencentImManager.saveSenderInfo(message);//保存好友信息
            String typeString = StringUtils.getStringResource(R.string.appointment_time_msg_type);
            // Session type 0 marks a private chat, the same code that dispatchMessageByType uses
            // for C2C conversations.
            MessageItem messageItem = new MessageItem(12, timestamp,
                    typeString, senderIcon, true, 1, chatId, 0);
            messageItem.setMsgId(message.getMsgId());
            messageItem.setMsgName(senderName);
            messageItem.setIdentify(senderId);
            // A send state of 2 is the completed state used for received items; the download paths
            // use 1 while pending, and the send paths use 0 for failure.
            messageItem.setIsSuccessSend(2);
            messageItem.setRecordMessage(recordData);
            messageStore.saveMessage(messageItem);
            postMessageEvent(messageItem);
        } else if (TIMConversationType.Group == conversationType) {
            // A group message is saved only after the group details are fetched and stored, so
            // that getGroup and the session-type code see the current group; if the fetch fails,
            // the message is only logged and is never saved.
            TencentImManager.fetchGroupDetailWithCallback(message.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                    groupStore.saveTencentGroups(timGroupDetailInfos);
                    long timestamp = message.timestamp() * 1000;
                    String chatId = message.getConversation().getPeer();
                    Group mGroup = groupStore.getGroup(chatId);
                    String senderId = message.getSender();
                    // Here the session type comes from StringUtils.getSessionTypeCode applied to
                    // the peer id, not from the group-name rules in dispatchMessageByType.
                    int sessionType = StringUtils.getSessionTypeCode(chatId);
                    String senderName = "";
                    String senderIcon = "";
                    if (message.getSenderProfile() != null) {
                        senderName = message.getSenderProfile().getNickName();
                        senderIcon = message.getSenderProfile().getFaceUrl();
                    }
                    // In record-discussion groups (session type 4), the sender's group name card
                    // replaces the profile nickname when it is set.
                    senderName = resolveSenderName(sessionType, senderName, message);
                    String typeString = StringUtils.getStringResource(R.string.appointment_time_msg_type);
                    MessageItem messageItem = new MessageItem(12, timestamp, typeString, senderIcon,
                            true, 1, chatId, sessionType);
                    messageItem.setMsgId(message.getMsgId());
                    messageItem.setGroup_id(chatId);
                    messageItem.setMsgName(senderName);
                    messageItem.setIdentify(senderId);
                    messageItem.setIsSuccessSend(2);
                    // The custom item is built again inside the callback, so the record data is
                    // read from the message itself rather than captured from the outer method.
                    CustomMessageItem item = (CustomMessageItem) MessageItemFactory.createItem(message);
                    String SecondData = "";
                    if (null != item){
                        SecondData = item.getSecondData();
                    }
                    messageItem.setRecordMessage(SecondData);
                    messageStore.saveMessage(messageItem);
                    postMessageEvent(messageItem);
                }
                @Override
                public void onError(int i, String s) {
                    Logger.logText("错误码 = " + i + "描述 = " + s);
                }
            });
        }
    }

    /**
     * 分发消息
     *
     * @param message TIMMessage
     */
    private void dispatchMessageByType(TIMMessage message) {
        // 根据类型分发
        TIMElem elem = message.getElement(0);
        // Only the first element's type decides which parser runs, even when the message holds
        // more elements; this method is used for one-element messages and for the two-element
        // custom types 10, 16 and 19.
        TIMElemType elemType = elem.getType();
        int sessionType;
        // Session type codes: 0 is private, 1 is a plain group, 2 is a consultation, 3 is a
        // transfer consultation, and 4 is a record-discussion group.
        if (TIMConversationType.C2C == message.getConversation().getType()) {
            // 私聊
            sessionType = 0;
        } else if (TIMConversationType.Group == message.getConversation().getType()) {
            // 群聊（包括通讯组）
            // 获得接收者ID
            String receiverKey = message.getConversation().getPeer();
            // When the group is not stored yet, its details are fetched in the background and this
            // message is classified as a plain group (1) without waiting.
            Group mGroup = groupStore.getGroup(receiverKey);
            if (mGroup == null) {
                // 去服务器获取群组信息
                TencentImManager.fetchGroupDetail(receiverKey);
                sessionType = 1;
            } else {
                // 判断会诊或群
                String currentSubject = mGroup.getGroup_name();
                // The empty-name check comes first, so a group stored with an empty name gives 1
                // even when its peer id holds a marker. For example, a name of "" with peer
                // "a$consultation$b" gives 1, while a name of "Ward" with the same peer gives 2.
                if (StringUtils.isEmpty(currentSubject)) {
                    sessionType = 1;
                } else if (currentSubject.contains("$consultation$") || receiverKey.contains("$consultation$")) {
                    sessionType = 2;
                } else if (currentSubject.contains("$transconsultation$") || receiverKey.contains("$transconsultation$")) {
                    sessionType = 3;
                } else if(receiverKey.contains("$RecordDiscussion$")) {
                    // 病历讨论群标识
                    sessionType = 4;
                } else {
                    sessionType = 1;
                }
            }
        } else {
            sessionType = 0;
        }
        // Text, Sound, Image (read from element 0), Video and Custom are routed; any other
        // first-element type, such as File or GroupTips, produces no item on this path.
        if (elemType.equals(TIMElemType.Text)) {
            parseTextMessage(message, sessionType);
        }
        if (elemType.equals(TIMElemType.Sound)) {
            parseSoundMessage(message, sessionType);
        }
        if (elemType.equals(TIMElemType.Image)) {
            parseImageMessage(message, sessionType, 0);
        }
        if (elemType.equals(TIMElemType.Video)) {
            parseVideoMessage(message, sessionType);
        }
        // A custom message produces an item only if its first data matches one of the three
        // literal tags that parseCustomMessage checks.
        if (elemType.equals(TIMElemType.Custom)) {
            parseCustomMessage(message, sessionType);
        }
    }

    /**
     * 解析会诊自定义(单人)
     *
     * @param msg TIMMessage
     */
    private void parseConsultationNoticeMessage(TIMMessage msg) {

        // Expects two custom elements: the first is the tag, and the second carries the notice
        // data.
        TIMElem desElem = msg.getElement(0);
        TIMElem dataElem = msg.getElement(1);

        TIMCustomElem desCustomElem = (TIMCustomElem) desElem;
        TIMCustomElem dataCustomElem = (TIMCustomElem) dataElem;
        String des = desCustomElem.getDesc();
        String param = dataCustomElem.getDesc();

        String sessionStr = msg.getConversation().getPeer();
        String descFromTencent = "";
        String dataFromTencent = "";
        // "UTF8" is a Java alias for UTF-8; if the decode fails, the strings stay empty and an
        // item with an empty notice is still saved.
        try {
            descFromTencent = new String(desCustomElem.getData(), "UTF8");
            dataFromTencent = new String(dataCustomElem.getData(), "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        long timestamp = msg.timestamp() * 1000;

        // 构造会诊通知消息
        String message = StringUtils.parseCustomNoticeMsg(dataFromTencent);
        // The item is filled through setters with message type 7 and chat type 2; no sender name
        // or icon is set, and the session and group id are both the conversation peer.
        MessageItem messageItem = new MessageItem();
        messageItem.setSessionId(sessionStr);
        messageItem.setGroup_id(sessionStr);
        messageItem.setMsgType(7);
        messageItem.setDate(timestamp);
        messageItem.setIdentify(msg.getSender());
        messageItem.setChatType(2);
        messageItem.setMessage(message);
        messageItem.setComMeg(true);
        messageItem.setIsNew(1);
        messageItem.setMsgId(msg.getMsgId());
        messageStore.saveMessage(messageItem);

        postMessageEvent(messageItem);
    }

    /**
     * 处理建群提示及转诊、会诊通知消息
     *
     * @param msg TIMMessage
     */
    private void handleCustomGroupTip(TIMMessage msg) {

        // Runs only for one-element messages in live batches, before dispatchMessageByType handles
        // the same message.
        TIMElem elem = msg.getElement(0);
        if (elem.getType() == TIMElemType.Custom) {
            TIMCustomElem custom = (TIMCustomElem) elem;
            try {
                String dataStr = new String(custom.getData(), "UTF-8");

                // Empty data returns before the group fetch, so only non-empty custom tips trigger
                // a refresh of the peer's group details.
                if (StringUtils.isEmpty(dataStr)) {
                    return;
                }

                // 去服务器获取群组信息
                TencentImManager.fetchGroupDetail(msg.getConversation().getPeer());
                // These branches only log which kind of group was created; the split below decides
                // whether anything opens.
                if ("SelectGroupMemberActivity".equals(dataStr)) {
                    Logger.logText("创建普通群组时的消息提醒！");
                } else if( "RecordDiscussion".equals(dataStr)) {
                    // 病历讨论群组自定义提示
                    Logger.logText("创建病历讨论群组时的消息提醒！");
                }else {
                    Logger.logText("创建会诊群组时的消息提醒！");
                }
                // 例：Consultation_Invitation.consultationId
                String[] arr = dataStr.split("\\.");
                if (arr.length == 2) {
                    String dataType = arr[0];
                    String consultationId = arr[1];
                    handleConsultationInvitation(dataType, consultationId);
                } else if (arr.length == 3) {
                    String dataType = arr[0];
                    String consultationId = arr[2];
                    String doctorName = arr[1];
                    String message = custom.getDesc();
                    // The element's own description wins when it is present; otherwise the text is
                    // built from the type. An unknown type with no description leaves the text
                    // empty, and the check below then stops it.
                    if (StringUtils.isEmpty(message)) {
                        if ("TransConsultation_Invitation".equals(dataType)) {
                            message = String.format(StringUtils.getStringResource(R.string.recive_from_trans_consultation), consultationId);
                        }
                        if ("TransConsultation_Accept".equals(dataType)) {
                            message = consultationId + StringUtils.getStringResource(R.string.recived_your_request);
                        }
                        if ("TransConsultation_Reject".equals(dataType)) {
                            message = consultationId + StringUtils.getStringResource(R.string.refuse_your_request);
                        }
                    }
                    if (!StringUtils.isEmpty(message) && !StringUtils.isEmpty(doctorName) && !StringUtils.isEmpty(dataType)) {
                        handleTransConsultationNotice(dataType, message, doctorName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析电子病历自定义消息
     *
     * @param msg 消息
     */
    private void parseEmrMessage(TIMMessage msg) {
        // Handles getMessageType code 6 and saves message type 6. The record text is the second
        // element's data, which getRecordText returns only when the first element carries one of
        // the two record codes.
        TIMConversationType conversationType = msg.getConversation().getType();
        String datafromTencent = getRecordText(msg);
        long timestamp = msg.timestamp() * 1000;
        // This private-chat branch does not call saveSenderInfo, unlike the appointment and
        // remote-consult parsers, so it relies entirely on an existing user-store entry.
        if (TIMConversationType.C2C == conversationType) {
            String sessionId = msg.getConversation().getPeer();
            String senderId = msg.getSender();
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
            if (mUserBaseInfoBean == null) {
                Logger.logText("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String senderName = mUserBaseInfoBean.getName();
            String senderIcon = mUserBaseInfoBean.getHeadIconUrl();
            String typeString = StringUtils.getStringResource(R.string.emr_msg_type);

            MessageItem messageItem = new MessageItem(6, timestamp,
                    typeString, senderIcon, true, 1, sessionId, 0);
            messageItem.setMsgId(msg.getMsgId());
            messageItem.setMsgName(senderName);
            messageItem.setIdentify(senderId);
            messageItem.setIsSuccessSend(2);
            messageItem.setRecordMessage(datafromTencent);
            messageStore.saveMessage(messageItem);
            postMessageEvent(messageItem);
        } else if (TIMConversationType.Group == conversationType) {
            // As with the other custom group items, nothing is saved unless the group-detail fetch
            // succeeds.
            TencentImManager.fetchGroupDetailWithCallback(msg.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                    groupStore.saveTencentGroups(timGroupDetailInfos);
                    long timestamp = msg.timestamp() * 1000;
                    String sessionId = msg.getConversation().getPeer();
                    Group group = groupStore.getGroup(sessionId);
                    String senderId = msg.getSender();
                    int chatType = StringUtils.getSessionTypeCode(sessionId);
                    String senderName = "";
                    String senderAvatar = "";
                    if (msg.getSenderProfile() != null) {
                        senderName = msg.getSenderProfile().getNickName();
                        senderAvatar = msg.getSenderProfile().getFaceUrl();
                    }
                    senderName = resolveSenderName(chatType, senderName, msg);
                    String typeString = StringUtils.getStringResource(R.string.emr_msg_type);

                    MessageItem messageItem = new MessageItem(6, timestamp,
                            typeString, senderAvatar, true, 1, sessionId, chatType);
                    messageItem.setMsgId(msg.getMsgId());
                    messageItem.setGroup_id(sessionId);
                    messageItem.setMsgName(senderName);
                    messageItem.setIdentify(senderId);
                    messageItem.setIsSuccessSend(2);
                    messageItem.setRecordMessage(datafromTencent);
                    messageStore.saveMessage(messageItem);
                    postMessageEvent(messageItem);
                }

                @Override
                public void onError(int i, String s) {
                    Logger.logText("错误码 = " + i + "描述 = " + s);
                }
            });
        }
    }

    /**
     * 群组系统消息
     *
     * @param msg TIMMessage
     */
    private void handleGroupSystemMessage(TIMMessage msg) {
        // Group system messages are only logged; onNewMessages skips the rest of its checks for
        // them, but they still pass through handleMessageList.
        Logger.logText("群组系统消息暂不处理！！！");
    }

    /**
     * 处理群组提示消息
     *
     * @param msg TIMMessage
     */
    private void handleGroupTipsNotify(TIMMessage msg) {
        // Of the tip fields read here, only the group id is used: it triggers a refresh so that
        // stored group names and membership follow the change.
        TIMElem elem = msg.getElement(0);
        if (elem instanceof TIMGroupTipsElem) {
            // 去服务器获取群组信息
            TIMGroupTipsElem e = (TIMGroupTipsElem) elem;

            String groupId = e.getGroupId();
            String groupName = e.getGroupName();
            TIMUserProfile opUser = e.getOpUserInfo();
            Map<String, TIMUserProfile> changeUser = e.getChangedUserInfo();
            TIMGroupTipsType type = e.getTipsType();
            TencentImManager.fetchGroupDetail(groupId);
        }
    }

    /**
     * 解析群消息（用户加入、离开、踢出）
     *
     * @param msg 消息
     */
    private void parseGroupTipsMessage(TIMMessage msg) {
        // Turns join, quit and kick tips into a JSON GroupTipMessage stored as message type 20
        // with chat type 2, so the chat view can render the change inline.
        TIMElem elem = msg.getElement(0);
        if (elem instanceof TIMGroupTipsElem) {
            TIMGroupTipsElem e = (TIMGroupTipsElem) elem;
            String groupId = e.getGroupId();
            GroupTipMessage tipsMsg = new GroupTipMessage();
            TIMUserProfile opUser = e.getOpUserInfo();
            if (opUser != null) {
                String operateUser = opUser.getIdentifier();
                tipsMsg.setOperateUser(operateUser);
            }
            Map<String, TIMUserProfile> changeUser = e.getChangedUserInfo();
            // The changed users are taken from the keys of the SDK's map; an empty or null map
            // leaves the list unset.
            if (changeUser != null && changeUser.size() > 0) {
                ArrayList<String> changedUser = new ArrayList<>(changeUser.keySet());

                tipsMsg.setChangedUser(changedUser);
            }
            TIMGroupTipsType type = e.getTipsType();
            // Join, Quit and Kick map to "1", "2" and "3"; any other tip type keeps its default
            // type and is still saved and posted.
            switch (type) {
                case Join:
                    tipsMsg.setType("1");
                    break;
                case Quit:
                    tipsMsg.setType("2");
                    break;
                case Kick:
                    tipsMsg.setType("3");
                    break;
                default:
                    break;
            }
            String json = BeanJsonParser.toJsonString(tipsMsg);
            MessageItem groupTipMsg = new MessageItem(20, msg.timestamp() * 1000, json, "", true, 1,
                    groupId, 2);
            groupTipMsg.setIdentify(msg.getSender());
            // The id is "-", then the current milliseconds, then the SDK id, for example
            // "-1700000000000" followed by the message id. It never equals the raw message id, and
            // each call writes a new row.
            groupTipMsg.setMsgId("-" + System.currentTimeMillis() + msg.getMsgId());
            groupTipMsg.setGroup_id(groupId);
            groupTipMsg.setIsSuccessSend(2);
            messageStore.saveMessage(groupTipMsg);
            postMessageEvent(groupTipMsg);
        }
    }

    /**
     * 解析远程会诊自定义消息
     *
     * @param msg TIMMessage
     */
    private void parseMedicalConsultMessage(TIMMessage msg) {
        // Handles getMessageType code 11 with the same flow as the appointment parser, saving
        // message type 11 and the second element's data as the record message.
        TIMConversationType conversationType = msg.getConversation().getType();
        CustomMessageItem item = (CustomMessageItem) MessageItemFactory.createItem(msg);
        String recordData = "";
        if (null != item){
            recordData = item.getSecondData();
        }
        long timestamp = msg.timestamp() * 1000;
        if (TIMConversationType.C2C == conversationType) {
            String sessionId = msg.getConversation().getPeer();
            String senderId = msg.getSender();
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
            if (mUserBaseInfoBean == null) {
                Logger.logText("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String senderName = mUserBaseInfoBean.getName();
            String senderIcon = mUserBaseInfoBean.getHeadIconUrl();
            TencentImManager.saveSenderInfo(msg);//保存好友信息
            String typeString = StringUtils.getStringResource(R.string.medical_consult_msg_type);
            MessageItem messageItem = new MessageItem(11, timestamp,
                    typeString, senderIcon, true, 1, sessionId, 0);
            messageItem.setMsgId(msg.getMsgId());
            messageItem.setMsgName(senderName);
            messageItem.setIdentify(senderId);
            messageItem.setIsSuccessSend(2);
            messageItem.setRecordMessage(recordData);
            messageStore.saveMessage(messageItem);
            postMessageEvent(messageItem);
        } else if (TIMConversationType.Group == conversationType) {
            TencentImManager.fetchGroupDetailWithCallback(msg.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                    groupStore.saveTencentGroups(timGroupDetailInfos);
                    long timestamp = msg.timestamp() * 1000;
                    String sessionId = msg.getConversation().getPeer();
                    Group group = groupStore.getGroup(sessionId);
                    String senderId = msg.getSender();
                    int chatType = StringUtils.getSessionTypeCode(sessionId);
                    String senderName = "";
                    String senderAvatar = "";
                    if (msg.getSenderProfile() != null) {
                        senderName = msg.getSenderProfile().getNickName();
                        senderAvatar = msg.getSenderProfile().getFaceUrl();
                    }
                    senderName = resolveSenderName(chatType, senderName, msg);
                    String typeString = StringUtils.getStringResource(R.string.medical_consult_msg_type);
                    MessageItem messageItem = new MessageItem(11, timestamp,
                            typeString, senderAvatar, true, 1, sessionId, chatType);
                    messageItem.setMsgId(msg.getMsgId());
                    messageItem.setGroup_id(sessionId);
                    messageItem.setMsgName(senderName);
                    messageItem.setIdentify(senderId);
                    messageItem.setIsSuccessSend(2);
                    CustomMessageItem item = (CustomMessageItem) MessageItemFactory.createItem(msg);
                    String SecondData = "";
                    if (null != item){
                        SecondData = item.getSecondData();
                    }
                    messageItem.setRecordMessage(SecondData);
                    messageStore.saveMessage(messageItem);
                    postMessageEvent(messageItem);
                }

                @Override
                public void onError(int i, String s) {
                    Logger.logText("错误码 = " + i + "描述 = " + s);
                }
            });
        }
    }

    /**
     * 解析病历消息
     *
     * @param msg TIMMessage
     */
    private void parseMedicalRecordMessage(TIMMessage msg) {
        // Expects three custom elements: a type tag, a dash-separated source string, and the
        // record message text.
        TIMElem typeElem = msg.getElement(0);
        TIMElem sourceElem = msg.getElement(1);
        TIMElem messageElem = msg.getElement(2);

        TIMCustomElem typeFromElem = (TIMCustomElem) typeElem;
        TIMCustomElem sourceFromElem = (TIMCustomElem) sourceElem;
        TIMCustomElem messageFromElem = (TIMCustomElem) messageElem;

        String typeDataFromTencent = "";
        String sourceDataFromTencent = "";
        String messageDataFromTencent = "";
        try {
            typeDataFromTencent = new String(typeFromElem.getData(), "UTF8");
            sourceDataFromTencent = new String(sourceFromElem.getData(), "UTF8");
            messageDataFromTencent = new String(messageFromElem.getData(), "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 例：MedicalRecord recordId-recordRedirectId-recordTitle-recordFee
        if (("MedicalRecord").equals(typeDataFromTencent) && !StringUtils.isEmpty(sourceDataFromTencent)) {
            Logger.logText("病例数据" + typeDataFromTencent + sourceDataFromTencent + messageDataFromTencent);
        } else {
            return;
        }

        // The source must split into exactly four parts. "r1-r2-Title-30" gives recordId r1,
        // redirect r2, title Title and fee 30, while a title containing a dash gives more than
        // four parts and the message is dropped.
        String[] arr = sourceDataFromTencent.split("-");
        Logger.logText(arr.toString());

        String recordRedirectId;
        String recordId;
        String recordTitle;
        String recordFee;
        if (arr.length == 4) {
            recordId = arr[0];
            recordRedirectId = arr[1];
            recordTitle = arr[2];
            recordFee = arr[3];
        } else {
            Logger.logText("病历消息错误");
            return;
        }

        int sessionType = 0;

        // This classification is narrower than dispatchMessageByType: only "$consultation$" in the
        // stored group name gives 2, and peer-id markers, transfer consultations and record
        // discussions all fall to 1.
        if (TIMConversationType.C2C == msg.getConversation().getType()) {
            // 私聊
            sessionType = 0;
        } else if (TIMConversationType.Group == msg.getConversation().getType()) {
            // 群聊（包括通讯组）
            // 获得接收者ID
            String receiverKey = msg.getConversation().getPeer();
            Group mGroup = groupStore.getGroup(receiverKey);
            if (mGroup == null) {
                // 去服务器获取群组信息
                TencentImManager.fetchGroupDetail(receiverKey);
                sessionType = 1;
            } else {
                // 判断会诊或群
                String currentSubject = mGroup.getGroup_name();
                if (StringUtils.isEmpty(currentSubject)) {
                    sessionType = 1;
                } else if (currentSubject.contains("$consultation$")) {
                    sessionType = 2;
                } else {
                    sessionType = 1;
                }
            }
        }
        String sessionStr = msg.getConversation().getPeer();
        String senderStr = msg.getSender();
        String header = "";
        String name = "";
        // Private chats need a user-store entry; group senders use the raw profile nickname and
        // face URL with no group name-card lookup.
        if (sessionType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderStr);
            if (mUserBaseInfoBean == null) {
                return;
            }
            name = mUserBaseInfoBean.getName();
            header = mUserBaseInfoBean.getHeadIconUrl();

        } else {
            String groupName = groupStore.getGroupName(sessionStr);
            if (msg.getSenderProfile() != null) {
                name = msg.getSenderProfile().getNickName();
                header = msg.getSenderProfile().getFaceUrl();
            }
        }
        long timestamp = msg.timestamp() * 1000;

        String messageStr = msg.getMsgId();
        // The item is saved as message type 6, the same type as the electronic-record parser, with
        // the four parsed fields and the third element's text attached.
        MessageItem item = new MessageItem(6, timestamp, "[病历消息]", header, true, 1,
                sessionStr, sessionType);
        item.setIdentify(senderStr);
        item.setMsgId(messageStr);
        item.setGroup_id(sessionStr);
        item.setMsgName(name);
        item.setIsSuccessSend(2);
        item.setRecordId(recordId);
        item.setRecordRedirectId(recordRedirectId);
        item.setRecordTitle(recordTitle);
        item.setRecordFee(recordFee);
        item.setRecordMessage(messageDataFromTencent);
        messageStore.saveMessage(item);

        postMessageEvent(item);
    }

    /**
     * 解析病历讨论自定义消息
     *
     * @param msg 消息
     */
    private void parseShareRecordMessage(TIMMessage msg) {
        // Handles getMessageType code 4 and saves message type 4 with the text from getRecordText,
        // following the same private and group flow as parseEmrMessage.
        TIMConversationType conversationType = msg.getConversation().getType();
        String datafromTencent = getRecordText(msg);
        long timestamp = msg.timestamp() * 1000;
        if (TIMConversationType.C2C == conversationType) {
            String sessionId = msg.getConversation().getPeer();
            String senderId = msg.getSender();
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
            if (mUserBaseInfoBean == null) {
                Logger.logText("parseShareRecordMsg ---- mUserBaseInfoBean == null");
                return;
            }
            String senderName = mUserBaseInfoBean.getName();
            String senderIcon = mUserBaseInfoBean.getHeadIconUrl();
            String typeString = StringUtils.getStringResource(R.string.share_record_msg_type);
            MessageItem messageItem = new MessageItem(4, timestamp,
                    typeString, senderIcon, true, 1, sessionId, 0);
            messageItem.setMsgId(msg.getMsgId());
            messageItem.setMsgName(senderName);
            messageItem.setIdentify(senderId);
            messageItem.setIsSuccessSend(2);
            messageItem.setRecordMessage(datafromTencent);
            messageStore.saveMessage(messageItem);
            postMessageEvent(messageItem);
        } else if (TIMConversationType.Group == conversationType) {
            TencentImManager.fetchGroupDetailWithCallback(msg.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                    groupStore.saveTencentGroups(timGroupDetailInfos);
                    long timestamp = msg.timestamp() * 1000;
                    String sessionId = msg.getConversation().getPeer();
                    Group group = groupStore.getGroup(sessionId);
                    String senderId = msg.getSender();
                    int chatType = StringUtils.getSessionTypeCode(sessionId);
                    String senderName = "";
                    String senderAvatar = "";
                    if (msg.getSenderProfile() != null) {
                        senderName = msg.getSenderProfile().getNickName();
                        senderAvatar = msg.getSenderProfile().getFaceUrl();
                    }
                    senderName = resolveSenderName(chatType, senderName, msg);
                    String typeString = StringUtils.getStringResource(R.string.share_record_msg_type);
                    MessageItem messageItem = new MessageItem(4, timestamp,
                            typeString, senderAvatar, true, 1, sessionId, chatType);
                    messageItem.setMsgId(msg.getMsgId());
                    messageItem.setGroup_id(sessionId);
                    messageItem.setMsgName(senderName);
                    messageItem.setIdentify(senderId);
                    messageItem.setIsSuccessSend(2);
                    messageItem.setRecordMessage(datafromTencent);
                    messageStore.saveMessage(messageItem);
                    postMessageEvent(messageItem);
                }

                @Override
                public void onError(int i, String s) {
                    Logger.logText("错误码 = " + i + "描述 = " + s);
                }
            });
        }

    }

    /**
     * 解析系统通知消息（系统状态）
     *
     * @param message TIMMessage
     */
    private void parseSystemNoticeMessage(TIMMessage message) {
        // The second element's data must parse as a SystemMessage JSON bean; a null custom item or
        // a failed parse drops the message before anything is saved.
        CustomMessageItem item = (CustomMessageItem) MessageItemFactory.createItem(message);
        if (null == item){
            return;
        }
        String secondData = item.getSecondData();
        SystemMessage bean = BeanJsonParser.parseBean(secondData, SystemMessage.class);
        if (bean == null) {
            return;
        }
        // The historical time is the moment of receipt, formatted by DateUtils, not the message's
        // SDK timestamp.
        bean.setHistoricalTime(DateUtils.formatDateTimeDefault(System.currentTimeMillis()));
        // The fault screen may open before the row is saved, because showSystemMessage runs first.
        showSystemMessage(bean);

        long timestamp = message.timestamp() * 1000;
        String sessionId = message.getConversation().getPeer();
        String senderName = StringUtils.getStringResource(R.string.system_notice_msg_type);
        String iconUrl = StringUtils.getStringResource(R.string.system_notice_msg_code);
        int chatType = 0;

        // Saved as message type 13 with chat type 0; the sender name and icon come from string
        // resources, and the identify field is the conversation peer rather than the sender.
        MessageItem messageItem = new MessageItem(13, timestamp, senderName, iconUrl, true, 1,
                sessionId, chatType);
        messageItem.setMsgId(message.getMsgId());
        messageItem.setMsgName(senderName);
        messageItem.setIdentify(sessionId);
        messageItem.setIsSuccessSend(2);
        messageItem.setRecordMessage(secondData);
        messageStore.saveMessage(messageItem);

        postMessageEvent(messageItem);
    }

    /**
     * 解析PACS信息
     *
     * @param msg TIMMessage
     */
    private void parsePacsInfoMessage(TIMMessage msg) {
        // The friend lookup below uses the conversation peer, so saving the sender info first lets
        // a PACS message from a new peer find its friend record.
        TencentImManager.saveSenderInfo(msg);//保存好友信息
        // The second element's raw data becomes the message text; a decode failure leaves it empty
        // and it is still saved.
        TIMElem dataElem = msg.getElement(1);
        TIMCustomElem dataFromElem = (TIMCustomElem) dataElem;
        String dataFromStr = "";
        try {
            dataFromStr = new String(dataFromElem.getData(), "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sessionId = msg.getConversation().getPeer();
        FriendsBaseInfoBean mFriendsBaseInfoBean = friendStore.getBaseInfoByUserId(sessionId);
        if (mFriendsBaseInfoBean == null) {
            return;
        }
        String name = mFriendsBaseInfoBean.getName();
        String icon = mFriendsBaseInfoBean.getHeadIconUrl();
        long timestamp = msg.timestamp() * 1000;
        MessageItem item = new MessageItem();
        item.setSessionId(msg.getConversation().getPeer());
        item.setIdentify(msg.getConversation().getPeer());
        // Saved as message type 8 with chat type 0, the sender name and icon taken from the friend
        // record, and no group id.
        item.setMsgType(8);
        item.setDate(timestamp);
        item.setChatType(0);
        item.setIsSuccessSend(2);
        item.setIsNew(1);
        item.setMessage(dataFromStr);
        item.setMsgName(name);
        item.setHeadIconUrl(icon);
        item.setMsgId(msg.getMsgId());
        messageStore.saveMessage(item);

        postMessageEvent(item);
    }

    /**
     * 解析音视频会诊消息
     *
     * @param message TIMMessage
     */
    private void parseAvConsultationMessage(TIMMessage message) {
        // Decodes the same two-element layout as handleCallInvitation; for example
        // "video.room1.c9.n.p" splits into five parts, and "video.busy" into two.
        TIMElem desElem = message.getElement(0);
        TIMElem dataElem = message.getElement(1);

        TIMCustomElem desCustomElem = (TIMCustomElem) desElem;
        TIMCustomElem dataCustomElem = (TIMCustomElem) dataElem;
        String descFromTencent = "";
        String dataFromTencent = "";

        try {
            descFromTencent = new String(desCustomElem.getData(), "UTF8");
            dataFromTencent = new String(dataCustomElem.getData(), "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String roomId = "";
        String consultationId = "";
        String consultationRomeNum = "";
        String consultationRomepwd = "";
        String sessionType = descFromTencent;
        Boolean isBusy = false;
        // 例：video.busy
        if (!"".equals(dataFromTencent) && !"".equals(descFromTencent)) {
            String[] arr = dataFromTencent.split("\\.");
            if (arr.length == 5) {
                sessionType = arr[0];
                roomId = arr[1];
                consultationId = arr[2];
                consultationRomeNum = arr[3];
                consultationRomepwd = arr[4];
            } else if (arr.length == 2) {
                sessionType = arr[0];
                roomId = arr[1];
                if (("busy").equals(roomId)) {
                    isBusy = true;
                }
            }
        }
        // Only the room id and consultation id are captured for the callback; the item records the
        // invitation, while the call itself is started by the caller.
        final String avRoomId = roomId;
        final String avConsultationId = consultationId;

        // The item is saved only from the success callback of the group-detail fetch for the
        // conversation peer, and this applies to private and group conversations alike.
        TencentImManager.fetchGroupDetailWithCallback(message.getConversation().getPeer(), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                groupStore.saveTencentGroups(timGroupDetailInfos);
                getRecordText(message);
                long timestamp = message.timestamp() * 1000;
                String sessionStr = message.getConversation().getPeer();

                Group mGroup = groupStore.getGroup(sessionStr);
                String senderId = message.getSender();
                int sessionType = StringUtils.getSessionTypeCode(sessionStr);

                String senderName = "";
                String senderAvatar = "";
                if (message.getSenderProfile() != null) {
                    senderName = message.getSenderProfile().getNickName();
                    senderAvatar = message.getSenderProfile().getFaceUrl();
                }
                senderName = resolveSenderName(sessionType, senderName, message);

                // The item's display text is the HTML snippet from
                // StringUtils.buildVideoInviteHtml, not the sender's data.
                String senderNameText = StringUtils.buildVideoInviteHtml();
                MessageItem messageItem = new MessageItem(9, timestamp,
                        senderNameText, senderAvatar, true, 1, sessionStr, sessionType);
                messageItem.setMsgId(message.getMsgId());
                messageItem.setGroup_id(sessionStr);
                messageItem.setMsgName(senderName);
                messageItem.setIdentify(senderId);
                messageItem.setIsSuccessSend(2);
                // The creation time is the receipt time in milliseconds as a string, and the
                // message is marked valid when it is saved.
                String currentTime = System.currentTimeMillis() + "";
                messageItem.getAvMsg().setAvCreateTime(currentTime)
                        .setAvMsgIsValid(true).setAvRoomId(avRoomId).setConsultationId(avConsultationId).setSameScreenRoomNo(avConsultationId).setSameScreenRoomPassWord(avConsultationId);
                messageStore.saveMessage(messageItem);

                postMessageEvent(messageItem);
            }

            @Override
            public void onError(int code, String desc) {
                Logger.logText("错误码 = " + code + "描述 = " + desc);
            }
        });
    }

    /**
     * 显示消息通知
     *
     * @param message 消息
     */
    private void showNotification(TIMMessage message) {
        // Notifications are posted only while the app is in the background, and only when both the
        // group name and the title end up non-empty.
        if (!ForegroundMonitor.getInstance().isInForeground()){
            MessageItem2 item = MessageItemFactory.createItem(message);
            if (item == null){
                return;
            }
            if(item.isSelf()){
                //自己发出去的消息不需要通知
                return;
            }
            // For private chats the session id stays empty, and the title has no sender prefix;
            // for groups the prefix is "nickname：".
            String sender = item.getSenderId();//发送人
            String groupName = "";
            String title = "";
            String sessionId = "";
            String senderInfo = "";
            if (TIMConversationType.C2C == message.getConversation().getType()){
                UserBaseInfoBean friendBaseInfoByUserId = userInfoStore.getUser(sender);
                // A sender missing from the user store leaves the name empty, so no notification
                // is posted.
                groupName = friendBaseInfoByUserId == null ? "" : friendBaseInfoByUserId.getName();

                if (StringUtils.isEmpty(groupName)){
                    groupName = "";
                }
            }else if (TIMConversationType.Group == message.getConversation().getType()){
                TIMUserProfile senderProfile = message.getSenderProfile();
                sessionId = message.getConversation().getPeer();
                groupName = groupStore.getGroupName(sessionId);

                if (StringUtils.isEmpty(groupName)){
                    groupName = "";
                }
                if (senderProfile != null){
                    if (!StringUtils.isEmpty(senderProfile.getNickName())){
                        senderInfo = senderProfile.getNickName() + "：";
                    }
                }
            }
            // For plain media, the title is the sender prefix plus the item's type name; for
            // example, a private text gets the type name alone as its title, with the friend's
            // name as its heading.
            if (item instanceof TextMessageItem ||
                    item instanceof ImageMessageItem ||
                    item instanceof SoundMessageItem ||
                    item instanceof VideoMessageItem ||
                    item instanceof FileMessageItem){
                title = senderInfo + item.getTypeName();
            } else if (item instanceof CustomMessageItem){
                //自定义消息区分
                if(StringUtils.getStringResource(R.string.annet_push_id).equals(sender)){
                    if (shouldAlert) {
                        groupName = "推送消息";
                        title = "您有一条新的推送消息";
                    }else{
                        title = senderInfo;
                    }
                } else {
                    // Two-element custom messages get a title only for types 7, 4, 8 and 6; any
                    // other type leaves the title empty, so nothing is posted.
                    long count = item.getMessage().getElementCount();
                    if (2 == count){
                        if (7 == getMessageType(message)){
                            //会诊
                            title = senderInfo + "会诊通知消息";
                        } else if (4 == getMessageType(message)){
                            //病历讨论
                            title = senderInfo + "病历消息";
                        } else if (8 == getMessageType(message)){
                            //网页消息（检查报告）
                            title = senderInfo + "网页消息";
                        } else if (6 == getMessageType(message)){
                            //病历消息
                            title = senderInfo + "病历消息";
                        }

                    } else if (1 == count){
                        // A one-element custom message uses its first description as the title
                        // only when its first data contains "TransConsultation".
                        CustomMessageItem mCustomMessageItem = (CustomMessageItem) item;
                        String NotifyTitle = mCustomMessageItem.getFirstDesc();
                        String data = mCustomMessageItem.getFirstData();
                        if (data.contains("TransConsultation")){
                            //转会诊
                            title = senderInfo + NotifyTitle;
                        }else{
                            title = senderInfo;
                        }
                    } else{
                        Logger.logText(item.toString());
                        title = senderInfo;
                    }
                }
            } else {
                title = senderInfo;
            }
            if (StringUtils.isEmpty(groupName) || StringUtils.isEmpty(title)){
                return;
            }
            UiHelper.postNotification(CCPApplication.getInstance(), sessionId, groupName, title, 0);
        }

    }

    /**
     * 获取自定义消息类型
     *
     * @param msg TIMMessage
     * @return 消息类型，未识别时为 -1
     */
    private int getMessageType(TIMMessage msg) {
        // Only element 0 is read; non-custom messages, unknown tags and decode errors all return
        // -1. The codes match the message types saved by the parsers: 7, 4, 8, 6, 9, 11, 12, 13,
        // 16 and 19.
        TIMElem sourceFromElem = msg.getElement(0);
        TIMElemType type = sourceFromElem.getType();
        int chatType = -1;
        if (type == TIMElemType.Custom) {
            TIMCustomElem sourceFromCustomElem = (TIMCustomElem) sourceFromElem;
            try {
                String dataFromStr = new String(sourceFromCustomElem.getData(), "UTF8");
                if ("ConsulatationCustomMsg".equals(dataFromStr)) {
                    // 会诊
                    chatType = 7;
                } else if (StringUtils.getStringResource(R.string.share_record_code).equals(dataFromStr)) {
                    // 病历讨论
                    chatType = 4;
                } else if (StringUtils.getStringResource(R.string.wechat_pacs_info_code).equals(dataFromStr)) {
                    // PACS
                    chatType = 8;
                } else if (StringUtils.getStringResource(R.string.custom_record_code).equals(dataFromStr)) {
                    // 病例
                    chatType = 6;
                } else if (StringUtils.getStringResource(R.string.screen_shot_code).equals(dataFromStr)) {
                    // 截图
                    chatType = 10;
                } else if ("ConsultationVideoOrAudio".equals(dataFromStr) || "TencentVideoOrAudio".equals(dataFromStr)
                        || "RefuseTencentVideoOrAudio".equals(dataFromStr)) {
                    // 音视频（含拒绝）
                    chatType = 9;
                } else if ("MedicalConsult".equals(dataFromStr)) {
                    // 远程会诊
                    chatType = 11;
                } else if ("ConsultationDateClock".equals(dataFromStr)) {
                    // 预约时间
                    chatType = 12;
                } else if ("SystemNotification".equals(dataFromStr)) {
                    // 系统消息
                    chatType = 13;
                } else if ("ConsultationSignedMessage".equals(dataFromStr)) {
                    // 签字会诊消息
                    chatType = 16;
                } else if ("MDTConsultationNotification".equals(dataFromStr)) {
                    // MDT会诊通知
                    chatType = 19;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return chatType;
    }

    public void registerRefreshListener(){
        // Once attached, the SDK calls onRefresh, which starts IMIntentService.
        TIMManager.getInstance().setRefreshListener(this);
    }

    /****************************************
     * 信息事件
     *****************************************/

    /**
     * 离线消息事件
     * @param result 消息列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaggedValueHolder result) {
        // The holder's value is cast unchecked to List<TIMMessage>, so any TaggedValueHolder
        // posted on the bus is treated as an offline message list.
        final Object object = result.getValue();
        if (null == object){
            return;
        }
        // The work leaves the main thread for the pool; initStores runs first because
        // unregisterListeners may have cleared the stores.
        executor.execute(() -> {
            List<TIMMessage> list = (List<TIMMessage>) object;
            if (list.size() < 1) {
                Logger.logText("onMessageEvent(OfflineMsgEvent event) ---- list.size() < 1");
                return;
            }
            initStores();
            // The offline flag skips the alert sound and the group-tip handling in
            // handleMessageList.
            handleMessageList(list, true);
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        initStores();
        // Reset before the loop, because handlePushMessage below may set it to false for this
        // batch.
        shouldAlert = true;

        for (TIMMessage msg : list){
            Logger.logText("收到新消息："+ msg.getSender());
            // Push messages are handled here and then still go through the checks below and
            // handleMessageList; their errors are logged so that the rest of the batch continues.
            if (StringUtils.getStringResource(R.string.annet_push_id).equals(msg.getSender())){
                Logger.logText("收到推送消息："+ msg.getMsgId());
                try{
                    handlePushMessage(msg);

                } catch (Exception e){
                    Logger.logException(e);
                }
            }
            //获取message中的第一个elem值
            if (TIMElemType.SNSTips == msg.getElement(0).getType()){
                MessageItemFactory.createItem(msg);
                continue;
            }
            if (TIMElemType.GroupSystem == msg.getElement(0).getType()) {
                handleGroupSystemMessage(msg);
                continue;
            }
            if (TIMElemType.GroupTips == msg.getElement(0).getType()) {
                handleGroupTipsNotify(msg);
                //处理系统消息
                parseGroupTipsMessage(msg);
                continue;
            }

            if (TIMConversationType.Group == msg.getConversation().getType()) {
                // 去服务器获取群组信息
                TencentImManager.fetchGroupDetail(msg.getConversation().getPeer());
            }
        }
        // The batch is judged by the last valid message that MessageSync finds; with none, nothing
        // else is processed.
        TIMMessage validMsg = MessageSync.findLastValid(list);

        if (validMsg == null){
            return false;
        }
        String msgId = validMsg.getMsgId();
        // A batch whose last valid id equals the previous one is skipped entirely. For example,
        // the first batch ends at "A", so "A" is stored and the batch is handled; a repeat
        // delivery that also ends at "A" does nothing.
        if (!lastMsgId.equals(msgId)){
            if (!messageStore.isMessageExist(msgId)){
                // MessageSync.addMessage is called only for the first batch after this handler was
                // created, and only when that message is not already stored.
                if ("msgId".equals(lastMsgId)){
                    MessageSync.addMessage(validMsg);
                }
            }
            handleMessageList(list, false);
        }
        lastMsgId = msgId;
        return false;
    }

    @Override
    public void onRefresh() {
        // The context is the application context, which can start services.
        Intent intent = new Intent(context,IMIntentService.class);
        context.startService(intent);
    }
    /**
     * 获取病历节点文本
     *
     * @param TIMeMessage 消息
     * @return info 文本
     */
    private String getRecordText(TIMMessage TIMeMessage) {
        // Both elements are cast to custom elements; the second element's text is returned only
        // when the first is exactly one of the two record codes, and every other case returns "".
        String recordText;
        TIMElem sourceOneElem = TIMeMessage.getElement(0);
        TIMElem sourceTwoElem = TIMeMessage.getElement(1);
        TIMCustomElem sourceOneFromElem = (TIMCustomElem) sourceOneElem;
        TIMCustomElem sourceTwoFromElem = (TIMCustomElem) sourceTwoElem;
        String sourceOneStr = "";
        String sourceTwoStr = "";
        try {
            sourceOneStr = new String(sourceOneFromElem.getData(), "UTF8");
            sourceTwoStr = new String(sourceTwoFromElem.getData(), "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(sourceOneStr)) {
            Logger.logText("getRecordText ---- 一号节点为空，返回空字符串！");
            return "";
        }

        if (!StringUtils.getStringResource(R.string.custom_record_code).equals(sourceOneStr) && !StringUtils.getStringResource(R.string.share_record_code).equals(sourceOneStr)) {
            Logger.logText("getRecordText ---- 不是病历讨论节点，返回空字符串！");
            return "";
        }

        if (StringUtils.isEmpty(sourceTwoStr)) {
            Logger.logText("getRecordText ---- 二号节点为空，返回空字符串！");
            return "";
        }

        recordText = sourceTwoStr;

        return recordText;
    }

    /**
     * 播放提示声音
     */
    private void playMessageAlert() {
        // 5秒钟内有响铃，就不重复响铃
        if ((System.currentTimeMillis() - lastAlertTime) > 5000) {
            // The options come from the "chatMsgOption" preferences, with sound and vibration each
            // on by default.
            SharedPreferences preferences = SharedPrefsUtils.getPreferences(CCPApplication.getInstance(), "chatMsgOption");
            if (preferences.getBoolean("sound", true)) {
                CCPApplication.getInstance().getMediaPlayer().start();
            }
            if (preferences.getBoolean("shake", true)) {
                // The pattern waits 100 ms and then vibrates for 400 ms, and a repeat index of -1
                // plays it once.
                CCPApplication.getInstance().getVibrator().vibrate(new long[]{100, 400},
                        -1);
            }
            // The time is updated only when an alert actually plays. For example, an alert at
            // 10000 blocks one at 13000, and the next one can play after 15000.
            lastAlertTime = System.currentTimeMillis();
        } else {
            Logger.logText("5秒钟之内有响铃，不重复响铃parseMsgList");
        }

    }

    /**
     * 解析自定义消息
     *
     * @param msg TIMMessage
     */
    private void parseCustomMessage(TIMMessage msg, int sessionType) {
        // Handles custom messages reached through dispatchMessageByType, choosing by the literal
        // tag in element 0; any other tag is ignored.
        try {
            TIMElem sourceFromElem = msg.getElement(0);
            TIMElemType type = sourceFromElem.getType();
            if (type == TIMElemType.Custom) {
                TIMCustomElem sourceFromCustomElem = (TIMCustomElem) sourceFromElem;
                String dataFromStr = new String(sourceFromCustomElem.getData(), "UTF8");

                // The screenshot image sits in element 1, so parseImageMessage is called with
                // index 1, which also posts the image's original URL as a session event.
                if ("ConsultationScreenshot".equals(dataFromStr)) {
                    // 截图位于第二个节点
                    TIMElem imgFromElem = msg.getElement(1);
                    TIMElemType elemType = imgFromElem.getType();
                    if (elemType == TIMElemType.Image) {
                        parseImageMessage(msg, sessionType, 1);
                    }
                } else if ("ConsultationSignedMessage".equals(dataFromStr)) {
                    TIMElem sourceSecondElem = msg.getElement(1);
                    String dataSecondFromStr = "";
                    // When the second element is not custom, the data stays "" and an item with
                    // empty text is still saved.
                    if (sourceSecondElem.getType() == TIMElemType.Custom) {
                        dataSecondFromStr = new String(((TIMCustomElem) sourceSecondElem).getData(), "UTF8");
                    }
                    parseSignedMessage(msg, sessionType, dataSecondFromStr);
                } else if ("MDTConsultationNotification".equals(dataFromStr)) {
                    TIMElem sourceSecondElem = msg.getElement(1);
                    String dataSecondFromStr = "";
                    if (sourceSecondElem.getType() == TIMElemType.Custom) {
                        dataSecondFromStr = new String(((TIMCustomElem) sourceSecondElem).getData(), "UTF8");
                    }
                    parseGroupCustomMessage(msg, sessionType, dataSecondFromStr);
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通话中时向对方回复忙线消息
     *
     * @param targetInId
     */
    private void sendBusyMessage(String targetInId) {
        // Replies with the two-element layout that handleCallInvitation reads: the tag
        // "ConsultationVideoOrAudio" and the data "video.busy". The receiver splits the data into
        // ["video", "busy"] and sets isBusy.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, targetInId);
        TIMMessage msg = new TIMMessage();
        TIMCustomElem desElem = new TIMCustomElem();
        TIMCustomElem dataElem = new TIMCustomElem();
        // getBytes uses the platform default charset, which is UTF-8 on Android, and that matches
        // the receiver's UTF-8 decoding.
        desElem.setData("ConsultationVideoOrAudio".getBytes());
        dataElem.setData("video.busy".getBytes());

        msg.addElement(desElem);
        msg.addElement(dataElem);

        IMMessageHandler.getInstance().sendMessage(conversation, msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc){
                Logger.logErrorCode(code,desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                Logger.logText("发送忙线的消息成功！");
            }
        });
    }

    /**
     * 判断是否有危急值推送
     *
     * @param msg
     * @return
     */
    private Boolean isCriticalValuePush(String msg) {
        // A plain substring test on the raw XML for the attribute text Type="0";
        // handleCustomPushMessages checks this test before the Type="1" and Type="2" tests.
        Boolean is = false;
        if (msg.indexOf("Type=\"0\"") != -1) {
            is = true;
        }
        return is;
    }

    /**
     * 解析视频消息
     *
     * @param msg TIMMessage
     */
    private void parseVideoMessage(TIMMessage msg, int sessionType) {
        // 判断是否是自己发送的消息
        if (msg.isSelf()) {
            // Videos sent by the current user are not saved again from the incoming feed.
            return;
        }
        String sessionId = msg.getConversation().getPeer();
        String senderId = msg.getSender();
        long timestamp = msg.timestamp() * 1000;

        TIMElem videoElem = msg.getElement(0);
        TIMVideoElem videoFromElem = (TIMVideoElem) videoElem;
        // 视频截图
        TIMSnapshot videoSnapshot = videoFromElem.getSnapshotInfo();
        // The file name is the uppercase MD5 of the current millisecond time plus ".jpg"; the
        // snapshot download below only logs its result.
        final String pictureName = StringUtils.md5Upper(String
                .valueOf(System.currentTimeMillis()))
                + ".jpg";
        final String imagePath = StoragePaths.getImageDir() + "/" + pictureName;
        videoSnapshot.getImage(imagePath, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.logText("视频截图下载失败");
            }

            @Override
            public void onSuccess() {
                Logger.logText("视频截图下载成功：" + imagePath);
            }
        });
        // 视频
        TIMVideo videoInfo = videoFromElem.getVideoInfo();
        final String videoName = StringUtils.md5Upper(String
                .valueOf(System.currentTimeMillis()))
                + ".mp4";
        final String videoPath = StoragePaths.getVideoDir() + "/" + videoName;
        // The video downloads in the background; its callback builds a separate completed item to
        // post, and it updates only the send state of the saved row.
        videoInfo.getVideo(videoPath, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.logText("视频下载失败");

            }

            @Override
            public void onSuccess() {
                // 下载完成后保存为已发送成功的消息
                Logger.logText("视频下载成功" + videoPath);
                String senderName;
                String senderIcon;
                // The callback repeats the sender lookup, so a private sender missing from the
                // user store means the row is never marked complete.
                if (sessionType == 0) {
                    UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
                    if (mUserBaseInfoBean == null) {
                        return;
                    }
                    senderName = mUserBaseInfoBean.getName();
                    senderIcon = mUserBaseInfoBean.getHeadIconUrl();

                } else {
                    senderName = "";
                    senderIcon = "";
                    if (msg.getSenderProfile() != null) {
                        senderName = msg.getSenderProfile().getNickName();
                        senderIcon = msg.getSenderProfile().getFaceUrl();
                    }
                    senderName = resolveSenderName(sessionType, senderName, msg);
                }
                MessageItem item = new MessageItem(14, timestamp,
                        pictureName, videoPath, senderIcon, true, 1, sessionId, msg.getMsgId(), sessionType);
                item.setIdentify(senderId);
                item.setIsSuccessSend(2);
                item.setMsgName(senderName);
                // The row is matched by SDK message id, so this assumes the pending item below has
                // already been saved under that id.
                messageStore.updateSendState(item.getMsgId(), 2);
                postMessageEvent(item);
            }
        });
        String senderName;
        String senderIcon;
        // A private sender missing from the user store returns here, so no pending row is saved
        // even though the downloads have already started.
        if (sessionType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
            if (mUserBaseInfoBean == null) {
                return;
            }
            senderName = mUserBaseInfoBean.getName();
            senderIcon = mUserBaseInfoBean.getHeadIconUrl();

        } else {
            senderName = "";
            senderIcon = "";
            if (msg.getSenderProfile() != null) {
                senderName = msg.getSenderProfile().getNickName();
                senderIcon = msg.getSenderProfile().getFaceUrl();
            }
            senderName = resolveSenderName(sessionType, senderName, msg);
        }

        // A pending item, with send state 1, is saved right away. When the download finishes, the
        // row's state becomes 2.
        MessageItem item = new MessageItem(14, timestamp,
                pictureName, videoPath, senderIcon, true, 1, sessionId, msg.getMsgId(), sessionType);
        item.setIdentify(senderId);
        item.setIsSuccessSend(1);
        item.setMsgName(senderName);
        messageStore.saveMessage(item);
        postMessageEvent(item);
    }

    private void handlePcAuthorizeRequest(String msg) {
        // Handles pushes whose XML carries Type="2": it saves a PC-authorize record of type "1"
        // and posts a recent item under the fixed session id "AnnetPCAuthorizeRequest".
        PCAuthorizeBean mPCAuthorizeBean = null;
        try {
            mPCAuthorizeBean = XmlBeanParser.parsePcAuthorize(msg);
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (mPCAuthorizeBean == null) {
            return;
        }
        mPCAuthorizeBean.setType("1");
        // Both DAOs must exist; the recent DAO is fetched only as a guard, and the recent item is
        // produced by saveRecentItem.
        PcAuthorizeDao pcAuthorizeDao = DbManager.getInstance().getContactStore();
        if (pcAuthorizeDao == null) {
            return;
        }
        RecentStore pcRecentItemDao = DbManager.getInstance().getRecentStore();
        if (pcRecentItemDao == null) {
            return;
        }

        String summaryStr = mPCAuthorizeBean.getHospital();

        long timestamp = System.currentTimeMillis();
        // The pattern gives text such as "2020年01月02日 03:04:05", using the device's default time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(timestamp);
        String dateStr = formatter.format(curDate);
        if (StringUtils.isEmpty(dateStr)) {
            dateStr = "";
        }
        mPCAuthorizeBean.setPushMsgTime(dateStr);
        mPCAuthorizeBean.setIsSelf("1");
        mPCAuthorizeBean.setIsRead("0");
        String annetKey = mPCAuthorizeBean.getAnnetKey();
        // When the key is "NOPERMISSION" the record is stored with authorize state "2"; any other
        // key gives "1".
        if ("NOPERMISSION".equals(annetKey)) {
            mPCAuthorizeBean.setIsAuthorize("2");
        } else {
            mPCAuthorizeBean.setIsAuthorize("1");
        }
        pcAuthorizeDao.saveAuthorizeMsg(mPCAuthorizeBean);

        MessageItem item = new MessageItem();
        item.setSessionId("AnnetPCAuthorizeRequest");
        item.setHeadIconUrl("AnnetPCAuthorizeRequest");
        item.setMsgName("我的产品注册申请");
        item.setDate(timestamp);
        item.setChatType(0);
        item.setMessage(summaryStr);
        item.setMsgType(1);
        saveRecentItem(item);
    }

    /**
     * 打开转诊会诊
     *
     * @param uniqueIdentifier //参数ID
     * @param message          //描述
     */
    private void openTransConsultation(String uniqueIdentifier, String message) {
        // The referral fetch runs in the background; on success the consultation is marked type 1
        // and the invitation screen opens with session type 2 and the text as descMsg.
        ReferralService.getInstance().getReferralInfo(uniqueIdentifier, new ResultCallback() {
            @Override
            public void onResult(Object t) {
                Consultation consultation = (Consultation) t;
                consultation.setCONSULTATION_TYPE(1);
                Intent intent = new Intent(context, ConsultationInvitationActivity.class);
                intent.putExtra("sessionType", 2);
                intent.putExtra("descMsg", message);
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultation", consultation);
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context is the application context
                // rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onResult(String failReason) {
                Logger.logText("转诊获取失败，错误码：" + failReason);
            }
        });
    }

    /**
     * 解析文字消息
     *
     * @param msg TIMMessage
     */
    private void parseTextMessage(TIMMessage msg, int sessionType) {
        String sessionId = msg.getConversation().getPeer();
        String senderId = msg.getSender();
        String senderName;
        String senderIcon;
        // Private senders need a user-store entry; group senders use the profile and, in session
        // type 4, the group name card.
        if (sessionType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
            if (mUserBaseInfoBean == null) {
                return;
            }
            senderName = mUserBaseInfoBean.getName();
            senderIcon = mUserBaseInfoBean.getHeadIconUrl();

        } else {
            senderName = "";
            senderIcon = "";
            if (msg.getSenderProfile() != null) {
                senderName = msg.getSenderProfile().getNickName();
                senderIcon = msg.getSenderProfile().getFaceUrl();
            }
            senderName = resolveSenderName(sessionType, senderName, msg);
        }
        long timestamp = msg.timestamp() * 1000;
        String msgId = msg.getMsgId();
        // The text is always read from element 0, which dispatchMessageByType has already
        // confirmed is a text element.
        TIMTextElem textItem = (TIMTextElem) msg.getElement(0);
        String content = textItem == null ? "" : textItem.getText();

        MessageItem item = new MessageItem(
                1, timestamp, content, senderIcon, true,
                1, sessionId, sessionType);
        item.setIdentify(senderId);
        item.setMsgId(msgId);
        item.setGroup_id(sessionId);
        item.setMsgName(senderName);
        item.setIsSuccessSend(2);
        messageStore.saveMessage(item);

        postMessageEvent(item);
    }

    /**
     * 处理音视频通话邀请
     *
     * @param msg TIMMessage
     */
    private void handleCallInvitation(TIMMessage msg) {

        // Invitations expire after 60 seconds, and a third element, when present, lists the
        // invited member ids.
        long count = msg.getElementCount();

        Boolean isChooseMe = false;

        TIMElem typeFromTencent = msg.getElement(0);
        TIMElem dataFromTencent = msg.getElement(1);
        TIMElem thirdfromTencent = null;

        if (count == 3) {
            thirdfromTencent = msg.getElement(2);
        }
        TIMElemType typeF = typeFromTencent.getType();
        TIMElemType dataF = dataFromTencent.getType();

        String memberIds = "";

        if (typeF == TIMElemType.Custom && dataF == TIMElemType.Custom) {
            Long tencentTime = msg.timestamp();

            long currentTime = System.currentTimeMillis();
            String strCurrentTime = "";
            Long longCurrentTime = 0L;
            Long dealTime = 0L;
            strCurrentTime = currentTime + "";
            // The SDK timestamp is in seconds, so the current time is cut to its first ten digits.
            // For example, 1700000065123 becomes 1700000065, and with a message time of 1700000000
            // the difference is 65, which is at least 60, so the invitation is dropped as expired.
            longCurrentTime = Long.parseLong(strCurrentTime.substring(0, 10));
            dealTime = longCurrentTime - tencentTime;
            Logger.logText("消息的时间差为：" + dealTime);
            if (dealTime >= 60l) {
                Logger.logText("有过期音视频的消息");
                return;
            }
            TIMCustomElem typeFromElem = (TIMCustomElem) typeFromTencent;
            TIMCustomElem sourceFromElem = (TIMCustomElem) dataFromTencent;
            TIMCustomElem thirdFromElem = null;
            if (thirdfromTencent != null) {
                thirdFromElem = (TIMCustomElem) thirdfromTencent;
            }
            String datafromTencent = "";
            String typefromTencent = "";
            try {
                typefromTencent = new String(typeFromElem.getData(), "UTF8");
                datafromTencent = new String(sourceFromElem.getData(), "UTF8");
                if (thirdFromElem != null) {
                    memberIds = new String(thirdFromElem.getData(), "UTF8");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.logText("邀请 或 拒绝邀请 消息类型：" + typefromTencent);
            Logger.logText("语音 或 音视频 消息类型和房间号:" + datafromTencent);
            String sessionStr = msg.getSender();
            Boolean isBusy = false;
            String roomId = "";
            String consultationId = "";
            String consultationRomeNum = "";
            String consultationRomepwd = "";
            String sessionType = "";
            if (!"".equals(datafromTencent) && !"".equals(typefromTencent)) {
                // Five parts hold the type, room, consultation id, room number and password; two
                // parts hold the type and the room, and a room of "busy" marks a busy reply.
                String[] arr = datafromTencent.split("\\.");
                if (arr.length == 5) {
                    sessionType = arr[0];
                    roomId = arr[1];
                    consultationId = arr[2];
                    consultationRomeNum = arr[3];
                    consultationRomepwd = arr[4];
                } else if (arr.length == 2) {
                    sessionType = arr[0];
                    roomId = arr[1];
                    if (("busy").equals(roomId)) {
                        isBusy = true;
                    }
                }
            }
            // 是否已经在会话中
            Boolean ipEndCall = CCPApplication.getInstance().isCallActivityActive();

            // A busy reply received while in a call shows the peer's nickname, or else their name,
            // or else their raw id.
            if (ipEndCall && isBusy) {
                // 对方正忙
                FriendsBaseInfoBean temp = DataManager.getInstance().getExtraDao().getBaseInfoByUserId(sessionStr);
                String nickName = temp.getNickName();
                String userName = temp.getName();
                if (StringUtils.isEmpty(nickName)) {
                    if (StringUtils.isEmpty(userName)) {
                        nickName = msg.getSender();
                    } else {
                        nickName = userName;
                    }
                }
                ToastUtils.showShortToast(nickName + "正在忙,暂时不能进行会话");
                return;
            }
            // A busy reply that arrives while not in a call is dropped.
            if (isBusy) {

                // 忙线消息，过滤
                return;
            } else {
                // An invitation that arrives while already in a call is answered with a busy
                // message and is not saved or shown; a refusal goes on to close the call screen.
                if (ipEndCall && !"RefuseTencentVideoOrAudio".equals(typefromTencent)) {
                    // 正在会话中，回复忙线消息
                    sendBusyMessage(msg.getSender());
                    return;
                } else {
                    if ("ConsultationVideoOrAudio".equals(typefromTencent)) {
                        // 会诊视频
                        if (StringUtils.isEmpty(consultationId) || StringUtils.isEmpty(roomId) || StringUtils.isEmpty(sessionType)) {
                            // 会诊数据不完整,不启动会诊
                            return;
                        }
                        // The call screen opens with call type "2", and the invitation is then
                        // recorded through parseAvConsultationMessage.
                        openVideoCall(consultationId, roomId, "2", consultationRomeNum, consultationRomepwd, sessionStr);
                        parseAvConsultationMessage(msg);
                    } else if ("TencentVideoOrAudio".equals(typefromTencent)) {
                        // 腾讯云音视频
                        String sessionId = msg.getConversation().getPeer();
                        Intent in = new Intent(context, CallInVedioLodingWindows.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("roomNum", roomId);
                        in.putExtra("senderId", sessionStr);
                        String callType = sessionType;
                        // Private calls use the sender as the session and call type "0"; group
                        // calls keep arr[0] as the call type unless the peer id is non-empty, in
                        // which case it becomes "1".
                        if (msg.getConversation().getType() == TIMConversationType.C2C) {
                            in.putExtra("sessionId", msg.getSender());
                            callType = "0";
                        } else if (msg.getConversation().getType() == TIMConversationType.Group) {
                            // 验证是否点到自己
                            if (StringUtils.isEmpty(memberIds)) {
                                return;
                            }
                            // The member list is split on dots, and the current user's id must be
                            // one of the entries. For example, "u1.u7.u9" opens the call for u7
                            // only, and any other member returns without saving.
                            String[] memberArr = memberIds.split("\\.");
                            for (String item : memberArr) {
                                if (item.equals(UserSession.getUserId())) {
                                    isChooseMe = true;
                                    break;
                                }
                            }
                            if (!isChooseMe) {
                                return;
                            }
                            Logger.logText("isChooseMe");
                            if (!StringUtils.isEmpty(sessionId)){
                                in.putExtra("sessionId", sessionId);
                                callType = "1";

                            }
                        }
                        in.putExtra("callType", callType);
                        parseAvConsultationMessage(msg);
                        context.startActivity(in);
                    } else if ("RefuseTencentVideoOrAudio".equals(typefromTencent)) {
                        // 拒绝语音、视频
                        Intent intent = new Intent("com.tencent.avsdk.AV_ACTIVITY_FINISH");
                        context.sendBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * 注册消息监听
     */
    public void registerMessageListener() {
        // Removing the listener before adding it keeps repeated calls from attaching this handler
        // twice.
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * 处理消息列表
     *
     * @param isOfflineMsg 过滤离线消息
     * @param list         消息
     */
    private void handleMessageList(List<TIMMessage> list, boolean isOfflineMsg) {

        // 离线消息不再响铃
        if (!isOfflineMsg){
            // The sound is chosen from the first message only, and it plays before any message is
            // handled.
            playAlertIfNeeded(list);
        }

        // 遍历消息列表
        for (TIMMessage msg : list) {
            // The notification is shown before the existence check, so it runs for every message
            // in the list.
            showNotification(msg);
            // 判断消息元内容
            long count = msg.getElementCount();
            // A message with no elements returns from the method, so the later messages in the
            // list are not processed.
            if (count == 0) {
                return;
            }

            // 判断是否已存在
            String messageId = msg.getMsgId();
            if (messageStore.isMessageExist(messageId)) {
                continue;
            }
            // The sender's details are fetched whenever a message is new to the store.
            TencentImManager.fetchUnknownUser(msg.getSender());
            // Group-tip handling runs only for live batches; dispatchMessageByType then parses the
            // message by its first element type.
            if (count == 1) {
                // 元素个数为1
                if(!isOfflineMsg){
                    // 处理组通知
                    handleCustomGroupTip(msg);
                }
                dispatchMessageByType(msg);
            }
            // The type is read once here and used by both the two-element and three-element
            // branches below.
            int type = getMessageType(msg);
            // 两个节点的自定义消息，根据第一个节点的类型进行分发
            if (count == 2) {
                if (7 == type) {
                    // 会诊
                    parseConsultationNoticeMessage(msg);
                } else if (4 == type) {
                    // 病历讨论
                    parseShareRecordMessage(msg);
                } else if (8 == type) {
                    // Pacs消息
                    parsePacsInfoMessage(msg);
                } else if (6 == type) {
                    // 病历
                    parseEmrMessage(msg);
                } else if (10 == type || 16 == type) {
                    dispatchMessageByType(msg);
                } else if (11 == type) {
                    //远程会诊自定义消息
                    parseMedicalConsultMessage(msg);
                } else if (12 == type) {
                    parseAppointmentMessage(msg);
                } else if (13 == type) {
                    //系统消息、系统通知
                    parseSystemNoticeMessage(msg);
                } else if (19 == type) {
                    // MDT会诊通知
                    dispatchMessageByType(msg);
                } else {
                    // 会诊通知(视频、语音)
                    handleCallInvitation(msg);
                }
            }
            // Three elements mean either a call with a member list (type 9) or a medical record;
            // messages with more than three elements are not handled.
            if (count == 3) {
                if (9 == type) {
                    handleCallInvitation(msg);
                    continue;
                }
                parseMedicalRecordMessage(msg);
            }
        }

    }

    /**
     * 保存MDT会诊通知消息
     *
     * @param msg TIMMessage
     */
    private void parseGroupCustomMessage(TIMMessage msg, int sessionType, String data) {
        // Saves an MDT notice as message type 19, with the second element's data as its text and
        // the sender resolved the same way as for text messages.
        String sessionId = msg.getConversation().getPeer();
        String senderName;
        String senderIcon;
        String senderId = msg.getSender();
        if (sessionType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
            if (mUserBaseInfoBean == null) {
                return;
            }
            senderName = mUserBaseInfoBean.getName();
            senderIcon = mUserBaseInfoBean.getHeadIconUrl();

        } else {
            senderName = "";
            senderIcon = "";
            if (msg.getSenderProfile() != null) {
                senderName = msg.getSenderProfile().getNickName();
                senderIcon = msg.getSenderProfile().getFaceUrl();
            }
            senderName = resolveSenderName(sessionType, senderName, msg);
        }
        long timestamp = msg.timestamp() * 1000;
        String messageStr = msg.getMsgId();
        MessageItem item = new MessageItem(19, timestamp, data,
                senderIcon, true, 1, sessionId, sessionType);
        item.setIdentify(senderId);
        item.setMsgId(messageStr);
        item.setGroup_id(sessionId);
        item.setMsgName(senderName);
        item.setIsSuccessSend(2);
        messageStore.saveMessage(item);

        postMessageEvent(item);
    }


    /**
     * 保存签字消息
     *
     * @param msg TIMMessage
     */
    private void parseSignedMessage(TIMMessage msg, int sessionType, String data) {
        // Saves a signed consultation message as type 16, with the second element's data as its
        // text; it follows the same sender rules as parseGroupCustomMessage.
        String sessionId = msg.getConversation().getPeer();
        String senderName;
        String senderIcon;
        String senderId = msg.getSender();
        if (sessionType == 0) {
            UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
            if (mUserBaseInfoBean == null) {
                return;
            }
            senderName = mUserBaseInfoBean.getName();
            senderIcon = mUserBaseInfoBean.getHeadIconUrl();

        } else {
            senderName = "";
            senderIcon = "";
            if (msg.getSenderProfile() != null) {
                senderName = msg.getSenderProfile().getNickName();
                senderIcon = msg.getSenderProfile().getFaceUrl();
            }
            senderName = resolveSenderName(sessionType, senderName, msg);
        }
        long timestamp = msg.timestamp() * 1000;
        String messageStr = msg.getMsgId();
        MessageItem item = new MessageItem(16, timestamp, data,
                senderIcon, true, 1, sessionId, sessionType);
        item.setIdentify(senderId);
        item.setMsgId(messageStr);
        item.setGroup_id(sessionId);
        item.setMsgName(senderName);
        item.setIsSuccessSend(2);
        messageStore.saveMessage(item);

        postMessageEvent(item);
    }

    /**
     * Push content depends on the first element's type: text holds the XML inline, a file is
     * downloaded, and custom elements each carry one push; any other type is ignored.
     */
    private void handlePushMessage(TIMMessage message) {
        TIMElem sourceFromElem = message.getElement(0);
        TIMElemType type = sourceFromElem.getType();
        if (TIMElemType.Text == type){
            parseTextMessageContent(message);
        }else if (TIMElemType.File == type){
            downloadFileMessage(message);
        } else if(TIMElemType.Custom == type){
            Logger.logText("收到自定义推送消息");
            handleCustomPushMessages(message);
        }
    }

    /**
     * 发送消息事件
     */
    private void postMessageEvent(MessageItem item) {
        // Subscribers receive the item wrapped in an ObjectPacket on the default bus; a null item
        // is not posted.
        if (item != null) {
            EventBus.getDefault().post(new ObjectPacket(item));
        }
    }

    /**
     * 发送截图图片地址事件
     */
    private void postSessionEvent(String sessionStr) {
        // Carries the original URL of a screenshot image; parseImageMessage posts it only when the
        // image is read from element 1.
        EventBus.getDefault().post(new ValueCell(sessionStr));
    }

    // 注册消息推送事件监听
    private static void  registerEventBus(){
        // EventBus needs at least one @Subscribe method on the registered object, and
        // onMessageEvent is that method.
        EventBus.getDefault().register(instance);
    }

    /**
     * 显示系统消息
     */
    private void showSystemMessage(SystemMessage message) {
        if (message == null) {
            return;
        }
        Logger.logText(message.toString());
        String extension = message.getExtension();
        // Only messages without an extension open NetworkFaultActivity, with the message attached
        // as the "systemMessage" extra; messages that have an extension are only logged.
        if (StringUtils.isEmpty(extension)) {
            try {
                Intent intent = new Intent(context, NetworkFaultActivity.class);
                intent.putExtra("systemMessage", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(e);
            }
        } else {
            Logger.logText("有扩展信息，不做弹窗处理：" + extension);
        }
    }

    /**
     * 打开会诊邀请
     *
     * @param id 会诊ID
     */
    private void openConsultationById(String id) {
        // Fetches the consultation; an invitation created by the current user is ignored, and any
        // other opens the invitation screen in a new task.
        ConsultationApi.getInstance().getConsultationInfo(id, new ResultCallback() {
            @Override
            public void onResult(Object t) {
                Consultation consultation = (Consultation) t;
                if (UserSession.getUserId().equals(consultation.getUserId())) {
                    return;
                }
                Intent intent = new Intent(context, ConsultationInvitationActivity.class);
                intent.putExtra("sessionType", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultation", consultation);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onResult(String failReason) {
                Logger.logText("getConsultationById ---- failCallBack" + failReason);
            }
        });
    }

    /**
     * 处理文字推送消息
     *
     * @param msg TIMMessage
     */
    private void parseTextMessageContent(TIMMessage msg) {
        // A text push holds the XML in its text element; parse failures are printed and dropped.
        TIMElem sourceFromElem = msg.getElement(0);
        TIMTextElem textItem = (TIMTextElem) sourceFromElem;
        String content = textItem.getText();

        try {
            // 保存推送数据
            handlePushContent(msg, content);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 根据第一条消息的类型决定是否播放提示音
     *
     * @param list 消息列表
     */
    private void playAlertIfNeeded(List<TIMMessage> list) {
        // Only the first message of the batch is checked; a null item, or an item of any class
        // other than the listed ones, makes no sound.
        if (list == null || list.size() < 1) {
            Logger.logText("parseMsgList ---- list == null || list.size() < 1");
            return;
        }

        MessageItem2 item = MessageItemFactory.createItem(list.get(0));
        if (item instanceof TextMessageItem ||
                item instanceof ImageMessageItem ||
                item instanceof SoundMessageItem ||
                item instanceof VideoMessageItem ||
                item instanceof FileMessageItem ){
            if (shouldAlert){
                playMessageAlert();
            }
        } else if (item instanceof CustomMessageItem){
            //自定义消息区分
            CustomMessageItem mCustomMessageItem = (CustomMessageItem) item;
            String firstData = mCustomMessageItem.getFirstData();
            // Custom messages whose first data is "FirstCreateGroupMsg" or "TencentVideoOrAudio"
            // stay silent; every other custom message plays the alert when shouldAlert is set.
            if ("FirstCreateGroupMsg".equals(firstData)){
                //自定义消息接收到成员时不进行响铃
                Logger.logText("被邀请进入普通群，不做响铃操作");
                return;
            } else if ("TencentVideoOrAudio".equals(firstData)){
                //自定义消息接收到音视频消息时不进行响铃
                Logger.logText("音视频消息，不做响铃操作");
                return;
            } else{
                if (shouldAlert){
                    playMessageAlert();
                }
            }
        }
    }

    /**
     * 判断是否有授权确认信息推送
     *
     * @param msg 消息体
     * @return
     */
    private Boolean isAuthorizeConfirmPush(String msg) {
        // Substring test for Type="2"; a match routes the content to handlePcAuthorizeRequest.
        Boolean is = false;
        if (msg.indexOf("Type=\"2\"") != -1) {
            is = true;
        }
        return is;
    }

    public void unregisterListeners() {
        // Removes this listener, so a handler left from a signed-out user no longer handles messages.
        TIMManager.getInstance().removeMessageListener(this);
        // Clearing instance makes the next getInstance build a new handler; the three stores are
        // nulled, and initStores refills them if this object receives another batch.
        instance = null;
        messageStore = null;
        conversationStore = null;
        groupStore = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理推送文件消息
     *
     * @param msg TIMMessage
     */
    private void downloadFileMessage(TIMMessage msg) {
        // The file element is fetched twice: getFile reads the bytes into memory for parsing, and
        // getToFile saves a copy to disk and shows a toast; both are skipped when no push
        // directory exists.
        TIMElem sourceFromElem = msg.getElement(0);
        TIMFileElem fileElem = (TIMFileElem) sourceFromElem;
        // The file is named "PUSH_" plus the current milliseconds plus ".xml", for example
        // PUSH_1700000000000.xml.
        String name = "PUSH_" + System.currentTimeMillis() + ".xml";
        File path = StoragePaths.getPushDir();
        final String dirUrl;
        if (path == null) {
            return;
        } else {
            // The file is placed inside the push directory.
            dirUrl = path.getAbsolutePath() + File.separator + name;
        }
        TIMValueCallBack<byte[]> callBack = new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int i, String s) {
                Logger.logText("code:" + i + "desc" + s);
            }

            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    String content = new String(bytes, "UTF-8");
                    // The downloaded bytes are decoded as UTF-8 and parsed like a text push; any
                    // error is printed and the message is dropped.
                    handlePushContent(msg, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        TIMCallBack cb = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.logText("code:" + i + "desc" + s);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showShortToast("保存文件成功！");
            }
        };
        fileElem.getFile(callBack);

        fileElem.getToFile(dirUrl, cb);

    }

    /**
     * 处理转诊通知
     *
     * @param dataStr          推送消息类型
     * @param message          描述
     * @param uniqueIdentifier 参数ID
     */
    private void handleTransConsultationNotice(String dataStr, String message, String uniqueIdentifier) {
        // Only the three TransConsultation types open the referral screen; the generated text is
        // passed along as its description.
        if ("TransConsultation_Invitation".equals(dataStr) ||
                "TransConsultation_Accept".equals(dataStr) ||
                "TransConsultation_Reject".equals(dataStr)) {
            openTransConsultation(uniqueIdentifier, message);
        }
    }

    /**
     * 处理会诊邀请
     *
     * @param dataStr 消息类型
     * @param msg     会诊ID
     */
    private void handleConsultationInvitation(String dataStr, String msg) {
        // Opens the invitation only for "Consultation_Invitation" with a non-empty id.
        if (!StringUtils.isEmpty(dataStr) && !StringUtils.isEmpty(msg)) {
            if ("Consultation_Invitation".equals(dataStr)) {
                openConsultationById(msg);
            }
        }
    }

    /**
     * 打开会诊音视频
     *
     * @param consultationId 会话consultationId
     * @param roomId         consultationId对应的视频房间号
     * @param callType       调用类型
     */
    private void openVideoCall(String consultationId, String roomId, String callType,
                               String stitchingNum, String stitchingPwd, String senderID) {
        // Throttles call requests to one every three seconds. For example, a request at 10000
        // blocks one at 12000; lastCallTime is set only when a request goes out, so a blocked call
        // does not extend the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCallTime < 3 * 1000) {
            return;
        }
        ConsultationApi.getInstance().getConsultationInfo(consultationId, new ResultCallback() {
            @Override
            public void onResult(Object t) {
                Consultation consultation = (Consultation) t;
                // The same-screen room number and password from the invitation are copied onto the
                // fetched consultation before it is passed to the call screen.
                consultation.setSameScreenRoomNo(stitchingNum);
                consultation.setSameScreenRoompwd(stitchingPwd);
                Intent intent = new Intent();
                context = CCPApplication.getInstance();
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("roomNum", roomId);
                intent.putExtra("sessionId", consultation.getSessionId());
                intent.putExtra("callType", callType);
                intent.putExtra("consultation", consultation);
                intent.putExtra("senderId", senderID);
                intent.setClass(context, CallInVedioLodingWindows.class);
                context.startActivity(intent);
            }

            @Override
            public void onResult(String failReason) {
                ToastUtils.showShortToast(failReason);
            }
        });
        lastCallTime = currentTime;
        Logger.logText("收到的邀请类型：" + callType + "要进入的房间号是：" + roomId);
    }

    /**
     * 保存授权推送消息
     *
     * @param msg 推送消息体
     */
    private void handleAuthorizeRespond(String msg) {
        // Handles Type="1" pushes: it saves a PC-authorize record of type "2" with authorize state
        // "0", and posts a recent item under "AnnetPCAuthorizeRespond".
        PCAuthorizeBean mPCAuthorizeBean = null;
        try {
            mPCAuthorizeBean = XmlBeanParser.parsePcAuthorize(msg);
        } catch (Exception e) {
            Logger.logException(e);
        }

        if (mPCAuthorizeBean == null) {
            return;
        }
        mPCAuthorizeBean.setType("2");
        PcAuthorizeDao pcAuthorizeDao = DbManager.getInstance().getContactStore();
        if (pcAuthorizeDao == null) {
            return;
        }
        RecentStore pcRecentItemDao = DbManager.getInstance().getRecentStore();
        if (pcRecentItemDao == null) {
            return;
        }

        String summaryStr = mPCAuthorizeBean.getHospital();

        long timestamp = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(timestamp);
        String dateStr = formatter.format(curDate);
        if (StringUtils.isEmpty(dateStr)) {
            dateStr = "";
        }
        mPCAuthorizeBean.setPushMsgTime(dateStr);
        mPCAuthorizeBean.setIsSelf("1");
        mPCAuthorizeBean.setIsRead("0");
        mPCAuthorizeBean.setIsAuthorize("0");

        pcAuthorizeDao.saveAuthorizeMsg(mPCAuthorizeBean);

        MessageItem item = new MessageItem();
        item.setSessionId("AnnetPCAuthorizeRespond");
        item.setHeadIconUrl("AnnetPCAuthorizeRespond");
        item.setMsgName("ANNET产品注册申请");
        item.setDate(timestamp);
        item.setChatType(0);
        item.setMessage(summaryStr);
        item.setMsgType(1);
        saveRecentItem(item);

    }

    /**
     * 设置消息结果回调监听
     *
     */
    public static void setMessageCallback(MessageItemCallback messageItemCallback) {
        // Holds a single static listener; each call replaces the previous one, and passing null
        // stops the send-state updates in the send paths.
        messageCallback = messageItemCallback;
    }

    /**
     * 消息结果回调接口
     *
     */
    public interface MessageItemCallback {
        /**
         * Called with the item after its send state has been set to 0 (failed) or 2 (sent).
         */
        void onMessageItem(MessageItem item);
    }
    /**
     * Conversation refreshes are received here, but this method does nothing with them.
     */
    @Override
    public void onRefreshConversation(List<TIMConversation> list) {

    }
    /**
     * 发送消息
     *
     * @param conversation 会话
     * @param message      消息
     */
    public void sendMessage(TIMConversation conversation, TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        // Each null check logs and returns without calling the callback, so the caller hears
        // nothing in those cases.
        if (conversation == null) {
            Logger.logText("会话对象不能为空！");
            return;
        }

        if (message == null) {
            Logger.logText("腾讯云消息不能为空！");
            return;
        }

        if(callback == null){
            Logger.logText("腾讯云消息回调不能为空！");
            return;
        }
        conversation.sendMessage(message,callback);
    }

    /**
     * 发送消息
     *
     * @param conversation 会话
     * @param item         消息Item
     * @param message      消息
     */
    public void sendMessageItem(TIMConversation conversation, final MessageItem item, TIMMessage message) {
        // Checks the conversation, item, message and session id, fetches unknown users, and then
        // sends; both the outcome and the database send state are updated only when
        // messageCallback is set.
        if (conversation == null) {
            Logger.logText("会话对象不能为空！");
            return;
        }

        if (item == null) {
            Logger.logText("会话消息不能为空！");
            return;
        }
        if (message == null) {
            Logger.logText("腾讯云消息不能为空！");
            return;
        }
        // 1. 获取会话ID
        String identify = item.getSessionId();
        if (StringUtils.isEmpty(identify)) {
            Logger.logText("会话Id不能为空！");
            return;
        }
        // 2. 判断用户是否存在
        if (!friendStore.isUserExist(identify)) {
            // 3. 去服务器获取用户信息
            TencentImManager.fetchUnknownUser(identify);
        }

        // 通讯模块不可用时直接标记为发送失败
        if(!IMConfig.imInitialized) {
            Logger.logText("通讯模块暂不可用！");
            ToastUtils.showShortToast("通讯模块暂不可用");
            if(messageCallback != null) {
                item.setIsSuccessSend(0);
                messageCallback.onMessageItem(item);
                // 更新数据库
                updateMessageStatus(item, 0);
            }
            return;
        }

        // On error the item is marked 0, and on success it is marked 2; both the callback and
        // updateMessageStatus receive the same value.
        sendMessage(conversation, message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc){
                Logger.logErrorCode(code, desc);
                if (messageCallback != null) {
                    item.setIsSuccessSend(0);
                    messageCallback.onMessageItem(item);
                    updateMessageStatus(item, 0);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (messageCallback != null) {
                    item.setIsSuccessSend(2);
                    messageCallback.onMessageItem(item);
                    updateMessageStatus(item, 2);
                }
            }
        });
    }


    /**
     * Performs no null checks; when the IM module is ready the caller's callback handles the
     * result, and the database send state is not updated here.
     */
    public void sendMessageWithCallback(TIMConversation conversation, final MessageItem item, TIMMessage message, TIMValueCallBack<TIMMessage> callback){
        if(IMConfig.imInitialized){
            conversation.sendMessage(message, callback);
        }else{
            ToastUtils.showShortToast("通讯模块暂不可用");
            if(messageCallback != null && item != null){
                item.setIsSuccessSend(0);
                messageCallback.onMessageItem(item);
                updateMessageStatus(item, 0);
            }
        }
    }
    /**
     * Updates the row matched by the item's message id; a null item is ignored.
     */
    private void updateMessageStatus(MessageItem item, int status) {
        if (item == null) {
            return;
        }

        messageStore.updateSendState(item.getMsgId(), status);

    }

    /**
     * 处理自定义推送消息（一个消息中可能包含多个推送，因此要循环处理）
     *
     * @param message 推送消息
     */
    private void handleCustomPushMessages(TIMMessage message) {
        // Each element is handled on its own: its bytes are decoded as UTF-8 and checked for
        // Type="0", "1" or "2" in that order, and errors inside the try are logged per element.
        long count = message.getElementCount();
        String content;
        for (int index = 0; index < count; index++) {
            TIMElem elem = message.getElement(index);
            // The cast sits outside the try, so a non-custom element stops the loop, and the
            // exception reaches onNewMessages, which logs it.
            TIMCustomElem custom = (TIMCustomElem) elem;
            byte[] data = custom.getData();
            try {
                content = new String(data, "UTF-8");
                if(isCriticalValuePush(content)){
                    // 危急值作为普通推送消息处理
                    Logger.logText("Annet----推送信息"+content);
                    handlePushContent(message, content);
                } else if (isAuthorizePush(content)){
                    Logger.logText("Annet----授权信息"+content);
                    handleAuthorizeRespond(content);
                } else if (isAuthorizeConfirmPush(content)){
                    Logger.logText("Annet----授权确认信息"+content);
                    handlePcAuthorizeRequest(content);
                }
            } catch (Exception e){
                Logger.logException(e);
            }

        }
    }

    /**
     * 判断是否有授权信息推送
     *
     * @param msg
     * @return
     */
    private Boolean isAuthorizePush(String msg) {
        Boolean is = false;
        if (msg.indexOf("Type=\"1\"") != -1) {
            is = true;
        }
        return is;
    }

    /**
     * 保存推送消息内容
     *
     * @param msg  TIMMessage
     * @param data 消息体
     */
    private void handlePushContent(TIMMessage msg, String data) throws Exception {
        // Parses the XML into push beans and stores them, and then decides from the first bean
        // whether to alert and post a recent item; a null parse result returns quietly.
        AnnetPushBean annetPush = XmlBeanParser.parseAnnetPush(data);
        if (annetPush == null) {
            return;
        }
        // The stored time is taken from the message's SDK timestamp, converted from seconds to
        // milliseconds, rather than from the time of receipt.
        long timestamp = msg.timestamp() * 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date curDate = new Date(timestamp);
        String dateStr = formatter.format(curDate);
        if (StringUtils.isEmpty(dateStr)) {
            dateStr = "";
        }
        List<PushBaseBean> list = XmlBeanParser.buildPushBeans(annetPush, dateStr);
        PushMsgStore pushStore = DbManager.getInstance().getPushMsgStore();
        //获取第一条数据的key
        PushBaseBean first = list.get(0);
        // The duplicate check runs before saveBatch, so the batch's own rows do not count as
        // duplicates.
        Boolean isDuplicate = pushStore.isDuplicate(first);
        // 保存数据
        pushStore.saveBatch(list);

        // A duplicate whose first bean is unread turns off alerts and stops, posting nothing; a
        // duplicate that has been read turns off alerts but still posts its recent item.
        if (isDuplicate) {
            // 重复的推送消息，忽略提示音
            if (!first.getIsRead().equals("1")) {
                Logger.logText("危急值信息已经存在：" + first.getPushFlag() + "类型：" + first.getVirtualType());
                shouldAlert = false;
                return;
            }
            Logger.logText("已读消息类型：" + first.getPushFlag() + "类型：" + first.getVirtualType());
            shouldAlert = false;
        }
        // DELETE and UPDATE pushes are stored but are silent and post nothing.
        if ("DELETE".equals(first.getVirtualType()) || "UPDATE".equals(first.getVirtualType())) {
            // 非危急值的添加消息，不做消息提醒和界面更新
            Logger.logText("不是危急值的添加消息，不做消息提醒和界面更新");
            shouldAlert = false;
            return;
        }
        String msgName = "检验危急值";
        String name = "AnnetPushCirticalValues";
        String icon = "AnnetPushMedicalInsurance";
        // Push type "0" must also be ADD or have an empty virtual type to post; type "1" switches
        // to the medical-insurance name and session; any other type keeps the default name with
        // the critical-value icon.
        if ("0".equals(first.getPushType())) {
            // 检验危急值
            Logger.logText("解析推送成功----检验危急值----" + first.toString());
            if (!"ADD".equals(first.getVirtualType()) && !"".equals(first.getVirtualType())) {
                Logger.logText("不是危急值的添加消息，不做消息提醒和界面更新");
                shouldAlert = false;
                return;
            }
            icon = "AnnetPushCirticalValues";
        } else if ("1".equals(first.getPushType())) {
            // 医保
            Logger.logText("解析推送成功----医保更新----" + first.toString());
            msgName = "医保更新";
            name = "AnnetPushMedicalInsurance";
        } else {
            icon = "AnnetPushCirticalValues";
        }

        // The summary is the patient name, a space, the bed number and "床", for example "<name>
        // 12床".
        String messageStr = first.getName() + " " + first.getBedNum() + "床";

        MessageItem item = new MessageItem();
        item.setSessionId(name);
        item.setHeadIconUrl(icon);
        item.setMsgName(msgName);
        item.setDate(timestamp);
        item.setChatType(0);
        item.setMessage(messageStr);
        item.setMsgType(1);
        saveRecentItem(item);
    }

    /**
     * 保存简短消息
     *
     * @param item MessageItem
     */
    private void saveRecentItem(MessageItem item) {
        // The MessageItem is converted to a RecentItem only to check that the conversion works; a
        // null result stops the event, and the event carries the original MessageItem.
        ConsultationMessageHelper mHelper = new ConsultationMessageHelper();
        RecentItem recentItem = mHelper.toRecentItem(item);
        if (recentItem == null) {
            Logger.logText("返回 recentItem == null");
            return;
        }
        Logger.logText(recentItem.toString());
        postMessageEvent(item);
    }

    /**
     * 解析语音消息
     *
     * @param msg TIMMessage
     */
    private void parseSoundMessage(TIMMessage msg, int sessionType) {
        // The voice is saved as pending before the download and shown to subscribers only after it
        // is written to disk; if the download fails, the row stays at state 1 and is only logged.
        TIMElem sourceFromElem = msg.getElement(0);
        TIMSoundElem listItem = (TIMSoundElem) sourceFromElem;

        String sessionId = msg.getConversation().getPeer();
        String senderId = msg.getSender();
        // The SDK duration is a long, and it is cast to int for the item.
        final int duration = (int) listItem.getDuration();
        // The file name is the uppercase MD5 of the current milliseconds plus ".mp3", inside the
        // voice directory.
        final String pictureName = StringUtils.md5Upper(String
                .valueOf(System.currentTimeMillis()))
                + ".mp3";
        final String recordPath = StoragePaths.getVoiceDir() + "/" + pictureName;
        long timestamp = msg.timestamp() * 1000;
        String messageStr = msg.getMsgId();
        String senderName;
        String senderIcon;
        if (sessionType == 0) {
            UserBaseInfoBean userInfo = userInfoStore.getUser(senderId);
            if (userInfo == null) {
                return;
            }
            senderName = userInfo.getName();
            senderIcon = userInfo.getHeadIconUrl();
        } else {
            String mGroupName = groupStore.getGroupName(sessionId);
            senderName = "";
            senderIcon = "";
            if (msg.getSenderProfile() != null) {
                senderName = msg.getSenderProfile().getNickName();
                senderIcon = msg.getSenderProfile().getFaceUrl();
            }
            senderName = resolveSenderName(sessionType, senderName, msg);
        }
        MessageItem item = new MessageItem(3,
                timestamp, "[语音消息]", senderIcon, true, 1, sessionId, sessionType);
        // New voice messages start as unheard.
        item.setVread(false);
        item.setMessageLocal(recordPath);
        item.setVoiceTime(duration);
        item.setIdentify(senderId);
        item.setMsgId(messageStr);
        item.setMsgName(senderName);
        // Saved in the order the messages came (the row, and the recent entry it writes), pending
        // until the sound is downloaded: a later save would put the voice over newer messages.
        item.setIsSuccessSend(1);
        messageStore.saveMessage(item);
        listItem.getSound(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int i, String s) {
                Logger.logText("错误码 = " + i + "描述 = " + s);
            }

            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    File childFile = new File(recordPath);
                    // Parent directories are created on demand, so the first voice file can be
                    // written even before its directory exists.
                    if (!childFile.getParentFile().exists()) {
                        childFile.getParentFile().mkdirs();
                    }
                    // The output stream is always closed; an IOException skips the state
                    // update.
                    FileOutputStream out = new FileOutputStream(childFile);
                    try {
                        out.write(bytes);
                        out.flush();
                    } finally {
                        out.close();
                    }

                    // The in-memory item and the stored row both move to state 2 before the event
                    // is posted.
                    item.setIsSuccessSend(2);
                    messageStore.updateSendState(messageStr, 2);

                    postMessageEvent(item);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 解析图片消息
     *
     * @param msg   TIMMessage
     * @param index 图片节点位置
     */
    private void parseImageMessage(final TIMMessage msg, final int sessionType, int index) {
        // The index is 0 for a plain image and 1 for a screenshot sent with a custom tag; the
        // element at that index is cast to an image element.
        TIMElem sourceFromElem = msg.getElement(index);
        TIMImageElem listItem = (TIMImageElem) sourceFromElem;

        final String sessionId = msg.getConversation().getPeer();
        final String senderId = msg.getSender();
        final String pictureName = StringUtils.md5Upper(String
                .valueOf(System.currentTimeMillis()))
                + ".jpg";
        final String imagePath = StoragePaths.getImageDir() + "/" + pictureName;
        final long time = msg.timestamp() * 1000;
        final Map<String, String> imgMap = new HashMap<String, String>();
        // The URLs are collected in list order, and the loop stops after the first thumbnail. For
        // example, with [Original, Thumb, Large] the map holds the Original and Thumb URLs and
        // Large is skipped; with Thumb listed first, the item's original URL is null.
        List<TIMImage> imgs = listItem.getImageList();
        for (TIMImage img :
                imgs) {
            if (img.getType() == TIMImageType.Original) {
                imgMap.put(TIMImageType.Original.toString(), img.getUrl());
                if (1 == index) {
                    postSessionEvent(img.getUrl());
                }
            } else if (img.getType() == TIMImageType.Thumb) {
                imgMap.put(TIMImageType.Thumb.toString(), img.getUrl());

            } else if (img.getType() == TIMImageType.Large) {
                imgMap.put(TIMImageType.Large.toString(), img.getUrl());

            }
            // Only the thumbnail entry is downloaded and saved; a list without a thumbnail saves
            // nothing.
            if (img.getType() != TIMImageType.Thumb) {
                continue;
            }
            File file = new File(imagePath);
            // If a file already exists at the generated path, it is deleted and this message saves
            // nothing.
            if (file.exists()) {
                file.delete();
            } else {
                String senderName;
                String senderIcon;
                if (sessionType == 0) {
                    UserBaseInfoBean mUserBaseInfoBean = userInfoStore.getUser(senderId);
                    if (mUserBaseInfoBean == null) {
                        return;
                    }
                    senderName = mUserBaseInfoBean.getName();
                    senderIcon = mUserBaseInfoBean.getHeadIconUrl();

                } else {
                    String mGroupName = groupStore.getGroupName(sessionId);
                    senderIcon = "";
                    senderName = "";
                    if (msg.getSenderProfile() != null) {
                        senderName = msg.getSenderProfile().getNickName();
                        senderIcon = msg.getSenderProfile().getFaceUrl();
                    }
                    senderName = resolveSenderName(sessionType, senderName, msg);
                }

                // The item holds the original URL and the local path where the thumbnail is
                // written.
                MessageItem item = new MessageItem(
                        2, time, imgMap.get(TIMImageType.Original.toString()),
                        imagePath, senderIcon, true, 1, sessionId, msg.getMsgId(), sessionType);
                item.setIdentify(senderId);
                item.setMsgName(senderName);
                // Saved in the order the messages came (the row, and the recent entry it writes),
                // pending until the image is downloaded: a later save would put it over newer messages.
                item.setIsSuccessSend(1);
                messageStore.saveMessage(item);
                // The thumbnail bytes are written to the path, and only then is the row marked 2
                // and the event posted; a failure leaves it pending.
                img.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int i, String s) {
                        Logger.logText("错误码 = " + i + "描述 = " + s);
                    }

                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            File childFile = new File(imagePath);
                            if (!childFile.getParentFile().exists()) {
                                childFile.getParentFile().mkdirs();
                            }
                            FileOutputStream out = new FileOutputStream(childFile);
                            try {
                                out.write(bytes);
                                out.flush();
                            } finally {
                                out.close();
                            }

                            item.setIsSuccessSend(2);
                            messageStore.updateSendState(item.getMsgId(), 2);

                            postMessageEvent(item);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // 只处理第一张缩略图
            break;
        }
    }

    /**
     * 病历讨论群中优先使用群名片作为发送者名称
     *
     * @param sessionType 会话类型
     * @param senderName  发送者名称
     * @param msg         TIMMessage
     * @return 发送者名称
     */
    private String resolveSenderName(int sessionType, String senderName, TIMMessage msg) {
        // Only record-discussion groups (session type 4) use the group name card, and only when it
        // is non-empty. For example, the nickname "Sam" with the card "Dr. S" gives "Dr. S"; an
        // empty card keeps "Sam".
        if (4 == sessionType) {
            TIMGroupMemberInfo memberInfo = msg.getSenderGroupMemberProfile();
            if (memberInfo != null){
                if (!StringUtils.isEmpty(memberInfo.getNameCard())){
                    senderName = memberInfo.getNameCard();
                }
            }
        }
        return senderName;
    }

}
