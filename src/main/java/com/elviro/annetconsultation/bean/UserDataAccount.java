/*
 * Links a user and an institution code to a data account and its token, all kept as strings. The
 * class does no validation: the five-argument constructor copies its arguments in declaration
 * order, and each setter overwrites a single field.
 */
package com.elviro.annetconsultation.bean;

public class UserDataAccount {
	private String userDataAccountId = "";// 用户数据账户id
	private String userId = "";// 用户id
	private String orgCode = "";// 机构编号
	private String dataAccount = "";// 数据账户
	private String dataToken = "";// 数据令牌


	/**
	 * Keeps every field at its empty-string default, so getters return "" rather than null until a
	 * setter runs; passing null to a setter or the other constructor does put null back.
	 */
	public UserDataAccount() {
	}

	public UserDataAccount(String userDataAccountId, String userId,
			String orgCode, String dataAccount, String dataToken) {
		this.userDataAccountId = userDataAccountId;
		this.userId = userId;
		this.orgCode = orgCode;
		this.dataAccount = dataAccount;
		this.dataToken = dataToken;
	}

	public String getDataAccount() {
		return dataAccount;
	}

	public String getDataToken() {
		return dataToken;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getUserDataAccountId() {
		return userDataAccountId;
	}

	public String getUserId() {
		return userId;
	}

	public void setDataAccount(String dataAccount) {
		this.dataAccount = dataAccount;
	}

	public void setDataToken(String dataToken) {
		this.dataToken = dataToken;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setUserDataAccountId(String userDataAccountId) {
		this.userDataAccountId = userDataAccountId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

    @Override
    public String toString() {
        return "UserDataAccount [userDataAccountId=" + userDataAccountId
                + ", userId=" + userId + ", orgCode=" + orgCode
                + ", dataAccount=" + dataAccount + ", dataToken=" + dataToken
                + "]";
    }
}
