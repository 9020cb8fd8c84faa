/*
 * Describes one electronic medical record file for a list entry: its date, two title parts,
 * storage path, suffix and storage type. getFileOnlyName derives the bare file name from a
 * backslash-separated path.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

/**
 *  电子病历
 */

public class MedicalFileBean {
	private String fileDate = ""; // 就诊时期 (格式：16/05/12)
	private String fileHeadline = ""; // 电子病历列表标题-科室名称
	private String filePath ="";// 电子病历文件路径
	private String fileSuffix = ""; // 后缀
	private String filePathType = ""; // 电子病历存储类型
	private String fileTitle = ""; // 电子病历列表标题-电子病历名称

	public String getFileDate() {
		return fileDate;
	}

	public String getFileHeadline() {
		return fileHeadline;
	}
	// 取路径中最后一个反斜杠之后的文件名
	public String getFileOnlyName() {
		// Splits on a single backslash; the pattern is four backslashes in source because both
		// Java and the regex escape it. For "D:\docs\a.pdf" the result is "a.pdf". A path with no
		// backslash is returned whole, and an empty path gives "". A path made only of backslashes
		// splits to an empty array, so the path itself is returned.
		String[] filePaths = null;
		String filePath2 = "";
		if (!StringUtils.isEmpty(filePath)) {
			filePaths = filePath.split("\\\\");
			if (filePaths.length > 0) {
				filePath2 = filePaths[filePaths.length-1];
			} else {
				return filePath;
			}
		}
		return filePath2;
	}
	public String getFilePath() {
		return filePath;
	}
	
	public String getFilePathType() {
		return filePathType;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}
	public  String getFileTitle(){
		return fileTitle;
	}
	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}
	public void setFileHeadline(String fileHeadline) {
		this.fileHeadline = fileHeadline;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setFilePathType(String filePathType) {
		this.filePathType = filePathType;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}
	
	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}

	@Override
	public String toString() {
		return "MedicalFileBean{" +
				"fileDate='" + fileDate + '\'' +
				", fileHeadline='" + fileHeadline + '\'' +
				", filePath='" + filePath + '\'' +
				", fileSuffix='" + fileSuffix + '\'' +
				", filePathType='" + filePathType + '\'' +
				", fileTitle='" + fileTitle + '\'' +
				'}';
	}
}
