/*
 * Builds the table that turns color keys from a skin's skin.json 'color' object into the names
 * SkinManager.applyColors resolves as color resources in the app package. SkinManager.getInstance
 * calls buildKeyMap once and keeps the returned map in a static field.
 */
package com.dorlebex.hitfitpro.skin;

import java.util.HashMap;

public class ThemeKeyMap {
    /**
     * Filled only by buildKeyMap; the map returned there is this same object, not a copy.
     */
    public HashMap keyMap = new HashMap();


    public HashMap buildKeyMap() {
        // Cleared first, so each call restores the same fixed entries and drops any others added
        // to the map.
        keyMap.clear();
        // Keys must match the skin.json key text exactly, since applyColors only applies keys
        // present here.
        keyMap.put("BackGroundColor", "theme_bg_color");
        keyMap.put("MainColor", "theme_color");
        keyMap.put("MainSubColor", "theme_color_click");

        // Each module slot pairs a background color with a button color, four slots in all.
        keyMap.put("ModuleFirstColor", "component_bg_color1");
        keyMap.put("ModuleFirstSubColor", "component_bg_btn_color1");

        keyMap.put("ModuleSecondColor", "component_bg_color2");
        keyMap.put("ModuleSecondSubColor", "component_bg_btn_color2");

        keyMap.put("ModuleThirdColor", "component_bg_color3");
        keyMap.put("ModuleThirdSubColor", "component_bg_btn_color3");


        keyMap.put("ModuleForthColor", "component_bg_color4");
        keyMap.put("ModuleForthSubColor", "component_bg_btn_color4");

        keyMap.put("MainPagePointColor", "home_indicator_color");
        keyMap.put("MainPagePointSubColor", "home_indicator_light");


        // Home banner text: center and side value colors, each paired with a Sub entry for its
        // unit text.
        keyMap.put("MainCenterFontColor", "home_banner_center_value_text_color");
        keyMap.put("MainCenterSubFontColor", "home_banner_center_unit_text_color");

        keyMap.put("MainSideFontColor", "home_banner_left_value_text_color");
        keyMap.put("MainSideSubFontColor", "home_banner_left_unit_text_color");


        keyMap.put("DefaultFontColor", "theme_text_color");
        keyMap.put("SecondaryFontColor", "theme_text_color2");
        keyMap.put("NotSelectableFontColor", "theme_text_color3");
        keyMap.put("ClickEventFontColor", "theme_text_color4");


        keyMap.put("ViewEventBoldColor", "007AFF");


        keyMap.put("TextFieldBackColor", "theme_text_color5");
        keyMap.put("DividingLineColor", "#4DCECECE");

        keyMap.put("ListBackColor", "theme_text_color6");


        keyMap.put("DialTitleBackColor", "bg_dial_itemDesc");
        keyMap.put("DialTitleColor", "bg_dial_item_text");


        // Main navigation bar group: background, text, selected and unselected states, image color
        // and sync text.
        keyMap.put("MainNavBackColor", "theme_top_bg_color_main");
        keyMap.put("MainNavTextColor", "home_top_text_color");
        keyMap.put("MainNavSelectColor", "home_week_calender_bg_color");
        keyMap.put("MainNavSelectTextColor", "home_week_calender_text_color");
        keyMap.put("MainNavNotSelectTextColor", "home_top_text_color2");
        keyMap.put("MainNavImageColor", "main_sync_img_color");
        keyMap.put("MainNavBoldColor", "home_error_bg");
        keyMap.put("MainNavTextSubColor", "home_sync_text_color");


        keyMap.put("TabbarBackColor", "home_bottom_bg_color");
        keyMap.put("NavButtonTitleColor", "home_top_save_color");
        keyMap.put("WatchFaceTypeClick", "home_watch_face_top_click");


        // Title and data text colors for each module layout variant.
        keyMap.put("ModuleHalfTitleColor", "component_half_title_color");
        keyMap.put("ModuleHalfDataColor", "component_half_value_color");

        keyMap.put("ModuleLongTitleColor", "component_long_title_color");
        keyMap.put("ModuleLongDataColor", "component_long_value_color");

        keyMap.put("ModuleVerticalTitleColor", "component_vertical_title_color");
        keyMap.put("ModuleVerticalDataColor", "component_vertical_value_color");

        keyMap.put("ModuleHoriTitleColor", "component_hori_title_color");
        keyMap.put("ModuleHoriDataColor", "component_hori_value_color");

        keyMap.put("ModuleSquareTitleColor", "component_square_title_color");
        keyMap.put("ModuleSquareDataColor", "component_square_value_color");

        return keyMap;
    }
}
