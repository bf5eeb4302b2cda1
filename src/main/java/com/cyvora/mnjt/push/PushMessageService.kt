/*
 * Receives push SDK callbacks and routes them into the app. A data message either opens the app
 * with its "extra" JSON after being reported, or is shown as a notification. Its text is also
 * saved to MMKV when the app is in the background or the message came from a third platform.
 * Command results feed PushManager: bind-alias results update the confirmed role, and set-tag
 * results matching the Unity sn go to Unity. A notification click starts MainActivity and raises a
 * companion flag that isClickNotificationAndReset reads once and clears.
 */
package com.cyvora.mnjt.push

import android.content.Context
import android.content.Intent
import com.my.sdk.stpush.open.STIntentService
import com.my.sdk.stpush.open.message.BindAliasCmdMessage
import com.my.sdk.stpush.open.message.QueryTagsCmdMessage
import com.my.sdk.stpush.open.message.STCmdMessage
import com.my.sdk.stpush.open.message.STNotificationMessage
import com.my.sdk.stpush.open.message.STPenetrateMessage
import com.my.sdk.stpush.open.message.SetTagsCmdMessage
import com.cyvora.mnjt.MainActivity
import com.cyvora.mnjt.UnityBridgingJava
import com.cyvora.mnjt.helper.AppCompatMMKV
import com.cyvora.mnjt.utils.AppStateUtils
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.Utils
import org.json.JSONObject

class PushMessageService: STIntentService() {

    companion object {
        /**
         * Shared across instances; set on each click and cleared by the first read, so a click is
         * reported once.
         */
        private var isNotificationClick = false
        @JvmStatic
        fun isClickNotificationAndReset():Boolean{
            val clicked = isNotificationClick
            isNotificationClick = false
            return clicked
        }
    }

    private val TAG = this.javaClass.simpleName

    override fun onReceiveClientId(context: Context?, cid: String?) {
        // Sends the collected tag set with an empty sn, so the result is not forwarded to Unity.
        PushManager.setTag("", "android")
        LG.e(TAG, "cid：$cid")
    }

    override fun onReceiveMessageData(context: Context?, stPenetrateMessage: STPenetrateMessage?) {
        try {
            val taskId = stPenetrateMessage?.taskId
            val messageId = stPenetrateMessage?.messageId
            // Payload bytes become a String in the platform default charset; a null message or an
            // empty payload gives an empty string.
            val stringPenetrate = if (stPenetrateMessage != null && !Utils.isEmpty(stPenetrateMessage.penetrate)) {
                String(stPenetrateMessage.penetrate)
            } else ""
            LG.e(TAG, "penetrate message：${stringPenetrate}, messageId = $messageId, taskId = $taskId")
            //这是一个检测消息
            if ("1000000" == messageId && stringPenetrate.indexOf("token") != -1) {
                LG.e(TAG, "receiver token. ")
                return
            }
            if (!Utils.isEmpty(stPenetrateMessage) && (stPenetrateMessage?.isFormThirdPlatform == true || AppStateUtils.isBackground)) {
                // Stored raw under MM_PUSH_CONTENT, overwriting any earlier value; foreground
                // messages not from a third platform are not stored.
                AppCompatMMKV.encode("MM_PUSH_CONTENT", stringPenetrate)
            }
            // Third-platform messages are reported and open the app directly; all others become a
            // notification built by PushNotification.
            if (stPenetrateMessage?.isFormThirdPlatform == true) {
                PushNotification.reportNotification(this, stPenetrateMessage, false)
                startActivity(context, stringPenetrate)
            } else {
                PushNotification.showNotification(context, stringPenetrate, stPenetrateMessage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startActivity(context: Context?, content: String) {
        if (!Utils.trimToEmptyNull(content) && context != null) {
            try {
                // A non-JSON payload throws here and is caught, so nothing launches; a missing
                // extra object puts a null string extra.
                val extra = JSONObject(content).optJSONObject("extra")
                val packageManager = context.packageManager
                packageManager?.apply {
                    // Uses this service's own launch intent, not the context argument's.
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                    // context.
                    getLaunchIntentForPackage(this@PushMessageService.packageName)?.apply {
                        putExtra("st_intent_extra", extra?.toString())
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this@PushMessageService.startActivity(this)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onReceiveCommandResult(context: Context?, cmd: STCmdMessage?) {
        try {
            when (cmd) {
                is BindAliasCmdMessage -> PushManager.bindAliasCallback(cmd as BindAliasCmdMessage)
                is QueryTagsCmdMessage -> {
                }
                is SetTagsCmdMessage -> {
                    // Only results whose sn equals UNITY_SN reach Unity; tag sets sent with an
                    // empty sn are handled silently.
                    if (UnityBridgingJava.UNITY_SN.equals((cmd as SetTagsCmdMessage).sn)) {
                        PushManager.unitySetTagsCallback(cmd.code)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
        // Logged even when handling threw, because it sits outside the try.
        LG.e(TAG, "command：$cmd")
    }

    override fun onNotificationMessageArrived(context: Context?, stNotificationMessage: STNotificationMessage?) {
        LG.e(TAG, "arrived：$stNotificationMessage")
    }

    override fun onNotificationMessageClicked(context: Context?, stNotificationMessage: STNotificationMessage?) {
        LG.e(TAG, "notify click：$stNotificationMessage")
        // The flag is set before the launch, so it stays raised even when context is null and
        // nothing starts.
        isNotificationClick = true
        Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            context?.startActivity(it)
        }
    }
}
