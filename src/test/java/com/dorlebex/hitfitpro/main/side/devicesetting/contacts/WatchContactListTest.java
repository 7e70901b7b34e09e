/*
 * Registers a fake contacts provider so the phone's contact picker can be answered, then drives
 * the favourite contact screen: the add button starts an ACTION_PICK, the test hands back a
 * contact URI as the picker's result, and the screen reads that contact and sends it to the band.
 * Picking contact 1 again, or contact 2, which has no number, must each show an error dialog and
 * change neither the band's count nor the screen's list. pick keeps the screen's lifecycle in the
 * order a real picker round trip gives.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Favourite contacts: picked from the phone's contacts and sent to the band; a contact without a number or a repeat is refused. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class WatchContactListTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** The phone's contacts: 1 Ann with a number, 2 Bob without one. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider ready, so Robolectric lets queries reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Phone-number queries are recognised by their URI prefix; they return a row only when
            // the first selection argument is "1", so contact 2 gets an empty cursor.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
                if ("1".equals(args[0])) c.addRow(new Object[]{"+15550100", "Ann"});
                return c;
            }
            // Other queries are contact lookups; the id is the last path segment of the URI that
            // pick hands back.
            String id = uri.getLastPathSegment();
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER});
            // One row per lookup, with HAS_PHONE_NUMBER "1" only for id 1, so contact 2 reads as
            // having no number.
            c.addRow(new Object[]{"1".equals(id) ? "Ann" : "Bob", id, "1".equals(id) ? "1" : "0"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The provider is read-only: type, insert, delete and update return nothing and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Taps add, chooses a contact in the phone's picker and comes back. */
    private static void pick(ActivityController<WatchContactListActivity> screen, long contactId) {
        WatchContactListActivity list = screen.get();
        list.addButton.performClick();
        Intent picker = Shadows.shadowOf(list).getNextStartedActivity();
        // The add button must ask the system contact picker, not a screen of the app's own.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The screen is stopped while the picker is in front, so the result arrives before restart
        // and resume as on a device.
        screen.pause().stop();
        Shadows.shadowOf(list).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId))));
        screen.restart().resume();
    }

    @Test
    public void pickedContactReachesTheBandAndBadOnesAreRefused() {
        // The provider is registered before the screen is built, so every contacts query the
        // screen makes goes to it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        FcBand band = BandOnAir.connectFc();
        ActivityController<WatchContactListActivity> screen = Robolectric.buildActivity(WatchContactListActivity.class).setup();
        WatchContactListActivity list = screen.get();
        pick(screen, 1);
        // The first pick of contact 1 is accepted: the band holds one contact and the list shows
        // one.
        assertTrue(LocalStandIns.waitFor(() -> band.getContactCount() == 1));
        assertEquals(1, list.contacts.size());

        pick(screen, 1);
        // Picking contact 1 a second time is refused as a repeat.
        assertEquals(list.getString(R.string.favContact_sameError), dialogText());
        pick(screen, 2);
        assertEquals(list.getString(R.string.favContact_phoneError), dialogText());
        // Lets any pending send run before counting, so a refused contact that still went out
        // would show up here.
        LocalStandIns.settle();
        assertEquals(1, band.getContactCount());
        assertEquals(1, list.contacts.size());
    }

    /** The text of the message dialog the screen shows. */
    private static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The dialog must still be showing, so the text read comes from the message just raised.
        assertTrue(d.isShowing());
        return ((android.widget.TextView) d.findViewById(R.id.tv_tipMessageMain)).getText().toString();
    }
}
