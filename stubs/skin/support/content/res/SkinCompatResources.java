// Stand-in for skin-support's skin.support.content.res.SkinCompatResources: resolves colours and drawables through user overrides, then the built-in skin, then the default resources.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private volatile String skinName = "";
    private volatile int strategy = SkinCompatManager.SKIN_LOADER_STRATEGY_NONE;

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public void setSkin(String name, int strategy) {
        this.skinName = name == null ? "" : name;
        this.strategy = strategy;
    }

    public String getSkinName() {
        return skinName;
    }

    public boolean isDefaultSkin() {
        return TextUtils.isEmpty(skinName) || strategy == SkinCompatManager.SKIN_LOADER_STRATEGY_NONE;
    }

    /** True when anything differs from the default resources. */
    public boolean hasOverrides() {
        return !isDefaultSkin() || !SkinCompatUserThemeManager.get().isEmpty();
    }

    /** The built-in skin resource standing for resId, or resId itself when the skin has none. */
    int mapToSkin(Context context, int resId) {
        if (isDefaultSkin() || resId == 0) {
            return resId;
        }
        try {
            // Only the app's own resources are searched; the library can also resolve from an
            // external skin package's resources.
            Resources res = context.getResources();
            String entry = res.getResourceEntryName(resId);
            String type = res.getResourceTypeName(resId);
            String name = strategy == SkinCompatManager.SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN
                    ? skinName + "_" + entry : entry + "_" + skinName;
            int skinId = res.getIdentifier(name, type, context.getPackageName());
            return skinId != 0 ? skinId : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public static int getColor(Context context, int resId) {
        Integer user = SkinCompatUserThemeManager.get().getColor(resId);
        if (user != null) {
            return user;
        }
        return ContextCompat.getColor(context, INSTANCE.mapToSkin(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        Integer user = SkinCompatUserThemeManager.get().getColor(resId);
        if (user != null) {
            return ColorStateList.valueOf(user);
        }
        return ContextCompat.getColorStateList(context, INSTANCE.mapToSkin(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        SkinCompatUserThemeManager users = SkinCompatUserThemeManager.get();
        Drawable user = users.getDrawable(context, resId);
        if (user != null) {
            return user;
        }
        Integer userColor = users.getColor(resId);
        if (userColor != null) {
            return new ColorDrawable(userColor);
        }
        return AppCompatResources.getDrawable(context, INSTANCE.mapToSkin(context, resId));
    }
}
