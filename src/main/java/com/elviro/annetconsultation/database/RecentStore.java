/*
 * Keeps the recent table, with one row per conversation keyed by sessionId, and builds the list
 * shown for it. saveRecent filters or renames special session ids and then updates or inserts a
 * row. getRecentList reads every row and resolves group names through the group store and contact
 * details through DataManager. It writes resolved fields back through saveRecent and skips or
 * deletes rows that resolve to nothing or to consultation groups. deleteRecent also removes the
 * session's rows in message, and for one fixed id it clears annet_push_msg.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.LinkedList;

/**
 * 最近对话框的Store
 *
 * 存储最近最近列表的数据库帮助类
 */
public class RecentStore{

    /**
     * Used only to open db in the constructor.
     */
    private MessageDbHelper dbHelper;
    /**
     * Shared by every method, including the saveRecent and deleteRecent calls that getRecentList
     * makes.
     */
    private SQLiteDatabase db;
	/**
	 * Package-private constructor; instances come from DbManager.getRecentStore.
	 */
	RecentStore(Context context) {
        dbHelper = new MessageDbHelper(context);
        db = dbHelper.getWritableDatabase();
	}


	/**
	 * @param item
	 * 保存或更新最近会话记录
	 */
	public void saveRecent(RecentItem item) {

		if (item == null) {
			Logger.logText("saveRecent ---- item == null");
			return;
		}

		String sessionId = item.getSessionId();
		// An empty id is rejected because sessionId is the row key for both the update and the
		// insert path.
		if(StringUtils.isEmpty(sessionId)) {
			Logger.logText("getAllRecentList ---- StringUtil.StringisEmpty(sessionId)");
			return;
		}
		// 预排除一起来的会诊消息
		if(sessionId.contains("$consultation$")){
			return;
		}
		// 转诊消息只修改条目内容，不写入数据库
		if(sessionId.contains("$transconsultation$")){
			// The group name is looked up with the original id, before the item's id is replaced.
			String groupName = DbManager.getInstance().getGroupStore().getGroupName(sessionId);
			// The caller's item is changed in place, so the caller sees the renamed entry even
			// though nothing is saved.
			item.setSessionId("TransConsultation");
			item.setMessage(groupName);
			item.setName("转诊申请");
			return;
		}
		// RecordDiscussion sessions continue to the save below with the group name as their name.
		// setSessionId only reassigns the same value.
		if(sessionId.contains("$RecordDiscussion$")){
			String groupName = DbManager.getInstance().getGroupStore().getGroupName(sessionId);
			item.setSessionId(sessionId);
			item.setName(groupName);
		}


		ContentValues sessionCountValues = new ContentValues();
		// name, message, messageType and sessionType are always written, so an update overwrites
		// them even when the new values are null or zero.
		sessionCountValues.put("name", item.getName());
		// headIconUrl and time are left out when empty, so an update keeps the values already
		// stored.
		if (!StringUtils.isEmpty(item.getHeadIconUrl())) {
			sessionCountValues.put("headIconUrl", item.getHeadIconUrl());
		}
		if(item.getTime() != 0) {
			sessionCountValues.put("time", item.getTime());
		}
		sessionCountValues.put("message", item.getMessage());
		sessionCountValues.put("messageType", item.getMessageType());
		sessionCountValues.put("sessionType", item.getSessionType());
		try {
			// If existsSession fails it returns false, which sends the item down the insert path.
			if (existsSession(sessionId)) {
				db.update("recent", sessionCountValues,
                        "sessionId=?",
						new String[] { sessionId });
			} else {
				// sessionId is written only on insert; on update it is the match key.
				sessionCountValues.put("sessionId", sessionId);
				db.insert("recent", null, sessionCountValues);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(e);
		}
	}
	
	// 判断该会话是否已存在
	public boolean existsSession(String sessionId) {
		if(StringUtils.isEmpty(sessionId)) {
			Logger.logText("isExist ---- StringUtil.StringisEmpty(sessionId)");
			return false;
		}
		Cursor cursor;
		boolean flag = false;
		try {
			// Only existence matters: moveToFirst is true exactly when at least one row matches.
			final String sql = "SELECT * FROM recent WHERE sessionId = ?";
			cursor = db.rawQuery(sql, new String[] { sessionId });
			flag = cursor.moveToFirst();// 判断游标是否为空
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(e);
		}
		return flag;
	}

	/**
	 * delete the record from database
	 */
	public void deleteRecent(String sessionId) {

		if(StringUtils.isEmpty(sessionId)) {
			Logger.logText("delRecent ---- StringUtil.StringisEmpty(sessionId)");
			return;
		}
		try {
			db.delete("recent", "sessionId = ?",
					new String[] { sessionId });
			
			// 删除该会话的消息
			db.delete("message", "sessionId = ?",
					new String[] { sessionId });

			// 危急值会话同时清空推送消息
			if("AnnetPushCirticalValues".equals(sessionId)) {
				// A null where clause deletes every row in annet_push_msg, not only those tied to
				// this session.
				db.delete("annet_push_msg", null, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(e);
		}
	}
	

	/**
	 * 生成Recent
	 */
	public LinkedList<RecentItem> getRecentList() {
		LinkedList<RecentItem> recentListItems = new LinkedList<RecentItem>();
		Cursor cursor = null;
		try {
			final String sql = "SELECT * from recent";
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {

                // Rows arrive in storage order. The order of the list comes only from
                // sortRecentItemsByTime after the loop.
                final String sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
				if(StringUtils.isEmpty(sessionId)) {
					Logger.logText("getAllRecentList ---- StringUtil.StringisEmpty(sessionId)");
					continue;
				}
				// 预排除一起来的会诊消息
				if(sessionId.contains("$consultation$")){
					Logger.logText("getAllRecentList ---- sessionId.contains(ConstantValue.CONSULTATION_NAME)");
					continue;
				}
				final String name = cursor.getString(cursor.getColumnIndex("name"));
				final String headIconUrl = cursor.getString(cursor.getColumnIndex("headIconUrl"));
				final long time = cursor.getLong(cursor.getColumnIndex("time"));
				final String message = cursor.getString(cursor.getColumnIndex("message"));
				final int messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
				final int sessionType = cursor.getInt(cursor.getColumnIndex("sessionType"));
				
				if(StringUtils.isEmpty(sessionId)) {
					continue;
				}

				RecentItem item;
				// For sessionType 1, the display name always comes from the group store, and the
				// row is dropped when the group is missing.
				if (sessionType == 1) {
					Group group = DbManager.getInstance().getGroupStore().getGroup(sessionId);
					if (group == null) {
						continue;
					}
					// The stored name column is ignored for these rows.
					item = new RecentItem(sessionId, headIconUrl, group.getGroup_name(), message, time, messageType, sessionType);
					recentListItems.add(item);// 将信息加入List中
					continue;
				}

				if (sessionId.contains("$consultation$")){
					Logger.logText("会诊消息，过滤处理");
					continue;
				}

				// Both the raw transconsultation id and the renamed TransConsultation id are
				// skipped.
				if (sessionId.contains("$transconsultation$")
						|| sessionId.contains("TransConsultation")){
					Logger.logText("转诊消息，过滤处理");
					continue;
				}

				if (sessionId.contains("$RecordDiscussion$")){
					// This is the same group lookup as for sessionType 1, applied to discussion
					// ids whose sessionType differs.
					Group group = DbManager.getInstance().getGroupStore().getGroup(sessionId);
					if (group == null) {
						continue;
					}
					item = new RecentItem(sessionId, headIconUrl, group.getGroup_name(), message, time, messageType, sessionType);
					recentListItems.add(item);// 将信息加入List中
					continue;
				}

				// A row identified here as a consultation group is deleted from recent and
				// message, not only hidden.
				if (isConsultationSession(sessionId, name)){
					deleteRecent(sessionId);
					continue;
				}

                // A remaining row with no contact record is skipped but stays in the table.
                FriendsBaseInfoBean contact = DataManager.getInstance().getExtraDao().getBaseInfoByUserId(sessionId);
                if (contact == null){
                    continue;
                }
                String displayName = name;
                String faceUrl = headIconUrl;
                if (StringUtils.isEmpty(faceUrl)){
                    faceUrl = contact.getHeadIconUrl();
                }
                // A missing name, or a name equal to the sessionId, is replaced by the contact's
                // name when that name is non-empty.
                if (StringUtils.isEmpty(name) || sessionId.equals(name)){
                    if (!StringUtils.isEmpty(contact.getName())){
                        displayName = contact.getName();
                    }
                }
                item = new RecentItem(sessionId, faceUrl, displayName, message, time, messageType, sessionType);
                // Writes the resolved name and icon back while the cursor is still open.
                saveRecent(item);
                recentListItems.add(item);// 将信息加入List中
            }
			if(recentListItems.size() > 0) {
				StringUtils.sortRecentItemsByTime(recentListItems);
			}

			// This closes the cursor on success; the finally block handles the exception path.
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return recentListItems;
	}

    // 从最近消息列表中排除会诊的组
    private boolean isConsultationSession(String sessionId, String sessionName){
        if (StringUtils.isEmpty(sessionId)){
            Logger.logText("StringUtil.StringisEmpty(sessionId)");
            return false;
        }
        if (StringUtils.isEmpty(sessionName)){
            Logger.logText("StringUtil.StringisEmpty(name)");
            return false;
        }
        // The group lookup runs only when both the id and the name contain @TGS#. The returned
        // group name must then contain $consultation$ for the row to count.
        if (sessionName.contains("@TGS#") && sessionId.contains("@TGS#")){
            String name = DbManager.getInstance().getGroupStore().getGroupName(sessionId);
            if (name.contains("$consultation$")){
                return true;
            }
        }
        return false;
    }

	/**
	 * update an exist record
	 */
	public synchronized void updateFaceUrl(String sessionId, MessageItem item) {

		if (StringUtils.isEmpty(sessionId)) {
			Logger.logText("updateFaceUrlByUserId ---- StringUtil.StringisEmpty(identifier)");
			return;
		}

		if (item == null) {
			Logger.logText("updateFaceUrlByUserId ---- item == null");
			return;
		}

		ContentValues sessionCountValues = new ContentValues();

		// The icon is written even when null or empty, whereas saveRecent leaves an empty icon
		// out.
		final String headIconUrl = item.getHeadIconUrl();
		sessionCountValues.put("headIconUrl", headIconUrl);

		try {
			if (sessionCountValues.size() > 0) {
                db.update("recent",
						sessionCountValues, "sessionId = ?",
						new String[] { sessionId });
			}			

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(e);
		}
	}

	public void close() {
		// The isOpen guard makes repeated calls harmless. DbManager.release calls this and then
		// drops the store.
		if (db.isOpen()) {
			db.close();
		}
	}
}
