/*
 * Keeps pushed alert records in annet_push_msg. It inserts them after a duplicate check, applies
 * mixed batches of adds, deletes and updates keyed by pushFlag, lists them by pushType, and tracks
 * read state and checker fields. saveBatch calls insertPush, updatePush and deleteByFlag on the
 * same handle inside one transaction, so their writes commit together, and an exception that
 * escapes an item rolls the whole batch back. The read methods turn cursor rows into PushBaseBean
 * lists sorted by StringUtils.sortPushBeansByTime. Most methods log exceptions and swallow them,
 * so callers see only empty or zero results.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Store for pushed alert records in the annet_push_msg table. Each instance opens its own writable
 * handle through MessageDbHelper. DbManager keeps one shared instance.
 */
public class PushMsgStore {

    /**
     * Used only to open db in the constructor; no other method here touches it.
     */
    private  MessageDbHelper dbHelper;
    /**
     * Opened once in the constructor and used by every method until close; nothing in this class
     * reopens it.
     */
    private  SQLiteDatabase db;

    /**
     * 危急值相关数据
     */
    public PushMsgStore(Context context) {
        dbHelper = new MessageDbHelper(context);
        // getWritableDatabase may create or upgrade the database on first open, so constructing
        // the store can do disk work on the calling thread.
        db = dbHelper.getWritableDatabase();
    }

    /**
     *
     * 判重处理
     * 1 PushFlag
     * 2 患者编号，descJson，title
     */
    public boolean isDuplicate(PushBaseBean pushBean) {
        // A null bean is reported as not a duplicate. In insertPush the first getter call then
        // throws, its catch logs the error, and nothing is inserted.
        if (pushBean == null) {
            return false;
        }
        // countDup holds the rows matching patient, content and title, and count holds the rows
        // with the same pushFlag. A failed query leaves both at 0, which makes the result false.
        int countDup = 0;
        int count = 0;
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            String patientSno = pushBean.getPatientSno();
            String descJson = pushBean.getDescJson();
            String title = pushBean.getTitle();
            List<String> args = new ArrayList<String>();
            // Each column becomes either "is null" or "= ?", because an equality test never
            // matches a NULL column. args gets only the non-null values, in column order, so they
            // line up with the placeholders. For example, patientSno "P1", descJson null and title
            // "T" give "patientSno = ? and descJson is null and title = ?" with args [P1, T].
            String query = "SELECT * from annet_push_msg where " + matchClause("patientSno", patientSno, args)
                    + " and " + matchClause("descJson", descJson, args)
                    + " and " + matchClause("title", title, args);
            cursor = db.rawQuery(query, args.toArray(new String[0]));
            // An empty pushFlag skips the flag lookup, so only the patient, content and title
            // match can flag a duplicate.
            if (StringUtils.isEmpty(pushBean.getPushFlag())) {
                count = 0;
            } else {
                query = "SELECT * from annet_push_msg where pushFlag = ?";
                cursor2 = db.rawQuery(query, new String[]{pushBean.getPushFlag()});
                count = cursor2.getCount();
                cursor2.close();
            }
            // Only the row count is used; none of the selected columns is read.
            countDup = cursor.getCount();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PushMsgStore.class, e);
        }
        Logger.logText("推送消息的count" + countDup + "|" + count);
        // Either match alone is enough. For example, counts of 0 and 1 still return true.
        if (countDup > 0 || count > 0) {
            Logger.logText("推送消息已经存在不保存数据库：" + pushBean);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns one equality term for the WHERE clause and appends its bind value to args as a side
     * effect. Calls must run in the same order as their terms appear in the query text, or the
     * values bind to the wrong columns.
     */
    private static String matchClause(String column, String value, List<String> args) {
        if (value == null) {
            return column + " is null";
        }
        args.add(value);
        return column + " = ?";
    }

    /**
     * Inserts the bean only when isDuplicate finds no match, so repeated deliveries of the same
     * alert add one row. The insert writes pushFlag but leaves checkerName and checkerTime unset.
     * Errors are logged and swallowed.
     */
    public void insertPush(PushBaseBean pushBean) {
        // The duplicate check and the insert are separate statements. Inside saveBatch they run
        // within that method's transaction.
        if (isDuplicate(pushBean)) {
            return;
        }
        try {
            // Each column is copied from the bean. getIndex goes to the column named indexing,
            // which is the name the list methods read it back from.
            ContentValues sessionCountValues = new ContentValues();
            sessionCountValues.put("type", pushBean.getType());
            sessionCountValues.put("count", pushBean.getCount());
            sessionCountValues.put("indexing", pushBean.getIndex());
            sessionCountValues.put("hospitalCode", pushBean.getHospitalCode());
            sessionCountValues.put("patientSno", pushBean.getPatientSno());
            sessionCountValues.put("name", pushBean.getName());
            sessionCountValues.put("bedNum", pushBean.getBedNum());
            sessionCountValues.put("pushType", pushBean.getPushType());
            sessionCountValues.put("title", pushBean.getTitle());
            sessionCountValues.put("examineTime", pushBean.getExamineTime());
            sessionCountValues.put("pushMsgTime", pushBean.getPushMsgTime());
            sessionCountValues.put("descJson", pushBean.getDescJson());
            sessionCountValues.put("isRead", pushBean.getIsRead());
            sessionCountValues.put("virtualType", pushBean.getVirtualType());
            sessionCountValues.put("pushFlag", pushBean.getPushFlag());

            // The return value of insert is not checked, so the log line below runs whether or not
            // a row was added.
            db.insert("annet_push_msg", null, sessionCountValues);
            Logger.logText("数据库保存危急值：" + pushBean.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PushMsgStore.class, e);
        }
    }

    /**
     * Overwrites every row whose pushFlag equals the bean's flag. pushFlag is not among the
     * written columns, so the flag that matches the row stays unchanged. If no row has that flag,
     * nothing is written and no row is inserted.
     */
    public void updatePush(PushBaseBean pushBean) {
        // The flag is the only match key. A null flag fails at bind time inside the try, so the
        // failure is logged and no row changes.
        String pushFlag = pushBean.getPushFlag();
        try {
            ContentValues updateValues = new ContentValues();
            updateValues.put("type", pushBean.getType());
            updateValues.put("count", pushBean.getCount());
            updateValues.put("indexing", pushBean.getIndex());
            updateValues.put("hospitalCode", pushBean.getHospitalCode());
            updateValues.put("patientSno", pushBean.getPatientSno());
            updateValues.put("name", pushBean.getName());
            updateValues.put("bedNum", pushBean.getBedNum());
            updateValues.put("pushType", pushBean.getPushType());
            updateValues.put("title", pushBean.getTitle());
            updateValues.put("examineTime", pushBean.getExamineTime());
            updateValues.put("pushMsgTime", pushBean.getPushMsgTime());
            updateValues.put("descJson", pushBean.getDescJson());
            updateValues.put("isRead", pushBean.getIsRead());
            updateValues.put("virtualType", pushBean.getVirtualType());
            // Unlike insertPush, this writes the checker fields. saveBatch relies on that when it
            // routes a checked ADD item here.
            updateValues.put("checkerName", pushBean.getCheckerName());
            updateValues.put("checkerTime", pushBean.getCheckerTime());
            db.update("annet_push_msg", updateValues,
                    "pushFlag = ?", new String[]{pushFlag});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PushMsgStore.class, e);
        }
    }

    /**
     * An empty flag returns early, so no delete with an empty match runs.
     */
    public void deleteByFlag(String pushFlag){

        if(StringUtils.isEmpty(pushFlag)){
            return;
        }
        // There is no try here, so a database error reaches the caller. Inside saveBatch that
        // caller's catch skips setTransactionSuccessful and the batch is rolled back.
        db.delete("annet_push_msg"," pushFlag = ?",new String[]{pushFlag});

    }

    /**
     * 批量处理推送消息：按 virtualType 新增、删除或更新
     */
    public void saveBatch(List<PushBaseBean> pushBeans){

        // Null or empty input returns before beginTransaction, so endTransaction never runs
        // without a matching begin.
        if (pushBeans == null || pushBeans.size() < 1) {
            return;
        }
        try {
            // insertPush, updatePush and deleteByFlag write through this same db handle, so their
            // statements join this transaction.
            db.beginTransaction();	// 手动设置开始事务
            for (PushBaseBean pushBean : pushBeans) {

                Logger.logText("推送消息的VirtualType"+pushBean.getVirtualType());
                // ADD and an empty virtualType share a path. An empty checkerName means an insert,
                // and any other checkerName updates the existing row by pushFlag.
                if ("ADD".equals(pushBean.getVirtualType()) || "".equals(pushBean.getVirtualType())) {
                    if (pushBean.getCheckerName() == null || pushBean.getCheckerName().equals("")){
                        insertPush(pushBean);
                    }else {
                        updatePush(pushBean);
                    }
                } else if("DELETE".equals(pushBean.getVirtualType())){

                    Logger.logText("数据库删除危急值：" + pushBean.toString());
                    deleteByFlag(pushBean.getPushFlag());
                } else if ("UPDATE".equals(pushBean.getVirtualType())){

                    Logger.logText("数据库升级危急值：" + pushBean.toString());
                    updatePush(pushBean);
                }else {
                    // Any other virtualType, including null, goes straight to insertPush and
                    // ignores checkerName.
                    insertPush(pushBean);
                }
            }
            // Without this call, endTransaction rolls back everything done in the loop.
            db.setTransactionSuccessful();	// 设置事务处理成功，不设置会自动回滚不提交
        }catch (Exception e) {
            e.printStackTrace();
            // The exception is only logged, so the caller is not told that the batch was rolled
            // back.
            Logger.logError(e);
        } finally {
            // Runs even after an exception, so the transaction is always closed and the handle is
            // not left inside an open transaction.
            db.endTransaction();	// 处理完成
        }
    }

    /**
     * 获取指定推送类型的未读消息列表
     */
    public List<PushBaseBean> getUnreadByType(int type) {
        List<PushBaseBean> recentListItems = new ArrayList<PushBaseBean>();
        try {
            // type is an int, so concatenating it into the SQL cannot add other SQL text.
            final String sql = "SELECT * from annet_push_msg where isRead = 0 and pushType = "+type;
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                PushBaseBean pushItem = new PushBaseBean();
                // Every column is read with getString, so numeric columns come back as text.
                // pushFlag and the checker columns are not copied, so beans from this list carry
                // no flag for updatePush, updateChecker or deleteByFlag.
                String pushType = cursor.getString(cursor.getColumnIndex("type"));
                String pushCount = cursor.getString(cursor.getColumnIndex("count"));
                String pushIndex = cursor.getString(cursor.getColumnIndex("indexing"));
                String pushHospcode = cursor.getString(cursor.getColumnIndex("hospitalCode"));
                String pushPatientSno = cursor.getString(cursor.getColumnIndex("patientSno"));
                String pushName = cursor.getString(cursor.getColumnIndex("name"));
                String pushBednum =  cursor.getString(cursor.getColumnIndex("bedNum"));
                String pushPushtype = cursor.getString(cursor.getColumnIndex("pushType"));
                String pushTitle = cursor.getString(cursor.getColumnIndex("title"));
                String pushExamtime = cursor.getString(cursor.getColumnIndex("examineTime"));
                String pushTime = cursor.getString(cursor.getColumnIndex("pushMsgTime"));
                String pushContent = cursor.getString(cursor.getColumnIndex("descJson"));
                String pushRead = cursor.getString(cursor.getColumnIndex("isRead"));

                pushItem.setType(pushType);
                pushItem.setCount(pushCount);
                pushItem.setIndex(pushIndex);
                pushItem.setHospitalCode(pushHospcode);
                pushItem.setPatientSno(pushPatientSno);
                pushItem.setName(pushName);
                pushItem.setBedNum(pushBednum);
                pushItem.setPushType(pushPushtype);
                pushItem.setTitle(pushTitle);
                pushItem.setExamineTime(pushExamtime);
                pushItem.setPushMsgTime(pushTime);
                pushItem.setDescJson(pushContent);
                pushItem.setIsRead(pushRead);

                recentListItems.add(pushItem);
            }
            cursor.close();

        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logClassException(PushMsgStore.class, exception);
        }
        // Sorting also runs after a failed query, on whatever rows had been collected before the
        // exception.
        StringUtils.sortPushBeansByTime(recentListItems);

        return recentListItems;
    }

    /**
     * 将指定患者和推送类型的消息标记为已读
     */
    public void markRead(String patientSno, String pushType) {
        try {
            // 更新数据库
            ContentValues updateValues = new ContentValues();
            // This marks every row for that patient and push type, not a single alert.
            // countUnreadByType then drops by one for that patient.
            updateValues.put("isRead", "1");
            db.update("annet_push_msg", updateValues,
                    "patientSno = ? and pushType = ?", new String[]{patientSno, pushType});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PushMsgStore.class, e);
        }
    }

    /**
     * 按推送类型获取推送消息列表
     */
    public List<PushBaseBean> getPushListByType(int type) {
        List<PushBaseBean> recentListItems = new ArrayList<PushBaseBean>();
        try {
            // Uses the same type filter as getUnreadByType but without the isRead condition, so
            // read and unread rows are both returned.
            final String sql = "SELECT * from annet_push_msg where pushType = "+type;
            Cursor cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                PushBaseBean pushItem = new PushBaseBean();
                String pushType = cursor.getString(cursor.getColumnIndex("type"));
                String pushCount = cursor.getString(cursor.getColumnIndex("count"));
                String pushIndex = cursor.getString(cursor.getColumnIndex("indexing"));
                // Unlike getUnreadByType, this also copies pushFlag and the checker columns.
                // Returned beans can therefore be passed back to updatePush, updateChecker or
                // deleteByFlag.
                String pushFlag = cursor.getString(cursor.getColumnIndex("pushFlag"));
                String pushHospcode = cursor.getString(cursor.getColumnIndex("hospitalCode"));
                String pushPatientSno = cursor.getString(cursor.getColumnIndex("patientSno"));
                String pushName = cursor.getString(cursor.getColumnIndex("name"));
                String pushBednum =  cursor.getString(cursor.getColumnIndex("bedNum"));
                String pushPushtype = cursor.getString(cursor.getColumnIndex("pushType"));
                String pushTitle = cursor.getString(cursor.getColumnIndex("title"));
                String pushExamtime = cursor.getString(cursor.getColumnIndex("examineTime"));
                String pushTime = cursor.getString(cursor.getColumnIndex("pushMsgTime"));
                String pushContent = cursor.getString(cursor.getColumnIndex("descJson"));
                String pushRead = cursor.getString(cursor.getColumnIndex("isRead"));
                String checkName = cursor.getString(cursor.getColumnIndex("checkerName"));
                String checkTime = cursor.getString(cursor.getColumnIndex("checkerTime"));


                pushItem.setType(pushType);
                pushItem.setCount(pushCount);
                pushItem.setIndex(pushIndex);
                pushItem.setHospitalCode(pushHospcode);
                pushItem.setPatientSno(pushPatientSno);
                pushItem.setName(pushName);
                pushItem.setBedNum(pushBednum);
                pushItem.setPushType(pushPushtype);
                pushItem.setTitle(pushTitle);
                pushItem.setExamineTime(pushExamtime);
                pushItem.setPushMsgTime(pushTime);
                pushItem.setDescJson(pushContent);
                pushItem.setIsRead(pushRead);
                pushItem.setPushFlag(pushFlag);
                pushItem.setCheckerName(checkName);
                pushItem.setCheckerTime(checkTime);

                recentListItems.add(pushItem);
            }
            cursor.close();

        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logClassException(PushMsgStore.class, exception);
        }

        StringUtils.sortPushBeansByTime(recentListItems);

        return recentListItems;
    }

    /**
     * 统计指定推送类型下有未读消息的患者数
     */
    public int countUnreadByType(int type){
        int newCount = 0;
        try {
            // DISTINCT patientSno makes this a count of patients, not of alerts. For example,
            // three unread rows for one patient and one for another give 2, not 4.
            String sql = "SELECT distinct patientSno from annet_push_msg where isRead = 0 and pushType = "+type;
            Cursor cursor = db.rawQuery(sql, null);
            newCount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PushMsgStore.class, e);
        }

        return newCount;
    }

    /**
     * marks an existing record read and stamps its checker (the bean handed in may still hold isRead "0")
     */
    public void updateChecker(PushBaseBean pushBean) {
        String pushFlag = pushBean.getPushFlag();
        try {
            ContentValues updateValues = new ContentValues();
            // Only the read flag and the two checker columns change. Every other stored column
            // keeps its value.
            updateValues.put("isRead", "1");
            updateValues.put("checkerName", pushBean.getCheckerName());
            updateValues.put("checkerTime", pushBean.getCheckerTime());
            db.update("annet_push_msg", updateValues,
                    "pushFlag = ?", new String[]{pushFlag});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PushMsgStore.class, e);
        }
    }

    /**
     * clear new
     */
    public void clearUnreadByType(int type) {
        if(StringUtils.isEmpty(""+type)) {
            Logger.logClassMessage(PushMsgStore.class, "clearNewCount ---- StringUtil.StringisEmpty(type)");
            return;
        }
        ContentValues values = new ContentValues();
        try {
            values.put("isRead", 1);
            // len is the number of rows changed and is used only in the log line.
            int len = db.update("annet_push_msg", values,
                    "isRead = 0 and pushType = ?", new String[] { "" + type });
            Logger.logClassMessage(PushMsgStore.class,"clearNewCount ---- "+ type +"---- 更新了：" + len);
        } catch (Exception exception) {

            String err = String.valueOf(exception);
            Logger.logClassMessage(PcAuthorizeDao.class, "clearNewCount ---- " + err);
            exception.printStackTrace();
        }
    }

    /**
     * Closes only this store's handle. DbManager.release calls this and drops the reference.
     */
    public void close() {
        // The isOpen check lets close be called more than once without error.
        if (db.isOpen()) {
            db.close();
        }
    }
}
