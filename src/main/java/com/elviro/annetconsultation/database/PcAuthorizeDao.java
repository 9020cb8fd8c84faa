/*
 * Stores PC authorization push messages in annet_pc_authorize_msg, keyed by pushGuid, and reads
 * them back as PCAuthorizeBean lists. Each instance opens its own writable handle through
 * MessageDbHelper and keeps it until close(). saveAuthorizeMsg calls existsAuthorizeMsg first,
 * then updates the matching row or inserts a new one. Read state lives in the isRead column, which
 * getUnreadCount counts where it is 0 and which clearNewCount and markAuthorizeMsgRead set to 1.
 * Queries are split by an integer type, and failures are logged and turned into empty, zero or
 * false results.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.tencent.MessageAlertPlayer;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PC授权数据操作类
 */
public class PcAuthorizeDao {
    private MessageDbHelper dbHelper;
    /**
     * Shared handle for all methods, opened in the constructor and released by close().
     */
    private SQLiteDatabase db;

    public PcAuthorizeDao(Context context) {
        dbHelper = new MessageDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 保存PC授权推送的消息
     */
    public void saveAuthorizeMsg(PCAuthorizeBean bean) {
        // A null bean returns at once, with nothing logged or written.
        if (bean == null) {
            return;
        }
        String beanStr = bean.toString();
        // The message is logged under the MessageAlertPlayer class before the database call, so it
        // appears whether or not the write below goes through.
        Logger.logClassMessage(MessageAlertPlayer.class, "保存认证推送消息成功----" + beanStr);
        try {
            ContentValues values = new ContentValues();
            values.put("type", bean.getType());
            values.put("requestId", bean.getRequestID());
            values.put("respondId", bean.getRespondID());
            values.put("pushGuid", bean.getPushGUID());
            values.put("annetKey", bean.getAnnetKey());
            values.put("name", bean.getName());
            values.put("telNo", bean.getTelNo());
            values.put("reason", bean.getReason());
            values.put("hospital", bean.getHospital());
            values.put("salesmanName", bean.getSalesmanName());
            values.put("salesmanTelNo", bean.getSalesmanTelNo());
            values.put("pushMsgTime", bean.getPushMsgTime());

            values.put("EffectiveDays", bean.getEffectiveDays());
            values.put("isSelf", bean.getIsSelf());
            values.put("isRead", bean.getIsRead());

            values.put("isAuthorize", bean.getIsAuthorize());
            // The existence check and the write are two separate statements with no enclosing
            // transaction. A failed check reads as false and leads to an insert.
            boolean exists = existsAuthorizeMsg(bean.getPushGUID());
            if (exists) {                  //数据存在则更新
                // The update rewrites every column, including isRead and isAuthorize, so saving
                // the same pushGuid again with isRead 0 makes a message unread once more.
                db.update("annet_pc_authorize_msg", values, "pushGuid = ?", new String[]{bean.getPushGUID()});

            } else {
                db.insert("annet_pc_authorize_msg", null, values);     //新增操作
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PcAuthorizeDao.class, e);
        }
    }

    /**
     * 获取认证请求数据, 按推送时间排序
     */
    public List<PCAuthorizeBean> getAuthorizeMsgs(int type) {
        // Rows come back in table order and are sorted afterwards. The int type is concatenated
        // into the SQL, for example type 2 gives "where type = 2".
        List<PCAuthorizeBean> authorizeBeanList = new ArrayList<PCAuthorizeBean>();
        try {
            //查询数据
            String sql = "SELECT * from annet_pc_authorize_msg where type = " + type;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                PCAuthorizeBean authorizeBean = new PCAuthorizeBean();
                // Every column is read as a string, including EffectiveDays and the isSelf, isRead
                // and isAuthorize flags.
                String typeLocal = cursor.getString(cursor.getColumnIndex("type"));
                String requestID = cursor.getString(cursor.getColumnIndex("requestId"));
                String respondID = cursor.getString(cursor.getColumnIndex("respondId"));
                String pushGUID = cursor.getString(cursor.getColumnIndex("pushGuid"));
                String annetKey = cursor.getString(cursor.getColumnIndex("annetKey"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String telNo = cursor.getString(cursor.getColumnIndex("telNo"));
                String reason = cursor.getString(cursor.getColumnIndex("reason"));
                String hospital = cursor.getString(cursor.getColumnIndex("hospital"));
                String salesmanName = cursor.getString(cursor.getColumnIndex("salesmanName"));
                String salesmanTelNo = cursor.getString(cursor.getColumnIndex("salesmanTelNo"));
                String pushMsgTime = cursor.getString(cursor.getColumnIndex("pushMsgTime"));

                String isSelf = cursor.getString(cursor.getColumnIndex("isSelf"));
                String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
                String isAuthorize = cursor.getString(cursor.getColumnIndex("isAuthorize"));

                String effectiveDays = cursor.getString(cursor.getColumnIndex("EffectiveDays"));

                authorizeBean.setType(typeLocal);
                authorizeBean.setRequestID(requestID);
                authorizeBean.setRespondID(respondID);
                authorizeBean.setPushGUID(pushGUID);
                authorizeBean.setAnnetKey(annetKey);
                authorizeBean.setName(name);
                authorizeBean.setTelNo(telNo);
                authorizeBean.setReason(reason);
                authorizeBean.setHospital(hospital);
                authorizeBean.setSalesmanName(salesmanName);
                authorizeBean.setSalesmanTelNo(salesmanTelNo);
                authorizeBean.setPushMsgTime(pushMsgTime);

                authorizeBean.setIsSelf(isSelf);
                authorizeBean.setIsRead(isRead);
                authorizeBean.setIsAuthorize(isAuthorize);

                authorizeBean.setEffectiveDays(effectiveDays);

                authorizeBeanList.add(authorizeBean);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PcAuthorizeDao.class, e);
        }
        // The sort runs even after an error, so a list cut short by an exception is still sorted
        // and returned.
        StringUtils.sortPcAuthorizeByPushTime(authorizeBeanList);
        return authorizeBeanList;
    }

    /**
     * 获取未读消息条数
     */
    public int getUnreadCount(int type) {
        int unreadCout = 0;
        try {
            // Counts matching rows through cursor.getCount. For example, three type-1 rows with
            // isRead 0 give 3, and any error gives 0.
            String sql = "SELECT isRead from annet_pc_authorize_msg where isRead = 0 and type = " + type;
            Cursor cursor = db.rawQuery(sql, null);
            unreadCout = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PcAuthorizeDao.class, e);
        }

        return unreadCout;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * 更新授权状态 isAuthorize
     */
    public void updateAuthorizeStatus(String pushGUID, String isAuthorize) {
        // Changes only isAuthorize, leaving isRead and the other columns as saved. An unknown
        // pushGUID updates no row.
        try {
            ContentValues values = new ContentValues();
            values.put("isAuthorize", isAuthorize);
            db.update("annet_pc_authorize_msg", values, "pushGuid = ?", new String[]{pushGUID});

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PcAuthorizeDao.class, e);
        }
    }


    /**
     * 检查消息是否存在
     */
    public boolean existsAuthorizeMsg(String pushGUID) {
        // True when at least one row carries this pushGuid. A query error is logged and reported
        // as false.
        boolean exists = false;
        int msgCount = 0;
        try {
            String sql = "SELECT * FROM annet_pc_authorize_msg where pushGuid=?";
            Cursor cursor = db.rawQuery(sql, new String[]{pushGUID});
            msgCount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PcAuthorizeDao.class, e);
        }
        if (msgCount > 0) {
            exists = true;
        }
        return exists;
    }

    /**
     * 以type, 清理未读消息
     */
    public void clearNewCount(int type) {
        if (StringUtils.isEmpty("" + type)) {
            Logger.logClassMessage(PcAuthorizeDao.class, "clearNewCount ---- StringUtil.StringisEmpty(type)");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("isRead", 1);
            // Marks every unread message of that type as read in one statement. The type is bound
            // as a string, for example 2 becomes "2", and the number of changed rows is logged.
            int len = db.update("annet_pc_authorize_msg", values, "isRead = 0 and type = ?", new String[]{"" + type});
            Logger.logClassMessage(PcAuthorizeDao.class, "clearNewCount ---- " + type + "---- 更新了：" + len);
        } catch (Exception e) {
            // This catch logs through logClassMessage rather than logClassException as the other
            // methods do.
            String catchStr = "" + e;
            Logger.logClassMessage(PcAuthorizeDao.class, "clearNewCount ---- " + catchStr);
            e.printStackTrace();
        }
    }

    /**
     * 将消息标记为已读
     */
    public void markAuthorizeMsgRead(String pushGUID) {
        // Marks a single message read by pushGuid. Other unread messages of the same type keep
        // isRead 0, so getUnreadCount drops by at most one.
        try {
            ContentValues values = new ContentValues();
            values.put("isRead", 1);
            db.update("annet_pc_authorize_msg", values, "pushGuid = ?", new String[]{pushGUID});

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(PcAuthorizeDao.class, e);
        }
    }

}
