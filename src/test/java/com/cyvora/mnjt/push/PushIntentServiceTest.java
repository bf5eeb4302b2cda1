package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.open.message.STNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import localserver.PushSocketServer;

/**
 * registerPushIntentService, and a server notification's arrival and tap fanned out to the
 * app's STIntentService (client id, pass-through and command results).
 */
@RunWith(AppTestRunner.class)
public class PushIntentServiceTest {

    @Test
    public void aServerNotificationArrivesAndItsTapReachesTheRegisteredService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String cid = PushServices.startWithConsent();
        assertEquals(PushMessageService.class.getName(), AppSettings.getStpUpisn(app));
        PushSocketServer.send(cid, "{\"i\":\"m1\",\"t\":\"Hi\",\"d\":\"there\",\"th\":\"1\",\"at\":\"1\",\"c\":\"21\"}");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(AppTestRunner.await(() -> shadowOf(manager).getNotification(21) != null && !PushServices.delivered(10011).isEmpty(), 15000));
        assertTrue(PushServices.delivered(10011).get(0).get("stpkpi_notification_arrived").toString().contains("messageId=m1"));
        // The server's title is the notification's title; the clicked message carries what was shown.
        Notification shown = shadowOf(manager).getNotification(21);
        assertEquals("Hi", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("there", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        AppTestRunner.tap(shadowOf(manager).getNotification(21), 0);
        assertTrue(AppTestRunner.await(() -> !PushServices.delivered(10012).isEmpty(), 10000));
        STNotificationMessage clicked = (STNotificationMessage) PushServices.delivered(10012).get(0).get("stpkpi_notification_clicked");
        assertEquals("m1", clicked.getMessageId());
        assertEquals("Hi", clicked.getTitle());
        assertEquals("there", clicked.getContent());
        // The click is reported with the message's id.
        assertTrue(AppTestRunner.await(() -> PushServices.reported("3").contains("m1"), 10000));

        // A custom-style notification arrives at the app once.
        PushSocketServer.send(cid, "{\"i\":\"m2\",\"t\":\"Styled\",\"d\":\"Custom\",\"th\":\"1\",\"at\":\"1\",\"n\":\"2\",\"c\":\"22\"}");
        assertTrue(AppTestRunner.await(() -> shadowOf(manager).getNotification(22) != null, 15000));
        AppTestRunner.await(() -> false, 500);
        assertEquals(1, PushServices.delivered(10011).stream()
                .filter(b -> b.get("stpkpi_notification_arrived").toString().contains("messageId=m2")).count());
    }
}
