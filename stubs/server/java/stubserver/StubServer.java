// Stands in for the app's backend server (cloud service, key service under /ks, email connector
// under /emc) on 127.0.0.1: a small HTTPS server built on the JDK's HttpsServer.
//
//   java -cp <classes>:gson.jar stubserver.StubServer <port> [dataDir]
//
// prints the port and the CA PEM path; the app is pointed at it with the Java system properties
//   selsafen.backend=127.0.0.1:<port>   selsafen.backend.ca=<dataDir>/ca.pem
// Tests use StubServer.start(port, dataDir) (port 0 = any free port) and stop().
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpsServer http;
    private final ExecutorService pool;
    private final Pki pki;
    private final Backend backend;

    private StubServer(HttpsServer http, ExecutorService pool, Pki pki, Backend backend) {
        this.http = http;
        this.pool = pool;
        this.pki = pki;
        this.backend = backend;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        String dir = args.length > 1 ? args[1] : "target/stub-server";
        StubServer s = start(port, dir);
        System.out.println("stub backend on https://127.0.0.1:" + s.port());
        System.out.println("-Dselsafen.backend=127.0.0.1:" + s.port() + " -Dselsafen.backend.ca=" + s.caPemPath());
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port); dataDir keeps the CA and certificate. */
    public static StubServer start(int port, String dataDir) throws Exception {
        Path dir = Paths.get(dataDir).toAbsolutePath();
        Pki pki = Pki.loadOrCreate(dir);
        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(pki.serverContext()));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        Backend backend = new Backend(pki, new SecureSessions(), dir);
        StubServer s = new StubServer(http, pool, pki, backend);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        backend.setBaseUrl("https://127.0.0.1:" + http.getAddress().getPort());
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Path of the CA certificate (PEM) that the app's setting selsafen.backend.ca names. */
    public String caPemPath() {
        return pki.caPemPath.toString();
    }

    /** Adds a user of the first tenant (role USER or SUPER) that can log in with the password. */
    public void addUser(String email, String password, String role) {
        backend.addUser(email, password, role);
    }

    /** Logs a user in as the web login does and returns the user token (null on a bad password). */
    public String userToken(String email, String password) {
        return backend.login(email, password);
    }

    /** The .veramail containers that the email connector delivered to the user's mailbox, oldest first. */
    public java.util.List<byte[]> mailbox(String email) {
        return backend.mailbox(email);
    }

    // ---- plumbing ----

    /** One parsed request. */
    static final class Call {
        String method;
        /** "" for the cloud service, "ks" for the key service, "emc" for the email connector */
        String service;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        byte[] body;
        HttpExchange ex;
        /** secure session id of the request, when it names one that the server knows */
        String sid;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] data;

        Reply(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }

        static Reply json(Object o) {
            String s = o instanceof String ? (String) o : Backend.GSON.toJson(o);
            return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An error the app's ErrorResponse reads: {"type","message","code","field"}. */
    static final class Fail extends RuntimeException {
        final int status;
        final String type;
        final String code;
        final String field;

        Fail(int status, String type, String code, String message, String field) {
            super(message);
            this.status = status;
            this.type = type;
            this.code = code;
            this.field = field;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call c = new Call();
            c.ex = ex;
            c.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    if (kv.isEmpty()) continue;
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    String v = i < 0 ? "" : kv.substring(i + 1);
                    c.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            String path = raw.replaceAll("/+", "/");
            c.service = "";
            if (path.startsWith("/ks/")) {
                c.service = "ks";
                path = path.substring(3);
            } else if (path.startsWith("/emc/")) {
                c.service = "emc";
                path = path.substring(4);
            }
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            c.path = path;
            c.body = readAll(ex.getRequestBody());
            reply = backend.dispatch(c);
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("type", f.type);
            o.addProperty("message", f.getMessage());
            if (f.code != null) o.addProperty("code", f.code);
            if (f.field != null) o.addProperty("field", f.field);
            reply = new Reply(f.status, "application/json; charset=utf-8",
                    o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("type", "SERVER");
            o.addProperty("message", String.valueOf(e));
            reply = new Reply(500, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (reply.status == 204 || reply.data.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.data);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
