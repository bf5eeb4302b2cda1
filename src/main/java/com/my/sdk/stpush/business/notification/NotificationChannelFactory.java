/*
 * Builds NotificationCompat builders, and on API 26 and above registers a notification channel
 * first. Both factories return null when the context or manager is empty, and otherwise always
 * return an auto-cancel builder. On older APIs, when NotificationBuilders.isCompatAvailable is
 * false, or when channel setup throws, they return a builder with no channel. The quiet channel
 * and the vibrating channel use different ids, so each keeps its own sound and vibration settings.
 */
package com.my.sdk.stpush.business.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.sdk.util.Tools;
import app.sdk.lib.base.util.ValueUtils;
import com.my.sdk.stpush.helper.AppHelper;

/**
 * Creates {@link NotificationCompat.Builder}s; on API 26+ a notification
 * channel is created first, falling back to a channel-less builder if that fails.
 */
final class NotificationChannelFactory {

    public static NotificationCompat.Builder createChannelBuilder(Context context, NotificationManager nm, String title) {
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(nm)) {
            return null;
        }
        // Channels only exist from API 26 on, so older systems get a builder with no channel id.
        if (Build.VERSION.SDK_INT < 26) {
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true);
        }
        if (!NotificationBuilders.isCompatAvailable()) {
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true);
        }
        // The channel id is derived from the package name, so every call creates the same channel
        // again, and the system keeps the existing one.
        String id = Tools.encode(context.getPackageName());
        String label = AppHelper.getAppLabel(context);
        // A blank or missing app label falls back to the fixed label "消息推送", because a channel
        // needs a visible name.
        if (ValueUtils.trimToEmptyNull(label)) {
            label = "消息推送";
        }
        try {
            NotificationChannel channel = new NotificationChannel(
                    id, label, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(title);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            // The channel is silent: sound is cleared, vibration is off, and the single-zero
            // pattern gives no buzz.
            channel.setSound(null, null);
            channel.setVibrationPattern(new long[]{0});
            channel.setShowBadge(false);
            nm.createNotificationChannel(channel);
            return new NotificationCompat.Builder(context, id)
                    .setAutoCancel(true);
        } catch (Throwable e) {

        }
        return new NotificationCompat.Builder(context)
                .setAutoCancel(true);

    }
    public static NotificationCompat.Builder createVibratingChannelBuilder(Context context, NotificationManager nm, String title) {
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(nm)) {
            return null;
        }
        if (Build.VERSION.SDK_INT < 26) {
            // Below API 26 there is no channel, so DEFAULT_ALL asks for the system default sound,
            // vibration and lights on each notification.
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);
        }
        if (!NotificationBuilders.isCompatAvailable()) {
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL);
        }
        // A channel of its own: a channel's vibration and sound stay as first created.
        String id = Tools.encode(context.getPackageName() + ".vibrate");
        String label = AppHelper.getAppLabel(context);
        if (ValueUtils.trimToEmptyNull(label)) {
            label = "消息推送";
        }
        try {
            NotificationChannel channel = new NotificationChannel(
                    id, label, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(title);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The vibration pattern alternates off and on durations in milliseconds, starting with
            // 100 ms off and then 200 ms on, across nine entries.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setShowBadge(false);
            nm.createNotificationChannel(channel);
            return new NotificationCompat.Builder(context, id)
                    .setAutoCancel(true);
        } catch (Throwable e) {

        }
        // The fallback path uses the same DEFAULT_ALL defaults as the pre-26 path, so the notice
        // still tries to alert.
        return new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

    }
}
