package com.dorlebex.hitfitpro.main.base;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The FCM topics the app subscribes to as it starts and when a band connects. Firebase Messaging queues each
 * subscription in its topic store and sends it once Play services can reach the server; here there are none, so
 * the queue keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class FirebaseTopicsTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    private static SharedPreferences topics() {
        // Mode 0 is Context.MODE_PRIVATE, and the queue is read fresh on each call because
        // Firebase keeps rewriting it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0);
    }

    @Test
    public void startSubscribesToTheAppsTopics() {
        // Each queued entry ends with a comma, so the whole expected queue is matched exactly,
        // trailing comma included.
        assertTrue(LocalStandIns.waitFor(() -> "S!active,S!dead,S!test_0929,".equals(topics().getString("topic_operation_queue", ""))));
    }

    /** A band picked on the scan screen adds the topic of its model and firmware, and its model's test topic. */
    @Test
    public void connectedBandAddsItsTopics() {
        BandOnAir.onAir();
        org.robolectric.android.controller.ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity scan = screen.get();
        View first = scan.findViewById(R.id.first_device_layout);
        // the user taps a moment later (the page ignores band states of its first 3 seconds)
        assertTrue(inTime(() -> first.getVisibility() == View.VISIBLE && System.currentTimeMillis() - scan.startTime2 > 3000));
        first.performClick();
        // the band's model (its id in the server's list, 1001) with the firmware the app knows by then, and the model's
        // test topic (subscribed again on each connection)
        assertTrue(inTime(() -> topics().getString("topic_operation_queue", "").matches("S!active,S!dead,S!test_0929,S!1001_[^,]*,S!test_device_101,.*")));
        // the screen ends, as the system ends it (else its watch on the band's states would outlive this test)
        screen.pause().stop().destroy();
    }

    /** Waits for the condition while the page's clock runs on. */
    private static boolean inTime(java.util.function.BooleanSupplier condition) {
        return LocalStandIns.waitFor(() -> {
            // Each poll runs the main looper's tasks that fall due within the next 100 ms, so the
            // screen's delayed work moves on between checks.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
