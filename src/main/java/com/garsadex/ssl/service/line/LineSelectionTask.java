/*
 * Runs one native line-selection job on a thread of its own and reports success or failure through
 * a Callback, either directly on that worker thread or posted to the caller's Handler. start
 * creates the thread, whose run creates a native selector from the input URL, performs the
 * selection and destroys the selector in a finally block. When a Handler is given, each dispatch
 * method stores the outcome in fields that a single reused Runnable reads on the handler thread.
 * cancel can come from any thread; the object's monitor guards the cancel flag and the native
 * selector pointer, so cancel sees either a live selector or 0.
 */
package com.garsadex.ssl.service.line;

import android.os.Handler;
import android.text.TextUtils;

import com.garsadex.ssl.service.netmonitor.NetworkBean;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.utils.logger.Log;

import java.util.Arrays;

public class LineSelectionTask {
    public enum TaskType{
        CONNECT, //连接
        LOGIN_FAILED, //用户输入密码触发重选线路
        NETWORK_CHANGE, //网络切换重选线路
        CONNECT_FAILED, //连接失败重选线路
        OTHER
    }

    /**
     * Failure codes passed to onSelectLineFailed; NONE (0) in mErrorCode also tells the posted
     * runnable that the outcome was a success.
     */
    public static class ErrorCode {
        public static final int NONE = 0;
        public static final int URL_EMPTY = -1;     // 输入URL为空
        public static final int NOT_CONN = -2;      // 线路不通或超时
        public static final int NOT_ADDR = -3;      // 收到错误地址或文件
        public static final int ADDR_FORMAT_ERROR = -4; // 返回地址格式错误
        public static final int OUT_OF_MEMORY = -5;     // 内存不足无法分配或其他错误
        public static final int NAME_RESOLVING_FAILED = -6;
    }

    interface Callback {
        void onSelectLineFailed(final int errCode, final LineSelectManager.UserTaskInfo userTaskInfo);
        void onSelectLineSuccess(final LineResult lineResult, final boolean lineChanged, final LineSelectManager.UserTaskInfo userTaskInfo);
    }

    private static final String TAG = "LineSelectionTask";

    private final String mInputUrl;
    private final Handler mHandler;
    private final Callback mCallback;

    private boolean mCanceled;
    private long mNativeSelector;
    private Thread mThread;

    private final NetworkBean mNetworkBean;
    private int mErrorCode = ErrorCode.NONE;
    private LineResult mLineResult;
    private boolean mLineChanged;
    private LineSelectManager.UserTaskInfo mUserTaskInfo;

    public LineSelectionTask(LineSelectManager.UserTaskInfo userTaskInfo, Callback callback, NetworkBean networkBean) {
        if (userTaskInfo == null || callback == null || networkBean == null) {
            throw new IllegalArgumentException("callback cannot be empty/null");
        }
        mUserTaskInfo = userTaskInfo;
        mInputUrl = mUserTaskInfo.inputUrl;
        mHandler = mUserTaskInfo.handler;
        mCallback = callback;
        mNetworkBean = networkBean;
    }

    private void dispatchSelectLineFailed(final int code) {
        Log.error(TAG, "dispatchSelectLineFailed() called with: " + "code = [" + code + "]");
        // Only the flag check takes the lock; once a task is cancelled, this dispatch reports
        // nothing.
        synchronized (this) {
            if (mCanceled) {
                return;
            }
        }
        if (mHandler == null) {
            mCallback.onSelectLineFailed(code, mUserTaskInfo);
        } else {
            // The posted runnable takes no arguments, so the code is stored in mErrorCode for it
            // to read on the handler thread.
            mErrorCode = code;
            mHandler.post(mCallbackRunnable);
        }
    }

    private void dispatchSelectLineSuccess(final String lineUrl, final String ipUrl,
        final int lineDetectDierction, final String[] lineIpcheckSet) {
        Log.debug(TAG, "dispatchSelectLineSuccess() called with: " +
            "selectedUrl = [" + lineUrl + "], ipUrl = [" + ipUrl + "], type = [" + lineDetectDierction +
            "], candidates = [" + Arrays.toString(lineIpcheckSet) + "]");
        // Compares the selected line with the cached line for the current network type;
        // TextUtils.equals treats null as unequal to any non-null string, so with no cached line a
        // non-null selection counts as changed.
        boolean lineChanged = !TextUtils.equals(lineUrl,
            NetworkMonitor.getInstance().getCacheSelectLine(mNetworkBean.networkType)); //判断线路是否改变，如果不一致则改变
        final LineResult result = new LineResult(lineUrl, lineDetectDierction, ipUrl, lineIpcheckSet);
        // Only results with direction 2 are written to NetworkMonitor's cache, and this write
        // happens even for a cancelled task because the cancel check comes after it.
        if(lineDetectDierction == 2) {
            NetworkMonitor.getInstance().updateCacheNetworkInfo(mInputUrl, result, mNetworkBean);
        }
        synchronized (this) {
            if (mCanceled) {
                return;
            }
        }
        if (mHandler == null) {
            mCallback.onSelectLineSuccess(result, lineChanged, mUserTaskInfo);
        } else {
            mErrorCode = ErrorCode.NONE;
            mLineResult = result;
            mLineChanged = lineChanged;
            mHandler.post(mCallbackRunnable);
        }
    }

    /**
     * One instance serves both outcomes so that cancel can remove it with removeCallbacks; for
     * example, mErrorCode -2 leads to onSelectLineFailed(-2), while 0 leads to onSelectLineSuccess
     * with the stored result and flag.
     */
    private final Runnable mCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (mErrorCode != ErrorCode.NONE) {
                mCallback.onSelectLineFailed(mErrorCode, mUserTaskInfo);
            } else {
                mCallback.onSelectLineSuccess(mLineResult, mLineChanged, mUserTaskInfo);
            }
        }
    };

    private void run() {
        // Checking the flag and creating the selector under one lock means a concurrent cancel
        // either comes first, so run returns here, or comes later and sees the new selector and
        // can cancel it natively.
        synchronized (this) {
            if (mCanceled) {
                return;
            }
            mNativeSelector = createSelectorNative(mInputUrl);
            // A zero pointer means no selector was created; this is reported as OUT_OF_MEMORY
            // (-5).
            if (mNativeSelector == 0) {
                dispatchSelectLineFailed(ErrorCode.OUT_OF_MEMORY);
                return;
            }
        }
        boolean success;
        try {
            success = performLineSelectionNative(mNativeSelector);
            if (!success) {
                Log.error(TAG, "native callback failed");
                // A false return is reported with -5, the same value as ErrorCode.OUT_OF_MEMORY.
                dispatchSelectLineFailed(-5);
            }
        } finally {
            // Runs even if the native call throws; resetting the pointer to 0 under the lock keeps
            // cancel from passing a destroyed selector to native code.
            synchronized (this) {
                destroySelectorNative(mNativeSelector);
                mNativeSelector = 0;
            }
        }
    }

    private native boolean performLineSelectionNative(long selector);

    private native void destroySelectorNative(long selector);

    private native void cancelSelectorNative(long selector);

    private native long createSelectorNative(String inputUrl);

    /**
     * cancel this task
     */
    public synchronized void cancel() {
        // Setting the flag first makes later dispatches report nothing; then a callback already
        // posted is removed and a selection in progress is cancelled natively. Calling cancel
        // before start makes run return at once.
        mCanceled = true;
        if (mHandler != null) {
            mHandler.removeCallbacks(mCallbackRunnable);
        }
        if (mNativeSelector != 0) {
            cancelSelectorNative(mNativeSelector);
        }
    }

    /**
     * start this task
     */
    public synchronized void start() {
        // A task runs at most once; a second start call throws instead of creating another thread.
        if (mThread != null) {
            throw new IllegalStateException("cannot start LineSelectionTask twice");
        } else {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LineSelectionTask.this.run();
                }
            });
            mThread.start();
        }
    }
}
