/*
 * Holds the display parameters for one image view: instance number, source rectangle, cache size,
 * window width and center, destination rectangle, cache flag, zoom, offsets, magnifier center and
 * requested size, plus an operate mode. SetParam fills the first 21 of these from a float array in
 * a fixed order, and CopyFrom copies the same 21 from another ImageParam. InitParam resets to the
 * constructor's state, and isEmpty tests whether all 21 are still zero.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ImageParam implements Serializable {
    // 实例号
    public int nImageNo;

    // 源图像的起始点坐标
    public float fSrcStartX;

    // 源图像的起始点坐标
    public float fSrcStartY;

    // 源图像宽度
    public float fSrcWidth;

    // 源图像高度
    public float fSrcHeight;

    // 缓存图像宽度
    public int nCacheWidth;

    // 缓存图像高度
    public int nCacheHeight;

    // 窗宽值
    public float fWinWidth;

    // 窗位值
    public float fWinCenter;

    // 目标图像起始点坐标
    public float fDestStartX;

    // 目标图像起始点坐标
    public float fDestStartY;

    // 目标图像宽度
    public float fDestWidth;

    // 目标图像高度
    public float fDestHeight;

    // 是否从缓存中获取数据
    public float fLoadFromCache;

    // 设置当前缩放比例系数
    public float fZoomRate;

    // 设置当前x方向偏移量
    public float fOffsetX;

    // 设置当前y方向偏移量
    public float fOffsetY;

    // 放大镜未缩放时中心点坐标
    public float fZoomViewCenterX;

    // 放大镜未缩放时中心点坐标
    public float fZoomViewCenterY;

    // 请求图像宽度
    public int nRequestWidth;

    // 请求图像高度
    public int nRequestHeight;

    //图像操作模式
    public int nOperateMode;

    /**
     * 构造函数
     */
    public ImageParam() {
        nImageNo = 0;
        fSrcStartX = 0.0f;
        fSrcStartY = 0.0f;
        fSrcWidth = 0.0f;
        fSrcHeight = 0.0f;
        nCacheWidth = 0;
        nCacheHeight = 0;
        fWinWidth = 0.0f;
        fWinCenter = 0.00f;
        fDestStartX = 0.0f;
        fDestStartY = 0.0f;
        fDestWidth = 0.0f;
        fDestHeight = 0.0f;
        fLoadFromCache = 0.0f;
        fZoomRate = 0.0f;
        fOffsetX = 0.0f;
        fOffsetY = 0.0f;
        fZoomViewCenterX = 0.0f;
        fZoomViewCenterY = 0.0f;
        nRequestWidth = 0;
        nRequestHeight = 0;
        // -1 is the only non-zero default; isEmpty does not read nOperateMode, so a freshly built
        // object counts as empty.
        nOperateMode = -1;

    }

    /**
     * 参数拷贝
     */
    public boolean CopyFrom(ImageParam TaskParam) {

        // Copies every field except nOperateMode, which keeps this object's own value.
        this.nImageNo = TaskParam.nImageNo;

        this.fSrcStartX = TaskParam.fSrcStartX;
        this.fSrcStartY = TaskParam.fSrcStartY;
        this.fSrcWidth = TaskParam.fSrcWidth;
        this.fSrcHeight = TaskParam.fSrcHeight;
        this.nCacheWidth = TaskParam.nCacheWidth;
        this.nCacheHeight = TaskParam.nCacheHeight;

        this.fWinWidth = TaskParam.fWinWidth;
        this.fWinCenter = TaskParam.fWinCenter;

        this.fDestStartX = TaskParam.fDestStartX;
        this.fDestStartY = TaskParam.fDestStartY;
        this.fDestWidth = TaskParam.fDestWidth;
        this.fDestHeight = TaskParam.fDestHeight;
        this.fLoadFromCache = TaskParam.fLoadFromCache;
        this.fZoomRate = TaskParam.fZoomRate;
        this.fOffsetX = TaskParam.fOffsetX;
        this.fOffsetY = TaskParam.fOffsetY;
        this.fZoomViewCenterX = TaskParam.fZoomViewCenterX;
        this.fZoomViewCenterY = TaskParam.fZoomViewCenterY;

        this.nRequestWidth = TaskParam.nRequestWidth;
        this.nRequestHeight = TaskParam.nRequestHeight;

        // Always returns true, so the result never signals a failed copy.
        return true;
    }

    /**
     * 参数初始化
     */
    public void InitParam() {
        nImageNo = 0;

        fSrcStartX = 0.0f;
        fSrcStartY = 0.0f;
        fSrcWidth = 0.0f;
        fSrcHeight = 0.0f;
        nCacheWidth = 0;
        nCacheHeight = 0;

        fWinWidth = 0.0f;
        fWinCenter = 0.0f;

        fDestStartX = 0.0f;
        fDestStartY = 0.0f;
        fDestWidth = 0.0f;
        fDestHeight = 0.0f;

        fLoadFromCache = 0.0f;
        fZoomRate = 0.0f;

        fOffsetX = 0.0f;
        fOffsetY = 0.0f;
        fZoomViewCenterX = 0.0f;
        fZoomViewCenterY = 0.0f;

        nRequestWidth = 0;
        nRequestHeight = 0;
        nOperateMode = -1;
    }

    /**
     * nOperateMode is not one of the 21 array slots and is left as it was.
     */
    public boolean SetParam(float pfFuncParam[]) {
        // Requires exactly 21 values; any other length changes nothing and returns false, and a
        // null array throws NullPointerException when its length is read.
        if (pfFuncParam.length != 21) {
            return false;
        } else {
            // The index order fixed here defines the array layout: 0 image number, 1–4 source
            // rectangle, 5–6 cache size, 7–8 window width and center, 9–12 destination rectangle,
            // 13 cache flag, 14 zoom, 15–16 offsets, 17–18 magnifier center, 19–20 requested size.
            // The int casts truncate toward zero, so 3.9 becomes 3.
            this.nImageNo = (int) pfFuncParam[0];

            this.fSrcStartX = pfFuncParam[1];
            this.fSrcStartY = pfFuncParam[2];
            this.fSrcWidth = pfFuncParam[3];
            this.fSrcHeight = pfFuncParam[4];
            this.nCacheWidth = (int) pfFuncParam[5];
            this.nCacheHeight = (int) pfFuncParam[6];

            this.fWinWidth = pfFuncParam[7];
            this.fWinCenter = pfFuncParam[8];

            this.fDestStartX = pfFuncParam[9];
            this.fDestStartY = pfFuncParam[10];
            this.fDestWidth = pfFuncParam[11];
            this.fDestHeight = pfFuncParam[12];
            this.fLoadFromCache = pfFuncParam[13];
            this.fZoomRate = pfFuncParam[14];
            this.fOffsetX = pfFuncParam[15];
            this.fOffsetY = pfFuncParam[16];
            this.fZoomViewCenterX = pfFuncParam[17];
            this.fZoomViewCenterY = pfFuncParam[18];

            this.nRequestWidth = (int) pfFuncParam[19];
            this.nRequestHeight = (int) pfFuncParam[20];

            return true;
        }
    }

    /**
     * 参数是否为空
     */
    public boolean isEmpty() {

        boolean ImageParamIsEmpty = false;

        // True only when all 21 array-mapped fields are zero (a float -0.0 also compares equal to
        // 0); nOperateMode is not tested, so setting it alone keeps the object empty.
        ImageParamIsEmpty = nImageNo == 0 && nImageNo == 0 && fSrcStartX == 0 && fSrcStartY == 0 &&
                fSrcWidth == 0 && fSrcHeight == 0 && nCacheWidth == 0 && nCacheHeight == 0 &&
                fWinWidth == 0 && fWinCenter == 0 && fDestStartX == 0 && fDestStartY == 0
                && fDestWidth == 0 && fDestHeight == 0 && fLoadFromCache == 0 && fZoomRate == 0
                && fOffsetX == 0 && fOffsetY == 0 && fZoomViewCenterX == 0 && fZoomViewCenterY == 0
                && nRequestWidth == 0 && nRequestHeight == 0;

        return ImageParamIsEmpty;
    }

    /**
     * The only single-field setter; every other field is written directly through its public
     * declaration.
     */
    public void setnImageNo(int nImageNo) {
        this.nImageNo = nImageNo;
    }
}
