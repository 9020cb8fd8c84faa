/*
 * Creates and migrates the schema of a single user.db file, whose name does not depend on the
 * user, unlike the per-user message database. It holds tables for certification, balance, profile,
 * friend profile, withdrawal and suggestion data. onCreate builds these tables and then replays
 * onUpgrade from version 1. Each case there falls through until the break, so a fresh database and
 * an upgraded one take the same steps. FriendsBaseInfoDao reads and writes the friend profile
 * table.
 */
package com.elviro.annetconsultation.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    private static final String USER_DB_NAME = "user.db";

    /**
     * The constructor passes the literal 3 rather than this constant, while onCreate replays
     * migrations up to this value, so the two must change together.
     */
    private static final int DB_VERSION = 3;  //—— 数据库版本

    public UserDbHelper(Context context) {
        super(context, USER_DB_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String usercertification_table = "CREATE TABLE IF NOT EXISTS usercertification_table ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userId TEXT, " +
                "idCardNo TEXT, " +
                "idCardUrl TEXT, " +
                "licenseUrl TEXT, " +
                "uploadTime TEXT, " +
                "state TEXT, " +
                "remark TEXT, " +
                "result TEXT, " +
                "approvalTime TEXT )";
        db.execSQL(usercertification_table);
        String userbalance_table = "CREATE TABLE IF NOT EXISTS userbalance_table ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userId TEXT, " +
                "effectiveBalance TEXT, " +
                "totalBalance TEXT )";
        db.execSQL(userbalance_table);
        String userbaseinfo_table = "CREATE TABLE IF NOT EXISTS userbaseinfo_table ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userId TEXT, " +
                "birthday TEXT, " +
                "gender TEXT, " +
                "nickName TEXT, " +
                "headIconUrl TEXT, " +
                "signature TEXT, " +
                "goodAt TEXT," +
                "orgCode TEXT," +
                "orgName TEXT," +
                "departmentName TEXT," +
                "phone TEXT," +
                "email TEXT," +
                "openId TEXT," +
                "name TEXT," +
                "city TEXT," +
                "role TEXT," +
                "expert TEXT )";
        db.execSQL(userbaseinfo_table);
        String firends_baseinfo_table = "CREATE TABLE IF NOT EXISTS firends_baseinfo_table ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userId TEXT, " +
                "birthday TEXT, " +
                "gender TEXT, " +
                "nickName TEXT, " +
                "headIconUrl TEXT, " +
                "signature TEXT, " +
                "goodAt TEXT," +
                "orgCode TEXT," +
                "orgName TEXT," +
                "departmentName TEXT," +
                "phone TEXT," +
                "email TEXT," +
                "openId TEXT," +
                "name TEXT," +
                "city TEXT," +
                "role TEXT," +
                "expert TEXT ," +
                "friendType TEXT)";
        // Same columns as userbaseinfo_table plus friendType, which FriendsBaseInfoDao reads and
        // writes and uses to select rows for deletion.
        db.execSQL(firends_baseinfo_table);
        String userWithdraw_table =
                "CREATE TABLE IF NOT EXISTS userWithdraw_table(" +
                        " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " userWithdrawId TEXT," +
                        " userId TEXT," +
                        " withdrawalAmount TEXT," +
                        " bankCardNumber TEXT," +
                        " applyTime TEXT," +
                        " dealState TEXT," +
                        " dealTime TEXT" +
                        " )";
        db.execSQL(userWithdraw_table);
        String userSuggestion_table =
                "CREATE TABLE IF NOT EXISTS userSuggestion_table(" +
                        " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " userSuggestionId TEXT," +
                        " userId TEXT," +
                        " feedback TEXT," +
                        " phone TEXT," +
                        " timeStamp TEXT" +
                        " )";
        db.execSQL(userSuggestion_table);

        // On a fresh create the replay runs case 1 and then case 2, so org_friends_table is
        // created and immediately dropped, and the final schema has no such table.
        onUpgrade(db, 1 ,DB_VERSION);
    }

    /**
     * Only case 2 ends in break. oldVersion 1 runs both steps, oldVersion 2 runs only the drop,
     * and any other value matches no case and changes nothing. The DROP has no IF EXISTS, so it
     * relies on the table existing, which holds at version 2 and after case 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                // 创建机构联系人
                String createOrgContactTableSql = "CREATE table IF NOT EXISTS org_friends_table (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "userId TEXT," +
                        "name TEXT," +
                        "gender TEXT," +
                        "headIconUrl TEXT," +
                        "orgCode TEXT," +
                        "orgName TEXT," +
                        "deptCode TEXT," +
                        "deptName TEXT," +
                        "office TEXT," +
                        "goodAt TEXT," +
                        "idNumber TEXT," +
                        "licenceNo TEXT" +
                        ")";
                sqLiteDatabase.execSQL(createOrgContactTableSql);
            case 2:
                // 删除机构联系人表
                sqLiteDatabase.execSQL("DROP TABLE org_friends_table");
                // A later step added as case 3 needs this break moved below it; otherwise
                // databases at version 1 or 2 would skip that step.
                break;
        }


    }
}
