package com.my.sdk.core.socket.client.sdk.client.connection;

import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.client.sdk.client.action.SocketActionAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Connects again after a failed connect or a disconnection with an error (not after
 * disconnect()): after 10 s, 20 s, ... up to MAX_ATTEMPTS tries; a success starts the count again.
 */
public class ReconnectManager extends SocketActionAdapter {
    static final int MAX_ATTEMPTS = 12;
    static final long DELAY_MS = 10_000;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "socket reconnect");
        t.setDaemon(true);
        return t;
    });

    private Connection connection;
    private int attempts;

    void attach(Connection connection) {
        if (this.connection != null && this.connection != connection) {
            this.connection.unRegisterReceiver(this);
        }
        this.connection = connection;
        connection.registerReceiver(this);
    }

    @Override
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
        attempts = 0;
    }

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        if (e != null) {
            reconnect();
        }
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        reconnect();
    }

    private void reconnect() {
        final Connection target = connection;
        if (target == null || attempts >= MAX_ATTEMPTS) {
            return;
        }
        attempts++;
        TIMER.schedule(target::connect, DELAY_MS * attempts, TimeUnit.MILLISECONDS);
    }
}
