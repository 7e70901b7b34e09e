package com.dorlebex.hitfitpro.main.base;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dorlebex.hitfitpro.LocalStandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The FCM topics the app subscribes to as it starts. Firebase Messaging queues each subscription in its topic store
 * and sends it once Play services can reach the server; here there are none, so the queue keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTopicsTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void startSubscribesToTheAppsTopics() {
        SharedPreferences topics = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0);
        assertTrue(LocalStandIns.waitFor(() -> "S!active,S!dead,S!test_0929,".equals(topics.getString("topic_operation_queue", ""))));
    }
}
