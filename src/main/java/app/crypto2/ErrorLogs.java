/*
 * Finds the numbered, non-empty log files in the app's cache directory so callers can check, list
 * or remove them.
 */
package app.crypto2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ErrorLogs {

    public static boolean isEmpty(Context context) {
        return listLogFiles(context).size() <= 0;
    }

    public static boolean deleteAll(Context context) {
        for (File file : (List<File>) listLogFiles(context)) {
            file.delete();
        }

        // Returns true whatever the individual delete calls report.
        return true;
    }

    public static List listLogFiles(Context context) {
        ArrayList beans = new ArrayList();
        // Probes names 1.txt up to (CPU count + 1).txt, so with 4 processors it checks 1.txt
        // through 5.txt. Missing or zero-length files are skipped.
        for(int i = 0; i < availableCpuCount() + 1; ++i) {
            File file = new File(getLogDir(context) + "/" + (i + 1) + ".txt");
            if(file.exists() && file.length() > 0L) {
                beans.add(file);
            }
        }
        return beans;
    }

    public static int availableCpuCount() {
        try {
            return Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            return 4;
        }
    }

    public static String getLogDir(Context context) {
        // Uses the external cache when external storage reports "mounted" and the internal cache
        // directory otherwise.
        String log_cache_dir = "mounted".equals(Environment.getExternalStorageState())?context.getExternalCacheDir().getAbsolutePath():context.getCacheDir().getAbsolutePath();
        return log_cache_dir;
    }
}
