/*
 * Checks that MallApplication's crash handler records an uncaught exception. It reads the
 * handler's static logDir by reflection, crashes a fresh thread, then polls mallapp.log for up to
 * five seconds until the trace text appears.
 */
package com.ixletix.mall.shell;

import static org.junit.Assert.assertTrue;

import com.ixletix.mall.MallTestRunner;
import com.ixletix.mall.util.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The crash handler MallApplication starts writes an uncaught exception's trace to its log file. */
@RunWith(MallTestRunner.class)
public class CrashTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheLogFile() throws Exception {
        Field dir = CrashHandler.class.getDeclaredField("logDir");
        dir.setAccessible(true);
        // get(null) reads the field without an instance, so logDir must stay a static String for
        // this to work.
        File log = new File((String) dir.get(null), "mallapp.log");
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash in the app");
        });
        thread.start();
        // join waits only for the thread to end; the handler may finish writing later, hence the
        // polling below.
        thread.join();
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms until the trace appears or 5 seconds pass; the assert that follows
        // then reports a miss.
        while (!read(log).contains("IllegalStateException: crash in the app") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(read(log).contains("IllegalStateException: crash in the app"));
    }

    private static String read(File file) throws Exception {
        // A log file not yet created reads as empty text, so the polling simply carries on.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
