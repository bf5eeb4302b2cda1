package com.cyvora.mnjt.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cyvora.mnjt.utils.LG
import com.my.sdk.stpush.STPushManager
import com.my.sdk.stpush.open.message.STPenetrateMessage
import org.json.JSONObject

/**
 * Shows a pass-through push message ({"title", "content", "extra"}) as a local notification whose
 * tap opens the app with the extra, and reports the message as shown (2) or clicked (3), the push
 * statistics' types.
 */
object PushNotification {
    private const val CHANNEL_ID = "push"

    fun reportNotification(context: Context, msg: STPenetrateMessage, show: Boolean) {
        STPushManager.getInstance().reportPenetrateMsg(context, if (show) 2 else 3, msg)
    }

    fun showNotification(context: Context?, payload: String, msg: STPenetrateMessage?) {
        if (context == null || payload.isEmpty()) return
        try {
            val json = JSONObject(payload)
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            launch.putExtra("st_intent_extra", json.optJSONObject("extra")?.toString())
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT))
            }
            val icon = context.applicationInfo.icon
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(if (icon != 0) icon else android.R.drawable.sym_def_app_icon)
                .setContentTitle(json.optString("title"))
                .setContentText(json.optString("content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, payload.hashCode(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
            manager.notify(payload.hashCode(), notification)
            if (msg != null) reportNotification(context, msg, true)
        } catch (e: Exception) {
            LG.e("PushNotification", e.message)
        }
    }
}
