/*
 * Carries the server address, port, token, org code and user id for a long connection, plus open
 * and close flags. The flags are read and set separately from the connection fields.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 *  连接通用部分的参数
 */

public class LongConnBean implements Serializable {
	private String strSvrIp;
	private int nSvrPort;
	private String strToken;
	private String strOrgCode;
	private String strUserID;
	/**
	 * The two flags are independent fields. Nothing here keeps them opposite, so callers must set
	 * both consistently.
	 */
	private boolean openLongConn = true;// 开启长连接
	private boolean closeLongConn = false;// 断开长连接

	public static LongConnBean instance;
	private LongConnBean(String tempStrSvrIp, int tempNSvrPort, String tempStrToken, String tempOrgCode, String tempUserID) {
		strSvrIp = tempStrSvrIp;
		nSvrPort = tempNSvrPort;
		strToken = tempStrToken;
		strOrgCode = tempOrgCode;
		strUserID = tempUserID;
	}

	/**
	 * Each call builds a new object through the private constructor. Repeated calls therefore
	 * never share flag state.
	 */
	public static LongConnBean getInstance(String tempStrSvrIp, int tempNSvrPort, String tempStrToken, String tempOrgCode, String tempUserID) {
		return new LongConnBean(tempStrSvrIp, tempNSvrPort, tempStrToken, tempOrgCode, tempUserID);
	}

	public String getStrOrgCode() {
		return strOrgCode;
	}

	public String getStrSvrIp() {
		return strSvrIp;
	}

	public String getStrToken() {
		return strToken;
	}

	public String getStrUserID() {
		return strUserID;
	}
	public int getnSvrPort() {
		return nSvrPort;
	}

	public boolean isCloseLongConn() {
		return closeLongConn;
	}

	public boolean isOpenLongConn() {
		return openLongConn;
	}
	public void setCloseLongConn(boolean closeLongConn) {
		this.closeLongConn = closeLongConn;
	}

	public void setOpenLongConn(boolean openLongConn) {
		this.openLongConn = openLongConn;
	}

	@Override
	public String toString() {
		// Prints the five connection fields, including the token. The open and close flags are
		// left out.
		return "LongConnBean [strSvrIp=" + strSvrIp + ", nSvrPort=" + nSvrPort
				+ ", strToken=" + strToken + ", strOrgCode=" + strOrgCode
				+ ", strUserID=" + strUserID + "]";
	}

}
