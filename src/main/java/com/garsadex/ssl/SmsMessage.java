/*
 * Carries SMS verification details on top of BaseMessage: phone number, countdown and validity
 * flag, defaulting to empty, zero and false.
 */
package com.garsadex.ssl;

public class SmsMessage extends BaseMessage {
  public int getCountDown() {
    return countDown;
  }

  /**
   * 获取短信的有效性
   * 
   * @return true表示当前有效验证码，false表示没有验证码或者验证码失效
   */
  public boolean isStillValid() {
    return stillValid;
  }

  public String getPhoneNum() {
    return phoneNum;
  }

  protected String phoneNum = "";
  protected int countDown = 0;
  protected boolean stillValid = false;
}
