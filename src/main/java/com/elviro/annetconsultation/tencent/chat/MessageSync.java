/*
 * Collects newly received IM messages, together with up to 20 further messages fetched from the
 * same conversation, into a shared pending list, and hands them to a worker pool. addMessage
 * queues the given message and asks the SDK for history; the history callback queues those
 * messages as well and requests a dispatch. Each dispatch task empties the whole list, drops null
 * items and messages already in the session store, and posts the rest as one event. The pending
 * list is static, so every caller and thread shares it.
 */
package com.elviro.annetconsultation.tencent.chat;

import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.engine.event.NoopHolder;
import com.elviro.annetconsultation.engine.event.TaggedValueHolder;
import com.elviro.annetconsultation.tencent.chat.message.MessageItem2;
import com.elviro.annetconsultation.util.Logger;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息同步的类
 */
public class MessageSync {
    
    /**
     * Shared queue of converted items. It is filled by addMessage and its history callback, and it
     * is emptied only by dispatch tasks.
     */
    private static final List<MessageItem2> pendingItems = new Vector<>();
    
    /**
     * Four worker threads, so two dispatches can run at once; each drains the pending items under
     * the list's lock.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);
    
    static void dispatch() {
        
        dispatchPending();
    }
    
    /**
     * 分发待处理的消息
     */
    private static void dispatchPending() {
        
        // An empty list starts no task. A task that finds the list already emptied by an earlier
        // task posts nothing.
        if (pendingItems.size() < 1) {
            Logger.logClassMessage(MessageSync.class, "imItems == null || imItems.size() < 1");
            return;
        }
        
        executor.execute(new Runnable() {
            @Override
            public void run() {
                
                MessageDao messageDao = DbManager.getInstance().getSessionStore();
                List<TIMMessage> pendingInsertions = new Vector<>();
                
                // Iteration and clear happen under the Vector's own lock, which its add also
                // takes. An item added by another thread therefore cannot slip in between the loop
                // and clear() and be dropped unseen.
                synchronized (pendingItems) {
                    
                    for (MessageItem2 item : pendingItems) {
                        
                        if (item == null) {
                            continue;
                        }
                        
                        TIMMessage message = item.getMessage();
                        
                        if (message == null) {
                            continue;
                        }
                        
                        // 已保存的消息跳过
                        if (messageDao.isMessageExist(message.getMsgId())) {
                            continue;
                        }
                        
                        pendingInsertions.add(message);
                    }
                    
                    // Every item is removed, including those skipped as null or already stored, so
                    // at most one task examines each item.
                    pendingItems.clear();
                }
                
                // If nothing is new, no event is posted; otherwise the new messages go out as one
                // batch in list order.
                if (pendingInsertions.size() < 1) {
                    return;
                }
                
                // 发出新消息事件
                EventBus.getDefault().post(new TaggedValueHolder(pendingInsertions));
            }
        });
    }
    
    /**
     * 添加数据
     *
     * @param timMessage 消息
     */
    public static void addMessage(TIMMessage timMessage) {
        /**
         * 同步消息
         */
        TIMValueCallBack<List<TIMMessage>> getMessageCallback = new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                Logger.logClassMessage(MessageSync.class, "错误码：" + i + "描述：" + s);
            }
            
            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // A null or empty history list returns without dispatching, so the message queued
                // by addMessage stays pending until a later dispatch.
                if (timMessages == null) {
                    Logger.logClassMessage(MessageSync.class, "timMessages == null");
                    return;
                }
                
                int size = timMessages.size();
                if (size < 1) {
                    return;
                }
                
                //消息转换为消息项
                for (TIMMessage message : timMessages) {
                    MessageItem2 item = MessageItemFactory.createItem(message);
                    if (item == null) {
                        continue;
                    }
                    
                    pendingItems.add(item);
                }
                
                // Dispatch is requested only after the whole batch is queued, so the message
                // queued by addMessage and this history are both pending when the request is made.
                MessageSync.dispatch();
                
                // The event carries the last element of the returned list; with 20 messages
                // returned, that is index 19.
                TIMMessage timMessage = timMessages.get(size - 1);
                EventBus.getDefault().post(new NoopHolder(timMessage));
            }
        };
        
        if (timMessage == null) {
            Logger.logClassMessage(MessageSync.class, "timMessage == null");
            return;
        }
        
        // A message whose first element type has no item class is logged and dropped, and no
        // history is fetched for it.
        MessageItem2 message = MessageItemFactory.createItem(timMessage);
        if (message == null) {
            String msgID = timMessage.getMsgId();
            Logger.logClassMessage(MessageSync.class, "message == null ---- timMessage" + msgID);
            return;
        }
        
        // The message is only queued here. It is dispatched when the history callback succeeds
        // with a non-empty list, or by any later dispatch.
        pendingItems.add(message);
        // Asks the message's conversation for 20 messages, using timMessage as the reference
        // point; the results arrive on getMessageCallback.
        timMessage.getConversation().getMessage(20, timMessage, getMessageCallback);
    }
    
    /**
     * 获取最近的一条需要持久化的消息
     *
     * @param messages 消息
     * @return 消息
     */
    public static TIMMessage findLastValid(List<TIMMessage> messages) {
        TIMMessage mLastValidMessage = null;
        
        // Scans the whole list and overwrites on each match, so the result is the persistable
        // message with the highest index. An empty list, or one with nothing persistable, gives
        // null, and a null list throws. Each check builds an item through the factory.
        for (TIMMessage msg : messages) {
            if (MessageItemFactory.isPersistable(msg)) {
                mLastValidMessage = msg;
            }
        }
        return mLastValidMessage;
    }
}
