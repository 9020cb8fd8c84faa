/*
 * Carries one first-load task as public mutable fields: counts and time start at zero and the
 * first image index at -1.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class DicomFirstLoadTask implements Serializable {
    public int nOperateMode = 0;
    public int nIconIndex = -1; //第一张图像的索引号，从0开始
    public long lTaskTime = 0L;
    public int nTotalImageNum = 0; //本次任务的图像数
    public boolean bLocalOperate = false;
}
