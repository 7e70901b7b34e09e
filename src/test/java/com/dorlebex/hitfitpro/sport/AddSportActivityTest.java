/*
 * Drives the hand-entry workout editor through Robolectric. The list's edit entry starts
 * AddSportActivity for a result, and the test builds that activity from the same intent, fills its
 * fields and clicks save. It then reads what DataManager stored for the signed-in user. Refused
 * saves are checked by the text of the latest tip dialog, so each one is read before the next
 * click can open another. The second test builds the editor with no intent and checks how a
 * calorie value typed from its decimal point is parsed.
 */
package com.dorlebex.hitfitpro.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.data.DataManager;
import app.prefs.PrefKeys;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A workout entered by hand from the list's "edit sport" entry: refused while incomplete, then stored, listed and edited. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class AddSportActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /**
     * Reads the message of whichever dialog opened last, so it is called straight after a save
     * that should have been refused.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipMessageMain)).getText().toString();
    }

    @Test
    public void storesListsAndEditsAHandEnteredWorkout() {
        DataManager dm = HealthRecords.signedInWithBand();
        // The controller is kept so the list can later be paused and resumed to reread its rows
        // once the workout is saved.
        ActivityController<SportListActivity> listController = Robolectric.buildActivity(SportListActivity.class).setup();
        SportListActivity list = listController.get();
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        list.findViewById(R.id.edit_sport).performClick();
        // Robolectric only records the start, so the recorded intent is reused as is to build the
        // editor the list asked for.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddSportActivity.class.getName(), asked.intent.getComponent().getClassName());
        AddSportActivity add = Robolectric.buildActivity(AddSportActivity.class, asked.intent).setup().get();

        // A time with no name: the name check is what refuses this save, so the title tip shows.
        add.timeEdit.setText("45");
        add.saveView.performClick();
        assertEquals(add.getString(R.string.sport_add_inputSportTitleTip), dialogText());
        // The surrounding spaces are trimmed on save, as the stored name shows. The zero time is
        // refused with the time tip.
        add.nameEdit.setText("  Yoga in the park ");
        add.timeEdit.setText("0");
        add.saveView.performClick();
        assertEquals(add.getString(R.string.sport_add_inputSportTimeTip), dialogText());
        // Neither refused save wrote a record.
        assertEquals(0, dm.getSportsByUser(HealthRecords.UID).size());

        add.timeEdit.setText("45");
        add.distanceEdit.setText("2.5");
        add.stepEdit.setText("3200");
        add.calorieEdit.setText("210");
        add.desEdit.setText("slow");
        // The counter shows the description's length against the limit: "slow" has 4 characters.
        assertEquals("4 /1,000", add.desCountView.getText().toString());
        add.saveView.performClick();
        assertTrue(add.isFinishing());
        List<SportRecord> sports = dm.getSportsByUser(HealthRecords.UID);
        assertEquals(1, sports.size());
        SportRecord s = sports.get(0);
        assertEquals("Yoga in the park", s.getSportName());
        assertEquals(998, s.getSportType());
        assertEquals("PHONE", s.getDeviceId());
        // Stored units differ from the fields: 45 minutes become 2700 seconds, and 2.5 km becomes
        // 2500 m.
        assertEquals(2700, s.getSportTime());
        assertEquals(2500f, s.getTotalDistance(), 0.01f);
        assertEquals(3200, s.getTotalSteps());
        assertEquals(210f, s.getTotalCalorie(), 0.01f);
        // no start picked: the time of day of saving less the 45 minutes, on the day shown (today, also just after midnight)
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.add(java.util.Calendar.MINUTE, -45);
        // Only the date is reset to today. Just after midnight, less 45 minutes falls on the day
        // before, but today's date is still expected with the earlier clock time.
        start.set(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        long expectStart = app.util.DateUtils.toLocalMillis(start.getTimeInMillis()) / 1000;
        // Compared in whole minutes with a tolerance of one, so a minute boundary passing between
        // the save and this check does not fail the test.
        assertEquals(expectStart / 60, s.getStartTime() / 60, 1);

        // Pausing and resuming makes the list reread the stored workouts, so the empty layout is
        // hidden afterwards.
        listController.pause().resume();
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
        View row = SportDetailActivityTest.row(list.recyclerView, 0);
        assertEquals("Yoga in the park", SportDetailActivityTest.text(row, R.id.tv_sport_name));
        // The row shows steps with grouping, the distance in km to two decimals and the calories
        // as a whole number.
        assertEquals("3,200", SportDetailActivityTest.text(row, R.id.tv_value));
        assertEquals("2.50", SportDetailActivityTest.text(row, R.id.tv_bottom_left));
        assertEquals("210", SportDetailActivityTest.text(row, R.id.tv_bottom_right));

        // a hand-entered workout reopens in the editor, and saving updates it
        row.performClick();
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AddSportActivity.class.getName(), edit.getComponent().getClassName());
        // The row passes the record's id under PrefKeys.sportId, so the editor opens that record
        // instead of a blank form.
        assertEquals((long) s.getId(), edit.getLongExtra(PrefKeys.sportId, -1));
        AddSportActivity again = Robolectric.buildActivity(AddSportActivity.class, edit).setup().get();
        // The editor refills by converting back from the stored units: 2500 m shows as "2.50" and
        // 2700 s as "45".
        assertEquals("2.50", again.distanceEdit.getText().toString());
        assertEquals("45", again.timeEdit.getText().toString());
        again.distanceEdit.setText("3");
        again.saveView.performClick();
        sports = dm.getSportsByUser(HealthRecords.UID);
        // Still one record, so the save updated the existing one. The new 3 km is stored as 3000
        // m.
        assertEquals(1, sports.size());
        assertEquals(3000f, sports.get(0).getTotalDistance(), 0.01f);
    }

    @Test
    public void caloriesTypedFromTheDecimalPointAreStored() {
        DataManager dm = HealthRecords.signedInWithBand();
        // Built with no intent, so there is no sportId and the editor starts empty.
        AddSportActivity add = Robolectric.buildActivity(AddSportActivity.class).setup().get();
        add.nameEdit.setText("Walk");
        add.timeEdit.setText("20");
        // setText then append leaves the field reading ".5", which the save stores as 0.5.
        add.calorieEdit.setText(".");
        add.calorieEdit.append("5");
        add.saveView.performClick();
        assertTrue(add.isFinishing());
        SportRecord walk = null;
        for (SportRecord s : dm.getSportsByUser(HealthRecords.UID)) if ("Walk".equals(s.getSportName())) walk = s;
        assertEquals(0.5f, walk.getTotalCalorie(), 0.01f);
    }
}
