/*
 * Follows message push from the settings screen to the band. Switches saved on
 * MessagePushMoreActivity decide which notifications NotificationReceiver forwards, and the
 * receiver drops repeats and blank messages. An SMS inserted into SmsStore, registered under the
 * "sms" authority, reaches the band through the observer of MainService. The screen's help link
 * opens MessagePushHelpActivity, whose buttons lead to the listener settings, the
 * run-in-background screen and feedback. Each push test connects a fresh FcBand and saves its
 * switches before anything is posted.
 */
package com.dorlebex.ble.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushMoreActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message push: a notification from an app the user turned on reaches the band, one from an app turned off does not. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class NotificationPushTest {

    @BeforeClass
    public static void standIns() {
        // Started once for the class, before any test connects a band.
        LocalStandIns.start("fc");
    }

    /** A message notification as an app posts it. */
    static StatusBarNotification posted(String pkg, String title, String text) {
        // Built on channel "msg" with the given title and text, stamped with the current time and
        // set to show it.
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "msg")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(title).setContentText(text)
                .setWhen(System.currentTimeMillis()).setShowWhen(true).build();
        // Uses id 1, no tag, this process's uid and pid, score 0 and post time now. Each call
        // builds a new object, so two calls with the same text are still two separate posts.
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), Process.myPid(), 0, n, Process.myUserHandle(),
                System.currentTimeMillis());
    }

    @Test
    public void enabledAppReachesTheBandDisabledDoesNot() {
        FcBand band = BandOnAir.connectFc();
        MessagePushMoreActivity screen = Robolectric.buildActivity(MessagePushMoreActivity.class).setup().get();
        // Switch 4 on and switch 2 off; the posts below come from the package of each.
        screen.onAppSwitchChanged(4, true);   // WhatsApp
        screen.onAppSwitchChanged(2, false);  // Facebook
        screen.saveText.performClick();
        // Lets the saved switches take effect before anything is posted.
        LocalStandIns.settle();

        // The service is only created; the test calls onNotificationPosted itself, as the system
        // would.
        NotificationReceiver listener = Robolectric.buildService(NotificationReceiver.class).create().get();
        listener.onNotificationPosted(posted("com.facebook.katana", "Carol", "party tonight"));
        listener.onNotificationPosted(posted("com.whatsapp", "Dave", "see you at 8"));
        // Waits for the first push, then settles so that a push from the disabled app would have
        // arrived too.
        assertTrue(LocalStandIns.waitFor(() -> !band.getNotifications().isEmpty()));
        LocalStandIns.settle();
        assertEquals(1, band.getNotifications().size());
        String[] shown = band.getNotifications().get(0);
        // "12" in the first field for this app's message; the third field joins the app label,
        // title and text with " : ".
        assertEquals("12", shown[0]);
        assertEquals("WhatsApp : Dave : see you at 8", shown[2]);
    }

    @Test
    public void filterDropsRepeatsAndEmptyMessages() {
        FcBand band = BandOnAir.connectFc();
        MessagePushMoreActivity screen = Robolectric.buildActivity(MessagePushMoreActivity.class).setup().get();
        screen.onAppSwitchChanged(4, true);
        screen.saveText.performClick();
        NotificationReceiver listener = Robolectric.buildService(NotificationReceiver.class).create().get();
        StatusBarNotification once = posted("com.whatsapp", "Erin", "on my way");
        listener.onNotificationPosted(once);
        // The same StatusBarNotification object posted again must not reach the band.
        listener.onNotificationPosted(once);      // the same message again: dropped
        // The title and text are only a space, so there is nothing to show.
        listener.onNotificationPosted(posted("com.whatsapp", " ", " "));   // nothing to show: dropped
        assertTrue(LocalStandIns.waitFor(() -> !band.getNotifications().isEmpty()));
        LocalStandIns.settle();
        assertEquals(1, band.getNotifications().size());
        // New text from the same sender still gets through, so the filter does not drop every
        // later post from one sender.
        listener.onNotificationPosted(posted("com.whatsapp", "Erin", "running late"));
        assertTrue(LocalStandIns.waitFor(() -> band.getNotifications().size() == 2));
    }
    /** The phone's message store (the system's SMS provider), as rows of the inbox. */
    public static class SmsStore extends android.content.ContentProvider {
        /**
         * Every inserted row, kept in insert order under the columns address, body, read and date;
         * query reads only the last one.
         */
        private final android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"address", "body", "read", "date"});

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // the newest unread row, as the observer asks
            android.database.MatrixCursor out = new android.database.MatrixCursor(rows.getColumnNames());
            // Only the last row, and only if its read column is 0; otherwise the cursor is empty.
            // The uri, projection, selection and order are ignored.
            if (rows.moveToLast() && rows.getInt(2) == 0) {
                // The row is copied into a new cursor, so the caller gets and closes its own
                // cursor while the stored rows stay here.
                out.addRow(new Object[]{rows.getString(0), rows.getString(1), rows.getInt(2), rows.getLong(3)});
            }
            return out;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            rows.addRow(new Object[]{v.getAsString("address"), v.getAsString("body"), v.getAsInteger("read"), v.getAsLong("date")});
            // Tells content observers on this uri that it changed; this notification is how the
            // watching service learns of the new message.
            getContext().getContentResolver().notifyChange(uri, null);
            // Returns the uri it was given, not a uri for the new row.
            return uri;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void receivedSmsReachesTheBand() {
        FcBand band = BandOnAir.connectFc();
        MessagePushMoreActivity screen = Robolectric.buildActivity(MessagePushMoreActivity.class).setup().get();
        // Index 1 of the system-app switches, switched on.
        screen.onSystemAppSwitchChanged(1, true);   // SMS
        screen.saveText.performClick();
        LocalStandIns.settle();
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        // the main service watches the message store
        com.dorlebex.hitfitpro.main.service.MainService service =
                Robolectric.buildService(com.dorlebex.hitfitpro.main.service.MainService.class).get();
        // The service is built but not created; only its SMS observer is registered.
        service.registerSmsObserver();

        android.content.ContentValues sms = new android.content.ContentValues();
        sms.put("address", "5550123");
        sms.put("body", "running late");
        sms.put("read", 0);
        sms.put("date", System.currentTimeMillis());
        // The resolver hands this to SmsStore.insert, whose change notification sets the push
        // going.
        RuntimeEnvironment.getApplication().getContentResolver().insert(android.net.Uri.parse("content://sms/inbox"), sms);
        assertTrue(LocalStandIns.waitFor(() -> !band.getNotifications().isEmpty()));
        String[] shown = band.getNotifications().get(0);
        // The body and the number may be in either the title or the text field, so both are
        // checked in the two fields joined; the message shows both fields if it fails.
        assertTrue(shown[1] + " / " + shown[2], (shown[1] + shown[2]).contains("running late"));
        assertTrue(shown[1] + " / " + shown[2], (shown[1] + shown[2]).contains("5550123"));
    }
    @Test
    public void helpLinkOpensTheHelpScreenAndItsSettings() {
        MessagePushMoreActivity screen = Robolectric.buildActivity(MessagePushMoreActivity.class).setup().get();
        android.text.Spanned tip = (android.text.Spanned) screen.tipText.getText();
        android.text.style.ClickableSpan[] links = tip.getSpans(0, tip.length(), android.text.style.ClickableSpan.class);
        // The first clickable span in the tip covers exactly the text of scan_Help.
        assertEquals(screen.getString(com.dorlebex.hitfitpro.R.string.scan_Help),
                tip.subSequence(tip.getSpanStart(links[0]), tip.getSpanEnd(links[0])).toString());
        // Clicks the span as a tap on the link would.
        links[0].onClick(screen.tipText);
        // getNextStartedActivity takes the intent off the queue, so each later check sees only the
        // next screen started.
        android.content.Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushHelpActivity.class.getName(), next.getComponent().getClassName());

        android.app.Activity help = Robolectric.buildActivity(
                com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushHelpActivity.class, next).setup().get();
        help.findViewById(com.dorlebex.hitfitpro.R.id.tv_btn_save_5).performClick();
        // This button opens the system's notification-listener settings, checked by the intent's
        // action.
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                org.robolectric.Shadows.shadowOf(help).getNextStartedActivity().getAction());
        help.findViewById(com.dorlebex.hitfitpro.R.id.tv_btn_save_2).performClick();
        assertEquals(com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(com.dorlebex.hitfitpro.R.id.tv_proceed).performClick();
        assertEquals(com.dorlebex.hitfitpro.main.side.FeedBackActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
