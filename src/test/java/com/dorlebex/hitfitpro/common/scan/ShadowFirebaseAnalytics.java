/*
 * Replaces FirebaseAnalytics under Robolectric, so screens that fetch an analytics instance get
 * one whose `logEvent` and `setUserId` do nothing.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.content.Context;
import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The measurement SDK behind FirebaseAnalytics is not on the test class path: screens get an analytics that records nothing. */
@Implements(value = FirebaseAnalytics.class, isInAndroidSdk = false)
public class ShadowFirebaseAnalytics {

    /**
     * A static field, so every `getInstance` call across all tests in the JVM gets this same
     * object.
     */
    private static FirebaseAnalytics instance;

    @Implementation
    protected static synchronized FirebaseAnalytics getInstance(Context context) throws Exception {
        if (instance == null) {
            // `allocateInstance` creates the object without running any FirebaseAnalytics
            // constructor, so no SDK setup code runs.
            Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            instance = (FirebaseAnalytics) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, FirebaseAnalytics.class);
        }
        return instance;
    }

    @Implementation
    protected void logEvent(String name, Bundle params) {
    }

    @Implementation
    protected void setUserId(String id) {
    }
}
