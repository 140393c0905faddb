package com.ixletix.mall.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.util.CrashHandler;
import com.ixletix.mall.util.LoggerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 13: the crash handler MallApplication starts writes an uncaught exception's trace to its log file while logging is on. */
@RunWith(MallTestRunner.class)
public class CrashTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheLogFileOnlyWhileLoggingIsOn() throws Exception {
        Field dir = CrashHandler.class.getDeclaredField("logDir");
        dir.setAccessible(true);
        File log = new File((String) dir.get(null), "mallapp.log");
        boolean printLog = LoggerUtil.isPrintLog;
        try {
            LoggerUtil.isPrintLog = true;
            Thread logged = crash("crash while logging");
            long end = System.currentTimeMillis() + 5000;
            while (!read(log).contains("IllegalStateException: crash while logging") && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            LoggerUtil.isPrintLog = false;
            Thread quiet = crash("crash without logging");
            logged.join();
            quiet.join();
            assertTrue(read(log).contains("IllegalStateException: crash while logging"));
            assertFalse(read(log).contains("crash without logging"));
        } finally {
            LoggerUtil.isPrintLog = printLog;
        }
    }

    private static Thread crash(String message) {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        return thread;
    }

    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
