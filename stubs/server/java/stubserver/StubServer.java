/*
 * Stand-in for the app's servers (the portal page ipad/default.aspx, the web API, the static file hosts),
 * reached through the proxy setting: every host the app names is answered here, on a free loopback port.
 * Each functional area registers its handlers in reset(); state lives in memory, loaded from the seed
 * JSON files under stub.data (default stubs/server/data).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static StubServer instance;

    /** Portal methods (parameter {@code method}) and web API actions, keyed lower-case. */
    public final Map<String, Function<Req, String>> portal = new HashMap<>();
    public final Map<String, Function<Req, String>> api = new HashMap<>();
    /** Text messages "sent" by the stand-in SMS gateway: mobile number -> last message. */
    public final Map<String, String> sms = new LinkedHashMap<>();
    /** Static files given in place of those under data/files (a test's own update file): path -> content. */
    public final Map<String, String> files = new HashMap<>();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Path dataDir = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
    private final HttpServer server;

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // each Robolectric sandbox loads this class, and so runs a server, of its own: the proxy points at the caller's
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        return instance;
    }

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        reset();
        // the dispatcher thread inherits daemon status: started from a daemon thread, it lets the JVM exit
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Drops all state and reloads the seed data; every area registers here, one line each. */
    public synchronized void reset() {
        portal.clear();
        api.clear();
        data.clear();
        sms.clear();
        files.clear();
        LoginApi.register(this);
        NewsApi.register(this);
        CourseApi.register(this);
        TrainingApi.register(this);
        ExamApi.register(this);
    }

    /** The seed file {@code <name>.json}, loaded once per reset; areas keep their changes in it. */
    public synchronized JsonElement data(String name) {
        return data.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(Files.readString(dataDir.resolve(n + ".json")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The user record of users.json with this UserID, or null. */
    public JsonObject user(String id) {
        for (JsonElement u : data("users").getAsJsonObject().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("UserID").getAsString().equals(id)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** Stand-in SMS gateway: records the message and logs it. */
    public void sendSms(String mobile, String text) {
        sms.put(mobile, text);
        System.err.println("stub SMS to " + mobile + ": " + text);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI raw = ex.getRequestURI();
            // Proxy clients send absolute URIs; a direct request's "//ipad/..." would parse as an authority.
            URI uri = raw.getScheme() != null ? raw : URI.create("http://" + ex.getRequestHeaders().getFirst("Host") + raw);
            Req req = new Req(ex.getRequestMethod(), uri.getHost(), uri.getPath(), ex.getRequestHeaders());
            parse(req, uri.getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("urlencoded")) {
                parse(req, new String(body, StandardCharsets.UTF_8));
            }
            String lower = req.path.toLowerCase();
            Function<Req, String> h = null;
            String name = null;
            if (lower.endsWith("/ipad/default.aspx")) {
                name = req.param("method");
                h = portal.get(String.valueOf(name).toLowerCase());
            } else if (lower.contains("/webapi/api/")) {
                name = lower.substring(lower.lastIndexOf('/') + 1);
                h = api.get(name);
            } else {
                serveFile(ex, req);
                return;
            }
            String answer;
            synchronized (this) {
                answer = h == null ? "" : h.apply(req);
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            System.err.println("stub " + req.method + " " + req.host + req.path + " " + name
                    + (h == null ? " NO HANDLER" : "") + " -> " + (answer.length() > 80 ? answer.substring(0, 60) + "..." : answer));
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void parse(Req req, String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            req.params.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** A file under data/files/<path>, with HTTP Range support. */
    private void serveFile(HttpExchange ex, Req req) throws IOException {
        if (files.containsKey(req.path)) {
            byte[] given = files.get(req.path).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, given.length);
            ex.getResponseBody().write(given);
            return;
        }
        Path root = dataDir.resolve("files").toAbsolutePath().normalize();
        Path f = root.resolve(req.path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) {
            System.err.println("stub " + req.method + " " + req.host + req.path + " -> 404");
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long len = Files.size(f), from = 0, to = len - 1;
        String type = URLConnection.guessContentTypeFromName(f.toString());
        ex.getResponseHeaders().set("Content-Type", f.toString().endsWith(".mp4") ? "video/mp4" : type != null ? type : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = req.headers.getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        int status = 200;
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, len - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        long n = to - from + 1;
        System.err.println("stub " + req.method + " " + req.host + req.path + " -> " + status + " " + n + "b");
        ex.sendResponseHeaders(status, n == 0 ? -1 : n);
        try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r")) {
            in.seek(from);
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[64 * 1024];
            for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) {
                out.write(buf, 0, r);
            }
        }
    }
}
