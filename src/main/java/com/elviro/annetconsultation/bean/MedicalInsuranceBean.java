/*
 * Holds one section of a medical insurance detail screen. It has a title, a time and an ordered
 * map of item names to values.
 */
package com.elviro.annetconsultation.bean;

import java.util.LinkedHashMap;

/**
 *  医保详情界面基本信息Bean
 */

public class MedicalInsuranceBean {
	private String title = ""; // Title name
	private String time = ""; // Title time
	/**
	 * Null until setHashMap is called, and toString then prints "null". LinkedHashMap iterates in
	 * insertion order, so items keep the order in which they were put.
	 */
	private LinkedHashMap<String, String> hashMap; // 对应标题的子项名称和值

	public LinkedHashMap<String, String> getHashMap() {
		return hashMap;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}

	public void setHashMap(LinkedHashMap<String, String> hashMap) {
		this.hashMap = hashMap;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "MedicalInsuranceBean{" +
				"title='" + title + '\'' +
				", time='" + time + '\'' +
				", hashMap=" + hashMap +
				'}';
	}
}
