/*
 * Sends each log call that passes the global LEVEL to the bugreport logger and keeps a copy in an
 * app-private file. Each entry gets the caller's file and line, the thread id and an SFSDK_ tag,
 * then goes into a StringBuilder that is written out every 20 entries or on flush. When the file
 * reaches 128 KiB it is renamed to a single old file and a fresh one is started. packLogs closes
 * the file, zips both files with logcat output and device info, then reopens it. Shared static
 * state is guarded by the Log.class lock, and init must run before flush or packLogs because both
 * use the stored Context.
 */
package com.garsadex.ssl.service.utils.logger;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志管理类，负责管理日志、定制调试信息
 */
public class Log {
	/**日志级别：DEBUG*/
	public static final int DEBUG = 1;
	/**日志级别：INFO*/
	public static final int INFO = 2;
	/**日志级别：WARN*/
	public static final int WARN = 3;
	/**日志级别：ERROR*/
	public static final int ERROR = 4;
	/**日志级别*/
	public static int LEVEL = 2;
	/**每缓冲FLUSH_LOG_INTERVAL条日志，将日志写入文件内*/
	private static final int FLUSH_LOG_INTERVAL = 20; // records
	/**日志大小达到LOG_SIZE_LIMIT时，新建日志，删除旧有日志*/
	private static final long LOG_SIZE_LIMIT = 128 * 1024; // bytes
	/**当前日志的完成文件名*/
	private static final String LOG_FILE_NAME = "AndroidClient.log";
	/**以前的日志的完整文件名*/
	private static final String OLD_LOG_FILE_NAME = "AndroidClient.old.log";
	/**用于对日志进行格式化的SimpleDateFormat*/
	private static SimpleDateFormat mDateFormat;
	/**日志文件*/
	private static FileOutputStream mLogFile;
	/**应用程序Context*/
	private static Context mContext;
    /**
     * Each level label is five characters, padded with a leading space, so the bracketed level
     * column lines up, e.g. "[ WARN]" next to "[ERROR]".
     */
    private static final CharSequence LV_ERROR = "ERROR";
    private static final CharSequence LV_WARN  = " WARN";
    private static final CharSequence LV_INFO  = " INFO";
    private static final CharSequence LV_DEBUG = "DEBUG";
    private static final boolean PRINT_TID = true;
    private static final boolean PRINT_FILE_LINE = true;
    private static final String TAG = Log.class.getSimpleName();
    /**
     * Holds formatted entries not yet written; mBufferCount counts them and is zeroed whenever the
     * buffer is written out.
     */
    private static StringBuilder mLogBuffer;
    private static int mBufferCount;
    /**
     * Running size of the current file, reloaded from disk by openLogFile and compared against
     * LOG_SIZE_LIMIT.
     */
    private static long mLogFileSize;
	
	/**
	 * 初始化日志管理模块，可安全的多次调用该函数。
	 * @param context 日志管理模块用于定位日志文件的context,日志文件会存储在 LOG_FILE_NAME
	 * @throws FileNotFoundException
	 */
    public static void init(final Context context) throws FileNotFoundException {
        // Only the first call, while mContext is still null, does anything; later calls, even with
        // another Context, are ignored, so the file is opened once.
        if (mContext == null) {
            mContext = context;
            mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
            mLogBuffer = new StringBuilder(512);
            mBufferCount = 0;
            // The file must be open before the info call below, since writeLog drops entries while
            // mLogFile is null.
            openLogFile(LOG_FILE_NAME);
            info(TAG, "Log module initialized.");
        }
    }

    /**
     * 写出当前的日志，日志达到阈值时进行日志文件切换，然后打开新的日志文件
     */
    public static void flush() {
        try {
            synchronized (Log.class) {
                // There is nothing to write before init, or after closeLogFile, which leaves
                // mLogFile null.
                if (mLogFile == null) {
                    return;
                }
            	//如果当前日志缓存中有缓存的日志，则将日志写入到日志文件
            	//更新日志文件的大小
                if (mLogBuffer.length() > 0) {
                    mLogFile.write(mLogBuffer.toString().getBytes());
                    // Adds the buffered character count, which is the figure the rotation
                    // threshold is tested against.
                    mLogFileSize += mLogBuffer.length();
                    mLogBuffer.setLength(0);
                    mBufferCount = 0;
                }
                mLogFile.flush();
                //如果日志达到切换阈值，将当前日志重命名为旧日志，重新创建一个新日志
                if (mLogFileSize >= LOG_SIZE_LIMIT) {
                    mLogFile.close();
                    mContext.deleteFile(OLD_LOG_FILE_NAME);
                    File logFile = new File(mContext.getFilesDir(), OLD_LOG_FILE_NAME);
                    mContext.getFileStreamPath(LOG_FILE_NAME).renameTo(logFile);
                    openLogFile(LOG_FILE_NAME);
                }
            }
        } catch (IOException e) {
            // Errors go to the bugreport logger rather than this class, whose warn would re-enter
            // writeLog and could flush again.
            com.garsadex.bugreport.logger.Log.warn(TAG, "Unable to flush log file!", e);
        }
    }

    /**
     * 将日志信息写入到日志文件内。
     * @param lv 日志级别
     * @param tag, log的标签，用于日志过滤
     * @param msg，log的信息
     */
    private static void writeLog(final CharSequence lv, final String tag, final String msg) {
        // Checked before taking the lock, so entries made before init or after shutdown are simply
        // dropped.
        if (mLogFile == null) {
            return;
        }
        // The lock covers formatting as well as appending, so the shared SimpleDateFormat and
        // buffer are used by one thread at a time. An entry reads like "MM-dd HH:mm:ss [ INFO]
        // [SFSDK_Net] msg".
        synchronized (Log.class) {
            //准备第一部分：日志时间格式化
            String date = mDateFormat.format(new Date());
            
            //将日志信息格式化时间[日志级别][日志标签] 日志信息\n
            mLogBuffer.append(date).append(" [").append(lv).append("] [").append(tag)
                    .append("] ").append(msg).append('\n');
            //记录日志计数
            mBufferCount++;
            
            //如果日志计数达到设置的阈值，刷新将日志写入到磁盘内
            if (mBufferCount >= FLUSH_LOG_INTERVAL) {
                // The 20th buffered entry triggers a write. flush takes the Log.class lock again,
                // which Java monitors allow for the thread already holding it.
                flush();
            }
        }
    }

	/**
	 * 将日志文件、系统logcat和设备信息打包到zip文件内
	 * @param outputFile 输出的zip文件
	 * @throws IOException
	 */
	public static void packLogs(final File outputFile)  throws IOException {

		// All sources are copied through this one 8192-byte buffer.
		byte[] buf = new byte[8192];
		int n;
		ZipOutputStream zos = null;
		InputStream is = null;

		try {
			synchronized (Log.class) {
				// Closing writes out any buffered entries first, so the zip holds everything
				// logged so far. If that pushes the file past the limit, closeLogFile renames it
				// to the old name, which the exists checks below handle.
				closeLogFile(); // close current log file
				FileOutputStream fos = new FileOutputStream(outputFile, false);
				zos = new ZipOutputStream(new BufferedOutputStream(fos));
				// write regular log file if exists
				if (mContext.getFileStreamPath(LOG_FILE_NAME).exists()) {
					ZipEntry ze = new ZipEntry(LOG_FILE_NAME);
					zos.putNextEntry(ze);
					is = mContext.openFileInput(LOG_FILE_NAME);
					// Copies chunk by chunk until read returns -1 at the end of the file.
					while ((n = is.read(buf)) > 0) {
						zos.write(buf, 0, n);
					}
					zos.flush();
					zos.closeEntry();
					is.close();
				}
				// then, write old log file if exists
				if (mContext.getFileStreamPath(OLD_LOG_FILE_NAME).exists()) {
					ZipEntry ze = new ZipEntry(OLD_LOG_FILE_NAME);
					zos.putNextEntry(ze);
					is = mContext.openFileInput(OLD_LOG_FILE_NAME);
					while ((n = is.read(buf)) > 0) {
						zos.write(buf, 0, n);
					}
					zos.flush();
					zos.closeEntry();
					is.close();
				}
				// try to dump system logcat
				Process proc = null;
				// A logcat failure is logged and skipped, so the log files already added stay in
				// the zip; the process is destroyed either way.
				try {
					proc = Runtime.getRuntime().exec(
							"logcat -d -v threadtime");
					InputStream logcatIs = proc.getInputStream();
					ZipEntry ze = new ZipEntry("logcat.log");
					zos.putNextEntry(ze);
					while ((n = logcatIs.read(buf)) > 0) {
						zos.write(buf, 0, n);
					}
					zos.flush();
					zos.closeEntry();
				} catch (IOException e) {
					com.garsadex.bugreport.logger.Log.error(TAG, "Unable to get system logcat.", e);
				} finally {
					if (proc != null) {
						proc.destroy();
					}
				}
				// and the device info
				String info = getDeviceInfo();
				if (info != null) {
					ZipEntry ze = new ZipEntry("DeviceInfo.log");
					zos.putNextEntry(ze);
					zos.write(info.getBytes());
					zos.flush();
					zos.closeEntry();
				}

				// end of logs
				zos.finish();
				// The log file is reopened in append mode only on this success path, so logging
				// resumes after packing.
				zos.close();
				// re-open log file
				openLogFile(LOG_FILE_NAME);
			}
		} catch (IOException e) {
			com.garsadex.bugreport.logger.Log.error(TAG, "Unable to pack log files!", e);
			// The failure is logged and then rethrown, so the caller knows the zip is incomplete.
			throw e;
		} finally {
			// Closes whichever streams are still open when an exception cut the copy short.
			if (zos != null) {
				zos.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

    /**
     * 采集当前设备信息，不一定都需要
     */
	public static String getDeviceInfo() {
	    // Builds a fixed six-line report from android.os.Build fields, e.g. a first line of the
	    // form "Android version: RELEASE(INCREMENTAL), API: SDK_INT".
	    String dInfo = String.format(
	        "Android version: %s(%s), API: %d\n"+
	        "Manufacturer:    %s\n"+
	        "Model:           %s\n"+
	        "Product:         %s\n"+
	        "ID:              %s\n"+
	        "Board/CPU:       %s/%s\n",
	        android.os.Build.VERSION.RELEASE,
	        android.os.Build.VERSION.INCREMENTAL,
	        android.os.Build.VERSION.SDK_INT,
	        android.os.Build.MANUFACTURER,
	        android.os.Build.MODEL,
	        android.os.Build.PRODUCT,
	        android.os.Build.ID,
	        android.os.Build.BOARD,
	        android.os.Build.CPU_ABI
	    );
		
		return dInfo;
	}

	/**
	 * 调起logcat命令抽取系统日志
	 * @return 系统日志
	 */
	public static String getLogcat() {
		// The capacity starts at 65 * 1024 characters; lines are appended with '\n' until the
		// output ends.
		StringBuilder ret = new StringBuilder(65 * 1024);
		Process proc = null;
		try {
			// The -d flag dumps the current logcat buffer and exits rather than following it, so
			// readLine eventually returns null; -v threadtime adds timestamps and thread ids.
			proc = Runtime.getRuntime().exec("logcat -d -v threadtime");
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String str; 
			while ((str=in.readLine()) != null) {
			    ret.append(str).append('\n');
			}
			in.close();

		} catch (IOException e) {
			com.garsadex.bugreport.logger.Log.error(TAG, "Unable to fetch system logcat!", e);
			// Returns null rather than a partial dump when reading fails.
			return null;
		} finally {
			if (proc != null) {
				proc.destroy();
			}
		}
		
		return ret.toString();
	}

    /**
     * 关闭当前日志，并进行相应的日志处理、写出日志
     */
	private static void closeLogFile() {
		// This branch is reached when init never ran or the file is already closed, e.g. on a
		// second shutdown.
		if (mLogFile == null) {
			com.garsadex.bugreport.logger.Log.warn(TAG,
					"Trying to close file pointer null, not initialized?!");
			return;
		}
		// 然后将日志缓存内的日志写出到日志文件内
		try {
			// Writes pending entries the same way flush does, so nothing buffered is lost on
			// close.
			if (mLogBuffer.length() > 0) {
				mLogFile.write(mLogBuffer.toString().getBytes());
				mLogFileSize += mLogBuffer.length();
				mLogBuffer.setLength(0);
				mBufferCount = 0;
			}
			mLogFile.flush();
			mLogFile.close();
			// Nulling the stream makes writeLog and flush skip the file until openLogFile runs
			// again.
			mLogFile = null;
		} catch (IOException e) {
			com.garsadex.bugreport.logger.Log.warn(TAG, "Unable to close log file!",
					e);
		}
		
		//如果日志大小达到阈值，删除旧日志，将当前日志改名为旧日志
		if (mLogFileSize >= LOG_SIZE_LIMIT) {
			mContext.deleteFile(OLD_LOG_FILE_NAME);
		    mContext.getFileStreamPath(LOG_FILE_NAME).renameTo(
		        mContext.getFileStreamPath(OLD_LOG_FILE_NAME)
		    );
		    
		    //初始化将重新创建日志文件
		}
	}

    /**
     * 清除当前日志缓存，关闭日志文件，退出系统
     */
	public static synchronized void shutdown() {
		// Synchronized on Log.class, the same lock used by writeLog and flush, so no entry is
		// appended while the file closes.
		closeLogFile();
	}

	private static void openLogFile(final String logFileName)
			throws FileNotFoundException {
		// The size is read from the existing file because MODE_APPEND continues it; a missing file
		// gives 0, which is the case right after rotation.
		mLogFileSize = mContext.getFileStreamPath(LOG_FILE_NAME).length();
		mLogFile = mContext.openFileOutput(logFileName, Context.MODE_APPEND);
	}

	public static void error(final String tag, final String msg,
			final Throwable tr) {
		// Levels are filtered against LEVEL: with the default of 2, ERROR (4), WARN (3) and INFO
		// (2) pass, while DEBUG (1) returns early.
		if (ERROR < LEVEL)
			return;
		Throwable throwable = new Throwable();
		// Index 0 of the new Throwable's stack trace is this method, so index 1 is the caller,
		// whose file and line are appended, e.g. "msg {Foo.java:42}".
		int d = 1; // expected call depth
		String info = msg;
		if (PRINT_FILE_LINE) {
			info = String.format("%s {%s:%d}", msg, throwable
					.getStackTrace()[d].getFileName(), throwable
					.getStackTrace()[d].getLineNumber());
		}
		if (PRINT_TID) {
			// The thread id is prefixed after the location is added, giving "[tid=7] msg
			// {Foo.java:42}".
			info = String.format("[tid=%d] %s", Thread.currentThread()
					.getId(), info);
		}
		// The tag gets the SFSDK_ prefix both for the bugreport logger and in the file, e.g. "Net"
		// becomes "SFSDK_Net".
		String XTAG = "SFSDK_" + tag;
		com.garsadex.bugreport.logger.Log.error(XTAG, info, tr);
		// A null Throwable writes only the message to the file entry.
		writeLog(LV_ERROR, XTAG, tr != null ? info + ":" + tr.getMessage() : info);
	}

	/**
	 * Same formatting as the Throwable overload, with no exception part.
	 */
	public static void error(final String tag, final String msg) {
		if (ERROR < LEVEL)
			return;
		Throwable throwable = new Throwable();
		int d = 1; // expected call depth
		String info = msg;
		if (PRINT_FILE_LINE) {
			info = String.format("%s {%s:%d}", msg, throwable
					.getStackTrace()[d].getFileName(), throwable
					.getStackTrace()[d].getLineNumber());
		}
		if (PRINT_TID) {
			info = String.format("[tid=%d] %s", Thread.currentThread()
					.getId(), info);
		}
		String XTAG = "SFSDK_" + tag;
		com.garsadex.bugreport.logger.Log.error(XTAG, info);
		writeLog(LV_ERROR, XTAG, info);
	}

	/**
	 * Same steps as error, with the WARN check and label; the Throwable's message follows a colon
	 * in the file entry.
	 */
	public static void warn(final String tag, final String msg,
			final Throwable tr) {
		if (WARN < LEVEL)
			return;
		Throwable throwable = new Throwable();
		int d = 1; // expected call depth
		String info = msg;
		if (PRINT_FILE_LINE) {
			info = String.format("%s {%s:%d}", msg, throwable
					.getStackTrace()[d].getFileName(), throwable
					.getStackTrace()[d].getLineNumber());
		}
		if (PRINT_TID) {
			info = String.format("[tid=%d] %s", Thread.currentThread()
					.getId(), info);
		}
		String XTAG = "SFSDK_" + tag;
		com.garsadex.bugreport.logger.Log.warn(XTAG, info, tr);
		writeLog(LV_WARN, XTAG, tr != null ? info + ":" + tr.getMessage() : info);
	}

	public static void warn(final String tag, final String msg) {
		if (WARN < LEVEL)
			return;
		Throwable throwable = new Throwable();
		int d = 1; // expected call depth
		String info = msg;
		if (PRINT_FILE_LINE) {
			info = String.format("%s {%s:%d}", msg, throwable
					.getStackTrace()[d].getFileName(), throwable
					.getStackTrace()[d].getLineNumber());
		}
		if (PRINT_TID) {
			info = String.format("[tid=%d] %s", Thread.currentThread()
					.getId(), info);
		}
		String XTAG = "SFSDK_" + tag;
		com.garsadex.bugreport.logger.Log.warn(XTAG, info);
		writeLog(LV_WARN, XTAG, info);
	}

	/**
	 * INFO passes at the default LEVEL of 2; the entry is built as in error.
	 */
	public static void info(final String tag, final String msg,
			final Throwable tr) {
		if (INFO < LEVEL)
			return;
		Throwable throwable = new Throwable();
		int d = 1; // expected call depth
		String info = msg;
		if (PRINT_FILE_LINE) {
			info = String.format("%s {%s:%d}", msg, throwable
					.getStackTrace()[d].getFileName(), throwable
					.getStackTrace()[d].getLineNumber());
		}
		if (PRINT_TID) {
			info = String.format("[tid=%d] %s", Thread.currentThread()
					.getId(), info);
		}
		String XTAG = "SFSDK_" + tag;
		com.garsadex.bugreport.logger.Log.info(XTAG, info, tr);
		writeLog(LV_INFO, XTAG, tr != null ? info + ":" + tr.getMessage() : info);
	}

	public static void info(final String tag, final String msg) {
		if (INFO < LEVEL)
			return;
		Throwable throwable = new Throwable();
		int d = 1; // expected call depth
		String info = msg;
		if (PRINT_FILE_LINE) {
			info = String.format("%s {%s:%d}", msg, throwable
					.getStackTrace()[d].getFileName(), throwable
					.getStackTrace()[d].getLineNumber());
		}
		if (PRINT_TID) {
			info = String.format("[tid=%d] %s", Thread.currentThread()
					.getId(), info);
		}
		String XTAG = "SFSDK_" + tag;
		com.garsadex.bugreport.logger.Log.info(XTAG, info);
		writeLog(LV_INFO, XTAG, info);
	}

	public static void debug(final String tag, final String msg,
			final Throwable tr) {
		// With the default LEVEL of 2, the test 1 < 2 drops debug output unless LEVEL is lowered
		// to 1.
		if (DEBUG < LEVEL)
			return;
		Throwable throwable = new Throwable();
		int d = 1; // expected call depth
		String info = msg;
		if (PRINT_FILE_LINE) {
			info = String.format("%s {%s:%d}", msg, throwable
					.getStackTrace()[d].getFileName(), throwable
					.getStackTrace()[d].getLineNumber());
		}
		if (PRINT_TID) {
			info = String.format("[tid=%d] %s", Thread.currentThread()
					.getId(), info);
		}
		String XTAG = "SFSDK_" + tag;
		com.garsadex.bugreport.logger.Log.debug(XTAG, info, tr);
		writeLog(LV_DEBUG, XTAG, tr != null ? info + ":" + tr.getMessage() : info);
	}

	/**
	 * d stays 1 because callers invoke this method directly, so index 1 is their frame.
	 */
	public static void debug(final String tag, final String msg) {
		if (DEBUG < LEVEL)
			return;
		Throwable throwable = new Throwable();
		int d = 1; // expected call depth
		String info = msg;
		if (PRINT_FILE_LINE) {
			info = String.format("%s {%s:%d}", msg, throwable
					.getStackTrace()[d].getFileName(), throwable
					.getStackTrace()[d].getLineNumber());
		}
		if (PRINT_TID) {
			info = String.format("[tid=%d] %s", Thread.currentThread()
					.getId(), info);
		}
		String XTAG = "SFSDK_" + tag;
		com.garsadex.bugreport.logger.Log.debug(XTAG, info);
		writeLog(LV_DEBUG, XTAG, info);
	}

    public static void SCOV() {
    }
}
