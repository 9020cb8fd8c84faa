/*
 * Holds one user's identity-certification record: the submitted ID card number, the file addresses
 * for the ID card and the licence, and the review state, result, remark and times. Every field is
 * a string that defaults to empty, and the nine-argument constructor sets them in declaration
 * order. The class is Serializable with a fixed serialVersionUID.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class UserCertificationBean implements Serializable{
	/**
	 * The id is pinned by hand rather than computed from the class shape, so serialized forms
	 * written before a compatible field change still deserialize.
	 */
	private static final long serialVersionUID = -3006380866828370078L;
	private String userId="";// 用户id
	private String idCardNo="";// 用户身份证
	private String idCardUrl="";// 身份证文件地址
	private String licenseUrl="";// 执业证文件地址
	private String uploadTime="";// 上传时间
	private String state="";// 认证状态
	private String remark="";// 认证备注
	private String result="";// 认证结果
	private String approvalTime="";// 操作时间



	public UserCertificationBean() {
	}

	/**
	 * All nine arguments are strings taken by position, so swapping two of them, such as
	 * uploadTime and approvalTime, compiles without error and stores each value in the other's
	 * field.
	 */
	public UserCertificationBean(String userId, String idCardNo,
			String idCardUrl, String licenseUrl, String uploadTime,
			String state, String remark, String result, String approvalTime) {
		this.userId = userId;
		this.idCardNo = idCardNo;
		this.idCardUrl = idCardUrl;
		this.licenseUrl = licenseUrl;
		this.uploadTime = uploadTime;
		this.state = state;
		this.remark = remark;
		this.result = result;
		this.approvalTime = approvalTime;
	}

	public String getApprovalTime() {
		return approvalTime;
	}
	public String getIdCardNo() {
		return idCardNo;
	}
	public String getIdCardUrl() {
		return idCardUrl;
	}
	
	public String getLicenseUrl() {
		return licenseUrl;
	}
	
	public String getRemark() {
		return remark;
	}
	public String getResult() {
		return result;
	}
	
	public String getState() {
		return state;
	}
	public String getUploadTime() {
		return uploadTime;
	}
	
	public String getUserId() {
		return userId;
	}
	public void setApprovalTime(String approvalTime) {
		this.approvalTime = approvalTime;
	}
	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public void setIdCardUrl(String idCardUrl) {
		this.idCardUrl = idCardUrl;
	}
	public void setLicenseUrl(String licenseUrl) {
		this.licenseUrl = licenseUrl;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		return "UserCertificationBean [userId=" + userId + ", idCardNo="
				+ idCardNo + ", idCardUrl=" + idCardUrl + ", licenseUrl="
				+ licenseUrl + ", uploadTime=" + uploadTime + ", state="
				+ state + ", remark=" + remark + ", result=" + result
				+ ", approvalTime=" + approvalTime + "]";
	}
}
