/*
 * Records one withdrawal request: who asked, the amount, the bank card, when it was applied for,
 * and its processing state and time. Every value, including the amount, is a string that starts
 * empty, so any arithmetic on the amount needs a parse first. An object built with the no-arg
 * constructor reports empty strings rather than null.
 */
package com.elviro.annetconsultation.bean;

public class UserWithdraw {
	private String userWithdrawId = "";// 用户提现id
	private String userId = "";// 用户id
	/**
	 * Stored as text exactly as given: the class does no parsing, rounding or sign check, so "" or
	 * a malformed amount passes through unchanged.
	 */
	private String withdrawalAmount = "";// 提现金额
	private String bankCardNumber = "";// 银行卡账户
	private String applyTime = "";// 申请时间
	private String dealState = "";// 处理状态
	private String dealTime = "";// 处理时间
	public UserWithdraw() {

	}
	/**
	 * Takes seven strings in field order with no checks, so a request that has not been processed
	 * yet can be built with empty dealState and dealTime.
	 */
	public UserWithdraw(String userWithdrawId, String userId,
			String withdrawalAmount, String bankCardNumber, String applyTime,
			String dealState, String dealTime) {
		this.userWithdrawId = userWithdrawId;
		this.userId = userId;
		this.withdrawalAmount = withdrawalAmount;
		this.bankCardNumber = bankCardNumber;
		this.applyTime = applyTime;
		this.dealState = dealState;
		this.dealTime = dealTime;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public String getDealState() {
		return dealState;
	}

	public String getDealTime() {
		return dealTime;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserWithdrawId() {
		return userWithdrawId;
	}

	public String getWithdrawalAmount() {
		return withdrawalAmount;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}

	public void setDealState(String dealState) {
		this.dealState = dealState;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserWithdrawId(String userWithdrawId) {
		this.userWithdrawId = userWithdrawId;
	}

	public void setWithdrawalAmount(String withdrawalAmount) {
		this.withdrawalAmount = withdrawalAmount;
	}

	@Override
	public String toString() {
		return "UserWithdraw [userWithdrawId=" + userWithdrawId + ", userId="
				+ userId + ", withdrawalAmount=" + withdrawalAmount
				+ ", bankCardNumber=" + bankCardNumber + ", applyTime="
				+ applyTime + ", dealState=" + dealState + ", dealTime="
				+ dealTime + "]";
	}
	
}
