/*
 * Holds one LIS or RIS result item together with its report, patient and hospital identifiers, as
 * plain string fields that default to "". Two getters return trimmed item names. The max and min
 * setters strip spaces and hyphens from the threshold strings. LisTimeBean reads isException from
 * a list of these beans to count results above and below the reference range.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

/**
 *  Lis检验检查数据bean
 */

public class LisDataBean implements Serializable{
	/**
	 * Has no inline description. Like every field here it starts as "", so a getter returns null
	 * only when null was passed to a setter or to the constructor.
	 */
	private String mpiId		= "";
	private String examineId	= ""; // 就诊流水号
	private String ehrId		= ""; // 电子病历号
	private String dataType		= ""; // 数据来源类型 0：LIS系统 1：RIS系统
	private String examineName	= ""; // 检验报告名称
	private String reportTime	= ""; // 报告时间
	private String patientName	= ""; // 患者名称
	private String itemChName	= ""; // 检查报告结果子项中文名称
	private String itemCode		= "";// 检查子项code
	private String itemEnName	= ""; // 检查子项英文名称
	private String resultCode	= ""; // 结果code
	private String resultReference	= ""; // 结果参考值
	private String resultUnit		= ""; // 结果单位
	private String resultValue		= ""; // 结果值
	/**
	 * Has no Chinese note, unlike resultValue. The full constructor never sets it, so it stays ""
	 * unless setTrueValue is called.
	 */
	private String trueValue		= "";
	private String hospitalSerialId	= ""; // 医院病历流水号
	private String hospitalId		= ""; // 医院代码
	/**
	 * LisTimeBean.getExceptionUp counts only the exact string "1", and getExceptionDown counts
	 * only "2". Any other value, including "0" and "", is counted as neither.
	 */
	private String isException		= ""; // 是否异常；0：正常；1：异常阳性；2：异常阴性
	private String sno			= ""; // 就诊流水号
	private String maxValue = "";//检验结果上阈值
	private String minValue = "";//检验结果下阈值

	public String getDataType() {
		return dataType;
	}

	public String getEhrId() {
		return ehrId;
	}

	public String getExamineId() {
		return examineId;
	}

	public String getExamineName() {
		return examineName;
	}

	public String getHospitalId() {
		return hospitalId;
	}
	public String getHospitalSerialId() {
		return hospitalSerialId;
	}
	public String getIsException() {
		return isException;
	}
	public String getItemChName() {
		// Returns "" whenever StringUtils.isEmpty reports the stored name empty. Otherwise it
		// strips leading and trailing whitespace, so "  Glucose " comes back as "Glucose".
		// toString still prints the untrimmed field.
		if (StringUtils.isEmpty(itemChName)) {
			return "";
		}
		return itemChName.trim();
		
	}
	public String getItemCode() {
		return itemCode;
	}
	public String getItemEnName() {
		// Same rule as getItemChName: empty maps to "" and anything else is trimmed.
		if (StringUtils.isEmpty(itemEnName)) {
			return "";
		}
		return itemEnName.trim();
	}
	public String getMaxValue() {
		return maxValue;
	}
	public String getMinValue() {
		return minValue;
	}
	public String getMpiId() {
		return mpiId;
	}
	public String getPatientName() {
		return patientName;
	}
	public String getReportTime() {
		return reportTime;
	}
	public String getResultCode() {
		return resultCode;
	}
	
	public String getResultReference() {
		return resultReference;
	}
	public String getResultUnit() {
		return resultUnit;
	}
	public String getResultValue() {
		return resultValue;
	}

	public String getSno() {
		return sno;
	}

	public String getTrueValue() {
		return trueValue;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public void setEhrId(String ehrId) {
		this.ehrId = ehrId;
	}

	public void setExamineId(String examineId) {
		this.examineId = examineId;
	}

	public void setExamineName(String examineName) {
		this.examineName = examineName;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setHospitalSerialId(String hospitalSerialId) {
		this.hospitalSerialId = hospitalSerialId;
	}
	public void setIsException(String isException) {
		this.isException = isException;
	}
	public void setItemChName(String itemChName) {
		this.itemChName = itemChName;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemEnName(String itemEnName) {
		this.itemEnName = itemEnName;
	}

	public void setMaxValue(String maxValue) {
		// Removes every space and every '-', not only a leading sign. For example "- 6.1" is
		// stored as "6.1". The call on the argument means a null maxValue throws
		// NullPointerException instead of being stored.
		this.maxValue = maxValue.replace(" ","").replace("-","");
	}

	public void setMinValue(String minValue) {
		// Applies the same stripping as setMaxValue, so "- 3.9" becomes "3.9". A null argument
		// also throws here.
		this.minValue = minValue.replace(" ","").replace("-","");
	}

	public void setMpiId(String mpiId) {
		this.mpiId = mpiId;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public void setResultReference(String resultReference) {
		this.resultReference = resultReference;
	}

	public void setResultUnit(String resultUnit) {
		this.resultUnit = resultUnit;
	}

	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}

	@Override
	public String toString() {
		return "LisDataBean{" +
				"mpiId='" + mpiId + '\'' +
				", examineId='" + examineId + '\'' +
				", ehrId='" + ehrId + '\'' +
				", dataType='" + dataType + '\'' +
				", examineName='" + examineName + '\'' +
				", reportTime='" + reportTime + '\'' +
				", patientName='" + patientName + '\'' +
				", itemChName='" + itemChName + '\'' +
				", itemCode='" + itemCode + '\'' +
				", itemEnName='" + itemEnName + '\'' +
				", resultCode='" + resultCode + '\'' +
				", resultReference='" + resultReference + '\'' +
				", resultUnit='" + resultUnit + '\'' +
				", resultValue='" + resultValue + '\'' +
				", trueValue='" + trueValue + '\'' +
				", hospitalSerialId='" + hospitalSerialId + '\'' +
				", hospitalId='" + hospitalId + '\'' +
				", isException='" + isException + '\'' +
				", sno='" + sno + '\'' +
				", maxValue='" + maxValue + '\'' +
				", minValue='" + minValue + '\'' +
				'}';
	}

	/**
	 * Assigns the eighteen fields directly, without the trimming or stripping the accessors apply.
	 * trueValue, maxValue and minValue are not parameters, so they keep their "" defaults.
	 */
	public LisDataBean(String mpiId, String examineId, String ehrId, String dataType, String examineName, String reportTime, String patientName, String itemChName, String itemCode, String itemEnName, String resultCode, String resultReference, String resultUnit, String resultValue, String hospitalSerialId, String hospitalId, String isException, String sno) {
		this.mpiId = mpiId;
		this.examineId = examineId;
		this.ehrId = ehrId;
		this.dataType = dataType;
		this.examineName = examineName;
		this.reportTime = reportTime;
		this.patientName = patientName;
		this.itemChName = itemChName;
		this.itemCode = itemCode;
		this.itemEnName = itemEnName;
		this.resultCode = resultCode;
		this.resultReference = resultReference;
		this.resultUnit = resultUnit;
		this.resultValue = resultValue;
		this.hospitalSerialId = hospitalSerialId;
		this.hospitalId = hospitalId;
		this.isException = isException;
		this.sno = sno;
	}

	/**
	 * Leaves every field at its "" default for setter-based filling.
	 */
	public LisDataBean(){

	}
}
