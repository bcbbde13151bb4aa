/*
 * Stand-in for the app's catalogue, register, update and report servers
 * (content.example, register.example, api.update.example, report.example) and for the
 * file host (files.example). A small loopback HTTP server: the app keeps its URLs and
 * reaches this server through the JVM proxy setting
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N
 * so requests arrive with absolute URIs; routing looks only at the URI's path.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogServer {

    private final File dataDir;
    private final Map<String, String> registeredIds = new HashMap<String, String>();
    private final List<String> reports = new ArrayList<String>();
    private int nextId = 1001;
    private HttpServer server;
    private ExecutorService executor;

    public CatalogServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    sendText(exchange, 500, "error");
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** A copy of the reports received so far, each "key,type,userid". */
    public synchronized List<String> reports() {
        return new ArrayList<String>(reports);
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path == null || path.length() == 0) {
            path = "/";
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        if (path.equals("/api/picture_index.php")) {
            sendStaticFile(exchange, "/picture_index.json");
        } else if (path.equals("/api/picture_list.php")) {
            sendStaticFile(exchange, "/picture_list.json");
        } else if (path.equals("/register.php")) {
            sendText(exchange, 200, register(query.get("code")));
        } else if (path.equals("/update_one.php")) {
            String json = update(query.get("pa"), query.get("vc"));
            sendBytes(exchange, 200, json.length() == 0 ? "text/plain; charset=utf-8"
                    : "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/report.php")) {
            addReport(query.get("key"), query.get("type"), query.get("userid"));
            sendText(exchange, 200, "1");
        } else {
            sendStaticFile(exchange, path);
        }
    }

    private synchronized String register(String code) {
        if (code == null || code.length() == 0) {
            return "0";
        }
        String id = registeredIds.get(code);
        if (id == null) {
            id = String.valueOf(nextId);
            nextId++;
            registeredIds.put(code, id);
        }
        return id;
    }

    private synchronized void addReport(String key, String type, String userId) {
        reports.add(nz(key) + "," + nz(type) + "," + nz(userId));
    }

    /** update.json as stored when it is for package pa with a higher versioncode than vc; else "". */
    private String update(String pa, String vc) throws IOException {
        File file = new File(dataDir, "update.json");
        if (!file.isFile() || pa == null) {
            return "";
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String pkg = jsonField(json, "package");
        String versionCode = jsonField(json, "versioncode");
        if (!pa.equals(pkg) || versionCode == null) {
            return "";
        }
        int available;
        int current;
        try {
            available = Integer.parseInt(versionCode.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        try {
            current = vc == null ? 0 : Integer.parseInt(vc.trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        if (available <= current) {
            return "";
        }
        return json;
    }

    /** Value of a top-level field of a flat JSON object, quoted or bare; null if absent. */
    private static String jsonField(String json, String name) {
        Pattern p = Pattern.compile("\"" + Pattern.quote(name)
                + "\"\\s*:\\s*(?:\"([^\"]*)\"|([^,}\\s]+))");
        Matcher m = p.matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private void sendStaticFile(HttpExchange exchange, String path) throws IOException {
        File root = dataDir.getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        String rootPath = root.getPath() + File.separator;
        if (!file.getPath().startsWith(rootPath) || !file.isFile()) {
            sendText(exchange, 404, "not found");
            return;
        }
        long length = file.length();
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, length);
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = exchange.getResponseBody();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        sendBytes(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int code, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body.length == 0) {
            // -1 = no body; the JDK server then sends Content-Length: 0.
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.flush();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<String, String>();
        if (rawQuery == null || rawQuery.length() == 0) {
            return map;
        }
        String[] pairs = rawQuery.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Usage: CatalogServer [port [dataDir]]; port 0 (default) = any free port. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/data");
        CatalogServer s = new CatalogServer(dir);
        int bound = s.start(port);
        System.out.println(bound);
        System.out.flush();
        // The server's threads keep the JVM running until it is killed.
    }
}
