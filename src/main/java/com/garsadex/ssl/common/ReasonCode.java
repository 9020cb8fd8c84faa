/*
 * Pairs each connection status with a fixed integer code and converts in both directions.
 */
package com.garsadex.ssl.common;

public enum ReasonCode {
    STATUS_LOGIN_SUCCESS(1), //初次登录成功
    STATUS_RELOGIN_SUCCESS(2),//网络环境变化，重新登录成功
    STATUS_USER_LOGOUT(3), //用户主动登出，或在其它地点登录vpn，导致被踢下线的情况
    STATUS_NETWORK_ERROR(4), //网络环境变化，类似于网络中断，重新登录也不行的情况
    STATUS_VPNINFO_ERROR(5), //解析服务返回信息失败
    STATUS_SERVICE_SHUTDOWN(6), //vpn服务已经关闭
    STATUS_SESSION_CHANGED(7),//登录成功后，会话变化时触发回调
    STATUS_OTHER(0),//其他情况
    ;
    
    /**
     * Set once by the constructor; no two constants share a code, so value() and valueOf(int) map
     * each constant back to itself.
     */
    private int value = 0;
    private ReasonCode(int value) {  
        this.value = value;  
    }  
    public int value() {  
        return this.value;  
    } 
    
    /**
     * Adds an int lookup beside the enum's built-in valueOf(String); any code outside 1 to 7,
     * including 0, returns STATUS_OTHER, so an unknown value never throws.
     */
    public static ReasonCode valueOf(int value) {     //手写的从int到enum的转换函数  
        switch (value) {  
        case 1:  
            return STATUS_LOGIN_SUCCESS;  
        case 2:  
            return STATUS_RELOGIN_SUCCESS;  
        case 3:  
            return STATUS_USER_LOGOUT;  
        case 4:  
            return STATUS_NETWORK_ERROR;  
        case 5:  
            return STATUS_VPNINFO_ERROR;  
        case 6:  
            return STATUS_SERVICE_SHUTDOWN;  
        case 7:  
            return STATUS_SESSION_CHANGED;  
        default:  
            return STATUS_OTHER;
        }  
    } 
}
