// Stand-in for skin-support's skin.support.content.res.SkinCompatUserThemeManager: user-chosen colours and image files that replace resources by id.
package skin.support.content.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Kept in memory only; the app re-adds its overrides from its own settings when it loads a skin. */
public class SkinCompatUserThemeManager {
    private static final SkinCompatUserThemeManager INSTANCE = new SkinCompatUserThemeManager();

    private final Map<Integer, Integer> colors = new HashMap<>();
    private final Map<Integer, String> drawablePaths = new HashMap<>();
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();

    public static SkinCompatUserThemeManager get() {
        return INSTANCE;
    }

    /** colorDefault is a colour string such as "#RRGGBB" or "#AARRGGBB"; a later call for the same id replaces it. */
    public synchronized SkinCompatUserThemeManager addColorState(int colorRes, String colorDefault) {
        colors.put(colorRes, Color.parseColor(colorDefault));
        return this;
    }

    public synchronized SkinCompatUserThemeManager addDrawablePath(int drawableRes, String drawablePath) {
        drawablePaths.put(drawableRes, drawablePath);
        bitmapCache.remove(drawablePath);
        return this;
    }

    public synchronized void clearColors() {
        colors.clear();
    }

    public synchronized void clearDrawables() {
        drawablePaths.clear();
        bitmapCache.clear();
    }

    public synchronized boolean isEmpty() {
        return colors.isEmpty() && drawablePaths.isEmpty();
    }

    synchronized Integer getColor(int resId) {
        return colors.get(resId);
    }

    /** The image file registered for resId, decoded once; null when none is registered or it can't be read. */
    synchronized Drawable getDrawable(Context context, int resId) {
        String path = drawablePaths.get(resId);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = bitmapCache.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return null;
            }
            bitmapCache.put(path, bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
