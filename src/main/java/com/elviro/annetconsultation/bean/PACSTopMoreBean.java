/*
 * Carries one serializable entry made of a type, a count and a times string, ordered by its type.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * PACS更多菜单的Bean
 *
 */
public class PACSTopMoreBean implements Comparable<PACSTopMoreBean>,Serializable{


	private String pacsType;
	private int pacsCount;
	private String times;


	public int getPacsCount() {
		return pacsCount;
	}

	public String getPacsType() {
		return pacsType;
	}

	public String getTimes() {
		return times;
	}

	public void setPacsCount(int pacsCount) {
		this.pacsCount = pacsCount;
	}

	public void setPacsType(String pacsType) {
		this.pacsType = pacsType;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	/**
	 * Orders by pacsType in String natural order, which is case-sensitive; a null type on either
	 * side throws NullPointerException.
	 */
	@Override
	public int compareTo(PACSTopMoreBean pacsTopMoreBean) {
		return this.getPacsType().compareTo(pacsTopMoreBean.getPacsType());
	}
}
