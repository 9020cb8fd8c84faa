/*
 * Serializable holder of an organization's data account, token and info text; the fields have no
 * initializers, so each getter returns null until its setter is called.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 机构数据账号
 *
 */
public class OrgDataInfo implements Serializable {
	private  String  dataAccount;//数据账号
	private  String  dataToken;//token

	private  String  orgInfo;

	public String getDataAccount() {
		return dataAccount;
	}
	public String getDataToken() {
		return dataToken;
	}


	public String getOrgInfo() {
		return orgInfo;
	}

	public void setDataAccount(String dataAccount) {
		this.dataAccount = dataAccount;
	}

	public void setDataToken(String dataToken) {
		this.dataToken = dataToken;
	}

	public void setOrgInfo(String orgInfo) {
		this.orgInfo = orgInfo;
	}

	@Override
	public String toString() {
		// Prints null for any field that has not been set.
		return "OrgDataInfo [dataAccount=" + dataAccount + ", dataToken=" + dataToken + ", orgInfo=" + orgInfo + "]";
	}
}
