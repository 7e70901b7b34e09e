// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions: asks Android for runtime permissions through the Activity and reports the result.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private static boolean scopedStorage;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Declares that the app uses scoped storage, so storage write access is not asked for on Android 10+. */
    public static void setScopedStorage(boolean scoped) {
        scopedStorage = scoped;
    }

    public XXPermissions permission(String permission) {
        if (permission != null && !permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (scopedStorage && Permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (Permission.ANSWER_PHONE_CALLS.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Requests the permissions not yet granted; the callback runs on the main thread. */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(activity, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions), true);
            }
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.requested = new ArrayList<>(permissions);
        fragment.missing = missing;
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, "XXPermissions." + System.identityHashCode(fragment)).commitAllowingStateLoss();
    }

    /** Opens the app's system settings page, where the given permissions can be switched on by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions list is never read: this stub always opens the app's details page, or
        // the general settings page if that fails, while XXPermissions picks the settings page
        // that suits the permissions it is given.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /** Headless fragment that owns one system permission request. */
    public static final class RequestFragment extends Fragment {
        private static int nextCode = 0x3100;
        List<String> requested;
        List<String> missing;
        OnPermissionCallback callback;
        private int requestCode;
        private boolean asked;

        @Override
        public void onResume() {
            super.onResume();
            if (asked || missing == null) {
                return;
            }
            asked = true;
            requestCode = nextCode++ & 0xFFFF;
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
            if (code != requestCode) {
                return;
            }
            Activity host = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : requested) {
                if (host != null && isGranted(host, p)) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
            boolean never = false;
            for (String p : denied) {
                if (host != null && !host.shouldShowRequestPermissionRationale(p)) {
                    never = true;
                }
            }
            OnPermissionCallback cb = callback;
            if (host != null) {
                host.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb == null) {
                return;
            }
            if (!granted.isEmpty()) {
                cb.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                cb.onDenied(denied, never);
            }
        }
    }
}
