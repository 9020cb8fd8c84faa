/*
 * Writes tagged log lines to Android logcat and, when external storage is mounted, to a text file
 * in the app's external "log" directory. The static initializer opens that file in append mode
 * once per process. The file is named from DateUtils.formatDateOnly at class-load time, and that
 * same file keeps receiving entries for the rest of the process. Every entry passes through log(),
 * which builds a "[ (File.java:line)#Method ] " prefix from the caller's stack frame. It then
 * appends the entry to the file under a class lock and sends it to logcat at the chosen level. The
 * parseNetworkError methods log a Volley error's response body and show a toast picked from the
 * error message.
 */
package com.elviro.annetconsultation.util;

import android.os.Environment;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.io.FileOutputStream;

public class Logger {

    /**
     * Priority codes for log(); the switch maps only 1 to 5 onto logcat, but any value still
     * reaches the file.
     */
    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;


    /**
     * Checked only in log(), so false silences both the file and logcat. The toasts in
     * parseNetworkError are not affected.
     */
    private static boolean enabled = true;
    /**
     * Shared by every entry and opened only in the static initializer. It stays null when storage
     * is not mounted or opening fails, and writeToFile then skips the file.
     */
    private static FileOutputStream logStream;


    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    static {
        // Catching here keeps an I/O failure from escaping the static initializer, where it would
        // make the whole class unusable.
        try {
            String status = Environment.getExternalStorageState();
            // 判断是否有SD卡
            File logDir = status.equals(Environment.MEDIA_MOUNTED)
                    ? CCPApplication.getInstance().getExternalFilesDir("log") : null;
            // getExternalFilesDir may return null, in which case no log file is opened and output
            // goes to logcat only.
            if (logDir != null) {
                String filepath = logDir.getAbsolutePath() + "/";
                File file = new File(filepath);
                // 如果目录不存在
                if (!file.exists()) {
                    // logStream is still null at this point, so this message reaches logcat only.
                    String str = file.mkdirs() ? "目录不存在，创建成功" : "目录不存在，创建失败";
                    logClassMessage(Logger.class, str);
                }
                String filename = DateUtils.formatDateOnly(System.currentTimeMillis());
                File mkFile = new File(filepath + filename + ".txt");
                // For a new file, the stream is opened before the version header is logged, so the
                // header becomes the file's first entry.
                if (!mkFile.exists()) {
                    File logFile = new File(new File(filepath), filename + ".txt");
                    logStream = new FileOutputStream(logFile, true);
                    String appVersionName = StringUtils.getAppVersionName(CCPApplication.getInstance());
                    String appVersionCode = StringUtils.getAppVersionCode(CCPApplication.getInstance());
                    String sdk = android.os.Build.VERSION.SDK;
                    String model = android.os.Build.VERSION.RELEASE;
                    logClassMessage(Logger.class, "版本信息：versionName=" + appVersionName + "  code =" + appVersionCode + " 系统版本：" + sdk + "," + model + "\n\n\n");
                }
                // Covers the case where the day's file already existed and the branch above was
                // skipped.
                if (logStream == null) {
                    File logFile = new File(new File(filepath), filename + ".txt");
                    logStream = new FileOutputStream(logFile, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure logStream may be null, so this entry goes to logcat only.
            logClassException(Logger.class, e);
        }
    }


    public static void logError(Object log) {
        log(ERROR, log);
    }

    public static void logInfo(Object log) {
        log(INFO, log);
    }

    public static void logDebug(Object log) {
        log(DEBUG, log);
    }


    /**
     * The leading newline puts the message on its own line, below the caller prefix.
     */
    public static void logLine(String msg) {
        String sb = "\n" +
                msg;
        log(INFO, sb);
    }

    /**
     * Each entry is written as a timestamp line followed by the message line, both ended with
     * CRLF. The text is encoded with the platform default charset.
     */
    private static void writeToFile(String msg) {
        String date = DateUtils.formatDateSecond(System.currentTimeMillis());
        String status = Environment.getExternalStorageState();
        // Storage state is checked again on every write, so an unmounted card stops file output
        // without closing the stream.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            if (logStream == null) {
                return;
            }
            // The lock keeps the four writes of one entry together when several threads log at
            // once.
            synchronized (Logger.class) {
                try {
                    logStream.write(date.getBytes());
                    logStream.write("\r\n".getBytes());
                    logStream.write(msg.getBytes());
                    logStream.write("\r\n".getBytes());
                    // Flushing after every entry keeps the file current if the process dies.
                    logStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The tag comes from the stack frame, not from className.
     */
    public static void logMessage(String className, String msg) {
        log(INFO, msg);
    }

    public static void logErrorDetail(String errorCode, String errorDescription) {
        String msg = "错误代码：" + errorCode + "\n" + "错误描述：" + errorDescription;
        log(INFO, msg);
    }

    /**
     * The frame at index 4 names the code one level above the wrapper that called log. A caller
     * therefore has to reach log through exactly one Logger method for the prefix to name it.
     */
    public static void log(int level, Object log) {
        if (!enabled) {
            return;
        }

        // index 4 is the code that called the public logging method
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String className = stackTraceElements[4].getFileName();
        String methodName = stackTraceElements[4].getMethodName();
        int lineNumber = stackTraceElements[4].getLineNumber();
        // Capitalizes the first letter, e.g. "onCreate" becomes "OnCreate".
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[ (").append(className).append(":").append(lineNumber).append(")#").append(methodName).append(" ] ");
        String logStr = null;
        // A null argument still produces an entry, so the call site stays visible in the log.
        if (log == null) {
            logStr = "Log with null Object";
        } else {
            logStr = log.toString();
        }
        if (logStr != null) {
            stringBuilder.append(logStr);
        }
        logStr = stringBuilder.toString();
        // The file is written before logcat and regardless of level.
        writeToFile(logStr);
        switch (level) {
            case VERBOSE:
                Log.v(className, logStr);
                break;
            case DEBUG:
                Log.d(className, logStr);
                break;
            case INFO:
                Log.i(className, logStr);
                break;
            case WARN:
                Log.w(className, logStr);
                break;
            case ERROR:
                Log.e(className, logStr);
                break;
            // An unknown level is written to the file only.
            default:
                break;
        }
    }

    /**
     * Only the exception message is logged, not the stack trace; a null exception is ignored.
     */
    public static void logException(Exception ex) {

        if (ex == null) {
            return;
        }
        log(INFO, ex.getMessage());
    }

    /**
     * Each text is followed by a comma, e.g. ("a", "b") logs "a,b,".
     */
    public static void logJoined(String... texts) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String text : texts) {
            stringBuilder.append(text).append(",");
        }
        Logger.log(INFO, stringBuilder.toString());
    }

    public static void logText(String msg) {
        log(INFO, msg);
    }

    public static void logErrorCode(int errorCode, String msg) {
        msg = "错误代码：" + errorCode + "\n" + "错误描述：" + msg;
        log(INFO, msg);
    }

    public static void logClassMessage(Class aClass, String msg) {
        log(INFO, msg);
    }

    public static void logClassException(Class aClass, Exception ex) {
        if (ex == null) {
            return;
        }
        // Logs the message and the cause's toString, both of which may print as "null".
        log(INFO, "ex.getMessage()：" + ex.getMessage() + "\n ex.getCause()：" + ex.getCause());
    }

    /**
     * Returns "" without a toast when the error, its response, or its data is missing or empty.
     * Otherwise it decodes the body with the default charset, logs it, and returns it. The toast
     * is picked from the prefix of the Volley message.
     */
    public static String parseNetworkError(VolleyError error) {
        if (error == null) {
            log(INFO, "error == null");
            return "";
        }
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            log(INFO, "networkResponse == null");
            return "";
        }
        byte[] responseData = response.data;
        if (responseData == null) {
            log(INFO, "data == null");
            return "";
        }
        if (responseData.length < 1) {
            log(INFO, "data.length < 1");
            return "";
        }
        String body = new String(responseData);
        log(INFO, body);
        String msg = error.getMessage();
        if (!StringUtils.isEmpty(msg)) {
            if (msg.startsWith("java.net.ConnectException")) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
            } else if (msg.startsWith("org.json.JSONException")) {
                ToastUtils.showShortToast("数据异常，请稍后重试");
            } else if (msg.startsWith("java.net.UnknownHostException")) {
                // An unknown host while connected is reported as a backend failure, and without a
                // connection as the network error string.
                boolean networkAvailable = NetworkUtil.isNetworkConnected(CCPApplication.getInstance());
                if (networkAvailable) {
                    ToastUtils.showShortToast("后台服务异常，请稍后重试");
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
                }
            } else {
                ToastUtils.showShortToast(msg);
            }
        }
        return body;
    }

    /**
     * Behaves exactly like the one-argument overload.
     */
    public static String parseNetworkError(Class clazz, VolleyError error) {
        if (error == null) {
            log(INFO, "error == null");
            return "";
        }
        NetworkResponse response = error.networkResponse;
        if (response == null) {
            log(INFO, "networkResponse == null");
            return "";
        }
        byte[] responseData = response.data;
        if (responseData == null) {
            log(INFO, "data == null");
            return "";
        }
        if (responseData.length < 1) {
            log(INFO, "data.length < 1");
            return "";
        }
        String body = new String(responseData);
        log(INFO, body);
        String msg = error.getMessage();
        if (!StringUtils.isEmpty(msg)) {
            if (msg.startsWith("java.net.ConnectException")) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
            } else if (msg.startsWith("org.json.JSONException")) {
                ToastUtils.showShortToast("数据异常，请稍后重试");
            } else if (msg.startsWith("java.net.UnknownHostException")) {
                boolean networkAvailable = NetworkUtil.isNetworkConnected(CCPApplication.getInstance());
                if (networkAvailable) {
                    ToastUtils.showShortToast("后台服务异常，请稍后重试");
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
                }
            } else {
                ToastUtils.showShortToast(msg);
            }
        }
        return body;
    }


}
