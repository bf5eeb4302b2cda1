/*
 * Stands in for the push SDK's API server (com.my.sdk.stpush.config.ServerUrls, under /client/):
 * the control switch, server time, client id, tags and aliases. A request carries its parameters as
 * one form field rOSwHu, packed by the shared codec (com.wipe.Wipe: Base64 of the UTF-8 text) from a
 * query "sign=..&k=v&.." (RetryInterceptor); an answer is {"code":..,"data":{..}} (PushJsonParser),
 * packed into {"RQXGIr": ..}. The client ids it gave and their tags and aliases are kept for the run.
 */
package localserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import localserver.LocalServer.Request;

public final class PushEndpoints {

    private static final Map<String, Set<String>> TAGS = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> ALIASES = new ConcurrentHashMap<>();

    private PushEndpoints() {
    }

    static void register(Map<String, Function<Request, String>> endpoints) {
        endpoints.put("/client/initPushConfig", r -> answer(params(r), "customerAppKey",
                "\"closeStInit\":false,\"closeGtInit\":false"));
        // The server's clock in ms, as the data's text.
        endpoints.put("/client/ts", r -> packed("{\"code\":\"0\",\"data\":\"" + System.currentTimeMillis() + "\"}"));
        endpoints.put("/client/register", PushEndpoints::clientId);
        endpoints.put("/client/setTags", r -> command(r, TAGS, "tags", true, false));
        endpoints.put("/client/unsetTags", r -> command(r, TAGS, "tags", false, false));
        endpoints.put("/client/getTags", r -> command(r, TAGS, "tags", false, true));
        endpoints.put("/client/setAlias", r -> command(r, ALIASES, "alias", true, false));
        endpoints.put("/client/unsetAlias", r -> command(r, ALIASES, "alias", false, false));
        endpoints.put("/client/getAlias", r -> command(r, ALIASES, "alias", false, true));
        endpoints.put("/client/setSilent", r -> command(r, null, "operate", false, false));
        endpoints.put("/api/fetch_server", PushEndpoints::socketServer);
    }

    /**
     * The long connection's address (the push socket stand-in) for the app key in the query, in
     * the plain {code, data} that PushJsonParser.parseConfig reads.
     */
    private static String socketServer(Request r) {
        Map<String, String> p = PushStatEndpoints.params(r);
        if (blank(p.get("hostappkey"))) {
            return "{\"code\":\"1\",\"msg\":\"hostappkey missing\"}";
        }
        return "{\"code\":\"0\",\"data\":{\"appKey\":\"" + escape(p.get("hostappkey")) + "\",\"host\":\""
                + PushSocketServer.host() + "\",\"port\":\"" + PushSocketServer.port() + "\"}}";
    }

    private static String clientId(Request r) {
        Map<String, String> p = params(r);
        if (blank(p.get("customerAppKey")) || blank(p.get("pkName"))) {
            return answer(p, "customerAppKey", null);
        }
        // A known client id stays; a new device gets one made from its app key, package and time.
        String cid = p.get("clientId");
        if (blank(cid) || !TAGS.containsKey(cid)) {
            cid = UUID.nameUUIDFromBytes((p.get("customerAppKey") + "|" + p.get("pkName") + "|" + p.get("ts"))
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            TAGS.put(cid, new TreeSet<>());
            ALIASES.put(cid, new TreeSet<>());
        }
        return answer(p, null, "\"clientId\":\"" + cid + "\",\"ts\":\"" + System.currentTimeMillis() + "\"");
    }

    /**
     * A command of a client id that this server gave: adds or removes the comma-separated values
     * of key (all of them for a blank value), or lists them; echoes the caller's "callback" (sn).
     */
    private static String command(Request r, Map<String, Set<String>> store, String key, boolean add, boolean list) {
        Map<String, String> p = params(r);
        String callback = "\"callback\":\"" + escape(String.valueOf(p.getOrDefault("callback", ""))) + "\"";
        Set<String> values = TAGS.containsKey(String.valueOf(p.get("clientId"))) && store != null ? store.get(p.get("clientId")) : null;
        if (blank(p.get("customerAppKey")) || (store != null && values == null)) {
            return packed("{\"code\":\"1\",\"msg\":\"unknown client\",\"data\":{" + callback + "}}");
        }
        String value = p.get(key);
        StringBuilder data = new StringBuilder(callback);
        synchronized (PushEndpoints.class) {
            if (list) {
                data.append(",\"").append(key).append("\":[");
                int i = 0;
                for (String v : values) {
                    data.append(i++ == 0 ? "" : ",").append('"').append(escape(v)).append('"');
                }
                data.append(']');
            } else if (values != null && blank(value) && !add) {
                values.clear();
            } else if (values != null && !blank(value)) {
                for (String v : value.split(",")) {
                    if (add) values.add(v);
                    else values.remove(v);
                }
            }
        }
        return packed("{\"code\":\"0\",\"msg\":\"ok\",\"data\":{" + data + "}}");
    }

    /** code "0" with the data when the required parameter is there, else code "1" and no data. */
    private static String answer(Map<String, String> p, String required, String data) {
        if (required != null && blank(p.get(required))) {
            return packed("{\"code\":\"1\",\"msg\":\"" + required + " missing\"}");
        }
        return packed("{\"code\":\"0\",\"msg\":\"ok\",\"data\":{" + (data == null ? "" : data) + "}}");
    }

    private static String packed(String json) {
        return LocalServer.packed(json);
    }

    /**
     * The request's parameters: the form field rOSwHu unpacked to its query (values unescaped, as
     * the SDK joins them; a later key wins).
     */
    public static Map<String, String> params(Request r) {
        Map<String, String> params = new LinkedHashMap<>();
        String packed = null;
        for (String pair : (r.body == null ? "" : r.body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("rOSwHu")) {
                packed = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        if (packed == null || packed.isEmpty()) {
            return params;
        }
        String query = LocalServer.unpacked(packed);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
