/*
 * Chooses the default avatar for male or female users and sets it on an ImageView through the skin
 * library, with a background whose fill depends on the current skin style.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import skin.support.content.res.SkinCompatResources;

public abstract class PersonalIconUtils {
    public static int getPersonalIcon(boolean isMale) {
        return isMale ? R.drawable.personal_icon : R.drawable.personal_icon_woman;
    }

    public static void setPersonalIcon(boolean isMale, Context context, ImageView imageView) {
        imageView.setImageDrawable(SkinCompatResources.getDrawable(context, getPersonalIcon(isMale)));
        // Only style ONE gets an opaque white fill. Every other style uses the same shape with
        // alpha 00, which draws nothing visible.
        if (WatchFaceStyle.ONE.value() == SkinStyleManager.getInstance().getCurrentStyle()) {
            imageView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 40.0f), 0, 0, Color.parseColor("#FFFFFF")));
        } else {
            imageView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 40.0f), 0, 0, Color.parseColor("#00FFFFFF")));
        }
    }
}
