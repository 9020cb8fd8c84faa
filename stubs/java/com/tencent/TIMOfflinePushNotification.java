// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: notification of a message that arrived while the app was in the background.
package com.tencent;

public class TIMOfflinePushNotification {
    private final TIMMessage msg;
    private final String title;
    private final String content;

    TIMOfflinePushNotification(TIMMessage msg, String title, String content) {
        this.msg = msg;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSenderIdentifier() {
        return msg.getSender();
    }

    public String getSenderNickName() {
        return msg.getSenderProfile() == null ? msg.getSender() : msg.getSenderProfile().getNickName();
    }

    public String getConversationId() {
        return msg.getConversation().getPeer();
    }

    public TIMConversationType getConversationType() {
        return msg.getConversation().getType();
    }

    @Override
    public String toString() {
        return "TIMOfflinePushNotification{title=" + title + ", content=" + content + ", sender=" + getSenderIdentifier() + "}";
    }
}
