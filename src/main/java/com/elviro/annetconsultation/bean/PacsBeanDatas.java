/*
 * Holds the state behind a PACS image view: a list of exam-detail beans, a list of thumbnail
 * beans, several millisecond timestamps, the UID of the last updated series, and a series-download
 * count. The Update* methods stamp System.currentTimeMillis(). UpdateOperateStartTime and
 * UpdateFirstLoadTaskStartTime also forward their stamp to UpdateUpdateStartTime, and
 * IsUpdateViewStart compares a caller's start time against that stored pair to decide whether a
 * view refresh may go ahead. The index accessors lock the list they read and bounds-check the
 * index. They return a fallback (-1, false, 0, "" or null) when the list is null or the index is
 * out of range. SaveInstanceState and GetSaveInstanceState move every field to and from an Android
 * Bundle under matching keys.
 */
package com.elviro.annetconsultation.bean;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: PACS影像显示类，通用属性及操作方法
 *
 */
public class PacsBeanDatas
{
    // 详细检查
    public List<PACSDetailedBean> mDetailedBeans;
    // 小图数据
    public List<PACSSmallPicBean> mSmallPicBeans;

    // 操作检查时间
    private Long mlOperateExamTime;
    // 被操作的SeriesUID
    private String mstrUpdateSeUID;
    // 最近更新图像时间
    private Long mlUpdateStartTime;
    // 最近操作检查时间
    private Long mlOperateStartTime;
    // 开始联网检查1首次显示序列时间
    private Long mlStartLoadingTime;
    // 开始联网检查2的首次请求序列dcm时间
    private Long mlStartDwLdSeriesDcm;
    // 开始联网检查3的首次下载完一张图像时间
    private Long mlFirstLoadTaskStartTime;
    // 序列下载数
    private Integer mnSerieLoadNum;
    // 序列下载数锁
    private final Object mSerieLoadNumLock = new Object();
    // 操作检查时间锁
    private final Object mOperateExamTimeLock = new Object();
    // 更新时间及SeriesUID锁
    private final Object mUpdateStartTimeLock = new Object();

    /**
     * 构造method
     */
    public PacsBeanDatas()
    {
        // Both lists start empty rather than null, so the accessors reach their bounds check and
        // fall back on it until GetSaveInstanceState replaces the lists.
        mDetailedBeans = new ArrayList<PACSDetailedBean>();
        mSmallPicBeans = new ArrayList<PACSSmallPicBean>();

        // Every timestamp starts at 0, so before any update IsUpdateViewStart returns true for any
        // non-negative start time. mstrUpdateSeUID starts non-null, so its equals call can run
        // before the first update.
        mlOperateExamTime = 0l;
        mstrUpdateSeUID = "";
        mlUpdateStartTime = 0l;
        mlOperateStartTime = 0l;
        mlStartLoadingTime = 0l;
        mlStartDwLdSeriesDcm = 0l;
        mlFirstLoadTaskStartTime = 0l;
        mnSerieLoadNum = 0;
    }

    /**
     * 设置打开行序列临时数据
     * @param outState
     */
    public void SaveInstanceState(Bundle outState)
    {
        // The keys match the field names, and GetSaveInstanceState reads them back with the same
        // strings, so the two methods must be changed together. The cast relies on the list
        // instances being Serializable, which holds for the ArrayLists built in the constructor.
        outState.putSerializable("mDetailedBeans", (Serializable)this.mDetailedBeans);
        outState.putSerializable("mSmallPicBeans", (Serializable)this.mSmallPicBeans);

        outState.putLong("mlOperateExamTime", this.mlOperateExamTime);
        outState.putString("mstrUpdateSeUID", this.mstrUpdateSeUID);
        outState.putLong("mlUpdateStartTime", this.mlUpdateStartTime);
        outState.putLong("mlStartLoadingTime", this.mlStartLoadingTime);
        outState.putLong("mlStartDwLdSeriesDcm", this.mlStartDwLdSeriesDcm);
        outState.putLong("mlFirstLoadTaskStartTime", this.mlFirstLoadTaskStartTime);
        outState.putLong("mlOperateStartTime", this.mlOperateStartTime);
        outState.putInt("mnSerieLoadNum", this.mnSerieLoadNum);
    }

    /**
     * 获取打开行序列临时数据
     * @param savedInstanceState
     */
    public void GetSaveInstanceState(Bundle savedInstanceState)
    {
        // Replaces the list references outright with whatever the Bundle holds. If a key is
        // absent, getSerializable yields null and every list accessor takes its null fallback. A
        // missing long or int key reads back as 0.
        this.mDetailedBeans = (List<PACSDetailedBean>)savedInstanceState.getSerializable("mDetailedBeans");
        this.mSmallPicBeans = (List<PACSSmallPicBean>)savedInstanceState.getSerializable("mSmallPicBeans");

        this.mlOperateExamTime = savedInstanceState.getLong("mlOperateExamTime");
        this.mstrUpdateSeUID = savedInstanceState.getString("mstrUpdateSeUID");
        this.mlUpdateStartTime = savedInstanceState.getLong("mlUpdateStartTime");
        this.mlStartLoadingTime = savedInstanceState.getLong("mlStartLoadingTime");
        this.mlStartDwLdSeriesDcm = savedInstanceState.getLong("mlStartDwLdSeriesDcm");
        this.mlFirstLoadTaskStartTime = savedInstanceState.getLong("mlFirstLoadTaskStartTime");
        this.mlOperateStartTime = savedInstanceState.getLong("mlOperateStartTime");
        this.mnSerieLoadNum = savedInstanceState.getInt("mnSerieLoadNum");
    }

    /**
     * 设置序列下载数
     * @param num 序列下载数
     */
    public final void SetSerieLoadNum(final int num) 
    {
        // A fixed lock object is used, so every caller holds the same monitor while updating.
        synchronized (mSerieLoadNumLock)
        {
            // Overwrites the count with the given value. Nothing here increments it, so callers
            // supply the full total.
            mnSerieLoadNum = num;
        }
    }
    
    /**
     * 获取序列下载数
     * @return mnSerieLoadNum 序列下载数
     */
    public final int GetSerieLoadNum() 
    {
        synchronized (mSerieLoadNumLock)
        {
            return mnSerieLoadNum;
        }
    }
    
    /**
     * 获取最近检查时间
     * 
     * @return mlOperateExamTime 最近检查时间
     */
    public final long GetOperateExamTime() 
    {
        // Same pattern as above: the monitor is a fixed lock object.
        synchronized (mOperateExamTimeLock)
        {
            return mlOperateExamTime;
        }
    }

    /**
     * 获取执行操作开始时间
     * 
     * @return mlOperateStartTime 执行操作开始时间
     */
    public final long GetOperateStartTime() {
        // Returns the stamp written by UpdateOperateStartTime, or 0 if it has never been called.
        synchronized (mlOperateStartTime) {
            return mlOperateStartTime;
        }
    }

    /**
     * 获取开始联网检查3的首次下载完一张图像时间
     * 
     * @return mlFirstLoadTaskStartTime 开始联网检查3的首次下载完一张图像时间
     */
    public final long GetFirstLoadTaskStartTime() {
        // Returns the stamp written by UpdateFirstLoadTaskStartTime, or 0 before its first call.
        synchronized (mlFirstLoadTaskStartTime) {
            return mlFirstLoadTaskStartTime;
        }
    }

    /**
     * 获取开始联网检查2的首次请求序列dcm时间
     * 
     * @return mlStartDwLdSeriesDcm 开始联网检查2的首次请求序列dcm时间
     */
    public final long GetStartDwLdSeriesDcm() {
        // Returns the stamp written by UpdateStartDwLdSeriesDcm, or 0 before its first call.
        synchronized (mlStartDwLdSeriesDcm) {
            return mlStartDwLdSeriesDcm;
        }
    }

    /**
     * 获取开始联网检查1首次显示序列时间
     * 
     * @return mlStartLoadingTime 开始联网检查1首次显示序列时间
     */
    public final long GetStartLoadingTime() {
        // Returns the stamp written by UpdateStartLoadingTime, or 0 before its first call.
        synchronized (mlStartLoadingTime) {
            return mlStartLoadingTime;
        }
    }

    /**
     * 判断是否可以UpdateView
     * 
     * @param lStartTime
     *            开始时间
     * @param strUpdateSeUID
     *            SeriesUID
     * @param nDisplayMode
     *            显示方式
     * @return boolean 判断结果
     */
    public final boolean IsUpdateViewStart(final long lStartTime, final String strUpdateSeUID,
                                           final int nDisplayMode) {
        long lUpdateStartTime;
        String strLastUpdateSeUID;
        // The timestamp and mstrUpdateSeUID are read together under the lock, so the UID and time
        // compared here come from the same UpdateUpdateStartTime call.
        synchronized (mUpdateStartTimeLock) {
            lUpdateStartTime = mlUpdateStartTime;
            strLastUpdateSeUID = mstrUpdateSeUID;
        }
        // The refresh is allowed if the caller is on the last updated series in display mode 1, or
        // if its start time is not older than the last update. Example: the last update is series
        // A at 1000. A caller with start 900 on series B gets false. The same caller on series A
        // in mode 1 gets true, and a start of 1000 on any series gets true because equal times
        // pass.
        return ((strLastUpdateSeUID.equals(strUpdateSeUID)
                && nDisplayMode == 1)
                || ((lStartTime >= lUpdateStartTime)));
    }

    /**
     * 设置检查时间
     */
    public final Long UpdateOperateExamTime() {
        synchronized (mOperateExamTimeLock) {
            // The write and the read share one lock, so the value returned is exactly the stamp
            // this call stored.
            this.mlOperateExamTime = System.currentTimeMillis();
            return this.mlOperateExamTime;
        }
    }

    /**
     * 设置更新时间
     * 
     * @param lStartTime  更新开始时间
     * @param strUpdateSeUID  SeriesUID
     */
    public final void UpdateUpdateStartTime(final long lStartTime, final String strUpdateSeUID) {
        synchronized (mUpdateStartTimeLock) {
            // A start time of 0 or below means "now". So the forwarded stamps from
            // UpdateOperateStartTime and UpdateFirstLoadTaskStartTime are kept as given, while a
            // caller passing 0 gets the current time.
            if (lStartTime > 0)
                this.mlUpdateStartTime = lStartTime;
            else
                this.mlUpdateStartTime = System.currentTimeMillis();

            // 执行更新的SeuID
            this.mstrUpdateSeUID = strUpdateSeUID;
        }
    }

    /**
     * 设置执行操作时间
     * @param strUpdateSeUID SeuID
     */
    public final void UpdateOperateStartTime(final String strUpdateSeUID) {
        long lOperateStartTime;
        synchronized (mlOperateStartTime) {
            this.mlOperateStartTime = System.currentTimeMillis();
            lOperateStartTime = this.mlOperateStartTime;
        }
        // Forwards the same stamp, so the update start time equals the operate start time. That
        // makes an IsUpdateViewStart check with this start time pass, because the times are equal.
        UpdateUpdateStartTime(lOperateStartTime, strUpdateSeUID);
    }

    /**
     * 设置执行第一张图像显示时间
     * @param strUpdateSeUID SeuID
     */
    public final void UpdateFirstLoadTaskStartTime(final String strUpdateSeUID) {
        long lFirstLoadTaskStartTime;
        synchronized (mlFirstLoadTaskStartTime) {
            this.mlFirstLoadTaskStartTime = System.currentTimeMillis();
            lFirstLoadTaskStartTime = this.mlFirstLoadTaskStartTime;
        }
        // Like UpdateOperateStartTime: the first-load stamp also becomes the update start time for
        // the given series.
        UpdateUpdateStartTime(lFirstLoadTaskStartTime, strUpdateSeUID);
    }

    /**
     * 设置开始请求dcm时间
     */
    public final void UpdateStartDwLdSeriesDcm() {
        synchronized (mlStartDwLdSeriesDcm) {
            // Unlike the two methods above, this stamp is not forwarded to UpdateUpdateStartTime,
            // so it does not affect IsUpdateViewStart.
            this.mlStartDwLdSeriesDcm = System.currentTimeMillis();
        }
    }

    /**
     * 设置开始显示时间
     */
    public final void UpdateStartLoadingTime() {
        synchronized (mlStartLoadingTime) {
            this.mlStartLoadingTime = System.currentTimeMillis();
        }
    }

    /* ---------------------------------------------------------------------
     * 对mSmallPicBeans内预览图寻址操作方法
     */

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final int getDisplayMode(final int nIndex) {
        // Every thumbnail accessor follows this pattern: a null check on the list, then a lock on
        // the list object itself, then a bounds check. It returns -1 when the list is missing or
        // the index is out of range.
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size())
                    return mSmallPicBeans.get(nIndex).getDisplayMode();
            }
        }
        return -1;
    }

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final int getInstanceNo(final int nIndex) {
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size())
                    return mSmallPicBeans.get(nIndex).getInstanceNo();
            }
        }
        return -1;
    }

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final boolean isDcm(final int nIndex) {
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size())
                    return mSmallPicBeans.get(nIndex).isDcm();
            }
        }
        return false;
    }

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final boolean isJpg(final int nIndex) {
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size())
                    return mSmallPicBeans.get(nIndex).isJpg();
            }
        }
        return false;
    }

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final boolean isPDf(final int nIndex) {
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size()) {
                    // Calling equals on the literal keeps a null image type from throwing, and the
                    // match is case-sensitive, so "PDF" gives false.
                    if ("pdf".equals(mSmallPicBeans.get(nIndex).getmImageType()))
                        return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final int getImageCount(final int nIndex) {
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size())
                    return mSmallPicBeans.get(nIndex).getImageCount();
            }
        }
        // This accessor falls back to 0 rather than -1, so a bad index reads as "no images".
        return 0;
    }

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final String getImageNo(final int nIndex) {
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size())
                    return mSmallPicBeans.get(nIndex).getImageNo();
            }
        }
        // The string accessors fall back to "" rather than null.
        return "";
    }

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final String getSerieFile(final int nIndex) {
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size())
                    return mSmallPicBeans.get(nIndex).getSerieFile();
            }
        }
        return "";
    }

    /**
     * 获取PACS预览图
     * 
     * @param nIndex
     *            序号
     * @return 预览图信息
     */
    public final String getSGUIDName(final int nIndex) {
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                if (nIndex >= 0 && nIndex < mSmallPicBeans.size())
                    return mSmallPicBeans.get(nIndex).getSGUIDName();
            }
        }
        return "";
    }

    /**
     * 获取PACS检查详细信息副本
     * 
     * @param nIndex
     *            序号
     * @return 检查详细信息
     */
    public final PACSDetailedBean getDetailedBeans(final int nIndex) {
        if (mDetailedBeans != null) {
            synchronized (mDetailedBeans) {
                if (nIndex >= 0 && nIndex < mDetailedBeans.size())
                    return new PACSDetailedBean(mDetailedBeans.get(nIndex));
            }
        }
        return null;
    }

    /**
     * Unlike getDetailedBeans, this reads the field straight from the stored bean, with "" as the
     * fallback.
     */
    public final String getFEXAMID(final int nIndex) {
        if (mDetailedBeans != null) {
            synchronized (mDetailedBeans) {
                if (nIndex >= 0 && nIndex < mDetailedBeans.size()) {
                    return mDetailedBeans.get(nIndex).getFEXAMID();
                }
            }
        }
        return "";
    }

    public final String getFEXAM_MODALITY(final int nIndex) {
        if (mDetailedBeans != null) {
            synchronized (mDetailedBeans) {
                if (nIndex >= 0 && nIndex < mDetailedBeans.size()) {
                    return mDetailedBeans.get(nIndex).getFEXAM_MODALITY();
                }
            }
        }
        return "";
    }

    /**
     * Linear search for the first thumbnail whose SGUID name and instance number both match,
     * returning -1 if none does. Example: with name "S1" and "12", the entry with SGUID "S1" and
     * instance 12 matches.
     */
    public int getIndexOfSmallPic(final String strSGUIDName, final String strInstanceNo) {
        int retIndex = -1;
        if (mSmallPicBeans != null) {
            synchronized (mSmallPicBeans) {
                int nPicCount = mSmallPicBeans.size();
                for (int i = 0; i < nPicCount; i++) {
                    // A null strSGUIDName throws here as soon as the list has an entry.
                    if (!strSGUIDName.equals(mSmallPicBeans.get(i).getSGUIDName())){
                        continue;
                    }
                    // The string is parsed on every name match and compared numerically, so "012"
                    // matches instance 12. A non-numeric string throws NumberFormatException, but
                    // only once some name matches.
                    if ( Integer.valueOf(strInstanceNo) == mSmallPicBeans.get(i).getInstanceNo()) {
                        retIndex = i;
                        break;
                    }
                }
            }
        }
        return retIndex;
    }

    /**
     * Returns the index of the first detail bean whose FEXAMID equals strExamID, or -1. If IDs are
     * duplicated, the lowest index wins. A null strExamID throws once the list is non-empty.
     */
    public int getIndexOfEXAMID(final String strExamID) {
        int retIndex = -1;
        if (mDetailedBeans != null) {
            synchronized (mDetailedBeans) {
                int nPicCount = mDetailedBeans.size();
                for (int i = 0; i < nPicCount; i++) {
                    if (strExamID.equals(mDetailedBeans.get(i).getFEXAMID())) {
                        retIndex = i;
                        break;
                    }
                }
            }
        }
        return retIndex;
    }
}
