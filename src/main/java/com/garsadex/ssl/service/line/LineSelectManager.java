/*
 * Process-wide singleton that starts line selection tasks, registers the running one per task
 * type, and owns a background handler thread for reconnect work. doLineSelectTask checks its
 * arguments, takes a network snapshot from NetworkMonitor, cancels any task already registered for
 * the same type, then starts a new LineSelectionTask and registers it. The task reports back
 * through the Callback methods here, which unregister it and forward the outcome to the caller's
 * SelectLineCallback.
 */
package com.garsadex.ssl.service.line;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.garsadex.ssl.service.netmonitor.NetworkBean;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.utils.logger.Log;

import java.util.concurrent.ConcurrentHashMap;

public class LineSelectManager implements LineSelectionTask.Callback {
    private static final String TAG = "LineSelectManager";
    private static final String RECONNECT_THREAD = "RECONNECT_THREAD";
    /**
     * A concurrent map, because results can arrive on a task's worker thread or on the caller's
     * handler thread while other threads register or cancel tasks.
     */
    private ConcurrentHashMap<LineSelectionTask.TaskType, LineSelectionTask> mSelectTaskMap;
    private Handler mReconnectHandler = null;

    private boolean inited = false;

    private LineSelectManager() {
        if (!inited) {
            mSelectTaskMap = new ConcurrentHashMap<LineSelectionTask.TaskType, LineSelectionTask>();
            initReconnectThread();
            inited = true;
        }
    }

    /**
     * Holder idiom: INSTANCE and its reconnect thread are created on the first getInstance call,
     * and JVM class initialization runs that creation once even when several threads call
     * getInstance at the same time.
     */
    private static class SingletonHolder {
        private static final LineSelectManager INSTANCE = new LineSelectManager();
    }

    public static final LineSelectManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initReconnectThread() {
        //开启一个线程启动用于重连的Handler
        HandlerThread reconnectThread = new HandlerThread(RECONNECT_THREAD);
        reconnectThread.start();
        // The handler is bound to the new thread's looper, so runnables given to postReconnectTask
        // run one at a time, in posting order, on that thread.
        mReconnectHandler = new Handler(reconnectThread.getLooper());
    }

    private void putSelectTask(LineSelectionTask.TaskType type, LineSelectionTask lineSelectionTask) {
        mSelectTaskMap.put(type, lineSelectionTask);
    }

    private void removeSelectTask(LineSelectionTask.TaskType type) {
        mSelectTaskMap.remove(type);
    }

    /**
     * Does nothing when no task is registered for the type; otherwise the task is cancelled, so
     * its dispatch methods report nothing from then on, and it is removed from the map.
     */
    public void doCancelLineTask(LineSelectionTask.TaskType type) {
        LineSelectionTask lineSelectionTask = mSelectTaskMap.get(type);
        if (null != lineSelectionTask) {
            lineSelectionTask.cancel();
            removeSelectTask(type);
        }
    }

    /**
     * Bundles one request's inputs with the task running it, so the callbacks can tell which task
     * finished and remove only that task's map entry.
     */
    static class UserTaskInfo {
        String inputUrl;
        LineSelectionTask.TaskType type;
        SelectLineCallback callback;
        Handler handler;
        LineSelectionTask task;

        UserTaskInfo(String inputUrl, LineSelectionTask.TaskType type, SelectLineCallback callback, Handler handler) {
            this.inputUrl = inputUrl;
            this.type = type;
            this.callback = callback;
            this.handler = handler;
        }
    }

    public boolean doLineSelectTask(String inputUrl, LineSelectionTask.TaskType type, SelectLineCallback callback, Handler handler) {
        // The handler may be null; in that case the task calls back directly on its own worker
        // thread instead of posting.
        if (type == null || TextUtils.isEmpty(inputUrl) || callback == null) {
            throw new IllegalArgumentException("inputUrl/callback cannot be empty/null");
        }
        Log.info(TAG, "start line selection, task type:" + type);

        NetworkBean networkBean = NetworkMonitor.getInstance().buildNetworkInformation();
        // With no network information nothing is started and false is returned, so the callback is
        // never invoked for this request.
        if (networkBean == null) {
            return false;
        }
        switch (type) {
            default:
                break;

        }
        LineSelectionTask selectionTask = mSelectTaskMap.get(type);
        // A second request of the same type replaces the first: the older task is cancelled so
        // that only the newer one reports to its caller.
        if (selectionTask != null) {
            Log.warn(TAG, "Reduplicate line selection task.");
            selectionTask.cancel();
            removeSelectTask(type);
        }
        final UserTaskInfo userTaskInfo = new UserTaskInfo(inputUrl, type, callback, handler);
        LineSelectionTask lineSelectionTask = new LineSelectionTask(userTaskInfo, this, networkBean);
        // The task reference is stored before start so that any callback from this task carries
        // the exact instance held in the map.
        userTaskInfo.task = lineSelectionTask;
        lineSelectionTask.start();
        putSelectTask(type, lineSelectionTask);
        return true;
    }

    @Override
    public void onSelectLineFailed(final int code, final UserTaskInfo userTaskInfo) {
        Log.error(TAG, "select line failed, error:" + code);
        // The two-argument remove deletes the entry only while it still maps to this task, so an
        // older task finishing late cannot unregister a newer task of the same type.
        mSelectTaskMap.remove(userTaskInfo.type, userTaskInfo.task);
        userTaskInfo.callback.onSelectLineFailed(code);
    }

    @Override
    public void onSelectLineSuccess(final LineResult result, final boolean lineChanged, final UserTaskInfo userTaskInfo) {
        Log.debug(TAG, "select line success, and this line changed:" + lineChanged);
        mSelectTaskMap.remove(userTaskInfo.type, userTaskInfo.task);
        userTaskInfo.callback.onSelectLineSuccess(result, lineChanged);

    }

    /**
     * A null task is ignored; any other runnable runs on the reconnect thread after those posted
     * before it.
     */
    public void postReconnectTask(Runnable task) {
        if (task != null) {
            mReconnectHandler.post(task);
        }
    }
}
