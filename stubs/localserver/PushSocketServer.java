/*
 * Stands in for the push server's long-connection side: a plain TCP server on the loopback address
 * speaking the frames the push SDK speaks. A frame is an 8-byte big-endian header of four shorts
 * (body length, version 1, command, gzip flag 0/1) and a UTF-8 JSON body, gzipped from 200 bytes.
 * 0x67 with a body is the login ({appkey, clientid, ts, sign}; code "1" without app key or
 * client id) and is answered 0x67; 0x67 without a
 * body is a heartbeat and is answered 0x66 (feed); 0xC9 is the offline pull ({appkey, clientid,
 * startkey}), answered {code, endkey, msgs} with the messages kept for that client from startkey
 * on ("1" when the connection has not logged in as that client); 0xCA carries online messages
 * ({msgs}) to a logged-in client. send() delivers a message online, or keeps it for the pull.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class PushSocketServer {
    static final short FEED = 0x66, PULSE = 0x67, OFFLINE = 0xc9, ONLINE = 0xca;
    static final int GZIP_FROM = 200;

    /** One frame as the server received it: command and body text. */
    public static final class Frame {
        public final int cmd;
        public final String body;

        Frame(int cmd, String body) {
            this.cmd = cmd;
            this.body = body;
        }

        @Override
        public String toString() {
            return Integer.toHexString(cmd) + " " + body;
        }
    }

    private static final List<Frame> FRAMES = new CopyOnWriteArrayList<>();
    private static final Map<String, List<String>> KEPT = new ConcurrentHashMap<>();
    private static final Map<String, OutputStream> ONLINE_CLIENTS = new ConcurrentHashMap<>();
    private static ServerSocket server;

    private PushSocketServer() {
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("PushSocketServer did not start", e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "PushSocketServer connection");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "PushSocketServer");
        accept.setDaemon(true);
        accept.start();
    }

    public static String host() {
        return server.getInetAddress().getHostAddress();
    }

    public static int port() {
        return server.getLocalPort();
    }

    /** The frames received so far, oldest first (a live list). */
    public static List<Frame> frames() {
        return FRAMES;
    }

    /** Sends a message (push message JSON) to a client: online if it is logged in, else kept for its offline pull. */
    public static void send(String clientId, String messageJson) {
        OutputStream out = ONLINE_CLIENTS.get(clientId);
        if (out != null) {
            JsonObject body = new JsonObject();
            JsonArray msgs = new JsonArray();
            msgs.add(JsonParser.parseString(messageJson));
            body.add("msgs", msgs);
            try {
                write(out, ONLINE, body.toString());
                return;
            } catch (IOException e) {
                ONLINE_CLIENTS.remove(clientId, out);
            }
        }
        KEPT.computeIfAbsent(clientId, k -> Collections.synchronizedList(new ArrayList<>())).add(messageJson);
    }

    private static void serve(Socket socket) {
        String clientId = null;
        OutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            while (true) {
                byte[] head = new byte[8];
                in.readFully(head);
                ByteBuffer header = ByteBuffer.wrap(head);
                int length = header.getShort() & 0xffff;
                header.getShort();
                int cmd = header.getShort() & 0xffff;
                boolean gzip = header.getShort() == 1;
                byte[] body = new byte[length];
                in.readFully(body);
                String text = gzip ? gunzip(body) : new String(body, StandardCharsets.UTF_8);
                FRAMES.add(new Frame(cmd, text));
                JsonObject json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                if (cmd == PULSE && text.isEmpty()) {
                    write(out, FEED, "");
                } else if (cmd == PULSE) {
                    String id = string(json, "clientid");
                    boolean ok = !string(json, "appkey").isEmpty() && !id.isEmpty();
                    if (ok) {
                        clientId = id;
                        ONLINE_CLIENTS.put(id, out);
                    }
                    write(out, PULSE, "{\"code\":\"" + (ok ? "0" : "1") + "\"}");
                } else if (cmd == OFFLINE) {
                    write(out, OFFLINE, offline(json, clientId));
                }
            }
        } catch (IOException e) {
            // The client went away.
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (clientId != null && out != null) {
                ONLINE_CLIENTS.remove(clientId, out);
            }
        }
    }

    /** The offline pull's answer: the messages kept for the logged-in client from startkey on. */
    private static String offline(JsonObject pull, String loggedIn) {
        String id = string(pull, "clientid");
        JsonObject answer = new JsonObject();
        if (loggedIn == null || !loggedIn.equals(id)) {
            answer.addProperty("code", "1");
            answer.addProperty("msg", "not logged in");
            return answer.toString();
        }
        List<String> kept = KEPT.getOrDefault(id, Collections.emptyList());
        JsonArray msgs = new JsonArray();
        int end;
        synchronized (kept) {
            end = kept.size();
            String start = string(pull, "startkey");
            for (int i = start.matches("\\d+") ? Math.min(Integer.parseInt(start), end) : 0; i < end; i++) {
                msgs.add(JsonParser.parseString(kept.get(i)));
            }
        }
        answer.addProperty("code", "0");
        answer.addProperty("endkey", String.valueOf(end));
        answer.add("msgs", msgs);
        return answer.toString();
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void write(OutputStream out, short cmd, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        boolean gzip = body.length >= GZIP_FROM;
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream z = new GZIPOutputStream(zipped)) {
                z.write(body);
            }
            body = zipped.toByteArray();
        }
        ByteBuffer frame = ByteBuffer.allocate(8 + body.length);
        frame.putShort((short) body.length).putShort((short) 1).putShort(cmd).putShort((short) (gzip ? 1 : 0)).put(body);
        synchronized (out) {
            out.write(frame.array());
            out.flush();
        }
    }

    private static String gunzip(byte[] body) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
