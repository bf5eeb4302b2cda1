package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.UnityBridgingJava;
import com.my.sdk.stpush.business.notification.MessageSender;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.support.SupportPushConstants;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** U21: the app's PushMessageService and the game's SetPushTags. */
@RunWith(AppTestRunner.class)
public class PushMessagesAppTest {

    @Test
    public void theAppShowsMessagesOpensOnClickAndAnswersTheGamesTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServices.startWithConsent();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        UnityBridgingJava.SetPushTags("{\"tags\":[\"vip\",\"\"]}");
        assertTrue(PushServices.runUntil(() -> UnityPlayer.SENT.toString().contains("SDKManager.setTagsCallback(0)"), 10000));
        assertEquals("1.2.5,android,vip", PushServices.requests("/client/setTags").get(0).get("tags"));

        // A pass-through message becomes the app's notification.
        Msg msg = new Msg();
        msg.setMsgId("m1");
        msg.setTitle("Hi");
        msg.setContent("{\"title\":\"Sale\",\"content\":\"Today\",\"extra\":{\"page\":\"shop\"}}");
        MessageSender.sendPenetrateMessage(app, msg);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(PushServices.runUntil(() -> shadowOf(manager).size() == 1, 5000));
        assertEquals("Sale", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
        // A vendor platform's message opens the app with its extra.
        msg.setChannel(SupportPushConstants.THIRD_PLATFORM_FCM);
        MessageSender.sendPenetrateMessage(app, msg);
        PushServices.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals("{\"page\":\"shop\"}", shadowOf(app).getNextStartedActivity().getStringExtra("st_intent_extra"));

        // A click on the SDK's notification opens MainActivity.
        MessageSender.showNotification(app, msg);
        PushServices.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent().getClassName().equals(MainActivity.class.getName()), 10000);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(PushMessageService.isClickNotificationAndReset());
    }
}
