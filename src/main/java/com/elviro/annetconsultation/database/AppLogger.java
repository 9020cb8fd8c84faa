/*
 * Queues user behavior events from any thread and writes them on one background thread, which
 * batches and uploads them. recordBehavior captures the signed-in user id and a timestamp in a
 * BehaviorEntry. It adds the entry to the shared pending queue, restarts the worker if it has died
 * and wakes it if paused. The worker saves each entry as a UserBehavior row. Operation 1, or
 * reaching 1000 rows for the session user, turns that user's rows plus device and app details into
 * a file, deletes the rows and uploads the stored files. The worker first starts when the class
 * loads.
 */
package com.elviro.annetconsultation.database;

import android.os.Build;
import android.os.Environment;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.TargetPointBean;
import com.elviro.annetconsultation.bean.UserBehavior;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.AvatarUploader;
import com.elviro.annetconsultation.ui.DeviceIdUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.litepal.crud.DataSupport;

// 行为日志的记录操作类
public class AppLogger {

    /**
     * When false, recordBehavior drops every event before it reaches the queue.
     */
    private static boolean enabled = true;

    /**
     * Snapshot of one recordBehavior call; the user id is fixed at record time, before the worker
     * turns it into a UserBehavior row.
     */
    static class BehaviorEntry {
        String userId;
        int operationId;
        String content;
        long time;

        public BehaviorEntry(String userId, int operationId, String content, long time) {
            this.userId = userId;
            this.operationId = operationId;
            this.content = content;
            this.time = time;
        }
    }

    /**
     * Lock-free queue, so callers on any thread can add entries while the worker polls without
     * holding the lock.
     */
    private static Queue<BehaviorEntry> pending = new ConcurrentLinkedQueue<BehaviorEntry>();

    /**
     * recordBehavior replaces this with a fresh thread whenever the current one is no longer
     * alive.
     */
    private static BehaviorUploader uploader = new BehaviorUploader();

    static class BehaviorUploader extends Thread {
        /**
         * Monitor for paused; setPaused and the wait in run both synchronize on it so that
         * notifyAll reaches the waiting worker.
         */
        private String lock = "";
        private boolean paused = false;

        /**
         * 生成行为日志文件后删除用户行为数据并上传
         */
        private void deleteUserBehaviors(String userId) {
            // The package is built before deleteAll, so the rows are read into the file before
            // they are removed. If no file comes back, the rows stay for a later attempt.
            if (buildRecordPackage() != null) {
                DataSupport.deleteAll(UserBehavior.class, "userId = ?", userId);
                uploadRecords();
            }
        }

        @Override
        public void run() {
            while (true) {
                // Sleeps while nothing is queued. After a wake-up, continue re-checks the queue,
                // so an empty queue sends the thread back to wait. An interrupt falls through to
                // polling, which simply finds nothing if the queue is still empty.
                synchronized (lock) {
                    if (pending.size() <= 0) {
                        paused = true;
                    }
                    if (paused) {
                        try {
                            lock.wait();
                            continue;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                BehaviorEntry entry = pending.poll();
                // Drains every entry queued so far, including ones added during the drain, before
                // returning to the wait check.
                while (entry != null) {
                    UserBehavior behavior = new UserBehavior(entry.userId, entry.operationId, entry.content, entry.time);
                    behavior.save();
                    // The session user read here, rather than entry.userId, selects which rows are
                    // counted, packaged and deleted.
                    String userName = UserSession.getUserId();
                    // 操作Id为1时，将用户当前所有的日志进行上传
                    if (1 == behavior.getOperationId()) {
                        deleteUserBehaviors(userName);
                    }

                    // 如果行为数据条数达到1000条，上传数据并清空数据库
                    int count = DataSupport.where("userId = ?", userName).count(UserBehavior.class);
                    // Counted after every save, so the package is built as soon as the 1000th row
                    // is stored: with 999 rows, saving one more gives 1000 and triggers it.
                    if (count >= 1000) {
                        deleteUserBehaviors(userName);
                    }

                    entry = pending.poll();
                }

            }
        }

        /**
         * Setting false wakes the worker; setting true only takes effect the next time run checks
         * the flag.
         */
        public void setPaused(boolean paused) {
            synchronized (lock) {
                this.paused = paused;
                if (!paused) {
                    lock.notifyAll();
                }
            }
        }

        public boolean isPaused() {
            synchronized (lock) {
                return this.paused;
            }
        }
    }

    static {
        // Starts the worker when the class loads, so the first recordBehavior finds it alive.
        uploader.start();
    }

    /**
     * 上传行为日志
     */
    static void uploadRecords() {
        // 开始上传数据
        uploadTempFiles();
    }

    /**
     * 构建上传文件
     *
     * @return 文件
     */
    private static File buildRecordPackage() {
        long currentTimeMillis = System.currentTimeMillis();
        // 查询当前账号下所有行为记录的数据
        List<UserBehavior> behaviorList = DataSupport.where("userId = ?", UserSession.getUserId()).find(UserBehavior.class);
        // 将数据转换为固定格式
        TargetPointBean targetPointBean = new TargetPointBean();
        // 版本号
        targetPointBean.setAppVersionName(StringUtils.getAppVersionName(CCPApplication.getInstance()));
        // 版本代码
        targetPointBean.setAppVersionCode(StringUtils.getAppVersionCode(CCPApplication.getInstance()));
        // 设备Id
        targetPointBean.setDeviceId(DeviceIdUtils.getDeviceId(CCPApplication.getInstance()));
        targetPointBean.setUserId(UserSession.getUserId());
        targetPointBean.setSystemType("Android");
        // Joins device model and OS release with a dash, e.g. model X on release 10 gives "X-10".
        targetPointBean.setSystemVersion(Build.MODEL + "-" + Build.VERSION.RELEASE);
        targetPointBean.setOperationList(behaviorList);
        // 将数据转换成json数据
        String logContent = BeanJsonParser.toJsonString(targetPointBean);
        // 写入文件缓存
        File file = FileUtils.writeDebugLog(logContent);
        return file;
    }

    /**
     * 上传所有行为文件
     */
    private static void uploadTempFiles() {
        // Uploads whatever files sit in this directory. If the directory does not exist, it is
        // created and nothing is uploaded on this call.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AnnetConsultation/tem/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
            return;
        }
        // 查找本地所有缓存文件
        File[] files = dir.listFiles();
        // Each file goes to behave-record under a key built from today's yyyyMMdd date, the
        // session user id and the file name; results arrive through the callback.
        for (final File tempFile : files) {
            String fileName = tempFile.getName();
            AvatarUploader.uploadFile("behave-record",
                    new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + UserSession.getUserId() + "/" + fileName,
                    tempFile.toString(),
                    (request, currentSize, totalSize) -> {
                    },
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        // 上传成功后删除本地缓存文件
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // Deleting only on success leaves failed files in the directory, so
                            // the next upload pass sends them again.
                            tempFile.delete();
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException,
                                              ServiceException serviceException) {

                        }
                    });
        }
    }

    /*** 日志记录文件方法BEGIN ***/
    public static void recordBehavior(int operationId) {
        // Defaults to empty content and, through the next overload, the current time.
        recordBehavior(operationId, "");
    }

    public static void recordBehavior(int operationId, String content) {
        recordBehavior(operationId, content, System.currentTimeMillis());
    }

    public static void recordBehavior(int operationId, String content, long recordTime) {

        if (!enabled) {
            return;
        }

        // Events with no signed-in user are dropped, because rows are grouped by user id.
        String userId = UserSession.getUserId();
        if (StringUtils.isEmpty(userId)) {
            return;
        }

        // The entry is queued before the worker is checked, so a restarted or woken thread finds
        // it.
        pending.offer(new BehaviorEntry(userId, operationId, content, recordTime));
        if (!uploader.isAlive()) {
            uploader = new BehaviorUploader();
            uploader.start();
        }

        // Wakes the worker if it was waiting on an empty queue.
        if (uploader.isPaused()) {
            uploader.setPaused(false);
        }
    }
}
