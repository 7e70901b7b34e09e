/*
 * Adds nothing to the appcompat base; SubMenuWrapper.getItem uses it to return a framework
 * MenuItem for a support item.
 */
package app.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.core.internal.view.SupportMenuItem;

/**
 * Framework MenuItem view of a support menu item; the wrapping itself is appcompat's.
 */
public class MenuItemWrapper extends MenuItemWrapperICS {
    public MenuItemWrapper(Context context, SupportMenuItem item) {
        super(context, item);
    }
}
