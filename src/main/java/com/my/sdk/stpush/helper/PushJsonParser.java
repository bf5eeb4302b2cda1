package com.my.sdk.stpush.helper;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.common.bean.Type;

import org.json.JSONObject;

/**
 * Reads the push server's answers, {"code":"0","msg":..,"data":..}, and the push message JSON
 * (short keys: i id, t title, d text, p payload, at type, th show state, c code, au the click's
 * target: URL, intent URI, action or APK, n style: 2 custom, ci date).
 */
public final class PushJsonParser {

    private PushJsonParser() {
    }

    private static JSONObject parse(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject data(String json) {
        JSONObject root = parse(json);
        return root == null ? null : root.optJSONObject("data");
    }

    /**
     * The "data" value as text (the server time of the time request), or null.
     */
    public static String extractData(String json) {
        JSONObject root = parse(json);
        if (root == null || root.isNull("data")) {
            return null;
        }
        return root.optString("data");
    }

    /**
     * True when the code is "0".
     */
    public static Boolean isSuccess(String json) {
        JSONObject root = parse(json);
        return root != null && "0".equals(root.optString("code"));
    }

    public static PushControl parseControl(String json) {
        JSONObject d = data(json);
        if (d == null) {
            return null;
        }
        PushControl control = new PushControl();
        control.setCloseStInit(d.optBoolean("closeStInit", false));
        control.setCloseGtInit(d.optBoolean("closeGtInit", false));
        control.setReportAppList(d.optBoolean("reportAppList", true));
        control.setReportRunning(d.optBoolean("reportRunning", true));
        control.setReportInstall(d.optBoolean("reportInstall", true));
        control.setReportOnline(d.optBoolean("reportOnline", true));
        control.setReportActive(d.optBoolean("reportActive", true));
        return control;
    }

    /**
     * The long-connection config: host under "secret", port under "endpoint", and the app key.
     */
    public static PushConfig parseConfig(String json) {
        JSONObject d = data(json);
        if (d == null) {
            return null;
        }
        PushConfig config = new PushConfig();
        config.setAppKey(d.optString("appKey"));
        config.setSecret(d.optString("host"));
        config.setEndpoint(d.optString("port"));
        return config;
    }

    /**
     * The registration: client id and its time.
     */
    public static Type parseClientInfo(String json) {
        JSONObject d = data(json);
        if (d == null) {
            return null;
        }
        Type type = new Type();
        type.setCid(d.optString("clientId"));
        type.setTime(d.optString("ts"));
        return type;
    }

    /**
     * A message of the long connection; state is the show state ("th") or the given default.
     */
    public static Msg parseMessageBody(String json, int state, boolean online) {
        Msg msg = toMsg(parse(json), state);
        if (msg != null) {
            msg.setSubType(online ? 1 : 2);
        }
        return msg;
    }

    /**
     * A pass-through message of a vendor platform.
     */
    public static Msg parseMessage(int source, String raw) {
        Msg msg = toMsg(parse(raw), 2);
        if (msg != null) {
            msg.setState(2);
            msg.setChannel(source);
        }
        return msg;
    }

    /**
     * A vendor notification's payload, handed on as a pass-through message.
     */
    public static Msg parseMessageWithExtra(int source, String raw) {
        return parseMessage(source, raw);
    }

    /**
     * The platform code of a payload ("at"), or 0.
     */
    public static int parseStatusCode(String json) {
        JSONObject root = parse(json);
        return root == null ? 0 : root.optInt("at", 0);
    }

    private static Msg toMsg(JSONObject o, int state) {
        if (o == null) {
            return null;
        }
        Msg msg = new Msg();
        msg.setMsgId(o.optString("i"));
        // NotificationHelper shows the detail as the title and the title as the text.
        msg.setDetail(o.optString("t"));
        msg.setTitle(o.optString("d"));
        Object payload = o.opt("p");
        msg.setContent(payload == null ? null : payload.toString());
        msg.setType(o.optInt("at", 0));
        msg.setState(o.optInt("th", state));
        msg.setCode(o.optInt("c", 0));
        msg.setFilePath(o.optString("au"));
        msg.setLevel(o.optInt("n", 0));
        msg.setDate(o.optString("ci"));
        return msg;
    }
}
