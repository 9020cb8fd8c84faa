/*
 * Holds one staff member's card record, meaning the card number, type, owning organisation and
 * user ids, as string fields. Each field defaults to "" and has a plain getter and setter.
 */
package com.elviro.annetconsultation.bean;

/**
 *  员工工号相关信息Bean
 */

public class MarsterCardBean {
	/**
	 * All fields start as "", so a freshly built bean reports empty strings rather than null until
	 * setters fill it.
	 */
	private String userCardNumberId = ""; // 主控卡编号
	private String userId = ""; // 用户编号
	private String cardNumber = ""; // 主控卡号
	private String cardType = ""; // 主控卡类型
	private String cardOrg = ""; // 机构编号

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardOrg() {
		return cardOrg;
	}

	public String getCardType() {
		return cardType;
	}

	public String getUserCardNumberId() {
		return userCardNumberId;
	}

	public String getUserId() {
		return userId;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCardOrg(String cardOrg) {
		this.cardOrg = cardOrg;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setUserCardNumberId(String userCardNumberId) {
		this.userCardNumberId = userCardNumberId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
