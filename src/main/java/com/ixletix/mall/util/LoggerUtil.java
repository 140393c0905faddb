/*
 * Thin wrappers over android.util.Log that all check one public static flag each time they are
 * called, plus a helper that renders a throwable's stack trace as a string.
 */
package com.ixletix.mall.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LoggerUtil {

    /** Also decides whether CrashHandler writes its log file. */
    public static boolean isPrintLog = true;

    public static void d(String tag, String msg) {
        if (isPrintLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isPrintLog) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isPrintLog) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Works whatever the value of isPrintLog; printStackTrace also writes the chain of causes.
     */
    public static String getExceptionStackTrace(Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
