package com.my.sdk.stpush.socket;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;
import com.my.sdk.core.socket.client.sdk.client.action.SocketActionAdapter;
import com.my.sdk.core.socket.client.sdk.client.connection.Connection;
import com.my.sdk.core.socket.client.sdk.client.connection.PulseManager;
import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;
import com.my.sdk.core.socket.core.pojo.OriginalData;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.SocketMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cyvora.mnjt.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class PushSocketRulesTest {

    private static OriginalData frame(String body, short cmd) {
        byte[] bytes = new SocketMsg(body, cmd).parse();
        return new OriginalData(Arrays.copyOf(bytes, 8), Arrays.copyOfRange(bytes, 8, bytes.length));
    }

    @Test
    public void headerGivesLengthCodeAndGzipFromTwoHundredBytes() {
        BaseMessageHandler handler = new BaseMessageHandler(null, null, null);
        OriginalData small = frame("x".repeat(199), MessageCodes.typeOnline);
        OriginalData big = frame("y".repeat(200), MessageCodes.typeOffline);
        assertEquals(199, new HeaderParser().readInt(small.getHeadBytes(), ByteOrder.BIG_ENDIAN));
        assertEquals(0, small.getHeadBytes()[7]);
        assertEquals(1, big.getHeadBytes()[7]);
        assertEquals(big.getBodyBytes().length, new HeaderParser().readInt(big.getHeadBytes(), ByteOrder.BIG_ENDIAN));
        assertEquals(MessageCodes.typeOnline, handler.parseHeaderCode(small));
        assertEquals(MessageCodes.typeOffline, handler.parseHeaderCode(big));
        assertEquals("y".repeat(200), handler.parseBody(big));
        assertEquals(0, new HeaderParser().readInt(new byte[4], ByteOrder.BIG_ENDIAN));
    }

    @Test
    public void aFailedOfflinePullIsAskedTwiceMoreThenTaken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<ISendable> sent = new ArrayList<>();
        PushSocketManager manager = PushSocketManager.getInstance();
        manager.socketManager = new Connection() {
            public Connection option(OkSocketOptions options) { return this; }
            public void registerReceiver(SocketActionAdapter receiver) { }
            public void unRegisterReceiver(SocketActionAdapter receiver) { }
            public void send(ISendable sendable) { sent.add(sendable); }
            public PulseManager getPulseManager() { return null; }
            public void disconnect() { }
            public void connect() { }
        };
        PushConfig app = new PushConfig();
        app.setAppKey("k");
        PushConfig device = new PushConfig();
        device.setToken("cid");
        BaseMessageHandler handler = new BaseMessageHandler(context, app, device);
        OriginalData failed = frame("{\"code\":\"1\"}", MessageCodes.typeOffline);
        manager.dispatchData(handler, failed);
        manager.dispatchData(handler, failed);
        assertEquals(2, sent.size());
        manager.dispatchData(handler, failed);
        assertEquals(2, sent.size());
        manager.dispatchData(handler, frame("{\"code\":\"0\",\"endkey\":\"7\",\"msgs\":[]}", MessageCodes.typeOffline));
        manager.sendOfflineRequest(app, device);
        byte[] pull = sent.get(2).parse();
        assertEquals("7", new org.json.JSONObject(new String(Arrays.copyOfRange(pull, 8, pull.length))).optString("startkey"));
        // A success after a failure gives the pull its two retries again; a failed reply keeps the start key.
        manager.dispatchData(handler, failed);
        manager.dispatchData(handler, frame("{\"code\":\"0\",\"endkey\":\"7\",\"msgs\":[]}", MessageCodes.typeOffline));
        manager.dispatchData(handler, failed);
        manager.dispatchData(handler, failed);
        assertEquals(6, sent.size());
        manager.dispatchData(handler, failed);
        manager.sendOfflineRequest(app, device);
        pull = sent.get(6).parse();
        assertEquals("7", new org.json.JSONObject(new String(Arrays.copyOfRange(pull, 8, pull.length))).optString("startkey"));
    }
}
