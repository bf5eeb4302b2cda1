package com.cyvora.zydnt.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** The app's event bus, used as the web page and the pay flow use it. */
@RunWith(RobolectricTestRunner.class)
public class NotifyManagerTest {

    @Test
    public void observersGetEachCodeUntilTheyUnregister() {
        final List<NotifyMsgEntity> received = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                received.add((NotifyMsgEntity) arg);
            }
        };
        NotifyManager.getNotifyManager().addObserver(observer);
        NotifyManager.getNotifyManager().notifyChange(24);
        NotifyManager.getNotifyManager().notifyChange(24);
        NotifyManager.getNotifyManager().notifyChange(23);
        assertEquals(3, received.size());
        assertEquals(24, received.get(1).getCode());
        assertEquals(23, received.get(2).getCode());
        assertNull(received.get(2).getData());

        NotifyManager.getNotifyManager().deleteObserver(observer);
        NotifyManager.getNotifyManager().notifyChange(26);
        assertEquals(3, received.size());
    }
}
