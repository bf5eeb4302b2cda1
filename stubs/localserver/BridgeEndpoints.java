/*
 * Stands in for the game's own servers that the bridge calls: the user centre (login, bind, SMS
 * code), the pay server (payBefore, toPayFor), the cloud control (getPingConf) and the log servers
 * (pinglog, fightlog). Each request's parameters are unpacked as the app packs them (a bp-signed
 * form: bp = Base64 of the JSON, URL-encoded; a base64 form: rOSwHu = Base64 of the JSON; a gzip
 * log body: {"rOSwHu": Base64 of the JSON}), and each answer is built from them in the envelope
 * HttpClient unpacks ({"RQXGIr": packed}) around the code/msg/token/data the app's callbacks read.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

public final class BridgeEndpoints {

    private static final String UCENTER = "/minimould_ucenter_overseas/login/";
    /** token -> account, as the user centre keeps its sessions. */
    private static final Map<String, JsonObject> SESSIONS = new ConcurrentHashMap<>();
    /** mobile -> the SMS code sent to it. */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** order id -> the order's parameters. */
    private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();

    private BridgeEndpoints() {
    }

    static void register(Map<String, Function<LocalServer.Request, String>> endpoints) {
        endpoints.put(UCENTER, BridgeEndpoints::userCentre);
        endpoints.put("/gameServer100/pay/v2/payBefore", BridgeEndpoints::payBefore);
        endpoints.put("/gameServer100/pay/v2/toPayFor", BridgeEndpoints::toPayFor);
        endpoints.put("/gatewayServer/cloudCtrl/getPingConf", BridgeEndpoints::pingConf);
        endpoints.put("/gamefunction_logs/pinglog", BridgeEndpoints::logged);
        endpoints.put("/gamefunction_logs/miniarmy/fightlog", BridgeEndpoints::logged);
    }

    /** The code the user centre sent to a mobile number by SMS (what the user reads on the phone). */
    public static String smsCode(String mobile) {
        return SMS_CODES.get(mobile);
    }

    /** One parameter of a request, as text ("" when absent). */
    public static String param(LocalServer.Request r, String key) {
        return str(params(r), key);
    }

    /** The parameters a request carries, unpacked from the app's request codecs. */
    static JsonObject params(LocalServer.Request r) {
        JsonObject params = new JsonObject();
        String body = r.body == null ? "" : r.body.trim();
        if (body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.has("rOSwHu")) return unpack(json.get("rOSwHu").getAsString());
            return json;
        }
        Map<String, String> form = form(body.isEmpty() && r.query != null ? r.query : body);
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey().equals("bp")) {
                unpack(URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8)).entrySet()
                        .forEach(p -> params.add(p.getKey(), p.getValue()));
            } else if (e.getKey().equals("rOSwHu")) {
                unpack(e.getValue()).entrySet().forEach(p -> params.add(p.getKey(), p.getValue()));
            } else if (!e.getKey().equals("sign")) {
                params.addProperty(e.getKey(), e.getValue());
            }
        }
        return params;
    }

    static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static JsonObject unpack(String base64) {
        return JsonParser.parseString(LocalServer.unpacked(base64)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object that came as the text of a field (e.g. "param"), or an empty one. */
    private static JsonObject inner(JsonObject o, String key) {
        String text = str(o, key);
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private static String answer(Object code, String msg, String token, JsonElement data) {
        JsonObject root = new JsonObject();
        if (code instanceof Number) root.addProperty("code", (Number) code);
        else root.addProperty("code", String.valueOf(code));
        root.addProperty("msg", msg);
        if (token != null) root.addProperty("token", token);
        if (data != null) root.add("data", data);
        return LocalServer.packed(root.toString());
    }

    /** A new session for the account: its token, and the account as the user centre answers it. */
    private static String login(String accid, String usertype, String platformId) {
        JsonObject user = new JsonObject();
        user.addProperty("accid", accid);
        user.addProperty("status", "1");
        user.addProperty("isadult", "false");
        user.addProperty("historyaccid", "");
        user.addProperty("historyusertype", "");
        com.google.gson.JsonArray info = new com.google.gson.JsonArray();
        JsonObject bound = new JsonObject();
        bound.addProperty("usertype", usertype);
        bound.addProperty("openid", platformId);
        info.add(bound);
        user.add("info", info);
        String token = LocalServer.md5(accid + System.nanoTime());
        SESSIONS.put(token, user);
        return answer(0, "", token, user);
    }

    static String userCentre(LocalServer.Request r) {
        JsonObject p = params(r);
        String device = str(p, "deviceid").isEmpty() ? str(p, "fpid") + str(p, "device") : str(p, "deviceid");
        JsonObject session = SESSIONS.get(str(p, "token"));
        switch (r.path.substring(UCENTER.length())) {
            case "deviceLoginV2":
            case "deviceRegister":
                return login("d" + LocalServer.md5(device + r.path).substring(0, 20), "0", device);
            case "miniTemporaryLogin":
                JsonObject old = SESSIONS.get(str(p, "oldToken"));
                return old == null ? answer(107, "登錄已過期", null, null)
                        : login(str(old, "accid"), "0", device);
            case "accidLogin":
                return str(p, "newAccid").isEmpty() ? answer(1001, "賬號不能為空", null, null)
                        : login(str(p, "newAccid"), "0", device);
            case "otherLogin":
            case "oneClickLogin":
                String openid = str(p, "openid") + str(p, "appToken");
                return openid.isEmpty() ? answer(1001, "授權信息為空", null, null)
                        : login("u" + LocalServer.md5(openid).substring(0, 20), str(p, "usertype"), openid);
            case "getUserInfo":
                if (session == null) return answer(107, "登錄已過期", null, null);
                JsonObject root = new JsonObject();
                root.addProperty("code", 0);
                root.addProperty("msg", "");
                com.google.gson.JsonArray datas = new com.google.gson.JsonArray();
                datas.add(session);
                root.add("datas", datas);
                return LocalServer.packed(root.toString());
            case "verificationCode":
                if (!str(p, "mobile").matches("\\d{11,}")) return answer("1002", "手機號格式錯誤", null, null);
                SMS_CODES.put(str(p, "mobile"), String.format("%04d", ThreadLocalRandom.current().nextInt(10000)));
                return answer("0", "", null, null);
            case "mobileLogin":
            case "bindingMobile":
                if (!str(p, "smsCode").equals(SMS_CODES.get(str(p, "mobile")))) {
                    return answer("1003", "驗證碼錯誤", null, null);
                }
                SMS_CODES.remove(str(p, "mobile"));
                if (r.path.endsWith("mobileLogin")) return login("m" + LocalServer.md5(str(p, "mobile")).substring(0, 20), "1", str(p, "mobile"));
                return session == null ? answer("107", "登錄已過期", null, null) : answer("0", "", null, new com.google.gson.JsonPrimitive(str(p, "mobile")));
            case "bindOther":
            case "oneClickBinding":
                if (session == null) return answer(107, "登錄已過期", null, null);
                return str(p, "unionid").isEmpty() && str(p, "appToken").isEmpty() ? answer(1001, "授權信息為空", null, null)
                        : answer(0, "", null, new com.google.gson.JsonPrimitive(str(session, "accid")));
            default:
                return null;
        }
    }

    /** Creates an order for the product the game asked for (param.commodityId) and role. */
    static String payBefore(LocalServer.Request r) {
        JsonObject order = inner(params(r), "param");
        if (str(order, "commodityId").isEmpty() || str(order, "commodityId").equals("null")) {
            return answer("2001", "商品不存在", null, null);
        }
        String orderId = "GO" + LocalServer.md5(str(order, "userid") + str(order, "commodityId") + System.nanoTime()).substring(0, 16);
        ORDERS.put(orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("googleProductId", "com.okgame.item" + str(order, "commodityId"));
        return answer("0", "", null, data);
    }

    /** The pay data of an order payBefore created. */
    static String toPayFor(LocalServer.Request r) {
        JsonObject p = params(r);
        JsonObject order = ORDERS.get(str(p, "orderId"));
        if (order == null) return answer("2002", "訂單不存在", null, null);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", str(p, "orderId"));
        data.addProperty("commodityId", str(order, "commodityId"));
        data.addProperty("payChannel", str(inner(inner(p, "param"), "content"), "payChannel"));
        return answer("0", "", null, data);
    }

    /** Ping is on for an app that names itself (apptypeid); the gateway reads it inside "param". */
    static String pingConf(LocalServer.Request r) {
        JsonObject p = params(r);
        if (str(p, "apptypeid").isEmpty()) return answer("-1", "apptypeid missing", null, null);
        JsonObject data = new JsonObject();
        data.addProperty("isPing", inner(p, "param").size() > 0 ? "1" : "0");
        data.addProperty("pingInterval", "60");
        data.addProperty("pingTime", "4");
        return answer("0", "", null, data);
    }

    /** A log line: the number of fields the server stored, packed as the game's servers answer. */
    static String logged(LocalServer.Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("stored", params(r).size());
        return LocalServer.packed(new Gson().toJson(Map.of("code", 0, "msg", "", "data", data)));
    }
}
