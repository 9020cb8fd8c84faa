/*
 * Packages one remote request as a task priority, page id, action code and string parameter array,
 * exposed both as public fields and through getters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 远程请求Info
 */
public class RemoteCmdInfo implements Serializable {
    public int mnTastLevel   = -1;       // 任务优先级
    public int mnPageID      = -1;       // 任务页面
    public int mnAction      = -1;       // 任务操作
    public String[] mstrParamDatas = null;  // 数据列表

    /**
     * 构造函数
     */
    public RemoteCmdInfo(int tastLevel, int pageId, int action, String[] strParamDatas) {
        mnTastLevel   = tastLevel;
        mnPageID      = pageId;
        mnAction      = action;
        mstrParamDatas = strParamDatas;
    }

    /**
     * 从参数中拷贝值到自己的item中
     */
    public void CopyFrom(RemoteCmdInfo copyInfo) {
        // Copies the three ints and the array reference, not the array's contents, so both objects
        // then share one array and element changes made through either are seen by both. A null
        // copyInfo throws NullPointerException.
        mnTastLevel    = copyInfo.mnTastLevel;
        mnPageID       = copyInfo.mnPageID;
        mnAction       = copyInfo.mnAction;
        mstrParamDatas = copyInfo.mstrParamDatas;
    }
    public int getMnAction() {
        return mnAction;
    }
    public int getMnPageID() {
        return mnPageID;
    }
    public int getMnTastLevel() {
        return mnTastLevel;
    }
    /**
     * Returns the stored array itself, so callers can change its elements in place.
     */
    public String[] getMstrParamDatas() {
        return mstrParamDatas;
    }

}
