/*
 * Base for IM screens: a single static MessageHandler is passed to TencentImManager, and each
 * incoming message is forwarded to whichever IMBaseActivity is bound to it at that moment.
 * Subclasses override the empty hooks they need, and they call bindHandler only after
 * super.onCreate, because the handler is created there. On destroy, an activity unbinds itself
 * only if it is still the bound one, so destroying an older screen does not cut off a newer one.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;

import java.util.ArrayList;

public class IMBaseActivity extends BaseActivity {
    /**
     * Static and shared by all instances. Only the last activity passed to bindHandler receives
     * callbacks, and it stays referenced until another one is bound or it is destroyed.
     */
    public static MessageHandler handler;

    // 以下回调由子类按需重写
    protected void registerReceivers() {
    }

    protected void onDataRefreshed() {
    }

    protected void onConnectionChanged() {
    }

    protected void onMessageReceived(String msgId) {
    }

    protected void onGroupLeft(String groupId) {
    }

    protected void onIdentifiersReceived(String[] identifiers) {
    }

    protected void onMemberListUpdated(ArrayList<UserBaseInfoBean> arrayList) {
    }

    protected void onGroupJoined(String newGroupId, String groupName) {
    }

    public void bindHandler(IMBaseActivity activity) {
        handler.bindActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handler == null)
            handler = new MessageHandler();
        TencentImManager.setCallHandler(handler);
    }

    @Override
    protected void onDestroy() {
        if (handler != null && handler.activity == this)
            handler.bindActivity(null);
        super.onDestroy();
    }

    public static class MessageHandler extends Handler {
        IMBaseActivity activity;

        public void bindActivity(IMBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive while no activity is bound are dropped.
            if (activity == null)
                return;
            // Codes map to hooks: 100 connection change, 101 identifiers, 102 message id, 103 data
            // refresh, 105 group joined, 107 registerReceivers, 109 group left and 110 member
            // list. 104 and 106 are ignored, and any other code only dismisses the progress
            // dialog.
            switch (msg.what) {
                case 100:
                    activity.onConnectionChanged();
                    break;
                case 110:
                    // msg.obj must be an ArrayList of UserBaseInfoBean; the cast does not check
                    // the element type.
                    activity.onMemberListUpdated((ArrayList<UserBaseInfoBean>) msg.obj);
                    break;
                case 102:
                    activity.onMessageReceived((String) msg.obj);
                    break;
                case 103:
                    activity.onDataRefreshed();
                    break;
                case 104:
                case 106:
                    break;
                case 109:
                    Bundle dismissData = msg.getData();
                    String dismissedGId = dismissData.getString("groupId");
                    String dismissedGName = dismissData.getString("groupName");

                    // Only the group id from the message's Bundle reaches the hook.
                    activity.onGroupLeft(dismissedGId);
                    break;
                case 107:
                    activity.registerReceivers();
                    break;
                case 105:
                    Bundle data = msg.getData();
                    String newGroupId = data.getString("groupId");
                    String groupName = data.getString("groupName");
                    activity.onGroupJoined(newGroupId, groupName);
                    break;
                case 101:
                    activity.onIdentifiersReceived((String[]) msg.obj);
                    break;
                default:
                    DialogUtils.dismissProgressDialog();
                    break;
            }

        }
    }

}
