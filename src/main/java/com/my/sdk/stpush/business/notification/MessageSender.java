/*
 * Static entry points that turn a received push Msg into a message object through MessageBuilder,
 * wrap it in a bundle from PushBundles and hand that bundle to BundleActivityLauncher. A
 * notification click goes the other way: it reports the click, runs the message action and
 * restarts the push service with the remaining bundle. Each method returns quietly on an empty
 * context or input.
 */
package com.my.sdk.stpush.business.notification;

import app.sdk.lib.base.util.ValueUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.helper.ShareInstallUtils;
import com.my.sdk.stpush.business.report.ReportHelper;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.inner.MessageBuilder;
import com.my.sdk.stpush.common.inner.PushBundles;
import com.my.sdk.stpush.open.message.BaseMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

public final class MessageSender {



	public static void sendMessage(Context ctx, Msg msg, Class direct, Object... params) {
		if (ValueUtils.isEmpty(ctx) || ValueUtils.isEmpty(msg) || ValueUtils.isEmpty(direct)) {
			return;
		}


		Bundle thirdBundle = null;
		// params are passed through to MessageBuilder together with the target class direct.
		BaseMessage message = MessageBuilder.createMessage(msg, direct, params);

		if (ValueUtils.isEmpty(message)) {
			return;
		}
		thirdBundle = PushBundles.createCommandBundle(message);
		BundleActivityLauncher.dispatchBundle(ctx, thirdBundle);
	}

	public static void showNotification(Context ctx, Msg msg) {
		if (ValueUtils.isEmpty(ctx) || ValueUtils.isEmpty(msg)) {
			return;
		}

		BaseMessage message = MessageBuilder.createBindAliasMessage(msg, STNotificationMessage.class);
		if (ValueUtils.isEmpty(message)) {
			return;
		}

		// Drops any built message that is not of the requested type instead of casting it.
		if (!(message instanceof STNotificationMessage)) {
			return;
		}
		// 展示消息
		Bundle bundle = PushBundles.createClickedBundle(msg, message);
		// Unlike the other senders, this launches an activity with the clicked bundle rather than
		// dispatching it.
		BundleActivityLauncher.launchActivityWithBundle(ctx, bundle);
	}

	public static void sendPenetrateMessage(Context ctx, Msg msg) {
		if (ValueUtils.isEmpty(ctx) || ValueUtils.isEmpty(msg)) {
			return;
		}
		BaseMessage message = MessageBuilder.createBindAliasMessage(msg, STPenetrateMessage.class);
		if (ValueUtils.isEmpty(message)) {
			return;
		}
		if (!(message instanceof STPenetrateMessage)) {
			return;
		}
		Bundle thirdBundle = PushBundles.createTransmitBundle(message);
		BundleActivityLauncher.dispatchBundle(ctx, thirdBundle);
	}

	public static void sendStringMessage(Context ctx, String message) {
		if (ValueUtils.isEmpty(ctx) || ValueUtils.trimToEmptyNull(message)) {
			return;
		}
		Bundle thirdBundle = PushBundles.createClientIdBundle(message);
		BundleActivityLauncher.dispatchBundle(ctx, thirdBundle);
	}

	public static void startPushService(Context ctx, Bundle thirdBundle) {
		try {
			if (ValueUtils.isEmpty(ctx) || ValueUtils.isEmpty(thirdBundle)) {
				return;
			}
			Context app = ctx.getApplicationContext();
			if (ValueUtils.isEmpty(app)) {
				return;
			}
			// The target service class name comes from AppSettings. Nothing is started when the
			// name is blank or when ShareInstallUtils finds no such service in the app.
			String service = AppSettings.getStpUpisn(app);
			if (ValueUtils.trimToEmptyNull(service)) {
				return;
			}
			if (!ShareInstallUtils.hasIntentServiceByName(app, service)) {
				return;
			}
			Intent i = new Intent();
			// Setting both the class and the package makes the intent explicit and limits it to
			// this app.
			i.setClassName(app.getPackageName(), service);
			i.setPackage(app.getPackageName());
			AppHelper.putBundleIntoIntent(i, thirdBundle);
			app.startService(i);

		} catch (Throwable t) {
			// Errors from startService are logged and not rethrown.
			Log.w("MessageSender", "startPushService failed", t);
		}
	}

	public static void sendNotificationMessage(Context ctx, Msg msg) {
		if (ValueUtils.isEmpty(ctx) || ValueUtils.isEmpty(msg)) {
			return;
		}
		BaseMessage message = MessageBuilder.createBindAliasMessage(msg, STNotificationMessage.class);
		if (ValueUtils.isEmpty(message)) {
			return;
		}
		if (!(message instanceof STNotificationMessage)) {
			return;
		}
		Bundle thirdBundle = PushBundles.createArrivedBundle(message);


		BundleActivityLauncher.dispatchBundle(ctx, thirdBundle);

	}

	public static void onNotificationClicked(Context ctx, Bundle clickedBundle) {
		if (ValueUtils.isEmpty(ctx) || ValueUtils.isEmpty(clickedBundle)) {
			return;
		}
		// The Msg is read from the bundle under this key, reported with code "3" and acted on by
		// NotificationHelper.
		Msg msg = (Msg) clickedBundle.getParcelable("stpkpi_notification_clicked_inner");
		if (ValueUtils.isEmpty(msg)) {
			return;
		}

		ReportHelper.reportPush("3", msg);
		NotificationHelper.handleMsgAction(ctx, msg);
		// The inner Msg entry is removed before the bundle is forwarded, so the service receives
		// the bundle without it.
		clickedBundle.remove("stpkpi_notification_clicked_inner");
		int type = msg.getType();
		// Messages of type 5 or 6 stop here; all other types restart the push service with the
		// bundle.
		if (5 == type || 6 == type) {
			return;
		} else {
			startPushService(ctx, clickedBundle);
		}
	}

	private MessageSender() {

	}
}
