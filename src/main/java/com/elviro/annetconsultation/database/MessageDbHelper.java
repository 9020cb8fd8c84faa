/*
 * Creates and migrates the schema of a SQLite database whose file name starts with the current
 * session's user id, so each user gets a separate file. onCreate builds every table in an early
 * layout and then replays onUpgrade from version 1. A fresh install and an upgraded install
 * therefore pass through the same migration steps and end with the same schema. onUpgrade is a
 * fall-through switch: it starts at the stored version and runs that step and each later one down
 * to the last case. Because of this, the layouts written in onCreate and in the steps depend on
 * each other, and changing one can make a later ALTER or DROP fail.
 */
package com.elviro.annetconsultation.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elviro.annetconsultation.session.UserSession;

public class MessageDbHelper extends SQLiteOpenHelper {

    /**
     * This is only a suffix. The constructor puts the user id in front of it, so each user gets a
     * separate database file.
     */
    private static final String MESSAGE_DB_NAME = "_Msg.db";

    /**
     * The constructor passes the literal 16 rather than this constant, while onCreate replays
     * migrations up to this value. Both must be raised together and must stay one above the last
     * case in onUpgrade.
     */
    private static final int DB_VERSION = 16;  //—— 数据库版本

    /**
     * The user id is read once, when the helper is built, so this instance keeps pointing at that
     * user's file even if the session changes later.
     */
    public MessageDbHelper(Context context) {
        super(context, UserSession.getUserId() + MESSAGE_DB_NAME, null, 16);
    }

    /**
     * Runs only when the file has no schema yet. Tables that later steps alter must be created
     * here without the columns those steps add, or the replayed ALTER TABLE ADD COLUMN fails on a
     * duplicate column; adding isVpn here, for example, would break case 1. Tables that later
     * steps drop must exist here, because DROP TABLE without IF EXISTS fails on a missing table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 创建pc端授权消息表
        String createMsgTableSql = "CREATE table IF NOT EXISTS annet_pc_authorize_msg (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT," +
                "requestId TEXT," +
                "respondId TEXT," +
                "pushGuid TEXT," +
                "annetKey TEXT," +
                "name TEXT," +
                "telNo TEXT," +
                "reason TEXT," +
                "hospital TEXT," +
                "salesmanName TEXT," +
                "salesmanTelNo TEXT," +
                "pushMsgTime TEXT," +
                "isSelf TEXT," +
                "isRead TEXT," +
                "isAuthorize TEXT" +
                ")";
        // Created without EffectiveDays, which case 10 adds during the replay.
        sqLiteDatabase.execSQL(createMsgTableSql);
        // 创建推送消息表
        String createPushMsgTableSql = "CREATE table IF NOT EXISTS annet_push_msg (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT," +
                "count TEXT," +
                "indexing TEXT," +
                "hospitalCode TEXT," +
                "patientSno TEXT," +
                "name TEXT,"+
                "bedNum TEXT," +
                "pushType TEXT," +
                "title TEXT," +
                "examineTime TEXT," +
                "pushMsgTime TEXT," +
                "descJson TEXT," +
                "isRead TEXT" +
                ")";
        // Because the table already exists, the IF NOT EXISTS creation in case 6 does nothing on a
        // fresh install. virtualType, pushFlag, checkerName and checkerTime are added later by
        // cases 14 and 15.
        sqLiteDatabase.execSQL(createPushMsgTableSql);
        // 创建系统消息表
        String createSystemMsgTableSql = "CREATE table IF NOT EXISTS system_msg (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "msgType TEXT," +
                "msgCount TEXT," +
                "isRead TEXT" +
                " )";
        // This older layout with msgCount lasts only until case 2 drops the table and recreates
        // system_msg with msgSession and requestTime instead.
        sqLiteDatabase.execSQL(createSystemMsgTableSql);
        // 创建消息表
        String createMsgTableSql1 = "CREATE table IF NOT EXISTS message (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "messageId TEXT," +
                "messageType TEXT," +
                "headIconUrl TEXT," +
                "date TEXT," +
                "isCome TEXT," +
                "message TEXT," +
                "isNew TEXT," +
                "messageSrc TEXT," +
                "messageLocal TEXT," +
                "voiceTime TEXT," +
                "isVread TEXT," +
                "sessionId TEXT," +
                "identify TEXT," +
                " isSuccessSend TEXT " +
                ")";
        // The columns from msgName onward are added by cases 3, 4, 7, 8 and 13 during the replay.
        sqLiteDatabase.execSQL(createMsgTableSql1);
        // 创建最近会话表
        String createRecentSql = "CREATE table IF NOT EXISTS recent (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sessionId TEXT, " +
                "name TEXT, " +
                "headIconUrl TEXT," +
                "time TEXT," +
                "message TEXT," +
                "messageType TEXT, " +
                "sessionType TEXT " +
                ")";
        // No upgrade step touches recent, group_member or group_info, so the layouts written here
        // are final for a fresh install.
        sqLiteDatabase.execSQL(createRecentSql);
        // 创建群成员信息表
        String createGroupMemberSql = "CREATE table IF NOT EXISTS group_member (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " sessionId TEXT," +
                " dispalyname TEXT," +
                " remark TEXT," +
                " voip_id TEXT," +
                " isban TEXT," +
                " telephone TEXT," +
                " email TEXT," +
                " userName TEXT," +
                " headIcon TEXT," +
                " age TEXT," +
                " gender TEXT," +
                " orgName TEXT," +
                " department TEXT," +
                " orgId TEXT," +
                " birthday TEXT," +
                " identify TEXT " +
                ")";
        sqLiteDatabase.execSQL(createGroupMemberSql);
        // 创建群信息表
        String createGroupInfoSql = "CREATE table IF NOT EXISTS group_info (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " group_id TEXT," +
                "  creatDate TEXT," +
                " declare TEXT," +
                " type TEXT," +
                " group_name TEXT," +
                " owner TEXT," +
                " permission TEXT," +
                " count TEXT," +
                " belong TEXT," +
                " group_grade TEXT," +
                " hospital TEXT," +
                " department TEXT," +
                " isConsultation TEXT " +
                ")";
        sqLiteDatabase.execSQL(createGroupInfoSql);
        // 创建会诊申请单表
        String createConsultationAppliationSql = "CREATE table IF NOT EXISTS consultation_appliation (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " consultationId TEXT," +
                " applicant TEXT," +
                " title TEXT," +
                " orgCode TEXT," +
                " type TEXT," +
                " group_name TEXT," +
                " orgName TEXT ," +
                " departmentNo TEXT ," +
                "departmentName TEXT," +
                " applyTime TEXT," +
                " patientHospital TEXT," +
                " patientDepartment TEXT," +
                " patientName TEXT," +
                " patientGender TEXT," +
                " patientAge TEXT," +
                "patientBedno TEXT," +
                " patientSno TEXT," +
                " patientSnoType TEXT," +
                "consultationType TEXT," +
                " appointmentTime TEXT," +
                " diagnosis TEXT," +
                " purpose TEXT," +
                "state TEXT," +
                " remark TEXT," +
                " endTime TEXT," +
                "memberCount TEXT," +
                " sessionId TEXT ," +
                "isSelfCreate TEXT," +
                "memberInfo TEXT," +
                "attachmentInfo TEXT," +
                "orgIP TEXT," +
                "orgPort TEXT," +
                "orgToken TEXT" +
                ")";
        // The three consultation tables are created only so that the replay can reach case 12,
        // which drops them without IF EXISTS. After a fresh create, none of the three remain.
        sqLiteDatabase.execSQL(createConsultationAppliationSql);
        // 创建会诊成员表
        String createConsultationMemberSql = "CREATE table IF NOT EXISTS consultation_member (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " consultationMemberId TEXT," +
                "  consultationId TEXT," +
                " username TEXT," +
                " orgName TEXT," +
                " orgCode TEXT," +
                " consultationOpinion TEXT," +
                " opinionTime TEXT" +
                ")";
        sqLiteDatabase.execSQL(createConsultationMemberSql);
        // 创建会诊附件表
        String createConsultationAttachmentSql = "CREATE table IF NOT EXISTS consultation_attachment (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " consultationAttachmentId TEXT," +
                " consultationId TEXT," +
                "attachmentType TEXT," +
                " attachmentURL TEXT," +
                " attachmentLocal TEXT," +
                " voiceTime TEXT," +
                "isMyVoice TEXT " +
                ")";
        sqLiteDatabase.execSQL(createConsultationAttachmentSql);
        // 创建我开通了调阅权限的医院表
        String createSelectedHospitalSql = "CREATE table IF NOT EXISTS selected_hospital (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " patientSno TEXT," +
                " departmentName TEXT," +
                " departmmentCode TEXT," +
                " dataAccount TEXT," +
                " dataToken TEXT," +
                " orgCode TEXT," +
                " orgName TEXT," +
                "province TEXT," +
                " city TEXT," +
                " county TEXT ," +
                " webServiceAddress TEXT ," +
                " cdrAddress TEXT ," +
                " level TEXT ," +
                " departPatientCount TEXT" +
                ")";
        // selected_hospital gains the vpn columns in case 1, accountDataTimeout in case 5, and
        // disableDataAccountPermissions and cdsVersion in case 11.
        sqLiteDatabase.execSQL(createSelectedHospitalSql);

        // Replays every step starting from version 1. onUpgrade ignores newVersion, so only the
        // starting value decides which steps run.
        onUpgrade(sqLiteDatabase, 1, DB_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper with the stored version when that is below 16, and by onCreate
     * with 1. No case ends in break, so each step falls into the next until default. For example,
     * oldVersion 12 drops the consultation tables, adds the six message fields of case 13, then
     * adds the four annet_push_msg fields of cases 14 and 15. Any oldVersion outside 1 to 15 goes
     * straight to default and changes nothing. SQLiteOpenHelper runs this inside a transaction, so
     * a statement that throws leaves the stored version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        switch (oldVersion){
            case 1:
                // SQLite reads each single-quoted name as the column identifier. Each ADD COLUMN
                // fails if the column already exists, so every step must run only once per
                // database.
                sqLiteDatabase.execSQL("ALTER TABLE selected_hospital ADD COLUMN 'isVpn' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE selected_hospital ADD COLUMN 'vpnIp' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE selected_hospital ADD COLUMN 'vpnPort' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE selected_hospital ADD COLUMN 'vpnUser' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE selected_hospital ADD COLUMN 'vpnPassword' TEXT");
            // Dropping the table discards every stored system message. The DROP has no IF EXISTS,
            // so system_msg must exist when this step runs; on the replay from onCreate it does.
            case 2:
                // 删除原有的系统消息表, 创建新的系统消息表
                sqLiteDatabase.execSQL("DROP TABLE system_msg");
                String createSystemMsgTableSql = "CREATE table IF NOT EXISTS system_msg (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "msgType TEXT," +
                        "msgSession TEXT," +
                        "isRead TEXT," +
                        "requestTime TEXT" +
                        ")";
                sqLiteDatabase.execSQL(createSystemMsgTableSql);
            case 3:
                // 消息表增加消息提示人
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'msgName' TEXT");
            case 4:
                // 消息表增加机构名和科室名
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'orgName' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'departmentName' TEXT");
            case 5:
                // 调阅记录增加数据权限超时时间
                sqLiteDatabase.execSQL("ALTER TABLE selected_hospital ADD COLUMN 'accountDataTimeout' TEXT");
            // IF NOT EXISTS makes this step do nothing when onCreate has already built the table.
            // Its column list must stay equal to the one in onCreate, so that both paths reach
            // case 14 with the same columns.
            case 6:
                // 创建推送消息表
                String createPushMsgTableSql = "CREATE table IF NOT EXISTS annet_push_msg (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "type TEXT," +
                        "count TEXT," +
                        "indexing TEXT," +
                        "hospitalCode TEXT," +
                        "patientSno TEXT," +
                        "name TEXT,"+
                        "bedNum TEXT," +
                        "pushType TEXT," +
                        "title TEXT," +
                        "examineTime TEXT," +
                        "pushMsgTime TEXT," +
                        "descJson TEXT," +
                        "isRead TEXT" +
                        ")";
                sqLiteDatabase.execSQL(createPushMsgTableSql);
            case 7:
                // 消息表增加记录相关字段
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'recordId' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'recordTitle' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'recordMessage' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'recordFee' TEXT");
            case 8:
                // 消息表增加记录跳转字段
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'recordRedirectId' TEXT");
            // This is the same creation as in onCreate, guarded by IF NOT EXISTS. Keeping the two
            // identical means both paths reach case 10 with the same columns.
            case 9:
                // 创建pc端授权消息表
                String createMsgTableSql = "CREATE table IF NOT EXISTS annet_pc_authorize_msg (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "type TEXT," +
                        "requestId TEXT," +
                        "respondId TEXT," +
                        "pushGuid TEXT," +
                        "annetKey TEXT," +
                        "name TEXT," +
                        "telNo TEXT," +
                        "reason TEXT," +
                        "hospital TEXT," +
                        "salesmanName TEXT," +
                        "salesmanTelNo TEXT," +
                        "pushMsgTime TEXT," +
                        "isSelf TEXT," +
                        "isRead TEXT," +
                        "isAuthorize TEXT" +
                        ")";
                sqLiteDatabase.execSQL(createMsgTableSql);
            case 10:
                // pc端授权消息表新增有效天数
                sqLiteDatabase.execSQL("ALTER TABLE annet_pc_authorize_msg ADD COLUMN 'EffectiveDays' TEXT");
            case 11:
                // 已调阅的医院新增数据权限开关和cds版本字段
                sqLiteDatabase.execSQL("ALTER TABLE selected_hospital ADD COLUMN 'disableDataAccountPermissions' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE selected_hospital ADD COLUMN 'cdsVersion' TEXT");
            // No later step recreates these tables, so from version 13 on the database has no
            // consultation_appliation, consultation_attachment or consultation_member, and any
            // query on them fails on a missing table.
            case 12:
                // 删除原有会诊表
                sqLiteDatabase.execSQL("DROP TABLE consultation_appliation");
                sqLiteDatabase.execSQL("DROP TABLE consultation_attachment");
                sqLiteDatabase.execSQL("DROP TABLE consultation_member");
            case 13:
                // 视频消息新增字段
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'avCreateTime' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'avRoomId' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'avMsgIsValid' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'consultationId' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'sameScreenRoomNo' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message ADD COLUMN 'sameScreenRoomPassWord' TEXT");
            case 14:
                // 检验消息新增字段
                sqLiteDatabase.execSQL("ALTER TABLE annet_push_msg ADD COLUMN 'virtualType' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE annet_push_msg ADD COLUMN 'pushFlag' TEXT");
            case 15:
                // 检验消息新增字段
                sqLiteDatabase.execSQL("ALTER TABLE annet_push_msg ADD COLUMN 'checkerName' TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE annet_push_msg ADD COLUMN 'checkerTime' TEXT");
            // Reached after case 15 by fall-through, or directly for any other version. A new step
            // goes above this line as case 16, also without a break.
            default:
        }

    }
}
