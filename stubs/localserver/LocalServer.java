/*
 * Stands in for the game's servers: every host that the code names (all under .example) is
 * answered by this one plain HTTP server on this machine. start() runs it and makes it the JVM's
 * HTTP proxy for every http and https URL, so no request leaves the machine and the URL literals
 * stay as they are. An https request comes as CONNECT host:port; the tunnel is answered over TLS
 * with a certificate for that host, signed by a CA that the JDK's keytool makes at start and that
 * the JVM then trusts. Each endpoint answers from the request with the envelope its parser reads.
 */
package localserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class LocalServer {

    /** One request as the server received it. Header names are matched without case. */
    public static final class Request {
        public final String method, host, path, query, body;
        public final Map<String, String> headers;

        Request(String method, String host, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    /**
     * The endpoints: a path, or a path prefix ending in '/', to the body of the answer (null: 404).
     * Later issues add theirs here.
     */
    static final Map<String, Function<Request, String>> ENDPOINTS = new LinkedHashMap<>();

    static {
        // ServerTs reads "time", the server's clock in ms.
        ENDPOINTS.put("/pubTool/getTime", r -> packed("{\"time\":" + System.currentTimeMillis() + "}"));
        // The game SDK's remote config (AppConfigModel): its version (this server has one), then
        // the config of that version, /Android/Config/<GameId>/<PackageType>_<Version>.json.
        ENDPOINTS.put("/Android/Version/", r -> "1");
        ENDPOINTS.put("/Android/Config/", LocalServer::sdkConfig);
        H5Endpoints.register(ENDPOINTS);
        PushEndpoints.register(ENDPOINTS);
        BridgeEndpoints.register(ENDPOINTS);
        UpdateVipEndpoints.register(ENDPOINTS);
        PushStatEndpoints.register(ENDPOINTS);
        MeltafenEndpoints.register(ENDPOINTS);
    }

    /**
     * A game-server answer in the envelope the app's HttpClient unpacks: {"RQXGIr": packed}, packed
     * as the shared codec packs (com.wipe.Wipe: Base64 of the UTF-8 text).
     */
    static String packed(String json) {
        return "{\"RQXGIr\":\"" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "\"}";
    }

    /** Unpacks what the shared codec packed: Base64 of the UTF-8 text. */
    static String unpacked(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    /** MD5 of the UTF-8 text, 32 lowercase hex digits, as the app signs. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK's config: the game and package from the path; its servers are this one. */
    static String sdkConfig(Request r) {
        String[] parts = r.path.split("/");
        String file = parts[parts.length - 1];
        String packageType = file.substring(0, file.lastIndexOf('_'));
        String origin = "https://" + r.host;
        return "{\"GameId\":\"" + parts[parts.length - 2] + "\",\"PackageType\":\"" + packageType
                + "\",\"APIDomain\":\"" + origin + "\",\"AppUserDomain\":\"" + origin + "\"" + MeltafenEndpoints.config(origin, r.host) + "}";
    }

    /** Read by tests while connections add to it: a list that iterates over a copy. */
    private static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, SSLSocketFactory> TLS = new ConcurrentHashMap<>();
    private static final String PASS = "localserver";
    private static ServerSocket server;
    private static Path dir;
    private static PrivateKey leafKey;
    private static Certificate caCert;

    private LocalServer() {
    }

    /** What the server has received so far, oldest first (a live list: tests may clear it). */
    public static List<Request> requests() {
        return REQUESTS;
    }

    /** Starts the server once and points every http and https URL of the JVM at it. */
    public static synchronized void start() {
        if (server != null) return;
        PushSocketServer.start();
        try {
            // Sets up the JDK's TLS before an Android sandbox adds its own security provider, whose
            // curves the JDK's TLS can't read.
            SSLContext.getDefault().getSocketFactory().createSocket().close();
            dir = Files.createTempDirectory("localserver");
            dir.toFile().deleteOnExit();
            for (String file : new String[]{"keys.jks", "leaf.csr", "trust.jks"}) {
                dir.resolve(file).toFile().deleteOnExit();
            }
            keytool("-genkeypair", "-alias", "ca", "-keyalg", "EC", "-dname", "CN=LocalServer CA", "-ext", "bc:c", "-validity", "3650");
            keytool("-genkeypair", "-alias", "leaf", "-keyalg", "EC", "-dname", "CN=localhost", "-validity", "3650");
            keytool("-certreq", "-alias", "leaf", "-file", dir.resolve("leaf.csr").toString());
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(dir.resolve("keys.jks"))) {
                keys.load(in, PASS.toCharArray());
            }
            leafKey = (PrivateKey) keys.getKey("leaf", PASS.toCharArray());
            caCert = keys.getCertificate("ca");
            KeyStore trust = KeyStore.getInstance("JKS");
            trust.load(null, null);
            trust.setCertificateEntry("ca", caCert);
            Path trustFile = dir.resolve("trust.jks");
            try (OutputStream out = Files.newOutputStream(trustFile)) {
                trust.store(out, PASS.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.toString());
            System.setProperty("javax.net.ssl.trustStoreType", "JKS");
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            // HttpsURLConnection keeps the JVM's first default factory; give it one that trusts the CA.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        Thread t = new Thread(() -> serve(socket, null), "LocalServer connection");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "LocalServer");
            accept.setDaemon(true);
            accept.start();
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    String scheme = String.valueOf(uri.getScheme()).toLowerCase();
                    return List.of(scheme.equals("http") || scheme.equals("https") ? proxy : Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("LocalServer did not start", e);
        }
    }

    private static String keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        // Each run starts a JVM: these flags and the JKS store (no PKCS12 key derivation) keep it short.
        cmd.addAll(Arrays.asList("-J-XX:TieredStopAtLevel=1", "-J-XX:+UseSerialGC", args[0]));
        cmd.addAll(Arrays.asList("-keystore", dir.resolve("keys.jks").toString(), "-storetype", "JKS", "-storepass", PASS, "-keypass", PASS));
        cmd.addAll(Arrays.asList(args).subList(1, args.length));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + ": " + out);
        return out;
    }

    /** A TLS server socket factory with a certificate for host, signed by the local CA. */
    private static SSLSocketFactory tlsFor(String host) {
        return TLS.computeIfAbsent(host, h -> {
            try {
                boolean ip = h.matches("[0-9.]+");
                String pem = keytool("-gencert", "-alias", "ca", "-rfc", "-infile", dir.resolve("leaf.csr").toString(),
                        "-dname", "CN=" + h, "-ext", "san=" + (ip ? "ip:" : "dns:") + h, "-validity", "3650");
                Certificate cert = CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
                KeyStore ks = KeyStore.getInstance("JKS");
                ks.load(null, null);
                ks.setKeyEntry("leaf", leafKey, PASS.toCharArray(), new Certificate[]{cert, caCert});
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASS.toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                return context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException("no certificate for " + h, e);
            }
        });
    }

    /**
     * Answers the requests of one connection until it closes. tunnelHost is the host of the
     * CONNECT that this TLS connection came through, or null for a plain proxy connection.
     */
    private static void serve(Socket socket, String tunnelHost) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String[] start = line.split(" ");
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
                if (start[0].equals("CONNECT")) {
                    String host = URI.create("//" + start[1]).getHost();
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket tls = (SSLSocket) tlsFor(host).createSocket(s, host, s.getPort(), true);
                    tls.setUseClientMode(false);
                    serve(tls, host);
                    return;
                }
                // The target is absolute (http://host/path?query) through the proxy, a path in a tunnel.
                String target = start[1];
                String authority = tunnelHost != null ? tunnelHost : headers.get("Host");
                int scheme = target.indexOf("://");
                if (scheme >= 0) {
                    int slash = target.indexOf('/', scheme + 3);
                    authority = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
                    target = slash < 0 ? "/" : target.substring(slash);
                }
                int q = target.indexOf('?');
                Request request = new Request(start[0], URI.create("//" + authority).getHost(), q < 0 ? target : target.substring(0, q),
                        q < 0 ? null : target.substring(q + 1), headers, readBody(in, headers));
                REQUESTS.add(request);
                respond(out, request);
                if ("close".equalsIgnoreCase(headers.get("Connection"))) return;
            }
        } catch (IOException e) {
            // The client went away.
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static void respond(OutputStream out, Request request) throws IOException {
        if (UpdateVipEndpoints.apk(request, out)) return; // the game update's APK: bytes, ranges, paced
        String body;
        String status = "200 OK";
        try {
            Function<Request, String> endpoint = ENDPOINTS.get(request.path);
            for (Map.Entry<String, Function<Request, String>> e : ENDPOINTS.entrySet()) {
                if (endpoint == null && e.getKey().endsWith("/") && request.path.startsWith(e.getKey())) {
                    endpoint = e.getValue();
                }
            }
            body = endpoint == null ? null : endpoint.apply(request);
            if (body == null) {
                status = "404 Not Found";
                body = "";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = "500 Internal Server Error";
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else if (headers.containsKey("Content-Length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("Content-Length"))));
        }
        if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding")) && body.size() > 0) {
            return new String(new GZIPInputStream(new ByteArrayInputStream(body.toByteArray())).readAllBytes(), StandardCharsets.UTF_8);
        }
        return body.toString(StandardCharsets.UTF_8);
    }

    /** One CRLF-ended line, read byte by byte so that nothing past it is taken; null at the end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }
}
