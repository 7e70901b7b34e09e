/*
 * Helpers that drive the app's own screens and API classes to bring the test world into a known
 * state. signUp runs the sign-in and profile screens until the new account is the current user.
 * connectBand grants permissions, switches Bluetooth on and connects the first scanned band
 * through BLEController. register, uploadSteps, uploadDay and sent post requests the way other
 * users' phones would. Every helper blocks on LocalStandIns.waitFor and fails the test through
 * assertTrue if its condition never holds, so callers can use the result at once. connectBand
 * copies the current user's id into the band command, so a user should be signed in before it is
 * called.
 */
package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.data.DataManager;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.guide.LoginActivity;
import com.dorlebex.hitfitpro.guide.LoginSetUserInfoActivity;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import app.ble2.BleManager;
import app.util.DateUtils;
import app.util.FormatUtils;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.daily.entity.DayDataItem;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.UserResponse;
import daily.DailyApi;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test set-up for the side menu's screens: a new account as the sign-in and profile screens make it, and the band stand-in connected. */
public final class SetUp {

    /**
     * Only static helpers; no instances.
     */
    private SetUp() {
    }

    /** Signs up and returns the server's id of the new account. */
    public static int signUp(String email, String password) {
        util.DialogManager.instance = null;   // the app's singleton outlives a test, its dialogs the last test's windows
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The create-account entry is clicked before the fields are filled, so the later click on
        // tv_signIn acts on a new account.
        login.findViewById(R.id.tv_create_account).performClick();
        ((EditText) login.findViewById(R.id.et_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_signIn).performClick();
        // Polls until the current user is set and its account equals the e-mail; a timeout fails
        // the test here.
        assertTrue(LocalStandIns.waitFor(() -> {
            UserInfo2 u = DataManager.getInstance().getCurrentUser();
            return u != null && email.equals(u.getAccount());
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();   // the "registered" tip's one button
        // the profile screen it opens: a name, the default birthday and sizes, then Proceed
        LoginSetUserInfoActivity profile = Robolectric.buildActivity(LoginSetUserInfoActivity.class,
                org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) profile.findViewById(R.id.tv_name_value)).setText(email.substring(0, email.indexOf('@')));
        profile.findViewById(R.id.tv_proceed).performClick();
        // The first wait already proved a current user exists, so no null check is made before
        // reading its progress.
        assertTrue(LocalStandIns.waitFor(() -> DataManager.getInstance().getCurrentUser().getProgress() == 10));
        // The web id is kept as a string and parsed here; an id that is not numeric throws
        // NumberFormatException.
        return Integer.parseInt(DataManager.getInstance().getCurrentUser().getWebId());
    }

    /** Puts the band stand-in on the air and connects it as the scan screen connects a chosen band. */
    public static void connectBand() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            // Grants every permission the manifest requests, as read from the package info, so
            // permission checks made while scanning and connecting pass.
            org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // The test fails here rather than go on without the permissions.
            throw new AssertionError(e);
        }
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Bluetooth is switched on through the shadow first. The first band the scan finds is
        // used; an empty scan makes get(0) throw IndexOutOfBoundsException.
        String address = bandsim.BandLinks.scan().get(0).getAddress();
        // sendDeviceInfo is called only when BleManager holds no command yet, so the command read
        // on the next line is not null.
        if (BleManager.getInstance().getBleCommand() == null) BLEController.getInstance().sendDeviceInfo();
        DeviceCommand command = BleManager.getInstance().getBleCommand();
        // The band's address serves as both address and device id, and the command also carries
        // the current user's id.
        command.setAddress(address);
        command.setDeviceId(address);
        command.setUserId(DataManager.getInstance().getCurrentUserId());
        // Connects through BLEController the way the scan screen does, then waits until it reports
        // connected.
        BLEController.getInstance().connectDevice(android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        assertTrue(LocalStandIns.waitFor(() -> BLEController.getInstance().isConnected()));
    }

    /** Another user's account, made as the sign-up screen's request makes it; returns its server id. */
    public static int register(String email) {
        // The password is sent as the MD5 hex of "secret1", the password the tests pass to signUp.
        // The success payload is cast to UserResponse, and getData2().getId() gives the new
        // account's id.
        return ((UserResponse) sent(l -> new UserApi().register(email, FormatUtils.md5Hex("secret1"), "",
                HitFitApplication.getInstance(), l))).getData2().getId();
    }

    /** A day of steps (with distance and calories from them) as a user's phone uploads it. */
    public static void uploadSteps(int userId, int steps) {
        // Distance is seven tenths of a metre per step, with integer division: 10000 steps give
        // 7000 m, and 15 steps give 105 / 10 = 10 m.
        uploadDay(userId, steps, steps * 7 / 10);
    }

    /**
     * Uploads one day under today's date. Calories are steps / 25 as a float, so 10000 steps give
     * 400.0 and 12 steps give 0.48.
     */
    public static void uploadDay(int userId, int steps, int meters) {
        DayDataItem day = new DayDataItem();
        day.setUserId(userId);
        day.setDate(DateUtils.getTodayDate());
        day.setSteps(steps);
        day.setDistance(meters);
        day.setCalorie(steps / 25f);
        sent(l -> new DailyApi().uploadDayData(List.of(day), l));
    }

    /** Sends a request through the app's API classes and waits for a successful answer; returns what the listener got. */
    public static Object sent(Consumer<HttpBaseUtils.OnResponseListenerBase> request) {
        // The two-slot array lets the anonymous listener hand back results: slot 0 holds the
        // payload, and slot 1 stays null until a callback runs, then holds true for success or
        // false for failure.
        Object[] got = new Object[2];
        request.accept(new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object o) {
                got[0] = o;
                got[1] = true;
            }

            @Override
            public void onFail(Object o) {
                got[0] = o;
                got[1] = false;
            }
        });
        // Waits for either callback; a timeout fails here.
        assertTrue(LocalStandIns.waitFor(() -> got[1] != null));
        // A failure answer fails the test, with the payload's text (or "null") as the message.
        assertTrue(String.valueOf(got[0]), (Boolean) got[1]);
        return got[0];
    }
}
