/*
 * Watches for a U disk that carries a marker file and opens the U-disk viewer activity on it, by
 * two routes: a media broadcast receiver installed by register, and a timer-driven poll begun by
 * start. The poll posts one message a second to the handler. The handler reads vold.fstab, takes
 * the first result as a baseline device count, and treats a later larger count as an insertion. If
 * vold yields no usable path or cannot be read, polling switches to the output of the mount
 * command. Every successful or failed route ends in stop, which cancels both timers, closes the
 * dialogs and clears the started flag and retry count so start can run again.
 */
package com.elviro.annetconsultation.usb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.UdiskPacsActivity;
import com.elviro.annetconsultation.bean.DevInfo;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UsbMonitor {
    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static UsbMonitor instance;
    /**
     * Device list from an earlier poll, used as the baseline for counting; null means the next
     * poll takes its own result as the new baseline instead of comparing.
     */
    private List<DevInfo> knownDevices = null;

    private CommonDialog progressDialog;
    private Context context;
    private Timer devicePollTimer;
    private Timer mountPollTimer;
    private final static int MSG_VOLD_POLL_DEVICES = 100;
    private final static int MSG_MOUNT_POLL_DEVICES = 200;
    private final static int MSG_PATH_ERROR = 404;
    /**
     * Fixed path under the system root directory, e.g. /system/etc/vold.fstab when the root
     * directory is /system.
     */
    private final File voldFstab = new File(String.valueOf(Environment.getRootDirectory().getAbsoluteFile())
            + File.separator + "etc" + File.separator
            + "vold.fstab");
    /**
     * Counts handler messages from both polling modes together; stop resets it to zero.
     */
    int retryCount = 0;
    /**
     * Set by start and cleared by stop, so repeated start calls do not stack timers or dialogs.
     */
    private boolean started = false;

    private UsbMonitor() {

    }

    // Polls vold.fstab first and falls back to the mount table when no U disk path is found there
    private Handler handler = new Handler() {
        // The no-argument Handler constructor uses the looper of the current thread, so this binds
        // to the thread that first calls getInstance, and all polling work and toasts run there.
        @Override
        public void handleMessage(Message msg) {
            // The 21st message calls stop, about 21 seconds after start at one message per second,
            // yet that same message still runs through the switch below.
            retryCount++;
            if (retryCount > 20) {
                UsbMonitor.this.stop();
            }
            switch (msg.what) {
                case MSG_VOLD_POLL_DEVICES:
                    List<DevInfo> currentDevices;
                    try {
                        currentDevices = readVoldDevices();
                        // The first poll after a reset only records the baseline, so the size
                        // checks below see equal sizes and do nothing.
                        if (knownDevices == null) {
                            knownDevices = currentDevices;
                        }
                        // A grown list is read as one newly added device, taken to be the last
                        // entry; e.g. a baseline of 3 entries and now 4 means entry index 3 is
                        // searched. Clearing the baseline makes a later poll start over.
                        if (currentDevices.size() > knownDevices.size()) {
                            DevInfo dev = currentDevices.get(currentDevices.size() - 1);
                            knownDevices = null;
                            String udiskPath = findUdiskPath(dev.getSysfs_path());
                            if (!StringUtils.isEmpty(udiskPath)) {
                                openUdiskPacs(udiskPath);
                            } else {
                                // vold lists the device but no marker folder was found under its
                                // path, so polling moves to the mount table; stopDevicePolling
                                // also clears the baseline, letting mount polling take its own.
                                stopDevicePolling();
                                startMountPolling();
                            }
                        } else if (currentDevices.size() < knownDevices.size()) {

                            // A shrunken list means a device went away: cached U-disk data is
                            // cleared and monitoring ends.
                            knownDevices = null;
                            CCPApplication.getInstance().cleanUdiskData();
                            UsbMonitor.this.stop();
                        }
                    } catch (IOException e) {
                        // An IOException, for instance when vold.fstab is absent or unreadable,
                        // sends polling to the mount table instead.
                        e.printStackTrace();
                        stopDevicePolling();
                        startMountPolling();
                    }
                    break;
                case MSG_MOUNT_POLL_DEVICES:
                    try {
                        currentDevices = readMountTable();
                        if (knownDevices == null) {
                            knownDevices = currentDevices;
                        }
                        // Same growth test as the vold branch, but this is the last route: a
                        // missing marker folder ends monitoring rather than falling back again.
                        if (currentDevices.size() > knownDevices.size()) {
                            DevInfo dev = currentDevices.get(currentDevices.size() - 1);
                            knownDevices = null;
                            String udiskPath = findUdiskPath(dev.getSysfs_path());
                            if (!StringUtils.isEmpty(udiskPath)) {
                                openUdiskPacs(udiskPath);
                            } else {

                                stop();
                            }
                        } else if (currentDevices.size() < knownDevices.size()) {

                            knownDevices = null;
                            CCPApplication.getInstance().cleanUdiskData();
                            UsbMonitor.this.stop();
                        }
                    } catch (Exception e) {
                        // Any failure here ends mount polling only; the started flag stays set
                        // until stop runs.
                        e.printStackTrace();
                        stopMountPolling();
                    }
                    break;
                case MSG_PATH_ERROR:
                    ToastUtils.showShortToast("获取路径失败，不支持的设备");
                    break;
            }


        }
    };

    /**
     * The first message arrives one second after this call and then one each second; a fresh Timer
     * is made each time because a cancelled Timer cannot schedule again.
     */
    private void startDevicePolling() {
        devicePollTimer = new Timer();
        devicePollTimer.schedule(new DevicePollTask(), 1000, 1000);
    }

    /**
     * Runs the mount command and turns each output line with at least five tokens into a DevInfo;
     * the second token becomes the sysfs path that findUdiskPath searches under.
     */
    private List<DevInfo> readMountTable() throws IOException {
        Runtime runtime = Runtime.getRuntime();
        Process proc = runtime.exec("mount");
        InputStream is = proc.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        String line;
        BufferedReader br = new BufferedReader(isr);
        List<DevInfo> devs = new LinkedList<>();
        try {
        while ((line = br.readLine()) != null) {
            // Each single space or tab is one separator, so a run of them yields empty tokens and
            // shifts the later fields.
            String[] toks = line.split(" |\t");
            DevInfo dev = new DevInfo();
            if (toks.length >= 5) {

                dev.setLabel(toks[3]);
                dev.setMount_point(toks[0]);
                dev.setPart(toks[2]);
                dev.setSysfs_path(toks[1]);
                devs.add(dev);
            }
        }
        } finally {
            // The reader and error stream are closed and the process destroyed even when reading
            // throws.
            try {
                br.close();
                proc.getErrorStream().close();
            } finally {
                proc.destroy();
            }
        }
        return devs;
    }

    /**
     * Reads only lines starting with dev_mount, mapping tokens 1 to 4 to label, mount point, part
     * and sysfs path; such lines with fewer than five tokens are skipped.
     */
    private List<DevInfo> readVoldDevices() throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(voldFstab));
        String line;
        List<DevInfo> devs = new LinkedList<>();
        while ((line = br.readLine()) != null) {
            if (line.startsWith("dev_mount")) {
                String[] toks = line.split(" |\t");

                DevInfo dev = new DevInfo();
                if (toks.length >= 5) {
                    dev.setLabel(toks[1]);
                    dev.setMount_point(toks[2]);
                    dev.setPart(toks[3]);
                    dev.setSysfs_path(toks[4]);
                    devs.add(dev);
                }
            }
        }
        br.close();
        return devs;
    }

    private void stopMountPolling() {
        if (mountPollTimer != null) {
            Logger.logClassMessage(UsbMonitor.class, "removeTimerM");
            mountPollTimer.cancel();
            // Removing queued messages keeps a tick that was already posted from running after
            // cancel.
            handler.removeMessages(MSG_MOUNT_POLL_DEVICES);
        }
    }

    /**
     * Unlike stopMountPolling, this also resets the baseline, so the next poll of either kind
     * starts fresh.
     */
    private void stopDevicePolling() {
        if (devicePollTimer != null) {
            Logger.logClassMessage(UsbMonitor.class, "removeTimerV");
            devicePollTimer.cancel();
            handler.removeMessages(MSG_VOLD_POLL_DEVICES);

            knownDevices = null;
        }
    }

    private void startMountPolling() {
        mountPollTimer = new Timer();
        mountPollTimer.schedule(new MountPollTask(), 1000, 1000);
    }

    public static UsbMonitor getInstance() {
        if (instance == null) {
            instance = new UsbMonitor();
        }
        return instance;
    }

    /**
     * Looks for the marker file annet.ahr in either of two fixed subfolders of the given root and
     * returns the first folder that has it, or an empty string when neither does; the first folder
     * wins when both exist.
     */
    private String findUdiskPath(String udiskPath) {
        String path = udiskPath + "/系统文件/DoctorSpecial";
        if (FileUtils.fileExists(path + "/annet.ahr")) {
            return path;
        } else {
            path = udiskPath + "/E2E2~1/DoctorSpecial";
            if (FileUtils.fileExists(path + "/annet.ahr")) {
                return path;
            }
        }
        return "";
    }


    private void openUdiskPacs(String udiskPath) {
        // Falls back to the application context when register was never called.
        if (context == null) {
            context = CCPApplication.getInstance();
        }
        // A null root is concatenated as the text null by findUdiskPath, so such paths are dropped
        // here.
        if (udiskPath.contains("null")) {
            return;
        }

        Intent intent = new Intent(context, UdiskPacsActivity.class);
        intent.putExtra("UDISKPATH", udiskPath);
        // NEW_TASK is required when starting an activity from a non-activity context such as the
        // application; EXCLUDE_FROM_RECENTS keeps the viewer out of the recent-tasks list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        CCPApplication.getInstance().cleanUdiskData();
        context.startActivity(intent);
        // Ends polling and dialogs once the viewer has been launched.
        this.stop();
    }

    /**
     * Runs on the Timer's own thread and only posts a message, so the polling work itself runs on
     * the handler's thread.
     */
    class DevicePollTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_VOLD_POLL_DEVICES);
        }
    }

    class MountPollTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_MOUNT_POLL_DEVICES);
        }
    }

    BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the four actions first stops polling, so a broadcast takes over from the
            // timer route.
            UsbMonitor.this.stop();
            if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {
                ToastUtils.showShortToast("检测到U盘拔出");
                CCPApplication.getInstance().cleanUdiskData();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_CHECKING)) {
                ToastUtils.showShortToast("检测到U盘插入");
                String[] split = intent.getDataString().split("file://");
                if (split.length > 1) {
                    String sysfsPath = split[1];
                    String udiskPath = findUdiskPath(sysfsPath);
                    if (!StringUtils.isEmpty(udiskPath)) {
                        openUdiskPacs(udiskPath);
                    }
                } else {
                    ToastUtils.showShortToast("路径错误，请使用正确的U盘或联系客服");
                }
            }
        }
    };

    /**
     * Stores the context for later activity starts and registers the media receiver; the file data
     * scheme is needed because these media broadcasts carry a file URI, and a filter without a
     * scheme would not match them.
     */
    public void register(Context c) {
        context = c;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addDataScheme("file");

        context.registerReceiver(mediaReceiver, intentFilter);
    }

    /**
     * Shows a non-cancelable progress dialog whose only way out is its cancel button, which calls
     * stop; with a null activity no dialog appears but polling still starts. A dialog still
     * showing from an earlier call is dismissed before being replaced, and none is shown on a
     * finishing activity.
     */
    private void showProgressDialog(Activity activity) {
        if (activity != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setLayout(R.layout.annet_dialog_progress);
            builder.setNegativeButton("取消",
                    (dialog, which) -> {
                        dialog.dismiss();
                        this.stop();
                    });
            builder.setTitle(activity.getString(R.string.annet_dialog_progress));
            builder.setMessage(activity.getString(R.string.annet_dialog_progress_usb));
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = builder.create();
            this.progressDialog.setCancelable(false);
            if (!activity.isFinishing()) {
                progressDialog.show();
            }

        }
    }

    /**
     * Only the first call after a stop takes effect, and polling always begins on the vold table.
     */
    public void start(Activity activity) {
        if (!started) {
            showProgressDialog(activity);
            startDevicePolling();
            started = true;
        }

    }

    /**
     * Can be called repeatedly: both timer stops check for null and a cancelled Timer accepts
     * another cancel. It closes the dialog kept by DialogUtils as well as this class's own.
     */
    public void stop() {
        DialogUtils.dismissProgressDialog();
        stopDevicePolling();
        stopMountPolling();
        started = false;
        retryCount = 0;
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
}
