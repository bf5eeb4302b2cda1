/*
 * Stands in for the push SDK's statistics and download servers, and the push server's token
 * registration: each answer is built from the request, in the envelope the SDK's parser reads
 * ({"RQXGIr": packed JSON}).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public final class PushStatEndpoints {

    private PushStatEndpoints() {
    }

    static void register(Map<String, Function<LocalServer.Request, String>> endpoints) {
        // The statistics (install, register, online; push received/shown/clicked and penetrate
        // reports under sdkReport): status "1" names the report that was taken.
        endpoints.put("/stat_log/", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0");
            answer.addProperty("status", "1");
            answer.addProperty("report", r.path.substring(r.path.lastIndexOf('/') + 1));
            return LocalServer.packed(answer.toString());
        });
        // A vendor token (FCM) registered for a client: confirmed when the client and token are given.
        endpoints.put("/client/refreshDeviceToken", r -> {
            Map<String, String> p = params(r);
            boolean ok = !p.getOrDefault("clientId", "").isEmpty() && !p.getOrDefault("deviceToken", "").isEmpty();
            JsonObject answer = new JsonObject();
            answer.addProperty("code", ok ? "0" : "1");
            answer.addProperty("data", ok);
            return LocalServer.packed(answer.toString());
        });
    }

    /**
     * The parameters of a request (query, then form body); the SDK's single encoded field rOSwHu
     * (Base64 of JSON, or of a query after "sign=") is unpacked into its fields.
     */
    public static Map<String, String> params(LocalServer.Request r) {
        Map<String, String> p = new LinkedHashMap<>();
        query(r.query, p);
        if (r.body != null && !r.body.startsWith("{")) {
            query(r.body, p);
        }
        String packed = p.remove("rOSwHu");
        if (packed != null) {
            String text = LocalServer.unpacked(packed);
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                query(text, p);
            }
        }
        return p;
    }

    private static void query(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
