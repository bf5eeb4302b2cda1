/*
 * Builds the intents behind notification clicks and download buttons. The three download actions
 * become broadcasts limited to this app's package, each carrying the Msg under EXTRA_MSG. Clicks
 * on a notice open STPushActivity with a clicked bundle made from the message. Every factory
 * returns null on an empty context, and the click methods also return null on an empty message.
 */
package com.my.sdk.stpush.business.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.inner.MessageBuilder;
import com.my.sdk.stpush.common.inner.PushBundles;
import com.my.sdk.stpush.business.STPushActivity;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.open.message.BaseMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;

/**
 * 通知跳转辅助类，传递 PendingIntent（设置除activity以外事件和activity）
 */
public final class NotificationIntents {
    /**
     * Every action shares this prefix, so receivers in this package can match the full action
     * strings below.
     */
    private static final String ACTION_PREFIX = "com.my.sdk.stpush.";
    public static final String ACTION_DOWN_LOAD_PAUSE = ACTION_PREFIX + "action.down_load_pause";
    public static final String ACTION_DOWN_LOAD_START = ACTION_PREFIX + "action.down_load_start";
    public static final String ACTION_DOWN_LOAD_INSTALL = ACTION_PREFIX + "action.down_load_install";
    public static final String EXTRA_MSG = "msg";

    /**
     * 通知暂停事件
     */
    public static PendingIntent createPauseIntent(Context context, Msg msg)
    {
        if(ValueUtils.isEmpty(context))
        {
            return null;
        }
        // The request code comes from uptime in milliseconds, truncated to int. Calls in different
        // milliseconds get separate PendingIntents instead of overwriting each other's extras.
        int requestCode = (int) SystemClock.uptimeMillis();
        Intent intent = new Intent(ACTION_DOWN_LOAD_PAUSE);
        // Setting the package means the broadcast is delivered only to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MSG, msg);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent with this
        // message.
        return PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

    }

    /**
     * 开始下载事件
     */
    public static PendingIntent createStartIntent(Context context, Msg msg){
        if(ValueUtils.isEmpty(context))
        {
            return null;
        }
        // The request code is derived the same way as in createPauseIntent, so two start buttons
        // made in different milliseconds stay distinct.
        int requestCode = (int) SystemClock.uptimeMillis();
        Intent intent = new Intent(ACTION_DOWN_LOAD_START);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MSG, msg);
        return PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * 下载完成后的安装事件
     */
    public static PendingIntent createInstallIntent(Context context, Msg msg){
        if(ValueUtils.isEmpty(context))
        {
            return null;
        }
        // The install intent also carries the whole Msg, so the receiver can find the download it
        // belongs to.
        int requestCode = (int) SystemClock.uptimeMillis();
        Intent intent = new Intent(ACTION_DOWN_LOAD_INSTALL);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MSG, msg);
        return PendingIntent.getBroadcast(context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * 获取点击PendingIntent
     */
    public static PendingIntent createActivityPendingIntent(Context context, Msg msg)
    {
        if(ValueUtils.isEmpty(context) || ValueUtils.isEmpty(msg))
        {
            return null;
        }
        // The message's notification id: PendingIntents of one intent and request code are one, so a
        // code from the clock gave messages shown in the same millisecond the last one's target.
        int requestCode = msg.getCode();
        Intent intent = createActivityIntent(context, msg);
        if(ValueUtils.isEmpty(intent))
        {
            return null;
        }
        // FLAG_UPDATE_CURRENT means re-posting a message with the same code refreshes the stored
        // click bundle.
        return PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * 获取点击intent
     */
    public static Intent createActivityIntent(Context context, Msg msg)
    {
        if(ValueUtils.isEmpty(context) || ValueUtils.isEmpty(msg))
        {
            return null;
        }
        // The message must convert to an STNotificationMessage, otherwise no intent is built and
        // the caller shows no notice.
        BaseMessage target = MessageBuilder.createMessage(msg, STNotificationMessage.class);
        if(ValueUtils.isEmpty(target) || (!(target instanceof STNotificationMessage)))
        {
            return null;
        }
        Intent intent = new Intent();
        // The class name plus package gives an explicit component inside this app. NEW_TASK is
        // needed because the start comes from a notification and not from an activity.
        intent.setClassName(context.getPackageName(), STPushActivity.class.getName());
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The bundle made by PushBundles.createClickedBundle from the Msg and the converted
        // message is what STPushActivity reads on launch.
        AppHelper.putBundleIntoIntent(intent, PushBundles.createClickedBundle(msg, target));
        return intent;
    }

}
