/*
 * Implements Application lifecycle callbacks as a lazily created singleton. It keeps a weak
 * reference to the most recently created or resumed activity and a started-minus-stopped counter
 * that answers whether the app is in the background. It also keeps a weak list of activities whose
 * simple class name AdVideo.hit accepts; each of these gets a VIP label when created and leaves
 * the list when destroyed.
 */
package com.cyvora.mnjt.biztool.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cyvora.mnjt.biztool.AdVideo
import java.lang.ref.WeakReference

class ActivityHelper private constructor() : Application.ActivityLifecycleCallbacks {
    /**
     * Moving from A to B starts B before A stops, so the count goes 1, 2, 1 and never reaches 0
     * mid-switch.
     */
    private var count = 0
    private var currentActivity: WeakReference<Activity?>? = null
    private val allAdActivities: MutableList<WeakReference<Activity?>> = ArrayList()

    fun getCurrentActivity(): Activity? {
        val activity = get()
        // Returns null when nothing was recorded, the reference was cleared, or the activity is
        // finishing.
        return if (activity != null && !activity.isFinishing) activity else null
    }

    private fun get(): Activity? {
        return if (null != currentActivity) {
            currentActivity!!.get()
        } else {
            null
        }
    }

    private fun setCurrentActivity(currentActivity: Activity) {
        this.currentActivity = WeakReference(currentActivity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setCurrentActivity(activity)
        if (AdVideo.hit(activity.javaClass.simpleName)) {
            add(activity)
            AdVideo.getINSTANCE().addVipLabel(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        count++
    }

    override fun onActivityResumed(activity: Activity) {
        setCurrentActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        count--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        remove(allAdActivities, activity)
    }

    /**
     * Matches by identity and removes every matching entry; a null obj does nothing.
     */
    private fun <T> remove(src: MutableList<WeakReference<T?>>, obj: T?) {
        if (obj == null) {
            return
        }
        val iterator = src.iterator()
        while (iterator.hasNext()) {
            if (obj === iterator.next().get()) {
                iterator.remove()
            }
        }
    }

    private fun add(activity: Activity) {
        allAdActivities.add(WeakReference(activity))
    }

    /**
     * Also true before any activity has started.
     */
    fun isBackground(): Boolean {
        return count <= 0
    }

    companion object {
        @JvmStatic
        val instance: ActivityHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityHelper()
        }
    }
}
