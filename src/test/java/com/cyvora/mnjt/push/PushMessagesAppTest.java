package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.cyvora.mnjt.AppTestRunner;
import com.cyvora.mnjt.UnityBridgingJava;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import localserver.PushSocketServer;

/** The app's PushMessageService and the game's SetPushTags. */
@RunWith(AppTestRunner.class)
public class PushMessagesAppTest {

    @Test
    public void theAppShowsMessagesOpensOnClickAndAnswersTheGamesTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String cid = PushServices.startWithConsent();
        AppTestRunner.await(() -> false, 1100); // the tag commands' interval
        UnityBridgingJava.SetPushTags("{\"tags\":[\"vip\",\"\"]}");
        assertTrue(AppTestRunner.await(() -> UnityPlayer.SENT.toString().contains("SDKManager.setTagsCallback(0)"), 10000));
        assertEquals("1.2.5,android,vip", PushServices.requests("/client/setTags").get(1).get("tags"));

        // Two pass-through messages of the push server become two notifications of the app; a tap on
        // each hands the game its own extra.
        PushSocketServer.send(cid, "{\"i\":\"a1\",\"th\":\"2\",\"p\":{\"title\":\"Sale\",\"content\":\"Today\",\"extra\":{\"page\":\"shop\"}}}");
        PushSocketServer.send(cid, "{\"i\":\"a2\",\"th\":\"2\",\"p\":{\"title\":\"Event\",\"content\":\"Now\",\"extra\":{\"page\":\"event\"}}}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppTestRunner.await(() -> shadowOf(manager).size() == 2, 15000));
        for (String[] shown : new String[][]{{"Sale", "shop"}, {"Event", "event"}}) {
            UnityPlayer.SENT.clear();
            AppTestRunner.tap(shadowOf(manager).getAllNotifications().stream()
                    .filter(n -> shown[0].equals(shadowOf(n).getContentTitle().toString())).findFirst().orElseThrow(), 0);
            assertTrue(AppTestRunner.await(() -> UnityPlayer.SENT.toString().contains("SDKManager.OpenUnityPage({\"page\":\"" + shown[1] + "\"})"), 5000));
        }
    }
}
