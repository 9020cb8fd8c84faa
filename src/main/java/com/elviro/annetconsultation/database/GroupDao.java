/*
 * Keeps a local SQLite copy of chat group records in the group_info table and reads them back as
 * Group objects. Each instance opens its own writable handle through MessageDbHelper in the
 * constructor and holds it until close(). Writes go through saveGroups, which checks existsGroup
 * for each group and then calls updateGroup or insertGroup, all inside one transaction. saveGroup,
 * saveTencentGroups and the static saveGroupIdAndName all funnel into saveGroups, the last two
 * through DbManager's group store rather than this instance. The readers pick rows by group id
 * prefix or by owner, and most methods log exceptions and return empty, null or partial results
 * instead of throwing.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.tencent.TIMGroupDetailInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 群组sqlite数据库操作类
 */
public class GroupDao {
    private MessageDbHelper dbHelper;
    /**
     * Shared by every query and write below; it is opened once in the constructor, and after
     * close() every other method will fail on it.
     */
    private SQLiteDatabase db;

    public GroupDao(Context context) {
        dbHelper = new MessageDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 判断群组数据是否已存在
     */
    private boolean existsGroup(String groupId) {
        // True as soon as one row with this id exists. If the query throws, the error is logged
        // and false is returned, so saveGroups would then take the insert branch.
        boolean flag = false;
        String sql = "SELECT * FROM group_info where group_id=?";
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{groupId});
            if (cursor.moveToFirst()) {
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(GroupDao.class, e);
        }
        return flag;
    }

    /**
     * 保存群组数据
     */
    public void saveGroup(Group group) {
        // Existence check and write share saveGroups' one transaction, so the choice between
        // insert and update and the write itself commit together.
        saveGroups(Collections.singletonList(group));
    }

    /**
     * 新增操作
     */
    public void insertGroup(Group group) {
        // Writes twelve columns, but the read methods below rebuild Group from only eight of them,
        // so belong, group_grade, hospital and department are stored but never mapped back into a
        // Group here.
        try {
            ContentValues values = new ContentValues();
            values.put("group_id", group.getGroup_id());
            values.put("creatDate", group.getCreatDate());
            values.put("declare", group.getDeclare());
            values.put("type", group.getType());
            values.put("group_name", group.getGroup_name());
            values.put("owner", group.getOwner());
            values.put("permission", group.getPermission());
            values.put("count", group.getCount());
            values.put("belong", group.getBelong());
            values.put("group_grade", group.getGroup_grade());
            values.put("hospital", group.getHospital());
            values.put("department", group.getDepartment());
            db.insert("group_info", null, values);
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }
    }

    /**
     * 更新操作
     */
    public void updateGroup(Group group) {
        // Every column is rewritten from the bean, so a field the bean holds unset replaces the
        // stored value. saveGroupIdAndName relies on this path for ids already present.
        try {
            ContentValues values = new ContentValues();
            values.put("group_id", group.getGroup_id());
            values.put("creatDate", group.getCreatDate());
            values.put("declare", group.getDeclare());
            values.put("type", group.getType());
            values.put("group_name", group.getGroup_name());
            values.put("owner", group.getOwner());
            values.put("permission", group.getPermission());
            values.put("count", group.getCount());
            values.put("belong", group.getBelong());
            values.put("group_grade", group.getGroup_grade());
            values.put("hospital", group.getHospital());
            values.put("department", group.getDepartment());
            db.update("group_info", values, "group_id = ?", new String[]{group.getGroup_id()});
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }
    }

    /**
     * 跟新群名称
     */
    public void updateGroupName(String groupId, String groupName) {
        // Touches only group_name. An id with no row updates zero rows and inserts nothing.
        try {
            ContentValues values = new ContentValues();
            values.put("group_name", groupName);
            db.update("group_info", values, "group_id = ?", new String[]{groupId});
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }
    }

    /**
     * 获取指定前缀的群组id, 0-当前用户为群主, 1-群主不是当前用户, 其他返回null
     */
    public List<String> getGroupIds(String prefix, int groupStatus) {
        // Status 0 keeps groups the signed-in user owns, status 1 keeps the rest, and any other
        // status yields null. For example, prefix "$consultation$" with status 0 binds
        // "$consultation$%" and the user id.
        List<String> groupList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            if (groupStatus == 0) {
                // LIKE treats '%' and '_' inside the prefix as wildcards, and SQLite's LIKE
                // ignores ASCII case, unlike the case-sensitive startsWith checks in the other
                // readers.
                String sql = "SELECT * from group_info WHERE group_id like ? and owner = ?";
                cursor = db.rawQuery(sql, new String[]{prefix + "%", UserSession.getUserId()});
                while (cursor.moveToNext()) {
                    String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
                    groupList.add(group_id);
                }
            } else if (1 == groupStatus) {
                // Rows whose owner is NULL match neither query, because "owner <> ?" is not true
                // for NULL in SQL.
                String sql = "SELECT * from group_info WHERE group_id like ? and owner <> ?";
                cursor = db.rawQuery(sql, new String[]{prefix + "%", UserSession.getUserId()});
                while (cursor.moveToNext()) {
                    String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
                    groupList.add(group_id);
                }
            } else {

                groupList = null;
            }

            // The cursor stays null on the unsupported-status branch, so it is only closed when a
            // query ran.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }
        // If the scan throws partway, the ids gathered so far are returned.
        return groupList;
    }

    /**
     * 获取所有非会诊、非转会诊群组数据
     */
    public List<Group> getAllGroups() {
        List<Group> groupList = new LinkedList<Group>();
        try {
            String sql = "SELECT * from group_info";
            // Reads the whole table and filters in Java rather than in SQL.
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Group group = null;
                String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
                String creatDate = cursor.getString(cursor.getColumnIndex("creatDate"));
                String declare = cursor.getString(cursor.getColumnIndex("declare"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String group_name = cursor.getString(cursor.getColumnIndex("group_name"));
                String owner = cursor.getString(cursor.getColumnIndex("owner"));
                String permission = cursor.getString(cursor.getColumnIndex("permission"));
                String count = cursor.getString(cursor.getColumnIndex("count"));
                // Only the first eight columns feed the Group, matching getGroup and
                // getRecordDiscussionGroups.
                group = new Group(group_id, creatDate, declare, type, group_name, owner,
                        permission, count);

                // Rows whose id or name starts with either consultation prefix are dropped, so
                // this list holds only the other groups. A null group_name matches neither name
                // prefix.
                boolean group_id_IsTransConsultation = group_id.startsWith("$consultation$");
                boolean group_name_IsTransConsultation = group_name != null && group_name.startsWith("$consultation$");
                // A NULL group_id would make these startsWith calls throw, and the catch then
                // returns only the groups gathered before that row.
                boolean transConsultation_group_id_IsTransConsultation = group_id.startsWith("$transconsultation$");
                boolean transConsultation_group_name_IsTransConsultation = group_name != null && group_name.startsWith("$transconsultation$");
                if (!group_id_IsTransConsultation && !group_name_IsTransConsultation && !transConsultation_group_id_IsTransConsultation && !transConsultation_group_name_IsTransConsultation) {
                    groupList.add(group);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }
        return groupList;
    }

    public String getGroupName(String group_id) {
        // Returns "" for a null or empty id or when no row matches. A matching row whose
        // group_name is NULL returns null instead.
        String groupName = "";
        try {
            if (group_id != null && !"".equals(group_id)) {
                String sql = "SELECT * FROM group_info WHERE group_id = ?";
                Cursor cursor = db.rawQuery(sql, new String[]{group_id});
                if(cursor.moveToFirst()){
                    groupName = cursor.getString(cursor.getColumnIndex("group_name"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(GroupDao.class, e);
        }
        return groupName;
    }

    /**
     * 获取所有病历讨论群组数据
     */
    public List<Group> getRecordDiscussionGroups() {
        List<Group> groupList = new LinkedList<Group>();
        try {
            String sql = "SELECT * from group_info";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Group group = null;
                String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
                String creatDate = cursor.getString(cursor.getColumnIndex("creatDate"));
                String declare = cursor.getString(cursor.getColumnIndex("declare"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String group_name = cursor.getString(cursor.getColumnIndex("group_name"));
                String owner = cursor.getString(cursor.getColumnIndex("owner"));
                String permission = cursor.getString(cursor.getColumnIndex("permission"));
                String count = cursor.getString(cursor.getColumnIndex("count"));
                group = new Group(group_id, creatDate, declare, type, group_name, owner,
                        permission, count);

                // Only ids starting with "$RecordDiscussion$" are kept; the name column is not
                // checked, unlike in getAllGroups.
                boolean group_id_IsTransConsultation = group_id.startsWith("$RecordDiscussion$");
                if (group_id_IsTransConsultation) {
                    groupList.add(group);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }
        return groupList;
    }

    /**
     * 删除群组
     */
    public void deleteGroup(String group_id) {
        // Unlike the other methods, failures here are not caught and reach the caller. An unknown
        // id simply deletes nothing.
        db.delete("group_info", "group_id = ?", new String[]{group_id});
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // The isOpen check lets close() run more than once without error.
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * insertGroup and updateGroup catch their own exceptions, so one failing group does not stop
     * the loop and the rest still commit. An empty list commits an empty transaction.
     */
    public void saveGroups(List<Group> groups) {
        try {
            db.beginTransaction();  //开始事务
            try {
                for (Group group : groups) {
                    if (existsGroup(group.getGroup_id())) {
                        updateGroup(group);
                    } else {
                        insertGroup(group);
                    }
                }
                // Reached only when the loop ends without throwing. A null list throws in the for
                // statement, and endTransaction then rolls back before the outer catch logs the
                // error.
                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits if it was marked successful and otherwise rolls back; it
                // runs on every path because it sits in finally.
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(GroupDao.class, e);
        }
    }

    /**
     * synchronized only orders calls to getGroup on this instance; the other methods share db
     * without that lock.
     */
    public synchronized Group getGroup(String groupId) {
        // Returns null before querying whenever StringUtils.isEmpty accepts the id. Null is also
        // the result when no row matches or the query throws.
        if (StringUtils.isEmpty(groupId)) {
            return null;
        }
        Group group = null;
        try {
            String sql = "SELECT * from group_info WHERE group_id = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{groupId});
            if (cursor.moveToFirst()) {
                String group_id = cursor.getString(cursor.getColumnIndex("group_id"));
                String creatDate = cursor.getString(cursor.getColumnIndex("creatDate"));
                String declare = cursor.getString(cursor.getColumnIndex("declare"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String group_name = cursor.getString(cursor.getColumnIndex("group_name"));
                String owner = cursor.getString(cursor.getColumnIndex("owner"));
                String permission = cursor.getString(cursor.getColumnIndex("permission"));
                String count = cursor.getString(cursor.getColumnIndex("count"));
                group = new Group(group_id, creatDate, declare, type, group_name, owner,
                        permission, count);
            }

            cursor.close();
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }
        return group;
    }

    /**
     * 保存腾讯群数据返回的数据
     */
    public void saveTencentGroups(List<TIMGroupDetailInfo> groups) {

        try {
            List<Group> qGroups = new ArrayList<>();
            for (TIMGroupDetailInfo group : groups) {
                String groupId = group.getGroupId();
                // Numeric fields become strings by concatenation, for example a member count of 12
                // is stored as "12".
                String createDate = "" + group.getCreateTime();

                String declare = group.getGroupIntroduction();
                String type = group.getGroupType();
                String groupName = group.getGroupName();
                String groupOwner = group.getGroupOwner();
                // The permission column receives the same group type string as the type column.
                String permission = group.getGroupType();
                String groupCount = "" + group.getMemberNum();
                qGroups.add(new Group(groupId, createDate, declare, type, groupName,
                        groupOwner, permission, groupCount));
            }
            // The batch is written through DbManager's group store, not through this instance's
            // db. If either the manager or its store is null, nothing is saved and nothing is
            // logged.
            DbManager dbManager = DbManager.getInstance();
            if (dbManager == null) {
                return;
            }
            GroupDao groupDao = dbManager.getGroupStore();
            if (groupDao == null) {
                return;
            }
            groupDao.saveGroups(qGroups);
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }

    }

    /**
     * 保存groupId和groupName, 其他字段为空
     */
    public static void saveGroupIdAndName(String groupId, String groupName) {
        // Builds a Group carrying only the id and name. For a new id it inserts a row with the
        // other fields unset, and for an existing id it goes through updateGroup, which rewrites
        // every column.
        try {
            Group group = new Group();
            group.setGroup_id(groupId);
            group.setGroup_name(groupName);
            DbManager dbManager = DbManager.getInstance();
            if (dbManager == null) {
                return;
            }
            GroupDao groupDao = dbManager.getGroupStore();
            if (groupDao == null) {
                return;
            }
            groupDao.saveGroup(group);
        } catch (Exception e) {
            Logger.logClassException(GroupDao.class, e);
        }
    }


}
