package com.dorlebex.hitfitpro.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.sleep.listener.SkinCallback;
import app.style.DiyStyleFragment;
import app.style.StyleListFragment;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.skin.PreviewActivity;
import com.dorlebex.hitfitpro.main.skin.SetStyleActivity;
import com.dorlebex.hitfitpro.start.StartPageAct;
import com.dorlebex.http.utils.skin.entity.SkinResponse;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import skin.support.content.res.SkinCompatResources;

/** The theme tab (the styles the start page lists, previewed and set up, and the home MainActivity then shows), its DIY tab and the band's skins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class ThemeTest {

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
    public void themeTabListsStylesAndSettingOneChangesTheHome() {
        HealthRecords.signedInWithBand();
        // the start page lists the built-in styles (it does so once its opening animation has played)
        Robolectric.buildActivity(StartPageAct.class).setup().get().loadStyleList();
        assertTrue(LocalStandIns.waitFor(() -> {
            List<?> l = (List<?>) PrefsUtil.getObject(RuntimeEnvironment.getApplication(), "style_list");
            return l != null && l.size() == 8;
        }));
        PrefsUtil.putString2(RuntimeEnvironment.getApplication(), "skin_config", "[]");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StyleListFragment tab = new StyleListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        LocalStandIns.settle();
        assertEquals(8, tab.recyclerView.getAdapter().getItemCount());
        // sorted as the start page sorts them: Xmas (style 7) first, Cool Tech (style 0) last
        assertEquals("Xmas", ((TextView) tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());

        // the home page starts in the default style (TEENTWO); the user picks Xmas
        assertEquals(WatchFaceStyle.TEENTWO.value(), SkinStyleManager.getInstance().getCurrentStyle());
        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WatchFaceStyle.XMAS.value(), preview.getIntExtra("style", -1));
        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        p.findViewById(R.id.tv_set_up).performClick();
        idle(300);
        assertTrue(p.isFinishing());
        assertEquals(WatchFaceStyle.XMAS.value(), PrefsUtil.getInt2(p, "KEY_STYLE", -1));
        assertEquals("xmas", skin.support.SkinCompatManager.getInstance().getCurSkinName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalStandIns.settle();
        assertNotNull(home.xmasFragment);
        assertNull(home.teenTwoFragment);
    }

    /** A band's skins as the scan screen loads them after connecting: asked of the server, downloaded, checked, unpacked, applied. */
    @Test
    public void skinsAreDownloadedCheckedAndAppliedAndABadMd5IsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        HealthRecords.signedInWithBand();
        BleDeviceManager.getInstance().requestDeviceConfig(app);
        assertTrue(LocalStandIns.waitFor(() -> BleDeviceManager.getInstance().getDeviceWebInfo(app, "HitFit Band") != null));

        SkinManager m = SkinManager.getInstance();
        loadBandSkins(m);

        List<?> skins = m.getLocalConfig();
        assertEquals(2, skins.size());
        assertEquals("Ocean", ((SkinEntry) skins.get(1)).getName());
        // Dusk's zip does not match its md5: deleted, never unpacked
        assertFalse(new File(m.skinDir, "dusk.zip").exists() || new File(m.skinDir, "4/skin.json").exists());
        assertTrue(new File(m.skinDir, "1/drawable/back_night.png").isFile());

        // the theme tab's choice of the Night skin, as PreviewActivity sets it up
        ThemeConfig config = SkinStyleManager.getInstance().getThemeConfig();
        config.setOtherTheme(true);
        config.setOtherThemeId(1);
        SkinStyleManager.getInstance().setCurrentStyle(6);
        SkinStyleManager.getInstance().saveThemeConfig(config);
        SkinStyleManager.getInstance().loadSkin2(app);
        assertEquals(Color.parseColor("#C8D2EA"), SkinCompatResources.getColor(app, R.color.theme_bg_color));
        assertEquals(Color.parseColor("#F0C020"), SkinCompatResources.getColor(app, R.color.theme_color));
        // the back arrow is now the skin's image file
        assertTrue(SkinCompatResources.getDrawable(app, R.drawable.img_back) instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** A zip left half-written by an earlier download does not decrypt: that skin is skipped and the rest still load. */
    @Test
    public void aSkinZipThatDoesNotDecryptIsSkippedAndLoadingFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HealthRecords.signedInWithBand();
        BleDeviceManager.getInstance().requestDeviceConfig(app);
        assertTrue(LocalStandIns.waitFor(() -> BleDeviceManager.getInstance().getDeviceWebInfo(app, "HitFit Band") != null));
        SkinManager m = SkinManager.getInstance();
        m.createSkinDir(101, 1001);
        java.nio.file.Files.write(new File(m.skinDir, "ocean.zip").toPath(), "half a download".getBytes());
        loadBandSkins(m);
        assertTrue(new File(m.skinDir, "1/skin.json").isFile());
        assertFalse(new File(m.skinDir, "2/skin.json").exists());
    }

    /** Loads the band's skins as a band switch does, and waits until the manager reports them loaded. */
    private static void loadBandSkins(SkinManager m) {
        SkinResponse[] loaded = new SkinResponse[1];
        m.setCallback(new SkinCallback() {
            @Override
            public void onSkinLoaded(SkinResponse response) {
                loaded[0] = response;
            }

            @Override
            public void onSkinError() { }
        });
        m.loadSkinForDevice("HitFit Band", true);
        assertTrue(LocalStandIns.waitFor(() -> loaded[0] != null));
    }

    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The DIY tab: a background colour picked, previewed, saved, and applied again when the skin reloads. */
    @Test
    public void diyColourIsPreviewedSavedAndReapplied() {
        HealthRecords.signedInWithBand();
        SkinStyleManager.instance = null;
        SetStyleActivity s = Robolectric.buildActivity(SetStyleActivity.class).setup().get();
        s.findViewById(R.id.tv_diy).performClick();
        idle(10);
        DiyStyleFragment diy = s.diyFragment;

        long t = SystemClock.uptimeMillis();
        diy.colorSelectView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 16, 10, 0)); // the first dot
        assertEquals("#93E3FC", diy.selectedColor);
        diy.layoutTvPreview.performClick();
        idle(1500);
        Intent preview = Shadows.shadowOf(s).getNextStartedActivityForResult().intent;

        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        p.findViewById(R.id.tv_set_up).performClick();
        idle(300);
        Shadows.shadowOf(s).receiveResult(preview, Shadows.shadowOf(p).getResultCode(), Shadows.shadowOf(p).getResultIntent());
        assertTrue(s.isFinishing());

        SkinStyleManager.instance = null;
        SkinStyleManager.getInstance().loadSkin2(s);
        assertEquals("#93E3FC", SkinStyleManager.getInstance().getThemeConfig().getThemeBgColor());
        assertEquals(Color.parseColor("#93E3FC"), SkinCompatResources.getColor(s, R.color.colorPrimary));
        assertEquals(Color.parseColor("#ee93E3FC"), SkinCompatResources.getColor(s, R.color.theme_bg_color));
    }
}
