/*
 * Fetches a ping configuration from a gateway, converts it and keeps it in memory, so that callers
 * who ask at the same time share one network request. queryConfig returns the cached value at once
 * unless a refetch is forced. Otherwise it queues the callback in mCallbacks, and only the caller
 * that flips isRequesting from false to true sends the HTTP post. The response is parsed with Gson
 * and converted by BeanTransform, then stored. The queued callbacks are then drained through
 * onSuccessful or onFailed. init forces a fresh fetch.
 */
package com.cyvora.mnjt.global

import com.google.gson.Gson
import com.cyvora.mnjt.bean.BeanTransform
import com.cyvora.mnjt.bean.PingCloudControlConfig
import com.cyvora.mnjt.biztool.CommonParams
import com.cyvora.mnjt.biztool.http.RequestCallback
import com.cyvora.mnjt.serverbean.ServerCloudControlConfig
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.web.net.http.MopHttp
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object PingCloudControl {

    /**
     * Stays null until the first successful conversion. Later failures never reset it.
     */
    private var mCloudControlConfig: PingCloudControlConfig? = null

    /**
     * Set by compareAndSet in queryConfig and cleared in onComplete, so at most one request is in
     * flight.
     */
    private val isRequesting: AtomicBoolean = AtomicBoolean(false)

    /**
     * Copy-on-write list, so callbacks added while another thread drains the list do not disturb
     * that iteration.
     */
    private val mCallbacks: CopyOnWriteArrayList<Callback> = CopyOnWriteArrayList()

    @JvmStatic
    val config: PingCloudControlConfig?
        get() = mCloudControlConfig

    @JvmStatic
    fun init() {
        queryConfig(true)
    }

    @JvmStatic
    @JvmOverloads
    fun queryConfig(forceReRequest: Boolean = false, callback: Callback? = null) {
        // Example: with a cached config and forceReRequest false, the callback runs at once and no
        // request is sent. A forced call always queues its callback.
        if (!forceReRequest) {
            val config = mCloudControlConfig
            if (null != config) {
                callback?.onSuccessful(config)
                return
            }
        }
        // The callback is queued before the flag check, so a second caller who arrives during a
        // request is still notified when that request completes.
        callback?.apply { mCallbacks.add(this) }
        if (!isRequesting.compareAndSet(false, true)) {
            return
        }
        MopHttp.postBpSignWrapperParam("https://gtw.example/gatewayServer/cloudCtrl/getPingConf", CommonParams.getParamMap(),
            object : RequestCallback {
                override fun onSuccess(result: String) {
                    try {
                        LG.i("ping control: $result")
                        val gson = Gson()
                        val serverCloudControlConfig =
                            gson.fromJson(result, ServerCloudControlConfig::class.java)
                        val cloudControlConfig =
                            BeanTransform.toCloudControlConfig(serverCloudControlConfig)
                        // A null result from the transform, or a parse exception, falls through to
                        // onFailure(""), so the waiting callbacks are still released.
                        if (null != cloudControlConfig) {
                            mCloudControlConfig = cloudControlConfig
                            onSuccessful(cloudControlConfig)
                            return
                        }
                    } catch (e: Exception) {
                        LG.e(e.message)
                    }
                    onFailure("")
                }

                override fun onFailure(errorMsg: String?) {
                    // Failure reports a null config even when an older cached config exists.
                    onFailed(config = null)
                }

            })
    }

    private fun onSuccessful(config: PingCloudControlConfig) {
        onComplete(config)
        mCallbacks.filter { mCallbacks.remove(it) }.forEach { it.onSuccessful(config) }
    }

    private fun onFailed(code: Int? = -1, config: PingCloudControlConfig?) {
        onComplete(config)
        // A null code is reported as -1.
        mCallbacks.filter { mCallbacks.remove(it) }.forEach { it.onFailed(code ?: -1, config) }
    }

    private fun onComplete(config: PingCloudControlConfig?) {
        // The flag is released before dispatch. Each callback is removed from the list as it is
        // taken, so a callback added later waits for the next request.
        isRequesting.compareAndSet(true, false)
    }

    interface Callback {
        fun onSuccessful(config: PingCloudControlConfig)
        fun onFailed(code: Int, config: PingCloudControlConfig?)
    }

}
