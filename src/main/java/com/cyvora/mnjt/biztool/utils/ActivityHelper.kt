package com.cyvora.mnjt.biztool.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cyvora.mnjt.biztool.AdVideo
import com.cyvora.mnjt.utils.AppStateUtils
import java.lang.ref.WeakReference

class ActivityHelper private constructor() : Application.ActivityLifecycleCallbacks {
    private val allAdActivities: MutableList<WeakReference<Activity?>> = ArrayList()

    /**
     * Returns null once the tracked activity is finishing or has been collected.
     */
    fun getCurrentActivity(): Activity? {
        return AppStateUtils.getTopActivity()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (AdVideo.hit(activity.javaClass.simpleName)) {
            add(activity)
            AdVideo.getINSTANCE().addVipLabel(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        remove(allAdActivities, activity)
    }

    private fun <T> remove(src: MutableList<WeakReference<T?>>, obj: T?) {
        if (obj == null) {
            return
        }
        val iterator = src.iterator()
        while (iterator.hasNext()) {
            // Matched by identity, not equals.
            if (obj === iterator.next().get()) {
                iterator.remove()
            }
        }
    }

    private fun add(activity: Activity) {
        allAdActivities.add(WeakReference(activity))
    }

    fun isBackground(): Boolean {
        return AppStateUtils.isBackground
    }

    companion object {
        @JvmStatic
        val instance: ActivityHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityHelper()
        }
    }
}
