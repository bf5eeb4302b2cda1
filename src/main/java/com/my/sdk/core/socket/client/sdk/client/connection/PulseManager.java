package com.my.sdk.core.socket.client.sdk.client.connection;

import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The heartbeat of a connection: pulse() sends the pulse frame now and then at the options' pulse
 * frequency; each answer of the server is a feed(). After more than MAX_LOST pulses with no feed
 * the connection counts as dead and is closed with an exception (so it is reconnected).
 */
public class PulseManager {
    static final int MAX_LOST = 5;

    private final ConnectionManager connection;
    private final AtomicInteger lost = new AtomicInteger();
    private volatile IPulseSendable sendable;
    private ScheduledExecutorService timer;

    PulseManager(ConnectionManager connection) {
        this.connection = connection;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    public synchronized void pulse() {
        stop();
        long frequency = connection.getOptions().getPulseFrequency();
        if (sendable == null || frequency <= 0) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "socket pulse");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(this::trigger, 0, frequency, TimeUnit.MILLISECONDS);
    }

    private void trigger() {
        if (lost.incrementAndGet() > MAX_LOST) {
            connection.close(connection.current(), new IOException("no answer to " + MAX_LOST + " pulses"));
            return;
        }
        connection.send(sendable);
    }

    public void feed() {
        lost.set(0);
    }

    synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
        lost.set(0);
    }
}
