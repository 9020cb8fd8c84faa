/*
 * Shared constants for the SDK: enums for SDK mode, log level, device language, VPN mode and VPN
 * status, plus integer codes for the VPN modes and for the authentication step types.
 * StatusChangeManager passes VPNStatus values to its listeners, while the current VPN mode is
 * compared against the integer codes rather than the VPNMode enum.
 */
package com.garsadex.ssl;

public interface IConstants {

  enum SdkMode {
    COMMON, // 普通模式
    BYPASS // 绕过模式
  }

  enum LogLevel {
    INFO,
    WARN,
    ERROR,
    FATAL
  }

  /**
   * 语言
   */
  enum DeviceLanguage {
    CHINESE, ENGLISH
  }

  enum VPNMode {
    EASYAPP, L3VPN
  }

  enum VPNStatus {
    VPNOFFLINE, VPNONLINE
  }

  // VPN模式
  int VPN_MODE_EASYAPP = 1;
  /**
   * NetworkChangeManager compares GarsadexAuthManager's getVpnMode() with this int to decide
   * whether to restart the L3VPN service.
   */
  int VPN_MODE_L3VPN = 2;

  // 认证交互类型定义
  int AUTH_TYPE_INIT = -1000;

  int AUTH_TYPE_FAIL = -1;

  // Type: 0
  int AUTH_TYPE_CERTIFICATE = 0;

  // Type: 1
  int AUTH_TYPE_PASSWORD = 1;

  // Type: 2
  int AUTH_TYPE_SMS = 2;
  // Type: 3
  int AUTH_TYPE_SMS1 = 3;
  // Type: 22
  int AUTH_TYPE_RAND_CODE = 22;

  // Type: 4
  int AUTH_TYPE_HARDID = 4;

  int AUTH_TYPE_RADIUS = 6;

  int AUTH_TYPE_TOKEN = 7;

  int AUTH_TYPE_TWFID = 16;

  /**
   * Shares the value 16 with AUTH_TYPE_TWFID, so code switching on an auth type cannot tell the
   * two apart or use both as case labels.
   */
  int AUTH_TYPE_SESSION = 16;

  // 操作类型
  /**
   * Type: 18 修改密码：修改密码
   */
  int AUTH_TYPE_RENEW_PASSWORD = 18;

  /**
   * Type: 20 修改密码：修改密码
   */
  int AUTH_TYPE_RENEW_PASSWORD_WITH_OLDPASSWORD = 20;

  /**
   * Type: 8 硬件特征码认证
   */
  int AUTH_TYPE_HARDID_AUTH = 8;

  /**
   * Type: 9 硬件特征码申请
   */
  int AUTH_TYPE_HARDID_COLLECT = 9;

  /**
   * Type: 10 申请权限
   */
  int AUTH_TYPE_AUTHORIZATION = 10;

  /**
   * Type: 3 重新申请短信验证码
   */
  int AUTH_TYPE_REACQUIRE_SMS = 3;

  /**
   * Type: 17
   */
  int AUTH_TYPE_NONE = 17;

  /**
   * Type: 11
   */
  int AUTH_TYPE_CODE = 11;

  // 登录超时时间
  int AUTH_CONNECT_DEFAULT_TIME_OUT = 30;

  int AUTH_TYPE_TICKET = 2048;
}
