/*
 * Relays same-screen commands and state from package code to the app through one shared instance
 * that holds at most one callback. SetRomoteMsg wraps its arguments in a ScreenTask, posts it on
 * the default EventBus inside an ObjectSlot, and then hands it to the registered callback.
 * SetRomoteState passes only a boolean. setAdapterCallback replaces the callback, and passing null
 * stops delivery.
 */
package com.elviro.annetconsultation.samescreen;

import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.engine.event.ObjectSlot;
import com.elviro.annetconsultation.util.Logger;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class RemoteController implements Serializable {

    public static final String ACTION_SAMESCREENCONTROL_MEDICAL_MAIN_ACTIVITY = "SAMESCREEN.SAMESCREENCONTROL.TASKFROMSERVICE";
    /**
     * Created eagerly, and the constructor is private, so this instance is the single holder of
     * the callback that both static entry points read.
     */
    private static RemoteController msRemoteController = new RemoteController();
    private RemoteControllerCallback mCallback;

    private RemoteController() {
    }

    /**
     * 同屏会话控制实现
     * 回调方式（接口）
     * <p>
     * 使用观察者模式
     */
    static void SetRomoteMsg(int iParam_taskLevel, int iParam_taskNum, int iParam_mnAction, int iParam_id, String[] ParamAry) {
        ScreenTask task = new ScreenTask(iParam_id, iParam_taskLevel, ParamAry, iParam_taskNum, iParam_mnAction);
        Logger.logText("最初收到同屏指令地方 DevTracer：" + task.toString());

        EventBus.getDefault().post(new ObjectSlot(task));

        // Every task reaches EventBus, but only levels 1 to 6 reach the callback; for example, a
        // level 0 or level 7 task is posted and goes no further.
        if (iParam_taskLevel > 0 && iParam_taskLevel < 7)
            if (msRemoteController.mCallback != null) {
                msRemoteController.mCallback.onReceivedRemoteController(task);
            }
    }

    /**
     * 同屏状态
     */
    static void SetRomoteState(boolean _bState) {
        if (msRemoteController.mCallback != null) {
            msRemoteController.mCallback.onReceivedSameScreenState(_bState);
        }
    }

    /**
     * 注册回调
     */
    public static void setAdapterCallback(RemoteControllerCallback callback) {
        Logger.logText(callback == null ? "mCallback == null" : callback.getClass().toString());
        msRemoteController.mCallback = callback;
    }

    /**
     * 回调接口
     */
    public interface RemoteControllerCallback {
        void onReceivedRemoteController(ScreenTask task);

        void onReceivedSameScreenState(boolean state);
    }

}
