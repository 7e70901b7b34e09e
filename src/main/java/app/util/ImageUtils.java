/*
 * Starts gallery and camera activities whose results come back through the caller's
 * onActivityResult, and turns a picked Uri into a readable file path. getFilePath tries the Uri's
 * own path first, then the media store's DATA column through queryDataColumn, and last a copy into
 * the cache through copyToCache. The other method names only forward to openAlbum, openCamera or
 * getFilePath and behave the same.
 */
package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking photos from the gallery or camera, resolving picked Uris to files, and scaling.
 */
public final class ImageUtils {
    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /** Opens the gallery; the picked image comes back in onActivityResult(requestCode). */
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickFromAlbum(Activity activity, int requestCode) {
        openAlbum(activity, requestCode);
    }

    public static void openGalleryForResult(Activity activity, int requestCode) {
        openAlbum(activity, requestCode);
    }

    public static void selectImage(Activity activity, int requestCode) {
        openAlbum(activity, requestCode);
    }

    /** Starts the camera writing the photo to outputUri. */
    public static void openCamera(Activity activity, Uri outputUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Grants the camera app read and write access to outputUri, which it needs when that is a
        // content Uri; the photo is written to that Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePhoto(Activity activity, Uri outputUri, int requestCode) {
        openCamera(activity, outputUri, requestCode);
    }

    /**
     * Absolute file path of a picked image: file Uris as they are, content Uris through the
     * media DATA column, else copied into the app cache. Null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryDataColumn(context, uri);
        // The DATA path is used only when this app can read the file; otherwise the content stream
        // is copied into the cache.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static String getRealPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    /** Scales to exactly width x height (height rounded). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, float height) {
        if (bitmap == null) {
            return null;
        }
        // Both sizes are kept at least 1 because createScaledBitmap rejects zero or negative
        // sizes; a height of 100.6 becomes 101. Filtering is on for smoother scaling.
        int h = Math.max(1, Math.round(height));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), h, true);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the result has no DATA column, and that case
                // falls through to null.
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Any query failure is logged and treated as no path, which sends getFilePath on to
            // copyToCache.
            Log.w(TAG, "query data column failed: " + e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // Fallback name, used when the provider gives no display name.
        String name = "picked_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // The time prefix keeps repeated picks of the same file from overwriting each
                // other, and getName drops any directory parts of the display name, so the file
                // stays in the cache directory.
                name = System.currentTimeMillis() + "_" + new File(cursor.getString(0)).getName();
            }
        } catch (Exception ignore) {
        }
        // Each call creates a new file in the cache; nothing here deletes it.
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any open, read or write failure gives null.
            Log.w(TAG, "copy to cache failed: " + e);
            return null;
        }
    }
}
