/*
 * Carries the display card for one user (id, name, department, organisation, face image URL and
 * consultation fields) and can be built from three different source beans. Each copying
 * constructor takes only five values from its source and leaves the rest at their empty-string
 * defaults. Each source names the same facts differently, so the mapping between them is done
 * here. The class is Serializable, so whole instances can be passed wherever Java serialization is
 * used.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class UserCardBean implements Serializable{


	/**
	 * Every field starts as an empty string, so a field is null only if a setter or a source
	 * getter passes null in.
	 */
	private String cardSultationId = "";
	private String consultationOpinion = "";
	private String departmentName = "";
	private String departmentNo = "";
	private String gender = "";

	private String faceUrl = "";
	private String name = "";
	private String opinionTime = "";
	private String orgCode = "";
	private String orgName = "";
	private String role = "";
	private String userId = "";

	/**
	 * Copies from OrgFriendBean, whose dept name becomes departmentName and whose head icon URL
	 * becomes faceUrl. cardSultationId, consultationOpinion, departmentNo, gender, opinionTime,
	 * orgCode and role stay empty. A null argument throws NullPointerException at the first getter
	 * call.
	 */
	public UserCardBean(OrgFriendBean baseInfoBean){
		userId = baseInfoBean.getUserId();
		departmentName = baseInfoBean.getDeptName();
		orgName = baseInfoBean.getOrgName();
		name = baseInfoBean.getName();
		faceUrl = baseInfoBean.getHeadIconUrl();
	}

	public UserCardBean() {

	}

	public String getCardSultationId() {
		return cardSultationId;
	}
	public String getConsultationOpinion() {
		return consultationOpinion;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public String getDepartmentNo() {
		return departmentNo;
	}

	public String getFaceUrl() {
		return faceUrl;
	}
	public String getGender() {
		return gender;
	}
	public String getName() {
		return name;
	}
	public String getOpinionTime() {
		return opinionTime;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public String getOrgName() {
		return orgName;
	}
	public String getRole() {
		return role;
	}

	public String getUserId() {
		return userId;
	}
	public void setCardSultationId(String cardSultationId) {
		this.cardSultationId = cardSultationId;
	}
	public void setConsultationOpinion(String consultationOpinion) {
		this.consultationOpinion = consultationOpinion;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public void setDepartmentNo(String departmentNo) {
		this.departmentNo = departmentNo;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOpinionTime(String opinionTime) {
		this.opinionTime = opinionTime;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public void setRole(String role) {
		this.role = role;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "UserCardBean{" +
				"cardSultationId='" + cardSultationId + '\'' +
				", consultationOpinion='" + consultationOpinion + '\'' +
				", departmentName='" + departmentName + '\'' +
				", departmentNo='" + departmentNo + '\'' +
				", gender='" + gender + '\'' +
				", faceUrl='" + faceUrl + '\'' +
				", name='" + name + '\'' +
				", opinionTime='" + opinionTime + '\'' +
				", orgCode='" + orgCode + '\'' +
				", orgName='" + orgName + '\'' +
				", role='" + role + '\'' +
				", userId='" + userId + '\'' +
				'}';
	}

	/**
	 * Uses the same five-field mapping for UserBaseInfoBean, whose department getter already
	 * matches the departmentName field.
	 */
	public UserCardBean(UserBaseInfoBean baseInfoBean){
		userId = baseInfoBean.getUserId();
		departmentName = baseInfoBean.getDepartmentName();
		orgName = baseInfoBean.getOrgName();
		name = baseInfoBean.getName();
		faceUrl = baseInfoBean.getHeadIconUrl();
	}

	/**
	 * For ExpertBean, the hospital name fills orgName and the head image URL fills faceUrl, so an
	 * expert's hospital appears where other cards show an organisation.
	 */
	public UserCardBean(ExpertBean baseInfoBean) {
		userId = baseInfoBean.getUserId();
		departmentName = baseInfoBean.getDepartment();
		orgName = baseInfoBean.getHospitalName();
		name = baseInfoBean.getName();
		faceUrl = baseInfoBean.getHeadImageUrl();
	}
}
