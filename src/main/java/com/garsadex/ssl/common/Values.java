/*
 * Keeps the SDK's localized strings in mutable static fields. initStringsLanguage rewrites every
 * field and the language flag that SFError reads. Before the first call, the Chinese defaults
 * apply.
 */
package com.garsadex.ssl.common;

/**
 * SDK strings in the device language; zh_CN unless initStringsLanguage is given en_US.
 */
public class Values {
    /**
     * Only initStringsLanguage writes this flag. SFError reads it through isEnglish.
     */
    private static boolean sEnglish = false;

    public static class strings {
        public static String CHANGE_PASSWORD_ILLEGAL = "未登录，不能修改密码";
        public static String CHANGE_PASSWORD_VALUE_EMPTY = "密码不能为空";
        public static String CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD = "新密码与原密码相同";
        public static String AUTH_TICKET_FAILED = "票据认证失败";
        public static String FORCE_CHANGE_PASSWORD_ERROR = "强制修改密码失败";
    }

    static boolean isEnglish() {
        return sEnglish;
    }

    public static void initStringsLanguage(String language) {
        // Only the exact "en_US" selects English. "en", "en_GB" or null give Chinese, and a later
        // call with any other value switches back.
        boolean en = "en_US".equals(language);
        strings.CHANGE_PASSWORD_ILLEGAL = en ? "Not logged in, password can't be changed" : "未登录，不能修改密码";
        strings.CHANGE_PASSWORD_VALUE_EMPTY = en ? "Password can't be empty" : "密码不能为空";
        strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD = en ? "New password is the same as the old one" : "新密码与原密码相同";
        strings.AUTH_TICKET_FAILED = en ? "Ticket authentication failed" : "票据认证失败";
        strings.FORCE_CHANGE_PASSWORD_ERROR = en ? "Forced password change failed" : "强制修改密码失败";
        sEnglish = en;
    }
}
