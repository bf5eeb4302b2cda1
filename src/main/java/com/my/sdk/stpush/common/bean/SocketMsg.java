/*
 * Turns a string body and a short command code into a byte frame for the socket layer's ISendable
 * contract. getSocketMsg builds the body as JSON from a map. parse() emits an 8-byte big-endian
 * header of body length, version 1, command and gzip flag, followed by the body, and bodies of 200
 * bytes or more are gzip-compressed first.
 */
package com.my.sdk.stpush.common.bean;

import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.helper.GzipUtils;
import app.sdk.lib.base.util.ValueUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketMsg implements ISendable {
    public static final boolean isGzipEnable = true;
    protected String content = null;
    protected short cmd;

    public SocketMsg(String content, short cmd) {
        this.content = content;
        this.cmd = cmd;
    }

    public static SocketMsg getSocketMsg(short cmd) {
        return getSocketMsg(null, cmd);
    }

    /**
     * 消息传递
     * 主体长度                         2字节short
     * 版本(1)                          2字节short
     * 操作类型(cmd)                    2字节short
     * 是否已gzip压缩(0不是 1是)           2字节short
     * 主体         (动态看是否压缩)
     */
    @Override
    public final byte[] parse() {
        byte[] body = null;
        short bodyLength = 0;
        boolean isGzip = false;
        // Null content gives a header-only frame of 8 bytes, with length 0 and flag 0.
        if (content != null) {
            body = content.getBytes(Charset.defaultCharset());
            // The short cast keeps only the low 16 bits, so the length field holds a positive
            // value only up to 32767.
            bodyLength = (short) body.length;
            LogUtils.e("body>>" + new String(body) + "\nbodyLength>>" + bodyLength);
            // The 200-byte test uses the default-charset length, then the compressed UTF-8 bytes
            // replace the body and its length. For example, 300 bytes compressing to 120 gives a
            // length field of 120, flag 1 and a 128-byte frame.
            if (isGzipEnable && body.length >= 200) {//满足最低压缩主体大小
                body = GzipUtils.compressUtf8(content);
                bodyLength = (short) body.length;
                isGzip = true;
                LogUtils.e("GZipUtil\nbodyLength>>" + bodyLength);
            }
        }
        // Sized from the body array itself, so the whole body is copied whatever the short length
        // field says.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 * 2 + (body == null ? 0 : body.length));
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putShort(bodyLength);
        byteBuffer.putShort((short) 1);//主版本号
        byteBuffer.putShort(cmd);//操作类型
        if (isGzipEnable) {
            byteBuffer.putShort((short) (isGzip ? 1 : 0));
        } else {
            byteBuffer.putShort((short) 0);
        }
        if (!ValueUtils.isEmpty(body)) {
            byteBuffer.put(body);
        }
        return byteBuffer.array();
    }

    public static SocketMsg getSocketMsg(Map<String, Object> bodyMap, short cmd) {
        String body = null;
        try {
            if (!ValueUtils.isEmpty(bodyMap)) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : bodyMap.entrySet()) {
                    String key = entry.getKey();
                    Object obj = entry.getValue();
                    // Entries whose key ValueUtils.trimToEmptyNull flags are skipped; values go
                    // into the JSONObject as given.
                    if (ValueUtils.trimToEmptyNull(key)) {
                        continue;
                    }
                    json.put(key, obj);
                }
                body = json.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("cmd>>" + cmd);
        return new SocketMsg(body, cmd);
    }
}
