/*
 * Records system messages in system_msg and tracks how many are unread. saveMsg appends a row,
 * countUnread counts rows whose isRead is 0, and markAllRead sets each of those rows to 1, so the
 * count stays zero until new unread rows are saved. All three use the handle opened in the
 * constructor and log any exception before swallowing it.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.IMSysMsgItem;
import com.elviro.annetconsultation.util.Logger;

/**
 * Store for system messages in the system_msg table. It keeps its own writable handle from
 * MessageDbHelper.
 */
public class SystemMsgStore {

    /**
     * Used only to open db in the constructor.
     */
    private  MessageDbHelper dbHelper;
    private  SQLiteDatabase db;

    /**
     *
     * 系统消息相关数据
     */
    public SystemMsgStore(Context context) {
        dbHelper = new MessageDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Always inserts; there is no duplicate check. Errors are logged and swallowed.
     */
    public void saveMsg(IMSysMsgItem msgItem) {

        ContentValues sessionCountValues = new ContentValues();
        try {
            sessionCountValues.put("msgType", msgItem.getMsgType());
            sessionCountValues.put("msgSession", msgItem.getMsgSession());
            sessionCountValues.put("isRead", msgItem.getIsRead());
            sessionCountValues.put("requestTime", msgItem.getRequestTime());
            // The return value of insert is not checked, so a failed insert that does not throw
            // goes unlogged.
            db.insert("system_msg", null, sessionCountValues);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(SystemMsgStore.class, e);
        }
    }




    /**
     * 获取未读消息条数
     */
    public int countUnread() {
        int newCount = 0;
        try {
            // Only the row count matters, so a single column is selected.
            final String sql = "SELECT isRead from system_msg where isRead = 0 ";
            Cursor cursor = db.rawQuery(sql, null);
            newCount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(SystemMsgStore.class, e);
        }
        return newCount;
    }


    /**
     * clear new
     */
    public void markAllRead() {
        ContentValues values = new ContentValues();
        try {
            values.put("isRead", "1");
            // Only rows that are still unread are matched, so already-read rows are not rewritten.
            db.update("system_msg", values,
                    " isRead = 0", null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(SystemMsgStore.class, e);
        }
    }

    public void close() {
        // The isOpen guard lets close be called more than once without error.
        if (db.isOpen()) {
            db.close();
        }
    }

}
