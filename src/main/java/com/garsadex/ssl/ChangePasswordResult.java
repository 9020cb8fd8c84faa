/*
 * Holds the outcome of a password change: a success flag and a result string, both set through
 * plain setters and read back unchanged.
 */
package com.garsadex.ssl;

public class ChangePasswordResult {
  protected String resultStr;

  public String getResultStr() {
    return resultStr;
  }

  /**
   * 改密是否成功
   * isSuccess
   *
   * @return boolean
   */
  public boolean isSuccess() {
    return isSuccess;
  }

  protected boolean isSuccess;

  public void setResultStr(String resultStr) {
    this.resultStr = resultStr;
  }

  public void setSuccess(boolean isSuccess) {
    this.isSuccess = isSuccess;
  }
}
