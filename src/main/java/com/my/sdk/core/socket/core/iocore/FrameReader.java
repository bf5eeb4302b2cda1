package com.my.sdk.core.socket.core.iocore;

import com.my.sdk.core.socket.core.iocore.interfaces.ActionSender;
import com.my.sdk.core.socket.core.iocore.interfaces.IOAction;
import com.my.sdk.core.socket.core.iocore.interfaces.IOConfig;
import com.my.sdk.core.socket.core.iocore.interfaces.Reader;
import com.my.sdk.core.socket.core.pojo.OriginalData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one frame a call: the header, then as many body bytes as the reader protocol reads from
 * the header (in pieces of the config's body length), and hands it on as read.
 */
public class FrameReader implements Reader<IOConfig> {
    private IOConfig config;
    private DataInputStream in;
    private ActionSender sender;

    @Override
    public void attach(IOConfig config) {
        this.config = config;
    }

    @Override
    public void attachStream(InputStream inputStream, ActionSender sender) {
        this.in = new DataInputStream(inputStream);
        this.sender = sender;
    }

    @Override
    public void read() throws RuntimeException {
        try {
            byte[] head = new byte[config.getHeaderLength()];
            in.readFully(head);
            int bodyLength = config.getReaderProtocol().readInt(head, config.getReadByteOrder());
            if (bodyLength < 0) {
                throw new IOException("body length " + bodyLength);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream(bodyLength);
            byte[] piece = new byte[Math.max(1, config.getBodyLength())];
            while (body.size() < bodyLength) {
                int n = in.read(piece, 0, Math.min(piece.length, bodyLength - body.size()));
                if (n < 0) {
                    throw new IOException("connection closed in a frame");
                }
                body.write(piece, 0, n);
            }
            sender.sendBroadcast(IOAction.ACTION_READ_COMPLETE, new OriginalData(head, body.toByteArray()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }
}
