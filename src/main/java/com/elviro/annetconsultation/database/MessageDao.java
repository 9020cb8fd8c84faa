/*
 * Stores chat messages in a SQLite table named "message" and reads them back as MessageItem and
 * AvMsgItem objects, all through one writable handle opened when the DAO is built. Incoming items
 * pass through saveMessage, which drops items without a session or id and those whose session id
 * contains the filtered markers, refreshes avatar and name on earlier rows through updateUserInfo,
 * and inserts only ids it has not seen. Readers rebuild items by branching on the integer
 * messageType column, while small updates flip the isNew, isVread and isSuccessSend flags and
 * several queries count unread rows. Every call shares two pieces of state: the database handle
 * and lastMsgId. Almost every database step sits in a try block that logs and swallows the
 * exception, so callers get defaults such as zero, false, blank objects or partial lists instead
 * of errors, including after close2 has closed the handle.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.AvMsgItem;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.engine.ConsultationMessageHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance builds its own helper and handle, and lastMsgId also belongs to the instance. The
 * consecutive-duplicate shortcut in saveMessage therefore only sees messages saved through the
 * same object.
 */
public class MessageDao {

    /**
     * Helper from which the constructor obtains the writable handle. Later calls go through the
     * database field, not through this one.
     */
    private MessageDbHelper dbHelper;

    /**
     * Shared handle used by every query, insert, update and delete in this class. It stays open
     * for the DAO's life until close2 closes it. After that, database calls throw inside each
     * method's try block and are only logged.
     */
    private SQLiteDatabase database;

    /**
     * Id of the last message that saveMessage got past its null and empty-id checks. It starts as
     * "" and is only ever set to a non-empty id. A message whose id equals it skips both building
     * the columns and the existence query. Saving A and then A again therefore does no insert work
     * the second time, apart from updateUserInfo.
     */
    private String lastMsgId = "";

    /**
     * The writable handle is fetched here, once. Every other method assumes it is set and has not
     * been closed by close2.
     */
    public MessageDao(Context context) {

            dbHelper = new MessageDbHelper(context);
            database = dbHelper.getWritableDatabase();
    }

    /**
     * save message by sessionId
     */
    public void saveMessage(final MessageItem entity) {

        // A null entity is logged and ignored, and lastMsgId does not change.
        if (null == entity) {
            Logger.logText("saveMsg ---- entity == null");
            return;
        }

        try {
            // A new ConsultationMessageHelper is built on every call. The result of toRecentItem
            // is used only to log when it is null, and saving goes on either way.
            ConsultationMessageHelper messageHelper = new ConsultationMessageHelper(); // 消息处理引擎类
            if (null == messageHelper.toRecentItem(entity)) {
                Logger.logText("返回 recentItem == null");
            }

            String sessionId = entity.getSessionId();// 获取消息的sessionId

            // Messages with a null or empty session id are dropped without a log line, before any
            // database access.
            if (StringUtils.isEmpty(sessionId)) {
                return;
            }
            // Session ids containing the app's push string resource or the literal "AnnetPC" are
            // treated as system traffic and never stored. Because this check comes first, they
            // also skip updateUserInfo.
            if (sessionId.contains(StringUtils
                    .getStringResource(R.string.annet_push))
                    || sessionId.contains("AnnetPC")) { // 过滤系统消息
                return;
            }

            // Booleans are stored as 1 or 0 integers. The readers turn them back with an
            // equals-one test, so any other stored value reads as false.
            int isCome = entity.isComMeg() ? 1 : 0; // 是否为来信
            int isRead = entity.isVread() ? 1 : 0;
            boolean isComeMsg = entity.isComMeg(); // 是否对方发来的消息
            // updateUserInfo runs before the id check and the duplicate checks. Even a message
            // that ends up not being inserted still rewrites the avatar and name on older rows of
            // the same session and direction. The new row is not in the table yet at this point,
            // so only earlier rows change.
            updateUserInfo(sessionId, entity, isComeMsg);

            // 消息ID
            String msgId = entity.getMsgId();
            // A message with a null or empty id is not stored and does not touch lastMsgId. The
            // next message's duplicate check therefore still compares against the previous real
            // id.
            if (msgId == null || "".equals(msgId)) { // id为空，不进行保存
                return;
            }
            ContentValues values = new ContentValues();
            String messageLocal = entity.getMessageLocal();
            // Fast path for the same id arriving twice in a row: no values are built and
            // isMessageExist is not queried. Repeats that are not adjacent, such as A, B, A, are
            // caught instead by the existence check further down.
            if (!lastMsgId.equals(entity.getMsgId())) {
                // Every column is filled from the entity whatever its type. A text message
                // therefore also writes its record and voice fields, null values included.
                values.put("messageId", entity.getMsgId()); // messageId
                values.put("messageType", entity.getMsgType()); // messageType
                values.put("headIconUrl", entity.getHeadIconUrl()); // 头像
                values.put("date", entity.getDate()); // 时间
                values.put("isCome", isCome); // 是否来信
                values.put("message", entity.getMessage()); // 消息内容
                values.put("isNew", entity.getIsNew()); // 是否新消息
                values.put("messageSrc", entity.getMessageSrc());
                values.put("messageLocal", messageLocal);
                values.put("identify", entity.getIdentify()); // 用户ID
                values.put("voiceTime", entity.getVoiceTime()); // 语音时长
                values.put("isVread", isRead);
                values.put("sessionId", entity.getSessionId()); // sessionId
                values.put("isSuccessSend", entity.getIsSuccessSend());
                values.put("msgName", entity.getMsgName());
                values.put("orgName", entity.getOrgName());
                values.put("departmentName", entity.getDepartmentName());
                values.put("recordId", entity.getRecordId());
                values.put("recordRedirectId", entity.getRecordRedirectId());
                values.put("recordTitle", entity.getRecordTitle());
                values.put("recordMessage", entity.getRecordMessage());
                values.put("recordFee", entity.getRecordFee());

                // The audio/video fields are read for every message type, so the entity must carry
                // a non-null AvMsgItem. If getAvMsg() gave null, the exception would land in the
                // catch below, nothing would be inserted and lastMsgId would keep its old value.
                values.put("avCreateTime", entity.getAvMsg().getAvCreateTime());
                values.put("avRoomId", entity.getAvMsg().getAvRoomId());

                values.put("avMsgIsValid",
                        entity.getAvMsg().getAvMsgIsValid());
                values.put("consultationId", entity.getAvMsg()
                        .getConsultationId());
                values.put("sameScreenRoomNo", entity.getAvMsg()
                        .getSameScreenRoomNo());
                values.put("sameScreenRoomPassWord", entity.getAvMsg()
                        .getSameScreenRoomPassWord());

                // Existence is checked by messageId across all sessions, so an id already stored
                // under another session also blocks the insert. If the check itself fails, it
                // returns false and the insert is attempted.
                if (!isMessageExist(entity.getMsgId())) {
                    // For type 9, earlier type-9 rows of the same session are deleted before the
                    // new one goes in. Rows added through this method therefore leave at most one
                    // such row per session, and getLastAvMsg reads from it.
                    if (entity.getMsgType() == 9) {
                        deleteAvMessages(sessionId);
                    }
                    // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                    // throwing, so such a failure does not reach the catch below.
                    database.insert("message", null, values);
                }
            }

            // Updated even when the insert was skipped because the id already existed, so the next
            // call with the same id takes the fast path. Example: saving A, A, B, A inserts A once
            // and B once. The second A stops at the fast path and the last A at isMessageExist.
            lastMsgId = entity.getMsgId(); // 将消息Id存为去重保存的参照

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    /**
     * Sets isSuccessSend on every row with the given messageId, in any session. The state is
     * written as a string, so 1 becomes "1". The readers use getInt, which SQLite converts back to
     * 1.
     */
    public void updateSendState(String messageId, int state) {
        try {
            ContentValues values = new ContentValues();
            values.put("isSuccessSend", "" + state);
            database.update("message", values, "messageId = ?",
                    new String[]{messageId});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }



    /**
     * Counts unread rows whose session id begins with "$transconsultation$". LIKE with a trailing
     * % is a prefix match, "$" has no special meaning in LIKE, and SQLite's LIKE ignores ASCII
     * case by default. The count is the cursor's row count rather than COUNT(*), and any failure
     * yields 0.
     */
    public int getTransConsultUnreadCount() {

        int unreadCount = 0;

        try {
            Cursor cursor = database
                    .rawQuery(
                            "SELECT isNew from message where isNew = 1 and sessionId like ? ",
                            new String[]{"$transconsultation$%"});

            unreadCount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        return unreadCount;
    }

    /**
     * delete message by sessionId
     */
    public void deleteSessionMessages(String sessionId) {

        // Empty session ids are logged and ignored, so a blank id never reaches the delete.
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("delMessage ---- StringUtil.StringisEmpty(sessionId)");
            return;
        }
        try {
            // Deletes every row of the session regardless of type or flags. clearMessages performs
            // the same delete.
            database.delete("message", "sessionId = ?", new String[]{sessionId});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

    }

    /**
     * delete message by messageId
     */
    public void deleteMessageById(String msgId) {

        // Empty ids are logged and ignored before any database access.
        if (StringUtils.isEmpty(msgId)) {
            Logger.logText("delMsgById ---- StringUtil.StringisEmpty(msgId)");
            return;
        }
        try {
            // Deletes by messageId alone, so a matching row is removed from whatever session holds
            // it.
            database.delete("message", "messageId = ?", new String[]{msgId});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

    }

    /**
     * Returns the last type-12 row of the session as a MessageItem, or null when the session has
     * none. If the query or reading fails, it returns the blank MessageItem created first instead.
     */
    public MessageItem getLastRecordMessage(String sessionId) {

        MessageItem messageItem = new MessageItem();

        try {
            // There is no ORDER BY, so "last" means the last row in the order SQLite returns them,
            // not necessarily the one with the greatest date.
            Cursor cursor = database
                    .rawQuery(
                            "SELECT * from message where sessionId = ? and messageType= 12",
                            new String[]{sessionId});
            // moveToLast fails on an empty result, and the cursor is closed before null is
            // returned.
            boolean hasNext = cursor.moveToLast();

            if (!hasNext) {
                cursor.close();
                return null;
            }
            String msgId = cursor.getString((cursor
                    .getColumnIndex("messageId")));
            String headIconUrl = cursor.getString(cursor
                    .getColumnIndex("headIconUrl"));

            long dateLong = cursor.getLong((cursor.getColumnIndex("date")));
            int isComeInt = cursor.getInt((cursor.getColumnIndex("isCome")));
            String message = cursor
                    .getString((cursor.getColumnIndex("message")));
            int isNew = cursor.getInt((cursor.getColumnIndex("isNew")));
            String identify = cursor.getString((cursor.getColumnIndex("identify")));
            int isSuccessSend = cursor.getInt((cursor.getColumnIndex("isSuccessSend")));
            String msgName = cursor.getString((cursor.getColumnIndex("msgName")));
            String orgName = cursor.getString((cursor.getColumnIndex("orgName")));
            String departmentName = cursor.getString((cursor.getColumnIndex("departmentName")));
            String recordMessage = cursor.getString((cursor.getColumnIndex("recordMessage")));

            // Only a stored 1 becomes true. A 0, a null (which getInt reads as 0) or any other
            // value becomes false.
            boolean isComeIn = false;
            if (isComeInt == 1) {
                isComeIn = true;
            } else {
                isComeIn = false;
            }

            // The item's sessionId comes from the argument rather than the column. The two are
            // equal because of the WHERE clause.
            messageItem = new MessageItem(
                    cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                    dateLong, //
                    message, //
                    headIconUrl, //
                    isComeIn, //
                    isNew, //
                    sessionId, //
                    0);

            // Copies the message text, recordMessage and sender details only. recordId, title,
            // fee, redirect id and the AV fields are not read back here.
            messageItem.setMsgId(msgId);
            messageItem.setIdentify(identify);
            messageItem.setIsSuccessSend(isSuccessSend);
            messageItem.setMsgName(msgName);
            messageItem.setOrgName(orgName);
            messageItem.setRecordMessage(recordMessage);
            messageItem.setDepartmentName(departmentName);

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

        return messageItem;
    }

    /**
     * Reads the room id, consultation id and create time from the last type-9 row of the session.
     * It returns null when there is no such row and an empty AvMsgItem if the query fails, so
     * callers meet both cases.
     */
    public AvMsgItem getLastAvMsg(String sessionId) {

        AvMsgItem avMsgItem = new AvMsgItem();

        try {
            Cursor cursor = database
                    .rawQuery(
                            "SELECT * from message where sessionId = ? and messageType= 9",
                            new String[]{sessionId});
            int count = cursor.getCount();
            // moveToFirst serves only as the empty check; an empty result closes the cursor and
            // returns null.
            boolean hasNext = cursor.moveToFirst();

            if (!hasNext) {
                cursor.close();
                return null;
            }
            // As in getLastRecordMessage, there is no ORDER BY. saveMessage normally keeps a
            // single type-9 row per session, and then first and last are the same row.
            cursor.moveToLast();
            String avRoomId = cursor
                    .getString((cursor.getColumnIndex("avRoomId")));
            String consultationId = cursor.getString((cursor
                    .getColumnIndex("consultationId")));

            String avCreateTime = cursor.getString((cursor
                    .getColumnIndex("avCreateTime")));

            // The same-screen room number and password are not copied here, unlike in the type-9
            // branch of getAllMessages.
            avMsgItem.setAvRoomId(avRoomId);
            avMsgItem.setConsultationId(consultationId);
            avMsgItem.setAvCreateTime(avCreateTime);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

        return avMsgItem;
    }

    /**
     * get image urls by sessionId For bigImage gallery browse
     */
    public List<String> getImgUrls(String sessionId) {

        // An empty session id returns null, while a session with no images returns an empty list.
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("getImgUrl ---- StringUtil.StringisEmpty(id)");
            return null;
        }
        List<String> list = new ArrayList<String>();
        try {
            // Selects only type 2 rows, which the readers mark as images, oldest first by date, so
            // the first image in the chat comes first.
            Cursor cursor = database
                    .rawQuery(
                            "SELECT * from  message where messageType = ? and sessionId = ? ORDER BY date asc",
                            new String[]{"2", sessionId});
            while (cursor.moveToNext()) {

                String url = null;

                // An outgoing image uses its local path. When isCome reads as "1", the remote
                // messageSrc is taken instead; getString on the integer column yields "1", so the
                // string comparison works. Example: a sent image contributes its messageLocal and
                // a received one its messageSrc. A null column value is added to the list as null.
                url = cursor.getString(cursor.getColumnIndex("messageLocal"));
                if ("1".equals(cursor.getString(cursor.getColumnIndex("isCome")))) {
                    url = cursor.getString(cursor
                            .getColumnIndex("messageSrc"));
                }
                list.add(url);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

        return list;
    }

    /**
     * get the last message by sessionId
     */
    public MessageItem getLastMessage(String sessionId) {
        MessageItem result = null;
        // Empty ids return null without a query.
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("getLastMag ---- StringUtil.StringisEmpty(sessionId)");
            return result;
        }
        // Only page 0 is read, which is the 15 newest rows by date. That is enough, because the
        // row with the greatest date is always among them. Rows of types the reader drops can
        // never be returned.
        List<MessageItem> list = getMessagesByPage(sessionId, 0);
        // The result is whichever element sortMessagesByDate leaves at the end of the list.
        StringUtils.sortMessagesByDate(list);

        // The null check covers getMessagesByPage's null return, though the empty-id case is
        // already stopped above.
        if (list != null && list.size() > 0) {
            result = list.get(list.size() - 1);
        }
        return result;
    }

    /**
     * get all messages by sessionId
     */
    public List<MessageItem> getAllMessages(String sessionId) {

        // Unlike getMessagesByPage, this method has no empty-id check and never returns null. A
        // failed query leaves the list empty, and a failure part-way through keeps the rows added
        // so far.
        List<MessageItem> list = new LinkedList<MessageItem>();

        try {
            // Reads every row of the session with no LIMIT and no ORDER BY. The final order comes
            // only from the sort at the end.
            Cursor cursor = database
                    .rawQuery("SELECT * from message where sessionId = ? ",
                            new String[]{sessionId});

            // Each row's common columns are read up front. The branch on messageType then decides
            // which of them are copied onto the item.
            MessageItem entity;
            while (cursor.moveToNext()) {

                String msgId = cursor.getString((cursor
                        .getColumnIndex("messageId")));
                String headIconUrl = cursor.getString(cursor
                        .getColumnIndex("headIconUrl"));
                long dateLong = cursor.getLong((cursor.getColumnIndex("date")));
                int isComeInt = cursor.getInt((cursor.getColumnIndex("isCome")));
                String message = cursor.getString((cursor
                        .getColumnIndex("message")));
                int isNew = cursor.getInt((cursor.getColumnIndex("isNew")));
                String identify = cursor.getString((cursor
                        .getColumnIndex("identify")));
                int isSuccessSend = cursor.getInt((cursor
                        .getColumnIndex("isSuccessSend")));
                String msgName = cursor.getString((cursor
                        .getColumnIndex("msgName")));
                String orgName = cursor.getString((cursor
                        .getColumnIndex("orgName")));
                String departmentName = cursor.getString((cursor
                        .getColumnIndex("departmentName")));
                String recordId = cursor.getString(cursor
                        .getColumnIndex("recordId"));
                String recordTitle = cursor.getString(cursor
                        .getColumnIndex("recordTitle"));
                String recordMessage = cursor.getString(cursor
                        .getColumnIndex("recordMessage"));
                String recordFee = cursor.getString(cursor
                        .getColumnIndex("recordFee"));
                String recoedRedisrctId = cursor.getString(cursor
                        .getColumnIndex("recordRedirectId"));

                String sameScreenRoomNo = cursor.getString(cursor
                        .getColumnIndex("sameScreenRoomNo"));
                String sameScreenRoomPassWord = cursor.getString(cursor
                        .getColumnIndex("sameScreenRoomPassWord"));
                String consultationId = cursor.getString(cursor
                        .getColumnIndex("consultationId"));
                String avRoomId = cursor.getString((cursor
                        .getColumnIndex("avRoomId")));
                String avCreateTime = cursor.getString((cursor
                        .getColumnIndex("avCreateTime")));

                boolean isComeIn = false;
                if (isComeInt == 1) {
                    isComeIn = true;
                } else {
                    isComeIn = false;
                }

                String messageLocal = cursor.getString(cursor
                        .getColumnIndex("messageLocal"));
                String messageSrc = cursor.getString(cursor
                        .getColumnIndex("messageSrc"));

                // Dispatch on messageType: types 1 and 5 share a branch. Any type without a
                // branch, for example 10, 15, 17 or 18, is skipped, so such rows never appear in
                // the list.
                if (cursor.getInt(cursor.getColumnIndex("messageType")) == 1
                        || cursor.getInt(cursor.getColumnIndex("messageType")) == 5) {
                    // The last constructor argument varies by branch. It is 0 here and for types
                    // 2, 3, 11, 12, 13 and 14; 6 for types 6 and 7; 4, 8 and 9 for those same
                    // types; and 2 for types 16, 19 and 20.
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (2 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    // 2 图像
                    entity = new MessageItem(2, dateLong,
                            message, headIconUrl, isComeIn, isNew, sessionId,
                            0);

                    entity.setMsgId(msgId);
                    // Image rows keep both the remote and the local path, the same pair getImgUrls
                    // chooses from.
                    entity.setMessageSrc(messageSrc);
                    entity.setMessageLocal(messageLocal);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);

                    list.add(entity);
                } else if (3 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    // 3 语音
                    int voiceTime = cursor.getInt(cursor
                            .getColumnIndex("voiceTime"));

                    boolean isRead = false;
                    isRead = 1 == cursor.getInt(cursor
                            .getColumnIndex("isVread"));

                    entity = new MessageItem(3, dateLong,
                            message, headIconUrl, isComeIn, isNew, sessionId,
                            0);

                    entity.setMsgId(msgId);
                    entity.setMessageLocal(messageLocal);
                    entity.setVoiceTime(voiceTime);
                    entity.setVread(isRead);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);

                    list.add(entity);
                } else if (6 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    // Types 6 and 7 are the only branches that copy the full record set: message,
                    // fee, title, id and redirect id.
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            6);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    entity.setRecordFee(recordFee);
                    entity.setRecordTitle(recordTitle);
                    entity.setRecordId(recordId);
                    entity.setRecordRedirectId(recoedRedisrctId);
                    list.add(entity);

                } else if (7 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            6);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    entity.setRecordFee(recordFee);
                    entity.setRecordTitle(recordTitle);
                    entity.setRecordId(recordId);
                    entity.setRecordRedirectId(recoedRedisrctId);
                    list.add(entity);

                } else if (4 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    // Types 4, 8, 11, 12 and 13 add only recordMessage to the common fields.
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            4);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    list.add(entity);

                } else if (8 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            8);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    list.add(entity);

                } else if (9 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    // 9 音视频
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            9);

                    // Type 9 here also derives the chat type from the session id and fills the
                    // AvMsgItem through chained setters. The type-9 branch of getMessagesByPage
                    // copies neither.
                    entity.setChatType(StringUtils.getSessionTypeCode(sessionId));
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    entity.getAvMsg().setSameScreenRoomNo(sameScreenRoomNo)
                            .setSameScreenRoomPassWord(sameScreenRoomPassWord)
                            .setConsultationId(consultationId)
                            .setAvRoomId(avRoomId)
                            .setAvCreateTime(avCreateTime);
                    list.add(entity);

                } else if (11 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setRecordMessage(recordMessage);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (12 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setRecordMessage(recordMessage);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (13 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setRecordMessage(recordMessage);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (14 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    // Type 14 keeps both paths, like images, but has its own branch with
                    // constructor argument 0.
                    entity.setMsgId(msgId);
                    entity.setMessageSrc(messageSrc);
                    entity.setMessageLocal(messageLocal);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (16 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    // Types 16, 19 and 20 carry only the common fields.
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            2);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (20 == cursor
                        .getInt(cursor.getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            2);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (19 == cursor
                        .getInt(cursor.getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            2);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                }

            }
            cursor.close();
        } catch (

                Exception e)

        {
            e.printStackTrace();
            Logger.logException(e);
        }
        // Sorting runs outside the try, so even an empty or partial list goes through
        // sortMessagesByDate.
        StringUtils.sortMessagesByDate(list);

        return list;

    }

    /**
     * get new count which messages sent to me
     */
    public int getNewCount(String sessionId) {
        int count = 0;

        // Empty ids return 0 without a query.
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("getNewCount ---- StringUtil.StringisEmpty(sessionId)");
            return count;
        }

        try {
            // Counts every row in the session with isNew = 1, incoming or outgoing alike, since
            // the query does not look at isCome. Any failure gives 0.
            Cursor cursor = database
                    .rawQuery(
                            "SELECT isNew from message where isNew = 1 and sessionId=?",
                            new String[]{sessionId});

            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

        return count;
    }

    /**
     * judge message exist by messageId
     */
    public boolean isMessageExist(String messageId) {
        // isExist stays false for empty ids and on any failure, which saveMessage reads as "not
        // stored yet".
        boolean isExist = false;
        try {
            if (StringUtils.isEmpty(messageId)) {
                Logger.logText("isExistMessage ---- StringUtil.StringisEmpty(msgId)");
            } else {
                String sql = "SELECT * FROM message where messageId=?";

                Cursor cursor = database.rawQuery(sql, new String[]{messageId});

                // moveToFirst is true exactly when at least one row has this id, in any session.
                isExist = cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return isExist;
    }
    /**
     * clear new message flag to 0 with sessionId
     */
    public void clearNewCount(String sessionId) {

        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("clearNewCount ---- StringUtil.StringisEmpty(sessionId)");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // Clears isNew on every unread row in the session. Afterwards getNewCount returns 0
            // for it, and the prefix-based unread counts drop by the same rows.
            values.put("isNew", 0);
            database.update("message", values, "isNew=1 and sessionId = ?",
                    new String[]{sessionId});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

    }

    /**
     * Deletes only the type-9 rows of the session. saveMessage calls it right before inserting a
     * new type-9 row.
     */
    public void deleteAvMessages(String sessionId) {

        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("delMessage ---- StringUtil.StringisEmpty(sessionId)");
            return;
        }
        try {
            database.delete(
                    "message",
                    "sessionId = ? and messageType= 9",
                    new String[]{sessionId});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

    }

    /**
     * get number which is new and sessionId includes "consult" flag.
     */
    public int getConsultUnreadCount() {

        int unreadCount = 0;

        try {
            Cursor cursor = database
                    .rawQuery(
                            "SELECT isNew from message where isNew = 1 and sessionId like ? ",
                            new String[]{"$consultation$%"});

            unreadCount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        return unreadCount;
    }

    /**
     * get message by page with sessionId
     */
    public List<MessageItem> getMessagesByPage(String sessionId, int page) {

        List<MessageItem> list = new LinkedList<MessageItem>();

        // An empty id returns null here, where getAllMessages would return a list.
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("getMsg ---- StringUtil.StringisEmpty(sessionId)");
            return null;
        }
        try {
            // Pages accumulate: the LIMIT is (page + 1) * 15, so page 0 returns the 15 newest rows
            // and page 2 the 45 newest, not rows 31 to 45. Page -1 gives LIMIT 0 and an empty
            // list. Below that the limit is negative, which SQLite treats as no limit.
            Cursor cursor = database
                    .rawQuery(
                            "SELECT * from message where sessionId = ? ORDER BY date DESC LIMIT "
                                    + (page + 1)
                                    * 15,
                            new String[]{sessionId});

            MessageItem entity;
            // Rows arrive newest first. Rows of types without a branch are dropped, so the list
            // can hold fewer items than the limit. For example, if 3 of the 15 newest rows had
            // type 10, page 0 would yield 12 items.
            while (cursor.moveToNext()) {

                String msgId = cursor.getString((cursor
                        .getColumnIndex("messageId")));
                String headIconUrl = cursor.getString(cursor
                        .getColumnIndex("headIconUrl"));

                long dateLong = cursor.getLong((cursor.getColumnIndex("date")));
                int isComeInt = cursor.getInt((cursor.getColumnIndex("isCome")));
                String message = cursor.getString((cursor
                        .getColumnIndex("message")));
                int isNew = cursor.getInt((cursor.getColumnIndex("isNew")));
                String identify = cursor.getString((cursor
                        .getColumnIndex("identify")));
                int isSuccessSend = cursor.getInt((cursor
                        .getColumnIndex("isSuccessSend")));
                String msgName = cursor.getString((cursor
                        .getColumnIndex("msgName")));
                String orgName = cursor.getString((cursor
                        .getColumnIndex("orgName")));
                String departmentName = cursor.getString((cursor
                        .getColumnIndex("departmentName")));
                String recordId = cursor.getString(cursor
                        .getColumnIndex("recordId"));
                String recordTitle = cursor.getString(cursor
                        .getColumnIndex("recordTitle"));
                String recordMessage = cursor.getString(cursor
                        .getColumnIndex("recordMessage"));
                String recordFee = cursor.getString(cursor
                        .getColumnIndex("recordFee"));
                String recoedRedisrctId = cursor.getString(cursor
                        .getColumnIndex("recordRedirectId"));

                boolean isComeIn = false; // 是否来信
                if (isComeInt == 1) {
                    isComeIn = true;
                } else {
                    isComeIn = false;
                }

                String messageLocal = cursor.getString(cursor
                        .getColumnIndex("messageLocal"));
                String messageSrc = cursor.getString(cursor
                        .getColumnIndex("messageSrc"));

                if (cursor.getInt(cursor.getColumnIndex("messageType")) == 1
                        || cursor.getInt(cursor.getColumnIndex("messageType")) == 5) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (2 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    // 2 图像
                    entity = new MessageItem(2, dateLong,
                            message, headIconUrl, isComeIn, isNew, sessionId,
                            0);

                    entity.setMsgId(msgId);
                    entity.setMessageSrc(messageSrc);
                    entity.setMessageLocal(messageLocal);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);

                    list.add(entity);
                } else if (3 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    // 3 语音
                    int voiceTime = cursor.getInt(cursor
                            .getColumnIndex("voiceTime"));

                    boolean isRead = false;
                    isRead = 1 == cursor.getInt(cursor
                            .getColumnIndex("isVread"));

                    entity = new MessageItem(3, dateLong,
                            message, headIconUrl, isComeIn, isNew, sessionId,
                            0);

                    entity.setMsgId(msgId);
                    entity.setMessageLocal(messageLocal);
                    entity.setVoiceTime(voiceTime);
                    entity.setVread(isRead);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);

                    list.add(entity);
                } else if (6 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {

                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            6);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    entity.setRecordFee(recordFee);
                    entity.setRecordTitle(recordTitle);
                    entity.setRecordId(recordId);
                    entity.setRecordRedirectId(recoedRedisrctId);
                    list.add(entity);
                } else if (7 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {

                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            6);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    entity.setRecordFee(recordFee);
                    entity.setRecordTitle(recordTitle);
                    entity.setRecordId(recordId);
                    entity.setRecordRedirectId(recoedRedisrctId);
                    list.add(entity);
                } else if (4 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {

                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            4);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    list.add(entity);
                } else if (8 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {

                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            8);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    list.add(entity);
                } else if (9 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {

                    // This type-9 branch copies no AvMsgItem fields and no chat type. Those come
                    // only from getAllMessages and getLastAvMsg.
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), //
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            9);

                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    entity.setRecordMessage(recordMessage);
                    list.add(entity);
                } else if (11 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setRecordMessage(recordMessage);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (12 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setRecordMessage(recordMessage);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (13 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setRecordMessage(recordMessage);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (14 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            0);
                    entity.setMsgId(msgId);
                    entity.setMessageSrc(messageSrc);
                    entity.setMessageLocal(messageLocal);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (16 == cursor.getInt(cursor
                        .getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            2);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (20 == cursor
                        .getInt(cursor.getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            2);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                } else if (19 == cursor
                        .getInt(cursor.getColumnIndex("messageType"))) {
                    entity = new MessageItem(
                            cursor.getInt((cursor.getColumnIndex("messageType"))), // 类型
                            dateLong, //
                            message, //
                            headIconUrl, //
                            isComeIn, //
                            isNew, //
                            sessionId, //
                            2);
                    entity.setMsgId(msgId);
                    entity.setIdentify(identify);
                    entity.setIsSuccessSend(isSuccessSend);
                    entity.setMsgName(msgName);
                    entity.setOrgName(orgName);
                    entity.setDepartmentName(departmentName);
                    list.add(entity);
                }

            }

            cursor.close();
            // Reversing turns the newest-first cursor order into oldest-first, and
            // sortMessagesByDate then settles the final order. Both steps sit inside the try, so
            // after a failure the partial list comes back in cursor order.
            Collections.reverse(list);
            StringUtils.sortMessagesByDate(list);

        } catch (

                Exception e)

        {
            e.printStackTrace();
            Logger.logException(e);
        }

        return list;
    }

    /**
     * update state to be read
     */
    public void updateReadState(String msgId, String sessionId) {

        // Both ids must be non-empty. If either is empty, the call is logged and nothing is
        // written.
        if (StringUtils.isEmpty(msgId)) {
            Logger.logText("updateReadState ---- StringUtil.StringisEmpty(id)");
            return;
        }

        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("updateReadState ---- StringUtil.StringisEmpty(sessionId)");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            // isVread is written as the string "1", and readers use getInt, which returns 1 for
            // it. The WHERE clause requires both messageId and sessionId to match, so the same id
            // in another session is left alone.
            values.put("isVread", "1");
            database.update("message", values, "messageId = ? and sessionId = ?",
                    new String[]{msgId, sessionId});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

    }

    /**
     * get new count for consultList,which messages sent to me
     */
    public int getConsultNewCount(List<String> groupIds) {
        int count = 0;

        // A null or empty list gives 0.
        if (null == groupIds || groupIds.size() < 1) {
            Logger.logText("getConsultNewCount ---- groupIds == null || groupIds.size() < 1");
            return 0;
        }

        // Sums getNewCount per id, one query each. Duplicate ids are counted again, so ["a", "a"]
        // with 3 unread rows gives 6. Empty ids add 0.
        for (String id : groupIds) {
            count += getNewCount(id);
        }

        return count;
    }

    /**
     * Deletes all rows of the session, the same delete as deleteSessionMessages. The leading space
     * in the WHERE text has no effect.
     */
    public void clearMessages(String sessionId) {

        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("clearMsg ---- StringUtil.StringisEmpty(sessionId)");
            return;
        }

        try {
            database.delete("message", " sessionId = ?", new String[]{sessionId});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }

    }

    /**
     * Closes the shared handle only while it is open, so a second call does nothing; dbHelper
     * itself is not closed. Later calls on this DAO fail inside their try blocks and return their
     * defaults.
     */
    public void close2() {

        if (database.isOpen()) {
            database.close();
        }

    }
    /**
     * update the user icon and name
     *
     */
    public synchronized void updateUserInfo(String sessionId,
                                                             MessageItem message, boolean comMsg) {
        if (StringUtils.isEmpty(sessionId)) {
            Logger.logText("updateFaceUrlByUserId ---- StringUtil.StringisEmpty(sessionId)");
            return;
        }
        if (null == message) {
            Logger.logText("updateFaceUrlByUserId ---- item == null");
            return;
        }

        // Only a non-empty avatar URL and name are put, so a blank value never overwrites a stored
        // one. When both are blank, no update runs.
        ContentValues values = new ContentValues();
        String headIconUrl = message.getHeadIconUrl();
        String msgName = message.getMsgName();
        // identify is matched exactly in the WHERE clause, so rows from other senders in the same
        // session stay untouched.
        String identify = message.getIdentify();
        if (!StringUtils.isEmpty(headIconUrl)) {
            values.put("headIconUrl", headIconUrl);
        }
        if (!StringUtils.isEmpty(msgName)) {
            values.put("msgName", msgName);
        }

        try {
            if (values.size() > 0) {
                // The direction flag selects isCome = 1 or 0, matching how saveMessage stores
                // isCome, so incoming and outgoing rows of one identify are updated separately.
                // Example: a received message with a new avatar rewrites headIconUrl on earlier
                // received rows from that identify in the session, but not on rows sent from this
                // device.
                if(comMsg)
                    database.update("message", values, "sessionId = ? and identify = ? and isCome = 1", new String[] { sessionId,identify });
                else
                    database.update("message", values, "sessionId = ? and identify = ? and isCome = 0", new String[] { sessionId,identify });
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so saveMessage goes on to its insert regardless.
            e.printStackTrace();
            Logger.logException(e);
        }
    }

}
