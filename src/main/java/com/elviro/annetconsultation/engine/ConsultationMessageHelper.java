/*
 * Builds, sends and reads consultation chat messages, and turns them into list, storage and
 * profile data for the chat screen. A consultation message is sent as two custom elements through
 * IMMessageHandler, and an incoming notice JSON is turned back into a report-submitted sentence,
 * with the sender's name taken from the member list. Message items become recent-conversation
 * entries that are written through DbManager's RecentStore. For ChatActivity it inserts an HTML
 * invitation card, a tip item and a placeholder item at the head of the message list, fills in
 * sender names, and shows the members in a horizontal list whose click opens GroupMembersActivity.
 * Static helpers map consultation members and record-card members to profile beans and card beans.
 */
package com.elviro.annetconsultation.engine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.GroupMembersActivity;
import com.elviro.annetconsultation.adapter.ChatMemberAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.CustomNoticeMsgBean;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.CustomRecordMemberBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCardBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FriendsBaseInfoDao;
import com.elviro.annetconsultation.database.RecentStore;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMMessageHandler;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * describe: 与会话相关操作的引擎类，方法简单逻辑的时候，可以放在方法块里
 */
public class ConsultationMessageHelper {

    /**
     * 创建自定义消息
     */
    public MessageItem createCustomMessage(int MsgType, Consultation currentConsultation, TIMConversation mConversation, List<String> userIds) {
        // Only type 300 produces and sends a message. Types 100 and 200 and every other value
        // return null, and nothing is sent.
        MessageItem messageItem = null;
        switch (MsgType) {
            case 100:
                break;
            case 200:
                break;
            case 300:
                messageItem = buildCustomMessage(currentConsultation, mConversation);
                break;
            default:
                break;
        }
        return messageItem;
    }

    /**
     * 创建MessageItem并发送
     */
    private MessageItem buildCustomMessage(Consultation currentConsultation, TIMConversation mConversation) {
        // Returns null and sends nothing when the consultation or the conversation is null.
        // Otherwise it sends the message as a side effect and returns the local item that mirrors
        // it.
        if (null == currentConsultation) {
            return null;
        }

        if (null == mConversation) {
            return null;
        }

        final TIMMessage message = new TIMMessage();
        //消息格式：会诊ID.类型.发送者ID.接收者.时间戳
        TIMCustomElem customElem = new TIMCustomElem();
        TIMCustomElem customElem1 = new TIMCustomElem();
        String currentTime = System.currentTimeMillis() + "";
        // Example: consultation C1, user U9 and a current time of 12345 give
        // "C1.300.U9.ALL.12345". The type is always 300 and the receiver is always the literal
        // ALL.
        String custom = String.format("%1$s.%2$s.%3$s.%4$s.%5$s",
                currentConsultation.getConsultationId(), Integer.valueOf(300),
                UserSession.getUserId(),
                "ALL",
                currentTime);
        // The fixed marker element is added first and the dot-joined payload second, so the
        // message holds exactly two custom elements in that order. Only the first element has a
        // non-empty description.
        customElem.setData("ConsulatationCustomMsg".getBytes());
        customElem.setDesc("[会诊信息]");
        customElem1.setData(custom.getBytes());
        customElem1.setDesc("");
        message.addElement(customElem);
        message.addElement(customElem1);

        // The returned item mirrors the outgoing message. Its id is the TIMMessage id, the
        // conversation peer fills the session id, identify and group id, the chat type is 2, the
        // message type is 7, and the text is the payload after StringUtils.parseCustomNoticeMsg.
        MessageItem messageItem = new MessageItem();
        messageItem.setSessionId(mConversation.getPeer());
        messageItem.setMsgType(7);
        messageItem.setDate(System.currentTimeMillis());
        messageItem.setChatType(2);
        messageItem.setMessage(StringUtils.parseCustomNoticeMsg(custom));
        messageItem.setMsgId(message.getMsgId());
        messageItem.setComMeg(false);
        messageItem.setIdentify(mConversation.getPeer());
        messageItem.setGroup_id(mConversation.getPeer());
        // The item is sent only once every field is set, so the handler gets the finished item
        // together with the TIMMessage.
        IMMessageHandler.getInstance().sendMessageItem(mConversation, messageItem, message);
        return messageItem;
    }

    /**
     * 解析自定义消息
     *
     * @param json   TIMCustomElem.getData()的根据应用场景内部协议生成，这里是Json
     */
    public String parseNoticeText(String json, List<ConsultationMember> fNames) {
        // json must be non-null. Text without the key noticeCode is returned unchanged, because it
        // is not treated as a notice.
        String noticeText = "";
        if (!json.contains("noticeCode")) {
            return json;
        }

        // If parsing fails or the code is empty, the result is an empty string, not the original
        // json.
        CustomNoticeMsgBean noticeMsgBean = BeanJsonParser.parseBean(json, CustomNoticeMsgBean.class);

        if (null == noticeMsgBean) {
            return noticeText;
        }

        String noticeCode = noticeMsgBean.getNoticeCode();

        if (StringUtils.isEmpty(noticeCode)) {
            return noticeText;
        }

        // StringUtils.parseIntRounded turns the code text into an int. Only 300 gets a built
        // sentence, and every other value returns the raw json.
        int mNoticeCode = StringUtils.parseIntRounded(noticeCode);

        switch (mNoticeCode) {
            case 300:
                noticeText = buildNoticeText(noticeMsgBean, fNames);
                break;
            default:
                noticeText = json;
                break;
        }
        return noticeText;
    }

    /**
     * 生成会诊报告通知文本
     */
    private String buildNoticeText(CustomNoticeMsgBean noticeMsgBean, List<ConsultationMember> fNames) {
        String noticeText = "";
        String senderId = noticeMsgBean.getSenderId();
        String receiveIds = noticeMsgBean.getReceiveIds();
        // When the current user sent the notice, a fixed first-person sentence is returned and
        // fNames is never read.
        boolean isMe = UserSession.getUserId().equals(senderId);
        if (isMe) {
            noticeText = "您已经提交会诊报告。";
        } else {
            // Another sender's notice yields a sentence only when receiveIds is exactly ALL. Any
            // other receiver leaves the result empty, and receiveIds must be non-null.
            if (receiveIds.equals("ALL")) {
                // If several members match the sender, the last match wins. If none matches, the
                // name part is empty and the result is just the fixed suffix. Example: sender D2
                // matching a member named Li gives "Li" followed by the suffix.
                for (ConsultationMember consultationMember : fNames) {
                    if (senderId.equals(consultationMember.getUserId())) {
                        noticeText = consultationMember.getName();
                    }
                }
                noticeText = noticeText + "已经提交会诊报告，请您在会诊单中查看。";
            }
        }
        return noticeText;
    }

    /**
     * 将MessageItem转换为RecentItem，同时将RecentItem存储
     */
    public RecentItem toRecentItem(MessageItem messageItem) {
        // A null item gives null, and nothing is stored.
        if (null == messageItem) {
            return null;
        }

        RecentItem recentItem = new RecentItem();
        String sessionId = messageItem.getSessionId();
        int chatType = messageItem.getChatType();
        // A session id that contains either configured resource string or the third fixed marker
        // skips the name lookup. The item's own icon, name and text are used with content type 1,
        // and the entry is saved and returned at once, whatever the message type.
        if (sessionId.contains(StringUtils.getStringResource(R.string.annet_push)) ||
                sessionId.contains(StringUtils.getStringResource(R.string.annet_pc)) ||
                sessionId.contains("ANNETMONITOR")) {
            String headIconUrl = messageItem.getHeadIconUrl();
            String title = messageItem.getMsgName();
            String content = messageItem.getMessage();
            long timestamp = messageItem.getDate();
            recentItem = new RecentItem(sessionId, headIconUrl, title, content, timestamp, 1, chatType);
            //将最近消息表写入DB
            DbManager dbManager = DbManager.getInstance();
            if (null != dbManager) {
                RecentStore recentStore = dbManager.getRecentStore();
                if (null != recentStore) {
                    recentStore.saveRecent(recentItem);
                }
            }
            return recentItem;
        }
        // For other sessions, the head icon starts from the item only when isComMeg is true.
        // Otherwise it starts empty.
        boolean isMsgCom = messageItem.isComMeg();
        String headIconUrl = "";
        String title = "";
        if (isMsgCom) {
            headIconUrl = messageItem.getHeadIconUrl();
        }

        if (chatType == 0) { //单聊消息
            UserBaseInfoDao userBaseInfoDao = DataManager.getInstance().getUserInfoDao();
            FriendsBaseInfoDao friendsDao = DataManager.getInstance().getExtraDao();
            // Chat type 0 looks the peer up in the user table first and in the friends table only
            // if it is not there. A non-empty name or icon from the record found overrides the
            // defaults, and a missing record leaves them as they are.
            boolean IsMe = userBaseInfoDao.existsUser(sessionId);
            if (IsMe) {
                UserBaseInfoBean baseInfoBean = userBaseInfoDao.getUser(sessionId);
                if (null == baseInfoBean) {
                } else {
                    if (!StringUtils.isEmpty(baseInfoBean.getName())) {
                        title = baseInfoBean.getName();
                    }

                    if (!StringUtils.isEmpty(baseInfoBean.getHeadIconUrl())) {
                        headIconUrl = baseInfoBean.getHeadIconUrl();
                    }
                }
            } else {
                FriendsBaseInfoBean fBaseInfoBean = friendsDao.getBaseInfoByUserId(sessionId);
                if (null == fBaseInfoBean) {
                } else {
                    if (!StringUtils.isEmpty(fBaseInfoBean.getName())) {
                        title = fBaseInfoBean.getName();
                    }
                    if (!StringUtils.isEmpty(fBaseInfoBean.getHeadIconUrl())) {
                        headIconUrl = fBaseInfoBean.getHeadIconUrl();
                    }
                }
            }
        } else if (1 == chatType) {
            // Chat types 1 and 4 take the title from the group store and clear the icon. Types 2
            // and 3 only log, and any other type changes nothing.
            title = DbManager.getInstance().getGroupStore().getGroupName(sessionId);
            headIconUrl = "";
        } else if (2 == chatType) {
            Logger.logClassMessage(ConsultationMessageHelper.class, "会诊暂时不做处理");
        } else if (3 == chatType) {
            Logger.logClassMessage(ConsultationMessageHelper.class, "转诊暂时不做处理");
        } else if (4 == chatType) {
            title = DbManager.getInstance().getGroupStore().getGroupName(sessionId);
            headIconUrl = "";
        }

        // Any empty title falls back to the session id.
        if (StringUtils.isEmpty(title)) {
            title = messageItem.getSessionId();
        }

        long timestamp = messageItem.getDate();

        // Only these message types get a type-specific content. Any other type gives no recent
        // item: nothing is saved and null is returned.
        if (1 == messageItem.getMsgType()) {
            // Type 1 keeps the item's own message as the content. Each other handled type uses a
            // fixed string resource as the content and passes its type number through to the
            // recent item.
            String recentContent = messageItem.getMessage();
            recentItem = new RecentItem(messageItem.getSessionId(), headIconUrl, title, recentContent, timestamp, 1, chatType);
        } else if (2 == messageItem.getMsgType()) {
            String recentContent = StringUtils.getStringResource(R.string.image_msg_type);
            recentItem = new RecentItem(messageItem.getSessionId(), headIconUrl, title, recentContent, timestamp, 2, chatType);
        } else if (3 == messageItem.getMsgType()) {
            String recentContent = StringUtils.getStringResource(R.string.voice_msg_type);
            recentItem = new RecentItem(messageItem.getSessionId(), headIconUrl, title, recentContent, timestamp, 3, chatType);
        } else if (6 == messageItem.getMsgType()) {
            String recentContent = StringUtils.getStringResource(R.string.emr_msg_type);
            recentItem = new RecentItem(messageItem.getSessionId(), headIconUrl, title, recentContent, timestamp, 6, chatType);
        } else if (4 == messageItem.getMsgType()) {
            String recentContent = StringUtils.getStringResource(R.string.share_record_msg_type);
            recentItem = new RecentItem(messageItem.getSessionId(), headIconUrl, title, recentContent, timestamp, 4, chatType);
        } else if (8 == messageItem.getMsgType()) {
            String recentContent = StringUtils.getStringResource(R.string.web_info_msg_type);
            recentItem = new RecentItem(messageItem.getSessionId(), headIconUrl, title, recentContent, timestamp, 8, chatType);
        } else if (11 == messageItem.getMsgType()) {
            String recentContent = StringUtils.getStringResource(R.string.medical_consult_msg_type);
            recentItem = new RecentItem(messageItem.getSessionId(), headIconUrl, title, recentContent, timestamp, 11, chatType);
        } else if (14 == messageItem.getMsgType()) {
            String recentContent = StringUtils.getStringResource(R.string.video_msg_type);
            recentItem = new RecentItem(messageItem.getSessionId(), headIconUrl, title, recentContent, timestamp, 14, chatType);
        } else {
            return null;
        }

        //将最近消息表写入DB
        DbManager dbManager = DbManager.getInstance();
        // When DbManager or its RecentStore is null, saving is skipped without an error, but the
        // item is still returned.
        if (null != dbManager) {
            RecentStore recentStore = dbManager.getRecentStore();
            if (null != recentStore) {
                recentStore.saveRecent(recentItem);
            }
        }
        return recentItem;
    }

    /**
     * 在列表第二个位置插入一个占位消息
     */
    private void addPlaceholderMessage(List<MessageItem> mLContainers, String sessionId) {
        MessageItem placeholderMsgItem = new MessageItem();

        placeholderMsgItem.setDate(System.currentTimeMillis());
        placeholderMsgItem.setSessionId(sessionId);
        placeholderMsgItem.setChatType(2);
        placeholderMsgItem.setMsgType(18);

        // Inserting at index 1 needs at least one item already in the list. Its only caller,
        // addInvitationMessages, puts the invitation at index 0 first.
        mLContainers.add(1, placeholderMsgItem);
    }

    /**
     * 构建会诊邀请消息并插入列表开头
     */
    public void addInvitationMessages(List<MessageItem> mLContainers, List<ConsultationMember> members, Consultation currentConsultation, String sessionId) {
        // Nothing is added when members is null or empty.
        if (null == members || members.size() < 1) {
            return;
        }

        MessageItem invitationMsgItem = new MessageItem();
        invitationMsgItem.setDate(System.currentTimeMillis());
        invitationMsgItem.setSessionId(sessionId);
        invitationMsgItem.setChatType(2);
        invitationMsgItem.setMsgType(15);

        //申请人
        String expertName = currentConsultation.getApplicant();
        // Each piece ends with its own separator: a line break after the patient name and a space
        // after the department and the hospital. This lets the HTML pieces be joined directly.
        String mPatientName = currentConsultation.getPatientName() + "<br>";
        String mDepartmentName = currentConsultation.getPatientDepartment() + " ";
        String mOrganization = currentConsultation.getPatientHospital() + " ";
        ConsultationMember mConsultationMember = null;
        // The applicant field is matched against the member user ids, and the last match is kept.
        for (ConsultationMember con : members) {
            if (expertName.equals(con.getUserId())) {
                mConsultationMember = con;
            }
        }

        // When no member is the applicant, the method returns without adding any item.
        if (mConsultationMember == null) {
            return;
        }

        String mProviderColor;
        // Theme 1 selects one highlight colour and every other theme selects the other. That
        // colour is used for names, times and the "you" word.
        if (ThemeResources.getTheme() == 1) {
            mProviderColor = "#FF662B73";
        } else {
            mProviderColor = "#FF00AAEE";
        }

        // The builder starts with an empty font span. Every later piece is also wrapped by
        // buildFontHtml with a colour and a size.
        StringBuilder mStringBuilder = new StringBuilder(StringUtils.buildFontHtml("#66000000", "14px", ""));
        String mOrgCode = mConsultationMember.getOrgName() + " ";
        String mOtherDepartment = mConsultationMember.getDepartmentName() + " ";
        String mName = mConsultationMember.getName() + "<br>";
        Context cxt = CCPApplication.getInstance();
        Resources res = cxt.getResources();

        // Entrance 3 shows only the time, the location and the closing tip. It skips the invitee
        // list, the patient line and the name fill.
        if (currentConsultation.getConsultationEntrance().equals("3")) {
            mStringBuilder.append(StringUtils.buildFontHtml("#66000000", "14px", "会诊时间及地点：<br>"));
            String mAppointmentTime = currentConsultation.getAppointmentTime() + "  " + currentConsultation.getLocation();
            mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", mAppointmentTime + "<br>"));
            mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", " <br>"));
            mStringBuilder.append(StringUtils.buildFontHtml("#66000000", "12px", res.getString(R.string.chatactivity_consultation_tip_end)));
        } else {
            // When the current user is the applicant, the card reads "you invite:" followed by
            // every other member. Otherwise it names the applicant first and then invites you
            // together with the remaining members.
            if (expertName.equals(UserSession.getUserId())) {
                mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", "您") + StringUtils.buildFontHtml("#66000000", "14px", "邀请：<br>"));
                for (int i = 0; i < members.size(); i++) {
                    ConsultationMember con = members.get(i);
                    /// @如果这个人是自己，那么忽略，因为返回给自己的消息。不需要带自己。
                    if (UserSession.getUserId().equals(con.getUserId()) || mConsultationMember.getUserId().equals(con.getUserId())) {
                        continue;
                    }

                    String otherName = con.getName() + " ";
                    String otherOrgCode = con.getOrgName() + " ";
                    // A department of ♥ is shown as nothing, so no extra space is added for it.
                    String otherDepartmentName = "♥".equals(con.getDepartmentName()) ? "" : con.getDepartmentName() + " ";

                    if (StringUtils.isEmpty(otherName)) {
                        otherName = con.getUserId();
                    }

                    mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", otherOrgCode));
                    mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", otherDepartmentName));
                    mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", otherName + "<br>"));
                }
            } else {
                //机构+科室+用户名
                mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", mOrgCode));
                mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", mOtherDepartment));
                mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", mName));
                // members2 counts only the members other than you and the applicant, so the
                // heading can choose between "you and:" and just "you". Example: members
                // [applicant, you] leave members2 empty, so the heading ends after "you".
                List<ConsultationMember> members2 = new ArrayList<>();
                for (int i = 0; i < members.size(); i++) {
                    ConsultationMember con = members.get(i);
                    if (UserSession.getUserId().equals(con.getUserId()) || mConsultationMember.getUserId().equals(con.getUserId())) {
                        continue;
                    } else {
                        members2.add(con);
                    }
                }

                if (members2.size() > 0) {
                    //添加邀请和某人以及以及xx向您
                    mStringBuilder.append(StringUtils.buildFontHtml("#66000000", "14px", "邀请") + StringUtils.buildFontHtml(mProviderColor, "14px", "您") + StringUtils.buildFontHtml("#66000000", "14px", "和：<br>"));
                } else {
                    mStringBuilder.append(StringUtils.buildFontHtml("#66000000", "14px", "邀请") + StringUtils.buildFontHtml(mProviderColor, "14px", "您<br>"));
                }

                for (int i = 0; i < members.size(); i++) {
                    ConsultationMember con = members.get(i);

                    // @如果这个人是自己，那么忽略，因为返回给自己的消息。不需要带自己。地请求不需要带请求人信息
                    if (UserSession.getUserId().equals(con.getUserId()) || mConsultationMember.getUserId().equals(con.getUserId())) {
                        continue;
                    }

                    String otherName = con.getName() + " ";
                    String otherOrgCode = con.getOrgName() + " ";
                    String otherDepartmentName = "♥".equals(con.getDepartmentName()) ? "" : con.getDepartmentName() + " ";
                    if (StringUtils.isEmpty(otherName)) {
                        otherName = con.getUserId();
                    }
                    mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", otherOrgCode));
                    mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", otherDepartmentName));
                    mStringBuilder.append(StringUtils.buildFontHtml(mProviderColor, "14px", otherName + "<br>"));
                }
            }
            mStringBuilder.append(StringUtils.buildFontHtml("#66000000", "14px", res.getString(R.string.chatactivity_consultation_tip) + "<br>"));
            //机构+科室+病人姓名+/n
            mStringBuilder.append(StringUtils.buildFontHtml("#FFFF0000", "14px", mOrganization));
            mStringBuilder.append(StringUtils.buildFontHtml("#FFFF0000", "14px", mDepartmentName));
            // mPatientName equals <br> only when the patient name is the empty string. In that
            // case a fixed unknown-patient label is shown.
            mStringBuilder.append(StringUtils.buildFontHtml("#FFFF0000", "14px", "<br>".equals(mPatientName) ? "未知姓名患者<br>" : mPatientName));
            mStringBuilder.append(StringUtils.buildFontHtml("#66000000", "12px", res.getString(R.string.chatactivity_consultation_tip_end)));

            // Names are filled into the list before the new items are inserted, so only the
            // messages already there are affected.
            fillMessageNames(mLContainers, members);
        }

        if (currentConsultation.getConsultationEntrance().equals("3")) {
            invitationMsgItem.setMessage(mStringBuilder.toString());
            // The invitation always goes to index 0, ahead of every message already in the list.
            mLContainers.add(0, invitationMsgItem);
        } else {
            invitationMsgItem.setMessage(mStringBuilder.toString());
            mLContainers.add(0, invitationMsgItem);
        }

        // The tip item is added unless the app name equals the configured name.
        if (!CCPApplication.getAppName().equals("示例医院") &&
                !CCPApplication.getAppName().equals("示例医院")) {
            addTipMessage(mLContainers, sessionId);
        }

        // The order of the inserts matters. The tip goes to index 1 first and then the placeholder
        // is also inserted at index 1, which gives: invitation, placeholder, tip, then the earlier
        // messages.
        if (currentConsultation.getConsultationEntrance().equals("3")) {
            addPlaceholderMessage(mLContainers, sessionId);
        }
    }

    /**
     * 在列表第二个位置插入一个提示消息
     */
    private void addTipMessage(List<MessageItem> mLContainers, String sessionId) {
        MessageItem placeholderMsgItem = new MessageItem();

        placeholderMsgItem.setDate(System.currentTimeMillis());
        placeholderMsgItem.setSessionId(sessionId);
        placeholderMsgItem.setChatType(2);
        placeholderMsgItem.setMsgType(17);

        // Like the placeholder, it needs the invitation already at index 0, which its only caller
        // ensures.
        mLContainers.add(1, placeholderMsgItem);
    }

    /**
     * 填充MsgName
     */
    public void fillMessageNames(List<MessageItem> mLContainers, List<ConsultationMember> fNames) {
        // Every message is checked against every member. A message with an empty identify keeps
        // its name. When member ids repeat, the last matching member's name wins.
        for (MessageItem messageItem : mLContainers) {
            for (ConsultationMember consultationMember : fNames) {
                String mIdentify = messageItem.getIdentify();
                if (StringUtils.isEmpty(mIdentify)) {
                    continue;
                }
                if (mIdentify.equals(consultationMember.getUserId())) {
                    messageItem.setMsgName(consultationMember.getName());
                }
            }
        }
    }


    /**
     * 显示会话成员
     */
    public void showMembers(Consultation currentConsultation, List<ConsultationMember> chatMemberList, final ChatActivity mChatActivity) {
        // Returns before touching the view when the member list is null or empty.
        if(null == chatMemberList || chatMemberList.size() <=0) {
            return;
        }

        RecyclerView rclChatMembers = (RecyclerView) mChatActivity.findViewById(R.id.rcl_chat_members);
        rclChatMembers.setVisibility(View.VISIBLE);
        final List<TIMUserProfileBean> profiles;

        // expertId is the applicant's id. The matching profile is put at the front of
        // profilesHeader, so the applicant is shown first.
        String expertId = currentConsultation.getApplicant();
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(mChatActivity);
        imageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rclChatMembers.setLayoutManager(imageLayoutManager);
        profiles = toProfileList(chatMemberList);

        if (null == profiles || profiles.size() < 1) {
            return;
        }

        final List<TIMUserProfileBean> profilesHeader = new ArrayList<>();
        ChatMemberAdapter mHeaderAdapter = new ChatMemberAdapter(mChatActivity, profilesHeader);
        for (TIMUserProfileBean profile : profiles) {
            if (expertId.equals(profile.getIdentifier())) {
                profilesHeader.add(0, profile);
            } else {
                profilesHeader.add(profile);
            }
        }

        rclChatMembers.setAdapter(mHeaderAdapter);
        mHeaderAdapter.notifyDataSetChanged();
        // A click passes the original profiles order, not the applicant-first one, to
        // GroupMembersActivity, along with the consultation session id as groupId. The
        // Serializable cast works because toProfileList returns an ArrayList.
        mHeaderAdapter.setOnItemClickListener((view, position) -> {
            if (profilesHeader.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(mChatActivity, GroupMembersActivity.class);
                intent.putExtra("groupMembers", (Serializable) profiles);
                intent.putExtra("groupId", currentConsultation.getSessionId());
                mChatActivity.startActivity(intent);
            }
        });
    }

    /**
     * 将会诊成员转换为用户资料列表
     */
    public static ArrayList<TIMUserProfileBean> toProfileList(List<ConsultationMember> mConsultationMembers) {
        // Builds one profile per member in input order and copies the member's fields. Only the
        // face URL comes from storage.
        ArrayList<TIMUserProfileBean> profiles = new ArrayList<>();
        FriendsBaseInfoDao mFriendsBaseInfoDao = DataManager.getInstance().getExtraDao();
        UserBaseInfoDao mUserBaseInfoDao = DataManager.getInstance().getUserInfoDao();
        for (ConsultationMember member : mConsultationMembers) {
            FriendsBaseInfoBean tim = mFriendsBaseInfoDao.getBaseInfoByUserId(member.getUserId());

            String identify = member.getUserId();
            String orgCode = member.getOrgCode();
            String orgName = member.getOrgName();
            String friendName = member.getName();
            String departmentNo = member.getDepartmentNo();
            String departmentName = member.getDepartmentName();

            String role = member.getRole();
            String faceUrl = "";

            // The face URL is empty when there is no friend record. If a friend record exists but
            // its user id is empty, the icon from the user table is used, or an empty string if
            // that user is missing. Otherwise the friend's icon is used.
            if (null == tim) {
                faceUrl = "";
            } else {
                if (StringUtils.isEmpty(tim.getUserId())) {
                    UserBaseInfoBean userBean = mUserBaseInfoDao.getUser(member.getUserId());
                    if (null == userBean) {
                        faceUrl = "";
                    } else {
                        faceUrl = userBean.getHeadIconUrl();
                    }
                } else {
                    faceUrl = tim.getHeadIconUrl();
                }
            }
            TIMUserProfileBean pro = new TIMUserProfileBean();
            pro.setIdentifier(identify);
            pro.setName(friendName);
            pro.setOrgCode(orgCode);
            pro.setOrgName(orgName);
            pro.setDepartmentNo(departmentNo);
            pro.setDepartmentName(departmentName);
            // The role is passed through StringUtils.getProfessionTitle, not copied as it is.
            pro.setProfessional(StringUtils.getProfessionTitle(role));
            pro.setFaceUrl(faceUrl);
            profiles.add(pro);
        }
        return profiles;
    }

    /**
     * 将病历卡片中的成员解析为用户卡片列表
     */
    public static void parseRecordUserCard(List<UserCardBean> userCardList, CustomRecordCardBean recordCardBean) {
        // Each guard logs and returns without touching userCardList, so on bad input the caller's
        // list keeps its old contents.
        if (null == recordCardBean) {
            Logger.logClassMessage(ConsultationMessageHelper.class, "parseRecordUserCard ---- bean == null");
            return;
        }

        List<CustomRecordMemberBean> members = recordCardBean.getMembers();
        if (null == members || members.size() < 1) {
            Logger.logClassMessage(ConsultationMessageHelper.class, "parseRecordUserCard ---- members == null || members.size() < 1");
            return;
        }

        if (null == userCardList) {
            Logger.logClassMessage(ConsultationMessageHelper.class, "parseRecordUserCard ---- userCardList == null");
            return;
        }

        // The list is cleared only after every check passes, then refilled with one card per
        // record member, in order. The face URL and the opinion time are always empty strings, and
        // the member's session id goes into CardSultationId.
        userCardList.clear();
        for (CustomRecordMemberBean memberBean : members) {
            UserCardBean userCard = new UserCardBean();
            userCard.setCardSultationId(memberBean.getSessionId());
            userCard.setConsultationOpinion(memberBean.getDiscussionOpinion());
            userCard.setDepartmentName(memberBean.getDepartmentName());
            userCard.setDepartmentNo(memberBean.getDepartmentNo());
            userCard.setGender(memberBean.getGender());
            userCard.setFaceUrl("");
            userCard.setName(memberBean.getName());
            userCard.setOpinionTime("");
            userCard.setOrgCode(memberBean.getOrgCode());
            userCard.setOrgName(memberBean.getOrgName());
            userCard.setRole(memberBean.getRole());
            userCard.setUserId(memberBean.getUserId());
            userCardList.add(userCard);
        }
    }
}
