/*
 * Turns an ErrorCode into a message for the user. The language is read from Values on every call,
 * so the text follows the most recent Values.initStringsLanguage call. Until that call, the text
 * is Chinese.
 */
package com.garsadex.ssl.common;

/**
 * Text for the error codes the SDK reports itself, in the language set by Values.
 */
public class SFError {

    /**
     * The language is checked once, then the switch picks the pair of texts. Any code without its
     * own case falls to default and gets the generic "Other error" text, so a new ErrorCode needs
     * a case here to get its own message. A null code throws NullPointerException from the switch.
     */
    public static String getErrorDesc(ErrorCode code) {
        boolean en = Values.isEnglish();
        switch (code) {
            case SF_ERROR_CONNECT_VPN_FAILED:
                return en ? "Failed to connect to the VPN server" : "连接VPN服务器失败";
            case SF_ERROR_URL_INVALID:
                return en ? "Invalid VPN address" : "VPN地址无效";
            case SF_ERROR_DOMAN_RESOLVE_FAILED:
                return en ? "Failed to resolve the domain name" : "域名解析失败";
            case SF_ERROR_SELECT_LINE_FAILED:
                return en ? "Failed to select a line" : "选路失败";
            case SF_ERROR_NET_INVALID:
                return en ? "Network is not available" : "网络不可用";
            case SF_ERROR_ADDRESS_FORMAT:
                return en ? "VPN address format error" : "VPN地址格式错误";
            case SF_ERROR_PASSWOR_INVALID:
                return en ? "Invalid user name or password" : "用户名或密码错误";
            case SF_ERROR_AUTH_PARAM_EMPTY:
                return en ? "Authentication parameter is empty" : "认证参数为空";
            case SF_ERROR_AUTH_TYPE_UNSPPORT:
                return en ? "Authentication type is not supported" : "不支持的认证方式";
            case SF_ERROR_AUTH_INIT_ERROR:
                return en ? "Authentication init failed" : "认证初始化失败";
            case SF_ERROR_START_L3VPN_FAILED:
                return en ? "Failed to start L3VPN" : "L3VPN启动失败";
            case SF_ERROR_NEW_PASSWORD_SAME_AS_OLD:
                return en ? "New password is the same as the old one" : "新密码与原密码相同";
            case SF_ERROR_OUT_OF_MEMORY:
                return en ? "Out of memory" : "内存不足";
            default:
                return en ? "Other error" : "其他错误";
        }
    }
}
