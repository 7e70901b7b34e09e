/*
 * Reports fixed build identity values and offers two helpers: a dotted version comparator, and a
 * check for whether a running service's class name contains a given text.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public abstract class AppInfo {
    public static int getVersionCode() {
        return 381;
    }

    public static String getVersionName() {
        return "2.2.0.4";
    }

    public static String getPackageName() {
        return "com.dorlebex.hitfitpro";
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0 and a part
     * that is not a number is compared as text.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Loops to the longer array's length, so the shorter version is padded with "0": "1.0"
        // against "1" returns 0.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // Comparing as numbers makes "2.10" beat "2.9" (10 > 9). If either part fails to
                // parse, both parts are compared as text, so "10" against "9x" gives a negative
                // result.
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
    public static boolean isServiceRunning(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Only the entries the system returns, up to 60, are scanned.
        List arrayList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(60);
        for (int i = 0; i < arrayList.size(); i++) {
            // This is a substring match, so a short text can match several services; the first hit
            // returns true.
            if (((ActivityManager.RunningServiceInfo) arrayList.get(i)).service.getClassName().contains(str)) {
                return true;
            }
        }
        return false;
    }
}
