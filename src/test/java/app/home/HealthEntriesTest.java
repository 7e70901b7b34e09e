package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.DataManager;
import app.home2.CardHolder;
import app.home2.DateHeaderViewHolder;
import app.home2.DualValueHolder;
import app.home2.EmptyViewHolder;
import app.home2.SingleValueHolder;
import app.home2.TeenBannerHolder;
import app.util.DateUtils;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.StressRecord;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.entity.CardViewType;
import com.dorlebex.hitfitpro.main.entity.FontSizeSpan;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.side.SideAppActivity;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.hitfitpro.start.StartPageAct;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The health cards of the home screen, laid out as the server gives the band's layout: each opens its report on the picked
 * day, and each report is reached from the cards of every home style.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class HealthEntriesTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn: the values' units are checked against their views
    public void eachHomeCardOpensItsReportOnThePickedDay() throws Exception {
        DataManager dm = HealthRecords.signedInWithBand();
        DeviceInfo2 band = dm.getCurrentDevice();
        // The band is renamed and saved before the device config is requested; the second test
        // uses another name and gets a layout that ends in a single card.
        band.setDeviceName(FcBand.DEFAULT_NAME);
        dm.saveDevice(band);
        // t is 8 hours (8 × 3,600,000 ms) after the picked day's start, the same 08:00 as the
        // heart rate and stress records.
        long t = DateUtils.parseDateMillis("2026-03-10") + 8 * 3600000L;
        // These records give the values the reports must show below: 8,000 steps, 8 h 00 m of
        // sleep, heart rate 123, stress 67, oxygen 96%, temperature 36.6° and pressure 121.
        dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 1380, 420, 480, 120, 300, 30, "2026-03-10", 2026, 3, 10));
        dm.saveHeartRateIfNew(new HeartRateRecord(HealthRecords.UID, HealthRecords.DEV, false, "2026-03-10 08:00:00", 28800, 123, null));
        dm.saveStressIfNew(new StressRecord(null, HealthRecords.UID, HealthRecords.DEV, false, "2026-03-10 08:00:00", 28800, 67, 0, 0));
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 2, "96", t, t, t));
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 3, "36.6,36.7", "2026-03-10", t, t, t));
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 1, "81,121", t, t, t));
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-10", 2026, 3, 10, 8000, 320f, 5600, 0));
        String today = DateUtils.getTodayDate();
        // Today's date string is split on "-" into year, month and day for the record's separate
        // fields.
        int[] ymd = java.util.Arrays.stream(today.split("-")).mapToInt(Integer::parseInt).toArray();
        // Today's 4,321 steps are what the weekly report at the end must show.
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, today, ymd[0], ymd[1], ymd[2], 4321, 170f, 3000, 0));

        // an earlier run kept the server's band list; this start fetches the band's home layout
        BleDeviceManager.getInstance().requestDeviceConfig(RuntimeEnvironment.getApplication());
        // Waits until BLEController holds the current device's info before the start page runs.
        assertTrue(LocalStandIns.waitFor(() -> BLEController.getInstance().getCurrentDeviceInfo() != null));
        // Building StartPageAct saves the home layout; the wait below polls the saved layout until
        // it holds a "layoutType" key.
        Robolectric.buildActivity(StartPageAct.class).setup();
        assertTrue(LocalStandIns.waitFor(() -> ThemeManager.getInstance().loadSavedLayout(RuntimeEnvironment.getApplication()).contains("\"layoutType\"")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        LocalStandIns.settle();
        // This band's layout gives the teen-two home; the cast fails if another home is on top.
        MainTeenTwoFragment home = (MainTeenTwoFragment) main.currentTopPage;
        ShadowActivity shadow = Shadows.shadowOf(main);
        // Drains every activity started during setup, so the next intent read comes from a tap.
        while (shadow.getNextStartedActivity() != null) { }

        // the day is picked in the calendar the home's date label opens
        List<RecyclerView.ViewHolder> cards = cards(home.recyclerView);
        ((DateHeaderViewHolder) cards.get(0)).dateView.performClick();
        // The calendar's intent; answering it with RESULT_OK and a "date" extra picks the day.
        Intent asked = shadow.getNextStartedActivity();
        shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("date", "2026-03-10"));

        // Each pattern is a report's class name, a space and a value somewhere in its texts, which
        // shown joins with "|".
        String[] expected = {"DailyDataActivity .*8,000", "SleepActivity .*8 h 00 m", "HeartRateActivity .*123",
                "StressActivity .*67", "BloodOxygenActivity .*96%", "TemperatureActivity .*36.6°", "BloodPressureActivity .*121"};
        List<String> seen = new ArrayList<>();
        // n is read once, but the view to tap is looked up again on each try because the home
        // rebinds its cards.
        for (int k = 0, n = taps(home).size(); k < n; k++) {
            // the home's double-tap guard counts 800 ms of the wall clock: a tap sooner after the last one is dropped,
            // so the card is tapped until its report is asked for (looked up each time: the home rebinds its cards)
            int card = k;
            // A one-slot array lets the lambda hand back the started intent.
            Intent[] opened = new Intent[1];
            assertTrue(LocalStandIns.waitFor(() -> {
                taps(home).get(card).performClick();
                return (opened[0] = shadow.getNextStartedActivity()) != null;
            }));
            // The report class is loaded from the intent's component and started with that same
            // intent, so the report receives the picked day.
            Class<? extends Activity> screen = Class.forName(opened[0].getComponent().getClassName()).asSubclass(Activity.class);
            Activity report = Robolectric.buildActivity(screen, opened[0]).setup().get();
            // the reports load the day on worker threads: each is read once it shows a day's value
            LocalStandIns.waitFor(() -> java.util.Arrays.stream(expected)
                    .anyMatch(e -> (screen.getSimpleName() + " " + shown(report)).matches("(?s)" + e + ".*")));
            seen.add(screen.getSimpleName() + " " + shown(report));
        }
        // Units are checked after the reports, on the home that is still shown.
        assertUnitsShow(home.recyclerView);
        String all = String.join("\n", seen);
        for (String e : expected) {
            // "(?s)" lets ".*" cross the newlines that join the reports.
            assertTrue(e + " in\n" + all, all.matches("(?s).*" + e + ".*"));
        }

        // the other homes (the one and Xmas styles, and the teen style's, which the rest share) lay out the same cards
        for (WatchFaceStyle style : new WatchFaceStyle[]{WatchFaceStyle.ONE, WatchFaceStyle.XMAS, WatchFaceStyle.TEEN}) {
            // The style is set before the new MainActivity is built, and that activity's home
            // fragment depends on it.
            SkinStyleManager.getInstance().setCurrentStyle(style.value());
            MainActivity styled = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            LocalStandIns.settle();
            // Each style has its own fragment class: MainOneFragment, HomeFragment for Xmas, and
            // MainFragment for the teen style.
            RecyclerView list = style == WatchFaceStyle.ONE ? ((MainOneFragment) styled.currentTopPage).recyclerView
                    : style == WatchFaceStyle.XMAS ? ((HomeFragment) styled.currentTopPage).recyclerView : ((MainFragment) styled.currentTopPage).recyclerView;
            // Only the Xmas home's units are checked here.
            if (style == WatchFaceStyle.XMAS) assertUnitsShow(list);
            while (shadow.getNextStartedActivity() != null) { }
            List<String> reports = new ArrayList<>();
            for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
                int type = list.getAdapter().getItemViewType(row);
                // Only half and whole card rows hold health cards; title and other rows are
                // skipped.
                if (type != CardViewType.HALF_VIEW.value() && type != CardViewType.WHOLE_VIEW.value()) continue;
                // the row scrolled to the top of a screen (these homes' title rows are a screen high)
                list.scrollToPosition(row);
                // Laying the list out at one 1080 × 2340 screen with the row scrolled to the top
                // gives that row a holder.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 2340);
                // Every view in the row with a click listener counts as a card and must open some
                // activity.
                for (View card : views(list.findViewHolderForAdapterPosition(row).itemView, View::hasOnClickListeners, new ArrayList<>())) {
                    Intent[] opened = new Intent[1];
                    assertTrue(LocalStandIns.waitFor(() -> {
                        card.performClick();
                        return (opened[0] = shadow.getNextStartedActivity()) != null;
                    }));
                    // The short class name is kept; the check below matches it by its ending after
                    // a dot.
                    reports.add(opened[0].getComponent().getShortClassName());
                }
            }
            // The steps report is not required from these homes.
            for (String report : new String[]{"SleepActivity", "HeartRateActivity", "StressActivity", "BloodOxygenActivity", "TemperatureActivity", "BloodPressureActivity"}) {
                assertTrue(style + ": " + report + " in " + reports, reports.stream().anyMatch(r -> r.endsWith("." + report)));
            }
        }

        // the weekly report from the side menu: this week's steps
        SideAppActivity side = Robolectric.buildActivity(SideAppActivity.class).setup().get();
        for (RecyclerView.ViewHolder row : cards(side.findViewById(R.id.recycler_view_app))) {
            // The main looper is advanced a second before each tap of a side menu row.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            row.itemView.performClick();
        }
        // Takes the started intents in order and opens the first weekly report; the test returns
        // there, so reaching the throw means none was started.
        for (Intent i; (i = Shadows.shadowOf(side).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().endsWith(".SideReportActivity")) {
                Activity report = Robolectric.buildActivity(com.dorlebex.hitfitpro.main.side.SideReportActivity.class, i).setup().get();
                // Waits for the step value to show, then asserts it, so a wrong value fails with
                // the text last shown.
                LocalStandIns.waitFor(() -> "4,321".equals(HealthRecords.text(report, R.id.tv_stepValue)));
                assertEquals("4,321", HealthRecords.text(report, R.id.tv_stepValue));
                return;
            }
        }
        throw new AssertionError("no weekly report");
    }

    /** The home of the default style: its single card is bound, and the cards after it are built. */
    @Test
    public void defaultStyleHomeBindsItsSingleCard() {
        DataManager dm = HealthRecords.signedInWithBand();
        DeviceInfo2 band = dm.getCurrentDevice();
        band.setDeviceName("ZH Band");
        dm.saveDevice(band);
        BleDeviceManager.getInstance().requestDeviceConfig(RuntimeEnvironment.getApplication());
        assertTrue(LocalStandIns.waitFor(() -> BLEController.getInstance().getCurrentDeviceInfo() != null));
        Robolectric.buildActivity(StartPageAct.class).setup();
        assertTrue(LocalStandIns.waitFor(() -> ThemeManager.getInstance().loadSavedLayout(RuntimeEnvironment.getApplication()).contains("\"layoutType\"")));
        // The default style is set after the layout is saved and before MainActivity is built.
        SkinStyleManager.getInstance().setCurrentStyle(WatchFaceStyle.DEFAULT.value());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        LocalStandIns.settle();
        List<RecyclerView.ViewHolder> cards = cards(main.defaultFragment.recyclerView);
        // the ZH band's layout ends with a single card: blood pressure
        CardHolder single = (CardHolder) cards.stream().filter(c -> c instanceof CardHolder).findFirst().get();
        // The single card's name must equal the blood pressure module's string resource.
        assertEquals(main.getString(R.string.home_moduleMMHg), single.nameText.getText().toString());
        // The last row must be an EmptyViewHolder, built after the cards.
        assertTrue(cards.get(cards.size() - 1) instanceof EmptyViewHolder);
    }

    /** The cards' values draw their units smaller and raised (FontSizeSpan): each unit stands inside its value view. */
    private static void assertUnitsShow(RecyclerView list) {
        // Counts the units found across all cards of the list.
        int units = 0;
        for (RecyclerView.ViewHolder card : cards(list)) {
            // Rows that got no holder in layout are skipped.
            if (card == null) continue;
            // Only texts that carry spans are searched for FontSizeSpan units.
            for (View view : views(card.itemView, v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned, new ArrayList<>())) {
                TextView value = (TextView) view;
                Spanned text = (Spanned) value.getText();
                for (FontSizeSpan unit : text.getSpans(0, text.length(), FontSizeSpan.class)) {
                    // The span's paint, built from the view's paint, measures the unit at its
                    // drawn size.
                    TextPaint paint = unit.buildPaint(value.getPaint());
                    Rect glyphs = new Rect();
                    paint.getTextBounds(text.toString(), text.getSpanStart(unit), text.getSpanEnd(unit), glyphs);
                    // top is the view's baseline minus the span's ascent plus the top of the glyph
                    // bounds, which is negative above the baseline; a negative result means the
                    // unit is drawn that many pixels above its view. With baseline 50, ascent −40
                    // and glyph top −12 it is −2, and the assertion fails.
                    int top = value.getBaseline() - Math.abs(paint.getFontMetricsInt().ascent) + glyphs.top;
                    assertTrue(text + ": unit drawn " + -top + " px above its view", top >= 0);
                    units++;
                }
            }
        }
        // At least three units must be found, counting those of the sleep and heart rate cards.
        assertTrue("sleep's and heart rate's units", units >= 3);
    }

    /** What a user taps on the home's health cards, in the order shown. */
    private static List<View> taps(MainTeenTwoFragment home) {
        // Dual cards give two targets, left then right; single cards give one; the banner gives
        // its current page.
        List<View> out = new ArrayList<>();
        for (RecyclerView.ViewHolder card : cards(home.recyclerView)) {
            if (card instanceof DualValueHolder) {
                out.add(((DualValueHolder) card).leftLayout);
                out.add(((DualValueHolder) card).rightLayout);
            } else if (card instanceof SingleValueHolder) {
                out.add(((SingleValueHolder) card).layout);
            } else if (card instanceof TeenBannerHolder) {
                // the banner's shown page: the day's steps
                ViewGroup pages = (ViewGroup) ((ViewGroup) card.itemView.findViewById(R.id.bvp_centerData)).getChildAt(0);
                out.add(((RecyclerView) pages.getChildAt(0)).getLayoutManager().findViewByPosition(
                        ((androidx.viewpager2.widget.ViewPager2) pages).getCurrentItem()));
            }
        }
        return out;
    }

    /** The views under v (v too) that keep accepts: a card row's that answer a tap, or its texts. */
    private static List<View> views(View v, Predicate<View> keep, List<View> out) {
        // Depth-first with the parent before its children, so views come in layout order.
        if (keep.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), keep, out);
        return out;
    }

    /** The list's rows, all laid out. */
    private static List<RecyclerView.ViewHolder> cards(RecyclerView list) {
        // Idling the main looper runs posted work before layout; the height may grow to 8000 px so
        // that every row is laid out and has a holder.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<RecyclerView.ViewHolder> out = new ArrayList<>();
        // findViewHolderForAdapterPosition gives null for a row that was not laid out, so the list
        // can hold nulls.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(list.findViewHolderForAdapterPosition(i));
        return out;
    }

    private static String shown(View v) {
        // Each text is followed by "|", which keeps the texts of neighbouring views apart.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(shown(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static String shown(Activity a) {
        // Starts from the window's decor view, so the whole screen is covered.
        return shown(a.getWindow().getDecorView());
    }
}
