/*
 * Geometry of one view of the slide, stored as 15 values in a fixed order. The fields are the
 * source rectangle in image coordinates, the output bitmap size, the destination rectangle on
 * screen, the scale, the pivot and a touch point. fromArray reads them from native output by index
 * 0 to 14, and copyFrom duplicates another state field by field.
 */
package com.elviro.annetconsultation.ndpi;

import java.io.Serializable;

public class NdpiState implements Serializable
{
	public float srcLeft = 0.0F;
	public float srcTop = 0.0F;
	public float srcWidth = 0.0F;
	public float srcHeight = 0.0F;

	public int imageWidth = 0;
	public int imageHeight = 0;

	public float destLeft = 0.0F;
	public float destTop = 0.0F;
	public float destWidth = 0.0F;
	public float destHeight = 0.0F;

	public float scale = 0.0F;
	public float pivotX = 0.0F;
	public float pivotY = 0.0F;
	public float touchX = 0.0F;
	public float touchY = 0.0F;

	/**
	 * Any array whose length is not exactly 15 is rejected and leaves every field unchanged.
	 */
	public boolean fromArray(float[] values) {
		if (values.length != 15) {
			return false;
		}
		this.srcLeft = values[0];
		this.srcTop = values[1];
		this.srcWidth = values[2];
		this.srcHeight = values[3];

		// Bitmap dimensions are truncated to int. For example, 1023.9 becomes 1023.
		this.imageWidth = (int) values[4];
		this.imageHeight = (int) values[5];

		this.destLeft = values[6];
		this.destTop = values[7];
		this.destWidth = values[8];
		this.destHeight = values[9];

		this.scale = values[10];
		this.pivotX = values[11];
		this.pivotY = values[12];

		this.touchX = values[13];
		this.touchY = values[14];

		return true;
	}

	public boolean copyFrom(NdpiState source) {
		this.srcLeft = source.srcLeft;
		this.srcTop = source.srcTop;
		this.srcWidth = source.srcWidth;
		this.srcHeight = source.srcHeight;

		this.imageWidth = source.imageWidth;
		this.imageHeight = source.imageHeight;

		this.destLeft = source.destLeft;
		this.destTop = source.destTop;
		this.destWidth = source.destWidth;
		this.destHeight = source.destHeight;

		this.scale = source.scale;
		this.pivotX = source.pivotX;
		this.pivotY = source.pivotY;

		this.touchX = source.touchX;
		this.touchY = source.touchY;
		return true;
	}
}
