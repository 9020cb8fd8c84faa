// Stand-in of the platform's servers, which can't be had here: the JSON services (envelope
// {code, message, data}), the SOAP web services behind MedicalService/services (reply
// {statusCode, statusMsg, data} in a SOAP 1.0 envelope), the cloud PACS WCF service, the hospital
// data interface /cds (XML), the hospital data channel the native "dicom" library speaks
// (/dicom/<Method>, answered from the same hospital data), file downloads and attachments, the
// version check and plain HTML pages for the web views. Routes go by path only, so every host the
// app names lands here once ui.ServerUrls' override ("annet.server") points at this machine.
// Data is seeded from stubs/server-data.json and kept in memory: what is created, changed or
// deleted is read back by later requests. Only the JDK is used.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {

    private final HttpServer http;
    final Map<String, Object> db;
    private final Hospital hospital;
    final ImRelay imRelay = new ImRelay();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private long seq = 1000;

    public PlatformServer(int port, String dataFile) throws IOException {
        Path path = Paths.get(dataFile == null ? System.getProperty("annet.server.data", "stubs/server-data.json") : dataFile);
        db = obj(Json.parse(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)));
        hospital = new Hospital(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-standin");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the stand-in on loopback; port 0 takes any free port (see port()). */
    public static PlatformServer start(int port, String dataFile) throws IOException {
        PlatformServer s = new PlatformServer(port, dataFile);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for ui.ServerUrls' override: host:port of this stand-in. */
    public String hostPort() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        PlatformServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("platform stand-in on http://" + s.hostPort() + "/  (run the app with -Dannet.server=" + s.hostPort() + ")");
    }

    // ------------------------------------------------------------------ request plumbing

    /** One request: path, path arguments, all parameters (query, form or JSON body), raw body. */
    static final class Req {
        String method;
        String path;
        List<String> args = new ArrayList<>();
        Map<String, Object> p = new LinkedHashMap<>();
        String body = "";
        Object json;
        Map<String, String> outHeaders = new LinkedHashMap<>();

        String s(String k) {
            Object v = p.get(k);
            return v == null ? "" : String.valueOf(v);
        }

        String arg(int n) {
            return n < args.size() ? args.get(n) : "";
        }
    }

    /** An answer that is not JSON. */
    static final class Raw {
        final String type;
        final byte[] bytes;
        final int status;

        Raw(String type, byte[] bytes) {
            this(type, bytes, 200);
        }

        Raw(String type, byte[] bytes, int status) {
            this.type = type;
            this.bytes = bytes;
            this.status = status;
        }

        static Raw text(String type, String s) {
            return new Raw(type, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        byte[] bodyBytes = readAll(ex.getRequestBody());
        r.body = new String(bodyBytes, StandardCharsets.UTF_8);
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String trimmed = r.body.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                r.json = Json.parse(trimmed);
                if (r.json instanceof Map) r.p.putAll(obj(r.json));
            } catch (RuntimeException ignored) {
            }
        } else if (ct.contains("form-urlencoded")) {
            parseForm(r.body, r.p);
        }
        Object answer;
        try {
            answer = dispatch(r, bodyBytes);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail("parameter error");
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : Raw.text("application/json;charset=utf-8", Json.write(answer));
        for (Map.Entry<String, String> h : r.outHeaders.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().add("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    private Object dispatch(Req r, byte[] bodyBytes) {
        String path = r.path.replace("/zl-doctor-advice-0.0.1-SNAPSHOT", "");
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segs.add(decode(s));
        }
        if (path.startsWith("/dicom/")) {
            return hospital.nativeCall(segs.get(1), r);
        }
        if (path.equals("/cds")) {
            return hospital.cds(r.body);
        }
        if (path.startsWith("/MedicalService/services/")) {
            return Soap.answer(this, segs.get(2), r.body);
        }
        if (path.equals("/im/profile")) {
            // the IM service's profile of a user, as the platform imports it: the doctor's name and face address
            Map<String, Object> d = find("doctors", "userId", r.s("user"));
            return d == null ? fail("user not found") : ok(Map.of("nickName", str(d, "name"), "faceUrl", str(d, "headIconUrl")));
        }
        if (path.equals("/im/group")) {
            // the IM group the platform made for a consultation or referral (its session): the applicant and the members
            Map<String, Object> c = find("consultations", "sessionId", r.s("id"));
            if (c == null) c = find("referrals", "sessionId", r.s("id"));
            if (c == null) return fail("group not found");
            List<Object> members = new ArrayList<>();
            for (Object m : arr(c.get("members"))) members.add(str(obj(m), "userId"));
            return ok(Map.of("owner", str(c, "userId"), "name", str(c, "title"), "members", members));
        }
        if (path.startsWith("/im/")) return imRelay.answer(r);
        if (path.equals("/PacsService.svc")) {
            return Soap.pacsAdvice(this, r.body);
        }
        for (int n = Math.min(4, segs.size()); n >= 1; n--) {
            String key = "/" + String.join("/", segs.subList(0, n));
            Api.Handler h = Api.ROUTES.get(key);
            if (h != null) {
                r.args.addAll(segs.subList(n, segs.size()));
                return h.handle(this, r);
            }
        }
        if (r.method.equals("POST") && path.startsWith("/upload")) {
            // POST /upload/<path> keeps the bytes; GET /<path> (an attachment address) returns them
            String name = path.length() > "/upload/".length() ? path.substring("/upload".length()) : "/files/upload" + nextId("");
            putFile(name, bodyBytes);
            return ok(name.substring(1));
        }
        if (r.method.equals("PUT") && segs.size() > 1) {
            // the file store's upload (OSS PutObject, path style /<bucket>/<key>): kept under /<key>
            putFile(path.substring(path.indexOf('/', 1)), bodyBytes);
            return new Raw("text/plain", new byte[0]);
        }
        if (path.matches("/v\\d+/.*")) return fail("no content");
        return Pages.answer(this, path, r);
    }

    // ------------------------------------------------------------------ data helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> arr(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    /** The collection called name (created empty when the data file has none). */
    @SuppressWarnings("unchecked")
    synchronized List<Map<String, Object>> coll(String name) {
        Object c = db.get(name);
        if (c == null) {
            c = new ArrayList<>();
            db.put(name, c);
        }
        return (List<Map<String, Object>>) c;
    }

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    /** The first record of coll whose field equals value. */
    synchronized Map<String, Object> find(String coll, String field, String value) {
        for (Map<String, Object> m : coll(coll)) {
            if (value != null && value.equals(str(m, field))) return m;
        }
        return null;
    }

    /** Records of coll whose fields equal every non-empty given pair (field, value, field, value...). */
    synchronized List<Map<String, Object>> where(String coll, String... pairs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : coll(coll)) {
            boolean match = true;
            for (int k = 0; k + 1 < pairs.length; k += 2) {
                String v = pairs[k + 1];
                if (v != null && !v.isEmpty() && !v.equals(str(m, pairs[k]))) match = false;
            }
            if (match) out.add(m);
        }
        return out;
    }

    /** Records whose any text field contains keyword (all when keyword is empty). */
    static List<Map<String, Object>> search(List<Map<String, Object>> list, String keyword) {
        if (keyword == null || keyword.isEmpty()) return list;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            for (Object v : m.values()) {
                if (v instanceof String && ((String) v).contains(keyword)) {
                    out.add(m);
                    break;
                }
            }
        }
        return out;
    }

    /** Page pageNo (from 1) of size pageSize; everything when either is missing. */
    static <T> List<T> page(List<T> list, String pageNo, String pageSize) {
        int no = toInt(pageNo, 0), size = toInt(pageSize, 0);
        if (no < 1 || size < 1) return list;
        int from = Math.min((no - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "OK");
        m.put("message", "success");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "FAILED");
        m.put("message", message);
        m.put("data", null);
        return m;
    }

    static String md5Upper(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A signed session token (HS256) carrying userId, signed with the data file's jwtKey read as
     * base64 the lenient way the app's token library reads it (letters outside the alphabet
     * skipped, an incomplete last group dropped).
     */
    public String sessionToken(String userId) {
        try {
            String clean = str(db, "jwtKey").replaceAll("[^A-Za-z0-9+/]", "");
            byte[] key = Base64.getDecoder().decode(clean.substring(0, clean.length() / 4 * 4));
            Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
            String head = enc.encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8));
            long exp = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
            String body = enc.encodeToString(("{\"userId\":\"" + userId + "\",\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            String sig = enc.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
            return head + "." + body + "." + sig;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    // ------------------------------------------------------------------ accounts and hospitals

    final Map<String, String> codes = new LinkedHashMap<>();

    synchronized boolean checkCode(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone));
    }

    /** The app sends the upper-case MD5 of the password (or a one-time random password). */
    boolean passwordOk(Map<String, Object> doctor, String sent) {
        String md5 = str(doctor, "passwordMd5").isEmpty() ? md5Upper(str(doctor, "password")) : str(doctor, "passwordMd5");
        return !sent.isEmpty() && (sent.equals(md5) || sent.equals(str(doctor, "password")));
    }

    /** A doctor without the secrets. */
    synchronized Map<String, Object> publicDoctor(Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>(d);
        m.remove("password");
        m.remove("passwordMd5");
        m.remove("payPassword");
        m.remove("gesturePassword");
        return m;
    }

    /** One data account with its organisation, as the hospital list is read. */
    synchronized Map<String, Object> hospitalOf(Map<String, Object> account) {
        Map<String, Object> h = new LinkedHashMap<>(account);
        Map<String, Object> d = find("doctors", "userId", str(account, "userId"));
        if (d != null) h.putIfAbsent("phone", str(d, "phone"));
        h.put("organization", find("organizations", "orgCode", str(account, "orgCode")));
        return h;
    }

    synchronized List<Object> boundHospitals(String userId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : where("dataAccounts", "userId", userId)) out.add(hospitalOf(a));
        return out;
    }

    synchronized Map<String, Object> contactOf(Map<String, Object> account) {
        Map<String, Object> d = find("doctors", "userId", str(account, "userId"));
        Map<String, Object> m = d == null ? new LinkedHashMap<>() : publicDoctor(d);
        m.putAll(account);
        m.remove("dataToken");
        m.putIfAbsent("headIconUrl", "");
        m.put("office", str(account, "office"));
        return m;
    }

    synchronized Map<String, Object> insert(String coll, String idField, String prefix, Map<String, Object> from) {
        Map<String, Object> m = new LinkedHashMap<>(from);
        if (str(m, idField).isEmpty()) {
            String id;
            do id = nextId(prefix); while (find(coll, idField, id) != null); // never an id the data already holds
            m.put(idField, id);
        }
        coll(coll).add(m);
        return m;
    }

    /** Inserts each object of a JSON array (or the one object) given. */
    synchronized List<Map<String, Object>> insertAll(String coll, String idField, String prefix, Object json) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (json instanceof Map) out.add(insert(coll, idField, prefix, obj(json)));
        else for (Object o : arr(json)) if (o instanceof Map) out.add(insert(coll, idField, prefix, obj(o)));
        return out;
    }

    // ------------------------------------------------------------------ files

    synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static void parseForm(String q, Map<String, Object> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) into.put(decode(kv), "");
            else into.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text of the first &lt;tag&gt; in xml (no namespace prefix needed), or "". */
    static String xmlText(String xml, String tag) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + Pattern.quote(tag) + "(?:\\s[^>]*)?>([\\s\\S]*?)</(?:\\w+:)?" + Pattern.quote(tag) + ">").matcher(xml);
        return m.find() ? unescape(m.group(1).trim()) : "";
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static List<String> list(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }
}
