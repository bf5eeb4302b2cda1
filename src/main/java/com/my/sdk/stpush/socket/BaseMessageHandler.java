/*
 * Base socket listener that decodes packets and signs requests. parseHeaderCode reads the message
 * type from the header, and parseBody returns the body as text, gunzipping it when the header's
 * last two bytes equal 0x1. Both slice the header with copyRange and read the slice as a hex
 * number through toHex. Subclasses fill the shared params map, sign requests with buildSign and
 * read reply codes with parseResponseCode.
 */
package com.my.sdk.stpush.socket;

import android.content.Context;

import com.my.sdk.core.socket.client.sdk.client.action.SocketActionAdapter;
import com.my.sdk.core.socket.core.pojo.OriginalData;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.helper.GzipUtils;

import app.sdk.lib.base.util.ValueUtils;
import app.sdk.util.Tools;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessageHandler extends SocketActionAdapter {
    /**
     * For an 8-byte header, the type code is bytes 4 and 5 (from codeOffset up to the length minus
     * codeLength), and the gzip flag is bytes 6 and 7.
     */
    private static final int codeOffset = 4;
    private static final int codeLength = 2;
    private static final short gzipFlag = 0x1;
    public static final int successStatus = 200;
    public static final String okCode = "0";

    protected PushConfig appConfig;
    protected PushConfig deviceConfig;
    protected Context context;

    protected Map<String, Object> params = new HashMap<>();

    public BaseMessageHandler(Context context, PushConfig appConfig, PushConfig deviceConfig) {
        this.context = context;
        this.appConfig = appConfig;
        this.deviceConfig = deviceConfig;
    }

    /**
     * 获取消息头code码
     *
     * @param originalData 原始数据
     * @return
     */
    protected short parseHeaderCode(OriginalData originalData) {

        //判断非空
        if (ValueUtils.isEmpty(originalData)) {
            // Empty input, or a header too short for the code slice, gives errorCode, which
            // dispatchData drops in its default branch.
            return MessageCodes.errorCode;
        }

        byte[] headBytes = originalData.getHeadBytes();
        if (ValueUtils.isEmpty(headBytes)) {
            return MessageCodes.errorCode;
        }

        if (codeOffset > headBytes.length) {
            return MessageCodes.errorCode;
        }

        // Example: an 8-byte header copies indexes 4 to 5. Bytes 0x00 0x66 give "0066", which
        // parses as 102, typeFeed. A 6-byte header gives the range 4 to 4, so copyRange returns
        // null.
        byte[] headerCodeByte = copyRange(headBytes, codeOffset, headBytes.length - codeLength);
        if (ValueUtils.isEmpty(headerCodeByte)) {
            return MessageCodes.errorCode;
        }

        return Short.parseShort(toHex(headerCodeByte), 16);
    }


    /**
     * 解析消息头 是否有压缩标识 并还原数据
     *
     * @param originalData 原始数据
     * @return
     */
    protected String parseBody(OriginalData originalData) {
        //判断非空
        if (ValueUtils.isEmpty(originalData)) {
            return "";
        }
        boolean isGzip = false;
        byte[] headBytes = originalData.getHeadBytes();

        if (!ValueUtils.isEmpty(headBytes)) {
            byte[] gzipFlagData = copyRange(headBytes, headBytes.length - codeLength, headBytes.length);
            if (!ValueUtils.isEmpty(gzipFlagData)) {
                String gzipStr = toHex(gzipFlagData);
                // Only "0001" (value 1) marks the body as gzip. Any other value, or a missing
                // header, reads the body as plain UTF-8.
                isGzip = gzipFlag == Short.parseShort(gzipStr, 16);
                LogUtils.e("gzipStr>>" + gzipStr + "\nheadBytes.length>>" + headBytes.length + "\nisGzip>>" + isGzip);

            }
        }

        byte[] bodyBytes = originalData.getBodyBytes();
        if (ValueUtils.isEmpty(bodyBytes)) {
            return "";
        }

        String bodyJson = "";

        if (isGzip) {
            bodyJson = GzipUtils.decompressUtf8(bodyBytes);
        } else {
            bodyJson = new String(bodyBytes, Charset.forName("UTF-8"));
        }

        return bodyJson;

    }


    /**
     * 拼接接口签名
     *
     * @param ts
     * @return
     */
    protected String buildSign(String ts) {
        if (ValueUtils.isEmpty(appConfig) || ValueUtils.isEmpty(deviceConfig) || ValueUtils.trimToEmptyNull(ts)) {
            return "";
        }

        // Tools.md5 runs over appKey, token, ts and alias joined in that order with no separator.
        // The result is "" if either config is empty or trimToEmptyNull rejects ts.
        return Tools.md5(appConfig.getAppKey() + deviceConfig.getToken() + ts + deviceConfig.getAlias());
    }

    /**
     * Bytes2HexString
     *
     * @param b
     * @return
     */
    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();

        if (b == null) {
            return sb.toString();
        }

        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF avoids sign extension, and one-digit values get a leading zero, so
            // {0x0A, (byte)0xC9} gives "0ac9".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private byte[] copyRange(byte[] array, int from, int to) {

        try {
            if (ValueUtils.isEmpty(array)) {
                return null;
            }

            // Returns null for an empty array, a start at or below 0, or an empty or reversed
            // range. Any exception from the copy also becomes null, so callers only need a null or
            // empty check.
            if (from <= 0 || to <= 0 || from >= to) {
                return null;
            }


            return Arrays.copyOfRange(array, from, to);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 解析响应中的code字段
     *
     * @param jsonBody
     * @return
     */
    public String parseResponseCode(String jsonBody) {
        if (ValueUtils.trimToEmptyNull(jsonBody)) {
            return "";
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonBody);
            // optString gives "" when "code" is missing. A blank or non-JSON body also returns "".
            return jsonObj.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";


    }
}
