/*
 * Checks that the home screen starts the tutorial activity only the first time it opens.
 * guideStartedBy() empties the started-activity queue while it searches, so the second home screen
 * is checked only against starts made after the first walk-through.
 */
package com.dorlebex.hitfitpro.operationguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The home page's tutorial overlay: shown the first time MainActivity opens, walked through, then never again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class OperationGuideTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    private static Intent guideStartedBy(MainActivity home) {
        // Intents without a component are skipped. The loop returns the first tutorial intent,
        // leaving any later ones queued, or null once the queue is empty.
        for (Intent i; (i = Shadows.shadowOf(home).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(OperationGuideMainActivity.class.getName())) return i;
        }
        return null;
    }

    @Test
    public void homeTutorialShowsOnce() {
        HealthRecords.signedInWithBand();
        // The style manager is reset and set to TEENTWO, so the home screen opens in that style.
        SkinStyleManager.instance = null;
        SkinStyleManager.getInstance().setCurrentStyle(WatchFaceStyle.TEENTWO.value());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the home screen's posted and background work finish before its started
        // activities are read.
        LocalStandIns.settle();
        Intent shown = guideStartedBy(home);
        assertTrue(shown != null);

        OperationGuideMainActivity guide = Robolectric.buildActivity(OperationGuideMainActivity.class, shown).setup().get();
        assertEquals(View.VISIBLE, guide.guide1Layout.getVisibility());
        // The first next button hides page one and shows page two; the second next button finishes
        // the tutorial.
        guide.findViewById(R.id.tv_next1).performClick();
        assertEquals(View.GONE, guide.guide1Layout.getVisibility());
        assertEquals(View.VISIBLE, guide.guide2Layout.getVisibility());
        guide.findViewById(R.id.tv_next2).performClick();
        assertTrue(guide.isFinishing());

        // A second home screen, opened after the walk-through, must not start the tutorial again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalStandIns.settle();
        assertNull(guideStartedBy(again));
    }
}
