/*
 * Serializable medical order for one drug, holding the name, quantity, usage, frequency, start and
 * end time, order type, a display title and an order ID. The eight-argument constructor fills
 * every field except titleData, which stays null. The nine-argument constructor takes titleData
 * between entrustType and entrustID. toString prints each value twice, once from the field and
 * once from its getter, and then adds the class, the hash code and Object's default string.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class Entrust implements Serializable{
	private String name;  //药品名称
	private String number;//药品数量
	private String usage;//用法
	private String frequency;//频率
	private String startData;//开始时间
	private String endData;//结束时间
	private String entrustType;//医嘱类型
	/**
	 * Set only by the nine-argument constructor or by setTitleData.
	 */
	private String titleData;//医嘱内容首页显示标题
	private String entrustID;//医嘱ID

	public Entrust() {

	}

	/**
	 * @return endData
	 */
	public String getEndData() {
		return this.endData;
	}

	public String getEntrustID() {
		return entrustID;
	}

	public String getEntrustType() {
		return this.entrustType;
	}

	public String getFrequency() {
		return this.frequency;
	}

	public String getName() {
		return this.name;
	}

	public String getNumber() {
		return this.number;
	}

	public String getStartData() {
		return this.startData;
	}

	public String getTitleData() {
		return this.titleData;
	}

	public String getUsage() {
		return this.usage;
	}

	/**
	 * @param endData
	 *            要设置的 endData
	 */
	public void setEndData(String endData) {
		this.endData = endData;
	}

	public void setEntrustID(String entrustID) {
		this.entrustID = entrustID;
	}

	public void setEntrustType(String entrustType) {
		this.entrustType = entrustType;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setStartData(String startData) {
		this.startData = startData;
	}

	public void setTitleData(String titleData) {
		this.titleData = titleData;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	/**
	 * hashCode is not overridden, so the hash printed here is the identity hash. super.toString()
	 * adds Object's form, which is the class name, '@' and that hash in hex. Two orders with
	 * identical fields therefore print different strings.
	 */
	@Override
	public String toString() {
		return "entrust [name=" + name + ", number=" + number + ", usage=" + usage + ", frequency="
						+ frequency + ", startData=" + startData + ", endData=" + endData + ", entrustType="
						+ entrustType + ", titleData=" + titleData + ", entrustID=" + entrustID + ", getName()="
						+ getName() + ", getNumber()=" + getNumber() + ", getUsage()=" + getUsage()
						+ ", getFrequency()=" + getFrequency() + ", getStartData()=" + getStartData()
						+ ", getEndData()=" + getEndData() + ", getEntrustType()=" + getEntrustType()
						+ ", getTitleData()=" + getTitleData() + ", getEntrustID()=" + getEntrustID()
						+ ", getClass()=" + Entrust.class + ", hashCode()=" + hashCode() + ", toString()="
						+ super.toString() + "]";
	}

	/**
	 * Assigns every field from its parameter except titleData, which stays null.
	 */
	public Entrust(String name, String number, String usage, String frequency, String startData,
					String endData, String entrustType, String entrustID) {
		this.name = name;
		this.number = number;
		this.usage = usage;
		this.frequency = frequency;
		this.startData = startData;
		this.endData = endData;
		this.entrustType = entrustType;
		this.entrustID = entrustID;
	}

	/**
	 * Argument order matters: titleData comes eighth and entrustID ninth. Every parameter is a
	 * String, so swapping two arguments compiles but stores the values in the wrong fields.
	 */
	public Entrust(String name, String number, String usage, String frequency, String startData,
					String endData, String entrustType, String titleData, String entrustID) {
		this.name = name;
		this.number = number;
		this.usage = usage;
		this.frequency = frequency;
		this.startData = startData;
		this.endData = endData;
		this.entrustType = entrustType;
		this.titleData = titleData;
		this.entrustID = entrustID;
	}
}
