/*
 * Ends the ongoing phone call through TelecomManager, reached from the application context. Each
 * missing prerequisite (no context, Android below 9, no permission, no service) ends the attempt
 * with false instead of throwing.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

/**
 * Hangs up the current phone call when the watch asks for it.
 */
public final class CallManager {
    private CallManager() {
    }

    /**
     * Needs Android 9+ and the ANSWER_PHONE_CALLS permission; returns whether a call was ended.
     */
    public static boolean endCall() {
        Context context = HitFitApplication.getInstance();
        // TelecomManager.endCall exists only from API 28 (Android 9), so older devices stop here.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            Log.w("CallManager", "endCall: ANSWER_PHONE_CALLS not granted");
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) {
            return false;
        }
        // A SecurityException is still caught here, so the method reports false instead of
        // throwing to the caller.
        try {
            return telecomManager.endCall();
        } catch (SecurityException e) {
            Log.w("CallManager", "endCall failed", e);
            return false;
        }
    }
}
