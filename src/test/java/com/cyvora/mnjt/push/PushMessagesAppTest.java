package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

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

/** U21: the app's PushMessageService and the game's SetPushTags. */
@RunWith(AppTestRunner.class)
public class PushMessagesAppTest {

    @Test
    public void theAppShowsMessagesOpensOnClickAndAnswersTheGamesTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServices.startWithConsent();
        AppTestRunner.await(() -> false, 1100); // the tag commands' interval
        UnityBridgingJava.SetPushTags("{\"tags\":[\"vip\",\"\"]}");
        assertTrue(AppTestRunner.await(() -> UnityPlayer.SENT.toString().contains("SDKManager.setTagsCallback(0)"), 10000));
        assertEquals("1.2.5,android,vip", PushServices.requests("/client/setTags").get(1).get("tags"));

        // A pass-through message becomes the app's notification.
        Msg msg = new Msg();
        msg.setMsgId("m1");
        msg.setTitle("Hi");
        msg.setContent("{\"title\":\"Sale\",\"content\":\"Today\",\"extra\":{\"page\":\"shop\"}}");
        MessageSender.sendPenetrateMessage(app, msg);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppTestRunner.await(() -> shadowOf(manager).size() == 1, 5000));
        assertEquals("Sale", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
        // A vendor platform's message opens the game with its extra.
        msg.setChannel(SupportPushConstants.THIRD_PLATFORM_FCM);
        MessageSender.sendPenetrateMessage(app, msg);
        assertTrue(AppTestRunner.await(() -> UnityPlayer.SENT.toString().contains("SDKManager.OpenUnityPage({\"page\":\"shop\"})"), 5000));

        // A click on the SDK's notification opens the game, which gets the stored message's extra.
        UnityPlayer.SENT.clear();
        MessageSender.showNotification(app, msg);
        assertTrue(AppTestRunner.await(() -> UnityPlayer.SENT.toString().contains("SDKManager.OpenUnityPage({\"page\":\"shop\"})"), 10000));
        assertTrue(AppTestRunner.top() instanceof MainActivity);
    }
}
