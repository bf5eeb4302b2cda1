/*
 * Sends string messages to one Unity GameObject through UnityPlayer.UnitySendMessage. Each public
 * helper maps to one fixed method name on that object and passes its argument as the message
 * payload.
 */
package com.cyvora.mnjt.helper

import com.cyvora.mnjt.utils.LG
import com.unity3d.player.UnityPlayer

object UnityHelper {
    private const val OWNER_SDK_MANAGER = "SDKManager"

    @JvmStatic
    @JvmOverloads
    fun callSdkManager(methodName: String, args: String? = "") {
        // UnitySendMessage takes a String, so a null argument is sent as an empty string. Any
        // Throwable from the call is caught and logged.
        try {
            UnityPlayer.UnitySendMessage(OWNER_SDK_MANAGER, methodName, args ?: "")
            // The log line is reached only when the send did not throw.
            LG.i(
                UnityHelper.javaClass.simpleName,
                "$OWNER_SDK_MANAGER#$methodName(${args ?: ""})"
            )
        } catch (e: Throwable) {
            LG.e(e.message)
        }
    }

    @JvmStatic
    fun openUnityPage(params: String?) {
        callSdkManager(METHOD_OPEN_UNITY_PAGE, params)
    }

    @JvmStatic
    fun sendDataToUnity(params: String?) {
        callSdkManager(METHOD_RECEIVE_APP_DATA, params)
    }

    private const val METHOD_OPEN_UNITY_PAGE = "OpenUnityPage"
    private const val METHOD_SAVE_ACCOUNT_JSON = "SaveAccountJson"
    private const val METHOD_RECEIVE_APP_DATA = "ReceiveAppData"

    @JvmStatic
    fun saveAccountJson(json: String) {
        callSdkManager(METHOD_SAVE_ACCOUNT_JSON, json)
    }
}
