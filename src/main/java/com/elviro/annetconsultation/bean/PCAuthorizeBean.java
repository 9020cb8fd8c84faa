/*
 * Holds one pushed consent message as plain strings: request and response IDs, a push GUID and
 * case key, patient and salesperson details, a push time and three "0"/"1" flags. Every field
 * starts as "" or "0", so getters return non-null values until a setter stores null. The setters
 * store values as given with no checks, and toString prints every field.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * PC知情同意书的Bean
 *
 */
public class PCAuthorizeBean implements Serializable {


	private String Type = "";// 知情同意书状态
	private String RequestID = "";// 知情同意的申请者ID
	private String RespondID = "";// 知情同意的响应者ID
	private String PushGUID = "";// 交易号GUID
	private String AnnetKey = "";// 案例号关键字

	private String Name = "";// 姓名
	private String TelNo = "";// 电话号码
	private String Reason = "";// 会诊原因
	private String Hospital = "";// 送检医院
	private String EffectiveDays = "";// 有效期限
	private String SalesmanName = "";// 业务员名字
	private String SalesmanTelNo = "";// 业务员电话
	private String pushMsgTime = "";// 推送时间

	private String isSelf = "0";// 是否是自己的数据，默认0，0是本人，1不是自己
	private String isRead = "0";// 接收到消息后是否已读，默认0，0是未读，1是已读
	private String isAuthorize = "0";// 是否同意授权, 1:同意 0:未同意

	public String getAnnetKey() {
		return AnnetKey;
	}

	public String getEffectiveDays() {
		return EffectiveDays;
	}

	public String getHospital() {
		return Hospital;
	}

	public String getIsAuthorize() {
		return isAuthorize;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public String getName() {
		return Name;
	}

	public String getPushGUID() {
		return PushGUID;
	}

	public String getPushMsgTime() {
		return pushMsgTime;
	}

	public String getReason() {
		return Reason;
	}

	public String getRequestID() {
		return RequestID;
	}

	public String getRespondID() {
		return RespondID;
	}

	public String getSalesmanName() {
		return SalesmanName;
	}

	public String getSalesmanTelNo() {
		return SalesmanTelNo;
	}

	public String getTelNo() {
		return TelNo;
	}

	public String getType() {
		return Type;
	}

	/**
	 * The parameter differs from the capitalized field only in case, so this plain assignment
	 * writes the field.
	 */
	public void setAnnetKey(String annetKey) {
		AnnetKey = annetKey;
	}

	public void setEffectiveDays(String effectiveDays) {
		EffectiveDays = effectiveDays;
	}

	public void setHospital(String hospital) {
		Hospital = hospital;
	}

	/**
	 * Any string is accepted; nothing limits it to "0" or "1".
	 */
	public void setIsAuthorize(String isAuthorize) {
		this.isAuthorize = isAuthorize;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setPushGUID(String pushGUID) {
		PushGUID = pushGUID;
	}

	public void setPushMsgTime(String pushMsgTime) {
		this.pushMsgTime = pushMsgTime;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public void setRequestID(String requestID) {
		RequestID = requestID;
	}

	public void setRespondID(String respondID) {
		RespondID = respondID;
	}

	public void setSalesmanName(String salesmanName) {
		SalesmanName = salesmanName;
	}

	public void setSalesmanTelNo(String salesmanTelNo) {
		SalesmanTelNo = salesmanTelNo;
	}

	public void setTelNo(String telNo) {
		TelNo = telNo;
	}

	public void setType(String type) {
		Type = type;
	}

	/**
	 * Prints all sixteen fields in declaration order, each value in single quotes, including names
	 * and phone numbers.
	 */
	@Override
	public String toString() {
		return "PCAuthorizeBean{Type='" + Type + "', RequestID='" + RequestID + "', RespondID='" + RespondID
				+ "', PushGUID='" + PushGUID + "', AnnetKey='" + AnnetKey + "', Name='" + Name + "', TelNo='" + TelNo
				+ "', Reason='" + Reason + "', Hospital='" + Hospital + "', EffectiveDays='" + EffectiveDays
				+ "', SalesmanName='" + SalesmanName + "', SalesmanTelNo='" + SalesmanTelNo + "', pushMsgTime='"
				+ pushMsgTime + "', isSelf='" + isSelf + "', isRead='" + isRead + "', isAuthorize='" + isAuthorize
				+ "'}";
	}

}
