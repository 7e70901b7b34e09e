package com.dorlebex.hitfitpro.main.side.notice.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        b.putString("google.message_id", "m-" + title);
        b.putString(key, value);
        return new RemoteMessage(b);
    }

    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensThePage() throws Exception {
        HealthRecords.signedInWithBand();
        Application app = RuntimeEnvironment.getApplication();
        String page = System.getProperty("hitfit.server") + "web/blog?id=3";
        service().onMessageReceived(message("Night mode", "Try the new theme", "url", page));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Night mode", Shadows.shadowOf(shown).getContentTitle().toString());
        assertEquals("Try the new theme", Shadows.shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        HealthRecords.settle();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeWebActivity.class.getName(), opened.getComponent().getClassName());
        NoticeWebActivity web = Robolectric.buildActivity(NoticeWebActivity.class, opened).setup().get();
        assertEquals(page, Shadows.shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void pageMessageOpensTheNamedScreen() throws Exception {
        HealthRecords.signedInWithBand();
        Application app = RuntimeEnvironment.getApplication();
        String target = "{\"android\":{\"packname\":\"com.dorlebex.hitfitpro\",\"name\":\"com.dorlebex.hitfitpro.main.side.notice.NoticeActivity\"}}";
        service().onMessageReceived(message("Notices", "See what is new", "page", target));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Shadows.shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        HealthRecords.settle();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Data-only messages carry no notification and are neither shown nor kept. */
    @Test
    public void noticeListShowsKeptMessagesNewestFirst() {
        HealthRecords.signedInWithBand();
        MyFirebaseMessagingService s = service();
        s.onMessageReceived(message("First", "one", "url", "http://127.0.0.1/a"));
        s.onMessageReceived(message("Second", "two", "shop", "1"));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("url", "http://127.0.0.1/c");
        s.onMessageReceived(new RemoteMessage(dataOnly));

        NoticeActivity list = HealthRecords.open(NoticeActivity.class, null, null);
        RecyclerView rv = list.recyclerView;
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Second", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("http://127.0.0.1/a", opened.getStringExtra("url"));
        assertNotNull(opened.getComponent());
    }
}
