/*
 * Describes one tile with a name, image resource id, image alpha, text color and an optional key.
 * Two constructors differ only in whether the key is set.
 */
package com.elviro.annetconsultation.bean;

/**
 *  相关信息Bean
 */

public class MedicalMainBean {
	private String name = ""; // 名称
	private int imageResId = 0; // 图片ID
	private int imageAlpha = 0; // 图片透明度
	private int textColor = 0;
	/**
	 * Stays "" when the four-argument constructor is used. Only the five-argument constructor or
	 * setKey fills it.
	 */
	private String key = ""; // 跳转码

	/**
	 * Sets no key, so getKey returns "" for tiles built this way.
	 */
	public MedicalMainBean(String name, int resId, int alpha, int color) {
		super();
		this.name = name;
		this.imageResId = resId;
		this.imageAlpha = alpha;
		this.textColor = color;
	}

	public int getImageAlpha() {
		return imageAlpha;
	}

	public int getImageResId() {
		return imageResId;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setImageAlpha(int imageAlpha) {
		this.imageAlpha = imageAlpha;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public String toString() {
		// The key is not included in this string.
		return "MedicalMainBean{" +
				"name='" + name + '\'' +
				", imageResId=" + imageResId +
				", imageAlpha=" + imageAlpha +
				", textColor=" + textColor +
				'}';
	}

	public MedicalMainBean(String name, int imageResId, int imageAlpha, int textColor, String key) {
		this.name = name;
		this.imageResId = imageResId;
		this.imageAlpha = imageAlpha;
		this.textColor = textColor;
		this.key = key;
	}
}
