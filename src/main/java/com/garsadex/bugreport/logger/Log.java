/*
 * Static logging facade for an Android app. The level methods tag each message with the calling
 * class, method and line, then hand it to native code. init sets up per-package directories on
 * external storage, loads the stored print and write levels, and installs a default
 * uncaught-exception handler. init must run before packLogs or zipLogs, because those read the
 * directories it sets and checkInitStatus throws until it has finished. On a crash the handler
 * dumps logcat, or failing that the stack trace, into a timestamped file, trims it and chains to
 * the handler it replaced, while later inits prune old crash files. packLogs and zipLogs bundle
 * crash files, a logcat dump and device details into a zip at the given path.
 */
package com.garsadex.bugreport.logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Log
{
  public static final String ALLPROCESS_LOG_ROOT_DIR = "/garsadex/sdklog/";
  public static final String PROCESS_LOG_DIR = "/process/";
  public static final String CRASH_LOG_DIR = "/crash/";
	public static final String NOTIFY_LOG_LEVEL = "Log.Notify.Level";
  private static final String TAG = "Log";
  private static final String PREF_SHARED_LOG = "Log.Level";
  private static final String PREF_LOG_LEVEL = "Log.Last.Level";
  private static final String PREF_WRITE_LOG_LEVEL = "Log.Last.Write.Level";
  private static final long MAX_FILE_LENGTH = 5 * 1024 * 1024;
  private static final int MAX_LOGCAT_LENGTH = 256 * 1024;
  private static final String DEVICE_INFO_FILE_NAME = "deviceinfo.txt";
  private static final String VPN_FLUX_FILE_NAME = "vpnflux.txt";
  private static final String VPN_INFO_FILE_NAME = "vpninfo.txt";
  private static final String ACTION_UPDATE_LOG_LEVEL = "com.garsadex.logger.action.UpdateLevel";
  private static String LINE_SEPARATOR = "\n";
  public static final int VERBOSE = 2;
  public static final int DEBUG = 3;
  public static final int INFO = 4;
  public static final int WARN = 5;
  public static final int ERROR = 6;
  public static final int FATAL = 7;
  private static final int MAX_JAVA_CRASH_FILES = 10;
  private static final int MAX_NATIVE_CRASH_FILES = 5;
  private static final int MAX_CRASH_FILE_LENGTH = 25*1024;
  /**
   * Print level starts at INFO until init or updateLogLevel replaces it with the stored value; the
   * write level starts at 2, the VERBOSE value.
   */
  private static int mPrintLogLevel = INFO;
  private static int mProcessPid = -1;
  private static String mProcessName;
  private static String mPackageName;
  private static int mWriteLogLevel = 2;
  private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
  private static SimpleDateFormat mDateFormatForFileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
  /**
   * These three paths are set by init only when external storage is mounted; the process and crash
   * paths end with a slash, so file names are appended to them directly.
   */
  private static String mProcessLogDir = null;
  private static String mCrashLogDir = null;
  private static String mLogRootDir = null;
  /**
   * Set only at the end of init's normal path; an init that stops early for missing storage leaves
   * it false, so a later init tries again and checkInitStatus keeps throwing meanwhile.
   */
  private static boolean mIsInit = false;
  /**
   * Default handler found during init, to which CrashHandler passes each crash; stays null when
   * there was none.
   */
  private static Thread.UncaughtExceptionHandler mOriHandler = null;

	/**
	 * Native entry points; the Java side only passes levels, paths and formatted text to them.
	 */
	private static native void setLogLevel(int logLevel);

	private static native boolean initLogFile(String logfile, int flag);

	private static native boolean initVpnInfoFile(String fileName);

	private static native boolean initVpnFluxFile(String fileName, String packageName);

	private static native void nWriteVpnInfo(String strKey, String strValue);

	private static native void flushLog();

	private static native void setWriteFileLevel(int level);

	private static native void nativeLog(int level, final String tag, final String logStr);

	/**
	 * Guards the methods that read the directory fields, which are only meaningful once init has
	 * completed.
	 */
	private static void checkInitStatus()
	{
		if (!mIsInit) {
			throw new IllegalStateException("The Log must be init first.");
		}
	}

  public static void debug(String TAG, String msg)
  {
    // Index 0 of a fresh Throwable's trace is this method, so index 1 is the code that called
    // debug; each public level method builds its own Throwable for that reason, and routing these
    // calls through another helper would report the helper instead.
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    String formatStr = logStringFormat("DEBUG", TAG, msg, caller);
    nativeLog(DEBUG, TAG, formatStr);
  }

	public static void debug(String TAG, String msg, Throwable e)
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		// The printed stack trace of e is appended to msg, or the text "unknown exception" when e
		// is null.
		String formatStr = logStringFormat("DEBUG", TAG, msg + getExceptionContent(e), caller);
		nativeLog(DEBUG, TAG, formatStr);
	}

	public static void debug(String TAG, String format, Object... vargs)
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		// String.format runs first, so a format string that does not match its arguments throws
		// straight back to the caller.
		String formatStr = logStringFormat("DEBUG", TAG, String.format(format, vargs), caller);
		nativeLog(DEBUG, TAG, formatStr);
	}

  public static void error(String TAG, String msg)
  {
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    String formatStr = logStringFormat("ERROR", TAG, msg, caller);
    nativeLog(ERROR, TAG, formatStr);
  }

	public static void error(String TAG, String msg, Throwable e)
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String formatStr = logStringFormat("ERROR", TAG, msg + getExceptionContent(e), caller);
		nativeLog(ERROR, TAG, formatStr);
	}

	public static void error(String TAG, String format, Object... vargs)
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String formatStr = logStringFormat("ERROR", TAG, String.format(format, vargs), caller);
		nativeLog(ERROR, TAG, formatStr);
	}

  public static void info(String TAG, String msg)
  {
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    String formatStr = logStringFormat("INFO", TAG, msg, caller);
    nativeLog(INFO, TAG, formatStr);
  }

	public static void info(String TAG, String msg, Throwable e)
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String formatStr = logStringFormat("INFO", TAG, msg + getExceptionContent(e), caller);
		nativeLog(INFO, TAG, formatStr);
	}

	public static void info(String TAG, String format, Object... vargs)
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String formatStr = logStringFormat("INFO", TAG, String.format(format, vargs), caller);
		nativeLog(INFO, TAG, formatStr);
	}

  public static void warn(String TAG, String msg)
  {
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    String formatStr = logStringFormat("WARN", TAG, msg, caller);
    nativeLog(WARN, TAG, formatStr);
  }

	public static void warn(String TAG, String msg, Throwable e)
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String formatStr = logStringFormat("WARN", TAG, msg + getExceptionContent(e), caller);
		nativeLog(WARN, TAG, formatStr);
	}

	public static void warn(String TAG, String format, Object... vargs)
	{
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		String formatStr = logStringFormat("WARN", TAG, String.format(format, vargs), caller);
		nativeLog(WARN, TAG, formatStr);
	}

  public static String getmCrashLogDir()
  {
    return mCrashLogDir;
  }

  public static String getmProcessName()
  {
    return mProcessName;
  }

  private static void closeOutputStream(OutputStream out)
  {
    if (out != null) {
      try {
        out.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private static void closeZipStream(ZipOutputStream zipOut)
  {
    if (zipOut != null) {
      try {
        zipOut.finish();
        zipOut.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private static void saveDeviceInfo()
  {
    File deviceInfo = new File(mProcessLogDir + "deviceinfo.txt");

    if (!deviceInfo.exists()) {
      OutputStream out = null;
      try {
        out = new FileOutputStream(deviceInfo);
        out.write(getDeviceInfo().getBytes());
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        closeOutputStream(out);
      }
    }
  }

  /**
   * Returns true when dir already is a directory or mkdirs created it; a plain file occupying the
   * path or a failed mkdirs gives false.
   */
  public static boolean createDir(String dir)
  {
    boolean ret = false;

    info(TAG, "createdir path:" + dir);
    File file = new File(dir);
    try {
      if (!file.exists()) {
        error(TAG, "file " + dir + " not exist.");
        ret = file.mkdirs();
        if (!ret) {
          error(TAG, "mkdirs %s failed.", new Object[] { dir });
        }
      } else if (!file.isDirectory()) {
        error(TAG, "file already exist.but not directory.");
      } else {
        ret = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public static String getExceptionContent(Throwable ex)
  {
    if (ex == null) {
      return "unknown exception";
    }
    StringWriter exWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(exWriter);
    ex.printStackTrace(printWriter);
    printWriter.flush();
    return exWriter.toString();
  }

  /**
   * Reads the print level saved by updateLogLevel from the "Log.Level" preferences, falling back
   * to 4, the INFO value, when none was saved.
   */
  public static int getLogLevel(Context context)
  {
    SharedPreferences preferences = context.getSharedPreferences("Log.Level", Context.MODE_PRIVATE);
    int nLogLevel = 4;
    if (preferences.contains("Log.Last.Level")) {
      nLogLevel = preferences.getInt("Log.Last.Level", 4);
    }
    return nLogLevel;
  }

  /**
   * Same lookup for the file-write level, falling back to 2, the VERBOSE value.
   */
  public static int getWriteLogLevel(Context context)
  {
    SharedPreferences preferences = context.getSharedPreferences("Log.Level", Context.MODE_PRIVATE);
    int nLogLevel = 2;
    if (preferences.contains("Log.Last.Write.Level")) {
      nLogLevel = preferences.getInt("Log.Last.Write.Level", 2);
    }
    return nLogLevel;
  }

  private static String logStringFormat(String level, String tag,
                                             String msg, StackTraceElement caller)
  {
    String time = mDateFormat.format(new Date());
    String callerClazzName = caller.getClassName();
    callerClazzName = callerClazzName
        .substring(callerClazzName.lastIndexOf('.') + 1);
    return String.format(Locale.CHINA, "[%s:%s:%d] %s", new Object[] { callerClazzName, caller.getMethodName(), Integer.valueOf(caller.getLineNumber()), msg });
  }

  /**
   * Finds this process's name by matching the current pid against the running app processes;
   * returns null when no entry matches.
   */
  public static String getProcessName(Context context)
  {
    ActivityManager manager = (ActivityManager)context.getSystemService("activity");

    int pid = android.os.Process.myPid();
    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
      if (process.pid == pid) {
        return process.processName;
      }
    }
    return null;
  }

  // Appends the last maxSize bytes of readFile to writePath, preceded by the file name.
  private static void copyContentFile2File(String writePath, File readFile, int maxSize)
  {
    RandomAccessFile in = null;
    FileOutputStream output = null;
    try {
      in = new RandomAccessFile(readFile.getAbsolutePath(), "r");
      // Starts reading where at most maxSize bytes remain; a shorter file is copied whole, e.g.
      // 100 bytes with maxSize 65536 starts at offset 0.
      long beignPos = in.length() - maxSize;
      if (beignPos < 0L) {
        beignPos = 0L;
      }
      in.seek(beignPos);
      byte buffer[] = new byte[1024];

      // Opened in append mode, so several source files pile up one after another in the same
      // target, each behind its own name line.
      output = new FileOutputStream(writePath, true);
      output.write(("\r\n" + readFile.getName() + "\r\n").getBytes());
      int len;
      while ((len = in.read(buffer)) != -1) {
        output.write(buffer, 0, len);
      }
      output.flush();
    } catch (Exception e) {
      error(TAG, "readUpdateContentFromFile failed. ", e);
    } finally {
      closeOutputStream(output);
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Fills the logcat file from the process directory when a logcat dump failed, giving every entry
   * an equal share of the 256 KB budget: with 4 entries each contributes its last 65536 bytes. The
   * share is divided by all listed entries, directories included, though only regular files are
   * copied.
   */
  private static void copyProcessInfo2Logcat(String filePath)
  {
    checkInitStatus();
    String processLogDir = mProcessLogDir;
    File dir = new File(processLogDir);
    File[] fileList = dir.listFiles();
    if ((fileList != null) && (fileList.length > 0)) {
      for (File readFile : fileList) {
        if ((readFile.exists()) && (!readFile.isDirectory())) {
          copyContentFile2File(filePath, readFile, MAX_LOGCAT_LENGTH / fileList.length);
        }
      }
    }
  }

  private static long getFileSize(String filePath)
    throws IOException
  {
    File file = new File(filePath);
    long fileSize = 0L;
    if (file.exists()) {
      FileInputStream input = new FileInputStream(file);
      fileSize = input.available();
      input.close();
    }
    return fileSize;
  }

  // Keeps only the last maxSize bytes of the file.
  private static void cropFileSize(String filePath, String fileName, int maxSize)
    throws IOException
  {
    String reallyFilePath = filePath + "/" + fileName;
    File file = new File(reallyFilePath);
    long fileSize = file.length();
    if (fileSize <= maxSize) return;
    // The original is renamed aside first, so its tail can be read from the renamed copy while the
    // original path is rewritten from scratch.
    String tempFilePath = filePath + "/" + "tmp_" + System.currentTimeMillis();
    File tempFile = new File(tempFilePath);
    file.renameTo(tempFile);
    file = new File(reallyFilePath);
    if (!file.exists()) {
      file.createNewFile();
    }
    RandomAccessFile in = new RandomAccessFile(tempFilePath, "r");
    FileOutputStream output = null;
    try {
      // For example, a 30720-byte crash file with maxSize 25600 is read from offset 5120, keeping
      // its newest 25600 bytes.
      long beignPos = in.length() - maxSize;
      if (beignPos < 0L) {
        beignPos = 0L;
      }
      in.seek(beignPos);
      byte buffer[] = new byte[1024];

      output = new FileOutputStream(file);

      int len;
      while ((len = in.read(buffer)) != -1) {
        output.write(buffer, 0, len);
      }
      output.flush();
    } finally {
      closeOutputStream(output);
      in.close();
    }

    // The renamed copy is removed only after its tail has been written back.
    if (tempFile.exists())
      tempFile.delete();
  }

  /**
   * Crash files are plain logcat dumps; success means logcat produced a non-empty file at that
   * path.
   */
  private static boolean writeCrashLog(String dir, String fileName)
  {
    String filePath = dir + "/" + fileName;
    return writeLogcat(filePath);
  }

  private static boolean writeLogcat(String fileName)
  {
    boolean result = false;
    try {
      File file = new File(fileName);
      // Any old file is removed first because success is judged afterwards only by the file
      // existing and being non-empty; a leftover from an earlier run would otherwise pass as a
      // fresh dump.
      if (file.exists()) {
        file.delete();
      }
      // -d dumps the current buffer and exits, -v threadtime adds date, time, pid and tid to each
      // line, and -f writes straight to the file; waitFor blocks until it ends, so the size check
      // sees the complete output.
      String command[] = { "logcat", "-d", "-v", "threadtime", "-f", fileName };

      Process process = Runtime.getRuntime().exec(command);
      process.waitFor();
    } catch (Exception e) {
      error(TAG, "writeLogcat failed.", e);
    }

    File file = new File(fileName);
    if ((file.exists()) && (file.length() > 0L)) {
      result = true;
    }
    return result;
  }

  /**
   * Writes a file, or every file under a directory recursively, as zip entries named by their path
   * relative to the starting point; zipping the crash directory with currentPath "" gives entries
   * named "crash/" followed by each file name.
   */
  private static void zipFile(ZipOutputStream zipOut, File file, String currentPath)
  {
    if (!file.exists()) {
      return;
    }
    FileInputStream in = null;
    try
    {
      if (!file.isDirectory()) {
        int len = 0;
        byte buffer[] = new byte[8192];
        in = new FileInputStream(file);

        zipOut.putNextEntry(new ZipEntry(currentPath + file.getName()));
        while ((len = in.read(buffer)) != -1) {
          zipOut.write(buffer, 0, len);
        }
        zipOut.flush();
        zipOut.closeEntry();
      } else {
        File files[] = file.listFiles();
        for (File file1 : files)
          zipFile(zipOut, file1, currentPath + file.getName() + "/");
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    finally
    {
      if (in != null)
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

  /**
   * Multi-line summary of release, incremental build, API level, manufacturer, model, product,
   * build ID, board and primary ABI, used for deviceinfo.txt and the DeviceInfo.log zip entry.
   */
  public static String getDeviceInfo()
  {
    return String.format("Android version: %s(%s), API: %d\nManufacturer:    %s\nModel:           %s\nProduct:         %s\nID:              %s\nBoard/CPU:       %s/%s\n", new Object[] { Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Integer.valueOf(Build.VERSION.SDK_INT), Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.ID, Build.BOARD, Build.CPU_ABI });
  }

  public static void init(Context context)
  {
    // Once an init has completed, repeated calls do nothing.
    if (mIsInit) {
      return;
    }
    mProcessPid = android.os.Process.myPid();
    mProcessName = getProcessName(context);
    mPackageName = context.getPackageName();
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    // The handler is swapped in only when some default handler exists and is not already a
    // CrashHandler, so a second init does not wrap CrashHandler in another; with no prior default
    // handler, none is installed.
    if ((handler != null) && (!(handler instanceof CrashHandler))) {
      mOriHandler = handler;
      info(TAG, "handler:" + handler + " " + handler.getClass().getName());
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }
    LINE_SEPARATOR = System.getProperty("line.separator");

    String status = Environment.getExternalStorageState();
    // Without mounted storage init stops here: the process name and crash handler are already set,
    // but no directories or native files are set up and mIsInit stays false.
    if (!status.equals("mounted")) {
      error(TAG, "no sdcard.");
      return;
    }
    try
    {
      String processName = mProcessName;
      // A ':' in names like com.app:remote becomes '-', giving the log file com.app-remote.log.
      processName = processName.replace(':', '-');
      String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
      // Layout: <sdcard>/garsadex/sdklog/<package>/process/ holds per-process logs, and .../crash/
      // holds crash dumps. The vpn files sit directly under sdklog and are shared by all packages.
      mLogRootDir = sdCardPath + "/garsadex/sdklog/" + mPackageName;
      mProcessLogDir = mLogRootDir + "/process/";
      mCrashLogDir = mLogRootDir + "/crash/";

      String logFile = mProcessLogDir + processName + ".log";
      String vpnInfoFile = sdCardPath + "/garsadex/sdklog/" + VPN_INFO_FILE_NAME;
      String vpnFluxFile = sdCardPath + "/garsadex/sdklog/" + VPN_FLUX_FILE_NAME;

      // The directories are created before initLogFile is given a path inside the process
      // directory.
      createDir(mProcessLogDir);
      createDir(mCrashLogDir);

      logFile = logFile.replace(':', '_');
      mPrintLogLevel = getLogLevel(context);
      mWriteLogLevel = getWriteLogLevel(context);
      initLogFile(logFile, 0);
      initVpnFluxFile(vpnFluxFile, mPackageName);
      initVpnInfoFile(vpnInfoFile);
      setLogLevel(mPrintLogLevel);
      setWriteFileLevel(mWriteLogLevel);
      // Old crash files are pruned at start-up, so the caps of 10 logs and 5 dumps apply across
      // launches.
      deleteExtraCrashLog();
      deleteExtraCrashDmp();
      saveDeviceInfo();
    } catch (Exception e) {
      e.printStackTrace();
    }
    info(TAG, "log init finish");
    mIsInit = true;
  }

  /**
   * Clamps the level to the 2..7 range of the level constants before applying and saving it: 0
   * becomes 2 (VERBOSE), 9 becomes 7 (FATAL). It takes effect at once in memory and in native
   * code, and apply saves it in the background for getLogLevel on the next init.
   */
  public static void updateLogLevel(Context context, int nLogLevel)
  {
    nLogLevel = nLogLevel < 2 ? 2 : nLogLevel;

    mPrintLogLevel = (nLogLevel > 7 ? 7 : nLogLevel);
    setLogLevel(mPrintLogLevel);

    SharedPreferences.Editor editor = context.getSharedPreferences("Log.Level", Context.MODE_PRIVATE).edit();

    editor.putInt("Log.Last.Level", mPrintLogLevel);
    editor.apply();
  }

  /**
   * Same clamping and saving as updateLogLevel, for the level that decides what reaches the log
   * file.
   */
  public static void updateWriteLogLevel(Context context, int nLogLevel)
  {
    nLogLevel = nLogLevel < 2 ? 2 : nLogLevel;

    mWriteLogLevel = (nLogLevel > 7 ? 7 : nLogLevel);
    setWriteFileLevel(mWriteLogLevel);

    SharedPreferences.Editor editor = context.getSharedPreferences("Log.Level", Context.MODE_PRIVATE).edit();

    editor.putInt("Log.Last.Write.Level", mWriteLogLevel);
    editor.apply();
  }

  private static void deleteExtraCrashDmp()
  {
    // Native dumps share the crash directory and name prefix with Java crash logs, but only 5 are
    // kept instead of 10.
    String prefix = "crash-" + mProcessName.replace(':', '-') + "--";
    deleteExtraCrashLogOrDmp(prefix, ".dmp", MAX_NATIVE_CRASH_FILES);
  }

  private static void deleteExtraCrashLog()
  {
    String prefix = "crash-" + mProcessName.replace(':', '-') + "--";
    deleteExtraCrashLogOrDmp(prefix, ".log", MAX_JAVA_CRASH_FILES);
  }

  // Keeps only the newest maxRemainCount crash files matching prefix/postfix.
  private static void deleteExtraCrashLogOrDmp(String prefix, String postfix, int maxRemainCount)
  {
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(postfix)) {
      error(TAG, "args is null.");
      return;
    }
    File file = new File(mCrashLogDir);
    if (!file.isDirectory())
    {
      return;
    }
    int exitcode = -1;
    StringBuilder output = new StringBuilder();
    try {
      // The directory is listed by running ls, and its whole stdout is read before waitFor so the
      // child cannot stall on a full pipe; if exec throws, exitcode stays -1 and the method
      // returns without deleting anything.
      String[] command = new String[] { "ls", mCrashLogDir };
      Process process = Runtime.getRuntime().exec(command);

      BufferedReader reader = new BufferedReader(
          new InputStreamReader(process.getInputStream()));
      int read;
      char[] buffer = new char[1024];
      try {
        while ((read = reader.read(buffer)) != -1) {
          output.append(buffer, 0, read);
        }
      }
      finally {
        try {
          reader.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      process.waitFor();
      exitcode = process.exitValue();
    } catch (Exception e) {
      error(TAG, "get " + postfix + " list failed.", e);
    }

    if (exitcode != 0) {
      error(TAG, "ls exec failed.exitcode:" + exitcode);
      return;
    }

    String[] filenames = output.toString().split("\n");
    if ((filenames != null) && (filenames.length >= 1)) {
      List<String> filenameList = new ArrayList<String>();
      for (String fileName : filenames) {
        // The prefix is "crash-" plus the process name with ':' as '-' plus "--", e.g.
        // "crash-com.app-remote--" for com.app:remote, so files of other processes are left alone.
        if ((fileName.startsWith(prefix)) && (fileName.endsWith(postfix))) {
          filenameList.add(fileName);
        }
      }
      int total = filenameList.size();

      info(TAG, postfix + " file list size:" + total);

      if (total > maxRemainCount) {
        // Java crash log names differ only by the yyyyMMdd-HHmmss stamp after the shared prefix,
        // so ascending string order is oldest first; with 12 such files and a cap of 10, the two
        // earliest sort to the front and deleteCount 2 removes them.
        Collections.sort(filenameList, new Comparator<String>()
        {
          @Override
          public int compare(String arg0, String arg1)
          {
            return arg0.compareTo(arg1);
          }
        });
        int deleteCount = total - maxRemainCount;
        info(TAG, "clear " + deleteCount + " " + postfix + " file.");
        for (int i = 0; i < deleteCount; i++)
          try {
            // Each rm runs as a separate process that is not waited on; a failure to start it is
            // logged, while its exit status is not checked.
            Runtime.getRuntime().exec(new String[] { "rm", mCrashLogDir + filenameList.get(i) });
          }
          catch (IOException e) {
            error(TAG, "delete " + postfix + " file failed.", e);
          }
      }
    }
    else {
      info(TAG, "filenames is empty.");
    }
  }

  /**
   * Bundles the crash directory, the whole process directory, a fresh logcat dump at the package
   * root and device details into dst, replacing its contents. Unlike zipLogs, the logcat file is
   * neither cropped nor filled from process logs when the dump fails.
   */
  public static void packLogs(File dst)
  {
    checkInitStatus();
    if (!Environment.getExternalStorageState().equals("mounted")) {
      return;
    }

    String logRootDir = mLogRootDir;
    ZipOutputStream zipOut = null;
    OutputStream out = null;
    try {
      // Holding the class lock keeps two packing calls from running at once, since each rewrites a
      // logcat file and reads the log directories.
      synchronized (Log.class) {
        out = new FileOutputStream(dst, false);
        zipOut = new ZipOutputStream(new BufferedOutputStream(out));

        // The flush comes before the process directory is zipped, so its log files are read after
        // it.
        flushLog();
        String filePath = mCrashLogDir;
        zipFile(zipOut, new File(filePath), "");
        filePath = mProcessLogDir;
        zipFile(zipOut, new File(filePath), "");
        filePath = logRootDir + "/logcat.log";
        writeLogcat(filePath);
        zipFile(zipOut, new File(filePath), "");

        String deviceInfoStr = getDeviceInfo();
        if (deviceInfoStr != null)
        {
          zipOut.putNextEntry(new ZipEntry("DeviceInfo.log"));
          zipOut.write(deviceInfoStr.getBytes());
          zipOut.flush();
          zipOut.closeEntry();
        }
      }
    } catch (IOException e) {
      android.util.Log.e(TAG, "Unable to get device info.", e);
    } finally {
      closeZipStream(zipOut);
      closeOutputStream(out);
    }
  }

  /**
   * Zips the crash files, a logcat dump kept in the process directory and device details into dst;
   * the process log files are included only through the fallback below, when the dump fails.
   */
  public static void zipLogs(File dst)
  {
    checkInitStatus();
    if (!Environment.getExternalStorageState().equals("mounted")) {
      return;
    }

    String logDir = mProcessLogDir;
    ZipOutputStream zipOut = null;
    OutputStream out = null;
    try {
      synchronized (Log.class) {
        out = new FileOutputStream(dst, false);
        zipOut = new ZipOutputStream(new BufferedOutputStream(out));

        String filePath = mCrashLogDir;
        File crashLogDir = new File(filePath);
        if (crashLogDir.exists()) {
          zipFile(zipOut, crashLogDir, "");
        }
        filePath = logDir + "/logcat.log";
        boolean ret = writeLogcat(filePath);
        // When logcat could not be dumped, the tail of each process-directory file is appended to
        // logcat.log instead.
        if (!ret) {
          copyProcessInfo2Logcat(filePath);
        }
        // Trimmed to its newest 256 KB before zipping; if cropping throws, control jumps to the
        // catch, and the zip is closed without the logcat and device entries.
        cropFileSize(logDir, "logcat.log", MAX_LOGCAT_LENGTH);

        zipFile(zipOut, new File(filePath), "");

        String deviceInfoStr = getDeviceInfo();
        if (deviceInfoStr != null)
        {
          zipOut.putNextEntry(new ZipEntry("DeviceInfo.log"));
          zipOut.write(deviceInfoStr.getBytes());
          zipOut.flush();
          zipOut.closeEntry();
        }
      }
    } catch (IOException e) {
      error(TAG, "Unable to get device info.", e);
    } finally {
      closeZipStream(zipOut);
      closeOutputStream(out);
    }
  }

  /**
   * Forwards a key/value pair to native code, which init gave the shared vpninfo.txt path.
   */
  public static void saveVpnInfo(String strKey, String strValue)
  {
    nWriteVpnInfo(strKey, strValue);
  }

	private static void execOriginalCrashHandler(Thread thread, Throwable ex)
	{
		if (mOriHandler != null) {
			mOriHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Installed as the default uncaught-exception handler by init; it records the crash, passes it
	 * to the previous handler and then ends the process.
	 */
	private static class CrashHandler implements Thread.UncaughtExceptionHandler
	{
		@Override
		public void uncaughtException(Thread thread, Throwable ex)
		{
			Log.error(Log.TAG, Log.mProcessName + "has crashed. \n", ex);
			String status = Environment.getExternalStorageState();
			// Without mounted storage, the crash goes straight to the original handler and this
			// method returns without calling System.exit.
			if (!status.equals("mounted")) {
				Log.execOriginalCrashHandler(thread, ex);
				return;
			}
			Log.flushLog();
			BufferedWriter output = null;
			try {
				String processName = Log.mProcessName;
				processName = processName.replace(':', '-');
				String crashPath = Log.mCrashLogDir;
				String date = Log.mDateFormatForFileName.format(new Date());
				// For process com.app:remote this gives "crash-com.app-remote--" plus the
				// timestamp and ".log", which matches the prefix deleteExtraCrashLog prunes by.
				String fileName = "crash-" + processName + "--" + date + ".log";
				boolean ret = Log.writeCrashLog(crashPath, fileName);
				if (!ret) {
					// Fall back to writing only the stack trace when logcat could not be dumped.
					Log.warn(Log.TAG, "writeCrashLog failed.");
					File file;
					file = new File(crashPath + fileName);
					if (!file.exists()) {
						ret = file.createNewFile();
						if (!ret) {
							Log.error(Log.TAG, "file " + file.getAbsolutePath() + " create failed.");
							Log.execOriginalCrashHandler(thread, ex);
							Log.flushLog();
							// If even an empty file cannot be created, the original handler still
							// runs and the process ends with status -1.
							System.exit(-1);
							return;
						}
					}

					try {
						output = new BufferedWriter(new FileWriter(file));
						output.write(Log.getExceptionContent(ex));
						output.flush();
						Log.info(Log.TAG, "output.write");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The crash file is trimmed to its newest 25 KB, whether it holds a logcat dump or
				// just the stack trace.
				Log.cropFileSize(crashPath, fileName, MAX_CRASH_FILE_LENGTH);
				// The original handler receives the crash before System.exit, and exit status -1
				// ends the process if that handler returns.
				Log.execOriginalCrashHandler(thread, ex);
				Log.flushLog();
				System.exit(-1);
			} catch (Exception e) {
				Log.error(Log.TAG, "uncaughtException. ", e);
				Log.execOriginalCrashHandler(thread, ex);
				Log.flushLog();
				System.exit(-1);
			} finally {
				if (output != null)
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
}
