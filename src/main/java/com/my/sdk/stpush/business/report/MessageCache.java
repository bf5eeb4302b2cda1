package com.my.sdk.stpush.business.report;

import android.content.Context;

import com.my.sdk.stpush.common.bean.Msg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The latest pass-through messages by id, so the app's penetrate reports can name them.
 */
public class MessageCache {
    private static final int MAX = 200;
    private static final MessageCache INSTANCE = new MessageCache();

    private final Map<String, Msg> messages = new LinkedHashMap<String, Msg>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Msg> eldest) {
            return size() > MAX;
        }
    };

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Msg msg) {
        if (msg != null && msg.getMsgId() != null) {
            messages.put(msg.getMsgId(), msg);
        }
    }

    /**
     * Reports the app's event on a cached message; an unknown id is not reported.
     */
    public synchronized void report(Context context, String statisticsType, String symbolId) {
        Msg msg = symbolId == null ? null : messages.get(symbolId);
        if (msg != null) {
            ReportHelper.reportPush(statisticsType, msg);
        }
    }
}
