/*
 * BleLogger is a singleton reset by clearing its instance field, so each test builds a fresh
 * logger that loads CONNECT.txt from the app's files directory when it starts. The logger's queued
 * work is awaited by submitting an empty task to its executor and blocking on it before the
 * CONNECT buffer is read.
 */
package log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The band log as the logger loads it back from its file at start, writes and exports it. */
@RunWith(RobolectricTestRunner.class)
public class BleLoggerTest {

    /** A new logger started over a saved CONNECT log. */
    private static BleLogger startedWith(String saved) throws Exception {
        // The file is written before the singleton is cleared, so the new logger finds the saved
        // text when it starts.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "CONNECT.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The text is written as UTF-8 so the Chinese characters must survive the reload byte
            // for byte.
            out.write(saved.getBytes(StandardCharsets.UTF_8));
        }
        BleLogger.instance = null;
        return BleLogger.getInstance();
    }

    @Test
    public void savedChineseLogLoadsUnchanged() throws Exception {
        String saved = "2024-05-01 08:00:00 HTWatchIO|: 连接成功 \n";
        BleLogger logger = startedWith(saved);
        // Blocking on an empty task submitted after the loading waits for that earlier queued work
        // before the buffer is compared.
        logger.executor.submit(() -> { }).get();
        assertEquals(saved, logger.buffers.get(LogType.CONNECT).toString());
    }

    @Test
    public void messageWithPlusAndPercentLogsUnchanged() throws Exception {
        BleLogger.instance = null;
        BleLogger logger = BleLogger.getInstance();
        // writeLog runs on the executor itself and is waited for through the returned future.
        logger.executor.submit(() -> logger.writeLog(LogType.CONNECT, "HTWatchIO", "steps+1 at 50%", "")).get();
        String logged = logger.buffers.get(LogType.CONNECT).toString();
        // The first two space-separated fields, the date and time, vary, so they are stripped; the
        // rest must keep the plus and percent signs literally.
        assertEquals("HTWatchIO|: steps+1 at 50% \n", logged.replaceFirst("^\\S+ \\S+ ", ""));
    }

    @Test
    public void exportWithSmallLimitKeepsStoredLog() throws Exception {
        String saved = "2024-05-01 08:00:00 HTWatchIO|: 连接成功 \n2024-05-01 08:05:00 HTWatchIO|: 断开连接 \n";
        BleLogger logger = startedWith(saved);
        File export = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.txt");
        // The export callback is ignored; only the stored buffer is compared afterwards.
        logger.exportLogs(export, 100, f -> { });
        logger.executor.submit(() -> { }).get();
        // The export must leave the buffer exactly as it was loaded.
        assertEquals(saved, logger.buffers.get(LogType.CONNECT).toString());
    }
}
