/*
 * Checks notification-listener access and the runtime permissions for calls and SMS, and resets
 * the enabled state of a notification receiver component. The permission checks use the
 * application instance instead of a passed Context, so they can be called from anywhere once the
 * application exists.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorlebex.ble.message.NotificationReceiver;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

public class PermissionHelper {

    /**
     * 检查本应用的通知监听是否已开启
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        // The setting holds flattened component names joined by ':'. This package counts as
        // enabled if any entry names it, whatever the class.
        String packageName = context.getPackageName();
        // 获取enabled_notification_listeners
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        Log.d("AppLog", "isEnabled: " + flat);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be parsed give null and are skipped.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(packageName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when any of the three permissions is missing, stopping at the first one not
     * granted; false means all three are granted.
     */
    public boolean hasCallPermissions(){
        Context mContext = HitFitApplication.getInstance();
        // 1.1、需要 READ_PHONE_STATE 权限（获取电话状态权限）
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 1.2、需要 READ_CALL_LOG 权限（读取通话记录权限）
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // 1.3、需要 READ_CONTACTS 权限（读取联系人权限）
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when SEND_SMS is not granted and false when it is.
     */
    public boolean hasSmsPermission(){
        Context mContext = HitFitApplication.getInstance();
         // 权限检查
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            return true;
        }else {
            return false;
        }
    }

    public void toggleNotificationReceiver(Activity mContext){
        PackageManager pm = mContext.getPackageManager();
        // Disabling and then enabling the component leaves it enabled; DONT_KILL_APP keeps the app
        // process running through both changes.
        pm.setComponentEnabledSetting(new ComponentName(mContext, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(mContext, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }
}
