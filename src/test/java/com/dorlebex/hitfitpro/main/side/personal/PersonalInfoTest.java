/*
 * Drives PersonalInfoActivity and the screens it starts against the local server, whose Store is
 * read for upload counts and account fields. Started intents are taken from the activity's shadow
 * and results are fed back with receiveResult, so the pick, crop and upload chain runs without any
 * other app. Sign-out and deletion are checked by an empty CURRENT_USER_ID preference and a
 * started LoginChoiceActivity; signing in again must store the same id as before.
 */
package com.dorlebex.hitfitpro.main.side.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import app.data.DataManager;
import app.ui.PrefsUtil;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.guide.LoginActivity;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.SetUp;
import com.dorlebex.hitfitpro.main.side.devicesetting.unit.SettingUnitActivity;

import hitfitserver.HitFitServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import util.DialogManager;

/** The profile screen: avatar upload, units, sign-out and back in, deleting the account. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class PersonalInfoTest {

    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndSavedInTheProfile() throws Exception {
        SetUp.signUp("avatar@profile.test", "secret1");
        // Counted first because uploads from other tests stay on the server; the wait below
        // expects exactly one more.
        int uploads = server.store().count("file/upload");
        ActivityController<PersonalInfoActivity> screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity personal = screen.get();
        personal.findViewById(R.id.iv_personal_icon).performClick();
        // The sheet is the DialogManager singleton's; tv_top picks the album and tv_action
        // confirms, which must start an ACTION_PICK intent.
        DialogManager.getInstance().bottomSheet.findViewById(R.id.tv_top).performClick();     // "album"
        DialogManager.getInstance().bottomSheet.findViewById(R.id.tv_action).performClick();
        Intent pick = shadowOf(personal).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A small file is written to the cache dir so the Uri returned as the pick result points
        // at something real.
        File picture = new File(personal.getCacheDir(), "face.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(personal).getNextStartedActivity();
        assertEquals(CustomCropImgActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the picked file's path in CROP_FILE.
        assertEquals(picture.getPath(), crop.getStringExtra("CROP_FILE"));
        // the crop screen hands back the file it saved
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("CROP_PATH", picture.getPath()));

        // Waits for one more upload and for the user object to hold an icon url containing
        // /files/.
        assertTrue(LocalStandIns.waitFor(() -> server.store().count("file/upload") == uploads + 1
                && personal.user.getIconUrl() != null && personal.user.getIconUrl().contains("/files/")));
        screen.pause().stop().destroy();   // leaving the screen sends the profile
        String url = personal.user.getIconUrl();
        // The server's headUrl must equal the url taken after leaving the screen, and so must the
        // locally stored user.
        assertTrue(LocalStandIns.waitFor(() -> url.equals(server.store().account("avatar@profile.test").get("headUrl").getAsString())));
        assertEquals(url, DataManager.getInstance().getCurrentUser().getIconUrl());
    }

    @Test
    public void unitsChangeOnTheServerAndInTheProfile() {
        SetUp.signUp("units@profile.test", "secret1");
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        personal.findViewById(R.id.layout_account_unit).performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        SettingUnitActivity units = Robolectric.buildActivity(SettingUnitActivity.class, next).setup().get();
        assertTrue(units.metric);   // signed up with the metric default
        units.findViewById(R.id.tv_top).performClick();   // imperial
        units.findViewById(R.id.tv_save).performClick();
        // Saving finishes the screen, so the server values below are read only after that.
        assertTrue(LocalStandIns.waitFor(units::isFinishing));
        assertEquals(1, server.store().account("units@profile.test").get("metric").getAsInt());   // 1 is imperial
        assertEquals(1, DataManager.getInstance().getCurrentUser().getMetricUnit());
    }

    @Test
    public void signOutThenSignInAgain() {
        SetUp.signUp("out@profile.test", "secret1");
        // Kept to compare with the id stored after signing in again.
        String userId = DataManager.getInstance().getCurrentUserId();
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        personal.findViewById(R.id.layout_account_signout).performClick();
        assertEquals(LoginChoiceActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        assertTrue(personal.isFinishing());
        // The default passed is also "", so an empty result holds whether the key was removed or
        // set empty.
        assertEquals("", PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", ""));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email_address)).setText("out@profile.test");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.tv_signIn).performClick();
        assertTrue(LocalStandIns.waitFor(() -> userId.equals(PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", ""))));
        assertEquals("out", DataManager.getInstance().getCurrentUser().getLastName());
    }

    @Test
    public void deletedAccountIsGoneFromTheServer() {
        SetUp.signUp("gone@profile.test", "secret1");
        PersonalInfoActivity personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        personal.findViewById(R.id.layout_account_delete).performClick();
        // The latest dialog is the confirmation opened by the delete click.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();   // confirm
        assertTrue(LocalStandIns.waitFor(personal::isFinishing));
        // account returns null once the server no longer has the account.
        assertNull(server.store().account("gone@profile.test"));
        assertEquals(LoginChoiceActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", ""));
    }
}
