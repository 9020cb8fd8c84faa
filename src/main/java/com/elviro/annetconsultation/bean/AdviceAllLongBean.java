/*
 * Holds eight string fields describing an advice entry, including an isMade value kept as text.
 * Unlike AdviceAllBean, its fields start as null, getTitleDate returns the raw value without date
 * formatting, and no equals or hashCode is defined, so two instances are equal only when they are
 * the same object.
 */
package com.elviro.annetconsultation.bean;

@SuppressWarnings("unused")
public class AdviceAllLongBean {
	private String titleDate;
	private String adviceName; // 药名
	private String dosage; // 用量
	private String usage; // 用法
	private String frequency; // 频率
	private String startDate;
	private String endDate;
	private String isMade;

	/**
	 * Assigns all eight fields as given, with no checks or formatting.
	 */
	public AdviceAllLongBean(String titleDate, String adviceName,
			String dosage, String usage, String frequency, String startDate,
			String endDate, String isMade) {
		super();
		this.titleDate = titleDate;
		this.adviceName = adviceName;
		this.dosage = dosage;
		this.usage = usage;
		this.frequency = frequency;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isMade = isMade;
	}

	public AdviceAllLongBean() {
		super();
	}

	public String getAdviceName() {
		return adviceName;
	}

	public String getDosage() {
		return dosage;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getIsMade() {
		return isMade;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getTitleDate() {
		return titleDate;
	}

	public String getUsage() {
		return usage;
	}

	public void setAdviceName(String adviceName) {
		this.adviceName = adviceName;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public void setIsMade(String isMade) {
		this.isMade = isMade;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTitleDate(String titleDate) {
		this.titleDate = titleDate;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	@Override
	public String toString() {
		// Null fields print as null, and values are not quoted, unlike the format of
		// AdviceAllBean's toString.
		return "AdviceAllLongBean [titleDate=" + titleDate + ", adviceName="
				+ adviceName + ", dosage=" + dosage + ", usage=" + usage
				+ ", frequency=" + frequency + ", startDate=" + startDate
				+ ", endDate=" + endDate + ", isMade=" + isMade + "]";
	}

}
