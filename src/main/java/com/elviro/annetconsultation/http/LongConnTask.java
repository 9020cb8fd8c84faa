/*
 * Opens or closes a long connection through DcmtkJni on a background thread and reports the
 * outcome to an optional ResultCallback. doInBackground compares the request with the last
 * successful bean cached under "lastSuccessLongLink". It returns -5 without native calls when the
 * two match and NetworkUtil reports the link is still up. Otherwise it optionally closes with the
 * token, then optionally creates; a result of 0 caches the bean and any other result deletes the
 * cache. onPostExecute maps 500 (null bean), -5, 0 and other codes to messages, so the callback
 * must be set before execution.
 */
package com.elviro.annetconsultation.http;

import android.content.Context;
import android.os.AsyncTask;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.LongConnBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.NetworkUtil;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.ToastUtils;

/**
 * 创建指定长连接负责类，启动异步线程进行操作
 */
public class LongConnTask<Params> extends AsyncTask<LongConnBean, Void, Integer> {
    /**
     * May stay null; onPostExecute then delivers nothing to any listener.
     */
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The offline check only shows a toast; the task is still executed afterwards.
     */
    public final AsyncTask<LongConnBean, Void, Integer> executeChecked(LongConnBean... params) {
        Context context = CCPApplication.getInstance().getApplicationContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showShortToast("网络请求失败");
        }
        return super.execute(params);
    }

    @Override
    protected Integer doInBackground(LongConnBean... beans) {
        // Only the first bean is read; any extra beans are ignored.
        LongConnBean bean = beans[0];
        if (null == bean) {
            return 500;
        }

        boolean closeLast = bean.isCloseLongConn();
        boolean openConn = bean.isOpenLongConn();
        Logger.logText(bean.toString());
        //对比上一次成功的长连接
        LongConnBean lastBean = (LongConnBean) ObjectCacheUtils.loadObject("lastSuccessLongLink");
        if (null == lastBean) {
            Logger.logText("上一次成功的长连接为空，重新创建");
        } else if (StringUtils.isSameLongConn(bean, lastBean)) {
            if (NetworkUtil.checkLongConnection()) {
                Logger.logText("和上次创建的是同一个长连接，不需要再次创建");
                return -5;
            } else {
                Logger.logText("虽然和上次成功创建的长连接是同一个，但是长连接已断开，需要重新创建");
            }
        } else {
            Logger.logText("不同于上次创建的长连接，重新创建");
        }
        DcmtkJni dcmtkJni = new DcmtkJni();

        // The same millisecond timestamp string is passed to both the close and the create call.
        String ticket = System.currentTimeMillis() + "";
        if (closeLast) {
            long t1 = System.currentTimeMillis();
            int result = dcmtkJni.CloseLongConn(bean.getStrToken(), ticket);
            long t2 = System.currentTimeMillis();
            Logger.logText("关闭长连接：" + StringUtils.getErrorMessage(result) + "\t耗时：" + (t2 - t1) + "毫秒");
        }
        // When not opening, n stays 0, so a close-only request reports success whatever
        // CloseLongConn returned.
        int n = openConn ? -1 : 0;
        if (openConn) {
            long t1 = System.currentTimeMillis();
            n = dcmtkJni.CreateLongConn(bean.getStrSvrIp(), bean.getnSvrPort(), bean.getStrToken(), ticket, bean.getStrOrgCode(), bean.getStrUserID(), StringUtils.getUniqueUserId());
            long t2 = System.currentTimeMillis();
            if (0 == n) {
                // Caching only on 0 is what lets a later identical request short-circuit with -5.
                ObjectCacheUtils.saveObject(bean, "lastSuccessLongLink");
            } else {
                ObjectCacheUtils.deleteObject("lastSuccessLongLink");
            }
            Logger.logText("创建长连接：" + StringUtils.getErrorMessage(n) + "\t耗时：" + (t2 - t1) + "毫秒");
        }
        return n;
    }

    @Override
    protected void onPostExecute(Integer aVoid) {
        // Both sentinel branches run before the null-callback check but still guard the callback
        // themselves.
        if (500 == aVoid) {
            if (null != callback) {
                callback.onResult("传入的长连接对象不能为空：" + aVoid);
            }
            return;
        }

        if (-5 == aVoid) {
            if (null != callback) {
                callback.onResult((Object) "和上次创建的是同一个长连接，不需要再次创建！");
            }
            return;
        }

        //是否需要回调
        if (null == callback) {
            Logger.logText("此处切换长连接不需要回调！");
            return;
        }
        // Any nonzero native code is appended to the failure text, e.g. 3 gives "创建长连接失败！3".
        if (aVoid == 0) {
            callback.onResult((Object) "创建长连接成功！");
        } else {
            callback.onResult("创建长连接失败！" + aVoid);
        }
    }
}
