// Stands for the mall's backend API (compareVersion, appUpdateLog, file/upload, held files), on localhost.
package mallapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MallApiServer {
    private static final String SYS = "/core/api/system/";
    private final HttpServer server;
    private final File dir;
    /** Each update log received, as its JSON body. */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    /** Each file received by file/upload. */
    public final List<File> uploads = Collections.synchronizedList(new ArrayList<>());

    /** Serves dir: APKs held are dir/&lt;version&gt;.apk; uploads go to dir/upload. Port 0 takes a free port. */
    public MallApiServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        MallApiServer s = new MallApiServer(Integer.parseInt(args[0]), new File(args[1]));
        s.start();
        System.out.println("Mall API at " + s.baseUrl() + " serving " + s.dir.getAbsolutePath());
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public String baseUrl() { return "http://localhost:" + server.getAddress().getPort() + "/"; }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals(SYS + "APPVersion_compareAPPVersion.action")) {
                compare(ex);
            } else if (path.equals(SYS + "APPVersion_appUpdateLog.action") && "POST".equals(ex.getRequestMethod())) {
                logs.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                ok(ex, "null");
            } else if (path.equals(SYS + "file/upload") && "POST".equals(ex.getRequestMethod())) {
                upload(ex);
            } else if (path.startsWith("/files/") && !path.contains("..")
                    && new File(dir, path.substring(7)).isFile()) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(dir, path.substring(7)).toPath()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 200, "application/json", ("{\"code\":500,\"message\":" + q(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void compare(HttpExchange ex) throws IOException {
        String asked = query(ex).get("version");
        if (asked == null) throw new IllegalArgumentException("version missing");
        String newest = null;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".apk"));
        for (File f : files == null ? new File[0] : files) {
            String v = f.getName().substring(0, f.getName().length() - 4);
            if (newest == null || compareVersions(v, newest) > 0) newest = v;
        }
        boolean update = newest != null && compareVersions(newest, asked) > 0;
        String info = !update ? "null" : "{\"id\":" + q(newest) + ",\"operatorId\":\"0\",\"url\":"
                + q(baseUrl() + "files/" + newest + ".apk") + ",\"version\":" + q(newest) + ",\"status\":0}";
        ok(ex, "{\"updateOrNot\":\"" + (update ? 1 : 0) + "\",\"versionInfo\":" + info + "}");
    }

    private synchronized void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new IllegalArgumentException("not multipart");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        File saved = null;
        for (int start = indexOf(body, delim, 0); start >= 0; ) {
            int next = indexOf(body, delim, start + delim.length);
            if (next < 0) break;
            int from = start + delim.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(), from);
            String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (head.contains("name=\"upload\"") && fn >= 0) {
                String name = new File(head.substring(fn + 10, head.indexOf('"', fn + 10))).getName();
                File up = new File(dir, "upload");
                up.mkdirs();
                saved = new File(up, (uploads.size() + 1) + "_" + name);
                Files.write(saved.toPath(), java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            start = next;
        }
        if (saved == null) throw new IllegalArgumentException("upload missing");
        uploads.add(saved);
        ok(ex, "{\"id\":\"" + uploads.size() + "\",\"outLink\":" + q(baseUrl() + "files/upload/" + saved.getName()) + "}");
    }

    /** Numeric compare, part by part: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long num(String[] p, int i) {
        try { return i < p.length ? Long.parseLong(p[i].replaceAll("\\D", "")) : 0; } catch (NumberFormatException e) { return 0; }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void ok(HttpExchange ex, String value) throws IOException {
        send(ex, 200, "application/json", ("{\"code\":100,\"message\":\"success\",\"returnValue\":" + value + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { if (!head) o.write(body); }
    }
}
