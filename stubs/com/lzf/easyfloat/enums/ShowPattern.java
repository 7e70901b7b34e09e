// Stand-in for EasyFloat's com.lzf.easyfloat.enums.ShowPattern: when a float window is visible.
package com.lzf.easyfloat.enums;

/**
 * EasyFloat also has CURRENT_ACTIVITY, its default, which this stub leaves out.
 */
public enum ShowPattern {
    /** Only while one of the app's activities is in the foreground. */
    FOREGROUND,
    /** Only while the app is in the background. */
    BACKGROUND,
    /** Always. */
    ALL_TIME
}
