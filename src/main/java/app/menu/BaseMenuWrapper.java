/*
 * Maps support-library menu items and submenus to wrapper objects, so each underlying object is
 * wrapped once and later lookups return the same wrapper. Both maps are created only on first use,
 * so either may be null. The remove methods keep the item map in step when items are dropped by
 * group or id, and clearWrappers empties both maps.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

public abstract class BaseMenuWrapper {
    public final Context context;
    public SimpleArrayMap menuItemWrappers;
    public SimpleArrayMap subMenuWrappers;

    public BaseMenuWrapper(Context context) {
        this.context = context;
    }

    /**
     * Anything that is not a SupportMenuItem is returned unchanged. Otherwise a new
     * MenuItemWrapper is built and stored only when the map has none for that item.
     */
    public final MenuItem getMenuItemWrapper(MenuItem menuItem) {
        if (!(menuItem instanceof SupportMenuItem)) {
            return menuItem;
        }
        SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
        if (this.menuItemWrappers == null) {
            this.menuItemWrappers = new SimpleArrayMap();
        }
        MenuItem menuItemWrapper = (MenuItem) this.menuItemWrappers.get(menuItem);
        if (menuItemWrapper == null) {
            menuItemWrapper = new MenuItemWrapper(this.context, supportMenuItem);
            this.menuItemWrappers.put(supportMenuItem, menuItemWrapper);
        }
        return menuItemWrapper;
    }

    /**
     * Works the same way as getMenuItemWrapper but for submenus: a non-support submenu passes
     * through, and a support submenu is wrapped once and cached.
     */
    public final SubMenu getSubMenuWrapper(SubMenu subMenu) {
        if (!(subMenu instanceof SupportSubMenu)) {
            return subMenu;
        }
        SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
        if (this.subMenuWrappers == null) {
            this.subMenuWrappers = new SimpleArrayMap();
        }
        SubMenu subMenuWrapper = (SubMenu) this.subMenuWrappers.get(supportSubMenu);
        if (subMenuWrapper == null) {
            subMenuWrapper = new SubMenuWrapper(this.context, supportSubMenu);
            this.subMenuWrappers.put(supportSubMenu, subMenuWrapper);
        }
        return subMenuWrapper;
    }

    /**
     * Empties both maps but keeps them allocated; a null map is skipped because nothing was cached
     * yet.
     */
    public final void clearWrappers() {
        if (this.menuItemWrappers != null) {
            this.menuItemWrappers.clear();
        }
        if (this.subMenuWrappers != null) {
            this.subMenuWrappers.clear();
        }
    }

    /**
     * Removes every wrapper whose item is in the group. For keys in groups [2,2,5] with groupId 2,
     * index 0 is removed twice and [5] remains.
     */
    public final void removeByGroupId(int groupId) {
        if (this.menuItemWrappers != null) {
            int index = 0;
            while (index < this.menuItemWrappers.size()) {
                if (((SupportMenuItem) this.menuItemWrappers.keyAt(index)).getGroupId() == groupId) {
                    this.menuItemWrappers.removeAt(index);
                    // Step back so the entry shifted into this slot is checked too.
                    index--;
                }
                index++;
            }
        }
    }

    /**
     * Removes only the first wrapper whose item has this id and then returns, so any later entry
     * with the same id stays.
     */
    public final void removeByItemId(int itemId) {
        if (this.menuItemWrappers != null) {
            for (int index = 0; index < this.menuItemWrappers.size(); index++) {
                if (((SupportMenuItem) this.menuItemWrappers.keyAt(index)).getItemId() == itemId) {
                    this.menuItemWrappers.removeAt(index);
                    return;
                }
            }
        }
    }
}
