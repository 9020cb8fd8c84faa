/*
 * Records which four sections of a medical record are granted: admission, first course, daily
 * visits and other. Each is a primitive boolean that starts false. Callers can set them one at a
 * time, all at once through the constructor, or in bulk with selectAllEmrBean and clearEmrBean.
 * isSelectd reports whether any of them is granted.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AuthorizeEmrBean implements Serializable{
	/*
	 * 病历授权全部为：true 全选  
	 * 全部为false 全不选
	 */
	/**
	 * 入院
	 */
	private boolean isInHospital=false;
	/**
	 * 首程
	 */
	private boolean isFirstCourse=false;
	/**
	 * 日常
	 */
	private boolean isDailyVisit=false;
	/**
	 * 其它
	 */
	private boolean isOther=false;
	/**
	 * The accessors use isX and setX names without the field's is prefix; for example,
	 * setDailyVisit writes isDailyVisit.
	 */
	public boolean isDailyVisit() {
		return isDailyVisit;
	}
	public boolean isFirstCourse() {
		return isFirstCourse;
	}
	public boolean isInHospital() {
		return isInHospital;
	}
	public boolean isOther() {
		return isOther;
	}
	public void setDailyVisit(boolean isDailyVisit) {
		this.isDailyVisit = isDailyVisit;
	}
	public void setFirstCourse(boolean isFirstCourse) {
		this.isFirstCourse = isFirstCourse;
	}
	public void setInHospital(boolean isInHospital) {
		this.isInHospital = isInHospital;
	}
	public void setOther(boolean isOther) {
		this.isOther = isOther;
	}

	
	@Override
	public String toString() {
		return "AuthorizeEmrBean [isInHospital=" + isInHospital
				+ ", isFirstCourse=" + isFirstCourse + ", isDailyVisit="
				+ isDailyVisit + ", isOther=" + isOther + "]";
	}
	public AuthorizeEmrBean(boolean isInHospital, boolean isFirstCourse, boolean isDailyVisit, boolean isOther) {
		super();
		this.isInHospital = isInHospital;
		this.isFirstCourse = isFirstCourse;
		this.isDailyVisit = isDailyVisit;
		this.isOther = isOther;
	}
	public AuthorizeEmrBean() {
		super();
	}

	/**
	 * Produces the same state as the four-true constructor, which is the state AuthorizeBean(true)
	 * builds.
	 */
	public void selectAllEmrBean(){
		this.isInHospital = true;
		this.isFirstCourse = true;
		this.isDailyVisit = true;
		this.isOther = true;
	}

	public void clearEmrBean(){
		this.isInHospital = false;
		this.isFirstCourse = false;
		this.isDailyVisit = false;
		this.isOther = false;
	}

	/**
	 * 是否选中emr中任意一个
	 * @return
	 */
	public boolean isSelectd(){
		// Returns true if at least one flag is set. For example, with only isOther true it returns
		// true, and after clearEmrBean it returns false.
		return isInHospital||isFirstCourse||isDailyVisit||isOther;
	}
}
