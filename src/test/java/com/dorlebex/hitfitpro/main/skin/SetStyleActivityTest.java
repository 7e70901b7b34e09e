package com.dorlebex.hitfitpro.main.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import app.style.DiyStyleFragment;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import skin.support.content.res.SkinCompatResources;

/** The DIY theme tab: a background colour picked, previewed, saved, and applied again when the skin reloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SetStyleActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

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
        assertEquals(0, preview.getIntExtra("type", -1));

        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        p.findViewById(R.id.tv_set_up).performClick();
        idle(300);
        assertTrue(p.isFinishing());
        Shadows.shadowOf(s).receiveResult(preview, Shadows.shadowOf(p).getResultCode(), Shadows.shadowOf(p).getResultIntent());
        assertEquals(Activity.RESULT_FIRST_USER, Shadows.shadowOf(p).getResultCode());
        assertTrue(s.isFinishing());

        SkinStyleManager.instance = null;
        SkinStyleManager.getInstance().loadSkin2(s);
        assertEquals("#93E3FC", SkinStyleManager.getInstance().getThemeConfig().getThemeBgColor());
        assertEquals(Color.parseColor("#93E3FC"), SkinCompatResources.getColor(s, R.color.colorPrimary));
        assertEquals(Color.parseColor("#ee93E3FC"), SkinCompatResources.getColor(s, R.color.theme_bg_color));
    }
}
