/*
 * Process-wide singleton that keeps the last Activity given to setActivity behind a WeakReference,
 * so the holder never keeps that Activity alive.
 */
package app.analytics;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    public static ActivityHolder instance = new ActivityHolder();
    public WeakReference<Activity> activityRef;

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }


}
