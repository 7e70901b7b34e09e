/*
 * Runs the cycle calendar activity in a 400×1400 dp window and drives its first month view
 * directly. frame lets queued main-looper work run, draws the whole decor view into a bitmap so
 * every view draws, and idles again. thisMonth runs a frame before looking up position 0, so its
 * view holder exists. One test checks that marks from a replaced date list are cleared. The other
 * checks that switching to a month with a different number of week rows changes the view's height.
 */
package com.dorlebex.hitfitpro.female;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import app.model.date.DateEntity;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.female.view.FemaleCalendarView;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The cycle screen's month picker: four months from this one, drawn as the window draws them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp", shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class VelveVioCalendarActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** One frame: pending layout, then a draw of the whole window. */
    private static void frame(VelveVioCalendarActivity a) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View d = a.getWindow().getDecorView();
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        // Idling after the draw runs any work queued while drawing before the caller goes on.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static FemaleCalendarView thisMonth(VelveVioCalendarActivity a) {
        frame(a);
        return a.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.calender_view);
    }

    @Test
    public void aNewRangeLeavesNoMarkOnTheDaysOfTheOldOne() {
        VelveVioCalendarActivity a = Robolectric.buildActivity(VelveVioCalendarActivity.class).setup().get();
        FemaleCalendarView month = thisMonth(a);
        month.setDate(Arrays.asList(new DateEntity(month.year, month.month, 3), new DateEntity(month.year, month.month, 5)));
        frame(a);
        month.setDate(Arrays.asList(new DateEntity(month.year, month.month, 20), new DateEntity(month.year, month.month, 21)));
        frame(a);
        // drawnFlags is indexed from zero by day, so index 3 is the 4th, inside the old 3-to-5
        // range, and index 19 is the 20th, inside the new one.
        assertEquals(0, (int) month.drawnFlags.get(3));     // the 4th
        assertEquals(1, (int) month.drawnFlags.get(19));    // the 20th
    }

    @Test
    public void aMonthSwitchedToOtherWeekRowsIsMeasuredAnew() {
        VelveVioCalendarActivity a = Robolectric.buildActivity(VelveVioCalendarActivity.class).setup().get();
        FemaleCalendarView month = thisMonth(a);
        // The target row count is chosen to differ from the current month's, so the height has to
        // change.
        int rows = month.rowCount == 6 ? 5 : 6;
        month.setYearMonth(2027, rows == 6 ? 1 : 2);    // January 2027 takes six week rows, February five
        frame(a);
        // The expected height is rows cells of 30 dp plus rows − 1 gaps of 16 dp plus the padding;
        // for six rows that is 6 × 30 + 5 × 16 = 260 dp before padding.
        assertEquals((int) (rows * app.util.DensityUtils.dp2px(a, 30) + (rows - 1) * app.util.DensityUtils.dp2px(a, 16) + month.paddingTop + month.paddingBottom), month.getHeight());
    }
}
