/*
 * Checks the launcher-logo switch. Preferences and component states are first set as if the
 * alternate alias were active. The start page then fetches the logo schedule, and the skin page it
 * starts applies the chosen alias and relaunches. The component states set through the
 * PackageManager, and the stored logo id, are the shared state the skin page reads and rewrites.
 */
package com.dorlebex.hitfitpro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.LocalStandIns;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The launcher logo: the start page reads the server's logo schedule; when it picks another logo than the one applied,
 * the skin page switches the launcher alias and relaunches through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class StartPageSkinActTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void logoScheduleSwitchesTheLauncherAlias() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName normal = new ComponentName(app, app.getPackageName() + ".default");
        ComponentName xmas = new ComponentName(app, app.getPackageName() + ".xmas");
        // the Christmas logo was applied last season
        PrefsUtil.putInt2(app, "CONFIG_LOG_ID", 2);
        // Each alias is a component under the package name, so disabling one and enabling the
        // other moves the launcher entry. DONT_KILL_APP keeps the process running while they flip.
        pm.setComponentEnabledSetting(normal, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(xmas, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        StartPageAct start = Robolectric.buildActivity(StartPageAct.class).setup().get();
        start.getWebConfig();
        // A one-element array lets the lambda record the intent, since a captured local must be
        // effectively final.
        Intent[] asked = new Intent[1];
        assertTrue(LocalStandIns.waitFor(() -> {
            // Every started activity is drained on each poll and only the skin page's intent is
            // kept, so other starts made by the start page do not end the wait.
            for (Intent i; (i = Shadows.shadowOf(start).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(StartPageSkinAct.class.getName())) asked[0] = i;
            return asked[0] != null;
        }));

        // today lies outside the server's new-year window, so its default logo is chosen
        StartPageSkinAct skin = Robolectric.buildActivity(StartPageSkinAct.class, asked[0]).setup().get();
        // Applying the chosen default enables the default alias, disables the other alias and
        // stores logo id 1.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(normal));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(xmas));
        assertEquals(1, PrefsUtil.getInt2(app, "CONFIG_LOG_ID", 0));
        assertTrue(skin.isFinishing());
        // The relaunch is delayed; 1.6 s of looper time lets it fire. It targets the default alias
        // component rather than an activity class.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(normal, Shadows.shadowOf(skin).getNextStartedActivity().getComponent());
    }
}
