/*
 * Part of the servers' stand-in (see LocalServer): the endpoints that the web pages reach through
 * the app's bridge (the page's requestServer call, sent by the app's HttpClient). The page names
 * the URL; here the pages' API lives under /h5api/. The answer is built from the request: the
 * parameters as the server reads them back from the encoding the app chose (rOSwHu: the shared
 * codec's Base64 JSON; bp and sign: Base64 JSON, URL-encoded, with its md5; params: Base64 JSON;
 * else plain form fields), in the envelope the app's HttpClient unpacks.
 */
package localserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

final class H5Endpoints {

    private H5Endpoints() {
    }

    static void register(Map<String, Function<LocalServer.Request, String>> endpoints) {
        endpoints.put("/h5api/", H5Endpoints::pageApi);
    }

    /** {"code":0,"api":<last path segment>,"encryptType":..,"data":<the page's parameters>}. */
    static String pageApi(LocalServer.Request r) {
        Map<String, String> form = form("GET".equals(r.method) ? r.query : r.body);
        String encryptType;
        String data;
        if (form.containsKey("rOSwHu")) {
            encryptType = "java_base64";
            data = LocalServer.unpacked(form.get("rOSwHu"));
        } else if (form.containsKey("bp") && form.containsKey("sign")) {
            encryptType = "java_bp_sign";
            data = LocalServer.unpacked(URLDecoder.decode(form.get("bp"), StandardCharsets.UTF_8));
        } else if (form.containsKey("params")) {
            encryptType = "php";
            data = LocalServer.unpacked(form.get("params"));
        } else {
            encryptType = "none";
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<String, String> e : form.entrySet()) {
                json.append(json.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            data = json.append('}').toString();
        }
        String api = r.path.substring(r.path.lastIndexOf('/') + 1);
        return LocalServer.packed("{\"code\":0,\"api\":" + quote(api) + ",\"encryptType\":\"" + encryptType
                + "\",\"data\":" + data + "}");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }


    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
