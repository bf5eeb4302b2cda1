/*
 * Builds NotificationCompat builders in two styles: a quiet one with sound off and lights and
 * vibration zeroed, and one that uses every system default. isEnableChannel picks the quiet style.
 * On API 26 and later, when the androidx Context-String constructor exists,
 * NotificationChannelFactory supplies the builder, and any error there falls back to the
 * single-argument builder. Both styles return null for an empty context or manager.
 */
package com.my.sdk.stpush.business.notification;

import app.sdk.lib.base.util.ValueUtils;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.my.sdk.core_framework.log.LogUtils;

public final class NotificationBuilders {

    public static NotificationCompat.Builder createBuilder(Context ctx, NotificationManager notificationManager) {
        // Passes an empty channel ID and selects the all-defaults style.
        return createBuilderOrChannel(ctx,notificationManager,"",false);
    }
    public static NotificationCompat.Builder createBuilderWithFlag(Context ctx, NotificationManager notificationManager,boolean isEnableChannel) {

        // Like createBuilder, but the caller picks the style; the channel ID is still empty.
        return createBuilderOrChannel(ctx,notificationManager,"",isEnableChannel);
    }

    /**
     * channelID reaches NotificationChannelFactory only on API 26 and later with the compat
     * constructor present; otherwise it is ignored.
     */
    public static NotificationCompat.Builder createBuilderOrChannel(Context ctx, NotificationManager notificationManager,String channelID,boolean isEnableChannel) {
        if(isEnableChannel){
            return createChannelBuilder(ctx,notificationManager,channelID);
        }else{
            return createLegacyBuilder(ctx,notificationManager,channelID);
        }
    }

    private static NotificationCompat.Builder createChannelBuilder(Context ctx, NotificationManager notificationManager,String channelID) {
        if(ValueUtils.isEmpty(ctx) || ValueUtils.isEmpty(notificationManager)){
            return null;
        }

        // Android O Notification-Channel要求
        if(Build.VERSION.SDK_INT < 26){
            // The second setVibrate call replaces the first, leaving the one-element pattern {0}.
            return new NotificationCompat.Builder(ctx).setAutoCancel(true)
                    .setVibrate((long[]) null)
                    .setVibrate(new long[]{0})
                    .setSound((Uri) null)
                    .setLights(0, 0, 0)
                    .setDefaults(8);
        }
        // Without the two-argument constructor the factory path is skipped, and the
        // single-argument builder is used.
        if(!isCompatAvailable()){
            return new NotificationCompat.Builder(ctx).setAutoCancel(true)
                    .setVibrate((long[]) null)
                    .setVibrate(new long[]{0})
                    .setSound((Uri) null)
                    .setLights(0, 0, 0)
                    .setDefaults(8);
        }

        try{
            return NotificationChannelFactory.createChannelBuilder(ctx,notificationManager,channelID);
        }catch (Throwable t){
            LogUtils.e(t);
        }

        return new NotificationCompat.Builder(ctx).setAutoCancel(true)
                .setVibrate((long[]) null)
                .setVibrate(new long[]{0})
                .setSound((Uri) null)
                .setLights(0, 0, 0)
                .setDefaults(8);
    }
    private static NotificationCompat.Builder createLegacyBuilder(Context ctx, NotificationManager notificationManager,String channelID) {
        if(ValueUtils.isEmpty(ctx) || ValueUtils.isEmpty(notificationManager)){
            return null;
        }
        if(Build.VERSION.SDK_INT < 26){
            // -1 turns on every default flag: sound, vibration and lights.
            return new NotificationCompat.Builder(ctx).setAutoCancel(true).setDefaults(-1);
        }
        if(!isCompatAvailable()){
            return new NotificationCompat.Builder(ctx).setAutoCancel(true).setDefaults(-1);
        }
        try{
            // As in createChannelBuilder, failures here are logged and fall through to the default
            // builder.
            return NotificationChannelFactory.createVibratingChannelBuilder(ctx,notificationManager,channelID);
        }catch (Throwable t){
            LogUtils.e(t);
        }

        return new NotificationCompat.Builder(ctx).setAutoCancel(true).setDefaults(-1);
    }


    public static boolean isCompatAvailable() {
        try {
            // Looks up the nested Builder class by its binary name. A missing class or a missing
            // (Context, String) constructor throws, which yields false.
            Class clazz = Class.forName("androidx.core.app.NotificationCompat$Builder");
            if (ValueUtils.isEmpty(clazz)) {
                return false;
            }
            Class[] des_p = new Class[2];
            des_p[0] = Context.class;
            des_p[1] = String.class;
            if (ValueUtils.isEmpty(clazz.getConstructor(des_p))) {
                return false;
            }
            return true;
        }catch (Exception e){
            return false;
        }


    }


}
