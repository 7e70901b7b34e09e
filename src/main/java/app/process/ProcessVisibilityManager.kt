/*
 * Counts started activities through lifecycle callbacks it registers when created, and falls back
 * to the process importance the system reports when that count is zero. getInstance keeps one
 * manager per process; the Application passed on later calls is ignored.
 */
package app.process

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle

/**
 * Tells whether the app's process is in the foreground: an activity of it is started, or the
 * system ranks the process as visible.
 */
class ProcessVisibilityManager private constructor(application: Application) : Application.ActivityLifecycleCallbacks {
    /**
     * Changed under the lock but read in isForeground without it; volatile makes the latest count
     * visible there.
     */
    @Volatile
    private var started = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun isForeground(): Boolean {
        // Counts only activities started after registration, so the importance check below matters
        // when the manager is created late.
        if (started > 0) return true
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        // Lower importance values mean more important, so FOREGROUND and VISIBLE pass and
        // PERCEPTIBLE or lower fails.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    override fun onActivityStarted(activity: Activity) {
        synchronized(this) { started++ }
    }

    override fun onActivityStopped(activity: Activity) {
        // Never drops below zero, for example when an activity started before registration is
        // stopped.
        synchronized(this) { if (started > 0) started-- }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @Volatile
        private var instance: ProcessVisibilityManager? = null

        /** One manager per process, registered with [application] on first use. */
        @JvmStatic
        fun getInstance(application: Application): ProcessVisibilityManager =
            instance ?: synchronized(this) { instance ?: ProcessVisibilityManager(application).also { instance = it } }
    }
}
