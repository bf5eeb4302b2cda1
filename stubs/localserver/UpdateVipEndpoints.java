/*
 * Part of the servers' stand-in (LocalServer): the game update's download and the VIP entrance
 * switch of the cloud control.
 * - Any GET of a path ending in ".apk" (the game names the URL): an APK made on the fly from the
 *   path, a zip whose entries and bytes follow from the path, so every request of one path gets
 *   the same bytes. A "Range: bytes=N-" request gets the rest from byte N (206). The bytes go out
 *   in pieces at a mobile network's pace, so a download takes a while and can be interrupted.
 * - /gatewayServer/cloudCtrl/vipSupEntranceStatus: the request's signed parameters (bp, sign as
 *   com.velnono.House makes them) are checked, and the switch answers for the package they name:
 *   "1" (the VIP entrance shows) unless the package is in VIP_ENTRANCE_OFF.
 * - /u3dresource/images/<name>: the VIP page's reward icons, a plain placeholder each (a 1x1
 *   image whose colour follows from the name).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateVipEndpoints {

    /** Bytes of the filler entry of each APK. */
    static final int APK_FILLER = 320 * 1024;
    /** The pace of a download: a piece of PIECE bytes every PAUSE_MS. */
    static final int PIECE = 16 * 1024;
    static final long PAUSE_MS = 40;

    /** Packages for which the cloud control turns the VIP entrance off. */
    public static final Set<String> VIP_ENTRANCE_OFF = ConcurrentHashMap.newKeySet();

    private UpdateVipEndpoints() {
    }

    static void register(Map<String, Function<LocalServer.Request, String>> endpoints) {
        endpoints.put("/gatewayServer/cloudCtrl/vipSupEntranceStatus", UpdateVipEndpoints::vipSupEntranceStatus);
        endpoints.put("/u3dresource/images/", r -> MeltafenEndpoints.bmp(r.path.hashCode()));
    }

    /** The APK answer for a GET of a path ending in ".apk"; false for any other request. */
    static boolean apk(LocalServer.Request request, OutputStream out) throws IOException {
        if (!"GET".equals(request.method) || !request.path.endsWith(".apk")) {
            return false;
        }
        byte[] apk = apkOf(request.path);
        int from = 0;
        String range = request.headers.get("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (from >= apk.length) {
            out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + apk.length
                    + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return true;
        }
        String head = from > 0
                ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (apk.length - 1) + "/" + apk.length + "\r\n"
                : "HTTP/1.1 200 OK\r\n";
        out.write((head + "Content-Type: application/vnd.android.package-archive\r\nAccept-Ranges: bytes\r\nContent-Length: "
                + (apk.length - from) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        for (int at = from; at < apk.length; at += PIECE) {
            out.write(apk, at, Math.min(PIECE, apk.length - at));
            out.flush();
            try {
                Thread.sleep(PAUSE_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        return true;
    }

    /** A zip made from the path: its name and a filler entry of bytes seeded by the path. */
    static byte[] apkOf(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            stored(zip, "META-INF/source.txt", path.getBytes(StandardCharsets.UTF_8));
            byte[] filler = new byte[APK_FILLER];
            new Random(path.hashCode()).nextBytes(filler);
            stored(zip, "assets/filler.bin", filler);
        }
        return bytes.toByteArray();
    }

    private static void stored(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setTime(0);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * The VIP entrance switch for the package of the signed parameters, in the envelope the app's
     * HttpClient unpacks and BaseRequestCallback_CJ reads: {"code":0,"data":{"vipSupEntranceOn"}}.
     */
    static String vipSupEntranceStatus(LocalServer.Request request) {
        Map<String, String> form = form(request.body);
        String bp = form.get("bp");
        if (bp == null || !LocalServer.md5(bp).equals(form.get("sign"))) {
            return LocalServer.packed("{\"code\":\"1001\",\"errorMsg\":\"sign error\"}");
        }
        String params = LocalServer.unpacked(bp);
        String packageName = field(params, "packageName");
        if (packageName == null) {
            return LocalServer.packed("{\"code\":\"1002\",\"errorMsg\":\"no packageName\"}");
        }
        String on = VIP_ENTRANCE_OFF.contains(packageName) ? "0" : "1";
        return LocalServer.packed("{\"code\":0,\"data\":{\"vipSupEntranceOn\":\"" + on + "\"}}");
    }

    /** A form body's fields; bp comes URL-encoded once more inside its form value. */
    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        pair.startsWith("bp=") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
            }
        }
        return fields;
    }

    /** A string field of a JSON object, or null. */
    private static String field(String json, String name) {
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
