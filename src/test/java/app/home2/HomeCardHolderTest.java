/*
 * Inflates item_main_component3 into a HomeCardHolder, binds one ActivitySummary with a title and
 * an empty subtitle, and checks that the left name view is visible and shows the title.
 * LocalStandIns.start runs once before the tests.
 */
package app.home2;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import java.util.Collections;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's three-slot card row (item_main_component3), as the teen style's home binds it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class HomeCardHolderTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void aLeftCardWithNoValueShowsItsTitle() {
        // Each type goes in through setMaxHeartRate, and each is tried on a freshly inflated
        // holder, so nothing carries over between the two passes.
        for (int type : new int[]{1, 4}) {   // TITLE_DATA, ICON_DATA
            HomeCardHolder card = new HomeCardHolder(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_main_component3, null));
            ActivitySummary sports = new ActivitySummary();
            sports.setTitle("Sports");
            sports.setSubtitle("");
            sports.setMaxHeartRate(type);
            card.setData(Collections.singletonList(sports));
            assertEquals(View.VISIBLE, card.leftName.getVisibility());
            assertEquals("Sports", card.leftName.getText().toString());
        }
    }
}
