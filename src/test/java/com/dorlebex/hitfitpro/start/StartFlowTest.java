package com.dorlebex.hitfitpro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import app.data.DataManager;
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
import org.robolectric.Shadows;

import java.time.Duration;

import app.home.MainTeenTwoFragment;
import app.home.MainOneFragment;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    private static Intent next(Activity a) {
        do {
            LocalStandIns.waitFor(() -> {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return Shadows.shadowOf(a).peekNextStartedActivity() != null;
            });
        } while (com.dorlebex.hitfitpro.LaunchApp.answerPermissions(a));
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void freshInstallShowsGuideThenTouristIsRegisteredAndStoredUserGoesToMain() {
        // no user yet: the splash opens the guide
        StartPageAct splash = Robolectric.buildActivity(StartPageAct.class).setup().get();
        assertEquals(GuideStartPageActivity.class.getName(), next(splash).getComponent().getClassName());

        // the user chooses tourist: the server registers one, it is stored and the profile set-up opens
        LoginChoiceActivity choice = Robolectric.buildActivity(LoginChoiceActivity.class).setup().get();
        choice.findViewById(R.id.tv_signUp).performClick();
        assertEquals(LoginSetUserInfoActivity.class.getName(), next(choice).getComponent().getClassName());
        assertNotNull(DataManager.getInstance().getCurrentUser());
        assertFalse(DataManager.getInstance().getCurrentUser().getWebId().isEmpty());

        // profile done: the next start goes straight to the main screen
        com.dorlebex.hitfitpro.common.entity.UserInfo2 user = DataManager.getInstance().getCurrentUser();
        user.setProgress(10);
        DataManager.getInstance().saveUser(user);
        StartPageAct second = Robolectric.buildActivity(StartPageAct.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());
    }

    @Test
    public void mainShowsHomeOfTheStyleAndOpensEachTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // a fresh install with the default logo has the TEENTWO style
        assertEquals(WatchFaceStyle.TEENTWO.value(), SkinStyleManager.getInstance().getCurrentStyle());
        assertTrue(main.currentTopPage instanceof MainTeenTwoFragment);

        for (int page = 1; page <= 4; page++) {
            main.clickPage(page);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        for (Fragment tab : new Fragment[]{main.pageOneFragment, main.gameFragment, main.dialFragment, main.pageFourFragment}) {
            assertTrue(tab.getClass().getSimpleName(), tab.isAdded() && tab.getView() != null);
        }
        assertFalse(main.pageFourFragment.isHidden());

        SkinStyleManager.getInstance().setCurrentStyle(WatchFaceStyle.ONE.value());
        MainActivity styled = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(styled.currentTopPage instanceof MainOneFragment);
        assertTrue(styled.currentTopPage.isAdded());
    }
}
