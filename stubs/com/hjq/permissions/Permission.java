// Stand-in for XXPermissions' com.hjq.permissions.Permission: names of the Android runtime permissions.
package com.hjq.permissions;

/**
 * Only seven names here; XXPermissions' Permission also defines others, such as CAMERA.
 */
public final class Permission {
    private Permission() {
    }

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_SMS = "android.permission.READ_SMS";
    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static final String ANSWER_PHONE_CALLS = "android.permission.ANSWER_PHONE_CALLS";
}
