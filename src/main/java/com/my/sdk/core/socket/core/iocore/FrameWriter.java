package com.my.sdk.core.socket.core.iocore;

import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;
import com.my.sdk.core.socket.core.iocore.interfaces.ActionSender;
import com.my.sdk.core.socket.core.iocore.interfaces.IOAction;
import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;
import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;
import com.my.sdk.core.socket.core.iocore.interfaces.Writer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues frames; each flush writes the next one (waiting for it) in pieces of the write size.
 */
public class FrameWriter implements Writer<OkSocketOptions> {
    private final LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
    private OkSocketOptions config;
    private OutputStream out;
    private ActionSender sender;

    @Override
    public void write(ISendable originPacket) {
        if (originPacket != null) {
            queue.offer(originPacket);
        }
    }

    @Override
    public void attach(OkSocketOptions config) {
        this.config = config;
    }

    @Override
    public void attachStream(OutputStream outputStream, ActionSender sender) {
        this.out = outputStream;
        this.sender = sender;
    }

    @Override
    public boolean flush() throws RuntimeException {
        try {
            ISendable sendable = queue.take();
            byte[] bytes = sendable.parse();
            int piece = Math.max(1, config.getWritePackageBytes());
            for (int i = 0; i < bytes.length; i += piece) {
                out.write(bytes, i, Math.min(piece, bytes.length - i));
            }
            out.flush();
            sender.sendBroadcast(sendable instanceof IPulseSendable ? IOAction.ACTION_PULSE_REQUEST : IOAction.ACTION_WRITE_COMPLETE, sendable);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        queue.clear();
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }
}
