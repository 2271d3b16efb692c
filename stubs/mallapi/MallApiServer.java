// Stands for the mall's backend API (compareVersion, appUpdateLog, file/upload, held files), on localhost.
package mallapi;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Plain sockets, not com.sun.net.httpserver: that one sends "Content-length", which Aria looks up as "Content-Length". */
public final class MallApiServer {
    private static final String SYS = "/core/api/system/";
    private final ServerSocket socket;
    private final File dir;
    /** Each update log received, as its JSON body. */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    /** Each file received by file/upload. */
    public final List<File> uploads = Collections.synchronizedList(new ArrayList<>());

    private record Reply(int code, String type, byte[] body, String extra) {
        Reply(int code, String type, byte[] body) { this(code, type, body, ""); }
    }

    /** Serves dir: APKs held are dir/&lt;version&gt;.apk; uploads go to dir/upload. Port 0 takes a free port. */
    public MallApiServer(int port, File dir) throws IOException {
        this.dir = dir;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        MallApiServer s = new MallApiServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Mall API at " + s.baseUrl() + " serving " + s.dir.getAbsolutePath());
        s.accept();
    }

    public void start() {
        Thread t = new Thread(this::accept, "mall-api");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        try { socket.close(); } catch (IOException ignored) { }
    }

    public String baseUrl() { return "http://localhost:" + socket.getLocalPort() + "/"; }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "mall-api-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Reply r;
            try {
                r = handle(request[0], URI.create(request[1]), headers, body);
            } catch (RuntimeException e) {
                r = json("{\"code\":500,\"message\":" + quote(String.valueOf(e.getMessage())) + "}");
            }
            out.write(("HTTP/1.1 " + r.code + (r.code < 300 ? " OK" : " Error") + "\r\nContent-Type: " + r.type + r.extra
                    + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(request[0])) out.write(r.body);
        } catch (IOException | RuntimeException ignored) {
            // the client went away
        }
    }

    private Reply handle(String method, URI uri, Map<String, String> headers, byte[] body) throws IOException {
        String path = uri.getPath();
        boolean post = "POST".equals(method);
        if (path.equals(SYS + "APPVersion_compareAPPVersion.action")) return compare(query(uri).get("version"));
        if (post && path.equals(SYS + "APPVersion_appUpdateLog.action")) {
            logs.add(new String(body, StandardCharsets.UTF_8));
            return ok("null");
        }
        if (post && path.equals(SYS + "file/upload")) return upload(headers.get("content-type"), body);
        File file = new File(dir, path.substring(Math.min(7, path.length())));
        if (path.startsWith("/files/") && !path.contains("..") && file.isFile()) {
            return range(Files.readAllBytes(file.toPath()), headers.get("range"));
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Serves "Range: bytes=a-" and "bytes=a-b" as 206, so downloads can resume. */
    private static Reply range(byte[] all, String range) {
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) return new Reply(200, "application/octet-stream", all);
        String[] ab = range.substring(6).split("-", -1);
        int from = ab[0].isEmpty() ? Math.max(0, all.length - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
        int to = ab[0].isEmpty() || ab[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(ab[1]), all.length - 1);
        if (from > to) return new Reply(416, "text/plain", new byte[0], "\r\nContent-Range: bytes */" + all.length);
        return new Reply(206, "application/octet-stream", Arrays.copyOfRange(all, from, to + 1), "\r\nContent-Range: bytes " + from + "-" + to + "/" + all.length);
    }

    private Reply compare(String asked) {
        if (asked == null) throw new IllegalArgumentException("version missing");
        String newest = null;
        File[] files = dir.listFiles((d, n) -> n.endsWith(".apk"));
        for (File f : files == null ? new File[0] : files) {
            String v = f.getName().substring(0, f.getName().length() - 4);
            if (newest == null || compareVersions(v, newest) > 0) newest = v;
        }
        boolean update = newest != null && compareVersions(newest, asked) > 0;
        String info = !update ? "null" : "{\"id\":" + quote(newest) + ",\"operatorId\":\"0\",\"url\":"
                + quote(baseUrl() + "files/" + newest + ".apk") + ",\"version\":" + quote(newest) + ",\"status\":0}";
        return ok("{\"updateOrNot\":\"" + (update ? 1 : 0) + "\",\"versionInfo\":" + info + "}");
    }

    private synchronized Reply upload(String type, byte[] body) throws IOException {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new IllegalArgumentException("not multipart");
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        File saved = null;
        for (int start = indexOf(body, delim, 0); start >= 0; ) {
            int next = indexOf(body, delim, start + delim.length);
            if (next < 0) break;
            int from = start + delim.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (head.contains("name=\"upload\"") && fn >= 0) {
                String name = new File(head.substring(fn + 10, head.indexOf('"', fn + 10))).getName();
                File up = new File(dir, "upload");
                up.mkdirs();
                saved = new File(up, (uploads.size() + 1) + "_" + name);
                Files.write(saved.toPath(), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            start = next;
        }
        if (saved == null) throw new IllegalArgumentException("upload missing");
        uploads.add(saved);
        return ok("{\"id\":\"" + uploads.size() + "\",\"outLink\":" + quote(baseUrl() + "files/upload/" + saved.getName()) + "}");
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

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("closed");
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> m = new HashMap<>();
        String q = uri.getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Reply json(String s) {
        return new Reply(200, "application/json", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(String value) {
        return json("{\"code\":100,\"message\":\"success\",\"returnValue\":" + value + "}");
    }
}
