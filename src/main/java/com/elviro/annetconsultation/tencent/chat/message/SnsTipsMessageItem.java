/*
 * Handles friend-relationship system messages as a side effect of being built. The constructor
 * walks every element, reacts to each change the element lists, then requests a contact sync.
 * Friend requests and accepted requests are recorded in the system message store and announced by
 * an event and an alert sound; for an accepted request, the new friend's profile is also fetched
 * and saved. A deletion removes the user and their chat history. Because the work happens in the
 * constructor, each construction repeats it.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.elviro.annetconsultation.bean.IMSysMsgItem;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.event.ObjectCarrier;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.MessageAlertPlayer;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMSNSSystemType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 关系链提示消息  真正的请求处理也是在这里
 * <p>Class  SnsTipsMessageItem</p>
 */
public class SnsTipsMessageItem extends MessageItem2 {
    
    public SnsTipsMessageItem(TIMMessage message) {
        this.message = message;
        
        if (this.message == null) {
            return;
        }
        
        long elementCount = this.message.getElementCount();
        if (elementCount == 0) {
            return;
        }
        
        for (int i = 0; i < elementCount; i++) {
            // Every element is cast to an SNS system element, so the message must contain only
            // that kind of element.
            TIMSNSSystemElem elem = (TIMSNSSystemElem) this.message.getElement(i);
            List<TIMSNSChangeInfo> infoList = elem.getChangeInfoList();
            for (TIMSNSChangeInfo info : infoList) {
                handleChange(info, elem, this.message.getSender());
            }
            
            // The contact sync is requested once per element, after all of that element's changes
            // are handled.
            TencentImManager.syncContacts();
        }
    }
    
    /**
     * 关系链变更提示
     *
     * @param info     变更信息
     * @param elem     发的信息
     * @param senderID 消息发出者userID
     */
    private void handleChange(TIMSNSChangeInfo info, TIMSNSSystemElem elem, String senderID) {
        String identify = info.getIdentifier();         // ID标示
        String nickname = info.getNickName();           // 用户昵称
        String remark = info.getWording();              // 备注事项
        
        // 请求添加好友  注意：这个地方判断的是信息的发出者。
        if (TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ == elem.getSubType()) {
            // Requests sent by the current user are ignored; only incoming ones are stored and
            // announced.
            if (!(UserSession.getUserId()).equals(senderID)) {
                
                Logger.logText(identify + "\t" + nickname + "\t" + remark);
                
                // 存储请求信息
                saveSysMessage(info, elem);
                
                // 发送信息改变告知事件
                EventBus.getDefault().post(new ObjectCarrier(0));
                
                // 声音提示
                MessageAlertPlayer.playAlert();
            }
        } else if (TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND == elem.getSubType()) {     // 请求已经同意，会返回这个
            
            // The same sender rule as for requests applies: the acceptance is acted on only when
            // someone else sent the notice.
            if (!(UserSession.getUserId()).equals(senderID)) {
                
                //添加好友完成提示音
                MessageAlertPlayer.playAlert();
                Logger.logText(String.format("%1$s与%2$s成为了好友", identify, UserSession.getUserId()));
                
                // 存储到数据中，完成数据的存储
                saveSysMessage(info, elem);
                
                // 查询使用者信息，完成本地存储
                loadFriendProfile(identify);
                
                // This event is posted before the profile request completes, so listeners may read
                // the store before the friend's profile is saved.
                EventBus.getDefault().post(new ObjectCarrier(1));
            }
        } else if (TIMSNSSystemType.TIM_SNS_SYSTEM_DEL_FRIEND == elem.getSubType()) {  // 好友已被删除
            
            // Deletions are handled whoever the sender is.
            Logger.logText(identify + "与你成为了陌生人！！！");
            removeFriend(identify);
        }
    }
    
    /**
     * 获取联系人信息，并进行本地保存
     *
     * @param userID userid
     */
    private void loadFriendProfile(String userID) {
        if (StringUtils.isEmpty(userID)) {
            return;
        }
        
        // The lookup covers only this one user. The profile arrives asynchronously, and errors are
        // only logged.
        List<String> identifiers = new ArrayList<>();
        identifiers.add(userID);
        
        // 查询用户信息，并进行本地保存
        TIMFriendshipManager.getInstance().getFriendsProfile(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                Logger.logText("错误码 = " + i + "描述 = " + s);
            }
            
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Every returned profile is saved through the user info store.
                for (TIMUserProfile user : timUserProfiles) {
                    UserBaseInfoBean userBaseInfo = new UserBaseInfoBean();
                    userBaseInfo.setNickName(user.getNickName());
                    // Name and nickname both take the profile nickname, and the friend's own
                    // signature is stored as the signature.
                    userBaseInfo.setName(user.getNickName());
                    userBaseInfo.setHeadIconUrl(user.getFaceUrl());
                    userBaseInfo.setUserId(user.getIdentifier());
                    userBaseInfo.setSignature(user.getSelfSignature());
                    Logger.logText("用户信息" + userBaseInfo.toString());
                    
                    DataManager.getInstance().getUserInfoDao().saveUser(userBaseInfo);
                }
            }
        });
    }
    
    /**
     * 将请求信息存储到本地
     *
     * @param info 请求信息
     * @param elem 发的信息
     */
    private void saveSysMessage(TIMSNSChangeInfo info, TIMSNSSystemElem elem) {
        IMSysMsgItem itemBean = new IMSysMsgItem();
        itemBean.setMsgSession(info.getIdentifier());
        // The record is keyed by the changed user's identifier and stores the sub-type's toString
        // text. It starts unread as "0" and is stamped with the local clock in milliseconds.
        itemBean.setMsgType(elem.getSubType().toString());
        itemBean.setIsRead("0");
        itemBean.setRequestTime(System.currentTimeMillis());
        DbManager.getInstance().getSystemMsgStore().saveMsg(itemBean);
    }
    
    /**
     * 删除好友信息，同时删除好友聊天记录
     *
     * @param userID userID
     */
    private void removeFriend(String userID) {
        
        // An empty identifier deletes nothing. Otherwise the user, the session messages and the
        // recent-chat entry are removed, in that order.
        if (StringUtils.isEmpty(userID)) {
            return;
        }
        
        // 删除联系人信息
        DataManager.getInstance().getUserInfoDao().deleteUser(userID);
        
        // 同时删除与联系人的聊天记录
        DbManager.getInstance().getSessionStore().deleteSessionMessages(userID);
        
        // 同时删除于该好友的最近聊天记录
        DbManager.getInstance().getRecentStore().deleteRecent(userID);
    }
    
    @Override
    public String getTypeName() {
        return "好友关系链变更消息";
    }
}
