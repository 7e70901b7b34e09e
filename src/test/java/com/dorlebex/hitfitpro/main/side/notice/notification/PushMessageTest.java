/*
 * Feeds RemoteMessage objects built from bundles straight into
 * MyFirebaseMessagingService.onMessageReceived, then checks the notification posted, the activity
 * its tap starts and the notices NoticeActivity lists. message puts the title and body under
 * gcm.n.* keys and adds one data key that names the target. tapped checks the first posted
 * notification against the message, sends its content intent and returns the activity the
 * application started, so each test follows a message from delivery to the screen opened.
 */
package com.dorlebex.hitfitpro.main.side.notice.notification;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeWebActivity;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Push messages as Firebase hands them to the app's messaging service, their notification, its tap and the notice list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class PushMessageTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** A notification message as FCM delivers it: the notification part under gcm.n.*, the data keys beside it. */
    static RemoteMessage message(String title, String body, String key, String value) {
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        b.putString(key, value);
        return new RemoteMessage(b);
    }

    /** Firebase starts the service and hands it the message; the user taps the notification shown. */
    private static Intent tapped(Application app, RemoteMessage m) throws Exception {
        // A new service is created for each message, and the notification is read right after the
        // call returns.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(m);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 must be the message just handled, since the second call in the first test checks
        // its title against the newer message.
        Notification shown = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals(m.getNotification().getTitle(), Shadows.shadowOf(shown).getContentTitle().toString());
        assertEquals(m.getNotification().getBody(), Shadows.shadowOf(shown).getContentText().toString());
        // Sending the content intent stands for the tap; settle lets the started activity be
        // recorded before it is read.
        shown.contentIntent.send();
        LocalStandIns.settle();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationTapOpensThePageOrScreenTheMessageNames() throws Exception {
        HealthRecords.signedInWithBand();
        Application app = RuntimeEnvironment.getApplication();
        // The page URL is built on the hitfit.server system property, and the web view must load
        // it unchanged.
        String page = System.getProperty("hitfit.server") + "web/blog?id=3";
        Intent opened = tapped(app, message("Night mode", "Try the new theme", "url", page));
        assertEquals(NoticeWebActivity.class.getName(), opened.getComponent().getClassName());
        NoticeWebActivity web = Robolectric.buildActivity(NoticeWebActivity.class, opened).setup().get();
        assertEquals(page, Shadows.shadowOf(web.webView).getLastLoadedUrl());

        // a later message: its tap opens its own target, not the first message's
        String screen = "{\"android\":{\"packname\":\"com.dorlebex.hitfitpro\",\"name\":\"" + NoticeActivity.class.getName() + "\"}}";
        opened = tapped(app, message("Notices", "See what is new", "page", screen));
        assertEquals(NoticeActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Data-only messages carry no notification and are neither shown nor kept. */
    @Test
    public void noticeListShowsKeptMessagesNewestFirst() {
        // Two notification messages and one data-only bundle are delivered; only the first two are
        // kept, so the list holds 2.
        HealthRecords.signedInWithBand();
        MyFirebaseMessagingService s = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        s.onMessageReceived(message("First", "one", "url", "http://127.0.0.1/a"));
        s.onMessageReceived(message("Second", "two", "shop", "1"));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("url", "http://127.0.0.1/c");
        s.onMessageReceived(new RemoteMessage(dataOnly));

        NoticeActivity list = HealthRecords.open(NoticeActivity.class, null, null);
        RecyclerView rv = list.recyclerView;
        assertEquals(2, rv.getAdapter().getItemCount());
        // Newest first: Second is at position 0, and tapping position 1 starts a screen whose url
        // extra is First's.
        assertEquals("Second", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://127.0.0.1/a", Shadows.shadowOf(list).getNextStartedActivity().getStringExtra("url"));
    }
}
