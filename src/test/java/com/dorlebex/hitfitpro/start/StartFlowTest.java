package com.dorlebex.hitfitpro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import app.data.DataManager;
import app.ui.PrefsUtil;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.guide.LoginSetUserInfoActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import app.home.MainOneFragment;
import app.home.MainTeenTwoFragment;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static hitfitserver.HitFitServer server;

    @BeforeClass
    public static void standIns() {
        // Runs once before all tests. Unlike start() in the other test classes, startShown returns
        // the handle, which is the only way these tests inspect server-side records.
        server = LocalStandIns.startShown("fc");
    }

    /** The next screen this one opens (the user allows what the system asks on the way). */
    private static Intent next(Activity a) {
        // Each pass polls in 100 ms steps of main-looper time until the activity records a start.
        // When answerPermissions reports that it handled a prompt, the loop waits again for the
        // start that follows. The result of waitFor is not checked, so when nothing starts, the
        // final get returns null; the brought-to-front case relies on that.
        do {
            LocalStandIns.waitFor(() -> {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return Shadows.shadowOf(a).peekNextStartedActivity() != null;
            });
        } while (com.dorlebex.hitfitpro.LaunchApp.answerPermissions(a));
        // getNextStartedActivity removes the start it returns, unlike the peek used while waiting,
        // so a later call on the same activity sees only newer starts.
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    private static String nextScreen(Activity a) {
        Intent i = next(a);
        // Null when no screen was opened; otherwise the fully qualified class name, which matches
        // the getName() values asserted.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String splash() {
        // A new StartPageAct is built and set up on every call, so the routing always reflects the
        // state stored at that moment, not an earlier instance.
        return nextScreen(Robolectric.buildActivity(StartPageAct.class).setup().get());
    }

    @Test
    public void freshInstallGoesThroughGuideTouristAndProfileThenStraightToMain() {
        // no user yet: the splash opens the guide, whose last page leads to the login choice
        assertEquals(GuideStartPageActivity.class.getName(), splash());
        GuideStartPageActivity guide = Robolectric.buildActivity(GuideStartPageActivity.class).setup().get();
        // Three taps pass the guide's pages; the last tap starts the login choice.
        for (int page = 0; page < 3; page++) guide.findViewById(R.id.iv_next).performClick();
        assertEquals(LoginChoiceActivity.class.getName(), nextScreen(guide));
        // the guide is shown once
        assertEquals(LoginChoiceActivity.class.getName(), splash());

        // the user chooses tourist: the server registers one, it is stored and the profile set-up opens
        LoginChoiceActivity choice = Robolectric.buildActivity(LoginChoiceActivity.class).setup().get();
        choice.findViewById(R.id.tv_signUp).performClick();
        assertEquals(LoginSetUserInfoActivity.class.getName(), nextScreen(choice));
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        assertNotNull(user);
        assertFalse(user.getWebId().isEmpty());
        assertEquals(user.getWebId(), server.store().account(user.getAccount()).get("id").getAsString());
        // the profile is not done yet: a start now goes back to the set-up
        assertEquals(LoginSetUserInfoActivity.class.getName(), splash());

        // name and proceed: the profile is done and the scan opens
        LoginSetUserInfoActivity profile = Robolectric.buildActivity(LoginSetUserInfoActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.tv_name_value)).setText("Runner");
        // The name must be typed before the proceed click, which saves it as the user's last name,
        // as asserted below.
        profile.findViewById(R.id.tv_proceed).performClick();
        assertEquals(ScanActivity.class.getName(), nextScreen(profile));
        assertEquals("Runner", DataManager.getInstance().getCurrentUser().getLastName());

        // from now on a start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), splash());
        // a launcher tap that only brings the running app forward routes nowhere
        StartPageAct front = Robolectric.buildActivity(StartPageAct.class,
                new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        // This start finishes itself without routing, so next() finds no started activity and
        // returns null.
        assertTrue(front.isFinishing());
        assertNull(next(front));
    }

    @Test
    public void returningUserWithBandGetsTheBandsAdOnTheNextStart() {
        // Builds a returning user directly in storage, without the sign-up screens. With a
        // progress of 10 instead of the tourist's 0, CURRENT_USER_ID set and a saved device, the
        // splash routes it past the guide and profile.
        UserInfo2 user = new UserInfo2();
        user.setUserId("ann@example.com");
        user.setAccount("ann@example.com");
        user.setEmail("ann@example.com");
        user.setWebId("1");
        user.setProgress(10);
        DataManager.getInstance().saveUser(user);
        PrefsUtil.putString2(RuntimeEnvironment.getApplication(), "CURRENT_USER_ID", user.getUserId());
        DataManager.getInstance().saveDevice(new DeviceInfo2(FcBand.DEFAULT_ADDRESS, user.getUserId(), FcBand.DEFAULT_NAME,
                "", "", true, null, null, "", 0L, 0L, 0L));
        // an earlier run kept the server's band list
        BleDeviceManager.getInstance().requestDeviceConfig(RuntimeEnvironment.getApplication());
        // The splash runs only once the controller reports a current device, so the ad request has
        // a band to ask for.
        assertTrue(LocalStandIns.waitFor(() -> BLEController.getInstance().getCurrentDeviceInfo() != null));

        // this start asks the server for the band's ad and keeps it (shown already when it came in time)
        String first = splash();
        // Either screen passes, because it is a race whether the ad arrives before the splash
        // decides. The message argument shows the actual class on failure.
        assertTrue(first, first.equals(MainActivity.class.getName()) || first.equals(StartADPageActivity.class.getName()));
        assertTrue(LocalStandIns.waitFor(() -> PrefsUtil.getString2(RuntimeEnvironment.getApplication(), "ad_config", "").contains("ad-1.png")));

        // a start with the ad stored shows it; it counts down and goes on to the main screen
        assertEquals(StartADPageActivity.class.getName(), splash());
        StartADPageActivity ad = Robolectric.buildActivity(StartADPageActivity.class).setup().get();
        // Right after setup nothing has started, which shows the countdown holds the page.
        // nextScreen then idles the looper until the countdown ends and Main opens.
        assertNull(Shadows.shadowOf(ad).peekNextStartedActivity());
        assertEquals(MainActivity.class.getName(), nextScreen(ad));
    }

    @Test
    public void mainShowsHomeOfTheStyleAndOpensEachTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the posted fragment transactions run before the current page is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // a fresh install with the default logo has the TEENTWO style
        assertEquals(WatchFaceStyle.TEENTWO.value(), SkinStyleManager.getInstance().getCurrentStyle());
        assertTrue(main.currentTopPage instanceof MainTeenTwoFragment);

        // Pages 1 to 4 are clicked in turn with an idle after each, so every tab gets attached.
        // Page 4 is clicked last and so stays shown.
        for (int page = 1; page <= 4; page++) {
            main.clickPage(page);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Each tab must be added and have inflated its view. The simple class name identifies a
        // failing tab.
        for (Fragment tab : new Fragment[]{main.pageOneFragment, main.gameFragment, main.dialFragment, main.pageFourFragment}) {
            assertTrue(tab.getClass().getSimpleName(), tab.isAdded() && tab.getView() != null);
        }
        assertFalse(main.pageFourFragment.isHidden());
        // with no band, a tap on the game tab opens the scan instead
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) { }   // the first-resume guide
        // The drain loop above emptied every earlier start, so the start read after this click is
        // the one the game tab made.
        main.findViewById(R.id.game_page).performClick();
        assertEquals(ScanActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The style is held by the SkinStyleManager singleton, so a MainActivity built afterwards
        // picks the matching home fragment.
        SkinStyleManager.getInstance().setCurrentStyle(WatchFaceStyle.ONE.value());
        MainActivity styled = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(styled.currentTopPage instanceof MainOneFragment);
        assertTrue(styled.currentTopPage.isAdded());
    }

    /** The theme tab repaints the main screen (changeThemeBack) after a theme is set: the home and its bar stay shown. */
    @Test
    public void homeAndBottomBarStayShownWhenTheThemeIsRepainted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // changeThemeBack is called directly, not through the theme tab. Idling afterwards applies
        // its fragment changes before visibility is checked.
        main.changeThemeBack();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentTopPage.isAdded());
        assertFalse(main.currentTopPage.isHidden());
        assertFalse(main.currentBottomPage.isHidden());
    }
}
