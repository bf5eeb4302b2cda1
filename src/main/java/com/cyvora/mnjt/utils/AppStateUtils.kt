package com.cyvora.mnjt.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's one activity tracker, fed by the lifecycle of every activity once [register] has
 * run: whether any activity is visible, the current one and the ones still alive.
 * ActivityHelper and RunningActivityManager hand on to it.
 */
object AppStateUtils {
    /**
     * Started minus stopped activities; zero or less means no activity is visible.
     */
    @Volatile
    private var startedCount = 0

    /**
     * Held weakly so a destroyed activity can still be garbage collected.
     */
    @Volatile
    private var currentActivity: WeakReference<Activity>? = null

    /**
     * Activities created and not yet destroyed or removed, oldest first.
     */
    private val runningActivities: MutableList<WeakReference<Activity>> = ArrayList()

    /**
     * App-state listeners by the name they were registered under. Nothing registers one yet.
     */
    private val appStateChangeListeners: MutableMap<String, Any> = ConcurrentHashMap()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Set on both create and resume, so the most recently created or resumed activity wins.
            currentActivity = WeakReference(activity)
            addActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            startedCount++
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            startedCount--
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            removeActivity(activity)
        }
    }

    @JvmStatic
    fun register(application: Application) {
        // A second call for the same application does not count its activities twice.
        application.unregisterActivityLifecycleCallbacks(callbacks)
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    @JvmStatic
    fun get(): AppStateUtils = this

    /**
     * Returns null once the tracked activity is finishing or has been collected.
     */
    @JvmStatic
    fun getTopActivity(): Activity? {
        val activity = currentActivity?.get()
        return if (activity != null && !activity.isFinishing) activity else null
    }

    @JvmStatic
    val isBackground: Boolean
        get() = startedCount <= 0

    @JvmStatic
    fun isFront(): Boolean = !isBackground

    /**
     * The newest live activity other than the current one, or null.
     */
    @JvmStatic
    @Synchronized
    fun getSecondActivity(): Activity? {
        val top = currentActivity?.get()
        for (i in runningActivities.indices.reversed()) {
            val activity = runningActivities[i].get()
            if (activity != null && activity !== top) {
                return activity
            }
        }
        return null
    }

    /**
     * Adds an activity once; adding it again changes nothing.
     */
    @JvmStatic
    @Synchronized
    fun addActivity(activity: Activity) {
        if (runningActivities.none { it.get() === activity }) {
            runningActivities.add(WeakReference(activity))
        }
    }

    /**
     * Removes an activity (matched by identity) and any collected entries; safe to repeat.
     */
    @JvmStatic
    @Synchronized
    fun removeActivity(activity: Activity) {
        runningActivities.removeAll { it.get() == null || it.get() === activity }
    }

    fun removeAppStateChangeListener(key: String) {
        appStateChangeListeners.remove(key)
    }
}
