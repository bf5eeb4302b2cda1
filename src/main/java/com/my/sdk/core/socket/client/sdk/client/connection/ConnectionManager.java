package com.my.sdk.core.socket.client.sdk.client.connection;

import android.util.Log;

import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;
import com.my.sdk.core.socket.client.sdk.client.action.SocketActionAdapter;
import com.my.sdk.core.socket.core.iocore.FrameReader;
import com.my.sdk.core.socket.core.iocore.FrameWriter;
import com.my.sdk.core.socket.core.iocore.interfaces.ActionSender;
import com.my.sdk.core.socket.core.iocore.interfaces.IOAction;
import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;
import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;
import com.my.sdk.core.socket.core.pojo.OriginalData;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A long connection over a plain socket: connect() opens it on a thread of its own, a reader
 * thread hands each frame to the receivers, a writer thread sends the queued frames. The receivers
 * are called through the options' thread token. A read or write failure closes the connection and
 * tells the receivers with the exception; disconnect() tells them with none.
 */
public class ConnectionManager implements Connection, ActionSender {
    private static final String TAG = "OkSocket";

    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final PulseManager pulseManager = new PulseManager(this);
    private OkSocketOptions options = new OkSocketOptions.Builder().build();
    private Socket socket;
    private FrameWriter writer;
    private Thread writerThread;
    private boolean connecting;

    public ConnectionManager(ConnectionInfo info) {
        this.info = info;
    }

    private interface Event {
        void fire(SocketActionAdapter receiver);
    }

    @Override
    public Connection option(OkSocketOptions options) {
        if (options != null) {
            this.options = options;
            if (options.getReconnectionManager() != null) {
                options.getReconnectionManager().attach(this);
            }
        }
        return this;
    }

    OkSocketOptions getOptions() {
        return options;
    }

    @Override
    public void registerReceiver(SocketActionAdapter receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter receiver) {
        receivers.remove(receiver);
    }

    @Override
    public synchronized void connect() {
        if (socket != null || connecting) {
            return;
        }
        connecting = true;
        Thread thread = new Thread(this::run, "socket " + info);
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        final Socket s = new Socket();
        FrameReader reader = new FrameReader();
        try {
            s.connect(new InetSocketAddress(info.getHost(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
            reader.attach(options);
            reader.attachStream(s.getInputStream(), this);
            final FrameWriter w = new FrameWriter();
            w.attach(options);
            w.attachStream(s.getOutputStream(), this);
            Thread wt = new Thread(() -> {
                try {
                    while (isCurrent(s)) {
                        w.flush();
                    }
                } catch (RuntimeException e) {
                    close(s, e);
                }
            }, "socket writer " + info);
            wt.setDaemon(true);
            synchronized (this) {
                socket = s;
                writer = w;
                writerThread = wt;
                connecting = false;
            }
            wt.start();
        } catch (IOException e) {
            synchronized (this) {
                connecting = false;
            }
            closeQuietly(s);
            debug("connect failed " + info + ": " + e);
            dispatch(r -> r.onSocketConnectionFailed(info, SocketActionAdapter.ACTION_CONNECTION_FAILED, e));
            return;
        }
        debug("connected " + info);
        dispatch(r -> r.onSocketConnectionSuccess(info, SocketActionAdapter.ACTION_CONNECTION_SUCCESS));
        try {
            while (isCurrent(s)) {
                reader.read();
            }
        } catch (RuntimeException e) {
            close(s, e);
        }
    }

    private synchronized boolean isCurrent(Socket s) {
        return socket == s;
    }

    /**
     * Closes s if it is still this connection's socket, then tells the receivers.
     */
    void close(Socket s, final Exception e) {
        synchronized (this) {
            if (s == null || socket != s) {
                return;
            }
            socket = null;
            writer = null;
            if (writerThread != null) {
                writerThread.interrupt();
                writerThread = null;
            }
        }
        pulseManager.stop();
        closeQuietly(s);
        debug("disconnected " + info + (e == null ? "" : ": " + e));
        dispatch(r -> r.onSocketDisconnection(info, SocketActionAdapter.ACTION_DISCONNECTION, e));
    }

    synchronized Socket current() {
        return socket;
    }

    @Override
    public void send(ISendable sendable) {
        FrameWriter w;
        synchronized (this) {
            w = writer;
        }
        if (w != null) {
            w.write(sendable);
        }
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    @Override
    public void disconnect() {
        close(current(), null);
    }

    @Override
    public void sendBroadcast(String action, Object data) {
        if (IOAction.ACTION_READ_COMPLETE.equals(action)) {
            dispatch(r -> r.onSocketReadResponse(info, action, (OriginalData) data));
        } else if (IOAction.ACTION_PULSE_REQUEST.equals(action)) {
            dispatch(r -> r.onPulseSend(info, (IPulseSendable) data));
        } else if (IOAction.ACTION_WRITE_COMPLETE.equals(action)) {
            dispatch(r -> r.onSocketWriteResponse(info, action, (ISendable) data));
        }
    }

    private void dispatch(final Event event) {
        OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
        for (final SocketActionAdapter receiver : receivers) {
            Runnable runnable = () -> event.fire(receiver);
            if (token != null) {
                token.handleCallbackEvent(runnable);
            } else {
                runnable.run();
            }
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static void debug(String text) {
        if (OkSocketOptions.isDebug()) {
            Log.d(TAG, text);
        }
    }
}
