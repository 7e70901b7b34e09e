/*
 * Checks and requests Android runtime permissions for Bluetooth scanning, location, calls and SMS,
 * and activity recognition, and shows dialogs that lead the user to system settings pages.
 * requestScanPermissions picks a reason code from the SDK level, the granted permissions and the
 * GPS state, shows a dialog through the CommonDialogManager singleton, and acts on that reason
 * when the dialog's cancel callback fires. Requests made through ActivityCompat report back to the
 * activity's onRequestPermissionsResult with code 1001 or 2001. XXPermissions requests pass a
 * permanent denial to showNotAuthorizedDialog. The two dialog fields and the Bluetooth list are
 * state kept on the instance between calls.
 */
package app.home;

import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import app.dialog.CustomDialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushMoreActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import log.BleLogger;
import log.LogType;
import prefs.PreferenceHelper;

import skin.support.content.res.SkinCompatResources;

/**
 * 权限请求帮助类
 * 统一管理应用中的权限请求逻辑
 */
public class PermissionHelper {

    /**
     * Set by showNotAuthorizedDialog and replaced on every call; dismissDialogs dismisses it but
     * leaves the reference in place.
     */
    public CustomDialog permissionDialog;
    /**
     * Built lazily by showMessagePushDialog and reused on later calls; dismissDialogs sets it to
     * null so the next show builds a new dialog for the activity passed then.
     */
    public CustomDialog messageDialog;
    public List<String> pendingPermissions = new ArrayList<>();
    /**
     * Filled by requestBluetoothPermissions and turned into the array for the system request; this
     * class only adds entries and never removes them.
     */
    public List<String> bluetoothPermissions = new ArrayList<>();

    /**
     * 打开应用详情设置页
     */
    public static void openAppSettings(Activity activity) {
        // Tries this app's own details screen first; if starting it throws (for example when no
        // activity handles the intent), falls back to the general application settings list, and
        // if that also fails nothing happens.
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" scheme URI tells the details screen which app to show.
            android.net.Uri uri = android.net.Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent1 = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                activity.startActivity(intent1);
            } catch (Exception e1) {
                // ignore
            }
        }
    }

    /**
     * 请求扫描所需的权限（定位权限 + 蓝牙权限）
     */
    public void requestScanPermissions(Activity activity) {
        // Stays true only when nothing is missing. Each failed check below sets it false and
        // records a reason: 1 for missing fine location below Android 12, 3 for missing Bluetooth
        // scan or connect on Android 12+, 2 for GPS switched off.
        boolean isPermissionTip = true;
        int reason = 0;
        String localString = activity.getString(R.string.dialog_localPermissionTip);
        
        // On Android 12 (API 31) and above only the Bluetooth permissions are checked here;
        // location permission is not checked in this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+ 需要蓝牙权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                reason = 3;
                localString = activity.getString(R.string.dialog_bleConnectPermissionTip);
                isPermissionTip = false;
            }
        } else {
            // Android 12以下需要定位权限
            boolean isLocationPermission = ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            if (isLocationPermission) {
                reason = 1;
                isPermissionTip = false;
            }
        }
        
        // 检查定位服务是否开启
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Runs at every SDK level after the permission checks, so reason 2 overrides 1 or 3. For
        // example, on Android 12 with Bluetooth denied and GPS off the reason becomes 2, while
        // localString still holds the Bluetooth tip text.
        boolean isLocationEnableMsg = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isLocationEnableMsg) {
            BleLogger.getInstance().debug(LogType.CONNECT, "ScanActivity", " gps no open ");
            reason = 2;
            isPermissionTip = false;
        }
        // Returns without a dialog only when every applicable permission is granted and GPS is on.
        if (isPermissionTip) return;
        
        CommonDialogManager.getInstance().showLocalPermissionDialog(activity, localString,
                activity.getString(R.string.runBackground_setting), activity.getString(R.string.dialog_dontRemind), false);
        // reason is reassigned above, so it is copied into a final local that the anonymous
        // callback can capture.
        final int finalReason = reason;
        CommonDialogManager.getInstance().setDialogCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // The confirm path only stores false under "LOCAL_PERMISSION3"; it requests
                // nothing and opens no settings.
                PreferenceHelper.putBoolean(activity, "LOCAL_PERMISSION3", false);
            }

            @Override
            public void onCancel() {
                if (finalReason == 1) {
                    // 定位权限相关
                    boolean isLocationPermissionReject = PreferenceHelper.getBoolean(activity, "LOCAL_PERMISSION_REJECT", false);
                    if (isLocationPermissionReject) {
                        openAppDetailsSettings(activity);
                    } else {
                        // The result arrives in the activity's onRequestPermissionsResult with
                        // request code 1001.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
                    }
                } else if (finalReason == 3) {
                    // 蓝牙权限相关
                    boolean isPermissionReject = PreferenceHelper.getBoolean(activity, "LOCAL_SCAN_PERMISSION_REJECT", false);
                    // The flag is set to true just before the first in-app request. So the first
                    // cancel with reason 3 shows the system prompt, and every later one opens the
                    // app details settings, whatever the user answered.
                    if (isPermissionReject) {
                        openAppDetailsSettings(activity);
                    } else {
                        PreferenceHelper.putBoolean(activity, "LOCAL_SCAN_PERMISSION_REJECT", true);
                        requestBluetoothPermissions(activity);
                    }
                } else {
                    // Reason 2, and any other value, opens the system location settings screen.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 请求通话和短信权限
     */
    public void requestCallAndSmsPermissions(Activity activity) {
        // Asks for storage, SMS, phone state, call log, contacts and answering calls in one
        // XXPermissions request. Grants are not acted on; only a denial flagged as never leads to
        // the settings dialog, which receives the denied list.
        XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_SMS)
                .permission(Permission.SEND_SMS)
                .permission(Permission.READ_PHONE_STATE)
                .permission(Permission.READ_CALL_LOG)
                .permission(Permission.READ_CONTACTS)
                .permission(Permission.ANSWER_PHONE_CALLS)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial without the never flag is ignored, so the user can simply be
                        // asked again later.
                        if (never) {
                            showNotAuthorizedDialog(activity, permissions);
                        }
                    }
                });
    }

    /**
     * 检查短信和通话权限是否已授予
     * @return true 表示缺少权限，false 表示权限已全部授予
     */
    public boolean isMissingSmsOrCallPermission(Context context) {
        // Returns on the first permission that is not granted. WRITE_EXTERNAL_STORAGE, which
        // requestCallAndSmsPermissions asks for, is not part of this check.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // ANSWER_PHONE_CALLS is checked from Android 9 (API 28) and CALL_PHONE below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查电话相关权限是否已授予
     * @return true 表示缺少权限，false 表示权限已全部授予
     */
    public boolean isMissingPhonePermission(Context context) {
        // Checks a subset of isMissingSmsOrCallPermission: SMS permissions are not checked, so
        // this can return false while that one returns true.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 请求运动相关权限（活动识别、定位）
     */
    public void requestActivityPermissions(Activity activity) {
        // ACTIVITY_RECOGNITION is added only from Android 9 by this check. Both callbacks are
        // empty, so the outcome is not acted on here.
        XXPermissions xxPermissions = XXPermissions.with(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            xxPermissions = xxPermissions.permission(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        xxPermissions.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    /**
     * True when the Bluetooth permissions requestBluetoothPermissions asks for are granted; below
     * Android 12 there are none to grant.
     */
    public boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // These are the same two permissions requestScanPermissions tests on Android 12+, so a
            // true result here means it will not choose reason 3.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * 请求蓝牙权限 (Android 12+)
     */
    public void requestBluetoothPermissions(Activity activity) {
        // Below Android 12 nothing is added, so the request is skipped unless entries from earlier
        // calls remain in the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            bluetoothPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        if (bluetoothPermissions.size() > 0) {
            // The result arrives in the activity's onRequestPermissionsResult with request code
            // 2001.
            ActivityCompat.requestPermissions(activity, bluetoothPermissions.toArray(new String[0]), 2001);
        }
    }

    /**
     * 显示消息推送权限提示对话框
     */
    public void showMessagePushDialog(Activity activity) {
        // Built only once. Later calls reuse it even from another activity, and its click
        // listeners keep the activity of the call that built it, until dismissDialogs clears the
        // field.
        if (null == messageDialog) {
            messageDialog = new CustomDialog.Builder(activity)
                    .setThemeResId(R.style.Dialog)
                    .setHeightDp(0)
                    .setWidthRes(R.dimen.common_dialog_width)
                    .setCanceledOnTouchOutside2(false)
                    .setContentView2(R.layout.common_dialog)
                    .setText2(R.id.tv_tipMessageMain,activity.getResources().getString(R.string.deviceFunc_msgPush_dialogContent))
                    .setText2(R.id.tv_action,activity.getResources().getString(R.string.dialog_action))
                    .setTextBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.dp2px(activity,1f),DensityUtils.dp2px(activity,22f),0, SkinCompatResources.getColor(activity,R.color.theme_text_color5), SkinCompatResources.getColor(activity,R.color.common_text_color_white)))
                    .setText2(R.id.tv_cancel,activity.getResources().getString(R.string.dialog_cancel))
                    .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Listeners read the field when clicked rather than capturing a local,
                            // because the field is assigned only after build() returns.
                            if (messageDialog != null) messageDialog.dismiss();
                            // The action button closes the dialog and then opens
                            // MessagePushMoreActivity.
                            Intent intent= new Intent(activity, MessagePushMoreActivity.class);
                            activity.startActivity(intent);
                        }
                    })
                    .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (messageDialog != null) messageDialog.dismiss();
                        }
                    })
                    .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (messageDialog != null) messageDialog.dismiss();
                        }
                    }).build();
        }
        // Shows only if not already visible, so repeated calls do not show it twice.
        if (messageDialog != null && !messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    /**
     * 显示权限未授权提示对话框
     */
    public final void showNotAuthorizedDialog(Activity activity, List<String> permissions) {
        // A new dialog is built on every call and overwrites the field; a dialog shown earlier is
        // not dismissed here.
        permissionDialog = new CustomDialog.Builder(activity)
                .setThemeResId(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height)
                .setWidthRes(R.dimen.common_dialog_width)
                .setCanceledOnTouchOutside2(false)
                .setContentView2(R.layout.common_dialog)
                .setText2(R.id.tv_tipMessageMain,activity.getResources().getString(R.string.main_permission_notAuthorization))
                .setText2(R.id.tv_action,activity.getResources().getString(R.string.dialog_action))
                .setTextBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.dp2px(activity,1f),DensityUtils.dp2px(activity,22f),0, SkinCompatResources.getColor(activity,R.color.theme_text_color5), SkinCompatResources.getColor(activity,R.color.common_text_color_white)))
                .setText2(R.id.tv_cancel,activity.getResources().getString(R.string.dialog_cancel))
                .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (permissionDialog != null) permissionDialog.dismiss();
                        // Hands the denied permissions to XXPermissions, which opens the matching
                        // settings page.
                        XXPermissions.startPermissionActivity(activity, permissions);
                    }
                })
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (permissionDialog != null) permissionDialog.dismiss();
                    }
                })
                .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (permissionDialog != null) permissionDialog.dismiss();
                    }
                }).build();
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * 打开应用详情设置页面
     */
    public final void openAppDetailsSettings(Activity activity) {
        // Unlike openAppSettings, this has no exception handling and no fallback, and it starts
        // the settings screen with FLAG_ACTIVITY_NEW_TASK. The action string is the value of
        // Settings.ACTION_APPLICATION_DETAILS_SETTINGS.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 关闭权限相关对话框
     */
    public void dismissDialogs() {
        // Only messageDialog is set to null, so the next showMessagePushDialog builds a new one.
        // permissionDialog needs no reset because showNotAuthorizedDialog always rebuilds it.
        Dialog permission = permissionDialog;
        if (permission != null) permission.dismiss();
        Dialog message = messageDialog;
        if (message != null) {
            message.dismiss();
            messageDialog = null;
        }
    }
}
