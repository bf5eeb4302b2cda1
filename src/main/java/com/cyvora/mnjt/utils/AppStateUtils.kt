package com.cyvora.mnjt.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cyvora.mnjt.biztool.utils.ActivityHelper
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's state as ActivityHelper tracks it (the current activity, whether any is visible),
 * plus the activities still alive once [register] has run. RunningActivityManager hands on to it.
 */
object AppStateUtils {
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
            addActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            removeActivity(activity)
        }
    }

    @JvmStatic
    fun register(application: Application) {
        // A second call for the same application does not add its activities twice.
        application.unregisterActivityLifecycleCallbacks(callbacks)
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    @JvmStatic
    fun get(): AppStateUtils = this

    @JvmStatic
    fun getTopActivity(): Activity? = ActivityHelper.instance.getCurrentActivity()

    @JvmStatic
    val isBackground: Boolean
        get() = ActivityHelper.instance.isBackground()

    @JvmStatic
    fun isFront(): Boolean = !isBackground

    /**
     * The newest live activity, not finishing, other than the current one, or null.
     */
    @JvmStatic
    @Synchronized
    fun getSecondActivity(): Activity? {
        val top = getTopActivity()
        for (i in runningActivities.indices.reversed()) {
            val activity = runningActivities[i].get()
            if (activity != null && activity !== top && !activity.isFinishing) {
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
