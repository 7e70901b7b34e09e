/*
 * Keeps BLE log text in one in-memory StringBuffer per LogType, and does all loading, appending,
 * flushing and exporting on one background executor so callers never wait on file I/O. The
 * constructor runs init, which reads the stored config, sets up the files directory and queues a
 * load of each type's text file. debug drops messages until that load sets ready. Each writeLog
 * sets pendingWrite and posts a 30-second main-thread timer, and the timer queues flushAll to
 * rewrite every file trimmed to its type's share of 1536000 characters. exportLogs joins all
 * buffers, trimmed to a budget the caller gives, into one file with an environment line.
 */
package log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.ble2.BleManager;

import com.google.gson.Gson;
import com.dorlebex.ble.config.BleConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.DateUtils;
import util.PreferenceHelper;

/**
 * ble 日志
 */
public class BleLogger {

    //文件读写流
    public FileInputStream logReader;
    public FileOutputStream logWriter;

    public static BleLogger instance;

    /**
     * Created on the first call, and the constructor already queues the file load, so the first
     * caller starts initialisation.
     */
    public static BleLogger getInstance() {
        if (instance == null) {
            instance = new BleLogger();
        }
        return instance;
    }

    /**
     * A single thread runs tasks one at a time in the order they are queued, so the initial load
     * queued by init finishes before any later write, flush or export task touches the buffers.
     */
    public ExecutorService executor;
    /**
     * Bound to the main looper and used only to post the flush timer.
     */
    public Handler handler;
    /**
     * Set by initLogDir; getLogFileFor and getLogFilePath build their paths from it.
     */
    public static String logDir;

    //内存中有尚未写入文件的日志
    public boolean pendingWrite = false;
    //所有内存文件
    public Map<LogType, StringBuffer> buffers = new HashMap<>();

    /**
     * Becomes true only after every type's file has loaded without an exception, and false if
     * loading throws.
     */
    public boolean ready = false;

    public BleConfig config;

    /**
     * Adds up a code for missing prerequisites. On Android S and later it adds 1 if either
     * BLUETOOTH_SCAN or BLUETOOTH_CONNECT is not granted. On earlier versions it adds 2 when the
     * GPS provider is off and 3 when fine location is denied, so 5 means both are missing and 0
     * means nothing is missing.
     */
    public int getPermissionState(Context context) {
        int value = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") != 0 ||
                    ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") != 0
            ) {
                value++;
            }
        } else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isLocationServiceOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isLocationServiceOpen) {
                value += 2;
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                value += 3;
            }
        }

        return value;
    }

    /**
     * 通过对象表达特定类型的日志
     * 日志在线程中写入内存
     */
    public void debug(final LogType logType, final String tag, final String message) {

        // Calls are ignored unless the config enables debug output and the stored files have
        // finished loading.
        if (!config.isDebugD() || !ready) {
            return;
        }

        if (BleManager.getInstance().getApplication() != null) {
            // Copies the message to logcat only while the TEST_COUNT_KEY preference is true.
            if (PreferenceHelper.getBoolean(BleManager.getInstance().getApplication(),"TEST_COUNT_KEY",false)){
                Log.d("logcatHelper", "  " + tag + "  " + message);
            }
        }

        // The buffer is changed on the executor, so the append is ordered after the load and any
        // earlier flush.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                writeLog(logType, tag, message, "");
            }
        });

    }

    public BleLogger() {
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    public void init() {
        // Without an application, config and logDir stay unset and no load is queued.
        if (BleManager.getInstance().getApplication() == null) {
            return;
        }

        loadConfig();
        initLogDir();
        loadAllAsync();
    }

    /**
     * 异步加载内存中日志
     */
    public void loadAllAsync() {
        // Buffers are created on the calling thread before the load task is queued, so each
        // LogType has a buffer before any task reads the map.
        for (final LogType logType : LogType.values()) {
            StringBuffer buffer = new StringBuffer();
            buffers.put(logType, buffer);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized ("lock") {
                        for (LogType logType : buffers.keySet()) {
                            loadFromFile(logType);
                        }
                        // Reached only if every loadFromFile call returned without throwing.
                        ready = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ready = false;
                }

            }
        });
    }

    public void exportLogs(final File file, final long fileLimitLength, final FileReadyListener listener) {
        // With no listener, nothing is exported or written.
        if (listener == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                StringBuffer buffer = new StringBuffer();
                String tag = "";
                for (LogType logType : LogType.values()) {
                    // Example: if fileLimitLength is 100000, CONNECT gets 28000, so a
                    // 30000-character buffer loses its oldest 2000 characters in the export.
                    long maxSize = limitFor(logType, fileLimitLength);
                    StringBuffer buffer1 = buffers.get(logType);
                    if (buffer1.length() > maxSize) {
                        // The trim works on a copy, so the live buffer keeps its full text.
                        buffer1 = new StringBuffer(buffer1).delete(0, ((int) (buffer1.length() - maxSize)));
                    }
                    buffer.append(buffer1.toString());
                    buffer.append("\n \n");
                    // The tag records the running total length after each section, which lets a
                    // reader split the export back into types.
                    tag = tag + logType.name() + " " + buffer.length() + " | ";
                }
                 StringBuffer originLog =  buffer.append(PreferenceHelper.getString(BleManager.getInstance().getApplication(),"RESTART_APP",""))
                    .append(("\n" + environmentInfo() + "  tag:" + tag));
                writeFile(originLog.toString(), file);
                // Called on the executor thread after writeFile returns, even when writeFile
                // caught an exception.
                listener.onFileReady(file);
            }
        });
    }

    /**
     * Creates any missing parent directories, then replaces the file's content. I/O errors are
     * printed, not thrown.
     */
    public void writeFile(String content, File file) {
        try {
            if (!file.exists()) {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
            }
            logWriter = new FileOutputStream(file, false);
            logWriter.write(content.getBytes());
            logWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final String environmentInfo() {
        // Stays -1 if the permission check throws, for example when the application is not
        // available.
        int permissionId = -1;
        try {
            permissionId = getPermissionState(BleManager.getInstance().getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "log Environment id=" + permissionId + " ";
    }

    /**
     * 加载config文件
     */
    public final void loadConfig() {
        // The config is JSON stored in preferences. An empty value or one that fails to parse
        // falls back to a default BleConfig.
        String logOn =PreferenceHelper.getString(BleManager.getInstance().getApplication(),"Log_Config",null);
        if (!TextUtils.isEmpty(logOn)) {
            try {
                config = new Gson().fromJson(logOn, BleConfig.class);
            } catch (Exception e) {
                config = new BleConfig();
            }
        } else {
            config = new BleConfig();
        }
    }

    public final void loadFromFile(LogType logType) throws IOException {
        File file = new File(getLogFileFor(logType));
        // A missing file only gets its directory created, and the type's buffer is left unchanged.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            return;
        }

        StringBuffer buffer = buffers.get(logType);
        int num = 0;
        logReader = new FileInputStream(file);
        InputStreamReader textReader = new InputStreamReader(logReader, StandardCharsets.UTF_8);
        // Decodes UTF-8 one character at a time and appends to the buffer already in the map.
        while (num != -1) {
            num = textReader.read();
            char temp = (char) num;
            //释放时间复杂度O（n）,buffer长度为限制，耗时还行（小于1.5M）
            if (buffer == null) {
                buffer = new StringBuffer();
            }
            if (num != -1) {
                buffer.append(temp);
            }
        }
        logReader.close();
        // Keeps only the newest text within the type's share; for example, SDK_DATA keeps the last
        // 768000 characters.
        long maxStorage = limitFor(logType, 1536000);
        if (buffer.length() > maxStorage) {
            buffer = buffer.delete(0, ((int) (buffer.length() - maxStorage)));
        }
        buffers.put(logType, buffer);
    }

    /**
     * 初始化文件保存
     */
    public final void initLogDir() {
        // The log directory is the app's private files directory itself.
        logDir = new File(BleManager.getInstance().getApplication().getFilesDir(), "").getAbsolutePath();
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }



    public String getLogFilePath() {
        return new File(logDir, FILE_NAME).getAbsolutePath();
    }

    public String getLogFileFor(LogType logType) {
        // Each type has its own file named after the constant, such as CONNECT.txt.
        return new File(logDir, logType.name() + ".txt").getAbsolutePath();
    }

    /**
     * 根据优先级给优先级分配文件存储空间
     */
    public final long limitFor(LogType logType, long fileLimitLength) {
        // Multiplies before dividing so integer division loses as little as possible. For example,
        // CONNECT gets 1536000 * 28 / 100 = 430080, and BUG gets 0.
        return fileLimitLength * logType.value() / 100L;
    }

    private static final int FILE_LOG_FLUSH_SECONDS = 30;
    public final void scheduleFlush() {
        // Each call posts another timer, so several can be pending at once. Exceptions thrown by
        // the flush are swallowed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    onFlushTimer();
                } catch (Exception e) {
                }
            }
        }, FILE_LOG_FLUSH_SECONDS * 1000L );
    }

    /**
     * 每次写log会保存怕丢失，每个log回调事件时候注册一个30s的定时器，如果定时器事件为执行，则当定时器执行后刷新log文件
     */
    public void onFlushTimer() {
        // While writes are pending, the timer re-arms itself and then flushes. Once nothing is
        // pending the chain stops until the next writeLog.
        if (pendingWrite) {
            scheduleFlush();
            flushAll();
        }
    }

    /**
     * 把内存中的日志信息存进文件
     */
    public final void flushAll() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before writing, so any write queued after this flush sets it
                // again.
                pendingWrite = false;
                for (LogType logType : LogType.values()) {
                    File file = new File(getLogFileFor(logType));
                    long limitSize = limitFor(logType, 1536000);
                    StringBuffer buffer = buffers.get(logType);
                    if (buffer.length() > limitSize) {
                        // delete trims the live buffer in place, not a copy.
                        buffer = buffer.delete(0, ((int) (buffer.length() - limitSize)));
                    }
                    writeFile(buffer.toString(), file);
                }
            }
        });
    }

    /**
     * Used only by getLogFilePath.
     */
    private static final String FILE_NAME = "log_ble.txt";

    /**
     * The type text goes between the tag and the message; debug passes an empty string.
     */
    public final void writeLog(LogType logType, String tag, String message, String type) {
        try {
            pendingWrite = true;
            scheduleFlush();
            String content = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + " " + tag + "|" + type + ": " + message + " \n";
            long maxStorage = limitFor(logType, 1536000);
            StringBuffer buffer = buffers.get(logType);

            //超出分配的空间时去掉最早的日志
            if (buffer.length() > maxStorage) {
                // Trims only once the buffer is already over its limit, and then removes enough
                // that the length equals the limit after appending. Example: WEATHER's limit is
                // 30720; a 30800-character buffer and a 50-character entry delete 130, leaving
                // 30670 + 50 = 30720.
                buffer = buffer.delete(0, (int) ((buffer.length() + content.length() - maxStorage)));
            }
            buffer = buffer.append(content);
            buffers.put(logType, buffer);
        } catch (Exception e) {
        }
    }

}
