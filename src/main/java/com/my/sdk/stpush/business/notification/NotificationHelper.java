/*
 * Shows push messages as standard, custom-layout or download-progress notifications, and runs the
 * click action for a message. handleMessage is the entry point: it chooses a display path from the
 * message's extra, level and type, and uses the message code as the notification id.
 * handleMsgAction later collapses the shade, cancels that id and starts the target chosen by the
 * type. The download notice is held in static fields and reused across calls.
 */
package com.my.sdk.stpush.business.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.R;
import com.my.sdk.stpush.business.STPushH5Activity;
import com.my.sdk.stpush.business.report.ReportHelper;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.MsgExtra;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppUtils;
import com.my.sdk.stpush.helper.DateUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

/**
 * 通知消息封装类，通过封装给的方法创建，展示不同样式的通知消息
 */
public final class NotificationHelper {
    /**
     * Cached manager for the download notice, filled lazily by showDownloadProgress.
     */
    private static NotificationManager notificationManager;
    /**
     * A single Notification is shared by every download message. It is built on the first
     * showDownloadProgress call, and its content view is replaced on each later call.
     */
    private static Notification downloadNotification;

    /**
     * 通过反射调用系统方法收起通知栏
     */
    public static void collapseStatusBar(Context context) {
        try {
            // "statusbar" is not a public service constant, so the collapse method is looked up
            // and invoked by reflection.
            Object localObject = context.getSystemService("statusbar");
            if (ValueUtils.isEmpty(localObject)) {
                return;
            }
            Method collapse;
            // API 16 and below name the method collapse, and later versions name it
            // collapsePanels. Any lookup or invoke failure is caught and logged.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = localObject.getClass().getMethod("collapse");
            } else {
                collapse = localObject.getClass().getMethod("collapsePanels");
            }
            if (ValueUtils.isEmpty(collapse)) {
                return;
            }
            collapse.invoke(localObject);

        } catch (Exception localException) {
            LogUtils.e(localException);
        }
    }

    /**
     * 展示标准通知
     */
    public static void showMsgNotification(Context context, final Msg msg) {
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(msg)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = NotificationBuilders
                .createBuilderWithFlag(context, nm, true);
        if (ValueUtils.isEmpty(builder)) {
            return;
        }
        // Without a click intent, for example when the message cannot become an
        // STNotificationMessage, nothing is posted or reported.
        PendingIntent pit = NotificationIntents
                .createActivityPendingIntent(context, msg);
        if (ValueUtils.isEmpty(pit)) {
            return;
        }
        // The content title comes from getDetail and the text from getTitle. The small icon
        // prefers st_push_small, and the large icon decodes the st_push resource.
        Notification notification = builder
                .setContentTitle((CharSequence) msg.getDetail())
                .setContentText((CharSequence) msg.getTitle())
                .setContentIntent(pit)
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(resolveIconResId(context, true))
                .setOngoing(false)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        resolveIconResId(context, false)))
                .build();
        // The message code is the notification id. A second message with the same code replaces
        // the first, and cancelNotification in handleMsgAction removes it by the same id.
        nm.notify(msg.getCode(), notification);
        // The report is sent only after the notice has been posted.
        ReportHelper.reportPush("2", msg);
    }

    /**
     * 根据消息处理推送结果（自定义/标准/富文本推送）
     */
    public static void handleMessage(Context context, Msg msg) {
        try {
            if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(msg)) {
                return;
            }
            // Excluded message types end here with nothing shown or sent.
            if (Msg.isTypeExcluded(msg)) {
                return;
            }
            MsgExtra extra = msg.getExtra();
            // An enabled extra hands the whole message to MessageSender.showNotification instead
            // of building a local notice.
            if (!ValueUtils.isEmpty(extra) && extra.isEnabled()) {
                MessageSender.showNotification(context, msg);
                return;
            }
            // A level-2 message that is not a download goes straight to the custom layout, which
            // makes its own sendNotificationMessage call. This keeps that call from running twice.
            if (2 == msg.getLevel() && 7 != msg.getType()) {
                showRemoteViewNotification(context, msg);
                return;
            }
            // The message is sent before the notifications-enabled check, so it goes out even when
            // the user has blocked notices.
            MessageSender.sendNotificationMessage(context, msg);
            if (!AppHelper.areNotificationsEnabled(context)) {
                return;
            }
            LogUtils.e("sendSTNotice");
            // Only a non-2 level or a level-2 download (type 7) reaches here. For example, level 1
            // gives the standard notice, and level 2 with type 7 gives the download notice.
            if (2 != msg.getLevel()) {
                showMsgNotification(context, msg);
                return;
            }
            if (7 == msg.getType()) {// 下载处理
                // Progress 0 with pause false shows the notice in its ready-to-download state with
                // a "下载" button.
                showDownloadProgress(context, msg, 0, false);
                ReportHelper.reportPush("2", msg);
                return;
            }
            showRemoteViewNotification(context, msg);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
        }
    }
    /**
     * 展示自定义布局的通知
     */
    public static void showRemoteViewNotification(Context context,
                                                  final Msg msg) {
        try {
            if (ValueUtils.isEmpty(context)) {
                return;
            }
            if (ValueUtils.isEmpty(msg)) {
                return;
            }
            MsgExtra extra = msg.getExtra();
            if (!ValueUtils.isEmpty(extra) && extra.isEnabled()) {
                MessageSender.showNotification(context, msg);
                return;
            }
            MessageSender.sendNotificationMessage(context, msg);
            if (!AppHelper.areNotificationsEnabled(context)) {
                return;
            }
            // A non-2 level falls back to the standard notice, so this method is also safe to call
            // for those messages.
            if (2 != msg.getLevel()) {
                showMsgNotification(context, msg);
                return;
            }
            PendingIntent pit = NotificationIntents
                    .createActivityPendingIntent(context, msg);
            if (ValueUtils.isEmpty(pit)) {
                return;
            }
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationCompat = NotificationBuilders
                    .createBuilderWithFlag(context, notificationManager, true);
            if (ValueUtils.isEmpty(notificationCompat)) {
                return;
            }
            notificationCompat.setOngoing(false);
            notificationCompat.setPriority(Notification.PRIORITY_MAX);
            // getIdentifier yields 0 when the layout is absent from the app's resources, and then
            // no notice is shown.
            if (resolveResourceId(context, "st_push_notification", "layout") == 0) {
                return;
            }
            RemoteViews notificationView = new RemoteViews(
                    context.getPackageName(),
                    resolveResourceId(context, "st_push_notification", "layout"));
            notificationView.setImageViewResource(resolveResourceId(context,
                    "st_push_notification_icon", "id"), resolveIconResId(
                    context, false));
            if (!ValueUtils.trimToEmpty(msg.getDate())) {
                notificationView.setTextViewText(resolveResourceId(context,
                                "st_push_notification_date", "id"),
                        DateUtils.reformatDateString(
                                msg.getDate(), "HH:mm"));
            }
            // The style1 block is made visible and filled with detail as the title and title as
            // the content. A click anywhere on st_push_root_view fires the click intent.
            notificationView.setViewVisibility(resolveResourceId(context,
                    "st_push_notification_style1", "id"), View.VISIBLE);
            notificationView.setTextViewText(resolveResourceId(context,
                    "st_push_notification_style1_title", "id"), msg.getDetail());
            notificationView.setTextViewText(resolveResourceId(context,
                    "st_push_notification_style1_content", "id"), msg.getTitle());
            notificationView.setOnClickPendingIntent(resolveResourceId(context,
                    "st_push_root_view", "id"), pit);

            notificationCompat.setSmallIcon(resolveIconResId(context, true));

            // The builder is built first, and then its contentView is replaced with the custom
            // layout before posting.
            Notification notification = notificationCompat.build();
            notification.contentView = notificationView;
            notificationManager.notify(msg.getCode(), notification);
            ReportHelper.reportPush("2", msg);
        } catch (Throwable throwable) {
            LogUtils.e(throwable);
        }
    }
    /**
     * 根据消息类型执行对应的处理
     */
    public static void handleMsgAction(Context context, Msg msg) {
        if (ValueUtils.isEmpty(context) || ValueUtils.isEmpty(msg)) {
            return;
        }
        // 收起通知栏
        collapseStatusBar(context.getApplicationContext());
        // 取消通知
        cancelNotification(context, msg.getCode());
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        if (ValueUtils.isEmpty(msg)) {
            return;
        }
        // Type 1 opens the app after a foreground check, 2 opens the H5 page, 3, 5 and 6 parse the
        // path as an intent URI, and 4 treats it as an action. Any other type only collapses and
        // cancels.
        switch (msg.getType()) {
            case 1: {
                openAppWithCheck(context);
                break;
            }
            case 2: {
                openH5Page(context, msg.getFilePath());
                break;
            }
            case 3:
            case 6:
                startActivityByUri(context, msg.getFilePath());
                break;
            case 4: {
                startActivityByAction(context, msg.getFilePath());
                break;
            }
            case 5:
                startActivityByIntentUri(context, msg.getFilePath());
                break;
            default:
                break;
        }
    }

    /**
     * 根据action查找本应用内的Activity并启动
     */
    private static void startActivityByAction(Context context, String action) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        if (ValueUtils.trimToEmptyNull(action)) {
            return;
        }
        try {
            PackageManager pManager = context.getPackageManager();
            // The query covers activities in every package. The loop takes the first match whose
            // package equals this app's, and ignores entries without activityInfo.
            List<ResolveInfo> lst = pManager.queryIntentActivities(
                    new Intent(action, null), 0);
            if (ValueUtils.isEmpty(lst)) {
                LogUtils.e("action is illegal , can't find aim activity");
                return;
            }
            ResolveInfo resolveInfo = null;
            for (ResolveInfo tmp : lst) {
                if (ValueUtils.isEmpty(tmp)) {
                    continue;
                }
                if (ValueUtils.isEmpty(tmp.activityInfo)) {
                    continue;
                }
                if (StringUtils2.equals(context.getPackageName(),
                        tmp.activityInfo.packageName)) {
                    resolveInfo = tmp;
                    break;
                }
            }
            if ((ValueUtils.isEmpty(resolveInfo))
                    || ValueUtils.isEmpty(resolveInfo.activityInfo)) {
                LogUtils.e("action is illegal , can't find aim activity");
                return;
            }
            LogUtils.e("find aim activity ="
                    + resolveInfo.activityInfo.name);
            Intent intent = new Intent();
            // The start is explicit to the matched class in this package, and the original action
            // is kept for the target to read.
            intent.setClassName(context.getPackageName(),
                    resolveInfo.activityInfo.name);
            intent.setAction(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.e(e);
        }

    }
    /**
     * 解析Intent Uri并启动对应页面
     */
    private static void startActivityByUri(Context context, String filePath) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        if (ValueUtils.trimToEmptyNull(filePath)) {
            return;
        }
        try {
            // URI_INTENT_SCHEME parses an intent-style URI, with its component and extras, into an
            // Intent.
            Intent intent = Intent.parseUri(filePath, Intent.URI_INTENT_SCHEME);
            // The restriction is applied before NEW_TASK is added and the activity is started.
            restrictParsedIntent(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 解析Intent Uri并启动对应页面
     */
    private static void startActivityByIntentUri(Context context, String filePath) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        if (ValueUtils.trimToEmptyNull(filePath)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(filePath, Intent.URI_INTENT_SCHEME);
            restrictParsedIntent(intent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 去除解析出的Intent中的selector及URI授权标志
     */
    private static void restrictParsedIntent(Intent intent) {
        // Clearing the selector makes resolution use the intent's own fields. The mask removes
        // every URI grant flag and keeps the rest: for example, flags 0x10000001 (NEW_TASK plus
        // grant-read) become 0x10000000.
        intent.setSelector(null);
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }
    /**
     * 打开APP
     */
    static void launchApp(Context context) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        try {
            // The intent is the app's own launcher entry. Any failure to get or start it is caught
            // and logged.
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * 下载通知消息
     */
    public static void showDownloadProgress(Context context, final Msg msg,
                                            int progress, boolean pause) {
        if (ValueUtils.isEmpty(notificationManager)) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Builder settings from the first download message, such as the ongoing, priority, icon
        // and group values, stay on the shared notification for all later messages.
        if (ValueUtils.isEmpty(downloadNotification)) {
            NotificationCompat.Builder builder = NotificationBuilders
                    .createBuilderWithFlag(context, notificationManager, true);
            if (ValueUtils.isEmpty(builder)) {
                return;
            }
            builder.setOngoing(false);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSmallIcon(R.drawable.st_push_notice_down_pause);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder = builder.setGroupSummary(false).setGroup("group");
            }
            downloadNotification = builder.build();
        }
        // Each call builds a new RemoteViews, so nothing set by an earlier call survives except
        // what is set again here.
        RemoteViews au = new RemoteViews(context.getPackageName(),
                R.layout.st_push_appdownloader_notification_layout);
        au.setTextViewText(R.id.st_push_notice_appdownloader_desc,
                msg.getDetail());
        au.setImageViewResource(R.id.st_push_notice_appdownloader_icon,
                R.drawable.st_push_notice_down_start);
        downloadNotification.contentView = au;
        downloadNotification.contentView.setOnClickPendingIntent(
                R.id.st_push_container,
                NotificationIntents.createStartIntent(context, msg));
        // When paused, the icon shows pause and the button reads "继续" and sends the start
        // broadcast. Otherwise the button reads "暂停" and sends the pause broadcast.
        if (pause) {
            downloadNotification.contentView.setImageViewResource(
                    R.id.st_push_notice_appdownloader_icon,
                    R.drawable.st_push_notice_down_pause);
            downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_action,
                    "继续");
            downloadNotification.contentView.setOnClickPendingIntent(
                    R.id.st_push_notice_appdownloader_action,
                    NotificationIntents.createStartIntent(context, msg));
        } else {
            downloadNotification.contentView.setImageViewResource(
                    R.id.st_push_notice_appdownloader_icon,
                    R.drawable.st_push_notice_down_start);
            downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_action,
                    "暂停");
            downloadNotification.contentView
                    .setOnClickPendingIntent(
                            R.id.st_push_notice_appdownloader_action,
                            NotificationIntents.createPauseIntent(context,
                                    msg));
        }
        // For example, progress 100 or more shows "100%", a full bar and an "打开" button that sends
        // the install broadcast. Progress 42 shows "42%" with the bar at 42 of 100. A negative
        // value sets no size text and no bar.
        if (progress >= 100) {
            downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_download_size,
                    "100%");
            downloadNotification.contentView.setProgressBar(
                    R.id.st_push_notice_appdownloader_download_progress, 100,
                    100, false);
            downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_action,
                    "打开");
            downloadNotification.contentView.setOnClickPendingIntent(
                    R.id.st_push_notice_appdownloader_action,
                    NotificationIntents.createInstallIntent(context, msg));
        }
        else if (progress < 100 && progress > 0) {
            downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_download_size,
                    progress + "%");
            downloadNotification.contentView.setProgressBar(
                    R.id.st_push_notice_appdownloader_download_progress, 100,
                    progress, false);
        }
        else if (progress ==0){
            downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_download_size,
                    "");
            downloadNotification.contentView.setProgressBar(
                    R.id.st_push_notice_appdownloader_download_progress, 100,
                    0, false);
            downloadNotification.contentView.setTextViewText(R.id.st_push_notice_appdownloader_action,
                    "下载");
            downloadNotification.contentView.setOnClickPendingIntent(
                    R.id.st_push_notice_appdownloader_action,
                    NotificationIntents.createStartIntent(context, msg));
        }
        // The shared notification is posted under the message code, so later progress calls for
        // that code replace it in place.
        notificationManager.notify(msg.getCode(), downloadNotification);
        LogUtils.e("sendDownloadProgressNotice");
    }

    /**
     * 打开App
     */
    private static void openAppWithCheck(Context context) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        // Opening the app goes through AppUtils.checkForeground, and the result is delivered to a
        // ForegroundListener built on this context.
        AppUtils.checkForeground(context, new ForegroundListener(context));
    }
    /**
     * Removes the notice posted under this id, which is the message code used in notify.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }
    /**
     * 获取资源为layout、id类型资源对应id
     */
    private static int resolveResourceId(Context context, String resName,
                                         String resType) {
        try {
            // getIdentifier returns 0 for a missing name, and a thrown error also maps to 0.
            // Callers treat 0 as not found.
            return context.getResources().getIdentifier(resName, resType,
                    context.getPackageName());
        } catch (Throwable e) {
            return 0;
        }
    }
    /**
     * 获取通知图标，check为true时优先使用小图标
     */
    private static int resolveIconResId(Context context, boolean check) {
        // The lookup order is st_push_small as a drawable, then as a mipmap (only when check is
        // true), then st_push as a drawable, then as a mipmap. The result is 0 if none is found.
        if (check) {
            try {
                int result = context.getResources().getIdentifier("st_push_small",
                        "drawable", context.getPackageName());
                if (result == 0) {
                    try {
                        result = context.getResources().getIdentifier(
                                "st_push_small", "mipmap", context.getPackageName());
                    } catch (Throwable e) {

                    }
                }
                if (result != 0) {
                    return result;
                }
            } catch (Throwable e) {

            }
        }
        try {
            int result = context.getResources().getIdentifier("st_push", "drawable",
                    context.getPackageName());
            if (result == 0) {
                try {
                    result = context.getResources().getIdentifier("st_push",
                            "mipmap", context.getPackageName());
                } catch (Throwable e) {

                }

            }
            return result;
        } catch (Throwable e) {

        }
        return 0;
    }
    /**
     * Turns a byte count into a size string. For example, 1,572,864 bytes gives 1.50 and "1.5MB".
     * Exactly 1,048,576 gives 1.00, which is not above 1, so it becomes "1024.0KB".
     */
    public static String formatFileSize(long file_s) {
        float file_size;
        String file_suffix;
        BigDecimal fileS = new BigDecimal(file_s);
        // ROUND_UP to two decimals lifts any tiny size above zero. For example, 2048 bytes gives
        // 0.01 MB, which falls through to "2.0KB".
        file_size = fileS.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP).floatValue();
        if (file_size > 1) {
            file_suffix = "MB";
        } else {
            file_size = fileS.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP).floatValue();
            file_suffix = "KB";
        }
        return file_size + file_suffix;
    }

    /**
     * 跳转H5页面
     */
    private static void openH5Page(Context context, String filePath) {
        if (ValueUtils.isEmpty(context)) {
            return;
        }
        if (ValueUtils.trimToEmptyNull(filePath)) {
            return;
        }
        try {
            // The URL travels in the "open_url" extra to the explicit STPushH5Activity.
            Intent intent = new Intent(context, STPushH5Activity.class);
            intent.putExtra("open_url", filePath);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

}
