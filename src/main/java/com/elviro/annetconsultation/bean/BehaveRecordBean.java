/*
 * Defines fixed integer codes, one per user action such as login results, tab switches, home page
 * clicks and page visits, grouped by the page they belong to. The class has no instance state;
 * callers use the static constants directly, so the numeric values are the whole contract.
 */
package com.elviro.annetconsultation.bean;

/**
 * The constants are compile-time int values, so they can be used as switch case labels and are
 * inlined into callers; changing a value takes effect only where callers are recompiled.
 */
public class BehaveRecordBean {
    /**
     * Creating an instance gains nothing, since every member is static.
     */
    public BehaveRecordBean() {
        super();
    }
    /**
     * 当前行为的方法ID
     */
    public static final int LOGIN_SUCCESS                = 1;     //登录成功
    /**
     * Together with LOGIN_SUCCESS above, codes 1 to 23 cover login outcomes, the hospital,
     * department and patient selection steps, home page shortcuts and tab switches.
     */
    public static final int LOGIN_FAILED                 = 2;     //登录失败
    public static final int DEMO_RECORD                  = 3;     //体验病历
    public static final int SELECT_HOSPITAL              = 4;     //  选择医院
    public static final int SELECT_DEPARTMENT            = 5;     // 选择科室
    public static final int SELECT_PATIENT               = 6;     //选择患者
    public static final int READY_RECORD_DISCUSSION      = 7;     //准备发起讨论
    public static final int READY_CONSULTATION           = 8;     // 准备发起会诊
    public static final int HOME_EMR                     = 9;     // 首页点击电子病历
    public static final int HOME_SUMMARY                 = 10;    //首页点击摘要
    public static final int HOME_ADVICE                  = 11;    // 首页点击医嘱
    public static final int HOME_LIS                     = 12;    //首页点击检验
    public static final int HOME_PACS                    = 13;    // 首页点击影像
    public static final int HOME_BASE_DETAIL             = 14;    //首页点击基础详情
    public static final int HOME_CON_TRANS_LIST          = 15;    //首页点击会诊转诊列表
    public static final int HOME_DISEASE_IMAGE           = 16;    //首页 点击远程疾病
    public static final int HOME_REMOTE_VISTA            = 17;    //首页 点击远程查房
    public static final int TAB_RECORD                   = 18;    //tab切换到病历
    public static final int TAB_MESSAGES                 = 19;    //tab切换到消息
    public static final int TAB_FINDING                  = 20;    //tab切换到发现
    public static final int TAB_LEAGUE                   = 21;    // tab切换到联盟
    public static final int TAB_MINE                     = 22;    // tab切换到我的
    public static final int CONSULTATION_RECORD          = 23;    //会诊记录



    /**
     * 病历夹中的更多（分享记录）
     */
    public static final int SHARE_RECORD_DETAIL          = 24;
    /**
     * 成员记录
     */
    public static final int RECORD_EMR                   = 25;
    /**
     * With RECORD_EMR above, 25 to 28 are record-member views and 29 to 36 are sub-views of the
     * EMR and ADVICE screens.
     */
    public static final int RECORD_PACS                  = 26;
    public static final int RECORD_ADVICE                = 27;
    public static final int RECORD_LIS                   = 28;
    public static final int EMR_IN_HOSPITAL              = 29;
    public static final int EMR_FIRST_RECORD             = 30;
    public static final int EMR_DAILY_VISTA              = 31;
    public static final int EMR_OTHER                    = 32;
    public static final int ADVICE_ALL_TEMP              = 33;
    public static final int ADVICE_TODAY_TEMP            = 34;
    public static final int ADVICE_ALL_LONG              = 35;
    public static final int ADVICE_VALID_LONG            = 36;










    /**
     * Codes 37 to 39 cover screen on, screen off and scan actions.
     */
    public static final int SCREEN_ON                    = 37;
    public static final int SCREEN_OFF                   = 38;
    public static final int SCAN                         = 39;


    /**
     * Codes 40 to 44 follow for the note, U-disk, voice input, order and monitor features.
     */
    public static final int SMART_NOTE                   = 40;
    public static final int PACS_U_DISK                  = 41;

    public static final int SMART_VOICE_INPUT            = 42;
    public static final int OPERATE_ORDER                = 43;
    public static final int ANAESTHESIA_MONITOR          = 44;




    /**
     * Codes 45 to 50 cover the operating room, cockpit, hospital binding, account security,
     * customer and about entries.
     */
    public static final int OPERATE_ROOM                 = 45;
    public static final int PRESIDENT_COCKPIT            = 46;
    public static final int BAND_HOSPITAL                = 47;
    public static final int ACCOUNT_SECURITY             = 48;
    public static final int CUSTOMER_ANAN                = 49;
    public static final int ANNET_ABOUT                  = 50;



    /**
     * 图片库
     */
    public static final int MINE_IMAGE                   = 51;



    /**
     * 帮助指南 APP操作界面相关
     */
    public static final int HELP_BAND_HOSPITAL           = 52;
    /**
     * With HELP_BAND_HOSPITAL above, 52 to 56 are the help-guide topics.
     */
    public static final int HELP_READ_RECORD             = 53;
    public static final int HELP_DICOM_OPTION            = 54;
    public static final int HELP_CONSULTATION            = 55;
    public static final int HELP_APPLY_TRANS             = 56;


    /**
     * 设置页面的埋点
     */
    public static final int PERSONAL_INFO                = 57;
    /**
     * With PERSONAL_INFO above, 57 to 65 are the settings page entries, ending with logout.
     */
    public static final int SYSTEM_SETTING               = 58;
    public static final int PACS_IMAGE_SEQUENCE          = 59;
    public static final int CLEAN_CACHE                  = 60;
    public static final int MESSAGE_SOUND_NOTICE         = 61;
    public static final int MESSAGE_SHOCK_NOTICE         = 62;
    public static final int GESTURE_PASSWORD             = 63;
    public static final int LOG_UPLOAD                   = 64;
    public static final int LOGOUT_APP                   = 65;


    /**
     * 消息页面的埋点
     */
    public static final int CONSULTATION_LIST            = 66;
    /**
     * With CONSULTATION_LIST above, 66 to 73 are the message page lists and selections.
     */
    public static final int TRANS_CON_LIST               = 67;
    public static final int RECEIVE_CON_LIST             = 68;
    public static final int START_CON_LIST               = 69;
    public static final int RECEIVE_TRANS_LIST           = 70;
    public static final int START_TRANS_LIST             = 71;
    public static final int SELECT_CONSULTATION          = 72;
    public static final int SELECT_TRANS                 = 73;





    /**
     * 新影像阅片的埋点
     */
    public static final int PACS_SELECT_REPORT = 75;        //报告
    /**
     * Codes 75 to 78 belong to the image viewer: report, thumbnails, custom window settings and
     * exam selection.
     */
    public static final int PACS_SELECT_SMALL_IMAGE = 76;   //小图
    public static final int CUSTOME_RECORD = 77;            //自定义窗宽窗位
    public static final int PACS_SELECT_EXAM = 78;



    /**
     * Codes 79 and 80 cover the academic meeting and academic circle entries.
     */
    public static final int ACADEMIC_MEETING = 79;     //专业学术会议
    public static final int CIRCLE_OF_ACADEMIC = 80;   //学术圈
    public static final int OPERATE_VIDEO = 78;   //手术室视频
}
