/*
 * Holds the image record of one patient visit and turns it into full image URLs. getAllImageUrl
 * joins the root path with each '|'-separated name in imageInfo.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.util.ArrayList;

public class LisImageBean {
	private String imageInfo = ""; // 图像信息 ：“|”隔开
	/**
	 * -1 is the default for both id and num, so a bean built with the no-argument constructor can
	 * be told apart from one loaded with real values.
	 */
	private int id = -1; // 主键
	private String patientSno = ""; // 就诊流水号
	private String lisImagePath = ""; // 图像的根路径
	// 0：未添加该图片信息 1：已添加该图片信息
	private int num = -1; // 该条记录是否存在

	/**
	 * Returns an empty list when either imageInfo or lisImagePath is empty. It inserts '/' only
	 * when the root lacks one. For example, root "img" with info "a.jpg|b.jpg" yields
	 * ["img/a.jpg", "img/b.jpg"].
	 */
	public ArrayList<String> getAllImageUrl() {
		ArrayList<String> arrayList = new ArrayList<>();
		if (StringUtils.isEmpty(imageInfo)) {
			return arrayList;
		}
		if (StringUtils.isEmpty(lisImagePath)) {
			return arrayList;
		}
		// The bar is escaped because String.split takes a regex, where a bare '|' is alternation.
		// Trailing empty pieces are dropped, so "a.jpg|" gives one name.
		String[] imageUrls = imageInfo.split("\\|");
		for (String string : imageUrls) {
			if (lisImagePath.endsWith("/")) {
				arrayList.add(lisImagePath + string);
			} else {
				arrayList.add(lisImagePath + "/" + string);
			}
		}
		return arrayList;
	}

	public int getId() {
		return id;
	}

	public String getImageInfo() {
		return imageInfo;
	}

	public String getLisImagePath() {
		return lisImagePath;
	}

	public int getNum() {
		return num;
	}

	public String getPatientSno() {
		return patientSno;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageInfo(String imageInfo) {
		this.imageInfo = imageInfo;
	}

	public void setLisImagePath(String lisImagePath) {
		this.lisImagePath = lisImagePath;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPatientSno(String patientSno) {
		this.patientSno = patientSno;
	}

	public LisImageBean(String imageInfo, int id, String patientSno, String lisImagePath, int num) {
		this.imageInfo = imageInfo;
		this.id = id;
		this.patientSno = patientSno;
		this.lisImagePath = lisImagePath;
		this.num = num;
	}

	public LisImageBean(){

	}
}
