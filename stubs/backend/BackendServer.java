/*
 * Stand-in for the app's HTTP backend, written for this project (the real one can't be had).
 * Core: a JDK HttpServer on 127.0.0.1 that routes POST /index.php/Home/<controller>/<action> to the
 * method <controller>_<action> of the area classes (Accounts, Shop, Demands, AfterSales), answers in the
 * {"status","msg","data"} envelope, parses form and multipart bodies, keeps uploads in a temp dir and
 * serves them (/upload/..) and the seed files (/files/.., /service.html) back. State lives in memory,
 * starting from seed.json.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final String HEAD = "/files/head.png";
    private static final Pattern LOCAL = Pattern.compile("/(files|upload)/\\S*");
    private final HttpServer http;
    private final File uploads;
    private final Map<String, Object[]> routes = new HashMap<>();
    private int uploadCount;
    final JSONObject db;
    final Map<String, String[]> sms = new HashMap<>();
    final Random random = new Random();

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private BackendServer(int port) throws IOException {
        db = JSON.parseObject(new String(read(BackendServer.class.getResourceAsStream("/backend/seed.json")), UTF_8));
        uploads = Files.createTempDirectory("backend-upload").toFile();
        for (Object area : new Object[]{new Accounts(this), new Shop(this), new Demands(this), new AfterSales(this)}) {
            for (Method m : area.getClass().getDeclaredMethods()) {
                if (m.getName().contains("_") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class) {
                    m.setAccessible(true);
                    routes.put(m.getName().replaceFirst("_", "/"), new Object[]{area, m});
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code made for that phone by login/sms_send, or null. */
    public synchronized String smsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? null : c[0];
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
        try {
            if (path.startsWith("/index.php/Home/")) {
                Object[] route = routes.get(path.substring(16).replaceAll("/+$", ""));
                JSONObject env = route == null ? fail("接口不存在") : (JSONObject) ((Method) route[1]).invoke(route[0], parse(ex));
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(abs(env, base)).getBytes(UTF_8));
                return;
            }
            byte[] body = null;
            if (path.startsWith("/upload/")) {
                File f = new File(uploads, path.substring(8));
                if (f.isFile()) body = Files.readAllBytes(f.toPath());
            } else if (path.lastIndexOf('.') > path.lastIndexOf('/')) {
                InputStream in = BackendServer.class.getResourceAsStream("/backend/files" + (path.startsWith("/files/") ? path.substring(6) : path));
                if (in != null) body = read(in);
            }
            String ext = path.substring(path.lastIndexOf('.') + 1);
            String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                    : ext.equals("html") ? "text/html; charset=utf-8" : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
            if (body == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            else send(ex, 200, type, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(fail("服务器错误")).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Copies the answer, turning stored paths (/files/.., /upload/..) into absolute URLs on this host. */
    @SuppressWarnings("unchecked")
    private static Object abs(Object o, String base) {
        if (o instanceof Map) {
            JSONObject j = new JSONObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) j.put(e.getKey(), abs(e.getValue(), base));
            return j;
        }
        if (o instanceof List) {
            JSONArray a = new JSONArray();
            for (Object x : (List<Object>) o) a.add(abs(x, base));
            return a;
        }
        return o instanceof String && LOCAL.matcher((String) o).matches() ? base + o : o;
    }

    // ---- requests: form fields and multipart uploads

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<String>> up = new HashMap<>();

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** The named fields as a new record. */
        JSONObject pick(String... keys) {
            JSONObject o = new JSONObject();
            for (String k : keys) o.put(k, s(k));
            return o;
        }

        /** The stored path of the first file sent under key ("" when none). */
        String file(String key) {
            return up.containsKey(key) ? up.get(key).get(0) : "";
        }

        JSONArray files(String key) {
            return up.containsKey(key) ? new JSONArray(new ArrayList<Object>(up.get(key))) : new JSONArray();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(read(ex.getRequestBody()), ISO_8859_1);
        if (type == null || !type.startsWith("multipart/")) {
            form(body, r);
            return r;
        }
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            String key = utf8(name.group(1)).replace("[]", "");
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (!fn.find()) {
                r.p.put(key, utf8(value));
            } else if (!value.isEmpty()) {
                String ext = fn.group(1).contains(".") ? fn.group(1).substring(fn.group(1).lastIndexOf('.')).toLowerCase() : "";
                String stored = (++uploadCount) + ext;
                Files.write(new File(uploads, stored).toPath(), value.getBytes(ISO_8859_1));
                if (!r.up.containsKey(key)) r.up.put(key, new ArrayList<String>());
                r.up.get(key).add("/upload/" + stored);
            }
        }
        return r;
    }

    private static void form(String s, Req r) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            r.p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(ISO_8859_1), UTF_8);
    }

    // ---- store: tables of records (JSONObject with string fields) in db

    JSONArray table(String name) {
        if (!db.containsKey(name)) db.put(name, new JSONArray());
        return db.getJSONArray(name);
    }

    List<JSONObject> rows(String table, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : table(table)) {
            if (f == null || f.test((JSONObject) o)) l.add((JSONObject) o);
        }
        return l;
    }

    /** The first record whose key equals val, or null (also for an empty val). */
    JSONObject row(String table, String key, String val) {
        for (JSONObject o : rows(table, null)) {
            if (!val.isEmpty() && val.equals(o.getString(key))) return o;
        }
        return null;
    }

    /** Adds rec with the next free id and returns it. */
    JSONObject insert(String table, JSONObject rec) {
        int id = 0;
        for (JSONObject o : rows(table, null)) id = Math.max(id, num(o.getString("id"), 0));
        rec.put("id", "" + (id + 1));
        table(table).add(rec);
        return rec;
    }

    // ---- small helpers for the areas

    static JSONObject ok(String msg, Object data) {
        JSONObject e = new JSONObject();
        e.put("status", 1);
        e.put("msg", msg);
        e.put("data", data == null ? new JSONObject() : data);
        return e;
    }

    static JSONObject fail(String msg) {
        JSONObject e = ok(msg, null);
        e.put("status", 0);
        return e;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    /** A copy of rec with the given keys as strings ("" when missing); "out=in" renames; lists are kept. */
    static JSONObject pick(JSONObject rec, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            String[] io = k.split("=");
            Object v = rec == null ? null : rec.get(io[io.length - 1]);
            o.put(io[0], v instanceof List ? v : v == null ? "" : v.toString());
        }
        return o;
    }

    static JSONArray list(List<JSONObject> rows, String... keys) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) a.add(pick(r, keys));
        return a;
    }

    /** Sorted newest first by a numeric key (seconds or id), ties by id. */
    static List<JSONObject> newest(List<JSONObject> l, final String key) {
        l.sort((a, b) -> a.getLongValue(key) != b.getLongValue(key) ? Long.compare(b.getLongValue(key), a.getLongValue(key))
                : Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return l;
    }

    /** Page p (1-based) of count rows; [] past the end. */
    static List<JSONObject> page(List<JSONObject> l, int count, int p) {
        int from = Math.max(0, (p - 1) * count);
        return from >= l.size() ? new ArrayList<JSONObject>() : l.subList(from, Math.min(l.size(), from + count));
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static boolean in(String v, String... set) {
        for (String s : set) {
            if (s.equals(v)) return true;
        }
        return false;
    }

    static String now() {
        return "" + System.currentTimeMillis() / 1000;
    }

    static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
