package com.dorlebex.hitfitpro.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import app.sleep.listener.SkinCallback;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.http.utils.skin.entity.SkinResponse;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import skin.support.content.res.SkinCompatResources;

/** A band's skins as the scan screen loads them after connecting: asked of the server, downloaded, checked, unpacked, applied. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SkinManagerTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Before
    public void freshManagers() {
        SkinStyleManager.instance = null;
        SkinManager.instance = null;
        SkinManager.appContext = null;
    }

    @Test
    public void skinsAreDownloadedCheckedAndAppliedAndABadMd5IsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        HealthRecords.signedInWithBand();
        BleDeviceManager.getInstance().requestDeviceConfig(app);
        assertTrue(LocalStandIns.waitFor(() -> BleDeviceManager.getInstance().getDeviceWebInfo(app, "HitFit Band") != null));

        SkinResponse[] loaded = new SkinResponse[1];
        SkinManager m = SkinManager.getInstance();
        m.setCallback(new SkinCallback() {
            @Override
            public void onSkinLoaded(SkinResponse response) {
                loaded[0] = response;
            }

            @Override
            public void onSkinError() {
            }
        });
        m.loadSkinForDevice("HitFit Band", true);
        assertTrue(LocalStandIns.waitFor(() -> loaded[0] != null));

        List<String> names = new ArrayList<>();
        for (Object e : m.getLocalConfig()) names.add(((SkinEntry) e).getName());
        assertEquals(List.of("Night", "Ocean"), names);
        // Dusk's zip does not match its md5: deleted, never unpacked
        assertFalse(new File(m.skinDir, "dusk.zip").exists());
        assertFalse(new File(m.skinDir, "4").exists() && new File(m.skinDir, "4/skin.json").exists());
        assertTrue(new File(m.skinDir, "1/drawable/back_night.png").isFile());

        // the theme tab's choice of the Night skin, as PreviewActivity sets it up
        ThemeConfig config = SkinStyleManager.getInstance().getThemeConfig();
        config.setOtherTheme(true);
        config.setOtherThemeId(1);
        SkinStyleManager.getInstance().setCurrentStyle(6);
        SkinStyleManager.getInstance().saveThemeConfig(config);
        SkinStyleManager.getInstance().loadSkin2(app);
        assertEquals(Color.parseColor("#102040"), SkinCompatResources.getColor(app, R.color.theme_bg_color));
        assertEquals(Color.parseColor("#F0C020"), SkinCompatResources.getColor(app, R.color.theme_color));
        // the back arrow is now the skin's image file
        assertTrue(SkinCompatResources.getDrawable(app, R.drawable.img_back) instanceof android.graphics.drawable.BitmapDrawable);
    }
}
