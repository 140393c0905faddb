/*
 * Catches uncaught exceptions for the whole process. init stores the context, remembers the
 * previous default handler and installs this singleton in its place. On a crash, handleException
 * logs the stack trace and, when LoggerUtil.isPrintLog is set, appends it to a log file on
 * external storage; the handler then waits two seconds and calls BaseActivity.exit. Separately,
 * sendPreviousReportsToServer walks the .cr files in the app files directory in name order and
 * deletes each one, so it needs init to have run first. collectCrashDeviceInfo fills deviceInfo
 * with package and Build values taken from the caller's context.
 */
package com.ixletix.mall.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ixletix.mall.ui.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.TreeSet;

/**
 * <p>
 * UncaughtException handler,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误日志<br/>
 * </p>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    /**
     * Resolved once when the class loads, from the external storage root; getLogFile creates the
     * directory when it is needed.
     */
    private static final String logDir = Environment.getExternalStorageDirectory() + "/mallapp/log";
    // 程序的Context
    private Context context;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    // 用来存储设备信息和异常信息
    private Properties deviceInfo = new Properties();
    /**
     * getInstance creates this on its first call without any locking, and later calls return the
     * same object.
     */
    private static CrashHandler instance;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LoggerUtil.d(TAG, "uncaughtException");
        // handleException returns true on every path, so the sleep-and-exit branch is the one
        // taken; the saved handler is reached only on a false result.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Pauses the crashing thread for 2000 ms before exiting; if the sleep is
                // interrupted, the error is logged and the exit still follows.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                LoggerUtil.e(TAG, "Exception:", e);
            }
            // 退出程序
            BaseActivity.exit();
        }
    }

    /**
     * 处理产生运行时异常的情况，获取异常信息，写入日志
     *
     * @param ex 异常信息
     * @return true 如果处理了该异常信息; 否则返回false.
     */
    private boolean handleException(Throwable ex) {
        LoggerUtil.d(TAG, "handleException");
        // A null throwable counts as handled, so nothing is written to the file and the process
        // still exits.
        if (ex == null) {
            LoggerUtil.d(TAG, "Throwable is null!");
            return true;
        }
        String info = LoggerUtil.getExceptionStackTrace(ex);
        LoggerUtil.e(TAG, "Exception:" + info);
        if (LoggerUtil.isPrintLog) {
            writeLogToFile(info);
        }
        return true;
    }

    private void writeLogToFile(String log) {
        FileOutputStream out = null;
        PrintWriter pw = null;
        File logFile = getLogFile("mallapp.log");
        // When the log directory can't be created, getLogFile returns null and the log is skipped
        // without any message.
        if (logFile != null) {
            try {
                // Append mode keeps the earlier crashes; each entry starts with a dashed line
                // holding the yyyy-MM-dd HH:mm:ss time of writing.
                out = new FileOutputStream(logFile, true);
                pw = new PrintWriter(out);
                pw.println("--------------" + dateFormat.format(new Date()) + "----------------");
                pw.println(log + "\r");
                pw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (pw != null) {
                    pw.close();
                }
            }
        }
    }

    /**
     * 获得log文件，目录无法创建时返回null
     */
    private static File getLogFile(String name) {
        File fileDir = new File(logDir);
        if (!fileDir.exists()) {
            Log.i("Log", "fileDir is no exists!");
            if (!fileDir.mkdirs()) {
                return null;
            }
        }
        return new File(logDir, name);
    }

    /**
     * 在程序启动时候调用，处理以前留下的错误报告
     */
    public void sendPreviousReportsToServer() {
        // Uses the context stored by init; calling this before init passes null and fails at
        // getFilesDir.
        processPreviousReports(context);
    }

    /**
     * 获取错误报告文件名
     */
    private String[] getCrashFiles(Context ctx) {
        File filesDir = ctx.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".cr");
            }
        };
        // File.list returns null if the directory can't be read, which processPreviousReports
        // checks for.
        return filesDir.list(filter);
    }

    /**
     * 按文件名顺序处理以前的错误报告文件，并删除
     */
    private void processPreviousReports(Context ctx) {
        String[] reportFiles = getCrashFiles(ctx);
        if (reportFiles != null && reportFiles.length > 0) {
            // TreeSet orders the names lexicographically, so a.cr comes before b.cr, and it
            // collapses duplicates.
            TreeSet<String> sortedFiles = new TreeSet<>();
            sortedFiles.addAll(Arrays.asList(reportFiles));
            for (String fileName : sortedFiles) {
                File cr = new File(ctx.getFilesDir(), fileName);
                processReportFile(cr);
                // Each file is deleted right after processReportFile, whatever that call did.
                cr.delete();// 删除报告文件
            }
        }
    }

    private void processReportFile(File cr) {
        return;// 不做处理
    }

    /**
     * 收集设备参数信息
     */
    public void collectCrashDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text not set, and versionCode is boxed to
                // an Integer.
                deviceInfo.put("versionName", pi.versionName == null ? "not set" : pi.versionName);
                deviceInfo.put("versionCode", pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtil.e(TAG, "Error while collect package info", e);
        }
        // 使用反射来收集设备信息.在Build类中包含各种设备信息,
        // 比如：系统版本号,设备生产商 等帮助调试程序的有用信息
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // setAccessible lets non-public Build fields be read. field.get(null) throws for
                // instance fields, and Properties rejects null values with NullPointerException.
                // The per-field catch logs these and moves on to the next field.
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null));
                LoggerUtil.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LoggerUtil.e(TAG, "Error while collect crash info", e);
            }
        }
    }
}
