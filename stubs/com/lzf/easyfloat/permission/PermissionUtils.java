// Stand-in for EasyFloat's com.lzf.easyfloat.permission.PermissionUtils: checks and requests the "draw over other apps" permission.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public final class PermissionUtils {
    private static final int REQUEST_CODE = 0x3201;

    private PermissionUtils() {
    }

    /**
     * Below Android M this stub always reports the overlay permission as granted, while EasyFloat
     * runs ROM-specific AppOps checks on several vendor ROMs there and returns true only for the
     * rest.
     */
    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system overlay-permission page and reports whether the permission is on once the user returns. */
    public static void requestPermission(Activity activity, OnPermissionResult result) {
        if (checkPermission(activity)) {
            if (result != null) {
                result.permissionResult(true);
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.result = result;
        activity.getFragmentManager().beginTransaction()
                .add(fragment, "EasyFloat.permission." + System.identityHashCode(fragment)).commitAllowingStateLoss();
    }

    /** Headless fragment that owns the settings round trip. */
    public static final class RequestFragment extends Fragment {
        OnPermissionResult result;
        private boolean started;

        @Override
        public void onResume() {
            super.onResume();
            if (started) {
                return;
            }
            started = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (RuntimeException e) {
                finish(false);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                finish(getActivity() != null && checkPermission(getActivity()));
            }
        }

        private void finish(boolean granted) {
            OnPermissionResult cb = result;
            result = null;
            if (getActivity() != null) {
                getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                cb.permissionResult(granted);
            }
        }
    }
}
