/*
 * Holds style resource identifiers as public static int fields, one per style name, for code that
 * needs a style resource ID. The private constructor keeps the class from being instantiated, so
 * it is used only through these fields.
 */
package com.dorlebex.hitfitpro;

public final class R$style {
    public static int AppTheme = 2131820553;
    public static int CustomDialog = 2131820775;
    public static int Dialog = 2131820776;
    public static int HideWatchDialogStyle = 2131820778;
    public static int LayoutMaginHorizontal = 2131820779;
    public static int OnePixTheme = 2131820804;
    public static int ProgressBar_Mini = 2131820819;
    public static int dial_itemTitleStyle = 2131821294;
    public static int dial_itemViewStyle = 2131821295;
    public static int dial_viewStyle = 2131821296;
    public static int dialog_style = 2131821297;
    public static int dialog_style2 = 2131821298;
    public static int progressbar_custom = 2131821299;
    public static int start_page = 2131821300;

    private R$style() {
    }
}
