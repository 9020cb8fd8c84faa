/*
 * Reads and writes friend profile rows in firends_baseinfo_table and maps each row to and from a
 * FriendsBaseInfoBean, one column at a time. Every instance reuses one process-wide UserDbHelper,
 * which is created lazily under a class lock, and each instance holds the writable database that
 * helper returns. Writes go through saveFriendsBaseInfo, which updates the row matched by userId
 * and orgCode or inserts a new row. saveBaseInfos runs many such saves inside one transaction.
 * Reads return a fresh bean even when no row matches, and query errors are logged rather than
 * thrown, except in the deleting methods.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

public class FriendsBaseInfoDao {

    private UserDbHelper dbHelper;
    /**
     * The writable handle is opened in the constructor and used by every query, update, insert and
     * delete in this class. Nothing here closes it.
     */
    private SQLiteDatabase database;

    /**
     * One helper for the whole process, shared by every instance so that all of them open the same
     * user.db. It is built from the application context, so it does not hold on to the Context
     * that was passed in.
     */
    private static UserDbHelper sharedHelper;


    static {
        Executors.newFixedThreadPool(2);
    }

    /**
     * The class-level lock makes the null check and the creation one step, so two threads building
     * DAOs at the same time cannot create two helpers. The database is opened after the lock is
     * released, so the first open may create or upgrade the schema through UserDbHelper on the
     * calling thread.
     */
    public FriendsBaseInfoDao(Context context) {
        synchronized (FriendsBaseInfoDao.class) {
            if (sharedHelper == null) {
                sharedHelper = new UserDbHelper(context.getApplicationContext());
            }
            this.dbHelper = sharedHelper;
        }
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Returns null only when userId is empty. Otherwise it returns a new bean, which keeps its
     * default fields when no row matches, so callers must check a field such as userId to detect a
     * miss. Only the first row is read, and the query has no ORDER BY, so when the user has rows
     * under several orgCodes, which row comes first is not fixed.
     */
    public FriendsBaseInfoBean getBaseInfoByUserId(String userId) {
        if(StringUtils.isEmpty(userId)){
            Logger.logText("getUserBaseInfoByUserId ---- StringUtil.StringisEmpty(userId)");
            return null;
        }
        FriendsBaseInfoBean infoBean = new FriendsBaseInfoBean();
        try {
            Cursor cursor = this.database.rawQuery("select * from firends_baseinfo_table where userId = ? ", new String[] { userId });
            if (cursor.moveToFirst()) {
                infoBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                infoBean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                infoBean.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                infoBean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                infoBean.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
                infoBean.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                infoBean.setGoodAt(cursor.getString(cursor.getColumnIndex("goodAt")));
                infoBean.setOrgCode(cursor.getString(cursor.getColumnIndex("orgCode")));
                infoBean.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
                infoBean.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
                infoBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                infoBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                infoBean.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
                infoBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                infoBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
                infoBean.setRole(cursor.getString(cursor.getColumnIndex("role")));
                infoBean.setExpert(cursor.getString(cursor.getColumnIndex("expert")));
                infoBean.setFriendType(cursor.getString(cursor.getColumnIndex("friendType")));
            }
            cursor.close();
        } catch (Exception e) {
            // If the query fails, the error is logged and the bean is still returned, holding
            // whatever fields were set before the failure.
            Logger.logException(e);
            e.printStackTrace();
        }
        return infoBean;
    }

    /**
     * Synchronized on this instance only, so saves made through two different DAO objects are not
     * serialized against each other. An empty nickName, headIconUrl or name is left out of the
     * values rather than stored. An update therefore keeps the old column value, and an insert
     * leaves that column null. The other fields are written as given, nulls included. Any
     * exception is logged and swallowed.
     */
    public synchronized void saveFriendsBaseInfo(FriendsBaseInfoBean info) {
        if(info == null){
            Logger.logText("saveFriendsBaseInfo ---- bean == null");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("userId", info.getUserId());
            values.put("birthday", info.getBirthday());
            values.put("gender", info.getGender());
            if(!StringUtils.isEmpty(info.getNickName())){
                values.put("nickName", info.getNickName().trim());
            }
            if(!StringUtils.isEmpty(info.getHeadIconUrl())){
                values.put("headIconUrl", info.getHeadIconUrl().trim());
            }
            values.put("signature", info.getSignature());
            values.put("goodAt", info.getGoodAt());
            values.put("orgCode", info.getOrgCode());
            values.put("orgName", info.getOrgName());
            values.put("departmentName", info.getDepartmentName());
            values.put("phone", info.getPhone());
            values.put("email", info.getEmail());
            values.put("openId", info.getOpenId());
            if(!StringUtils.isEmpty(info.getName())){
                values.put("name", info.getName().trim());
            }
            values.put("city", info.getCity());
            values.put("role", info.getRole());
            values.put("expert", info.getExpert());
            values.put("friendType", info.getFriendType());
            // Existence is checked with userId and orgCode, or with userId alone when orgCode is
            // empty. The update filters on userId and orgCode, or on userId and an empty orgCode;
            // when it changes no row, the bean is inserted.
            int rows = 0;
            // Example: the bean has userId u1 and an empty orgCode, and only a row (u1, orgCode A)
            // exists. The existence check matches on userId alone and returns true. The update's
            // empty-orgCode filter then changes 0 rows, so a second row (u1, empty orgCode) is
            // inserted.
            if(isBaseInfoExist(info)){
                if(StringUtils.isEmpty(info.getOrgCode())){
                    rows = this.database.update("firends_baseinfo_table", values, "userId = ? and (orgCode is null or orgCode = '') ", new String[]{info.getUserId()});
                }else{
                    rows = this.database.update("firends_baseinfo_table", values, "userId = ? and orgCode = ? ", new String[]{info.getUserId(),info.getOrgCode()});
                }
            }
            if(rows == 0){
                this.database.insert("firends_baseinfo_table", null, values);
            }
        } catch (Exception e) {
            Logger.logText("saveFriendsBaseInfo ---- ex.getMessage() ---- " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * All saves run inside one transaction so that they commit together. saveFriendsBaseInfo
     * catches its own exceptions, so a bean that fails to save neither stops the loop nor rolls
     * back the others, and null elements are logged and skipped there. The nested call re-enters
     * this object's monitor, which Java allows.
     */
    public synchronized void saveBaseInfos(List<FriendsBaseInfoBean> beans) {
        if (beans == null || beans.size() < 1 ){
            Logger.logText("saveUserBaseInfos ---- beans == null || beans.size() < 1");
            return;
        }
        try {
            this.database.beginTransaction();
            Iterator iterator = beans.iterator();
            while (iterator.hasNext()){
                FriendsBaseInfoBean bean = (FriendsBaseInfoBean) iterator.next();
                saveFriendsBaseInfo(bean);
            }
            // Without this mark, endTransaction rolls everything back. The mark is skipped only
            // when the loop itself throws.
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logText(e.getMessage());
        } finally {
            // The transaction is always ended here: it commits if marked successful and rolls back
            // otherwise.
            this.database.endTransaction();
        }
    }

    /**
     * Returns true when any row has this userId, whatever its orgCode or friendType. Empty input
     * and query errors both give false.
     */
    public boolean isUserExist(String userId) {
        if(StringUtils.isEmpty(userId)){
            Logger.logText("isExistUser ---- StringUtil.StringisEmpty(userId)");
            return false;
        }
        boolean result = false;
        try {
            String queryBase = "select * from firends_baseinfo_table where userId = ?";
            if(!StringUtils.isEmpty(userId)) {
                Cursor cursor = this.database.rawQuery(queryBase,  new String[] { userId });
                result = cursor.moveToNext();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        return result;
    }

    /**
     * Removes only rows with friendType 0, not the whole table. clear() removes every row.
     */
    public void clearFriends()
    {
        deleteFriendsWithDefaultType();
    }

    /**
     * Matches userId plus orgCode when orgCode is set, and userId alone otherwise. A bean without
     * an orgCode therefore counts as existing if the user has a row under any orgCode. A null
     * bean, an empty userId or a query error gives false.
     */
    public boolean isBaseInfoExist(FriendsBaseInfoBean infoBean){
        if(infoBean == null){
            Logger.logText("isExistUser ---- contact == null");
            return false;
        }
        String userId = infoBean.getUserId();
        String orgCode = infoBean.getOrgCode();
        boolean result = false;
        try {
            String queryBase = "select * from firends_baseinfo_table where userId = ?";
            if(!StringUtils.isEmpty(userId)){
                Cursor cursor;
                if(!StringUtils.isEmpty(orgCode)){
                    cursor = this.database.rawQuery(queryBase + " and orgCode = ?",  new String[] { userId,orgCode });
                }else{
                    cursor = this.database.rawQuery(queryBase,  new String[] { userId });
                }
                result = cursor.moveToNext();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        return result;
    }

    /**
     * friendType is a TEXT column, so SQLite applies text affinity to the literal 0 and compares
     * against '0'. Only rows storing exactly "0" are removed. Errors here are not caught.
     */
    public void deleteFriendsWithDefaultType()
    {
        this.database.delete("firends_baseinfo_table", "friendType = " + 0, null);
    }

    /**
     * Unlike getBaseInfoByUserId, the inputs are not checked, and neither a miss nor a failure
     * returns null: both return an empty bean. Both userId and orgCode must match, so a row whose
     * orgCode is NULL is never found, because = does not match NULL.
     */
    public FriendsBaseInfoBean getBaseInfoByOrgCodeAndUserId(String orgCode, String userId) {
        FriendsBaseInfoBean infoBean = new FriendsBaseInfoBean();
        try {
            Cursor cursor = this.database.rawQuery("select * from firends_baseinfo_table where userId = ? and orgCode = ?", new String[] { userId ,orgCode});
            if (cursor.moveToFirst()) {
                infoBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                infoBean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                infoBean.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                infoBean.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                infoBean.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
                infoBean.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                infoBean.setGoodAt(cursor.getString(cursor.getColumnIndex("goodAt")));
                infoBean.setOrgCode(cursor.getString(cursor.getColumnIndex("orgCode")));
                infoBean.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
                infoBean.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
                infoBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                infoBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                infoBean.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
                infoBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                infoBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
                infoBean.setRole(cursor.getString(cursor.getColumnIndex("role")));
                infoBean.setExpert(cursor.getString(cursor.getColumnIndex("expert")));
                infoBean.setFriendType(cursor.getString(cursor.getColumnIndex("friendType")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        return infoBean;
    }

    /**
     * 清空好友基本信息
     */
    public void clear() {
        // Deletes every row in the table, whatever its friendType.
        database.delete("firends_baseinfo_table", null, null);
    }
}
