package com.cyvora.zydnt.notify;

import java.util.Observable;

/**
 * The app-wide event bus: observers added here receive a {@link NotifyMsgEntity} for every code
 * notified, on the notifying thread.
 */
public class NotifyManager extends Observable {

    private static final NotifyManager INSTANCE = new NotifyManager();

    public static NotifyManager getNotifyManager() {
        return INSTANCE;
    }

    public void notifyChange(int code) {
        setChanged();
        notifyObservers(new NotifyMsgEntity(code, null));
    }
}
