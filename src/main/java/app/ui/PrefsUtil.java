/*
 * Stores app settings in one SharedPreferences file, "dorlebex_hitfit", opened in private and
 * multi-process mode. Typed put and get pairs share that file, and putObject and getObject store
 * any Serializable value as a Base64 string of its Java-serialized bytes. Writes use apply(),
 * which updates the in-memory copy at once and writes to disk in the background without reporting
 * failure.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 配置文件存储类
 */

public abstract class PrefsUtil {

    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("dorlebex_hitfit", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
    }

    public static void putBoolean2(Context ctx, String key, boolean value) {
        // Each put opens a fresh editor and applies a single key.
        getPrefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(Context ctx, String key, boolean defValue) {
        return getPrefs(ctx).getBoolean(key, defValue);
    }

    public static void putString2(Context ctx, String key, String value) {
        getPrefs(ctx).edit().putString(key, value).apply();
    }

    public static String getString2(Context ctx, String key, String defValue) {
        return getPrefs(ctx).getString(key, defValue);
    }

    public static void putInt2(Context ctx, String key, int value) {
        getPrefs(ctx).edit().putInt(key, value).apply();
    }

    public static int getInt2(Context ctx, String key, int defValue) {
        // Opens the same file and mode as getPrefs directly, so it reads the same store as the
        // other accessors.
        return ctx.getSharedPreferences("dorlebex_hitfit", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS).getInt(key, defValue);
    }

    public static void putLong2(Context ctx, String key, long value) {
        getPrefs(ctx).edit().putLong(key, value).apply();
    }

    public static long getLong2(Context ctx, String key, long defValue) {
        return getPrefs(ctx).getLong(key, defValue);
    }

    /**
     * The object and everything it references must be Serializable; otherwise writeObject throws,
     * the error is only logged, and any earlier value under the key stays.
     */
    public static void putObject(Context ctx, String key, Object object) {
        SharedPreferences prefs = getPrefs(ctx);
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            byte[] bytes = arrayOutputStream.toByteArray();
            // DEFAULT mode inserts line breaks into the encoded text; getObject decodes with the
            // same flag.
            String objectStr = Base64.encodeToString(bytes, Base64.DEFAULT);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, objectStr);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure; closeQuietly ignores a null stream and any error while
            // closing.
            IOUtils.closeQuietly(objectOutputStream);
            IOUtils.closeQuietly(arrayOutputStream);
        }
    }

    /**
     * Returns null when the key is missing, holds an empty string, or fails to deserialize;
     * callers cast the result themselves.
     */
    public static Object getObject(Context ctx, String key) {
        SharedPreferences prefs = getPrefs(ctx);
        String objectStr = prefs.getString(key, "");
        if (!TextUtils.isEmpty(objectStr)) {
            // Base64 text is plain ASCII, so the platform charset in getBytes does not change the
            // bytes.
            byte[] stringToBytes = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(stringToBytes);
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(arrayInputStream);
                return objectInputStream.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(objectInputStream);
                IOUtils.closeQuietly(arrayInputStream);
            }
        }
        return null;
    }
}
