package com.dorlebex.hitfitpro.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.style.StyleListFragment;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.skin.PreviewActivity;
import com.dorlebex.hitfitpro.start.StartPageAct;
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

/** The theme tab: the styles the start page lists, previewed and set up, and the home page MainActivity then shows. */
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
        HealthRecords.settle();
        assertEquals(8, tab.recyclerView.getAdapter().getItemCount());
        // sorted as the start page sorts them: Xmas (style 7) first, Cool Tech (style 0) last
        TextView first = tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        assertEquals("Xmas", first.getText().toString());

        // the home page starts in the default style (TEENTWO); the user picks Xmas
        assertEquals(WatchFaceStyle.TEENTWO.value(), SkinStyleManager.getInstance().getCurrentStyle());
        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WatchFaceStyle.XMAS.value(), preview.getIntExtra("style", -1));
        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        p.findViewById(R.id.tv_set_up).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(p.isFinishing());
        assertEquals(WatchFaceStyle.XMAS.value(), PrefsUtil.getInt2(p, "KEY_STYLE", -1));
        assertEquals("xmas", skin.support.SkinCompatManager.getInstance().getCurSkinName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        HealthRecords.settle();
        assertNotNull(home.xmasFragment);
        assertNull(home.teenTwoFragment);
    }
}
