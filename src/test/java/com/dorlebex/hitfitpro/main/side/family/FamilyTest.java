/*
 * Signs up a main account, then walks the family screens: a member is added by confirming the
 * default in each field's bottom sheet, saved through the "later" choice, and must appear in the
 * server's store and in the list. The test then switches to the member and back, each switch
 * confirmed in a dialog, and deletes the member, which must leave both the server and the phone's
 * DataManager. The server is started once for the class and its store is read directly.
 */
package com.dorlebex.hitfitpro.main.side.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.data.DataManager;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.side.SetUp;

import hitfitserver.HitFitServer;
import hitfitserver.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import util.DialogManager;

/** A family member is added on the server, listed, switched to and deleted. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class FamilyTest {

    /**
     * Kept from setup so the test can read the server's store.
     */
    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void memberIsAddedListedSwitchedToAndDeleted() {
        Store st = server.store();
        // The main account's id is the key under which the store keeps its family members.
        int main = SetUp.signUp("parent@family.test", "secret1");
        ActivityController<FamilyActivity> screen = Robolectric.buildActivity(FamilyActivity.class).setup();
        FamilyActivity family = screen.get();
        family.findViewById(R.id.tv_add_family).performClick();
        Intent toAdd = shadowOf(family).getNextStartedActivity();
        assertEquals(AddFamilyActivity.class.getName(), toAdd.getComponent().getClassName());

        AddFamilyActivity add = Robolectric.buildActivity(AddFamilyActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.et_name_value)).setText("Kid");
        // Each field opens a bottom sheet; tapping its action accepts the value it shows, so no
        // field is left empty.
        for (int field : new int[]{R.id.tv_relation_value, R.id.tv_birthday_value, R.id.tv_height_value, R.id.tv_weight_value}) {
            add.findViewById(field).performClick();
            DialogManager.getInstance().bottomSheet.findViewById(R.id.tv_action).performClick();
        }
        add.findViewById(R.id.tv_save).performClick();
        // Saving raises a dialog whose action is the family_later choice; tapping it lets the add
        // screen finish.
        Dialog later = ShadowDialog.getLatestDialog();
        assertEquals(add.getString(R.string.family_later), ((TextView) later.findViewById(R.id.tv_action)).getText().toString());
        later.findViewById(R.id.tv_action).performClick();
        // The member must reach the server and the add screen must finish before the list is
        // checked.
        assertTrue(LocalStandIns.waitFor(() -> st.family(main).size() == 1 && add.isFinishing()));
        assertEquals("Kid", st.family(main).get(0).getAsJsonObject().get("lastName").getAsString());

        // Pausing and resuming reloads the list with the new member.
        screen.pause().resume();
        assertTrue(LocalStandIns.waitFor(() -> family.members.size() == 1));
        UserInfo2 kid = family.members.get(0);
        assertEquals("Kid", kid.getLastName());

        family.switchClick(kid);   // the row's switch button
        // The switch only happens once its confirmation dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        assertTrue(LocalStandIns.waitFor(() -> kid.getUserId().equals(family.currentMember.getUserId())));
        assertEquals(kid.getUserId(), DataManager.getInstance().getCurrentUserId());
        // The header shows the member now selected.
        assertEquals("Kid", family.nameView.getText().toString());   // the header

        // With the member selected, row 0 holds the parent.
        UserInfo2 parent = family.members.get(0);
        family.switchClick(parent);                  // back to the parent
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        assertTrue(LocalStandIns.waitFor(() -> parent.getUserId().equals(family.currentMember.getUserId())));
        // Back on the parent, row 0 is the member again.
        family.delete(family.members.get(0));        // the kid's row, delete button
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        // Deletion must remove the member from both the server's store and the phone's users.
        assertTrue(LocalStandIns.waitFor(() -> st.family(main).size() == 0
                && DataManager.getInstance().findUserById(kid.getUserId()) == null));
    }
}
