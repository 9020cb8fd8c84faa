/*
 * Static helpers shared by the app. They map display names to numeric codes and back (record
 * types, professional titles, ethnicities, network types, error codes), and parse numbers and
 * dates leniently, returning defaults instead of throwing. They also sort bean lists in place,
 * mostly descending by string timestamps or titles. A second group reads and writes small
 * SharedPreferences files under fixed names: ICD10 history per user id, consultation drafts keyed
 * by consultation id plus user id, login info for two scan flows, the patient list layout, and the
 * last update prompt time, which saveUpdateShowTime writes and shouldShowUpdate reads. Pinyin
 * helpers build a pinyin-to-text map and sort it with a Collator; groupUsersByInitial and
 * sortPacsDetailMap build on them. Most preference and resource helpers reach the application
 * through CCPApplication.getInstance(), so that instance must exist first.
 */
package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.github.promeg.pinyinhelper.Pinyin;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.smartinputconfirm.SmartInputConfirmActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteTempActivity;
import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.CustomNoticeMsgBean;
import com.elviro.annetconsultation.bean.EMRGroup;
import com.elviro.annetconsultation.bean.EmrDailyVisitBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.LongConnBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.RemoteRoundBean;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.image.Node;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.ui.PrefsHelper;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 字符串相关工具类 */
public class StringUtils {
    /** 将非正式会诊类型名称转化为对应的int值 */
    public static int getRecordTypeCode(String typeString) {
        // Starts at 21 so that "其他", null and any unmatched name all yield 21; for example "出院小结"
        // gives 13 and "abc" gives 21.
        int typeCode = 21;

        // Each comparison puts the literal first, so a null typeString falls through every branch
        // without throwing.
        if ("病历本身自带".equals(typeString)) {
            typeCode = 1;
        } else if ("回答所带".equals(typeString)) {
            typeCode = 2;
        } else if ("门/急诊病历".equals(typeString)) {
            typeCode = 11;
        } else if ("入院病程记录".equals(typeString)) {
            typeCode = 12;
        } else if ("出院小结".equals(typeString)) {
            typeCode = 13;
        } else if ("手术记录".equals(typeString)) {
            typeCode = 14;
        } else if ("会诊记录".equals(typeString)) {
            typeCode = 15;
        } else if ("影像检查/报告".equals(typeString)) {
            typeCode = 16;
        } else if ("化验/检验".equals(typeString)) {
            typeCode = 17;
        } else if ("处方/医嘱".equals(typeString)) {
            typeCode = 18;
        } else if ("知情同意书".equals(typeString)) {
            typeCode = 19;
        } else if ("费用清单".equals(typeString)) {
            typeCode = 20;
        } else if ("其他".equals(typeString)) {
            // 其他：保持默认值 21
        }

        return typeCode;
    }

    /** 获取预定义病历类型名称 */
    public static String getRecordTypeName(String typeInt) {
        // Text that already names a patient's record (contains "的病历") is returned as is, before
        // any numeric parsing.
        if (!isEmpty(typeInt) && typeInt.contains("的病历")) {
            return typeInt;
        }
        // parseIntRounded rounds, so "12.6" becomes 13 and maps to "出院小结". Empty or non-numeric
        // input gives -1, which lands in default. Codes 21 and any unknown value both come back as
        // "其他".
        switch (parseIntRounded(typeInt)) {
            case 1:
                return "病历本身自带";
            case 2:
                return "回答所带";
            case 11:
                return "门/急诊病历";
            case 12:
                return "入院病程记录";
            case 13:
                return "出院小结";
            case 14:
                return "手术记录";
            case 15:
                return "会诊记录";
            case 16:
                return "影像检查/报告";
            case 17:
                return "化验/检验";
            case 18:
                return "处方/医嘱";
            case 19:
                return "知情同意书";
            case 20:
                return "费用清单";
            default:
                return "其他";
        }
    }

    /** 检查是否开头是中文汉字 */
    public static boolean isChineseStart(String s) {
        if (isEmpty(s)) {
            return false;
        }
        // isEmpty has already rejected blank input, so after trim at least one character remains
        // and leading spaces are skipped.
        char c = s.trim().charAt(0);
        return Pinyin.isChinese(c);
    }

    /** 检查是否全部为英文字母 */
    public static boolean isAlphabetic(String s) {
        if (isEmpty(s)) {
            return false;
        }
        // The star allows zero letters, but blank input never gets here. Only ASCII letters count:
        // "abc" is true and "ab1" is false.
        Pattern pattern = Pattern.compile("^[a-zA-Z]*");
        return pattern.matcher(s).matches();
    }

    /** 判断手机号码 */
    public static boolean isPhoneNumber(String number) {
        // Needs exactly 11 digits: a 1, a second digit from the listed groups, then 8 more. In the
        // 15 group the class excludes 4 and non-digits, so "13812345678" matches and "15412345678"
        // does not. number must be non-null because it goes straight to matcher.
        Pattern p =
                Pattern.compile(
                        "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(16[0-9])|(17[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /** 判断是否为数字型字符串 */
    public static boolean isDigits(String num) {
        try {
            if (isEmpty(num)) {
                return false;
            }
            // matches() needs every character to be a digit, so "-1" and "1.5" are false.
            // Whitespace-only input is already false through isEmpty.
            return Pattern.compile("[0-9]*").matcher(num).matches();
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    /** 检查附件地址，拼接为完整的网络地址 */
    public static String toAttachmentUrl(String attachment) {
        if (isEmpty(attachment)) {
            return "";
        }
        // Only paths containing one of these folder markers get the server prefix. Any other
        // value, such as a full URL without a marker, is returned unchanged. Both spellings of the
        // trans-consultation folder are accepted.
        if (attachment.contains("headimage")
                || attachment.contains("photoAttachment")
                || attachment.contains("medicalRecordAttachment")
                || attachment.contains("consultationAttachment")
                || attachment.contains("transConsulationAttachment")
                || attachment.contains("transConsultationAttachment")
                || attachment.contains("remoteRoundAttachment")
                || attachment.contains("doctorFriendsAttachment")) {
            return ServerUrls.url("https://files.example/" + attachment);
        }
        return attachment;
    }

    /** 手机号码,中间4位星号 */
    public static String maskPhoneNumber(String phoneNumber) {
        // Input shorter than 9 characters gives "" rather than a partly masked number, and
        // phoneNumber must not be null.
        if (phoneNumber.length() < 9) {
            return "";
        }
        // Each run of 3+4+4 digits keeps its first 3 and last 4: "13812345678" becomes
        // "138****5678". A string with no 11-digit run comes back unchanged.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /** 保存 ICD10 编码搜索历史到 sp */
    public static void saveIcd10History(String historyJson) {
        // History lives in the "icd10_history" file as one JSON string per user, keyed by user id,
        // which is the same key getIcd10History reads.
        SharedPreferences sp =
                CCPApplication.getInstance().getSharedPreferences("icd10_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UserSession.getUserId(), historyJson);
        // apply() writes asynchronously, so the value is visible to later reads through the same
        // SharedPreferences at once, while the disk write happens later.
        editor.apply();
        Logger.logText("保存 saveICD10History ----" + historyJson);
    }

    /** string 转 float */
    public static Float parseFloatOrDefault(String s) {
        // Empty input gives 0f. Unparseable input is logged and also gives 0f, so a caller cannot
        // tell "0" from bad input.
        if (isEmpty(s)) {
            return 0f;
        }
        Float result = 0f;
        try {
            result = Float.valueOf(s);
        } catch (Exception e) {
            Logger.logText("类型转换错误：" + s + "  异常：" + e.getMessage());
        }

        return result;
    }

    /** string 转 int，四舍五入 */
    public static int parseIntRounded(String s) {
        // -1 marks empty or unparseable input. Callers that switch on the result, such as
        // getRecordTypeName and getProfessionTitle, send it to their default branch.
        if (isEmpty(s)) {
            return -1;
        }
        int result;
        try {
            // Parsing as double lets decimal strings through. Math.round rounds half up: "2.5"
            // gives 3, "-2.5" gives -2. The long result is then narrowed to int.
            result = (int) Math.round(Double.valueOf(s));
        } catch (Exception e) {
            Logger.logText("类型转换错误：" + s + "  异常：" + e.getMessage());
            return -1;
        }
        return result;
    }

    /** string 转 Long */
    public static Long parseLongOrZero(String s) {
        // Long.valueOf rejects decimals, so "3.0" is logged and yields 0, as do empty and
        // non-numeric input.
        if (isEmpty(s)) {
            return 0L;
        }
        Long result = 0L;
        try {
            result = Long.valueOf(s);
        } catch (Exception e) {
            Logger.logText("类型转换错误：" + s + "  异常：" + e.getMessage());
        }

        return result;
    }

    /** 选择范围转化成毫秒 */
    public static long getRangeMillis(String range) {
        // 1000*60*60*24 is 86,400,000 ms, which fits in an int before the L widens the product.
        Long DAY_MILLIS = 1000 * 60 * 60 * 24L;

        // Labels are read from string resources on each call, so matching follows the resources of
        // the current locale.
        String selectThirtyDays = getStringResource(R.string.select_thirty_days);
        String selectSevenDays = getStringResource(R.string.select_seven_days);
        String selectSeventyTwoHours = getStringResource(R.string.select_72_hours);
        String selectFortyEightHours = getStringResource(R.string.select_48_hours);
        String selectTwentyFourHours = getStringResource(R.string.select_24_hours);

        // range is compared by exact equality. For example the 72-hour label returns 3 days, which
        // is 259,200,000 ms. Null or unknown labels fall through to 0.
        if (selectThirtyDays.equals(range)) {
            return DAY_MILLIS * 30;
        }
        if (selectSevenDays.equals(range)) {
            return DAY_MILLIS * 7;
        }
        if (selectSeventyTwoHours.equals(range)) {
            return DAY_MILLIS * 3;
        }
        if (selectFortyEightHours.equals(range)) {
            return DAY_MILLIS * 2;
        }
        if (selectTwentyFourHours.equals(range)) {
            return DAY_MILLIS;
        }
        return 0;
    }

    /** 文本处理，使文字显示友好 */
    public static String cleanText(String text) {
        if (isEmpty(text)) {
            return "";
        }
        // Only ASCII spaces are removed; tabs and newlines stay.
        text = text.replace(" ", "");
        if (isEmpty(text)) {
            return "";
        }
        // Turns the two-character sequence backslash plus n into a real line break.
        return text.replace("\\n", "\n");
    }

    /** 还原HTML转义字符，比如 &amp; -> & */
    public static String unescapeHtml(String str) {
        if (isEmpty(str)) {
            return str;
        }
        // "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<". Null or blank
        // input is returned as is.
        return str.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&apos;", "'")
                .replaceAll("&amp;", "&");
    }

    /** 比对版本号 net > local 返回true */
    public static boolean isVersionGreater(
            String localVersionName, String netVersionName, int netVersionCode, int localVersionCode) {
        // 对比版本号不一致的情况
        String[] localVer;
        String[] netVer;
        // Both names must have at least three dot-separated parts. Each part goes through
        // parseIntOrZero, so a non-numeric part counts as 0.
        localVer = localVersionName.split("\\.");
        netVer = netVersionName.split("\\.");
        // The first differing part decides the result; "1.10.0" against local "1.9.3" returns true
        // because 10 > 9. Only when all three parts are equal does the version code decide.
        for (int i = 0; i < 3; i++) {
            if (parseIntOrZero(netVer[i]) > parseIntOrZero(localVer[i])) {
                return true;
            } else if (parseIntOrZero(netVer[i]) == parseIntOrZero(localVer[i])) {
                Logger.logText("compVersionName ---- StringToInt(net[i]) == StringToInt(local[i])");
            } else {
                return false;
            }
        }
        // 对比版本号一致的情况
        return netVersionCode > localVersionCode;
    }

    /** 截取字符串左边数字部分 */
    public static String extractNumericPrefix(String str) {
        // Collects leading digits and dots until the first other character: "36.5℃" gives "36.5",
        // "1.2.3x" gives "1.2.3" and "abc" gives "". Any number of dots is kept.
        String res = "";
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch == '.' || (ch >= '0' && ch <= '9')) {
                res += ch;
            } else {
                return res;
            }
        }
        return res;
    }

    /** String转化为 ByteStream */
    public static InputStream toByteStream(String str) throws UnsupportedEncodingException {
        // ISO-8859-1 maps each character to one byte; characters above U+00FF become '?' in the
        // stream.
        return new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
    }

    /** String 转 double */
    public static double parseDoubleOrZero(String str) {
        // Empty or malformed input yields 0.
        if (isEmpty(str)) {
            return 0;
        }
        double result = 0;
        try {
            result = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** String转化为float */
    public static float parseFloatOrZero(String str) {
        // There is no empty check. null or "" makes Float.parseFloat throw, the catch logs it, and
        // 0 is returned.
        float result = 0;
        try {
            result = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logText("StringToFloat：" + str + "----" + e.getMessage());
        }
        return result;
    }

    /** String 转 int */
    public static int parseIntOrZero(String str) {
        // Integer.parseInt rejects decimals and out-of-range values, so "12.0" yields 0 here while
        // parseIntRounded gives 12.
        if (isEmpty(str)) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 字符串空判断 */
    public static boolean isEmpty(String s) {
        // trim() strips characters up to U+0020, so "  \n" counts as empty, but the full-width
        // space U+3000 is not stripped and counts as content.
        return s == null || s.length() <= 0 || "".equals(s.trim());
    }

    /** PACS排序，降序 */
    public static List<PacsSummaryBean> sortPacsByReportTimeDesc(List<PacsSummaryBean> data) {
        // Sorts the caller's list in place and returns that same list.
        Collections.sort(
                data,
                (o1, o2) -> {
                    // Taking o2's value first gives descending order. Comparison is lexical, which
                    // matches time order only when all values share one zero-padded format.
                    String s1 = o2.getExamReportTime();
                    String s2 = o1.getExamReportTime();
                    return s1.compareTo(s2);
                });
        return data;
    }

    /** LIS检验时间 按照时间，先后顺序排列 */
    public static List<LisTimeBean> sortLisTimesDesc(List<LisTimeBean> timeBeanList) {
        Collections.sort(
                timeBeanList,
                (o1, o2) -> {
                    // Null elements sort before every non-null element; the rest are ordered
                    // newest first by report time.
                    if (o1 == null && o2 == null) {
                        return 0;
                    } else if (o1 == null) {
                        return -1;
                    } else if (o2 == null) {
                        return 1;
                    }
                    String s1 = o2.getReportTime();
                    String s2 = o1.getReportTime();
                    return s1.compareTo(s2);
                });
        return timeBeanList;
    }

    /** 检验数据降序，按照报告时间先后顺序排列 */
    public static List<LisDataBean> sortLisDataByReportTime(List<LisDataBean> originBeanList) {
        Collections.sort(
                originBeanList,
                (o1, o2) -> {
                    // Null beans come first. Among non-null beans, one with a null report time
                    // sorts after those that have one, because s1 comes from o2.
                    if (o1 == null) {
                        if (o2 == null) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else if (o2 == null) {
                        return 1;
                    }
                    String s1 = o2.getReportTime();
                    String s2 = o1.getReportTime();
                    if (s1 == null) {
                        if (s2 == null) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else if (s2 == null) {
                        return 1;
                    }
                    return s1.compareTo(s2);
                });
        return originBeanList;
    }

    /** 返回两天日期的时间差（当天为1天） */
    public static String getDaysSince(String startDay) {

        // Both dates are parsed at local midnight, so the time of day is ignored.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // 一天的毫秒数
        long nd = 1000 * 24 * 60 * 60;
        Calendar cal = Calendar.getInstance();
        // 获取当前时间的毫秒数
        String endDay = myFormatter.format(new Date());
        long endMillis = 0L, startMillis = 0L;

        // 获取开始日期的毫秒数
        try {
            cal.setTime(myFormatter.parse(startDay));
            startMillis = cal.getTimeInMillis();
            cal.setTime(myFormatter.parse(endDay));
            endMillis = cal.getTimeInMillis();

        } catch (Exception e) {
            // If startDay fails to parse, both millis stay 0 and the result is "1".
            e.printStackTrace();
        }
        // 求出天数
        long day = (endMillis - startMillis) / nd + 1;
        return day + "";
    }

    /** 保险信息按照时间，先后顺序排列 */
    public static List<MedicalInsuranceBean> sortInsuranceByTimeDesc(
            List<MedicalInsuranceBean> insuranceBeans) {
        // Null or empty input returns null rather than an empty list.
        if (insuranceBeans == null || insuranceBeans.size() < 1) {
            return null;
        }
        Collections.sort(
                insuranceBeans,
                (o1, o2) -> {
                    // Reversed arguments give newest first by time string.
                    String s1 = o2.getTime();
                    String s2 = o1.getTime();
                    return s1.compareTo(s2);
                });
        return insuranceBeans;
    }

    /** 会话列表排序 */
    public static List<MessageItem> sortMessagesByDate(List<MessageItem> messageItems) {
        Collections.sort(
                messageItems,
                (o1, o2) -> {
                    // Values go through string concatenation and compare lexically in ascending
                    // order, unlike most sorters here, which are descending.
                    String s1 = o1.getDate() + "";
                    String s2 = o2.getDate() + "";
                    return s1.compareTo(s2);
                });
        return messageItems;
    }

    /** 病历其他内容按标题降序 */
    public static List<EmrOtherBean> sortEmrOtherByTitle(List<EmrOtherBean> emrOtherBeans) {
        Collections.sort(
                emrOtherBeans,
                (o1, o2) -> {
                    // Descending by raw UTF-16 code units, not by pinyin.
                    String s1 = o2.getTitle();
                    String s2 = o1.getTitle();
                    return s1.compareTo(s2);
                });
        return emrOtherBeans;
    }

    /** 授权消息按推送时间排序（降序） */
    public static List<PCAuthorizeBean> sortPcAuthorizeByPushTime(
            List<PCAuthorizeBean> pcAuthorizeBeans) {

        Collections.sort(
                pcAuthorizeBeans,
                (o1, o2) -> {
                    String s1 = o2.getPushMsgTime();
                    String s2 = o1.getPushMsgTime();
                    return s1.compareTo(s2);
                });
        return pcAuthorizeBeans;
    }

    /** 远程查房按创建时间排序（降序） */
    public static List<RemoteRoundBean> sortRemoteRoundsByCreateDate(List<RemoteRoundBean> data) {
        Collections.sort(
                data,
                (o1, o2) -> {
                    String s1 = o2.getCreateDate();
                    String s2 = o1.getCreateDate();
                    return s1.compareTo(s2);
                });
        return data;
    }

    /** 推送消息按时间排序（降序） */
    public static List<PushBaseBean> sortPushBeansByTime(List<PushBaseBean> pushBaseBeans) {
        Collections.sort(
                pushBaseBeans,
                (o1, o2) -> {
                    String s1 = o2.getPushMsgTime();
                    String s2 = o1.getPushMsgTime();
                    return s1.compareTo(s2);
                });
        return pushBaseBeans;
    }

    /** 切割 多个会诊意见 */
    public static String[] splitBySemicolon(String opinion) {
        if (isEmpty(opinion)) {
            return new String[0];
        } else {
            return opinion.split(";");
        }
    }

    /** 获取首字母 */
    private static String getSortInitial(String name) {
        // Takes the group letter used by groupUsersByInitial from the first character only.
        if (isEmpty(name)) {
            return "";
        }
        char c = name.charAt(0);
        // A whitespace first character gives "" because isEmpty trims the single-character string
        // to nothing.
        if (isEmpty(c + "")) {
            return "";
        }
        String px = Pinyin.toPinyin(c);
        String py = px.charAt(0) + "";
        // When the first character of the pinyin is not an ASCII letter, the initial is "★", so
        // all such names share one group.
        return isAlphabetic(py) ? py : "★";
    }

    /** 字符串转化为大写 MD5 */
    public static String md5Upper(String password) {
        // Blank input returns "" instead of a hash. saveLoginInfo and getToken both hash through
        // here.
        if (isEmpty(password)) {
            return "";
        }
        String hashCode = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes("UTF-8"));
            byte[] datas = md.digest();
            StringBuilder buildercode = new StringBuilder();
            // Each byte becomes two hex digits, with a leading 0 added when toHexString gives one
            // digit (0x0A becomes "0A"), so the digest is always 32 characters.
            for (byte data : datas) {
                int code = 0xFF & data;
                if (Integer.toHexString(code).length() == 1) {
                    buildercode.append("0");
                    buildercode.append(Integer.toHexString(code));
                } else {
                    buildercode.append(Integer.toHexString(code));
                }
            }
            String code = buildercode.toString();
            // Locale.US keeps the upper-casing independent of the device locale.
            hashCode = code.toUpperCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
        return hashCode;
    }

    /** 查询得到民族的名称 */
    public static String getEthnicityName(String index) {

        // The array holds 56 names and is rebuilt on every call; the index is 1-based.
        String[] EthnicityStrings = {
            "汉族",
            "蒙古族",
            "回族",
            "藏族",
            "维吾尔族",
            "苗族",
            "彝族",
            "壮族",
            "布依族",
            "朝鲜族",
            "满族",
            "侗族",
            "瑶族",
            "白族",
            "土家族",
            "哈尼族",
            "哈萨克族",
            "傣族",
            "黎族",
            "傈僳族",
            "佤族",
            "畲族",
            "高山族",
            "拉祜族",
            "水族",
            "东乡族",
            "纳西族",
            "景颇族",
            "柯尔克孜族",
            "土族",
            "达斡尔族",
            "仫佬族",
            "羌族",
            "布朗族",
            "撒拉族",
            "毛难族",
            "仡佬族",
            "锡伯族",
            "阿昌族",
            "普米族",
            "塔吉克族",
            "怒族",
            "乌孜别克族",
            "俄罗斯族",
            "鄂温克族",
            "崩龙族",
            "保安族",
            "裕固族",
            "京族",
            "塔塔尔族",
            "独龙族",
            "鄂伦春族",
            "赫哲族",
            "门巴族",
            "珞巴族",
            "基诺族"
        };

        // "1" gives "汉族" and "56" gives "基诺族". 0, out-of-range values and unparseable input (which
        // parseIntOrZero turns into 0) return null.
        int index2 = parseIntOrZero(index);

        if (index2 < 1 || index2 > EthnicityStrings.length) {
            return null;
        }
        return EthnicityStrings[index2 - 1];
    }

    /** 查询得到职称名称 */
    public static String getProfessionTitle(String index) {

        String profession = "";
        // Codes run in four blocks of four, for physicians, pharmacists, technicians and nurses,
        // each from highest rank to lowest. Input is rounded first, and unknown codes give "".
        switch (parseIntRounded(index)) {
            case 1:
                profession = "主任医师";
                break;
            case 2:
                profession = "副主任医师";
                break;
            case 3:
                profession = "主治医师";
                break;
            case 4:
                profession = "医师";
                break;
            case 5:
                profession = "主任药师";
                break;
            case 6:
                profession = "副主任药师";
                break;
            case 7:
                profession = "主管药师";
                break;
            case 8:
                profession = "药师";
                break;
            case 9:
                profession = "主任技师";
                break;
            case 10:
                profession = "副主任技师";
                break;
            case 11:
                profession = "主治技师";
                break;
            case 12:
                profession = "技师";
                break;
            case 13:
                profession = "主任护师";
                break;
            case 14:
                profession = "副主任护师";
                break;
            case 15:
                profession = "主管护师";
                break;
            case 16:
                profession = "护师";
                break;
            default:
                break;
        }

        return profession;
    }

    /** 汉字转拼音 */
    public static String toPinyin(String hanZi) {
        // The empty separator joins syllables with nothing between them.
        return Pinyin.toPinyin(hanZi, "");
    }

    /** 返回字符串中带有的汉字的首字母 */
    public static String getFirstPinyinLetter(String hanZi) {
        try {
            if (isEmpty(hanZi)) {
                return "";
            }
            // Only the first character is converted, and the first letter of its pinyin is
            // returned. Any exception yields "".
            String px = Pinyin.toPinyin(hanZi.charAt(0));
            return px.charAt(0) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 格式化医院系统返来的时间 */
    public static Date parseDateTime(String datetime) {

        Date date = null;

        if (!isEmpty(datetime)) {
            try {
                // The patterns are tried from most to least specific. A value without seconds
                // fails the first and matches the second, and a date-only value falls through to
                // the third. If all three fail, null is returned.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
            } catch (ParseException e) {
                try {
                    // 没有秒数
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(datetime);
                } catch (ParseException e2) {
                    try {
                        // 只有日期
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
                    } catch (ParseException e3) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return date;
    }

    /** 获得职称列表 */
    public static List<String> getProfessionList() {
        List<String> professionList = new ArrayList<>();

        // Returns null rather than an empty list when the array is empty. Otherwise it returns a
        // new mutable list copied from the resource.
        String[] ProfessionalStrings = CCPApplication.getInstance().getResources().getStringArray(R.array.profession);
        if (ProfessionalStrings == null || ProfessionalStrings.length < 1) {
            return null;
        }
        Collections.addAll(professionList, ProfessionalStrings);
        return professionList;
    }

    /** 获取当前系统时间 */
    public static String getCurrentTimeString() {
        SimpleDateFormat df;
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The zone is fixed at GMT+08, so the result does not depend on the device time zone.
        df.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String date = df.format(new Date());
        if (isEmpty(date)) {
            return "";
        }
        return date;
    }

    /** 保留两位小数 */
    public static String formatTwoDecimals(String data) {
        DecimalFormat myformat;
        // Always gives at least one integer digit and exactly two decimals: "3.14159" gives
        // "3.14", "5" gives "5.00" and ".5" gives "0.50".
        myformat = new DecimalFormat("######0.00");
        String str = "0.00";
        try {
            // The value passes through float, so long decimal strings lose precision before
            // formatting. Null or unparseable input keeps "0.00".
            String data2 = myformat.format(Float.valueOf(data));
            if (data2 != null) {
                str = data2;
            }
        } catch (Exception e1) {
            return str;
        }
        return str;
    }

    /** 处理时间,(仅保留日期) */
    public static String formatDateOnly(String datetime) {
        String date = "";
        if (!isEmpty(datetime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // parse reads only the leading year-month-day part and ignores any time after it.
                // Formatting again zero-pads month and day. Unparseable input gives "".
                Date value = formatter.parse(datetime);
                date = formatter.format(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /** 获取日期部分，去除时间 */
    public static String extractDatePart(String datetime) {
        String date = "";
        if (isEmpty(datetime)) {
            return "";
        }
        // 判断是否有空格
        if (datetime.trim().lastIndexOf(" ") == -1) {
            return datetime;
        }
        try {
            // 截取第一个空格前面的部分
            date = datetime.substring(0, datetime.indexOf(" "));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date value = null;
            try {
                value = formatter.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If parsing failed, value is null and format throws. The outer catch then leaves date
            // holding the text before the first space, and that text is returned.
            date = formatter.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /** 百分比化 */
    public static String toPercentString(String str) {
        try {
            // The fraction is scaled by 100 and truncated toward zero: "0.256" gives 25. Zero and
            // unparseable input give "0".
            Float percent = Float.valueOf(str) * 100;
            int value = percent.intValue();
            if (value == 0 || percent == null) {
                return "0";
            }
            return value + "";
        } catch (Throwable e) {
            return "0";
        }
    }

    /** 解析长连反馈的会诊通知消息 */
    public static String parseCustomNoticeMsg(String data) {

        CustomNoticeMsgBean bean = null;
        try {
            // Expects five dot-separated fields in a fixed order; extra fields are ignored. With
            // fewer than five the index throws, bean stays null, and null goes to toJsonString. A
            // dot inside a field shifts every field after it.
            String[] strArr = data.split("\\.");
            String consultationId = strArr[0];
            String noticeCode = strArr[1];
            String sendPerson = strArr[2];
            String recipientIds = strArr[3];
            String timeStamp = strArr[4];
            bean = new CustomNoticeMsgBean();
            bean.setConsultationId(consultationId);
            bean.setNoticeCode(noticeCode);
            bean.setSenderId(sendPerson);
            bean.setReceiveIds(recipientIds);
            bean.setTimeStamp(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logText("解析会诊通知消息专用：data2json：" + e.getMessage());
        }
        return BeanJsonParser.toJsonString(bean);
    }

    /** 获取用户界面病床名称，加上"床"这个字 */
    public static String appendBedSuffix(String bedName) {
        // The suffix comes from a string resource and is added only when missing, so "12" gains it
        // while a name that already has it stays the same. Blank or null names are returned
        // unchanged.
        return isEmpty(bedName) || bedName.contains(getStringResource(R.string.patient_bed_name))
                ? bedName
                : bedName + getStringResource(R.string.patient_bed_name);
    }

    /** 获取通话类型 */
    public static int getSessionTypeCode(String identifier) {
        // Checks run in order, so an id that contains two markers gets the earlier code. "ZX" and
        // "MZ" prefixes also map to 1, any other id gives 0, and a blank id gives -1.
        if (isEmpty(identifier)) {
            Logger.logText("会话Id为空");
            return -1;
        } else if (identifier.contains("@TGS#")) {
            return 1;
        } else if (identifier.contains("$consultation$")) {
            return 2;
        } else if (identifier.contains("TransConsultation")) {
            return 3;
        } else if (identifier.contains("$RecordDiscussion$")) {
            return 4;
        } else if (identifier.startsWith("ZX")) {
            return 1;
        } else if (identifier.startsWith("MZ")) {
            return 1;
        } else {
            return 0;
        }
    }

    /** 保存上次更新提示时间 */
    public static void saveUpdateShowTime() {
        SharedPreferences sp =
                CCPApplication.getInstance()
                        .getSharedPreferences("update_app_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Parsing the concatenated string returns the same millisecond value that shouldShowUpdate
        // later compares against.
        Long time = Long.parseLong(System.currentTimeMillis() + "");
        editor.putLong("show_update_time", time);
        editor.apply();
        Logger.logText("保存show_update_time----" + time);
    }

    /** "yyyy-MM-dd HH:mm:ss" 格式时间处理 */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Fixed at GMT+08 like getCurrentTimeString, so the text does not follow the device zone.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String txt = formatter.format(date);
        if (isEmpty(txt)) {
            return "";
        }
        return txt;
    }

    /** Map 按照 key 降序排列 */
    public static Map<String, List<AdviceAllBean>> sortMapKeysDesc(Map<String, List<AdviceAllBean>> map) {
        // Null or empty input returns null.
        if (map == null || map.isEmpty()) return null;
        Map<String, List<AdviceAllBean>> sortedMap =
                new TreeMap<>((o1, o2) -> o2.compareTo(o1)); // 降序排序
        sortedMap.putAll(map);
        return sortedMap;
    }

    /** 加载患者列表，是否为列表形式 */
    public static boolean isPatientListMode() {
        SharedPreferences sp =
                CCPApplication.getInstance().getSharedPreferences("patient_list_type_info", Context.MODE_PRIVATE);
        // Defaults to true when savePatientListType has never been called; both use the same file
        // and key.
        boolean isList = sp.getBoolean("isList", true);
        Logger.logText("获取 smartLoginInfoSp ----" + isList);
        return isList;
    }

    /** 智能录入登录所需 ip、端口、token */
    public static String[] getSmartInputLoginInfo() {
        SharedPreferences sp =
                CCPApplication.getInstance()
                        .getSharedPreferences("smart_input_login_info", Context.MODE_PRIVATE);
        // Returned as ip, port, token, the same order saveSmartInputLoginInfo writes; a missing
        // key gives "".
        String ip = sp.getString("ip", "");
        String port = sp.getString("port", "");
        String token = sp.getString("token", "");
        Logger.logText("获取 getSmartInputInfo ----" + sp.toString());
        return new String[]{ip, port, token};
    }

    /** 按照创建时间排序，降序 */
    public static void sortGroupsByCreateDate(List<Group> groups) {
        Collections.sort(
                groups,
                (o1, o2) -> {
                    // 创建日期
                    String dataOne = o1.getCreatDate();
                    // Comparing o2's date against o1's gives newest first. The list is sorted in
                    // place and nothing is returned.
                    String dataTwo = o2.getCreatDate();
                    return dataTwo.compareTo(dataOne);
                });
    }

    /** 排序 API >= 19 */
    public static void sortIntegers(List<Integer> list) {
        // Below KITKAT the list is left in its original order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Integer::compare gives ascending order without the overflow that subtraction could
            // cause.
            Collections.sort(list, Integer::compare);
        }
    }

    /** 系统消息按照时间排序，降序 */
    public static List<SystemMessage> sortSystemMessagesByTime(List<SystemMessage> systemMessages) {
        Collections.sort(
                systemMessages,
                (o1, o2) -> {
                    // 历史记录时间
                    String dataOne = o2.getHistoricalTime();
                    String dataTwo = o1.getHistoricalTime();
                    return dataOne.compareTo(dataTwo);
                });
        return systemMessages;
    }

    /** 生成唯一标识的 uuid */
    public static String generateUuid() {
        // The 36-character UUID text loses its four hyphens, leaving 32 lowercase hex characters.
        String s = UUID.randomUUID().toString();
        // 去掉“-”符号
        return s.replace("-", "");
    }

    /** 保存 SQR 信息到SP */
    public static void saveSmartNoteLoginInfo(
            String ip, String port, String uuid) {
        // Uses the same file and keys that getSmartNoteLoginInfo reads back.
        SharedPreferences sp =
                CCPApplication.getInstance()
                        .getSharedPreferences("smart_note_login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ip", ip);
        editor.putString("port", port);
        editor.putString("uuid", uuid);
        editor.apply();
        Logger.logText("保存 smartLoginInfoSp ----" + sp);
    }

    /** 根据资源 id 获取字符串资源 */
    public static String getStringResource(int id) {
        // Needs the application instance, and throws if the id is not a string resource.
        return CCPApplication.getInstance().getResources().getString(id);
    }

    /** 保存会诊意见草稿到SP */
    public static void saveConsultationDraft(String consultationId, String draft) {
        if (isEmpty(consultationId)) {
            Logger.logText("saveConsultationDraft ---- StringUtil.StringisEmpty(consultationId)");
            return;
        }
        // A blank draft returns early, so any draft already saved under this key stays.
        if (isEmpty(draft)) {
            Logger.logText("saveConsultationDraft ---- 会诊草稿为空");
            return;
        }
        // The key is the consultation id followed directly by the user id, with no separator, the
        // same key restoreConsultationDraft builds.
        String key = consultationId + UserSession.getUserId();
        SharedPreferences.Editor editor =
                CCPApplication.getInstance()
                        .getSharedPreferences("consultation_opinion_draft", Context.MODE_PRIVATE)
                        .edit();
        editor.putString(key, draft);
        editor.apply();
        Logger.logText("保存 consultationDraft----" + draft);
    }

    /** 按照拼音进行排序，可以包含字母 */
    public static List<String> sortByCollator(List<String> lastRelationCopy) {

        List<String> keys2 = new ArrayList<>();

        // Keys are pinyin and values are the original texts; texts whose pinyin collide get
        // distinct keys through the "♥" suffix.
        LinkedHashMap<String, String> map1 = buildPinyinIndexMap(lastRelationCopy);
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<String, String> enty1 : map1.entrySet()) {
            keyList.add(enty1.getKey().toString());
        }

        // The English Collator orders the pinyin keys.
        Collections.sort(keyList, Collator.getInstance(Locale.ENGLISH));
        Map<String, String> map2 = new LinkedHashMap<>();
        for (int i = 0; i < keyList.size(); i++) {
            // The second map is keyed by the original text, so identical input strings collapse
            // into one entry at the position of their first occurrence in sorted order.
            // ["张三","张三"] therefore comes back as ["张三"].
            map2.put(map1.get(keyList.get(i)), keyList.get(i));
        }

        for (Map.Entry<String, String> entry : map2.entrySet()) {
            keys2.add(entry.getKey().toString());
        }

        return keys2;
    }

    /** 获取 versionName 例如：1.2.01.101 返回 1.2.01 */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageName()是当前应用的包名，0代表是获取版本信息
            PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // 版本名
            versionName = packInfo.versionName + "";
            String[] versionsString = versionName.split("\\.");
            versionName = versionsString[0] + "." + versionsString[1] + "." + versionsString[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /** 获取 ICD10 编码搜索历史，取出时候需要反序列化, BeanJsonParser.parseBeanList(json, String.class) */
    public static List<String> getIcd10History() {
        SharedPreferences sp =
                CCPApplication.getInstance().getSharedPreferences("icd10_history", Context.MODE_PRIVATE);
        // Reads the per-user key written by saveIcd10History.
        String value = sp.getString(UserSession.getUserId(), "");
        if (isEmpty(value)) {
            Logger.logText("获取 getICDHistory ---- StringisEmpty(historyJson)");
            // Returns null rather than an empty list when nothing is stored.
            return null;
        }
        List<String> result = BeanJsonParser.parseBeanList(value, String.class);
        Logger.logText("获取 getICDHistory ----" + result.toString());
        return result;
    }

    /** 保存 SQR 信息到 SP 并跳转打开 SQR */
    public static void handleSmartNoteResult(Context context, Intent data) {
        // Delegates with launch enabled, so a successful save also opens the note screen.
        handleSmartNoteResultWithLaunch(context, data, true);
    }

    /** 计算两个时间差，返回的是的天数 */
    public static int getDaysBetween(String nowTime, String standardTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Both values are parsed at local midnight. Unlike most helpers here, a bad date throws
        // ParseException to the caller.
        cal.setTime(format.parse(nowTime));
        long nowTimeLong = cal.getTimeInMillis();
        cal.setTime(format.parse(standardTime));
        long standardTimeTimeLong = cal.getTimeInMillis();
        // Positive when standardTime is later. Whole days come from truncating division.
        String betweenDays = String.valueOf((standardTimeTimeLong - nowTimeLong) / (1000 * 3600 * 24));
        return Integer.parseInt(betweenDays);
    }

    /** 确定当前网络状态 */
    public static String getNetworkTypeName(int type) {
        String result = "无网络";
        // Unknown codes keep "无网络", and every result gets the same prefix.
        switch (type) {
            case 0:
                result = "无网络";
                break;
            case 1:
                result = "Line";
                break;
            case 2:
                result = "WIFI";
                break;
            case 3:
                result = "3G";
                break;
            case 4:
                result = "2G";
                break;
            case 5:
                result = "4G";
                break;
            default:
                break;
        }
        return "当前网络类型：" + result;
    }

    /** 排序该序列 */
    public static void sortNodesBySliceIndex(List<Node> data) {
        Collections.sort(
                data,
                (o1, o2) -> {
                    // Ascending by slice index.
                    int i = o1.getSliceIndex();
                    int j = o2.getSliceIndex();
                    return Integer.compare(i, j); // 自上到下排序
                });
    }

    /** "yyyy-MM-dd HH:mm" 格式时间处理 */
    public static String formatDateMinute(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Fixed at GMT+08 like formatDateTime, but without seconds.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String txt = formatter.format(date);
        if (isEmpty(txt)) {
            return "";
        }
        return txt;
    }

    /** 保存智能录入登录需要用到的信息到 sp，以备下次使用 */
    public static void saveSmartInputLoginInfo(
            String ip, String port, String token) {
        // Uses the same file and keys that getSmartInputLoginInfo reads.
        SharedPreferences sp =
                CCPApplication.getInstance()
                        .getSharedPreferences("smart_input_login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ip", ip);
        editor.putString("port", port);
        editor.putString("token", token);
        editor.apply();
        Logger.logText("保存 saveSmartInputLoginInfoSP ----" + sp.toString());
    }

    /** 日期增加指定天数 */
    public static String addDaysToDate(Date date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add rolls over month and year ends, and negative days move backwards.
        cal.add(Calendar.DATE, days);
        try {
            date = cal.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is formatted in the device zone, unlike the GMT+08 formatters above.
        return format.format(date);
    }

    /** 学术，按照创建时间排序 */
    public static List<AcademicBean> sortAcademicsByCreateTime(List<AcademicBean> bodyBeans) {
        Collections.sort(
                bodyBeans,
                (o1, o2) -> {
                    // Newest first by creation time string.
                    String timeLeft = o2.getCreateTime();
                    String timeRight = o1.getCreateTime();
                    return timeLeft.compareTo(timeRight);
                });
        return bodyBeans;
    }

    /** 格式化日期字符串(仅保留日期) */
    public static String formatDateString(String time) {
        // Blank or unparseable input returns the current time in Date.toString() form, not in
        // yyyy-MM-dd form.
        String date = new Date().toString();
        if (isEmpty(time)) {
            return date;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date value = formatter.parse(time);
            date = formatter.format(value);
        } catch (ParseException e) {
            Logger.logException(e);
        }
        return date;
    }

    /** 拼音到原文的映射，重复的拼音加上序号区分 */
    public static LinkedHashMap<String, String> buildPinyinIndexMap(List<String> dataSource) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < dataSource.size(); i++) {
            // On a pinyin collision the key becomes pinyin + "♥" + index, so two homophone names
            // at positions 0 and 1 get keys "p" and "p♥1". Insertion order is kept.
            if (map.containsKey(toPinyin(dataSource.get(i)))) {
                map.put(toPinyin(dataSource.get(i)) + "♥" + i, dataSource.get(i));
            } else {
                map.put(toPinyin(dataSource.get(i)), dataSource.get(i));
            }
        }
        return map;
    }

    /** EditText后两位数字过滤 */
    public static void addDecimalTextWatcher(EditText editText) {
        editText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Rule 1: more than two digits after the point are cut to two, so
                        // "3.14159" becomes "3.14".
                        if (s.toString().contains(".")
                                && s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                            // setText re-enters this watcher, and that nested pass finds the text
                            // already valid. The cursor is moved to the end afterwards.
                            editText.setText(s);
                            editText.setSelection(s.length());
                        }
                        // Rule 2: a lone "." becomes "0.", and the cursor goes after the point at
                        // position 2.
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                            editText.setText(s);
                            editText.setSelection(2);
                        }

                        // Rule 3: a leading 0 followed by anything but a point collapses to "0",
                        // so "05" becomes "0" while "0.5" is kept.
                        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                editText.setText(s.subSequence(0, 1));
                                editText.setSelection(1);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
    }

    /** 按照首字母对人员分组，key 首字母，value 人员 */
    public static LinkedHashMap<String, List<UserBaseInfoBean>> groupUsersByInitial(
            List<UserBaseInfoBean> allTypeUsers,
            List<String> dataSource) {
        LinkedHashMap<String, List<UserBaseInfoBean>> map = new LinkedHashMap<>();
        // 保存首字母 key
        List<String> initialList = new ArrayList<>();
        // Pass 1 collects distinct initials in dataSource order. If dataSource is already sorted,
        // for example by sortByCollator, the groups come out sorted.
        for (String u : dataSource) {
            if (isEmpty(u)) {
                continue;
            }
            String userInitial = getSortInitial(u);
            if (!initialList.contains(userInitial)) {
                initialList.add(userInitial);
            }
        }

        // 按顺序保存的user
        List<UserBaseInfoBean> allUsers = new ArrayList<>();
        // Pass 2 orders users by dataSource through getSortName. Users with no matching entry are
        // dropped, and a user matching several equal entries is added once per entry.
        for (String showId :
                dataSource) {
            for (UserBaseInfoBean u : allTypeUsers) {
                String oidOrShowId = u.getSortName();
                if (!isEmpty(oidOrShowId) && showId.equals(oidOrShowId)) {
                    allUsers.add(u);
                }
            }
        }
        // 按照首字母分类
        for (String index :
                initialList) {
            List<UserBaseInfoBean> users = new ArrayList<>();
            for (UserBaseInfoBean user : allUsers) {
                String o = user.getSortName();
                if (!isEmpty(o) && index.equals(getSortInitial(o))) {
                    users.add(user);
                }
            }
            map.put(index, users);
        }
        return map;
    }

    /** 保存登陆成功的账号密码以及当前状态 */
    public static void saveLoginInfo(String account, String password, boolean loginState) {
        SharedPreferences sp =
                CCPApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userName", account);
        // The stored password is the uppercase MD5 of the input, and a blank password is stored as
        // "".
        editor.putString("password", md5Upper(password));
        editor.putBoolean("login_state", loginState);
        editor.apply();
    }

    /**
     * html 常用字体颜色设置
     *
     * @param size 例如："14px"
     */
    public static String buildFontHtml(String color, String size, String text) {
        // String.format fills color, size and text into the tag in that order.
        return new StringBuilder().append(String.format("<font color='%s' size='%s'>%s</font>", color, size, text)).toString();
    }

    /** 字符串校验 */
    public static boolean isBlankCharSequence(CharSequence str) {
        return org.apache.commons.lang3.StringUtils.isBlank(str);
    }

    /** 获取结果通话类型 */
    public static int getConversationType(TIMConversation conversation) {
        // One-to-one conversations give 0. Other conversations are classified by peer id with the
        // same markers as getSessionTypeCode, but without the ZX/MZ prefixes, and unknown ids give
        // -1 instead of 0.
        if (TIMConversationType.C2C == conversation.getType()) {
            return 0;
        } else {
            // 多方通话还是单方通话
            String identifier = conversation.getPeer();
            if (isEmpty(identifier)) {
                Logger.logText("会话Id为空");
                return -1;
            } else if (identifier.contains("@TGS#")) {
                return 1;
            } else if (identifier.contains("$consultation$")) {
                return 2;
            } else if (identifier.contains("TransConsultation")) {
                return 3;
            } else if (identifier.contains("$RecordDiscussion$")) {
                return 4;
            }
        }
        return -1;
    }

    /** 按照时间降序排序 */
    public static LinkedList<RecentItem> sortRecentItemsByTime(LinkedList<RecentItem> data) {
        Collections.sort(
                data,
                (o1, o2) -> {
                    // 消息
                    String dataOne = o2.getTime() + "";
                    String dataTwo = o1.getTime() + "";
                    return dataOne.compareTo(dataTwo);
                });
        return data;
    }

    /** 恢复会诊意见草稿，如果之前编写过的话 */
    public static void restoreConsultationDraft(String consultationId, EditText editOpinion) {
        if (isEmpty(consultationId)) {
            Logger.logText("getConsultationDraft ---- StringUtil.StringisEmpty(consultationId)");
            return;
        }
        if (editOpinion == null) {
            Logger.logText("getConsultationDraft ---- editOpinion == null");
            return;
        }
        // Must match the key saveConsultationDraft writes.
        String key = consultationId + UserSession.getUserId();
        String old =
                CCPApplication.getInstance()
                        .getSharedPreferences("consultation_opinion_draft", Context.MODE_PRIVATE)
                        .getString(key, "");
        // When no draft is stored, the EditText keeps whatever text it already has.
        if (!isEmpty(old)) {
            Logger.logText("获取 getConsultationDraft ----" + old);
            UiHelper.setEditTextText(editOpinion, (Object) old);
            // Puts the cursor after the restored text.
            editOpinion.setSelection(old.length());
        }
    }

    /** 返回音视频邀请文本提示 html 格式文本 */
    public static String buildVideoInviteHtml() {
        String result = "";
        String txtColor = "#FFFFFF";
        String urlColor = "#00AAEE";
        String fontSize = "14px";
        // Four font segments are concatenated, the first with empty text. The "点击加入" segment uses
        // the link colour.
        result += buildFontHtml(txtColor, fontSize, "");
        result += buildFontHtml(txtColor, fontSize, "未接听音视频邀请，或者视频交流过程中掉线，可以");
        result += buildFontHtml(urlColor, fontSize, "点击加入");
        result +=
                buildFontHtml(
                        txtColor,
                        fontSize,
                        "加入音视频交流。(本链接于次日凌晨四点失效)");
        return result;
    }

    /** 保存患者列表展示形式 */
    public static void savePatientListType(boolean isList) {
        SharedPreferences.Editor editor =
                CCPApplication.getInstance()
                        .getSharedPreferences("patient_list_type_info", Context.MODE_PRIVATE)
                        .edit();
        // Read back by isPatientListMode under the same file and key.
        editor.putBoolean("isList", isList);
        editor.apply();
        Logger.logText("保存 savePatientListType ----" + isList);
    }

    /** 获取 versionCode */
    public static String getAppVersionCode(Context context) {
        String versionCode = "";
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            // A lookup failure leaves "", the same result as a null context.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // 版本号
            versionCode = packInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /** 保存 SQR 信息到 SP，按需跳转打开 SQR */
    public static void handleSmartNoteResultWithLaunch(Context context, Intent data, boolean isLaunch) {
        if (data == null) {
            Logger.logText("loginNote ---- data == null");
            return;
        }
        String result = data.getStringExtra("result");
        if (isEmpty(result)) {
            Logger.logText("saveSmartNoteInfo ---- StringUtil.StringisEmpty(result)");
            return;
        }
        String ip = "";
        String port = "";
        String uuid = "";
        try {
            // Expects at least four ";"-separated fields, where field 0 is ignored and fields 1 to
            // 3 are ip, port and uuid: "a;b;c;d" saves ip "b", port "c" and uuid "d".
            String[] infos = result.split(";");
            ip = infos[1];
            port = infos[2];
            uuid = infos[3];
            Logger.logText(Arrays.toString(infos));
            saveSmartNoteLoginInfo(ip, port, uuid);
        } catch (Exception e) {
            Logger.logText("参数错误:" + e.getMessage());
            e.printStackTrace();
            // With fewer fields the index throws before saving, so nothing is stored and no screen
            // is opened.
            return;
        }
        // 跳转打开病历编辑
        if (isLaunch) {
            context.startActivity(new Intent(context, SmartNoteTempActivity.class));
        }
    }

    /** 通知 PC 端关闭扫码窗口，并打开智能录入确认界面 */
    public static void openSmartInputConfirm(Context context, Intent data) {
        SmartInputInfoBean smartInputInfoBean =
                (SmartInputInfoBean) data.getSerializableExtra("smartInputInfoBean");
        if (smartInputInfoBean == null) {
            Logger.logText("smartInputInfoBean == null");
            return;
        }
        // 通知 pc 端扫码已完成，可以关闭扫码界面
        new ConsultationRemoteApi().sendMessageToPc(smartInputInfoBean, "ClosePCQRWindow", new ResultCallback() {
            @Override
            public void onResult(Object bean) {
                Logger.logText("扫码关闭信息发送成功");
            }

            @Override
            public void onResult(String error) {
                Logger.logText("扫码关闭信息发送失败");
            }
        });
        Intent intent = new Intent(context, SmartInputConfirmActivity.class);
        // The bean goes on under the same extra key it was read from.
        intent.putExtra("smartInputInfoBean", smartInputInfoBean);
        context.startActivity(intent);
    }

    /** CDS 令牌：账号和数据令牌拼成 "账号;令牌;" 后取大写 MD5 */
    public static String getToken() {
        // The string always contains two semicolons, so md5Upper's blank-input shortcut never
        // applies here.
        return md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";");
    }

    /** 判断传入的信息是否与当前会话保存的信息一致 */
    public static boolean isSameSessionInfo(String ip, String port, String user, String password) {
        // All four stored values must equal the arguments exactly, with case-sensitive comparison.
        return UserSession.getVpnIp2().equals(ip)
                && UserSession.getVpnPort2().equals(port)
                && UserSession.getVpnUsername2().equals(user)
                && UserSession.getVpnPassword2().equals(password);
    }

    /** 计算百分比，向上取整 */
    public static int getPercent(long current, long total) {
        // Computed in float and rounded up: current 1, total 3 gives 33.33, which becomes 34. With
        // total 0 the float division gives Infinity, which casts to Integer.MAX_VALUE, or NaN when
        // current is also 0, which casts to 0.
        return (int) Math.ceil(current * 1.0F * 100.0F / total);
    }

    /** PACS 详情按 key 拼音排序，每组内容降序 */
    public static void sortPacsDetailMap(LinkedHashMap<String, List<PACSDetailedBean>> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<PACSDetailedBean>> entry : map.entrySet()) {
            keys.add(entry.getKey());
        }
        // sortByCollator returns each distinct key once, and map keys are already unique, so every
        // entry is restored.
        List<String> sortedKeys = sortByCollator(keys);
        // A LinkedHashMap keeps insertion order, so the map is copied, cleared and refilled in
        // sorted key order.
        LinkedHashMap<String, List<PACSDetailedBean>> copy = new LinkedHashMap<>(map);
        map.clear();
        for (String key : sortedKeys) {
            List<PACSDetailedBean> details = copy.get(key);
            // Each list is sorted in place by its natural order and then reversed to get
            // descending order.
            Collections.sort(details);
            Collections.reverse(details);
            map.put(key, details);
        }
    }

    /** 判断两个长连接信息是否一致 */
    public static boolean isSameLongConn(LongConnBean first, LongConnBean second) {
        // A null on either side gives false. The port is compared with ==, and the other fields
        // with equals on the first bean's values.
        return first != null
                && second != null
                && first.getStrSvrIp().equals(second.getStrSvrIp())
                && first.getnSvrPort() == second.getnSvrPort()
                && first.getStrOrgCode().equals(second.getStrOrgCode())
                && first.getStrToken().equals(second.getStrToken())
                && first.getStrUserID().equals(second.getStrUserID());
    }

    /** 关键字高亮（蓝色加粗） */
    public static SpannableString highlightKeywords(String text, String[] keywords) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < keywords.length; i++) {
            // Pattern.quote makes each keyword literal, so "." or "(" match only themselves. Every
            // occurrence gets both spans.
            Matcher matcher = Pattern.compile(Pattern.quote(keywords[i])).matcher(spannable);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannable.setSpan(new ForegroundColorSpan(Color.rgb(30, 144, 255)), start, end, 33);
                spannable.setSpan(new StyleSpan(1), start, end, 33);
            }
        }
        return spannable;
    }

    /** 字节数组转化为小写 MD5 */
    public static String md5Hex(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            // Same two-digit hex padding as md5Upper but lowercase, so the result is 32
            // characters.
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(digest[i] & 0xff).length() == 1) {
                    buffer.append("0");
                    buffer.append(Integer.toHexString(digest[i] & 0xff));
                } else {
                    buffer.append(Integer.toHexString(digest[i] & 0xff));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the buffer stays empty and "" is returned.
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /** 按行读取 asset 文件夹下面的文本文件 */
    public static String readAssetLines(Context context, String fileName) {
        AssetManager assets = context.getAssets();
        String text;
        try {
            // A missing or unreadable asset gives "".
            text = readStreamText(assets.open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            text = "";
        }
        return text;
    }

    /** 按行读取输入流，读取失败时返回已读取的内容 */
    private static String readStreamText(InputStream stream) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // No charset is passed, so the platform default decodes the bytes.
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips CR and LF, and "\n" is appended to every line, so the text
                // always ends with a newline and CRLF files come out with LF only.
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            // 返回已读取的内容
        } finally {
            // Closing the reader also closes the wrapped stream, on both the normal and the
            // failure path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // 关闭失败可忽略
                }
            }
        }
        return builder.toString();
    }

    /** 获得错误提示 */
    public static String getErrorMessage(String resultCode) {
        String errorMessage = "请检查网络，如果仍然失败，请联系管理员";
        // Codes are matched as exact strings. "0" maps to a success text, "55" to the
        // wrong-account message, and any unlisted code keeps the default network hint.
        switch (resultCode) {
            case "-1":
                errorMessage = "指针为空";
                break;
            case "0":
                errorMessage = "调用成功";
                break;
            case "88880":
                errorMessage = "断点下载 最终成功";
                break;
            case "88881":
                errorMessage = "断点下载 最终失败";
                break;
            case "88882":
                errorMessage = "Jni中获取ClassField类失败";
                break;
            case "88883":
                errorMessage = "Jni中获取ClassField类静态变量属性ID失败";
                break;
            case "1":
                errorMessage = "socket通信超时";
                break;
            case "2":
                errorMessage = "请求报文格式不对，不符合定义的格式";
                break;
            case "3":
                errorMessage = "CDR连接到数据归档服务失败";
                break;
            case "4":
                errorMessage = "连接到CDR服务器失败";
                break;
            case "5":
                errorMessage = "报文请求参数有误";
                break;
            case "6":
                errorMessage = "接收数据失败";
                break;
            case "7":
                errorMessage = "发送数据失败";
                break;
            case "8":
                errorMessage = "函数内部内存分配失败";
                break;
            case "9":
                errorMessage = "CDR无法连接自带MySql数据库";
                break;
            case "10":
                errorMessage = "本地文件打开失败或其他错误";
                break;
            case "11":
                errorMessage = "CDR无法连接HIS数据库";
                break;
            case "12":
                errorMessage = "CDR无法连接LIS数据库";
                break;
            case "13":
                errorMessage = "CDR无法连接EMR数据库";
                break;
            case "14":
                errorMessage = "CDR无法连接PACS数据库";
                break;
            case "15":
                errorMessage = "CDR无法访问ftp路径（PACS）";
                break;
            case "16":
                errorMessage = "CDR访问的ftp路径不存在";
                break;
            case "17":
                errorMessage = "CDR无法访问的lan路径（PACS）";
                break;
            case "18":
                errorMessage = "CDR访问的lan路径不存在";
                break;
            case "19":
                errorMessage = "CDR无法访问http路径";
                break;
            case "20":
                errorMessage = "CDR访问的http路径不存在";
                break;
            case "21":
                errorMessage = "无法连接影像中心数据库";
                break;
            case "22":
                errorMessage = "QR无法建立连接";
                break;
            case "23":
                errorMessage = "QR没有获取到影像";
                break;
            case "24":
                errorMessage = "QR反馈的进度信息异常";
                break;
            case "25":
                errorMessage = "解析电子病历异常";
                break;
            case "26":
                errorMessage = "存在乱码";
                break;
            case "27":
                errorMessage = "病人出院一段时间，缓存数据被删除";
                break;
            case "40":
                errorMessage = "无效医学影像文件";
                break;
            case "41":
                errorMessage = "序列图中存在不合理的图像，例如高和宽和其他图像不一致";
                break;
            case "42":
                errorMessage = "CDR内存过大，暂时不响应";
                break;
            case "43":
                errorMessage = "影像解析失败";
                break;
            case "44":
                errorMessage = "归档时生成小图失败";
                break;
            case "45":
                errorMessage = "CdrWinClient异常";
                break;
            case "47":
                errorMessage = "图像请求坐标不在图像范围内";
                break;
            case "48":
                errorMessage = "操作数据库失败";
                break;
            case "49":
                errorMessage = "内存中没有记录";
                break;
            case "50":
                errorMessage = "编码错误";
                break;
            case "51":
                errorMessage = "压缩错误";
                break;
            case "52":
                errorMessage = "线程池任务处理错误";
                break;
            case "53":
                errorMessage = "病人已出院";
                break;
            case "54":
                errorMessage = "影像正在归档，请稍后查看";
                break;
            case "55":
                errorMessage = "账号或密码错误，请重新关联";
                break;
            case "56":
                errorMessage = "当前账号已经被绑定";
                break;
            case "57":
                errorMessage = "当前账号已经被解绑";
                break;
            case "58":
                errorMessage = "当前账号没有资源权限";
                break;
            case "59":
                errorMessage = "CDS正在归档中，请稍后查看";
                break;
            case "61":
                errorMessage = "影像中心准备图像中，请稍后查看";
                break;
            case "62":
                errorMessage = "该检查无影像";
                break;
        }
        return errorMessage;
    }

    /** 根据错误码获得错误提示 */
    public static String getErrorMessage(int resultCode) {
        // Converts to a decimal string so both overloads share one table: 27 becomes "27".
        return getErrorMessage("" + resultCode);
    }

    /** 解析日期（仅日期部分），失败时返回当前时间 */
    public static Date parseDateOnly(String datetime) {
        // Blank or unparseable input returns the current time, unlike parseDateTime, which returns
        // null.
        Date date = new Date();
        if (!isEmpty(datetime)) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /** 两周不显示更新提示 */
    public static boolean shouldShowUpdate() {
        SharedPreferences sp =
                CCPApplication.getInstance()
                        .getSharedPreferences("update_app_time", Context.MODE_PRIVATE);
        long time = sp.getLong("show_update_time", 0);
        // No saved time means the prompt has never been shown, so it should show.
        if (0 == time) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        // 14 days is 1,209,600,000 ms. A prompt saved 13 days ago gives false. A clock set earlier
        // than the saved time also gives false, because the difference is negative.
        long twoWeeks2 = 1000L * 60 * 60 * 24 * 14;
        return currentTime - time > twoWeeks2;
    }

    /** 返回asset文件夹下面的text文件 */
    public static String readAssetText(String fileName) {
        String text;
        try {
            StringBuilder data = new StringBuilder();
            AssetManager assets = CCPApplication.getInstance().getAssets();
            InputStream is = assets.open(fileName);
            int length = is.available();
            // 缓冲区至少 1 字节，避免空文件时 read 一直返回 0
            byte[] buffer = new byte[Math.max(length, 1)];
            int byteCount;
            // available() only sizes the buffer; the loop keeps reading until -1, so larger files
            // are still read whole.
            while ((byteCount = is.read(buffer)) != -1) {
                data.append(new String(buffer, 0, byteCount, "UTF-8"));
            }
            is.close();
            text = data.toString();
        } catch (IOException e) {
            e.printStackTrace();
            text = "";
        }
        return text;
    }

    /** 按照创建时间进行排序 */
    public static void sortMedicalRecordsByCreateTime(List<MedicalRecordBean> beans) {
        // Null or empty input is logged and left as is.
        if (beans == null || beans.size() < 1) {
            Logger.logText("beans == null || beans.size() < 1");
            return;
        }
        Collections.sort(
                beans,
                (o1, o2) -> {
                    // Newest first by creation time string, sorted in place.
                    String time1 = o2.getCreateTime();
                    String time2 = o1.getCreateTime();
                    return time1.compareTo(time2);
                });
    }

    /** 按照标题降序排列 */
    public static List<EmrDailyVisitBean> sortDailyVisitsByTitle(List<EmrDailyVisitBean> originBeans) {
        Collections.sort(
                originBeans,
                (o1, o2) -> {
                    // Descending by raw title string.
                    String s1 = o2.getTitle();
                    String s2 = o1.getTitle();
                    return s1.compareTo(s2);
                });
        return originBeans;
    }

    /** 危急值按照时间，先后顺序排列 */
    public static List<CriticalValueBean> sortCriticalValuesByTime(List<CriticalValueBean> beans) {
        // Null or empty input returns null.
        if (beans == null || beans.size() < 1) {
            return null;
        }
        Collections.sort(
                beans,
                (o1, o2) -> {
                    // Newest first by time string.
                    String s1 = o2.getTime();
                    String s2 = o1.getTime();
                    return s1.compareTo(s2);
                });
        return beans;
    }

    /** EMR分组排序，按照编号 */
    public static List<EMRGroup> sortEmrGroupsById(List<EMRGroup> emrGroups) {
        Collections.sort(
                emrGroups,
                (o1, o2) -> {
                    String dataLeft = o1.getGroupId() + "";
                    String dataRight = o2.getGroupId() + "";
                    // Ids are compared as numbers first, so "2" comes before "10" even though "10"
                    // sorts first as text. Non-numeric ids count as 0. Numeric ties fall back to
                    // text order: "007" comes before "7".
                    int numCompare = Long.compare(parseLongOrZero(dataLeft), parseLongOrZero(dataRight));
                    return numCompare != 0 ? numCompare : dataLeft.compareTo(dataRight);
                });
        return emrGroups;
    }

    /** 按照时间，先后顺序排列 降序 */
    public static List<EmrListBean> sortEmrListByCreateTime(List<EmrListBean> emrListBeans) {
        Collections.sort(
                emrListBeans,
                (o1, o2) -> {
                    // Same null rules as sortLisDataByReportTime: null beans first, and beans with
                    // a null creation time after those that have one.
                    if (o1 == null) {
                        if (o2 == null) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else if (o2 == null) {
                        return 1;
                    }
                    String s1 = o2.getCREATETIME();
                    String s2 = o1.getCREATETIME();
                    if (s1 == null) {
                        if (s2 == null) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else if (s2 == null) {
                        return 1;
                    }
                    return s1.compareTo(s2);
                });
        return emrListBeans;
    }

    /** 从 SP 读取 SQR 信息 */
    public static String[] getSmartNoteLoginInfo() {
        SharedPreferences sp =
                CCPApplication.getInstance()
                        .getSharedPreferences("smart_note_login_info", Context.MODE_PRIVATE);
        // Returned as ip, port, uuid, the order saveSmartNoteLoginInfo writes; a missing key gives
        // "".
        String ip = sp.getString("ip", "");
        String port = sp.getString("port", "");
        String uuid = sp.getString("uuid", "");
        Logger.logText("保存 smartLoginInfoSp ----" + sp);
        return new String[]{ip, port, uuid};
    }

    /** 获取用户唯一标识 */
    public static String getUniqueUserId() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance();
        // Opens the "user_info" file, the same file name saveLoginInfo writes to, before reading.
        // A missing id gives "".
        prefsHelper.open(CCPApplication.getInstance().getApplicationContext(), "user_info");
        String id = prefsHelper.getString("strUniqueID", "");
        return id;
    }
}
