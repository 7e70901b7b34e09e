/*
 * Plain value holder for one onboarding page: an id that also serves as the banner view type, a
 * title, a body text, and the drawable resource id of its animation.
 */
package com.dorlebex.hitfitpro.start;

public class GuideItem {
    public int id;
    public String title;
    public String content;
    public int iconRes;

    public GuideItem(int id, String title, String content, int iconRes) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIconRes() {
        return iconRes;
    }

}
