package com.cyvora.mnjt.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvora.mnjt.AppTestRunner;
import com.my.sdk.stpush.business.notification.MessageSender;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.helper.AppSettings;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** P2: registerPushIntentService, and every kind of result fanned out to the app's STIntentService. */
@RunWith(AppTestRunner.class)
public class PushIntentServiceTest {

    @Test
    public void resultsOfEveryKindReachTheRegisteredService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushServices.startWithConsent();
        assertEquals(PushMessageService.class.getName(), AppSettings.getStpUpisn(app));
        Msg msg = new Msg();
        msg.setMsgId("m1");
        msg.setTitle("Hi");
        msg.setDetail("there");
        msg.setContent("{\"title\":\"Hi\",\"content\":\"there\"}");
        MessageSender.sendPenetrateMessage(app, msg);
        MessageSender.sendNotificationMessage(app, msg);
        // A shown notification's click goes through STPushActivity and the push service.
        MessageSender.showNotification(app, msg);
        assertTrue(AppTestRunner.await(() -> !PushServices.delivered(10012).isEmpty(), 10000));
        assertEquals("m1", ((STPenetrateMessage) PushServices.delivered(10001).get(0).get("stpkpi_transmit")).getMessageId());
        assertTrue(PushServices.delivered(10011).get(0).get("stpkpi_notification_arrived").toString().contains("messageId=m1"));
        assertTrue(PushServices.delivered(10012).get(0).get("stpkpi_notification_clicked").toString().contains("title=Hi"));
        assertEquals(1, PushServices.delivered(10002).size());
    }
}
