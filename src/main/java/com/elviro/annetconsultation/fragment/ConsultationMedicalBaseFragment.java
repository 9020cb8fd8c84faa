/*
 * Holds one listener that receives the screen tasks passed to sendScreenTask. A task sent while no
 * listener is set is logged and dropped.
 */
package com.elviro.annetconsultation.fragment;

import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.util.Logger;

public class ConsultationMedicalBaseFragment extends BaseFragment {

    public static int screenTaskCounter = 0;

    private ScreenTaskListener screenTaskListener;

    /**
     * 设置接收同屏任务的回调
     */
    public void setScreenTaskListener(ScreenTaskListener listener) {
        // The listener must be non-null, because its class name is read before it is stored.
        Logger.logText(listener.getClass().getSimpleName());
        screenTaskListener = listener;
    }

    public void sendScreenTask(ScreenTask task) {
        // task must be non-null, because it is logged before anything else.
        Logger.logText(task.toString());
        if (screenTaskListener != null) {
            screenTaskListener.onScreenTask(task);
        } else {
            Logger.logText("同屏任务发送失败，同屏回调对象不能为空！");
        }

    }

    /**
     * 同屏任务的回调接口
     */
    public interface ScreenTaskListener {
        void onScreenTask(ScreenTask task);
    }
}
