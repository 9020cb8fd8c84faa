/*
 * Holds one piece of user feedback with the submitter's id, phone number and submission time, each
 * a string that defaults to empty. The time is kept as text, not a number, so ordering or
 * comparing entries depends on how that string was formatted when it was set.
 */
package com.elviro.annetconsultation.bean;

public class UserSuggestion {
	private String userSuggestionId = "";// 用户反馈id
	private String userId = "";// 用户id
	private String feedback = "";// 反馈意见
	private String phone = "";// 反馈人手机
	private String timeStamp = "";// 反馈提交时间

	public UserSuggestion() {

	}

	/**
	 * Maps the five arguments to fields in declaration order; a null argument replaces the empty
	 * default, so getters can then return null.
	 */
	public UserSuggestion(String userSuggestionId, String userId,
			String feedback, String phone, String timeStamp) {
		this.userSuggestionId = userSuggestionId;
		this.userId = userId;
		this.feedback = feedback;
		this.phone = phone;
		this.timeStamp = timeStamp;
	}

	public String getFeedback() {
		return feedback;
	}

	public String getPhone() {
		return phone;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserSuggestionId() {
		return userSuggestionId;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserSuggestionId(String userSuggestionId) {
		this.userSuggestionId = userSuggestionId;
	}

	@Override
	public String toString() {
		return "UserSuggestion [userSuggestionId=" + userSuggestionId
				+ ", userId=" + userId + ", feedback=" + feedback + ", phone="
				+ phone + ", timeStamp=" + timeStamp + "]";
	}

}
