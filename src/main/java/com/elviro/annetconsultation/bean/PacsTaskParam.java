/*
 * Holds three thread-shared task queues (image task parameters, first-load tasks and image update
 * tasks), each guarded by synchronizing on its own list, plus two counters guarded by the instance
 * lock. Consumers peek at a head with getFirstTaskParam or getFirstLoadTask and later drop it with
 * removeTaskParam or removeFirstLoadTask. The remove result reports whether that task had operate
 * mode 0 and was not local. Adding an update task replaces any pending one, and getFirstUpdateTask
 * takes it out as it returns it.
 */
package com.elviro.annetconsultation.bean;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务队列
 */
public class PacsTaskParam {
    private List<ImageTaskParam> mListTaskParam = new ArrayList<ImageTaskParam>();
    //任务处理的Handler
    public Handler mTaskProHandler = null;

    /**
     * This counter is kept apart from the list size and changes only through increaseTaskSize and
     * decreaseTaskSize. Incrementing an Integer replaces the boxed object, so the synchronized
     * blocks lock the owning instance instead of the counter.
     */
    private Integer mTaskSize = 0;

    private List<DicomFirstLoadTask> mListFirstLoadTask = new ArrayList<DicomFirstLoadTask>(); //任务列表
    //加载的任务正在处理的Handler
    public Handler mFirstLoadTaskProHandler = null;
    //第一帧图像加载任务的数量
    private Integer mFirstLoadTaskSize = 0;

    /**
     * Holds at most one task, because addUpdateTask clears it before adding and getFirstUpdateTask
     * removes what it returns.
     */
    private List<ImageUpdateTask> mListUpdateTask = new ArrayList<ImageUpdateTask>(); //图片更新任务列表

    public final void addFirstLoadTask(DicomFirstLoadTask taskTemp){
        if (mListFirstLoadTask != null) {
            synchronized (mListFirstLoadTask) {
                mListFirstLoadTask.add(taskTemp);
            }
        }
    }
    public boolean addTaskParam(ImageTaskParam taskTemp)
    {
        if (mListTaskParam != null) {
            synchronized (mListTaskParam) {
                // Only tasks marked valid are checked and rescaled; an invalid one is queued as is
                // and the call still returns true.
                if (taskTemp.bIsValid) {
                    //有效性检查
                    if ((taskTemp.fQuality <= 0.0f) || (taskTemp.fQuality > 1.0f))
                        return false;
                    //窗宽窗位检查
                    if ((taskTemp.FuncParam[5] < 1.0f) || (taskTemp.FuncParam[6] < 1.0f))
                        return false;
                    //质量系数缩放只针对缩放的任务
                    if(taskTemp.fQuality < 1.0f)
                    {
                        // Both values shrink by the square root of fQuality, so their product
                        // shrinks by fQuality itself: with fQuality 0.25 the factor is 0.5, and
                        // 512 and 512 become 256 and 256. The results are also copied into indices
                        // 19 and 20, on the caller's own object.
                        float fTempScale = (float)Math.sqrt(taskTemp.fQuality);
                        taskTemp.FuncParam[5] = taskTemp.FuncParam[19] = taskTemp.FuncParam[5]*fTempScale;
                        taskTemp.FuncParam[6] = taskTemp.FuncParam[20] = taskTemp.FuncParam[6]*fTempScale;
                        // With fQuality reset to 1, passing the same object again skips this
                        // branch, so it is never scaled twice.
                        taskTemp.fQuality = 1.0f;
                    }
                }
                mListTaskParam.add(taskTemp);
            }
        }
        return true;
    }

    public final void addUpdateTask(ImageUpdateTask taskTemp){
        if (mListUpdateTask != null) {
            synchronized (mListUpdateTask) {
                // Clearing first lets the newest update replace one still waiting, so only the
                // latest is served.
                mListUpdateTask.clear();
                mListUpdateTask.add(taskTemp);
            }
        }
    }

    public final void decreaseFirstLoadTaskSize(){
        // The counters share the instance lock, separate from the list locks, so counting never
        // waits on a queue operation.
        synchronized (this) {
            // Stops at zero, so surplus decrease calls never make the count negative.
            if(mFirstLoadTaskSize > 0)
                mFirstLoadTaskSize--;
        }
    }

    public final void decreaseTaskSize(){
        synchronized (this) {
            if(mTaskSize > 0)
                mTaskSize--;
        }
    }

    /**
     * Peeks without removing: the head stays queued until removeFirstLoadTask(0). An empty queue
     * gives a new default task instead of null.
     */
    public final DicomFirstLoadTask getFirstLoadTask()
    {
        if (mListFirstLoadTask != null) {
            synchronized (mListFirstLoadTask) {
                DicomFirstLoadTask taskTemp = new DicomFirstLoadTask();
                if (mListFirstLoadTask.size() > 0) {
                    taskTemp = mListFirstLoadTask.get(0);
                }
                return taskTemp;
            }
        }
        else
            return null;
    }

    public final int getFirstLoadTaskSize()
    {
        synchronized (this) {
            return mFirstLoadTaskSize;
        }
    }

    /**
     * Peeks like getFirstLoadTask; the empty-queue placeholder has bIsValid false, though a queued
     * invalid task reads the same way.
     */
    public ImageTaskParam getFirstTaskParam()
    {
        if (mListTaskParam != null) {
            synchronized (mListTaskParam) {
                ImageTaskParam taskTemp = new ImageTaskParam();
                taskTemp.bIsValid = false;//先默认为无效
                if (mListTaskParam.size() > 0) {
                    taskTemp = mListTaskParam.get(0);
                }
                return taskTemp;
            }
        }
        else
            return null;
    }

    /**
     * Unlike the two peek methods, this removes what it returns; an empty queue gives a new
     * default ImageUpdateTask.
     */
    public final ImageUpdateTask getFirstUpdateTask() {
        ImageUpdateTask taskTemp = new ImageUpdateTask();
        if (mListUpdateTask != null) {
            synchronized (mListUpdateTask) {
                if (mListUpdateTask.size() > 0) {
                    taskTemp = mListUpdateTask.get(0);
                    mListUpdateTask.remove(0);
                }
            }
        }
        return taskTemp;
    }

    public final int getTaskSize(){
        synchronized (this) {
            return mTaskSize;
        }
    }

    public final void increaseFirstLoadTaskSize()
    {
        synchronized (this) {
                mFirstLoadTaskSize++;
        }
    }

    public final void increaseTaskSize()
    {
        synchronized (this) {
            mTaskSize++;
        }
    }

    /**
     * Returns false for an out-of-range index, which leaves the list as it was. It also returns
     * false for a removed task that is local or has nOperateMode other than 0, and a null entry is
     * removed and gives false too.
     */
    public final boolean removeFirstLoadTask(int nIndex){
        boolean bIsNeedCancle = false;
        if (mListFirstLoadTask != null) {
            synchronized (mListFirstLoadTask) {
                if((nIndex >= 0) && (nIndex < mListFirstLoadTask.size()))
                {
                    DicomFirstLoadTask taskTemp = mListFirstLoadTask.get(nIndex);
                    if(taskTemp != null){
                        bIsNeedCancle = (taskTemp.nOperateMode == 0) && (!taskTemp.bLocalOperate);
                    }
                    mListFirstLoadTask.remove(nIndex);
                }
                else
                    return false;
            }
        }
        return bIsNeedCancle;
    }

    /**
     * Same rule using bLocalOperat: in a three-item list, index 0 holding a task with nOperateMode
     * 0 and bLocalOperat false is removed and gives true, while index 5 removes nothing and gives
     * false.
     */
    public final boolean removeTaskParam(int nIndex)
    {
        boolean bIsNeedCancle = false;
        if (mListTaskParam != null) {
            synchronized (mListTaskParam) {
                if((nIndex >= 0) && (nIndex < mListTaskParam.size()))
                {
                    ImageTaskParam taskTemp = mListTaskParam.get(nIndex);
                    if(taskTemp != null){
                        bIsNeedCancle = (taskTemp.nOperateMode == 0) && (!taskTemp.bLocalOperat);
                    }
                    mListTaskParam.remove(nIndex);
                }
                else
                    return false;
            }
        }
        return bIsNeedCancle;
    }
}
