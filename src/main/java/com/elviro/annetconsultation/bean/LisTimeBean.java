/*
 * Groups the LIS results of one examination time, with its type and report time. It derives counts
 * of abnormal-high and abnormal-low results from the attached LisDataBean list. The no-argument
 * count getters recount and cache the result into fields. The boolean overloads and toString only
 * read those cached fields, so they reflect the last count or the last setter value.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 *  检验时间Bean
 */

public class LisTimeBean implements Serializable{
	private String examineTimes; //Lis检查时间
	private String examineType; //Lis检查类型
	private String reportTime; //Lis检查时间
	private int exceptionUp = 0; //Lis检查结果高于阈值的数据数
	private int exceptionDown = 0; //Lis检查结果低于阈值的数据数
	private List<LisDataBean> beans; // 引用Lis结果Bean

	public List<LisDataBean> getBeans() {
		return beans;
	}

	/**
	 * 获得检验时间
	 */
	public String getExamineTimes() {
		return examineTimes;
	}

	public String getExamineType() {
		return examineType;
	}

	/**
	 * 获得低于阈值的
	 */
	public int getExceptionDown() {
		// Recounts only when beans is non-null and non-empty, then overwrites the cached field.
		// For a null or empty list it returns whatever was last stored, initially 0. For example,
		// isException values "2", "1", "2" give 2.
		if (null != beans && beans.size() > 0) {
			int number = 0;
			for (int i = 0; i < beans.size(); i++) {
				if ("2".equals(beans.get(i).getIsException())) {
					number++;					
				}
			}
			exceptionDown = number;
		}
		return exceptionDown;
	}

	/**
	 * 获得高于阈值的
	 */
	public int getExceptionUp() {
		// Mirrors getExceptionDown but counts "1". For "2", "1", "2" it caches and returns 1.
		if (null != beans && beans.size() > 0) {
			int number = 0;
			for (int i = 0; i < beans.size(); i++) {
				if ("1".equals(beans.get(i).getIsException())) {
					number++;
				}
			}
			exceptionUp = number;
		}
		return exceptionUp;
	}
	/**
	 * 获得检验时间
	 */
	public String getReportTime() {
		return reportTime;
	}
	/** 
	 * 设置Lis结果列表
	 */
	public void setBeans(List<LisDataBean> beans) {
		this.beans = beans;
	}
	/** 设置检验时间 */
	public void setExamineTimes(String examineTimes) {
		this.examineTimes = examineTimes;
	}

	/** 设置检验报告类型 */
	public void setExamineType(String examineType) {
		this.examineType = examineType;
	}

	public void setExceptionDown(int exceptionDown) {
		this.exceptionDown = exceptionDown;
	}

	public void setExceptionUp(int exceptionUp) {
		this.exceptionUp = exceptionUp;
	}


	/** 设置检验时间 */
	public void setReportTime(String reportTime) {
		// Non-empty input is rewritten through DateUtils.normalizeDateString with the pattern
		// "yyyy-MM-dd HH:mm:ss". Empty input is stored unchanged. The four-argument constructor
		// assigns reportTime directly and skips this step.
		if (!StringUtils.isEmpty(reportTime)) {
			this.reportTime = DateUtils.normalizeDateString(reportTime, "yyyy-MM-dd HH:mm:ss");
		}else {
			this.reportTime = reportTime;
		}
	}

	@Override
	public String toString() {
		return "LisTimeBean [examineTimes=" + examineTimes + ", examineType="
				+ examineType + ", reportTime=" + reportTime + ", exceptionUp="
				+ exceptionUp + ", exceptionDown=" + exceptionDown + ", beans="
				+ beans + "]";
	}

	/**
	 * The exception counts stay 0 until a no-argument count getter or a setter changes them.
	 */
	public LisTimeBean(String examineTimes, String examineType, String reportTime, List<LisDataBean> beans) {
		this.examineTimes = examineTimes;
		this.examineType = examineType;
		this.reportTime = reportTime;
		this.beans = beans;
	}

	public LisTimeBean(){

	}

	// 阈值设置为可点击
	public int getExceptionDown(boolean isCanClick) {
		// Returns the cached count without recounting, so call getExceptionDown() first to refresh
		// it from beans. It returns 0 when isCanClick is false.
		if (isCanClick) {
			return exceptionDown;		
		}
		return 0;
	}
	// 阈值设置为可点击
	public int getExceptionUp(boolean isCanClick) {
		// Same as the boolean getExceptionDown overload, for the high count.
		if (isCanClick) {
			return exceptionUp;		
		}
		return 0;
	}
}
