/*
 * Holds incoming push messages in a bounded deque and hands them out one at a time on the main
 * thread, through a Handler that posts itself again after each dispatch. Enqueue reports each
 * message, puts subtype-2 messages at the tail and all others at the head, caches it, and posts a
 * dispatch signal. The handler fetches a message only after a push config has arrived; the first
 * fetch before that registers a one-shot listener that sets ready and restarts dispatching. While
 * push is disabled, fetching returns nothing and the loop stops on an idle signal.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.notification.MessageSender;
import com.my.sdk.stpush.business.notification.NotificationHelper;
import com.my.sdk.stpush.business.report.MessageCache;
import com.my.sdk.stpush.business.report.ReportHelper;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.inner.config.PushConfigRegister;

import app.sdk.lib.base.util.ValueUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageQueue {

    /**
     * handleMessage treats any `what` other than MSG_IDLE as a request to fetch and dispatch the
     * next message.
     */
    private static final int MSG_DISPATCH = 100;
    private static final int MSG_IDLE = 101;
    /**
     * Capacity of the deque: once 1000 messages are waiting, offerFirst and offerLast return false
     * and do not add the message.
     */
    private static final int MAX_QUEUE_SIZE = 1000;

    private static volatile MessageQueue instance;
    private BlockingDeque<Msg> queue;
    MessageHandler handler;
    /**
     * Static map from message id to code, written for each state-1 message that is dispatched; it
     * is shared by every use of the class.
     */
    private static Map<String, Integer> msgIdToValue = new HashMap<>(20000);
    /**
     * Set by the config listener in fetchNext; until then no message leaves the queue.
     */
    AtomicBoolean ready;
    /**
     * Read and written only inside the synchronized fetchNext, so at most one config listener is
     * registered.
     */
    private boolean listenerAdded;
    private Context context;

    private MessageQueue(Context context) {
        // The singleton keeps the application context, not the caller's context.
        this.context = context.getApplicationContext();
        ready = new AtomicBoolean(false);
        queue = new LinkedBlockingDeque<>(MAX_QUEUE_SIZE);
        handler = new MessageHandler(this.context);
    }

    /**
     * Both this method and enqueue synchronize on the instance, so the isEmpty check and takeFirst
     * run with no insert in between, and takeFirst does not block.
     */
    private synchronized Msg pollMsg() {
        boolean pushEnabled = PushManager2.getInstance().isPushEnabled(context);
        if (!pushEnabled) {
            return null;
        }

            try{
                if (queue.isEmpty()){
                    return null;
                }else {
                    return queue.takeFirst();
                }

            }catch (Throwable t){
                LogUtils.e("msgqueue is empty ");
            }

            return null;

    }

    /**
     * Double-checked locking on a volatile field; only the context from the first call is used,
     * and later contexts are ignored.
     */
    public static MessageQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageQueue.class) {
                if (instance == null) {
                    instance = new MessageQueue(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each accepted entry goes through enqueue, so each one is reported and posts its own dispatch
     * signal.
     */
    public synchronized void enqueueAll(List<Msg> list) {
        if (ValueUtils.isEmpty(list)) {
            return;
        }
        for (Msg msg : list) {
            if (ValueUtils.isEmpty(msg)) {
                continue;
            }
            enqueue(msg);
        }
    }

    public synchronized void enqueue(Msg msg) {
        if (ValueUtils.isEmpty(msg)) {
            return;
        }
        // The report is sent before the exclusion check, so excluded messages are reported too.
        ReportHelper.reportPush("1", msg);
        if (ValueUtils.isEmpty(queue)) {
            // A deque created here has the same capacity bound as the one from the constructor.
            queue = new LinkedBlockingDeque<>(MAX_QUEUE_SIZE);
        }
        try {
            // An excluded message leaves the method here: it is not queued or cached, and no
            // dispatch signal is posted.
            if (Msg.isStateExcluded(msg)) {
                return;
            }
            // Non-subtype-2 messages go to the head, so they leave before waiting subtype-2
            // messages, and the newest of them leaves first.
            if (msg.getSubType() == 2) {
                queue.offerLast(msg);
            } else {
                queue.offerFirst(msg);
            }
            MessageCache.getInstance().add(msg);
        } catch (Exception e) {
            LogUtils.e("msg queue is full");
        }
        if (ValueUtils.isEmpty(handler)) {
            handler = new MessageHandler(context);
        }
        // Posts the signal even when the offer did not add the message; the handler then
        // dispatches whatever is at the head.
        handler.sendEmptyMessage(MSG_DISPATCH);
        LogUtils.e("put msg");
    }

    /**
     * Bound to the main looper, so dispatch runs on the main thread whichever thread calls
     * enqueue.
     */
    class MessageHandler extends Handler {

        private Context context;

        public MessageHandler(Context context) {
            super(Looper.getMainLooper());
            this.context = context;
        }

        /**
         * State 0 is dropped, state 1 goes to notification handling, and any other state is sent
         * as a penetrate message.
         */
        private void dispatchMsg(Msg p) {
            LogUtils.e("dealWithMsg msg");

            if (ValueUtils.isEmpty(p)) {
                return;
            }
            if (p.getState() == 0) {
                return;
            }
            if (p.getState() == 1) {
                msgIdToValue.put(p.getMsgId(), p.getCode());
                NotificationHelper.handleMessage(context, p);
            } else {
                LogUtils.e("noticeSTPenetrateMessage msg");
                MessageSender.sendPenetrateMessage(context, p);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.e("handleMessage msg");
            if (ValueUtils.isEmpty(msg)) {
                return;
            }
            // An idle signal ends the loop until the next enqueue or config callback posts
            // MSG_DISPATCH.
            if (msg.what == MSG_IDLE) {
                return;
            }
            // Each dispatched message posts another MSG_DISPATCH, so the handler keeps draining
            // until a fetch returns null.
            Msg msgFetched = fetchNext();
            if (ValueUtils.isEmpty(msgFetched)) {
                handler.sendEmptyMessage(MSG_IDLE);
                return;
            }
            dispatchMsg(msgFetched);
            handler.sendEmptyMessage(MSG_DISPATCH);
        }
    }

    private synchronized Msg fetchNext() {
        // Only the first fetch before the first config adds a listener. It removes itself and
        // sets ready when a config arrives.
        if (ready.get()) {
            return pollMsg();
        }
        // While the listener waits for a config, fetches return null and the handler goes idle;
        // onConfig restarts it.
        if (listenerAdded) {
            return null;
        }
        listenerAdded = true;
        // Wait for the push config, then mark ready and restart dispatching
        PushConfigRegister.getInstance().addListener(new PushConfigRegister.ConfigListener() {
            private void unregister() {
                PushConfigRegister.getInstance().removeListener(this);
            }

            @Override
            public void onConfig(PushConfig ConfigData) {
                // The listener removes itself first, so later configs do not fire it again.
                unregister();
                ready.set(true);
                // Restarts the loop, because the fetch before the config ended with an idle
                // signal.
                handler.sendEmptyMessage(MSG_DISPATCH);
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onCid(String cid) {

            }

            @Override
            public void onFailure() {

            }

        });

        return null;
    }
}
