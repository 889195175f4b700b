/*
 * Stand-in for the inspection app's back-end ("invoke" service), used by the tests and by hand.
 * Loopback only (binds 127.0.0.1). State lives in memory, seeded from a JSON file; uploaded
 * files are kept in a temporary directory made at start and removed by stop().
 */
package supervise.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps users, polluters, sync tables and submitted inspection records in memory and answers the
 * app's form posts on one endpoint. Every service that touches shared state holds the lock on this
 * instance, because requests run on pooled threads.
 */
public final class InvokeServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Rows per page in polluterList.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Radius used by polluterSites; a polluter exactly 1000 m away is still listed.
     */
    private static final double NEARBY_METRES = 1000;
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> polluters = new ArrayList<>();
    private final Map<String, SyncTable> tables = new LinkedHashMap<>();
    /**
     * Submitted records keyed by their trimmed XH value, in first-submission order; a resubmission
     * replaces the value but keeps its place.
     */
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    /**
     * XH to the user id the record is counted under in statistics.
     */
    private final Map<String, String> recordOwners = new LinkedHashMap<>();
    /**
     * XH to the names of uploaded files, as stored under fileDir/XH; the set only grows, so a
     * resubmission keeps earlier names.
     */
    private final Map<String, Set<String>> recordFiles = new LinkedHashMap<>();
    private final Path fileDir;
    private HttpServer server;
    private ExecutorService executor;

    /**
     * Rows of one synced table keyed by the value of column key; seed rows with the same key value
     * replace each other.
     */
    private static final class SyncTable {
        final String key;
        final Map<String, JsonObject> rows = new LinkedHashMap<>();

        SyncTable(String key) {
            this.key = key;
        }
    }

    /**
     * Query parameters go in first and body parameters after, so a body value overrides a query
     * value of the same name.
     */
    private static final class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> uploads = new LinkedHashMap<>();
        String query;

        /**
         * Missing parameters read as "" and values are trimmed, so callers test isEmpty() rather
         * than null.
         */
        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Reply(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        /**
         * JSON replies are always HTTP 200; success or failure travels in the "result" field.
         */
        Reply(JsonObject json) {
            this(200, JSON, GSON.toJson(json));
        }
    }

    /**
     * The seed is read first, so a bad seed file throws before any temporary directory exists.
     */
    private InvokeServer(File seedFile) throws IOException {
        loadSeed(seedFile);
        fileDir = Files.createTempDirectory("invoke-stub-");
    }

    /**
     * Port 0 lets the system pick a free port, which getPort then reports. The cached pool may run
     * requests concurrently, which is why state is guarded by synchronized.
     */
    public static InvokeServer start(int port, File seedFile) throws IOException {
        InvokeServer s = new InvokeServer(seedFile);
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        s.server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        // Only paths under /supervise reach handle; route splits them further.
        s.server.createContext("/supervise", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getServiceUrl() {
        return baseUrl() + "/invoke";
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/supervise";
    }

    /**
     * Stops without waiting for open exchanges, interrupts workers, then deletes the upload
     * directory with everything under it.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        deleteTree(fileDir.toFile());
    }

    public static void main(String[] args) throws Exception {
        // Optional arguments: port (default 8080) and seed file path.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        InvokeServer s = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        // The service URL goes to stdout so a process that launched this one can read where to
        // connect.
        System.out.println(s.getServiceUrl());
        System.out.flush();
        // Blocks forever; the process ends through a signal, which runs the shutdown hook and so
        // stop().
        Thread.currentThread().join();
    }

    /**
     * Seed shape: {"users":[...], "polluters":[...], "tables":{name:{"key":column,"rows":[...]}}};
     * each top-level member may be absent, but each table spec must have "key".
     */
    private void loadSeed(File seedFile) throws IOException {
        JsonObject seed;
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : arrayOf(seed, "users")) {
            users.add(e.getAsJsonObject());
        }
        for (JsonElement e : arrayOf(seed, "polluters")) {
            polluters.add(e.getAsJsonObject());
        }
        if (!seed.has("tables")) {
            return;
        }
        for (Map.Entry<String, JsonElement> te : seed.getAsJsonObject("tables").entrySet()) {
            JsonObject spec = te.getValue().getAsJsonObject();
            SyncTable t = new SyncTable(spec.get("key").getAsString());
            tables.put(te.getKey(), t);
            for (JsonElement e : arrayOf(spec, "rows")) {
                // A row lacking the key column is stored under "", so all such rows collapse into
                // one.
                t.rows.put(str(e.getAsJsonObject(), t.key), e.getAsJsonObject());
            }
        }
    }

    private static JsonArray arrayOf(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        // Any exception from routing or a service becomes an HTTP 500 whose JSON body has result
        // "0" and the exception text.
        Reply reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, JSON, GSON.toJson(fail("服务器错误: " + e)));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            // HttpExchange treats -1 as "no body" and 0 as chunked output of unknown length, so an
            // empty body must be sent as -1.
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } finally {
            // Closed in finally so the exchange is released even when writing the body fails.
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        // Raw path, so percent escapes survive until serveFile decodes each segment itself.
        String path = ex.getRequestURI().getRawPath();
        // The body is read for every request, including ones that end in 404.
        byte[] body = readAll(ex.getRequestBody());
        if (path.equals("/supervise/invoke") || path.equals("/supervise/invoke/")) {
            Request req = new Request();
            req.query = ex.getRequestURI().getRawQuery();
            parseUrlEncoded(req.query, req.params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
            if (lct.startsWith("multipart/form-data")) {
                // The boundary is taken from the original header, not the lower-cased one, because
                // boundaries are case-sensitive.
                parseMultipart(body, headerParam(ct, "boundary"), req);
            } else if (lct.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.params);
            }
            return dispatch(req);
        }
        if (path.startsWith("/supervise/files/")) {
            return serveFile(path.substring("/supervise/files/".length()));
        }
        return new Reply(404, TEXT, "not found");
    }

    private Reply dispatch(Request req) throws IOException {
        // passwords are taken from the POST body, never from the URL
        if (req.query != null && req.query.matches("(.*&)?(passwordCode|oldPassword|newPassword)=.*")) {
            return new Reply(fail("密码不能放在网址中"));
        }
        switch (req.get("service")) {
            case "LOGIN":
                return new Reply(login(req));
            case "CHANGE_PASSWORD":
                return new Reply(changePassword(req));
            case "QUERY_WRY_LIST_DATA":
                return new Reply(polluterList(req));
            case "QUERY_WRY_SITES_DATA":
                return new Reply(polluterSites(req));
            case "SUBMIT_XCJC":
                return new Reply(submit(req));
            case "GET_XCJC_DETAIL":
                return new Reply(detail(req.get("xh")));
            case "DATA_STATISTICS":
                // The only service answering with HTML; statistics renders a page rather than
                // JSON.
                return new Reply(200, HTML, statistics(req.get("yhid")));
            case "SYNC_TABLES":
                return new Reply(200, TEXT, syncTables(req));
            case "DATASYNC_REQUEST":
                // A single-table request is always answered in the XML-like form.
                return new Reply(200, TEXT, tableSection(req.get("table"), req.get("lastSyncTime"), false));
            default:
                return new Reply(fail("未知服务"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops when read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * "a=1&&b" yields a="1" and b=""; duplicate names keep the last value. URLDecoder turns + into
     * a space and throws on a malformed % escape, which handle turns into a 500.
     */
    private static void parseUrlEncoded(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Parameter of a header value such as {@code multipart/form-data; boundary=xyz}; null if absent. */
    private static String headerParam(String header, String name) {
        // Splits on semicolons outside double quotes, keeping the quote characters, then skips the
        // first part (the media type or disposition type). Example: multipart/form-data;
        // boundary="a;b" gives parts "multipart/form-data" and " boundary=\"a;b\"", and boundary
        // returns a;b. Names match case-insensitively and the first match wins.
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < header.length(); i++) {
            char c = header.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == ';' && !quoted) {
                parts.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        parts.add(cur.toString());
        for (String p : parts.subList(1, parts.size())) {
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                continue;
            }
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                v = v.substring(1, v.length() - 1);
            }
            return v;
        }
        return null;
    }

    /**
     * Walks the body as: --boundary, rest of that line, header lines, blank line, content, then
     * CRLF--boundary before the next part. A delimiter followed by "--" is the closing one. Any
     * truncated part ends parsing, keeping parts already added.
     */
    private static void parseMultipart(byte[] body, String boundary, Request req) {
        if (boundary == null || boundary.isEmpty()) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'};
        byte[] blankLine = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (startsWith(body, new byte[] {'-', '-'}, pos)) {
                return;
            }
            int lineEnd = indexOf(body, crlf, pos);
            if (lineEnd < 0) {
                return;
            }
            int headStart = lineEnd + 2;
            // A part with no headers has CRLF right after the delimiter line; headEnd then points
            // at the delimiter line's own CRLF, so those four bytes form the blank line and
            // headers come out as "".
            int headEnd = startsWith(body, crlf, headStart) ? headStart - 2 : indexOf(body, blankLine, headStart);
            if (headEnd < 0) {
                return;
            }
            // Headers are decoded as UTF-8 so non-ASCII field and file names survive.
            String headers = new String(body, headStart, Math.max(0, headEnd - headStart), StandardCharsets.UTF_8);
            int contentStart = headEnd + 4;
            // The CRLF before the next delimiter belongs to the delimiter, so it is left out of
            // the content.
            int next = indexOf(body, nextDelim, contentStart);
            if (next < 0) {
                return;
            }
            byte[] content = new byte[next - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            addPart(headers, content, req);
            // Skipping the CRLF lands pos on the next "--boundary", which the loop head steps
            // over.
            pos = next + 2;
        }
    }

    /**
     * The last Content-Disposition header wins. A part with a filename goes to uploads under its
     * field name, or under the filename when the name is missing or empty; submit later stores the
     * file under that key. Any other named part becomes a text parameter, overriding a query or
     * urlencoded value of the same name.
     */
    private static void addPart(String headers, byte[] content, Request req) {
        String disposition = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            if (line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = headerParam(disposition, "name");
        String filename = headerParam(disposition, "filename");
        if (filename != null) {
            req.uploads.put(name != null && !name.isEmpty() ? name : filename, content);
        } else if (name != null) {
            req.params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /**
     * Plain scan; returns -1 when the needle is longer than what is left after from.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            if (startsWith(hay, needle, i)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean startsWith(byte[] hay, byte[] needle, int at) {
        if (at < 0 || at + needle.length > hay.length) {
            return false;
        }
        for (int j = 0; j < needle.length; j++) {
            if (hay[at + j] != needle[j]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expects "<xh>/<name>"; everything after the first slash is the name. A leading slash or none
     * at all gives 404.
     */
    private Reply serveFile(String rest) throws IOException {
        Reply missing = new Reply(404, TEXT, "not found");
        int slash = rest.indexOf('/');
        if (slash <= 0) {
            return missing;
        }
        // Pluses are protected before decoding so "a+b.png" stays "a+b.png" instead of becoming "a
        // b.png"; URLDecoder would otherwise treat + as a space.
        String xh = URLDecoder.decode(rest.substring(0, slash).replace("+", "%2B"), "UTF-8");
        String name = URLDecoder.decode(rest.substring(slash + 1).replace("+", "%2B"), "UTF-8");
        synchronized (this) {
            // Only names recorded for an existing record are served; the file is read afterwards,
            // outside the lock.
            if (!records.containsKey(xh) || !filesOf(xh).contains(name)) {
                return missing;
            }
        }
        File f = new File(new File(fileDir.toFile(), xh), name);
        if (!f.isFile()) {
            return missing;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        // Type by extension, case-insensitively; anything other than png, jpg or jpeg is sent as a
        // byte stream.
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    // ---- services ----

    private static JsonObject fail(String message) {
        return result("0", message);
    }

    /**
     * Codes are the strings "1" and "0"; polluterList alone writes a numeric 1.
     */
    private static JsonObject result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.add("data", data);
        return o;
    }

    /**
     * Missing or JSON-null members give ""; primitives come as text (number 12 gives "12"); arrays
     * and objects come as their JSON text.
     */
    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Copies each key as a string, so missing keys appear with value "".
     */
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(from, k));
        }
        return o;
    }

    /**
     * The first user whose YHSJH equals the phone decides the answer; an empty phone matches
     * nobody, and no match gives a failure with an empty message.
     */
    private synchronized JsonObject login(Request req) {
        String phone = req.get("phoneCode");
        for (JsonObject u : users) {
            if (phone.isEmpty() || !str(u, "YHSJH").equals(phone)) {
                continue;
            }
            if (!str(u, "PASSWORD").equals(req.get("passwordCode"))) {
                return fail("密码错误");
            }
            JsonObject o = result("1", "登录成功");
            o.add("data", pick(u, "YHID", "YHM", "YHSJH", "ZZJG"));
            return o;
        }
        return fail("");
    }

    /**
     * A wrong old password breaks out to the same failure as an unknown user id.
     */
    private synchronized JsonObject changePassword(Request req) {
        String yhid = req.get("yhid");
        for (JsonObject u : users) {
            if (yhid.isEmpty() || !str(u, "YHID").equals(yhid)) {
                continue;
            }
            if (!str(u, "PASSWORD").equals(req.get("oldPassword"))) {
                break;
            }
            if (req.get("newPassword").isEmpty()) {
                return fail("新密码不能为空");
            }
            // Changes the in-memory user only; the seed file is not rewritten, so the new password
            // lasts until the server stops.
            u.addProperty("PASSWORD", req.get("newPassword"));
            return result("1", "密码修改成功");
        }
        return fail("原密码错误");
    }

    /** {jd, wd} from the request, or null when either is missing or unparsable. */
    private static double[] position(Request req) {
        try {
            double jd = Double.parseDouble(req.get("jd"));
            double wd = Double.parseDouble(req.get("wd"));
            return Double.isNaN(jd) || Double.isNaN(wd) ? null : new double[] {jd, wd};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double haversine(double jd1, double wd1, double jd2, double wd2) {
        // Earth radius 6371000 m; min(1, ...) keeps rounding from pushing asin's argument above 1.
        // Example: 0.01 degrees of latitude at equal longitude gives h of about 7.6e-9, sqrt about
        // 8.73e-5, and about 1111.9 m.
        double dLat = Math.toRadians(wd2 - wd1);
        double dLon = Math.toRadians(jd2 - jd1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(wd1)) * Math.cos(Math.toRadians(wd2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Matching polluters with their distance (metres, -1 without a position), nearest first when positioned. */
    private List<Map.Entry<JsonObject, Double>> withDistances(String nameFilter, double[] pos) {
        List<Map.Entry<JsonObject, Double>> list = new ArrayList<>();
        for (JsonObject p : polluters) {
            if (!nameFilter.isEmpty() && !str(p, "WRYMC").contains(nameFilter)) {
                continue;
            }
            double d = -1;
            if (pos != null) {
                try {
                    d = haversine(pos[0], pos[1], p.get("JD").getAsDouble(), p.get("WD").getAsDouble());
                } catch (RuntimeException e) {
                    d = Double.MAX_VALUE;
                }
            }
            list.add(new SimpleEntry<>(p, d));
        }
        if (pos != null) {
            list.sort((a, b) -> Double.compare(a.getValue(), b.getValue()));
        }
        return list;
    }

    /**
     * Example: 850.4 gives "850" with the metre suffix, 1234 gives "1.2" with the kilometre
     * suffix; 999.6 rounds to 1000 and so takes the kilometre form, "1.0".
     */
    private static String distanceText(double d) {
        if (d < 0) {
            return "";
        }
        long m = Math.round(d);
        return m < 1000 ? m + "米" : String.format(Locale.ROOT, "%.1f公里", d / 1000);
    }

    /**
     * A missing, unparsable or below-1 P_CURRENT gives page 1. total counts every match, not just
     * the page.
     */
    private JsonObject polluterList(Request req) {
        List<Map.Entry<JsonObject, Double>> list = withDistances(req.get("wrymc"), position(req));
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(req.get("P_CURRENT")));
        } catch (NumberFormatException ignored) {
            // missing or bad page number: first page
        }
        JsonArray data = new JsonArray();
        // Computed as long so a huge page number cannot overflow: page 2147483647 gives from
        // 21474836460, beyond any list, so data is empty.
        long from = (long) (page - 1) * PAGE_SIZE;
        for (long i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
            Map.Entry<JsonObject, Double> e = list.get((int) i);
            JsonObject o = pick(e.getKey(), "WRYID", "WRYBH", "WRYMC", "WRYDZ", "TYSHXYDM");
            o.addProperty("DISTANCE", distanceText(e.getValue()));
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.addProperty("total", list.size());
        out.add("data", data);
        return out;
    }

    /**
     * Needs a position. The list is nearest first, so the loop stops at the first polluter past
     * the radius, which also drops those without coordinates.
     */
    private JsonObject polluterSites(Request req) {
        double[] pos = position(req);
        if (pos == null) {
            return fail("缺少坐标");
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<JsonObject, Double> e : withDistances("", pos)) {
            if (e.getValue() > NEARBY_METRES) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", str(e.getKey(), "WRYMC"));
            o.addProperty("detail", "距离" + Math.round(e.getValue()) + "米");
            // The picked fields follow title and detail, so WRYMC appears both as title and under
            // its own name.
            for (Map.Entry<String, JsonElement> f
                    : pick(e.getKey(), "WRYID", "WRYBH", "WRYMC", "WRYDZ", "TYSHXYDM").entrySet()) {
                o.add(f.getKey(), f.getValue());
            }
            data.add(o);
        }
        return ok(data);
    }

    /**
     * Parameter data must be JSON text of an object with a non-blank XH; anything else is a format
     * failure. The owner is the record's YHID, or parameter yhid when that is empty. Resubmitting
     * an XH replaces record and owner but adds its uploads to the earlier file names.
     */
    private JsonObject submit(Request req) throws IOException {
        JsonObject data = null;
        try {
            JsonElement e = JsonParser.parseString(req.get("data"));
            if (e.isJsonObject()) {
                data = e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // reported below as a format error
        }
        String xh = data == null ? "" : str(data, "XH").trim();
        if (xh.isEmpty()) {
            return fail("数据格式错误");
        }
        String owner = str(data, "YHID").isEmpty() ? req.get("yhid") : str(data, "YHID");
        synchronized (this) {
            File dir = new File(fileDir.toFile(), xh);
            // The directory is made only when files came with the request; failing to make it
            // surfaces as a 500 through handle.
            if (!req.uploads.isEmpty() && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            for (Map.Entry<String, byte[]> u : req.uploads.entrySet()) {
                // A file of the same name from an earlier submission is overwritten.
                Files.write(new File(dir, u.getKey()).toPath(), u.getValue());
                filesOf(xh).add(u.getKey());
            }
            records.put(xh, data);
            recordOwners.put(xh, owner);
        }
        return result("1", "提交成功");
    }

    /**
     * Creates an empty set on first use; every caller holds the instance lock.
     */
    private Set<String> filesOf(String xh) {
        return recordFiles.computeIfAbsent(xh, k -> new LinkedHashSet<>());
    }

    private synchronized JsonObject detail(String xh) throws UnsupportedEncodingException {
        JsonObject rec = records.get(xh);
        if (rec == null) {
            return fail("记录不存在");
        }
        // Works on a copy so adding FJXX leaves the stored record unchanged.
        JsonObject data = rec.deepCopy();
        JsonArray fj = new JsonArray();
        for (String name : filesOf(xh)) {
            JsonObject f = new JsonObject();
            f.addProperty("NAME", name);
            // percent-encoded but for spaces, which the app encodes itself
            f.addProperty("LINK", baseUrl() + "/files/" + xh + "/" + URLEncoder.encode(name, "UTF-8").replace("+", " "));
            fj.add(f);
        }
        data.add("FJXX", fj);
        return ok(data);
    }

    /**
     * Counts only records owned by yhid; an empty yhid matches only records whose owner is "".
     * SFFXWT counts as a problem when it reads "1", whether stored as text or as the number 1.
     * Rows follow first-submission order.
     */
    private synchronized String statistics(String yhid) {
        int count = 0;
        int problems = 0;
        int files = 0;
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, JsonObject> e : records.entrySet()) {
            if (!yhid.equals(recordOwners.get(e.getKey()))) {
                continue;
            }
            JsonObject rec = e.getValue();
            count++;
            if ("1".equals(str(rec, "SFFXWT"))) {
                problems++;
            }
            files += filesOf(e.getKey()).size();
            rows.append("<tr><td>").append(html(str(rec, "WRYMC")))
                    .append("</td><td>").append(html(str(rec, "XGSJ"))).append("</td></tr>\n");
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>数据统计</title></head><body>\n"
                + "<h3>数据统计</h3>\n"
                + "<p>检查记录：" + count + " 条；发现问题：" + problems + " 条；附件：" + files + " 个</p>\n"
                + "<table border=\"1\">\n<tr><th>污染源名称</th><th>修改时间</th></tr>\n"
                + rows + "</table>\n</body></html>\n";
    }

    private static String html(String s) {
        // & is replaced first so the entities added afterwards are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * UNION_TABLES and UNION_SYNC_TIMES pair by position; a table with no time gets "-1", meaning
     * all rows. Unknown names are skipped, so there may be fewer sections than names. Example:
     * tables "a,x,b" with times "5" gives a since "5" and b in full, if x is unknown.
     */
    private String syncTables(Request req) {
        // Limit -1 keeps trailing empty entries, so positions still line up when the last entries
        // are blank.
        String[] names = req.get("UNION_TABLES").split(",", -1);
        String[] times = req.get("UNION_SYNC_TIMES").split(",", -1);
        boolean json = "json".equalsIgnoreCase(req.get("protcol_support"));
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            synchronized (this) {
                if (!tables.containsKey(name)) {
                    continue;
                }
            }
            sections.add(tableSection(name, i < times.length ? times[i].trim() : "-1", json));
        }
        return String.join("\n########\n", sections);
    }

    /** Rows whose XGSJ sorts after {@code since}; all rows when since is empty or "-1". */
    private synchronized List<JsonObject> rowsSince(String table, String since) {
        List<JsonObject> out = new ArrayList<>();
        SyncTable t = tables.get(table);
        if (t == null) {
            return out;
        }
        boolean all = since == null || since.isEmpty() || since.equals("-1");
        for (JsonObject row : t.rows.values()) {
            if (all || str(row, "XGSJ").compareTo(since) > 0) {
                out.add(row.deepCopy());
            }
        }
        return out;
    }

    /**
     * JSON form is {"table":..., "rows":[...]}; the other form is a <table name="..."> element
     * with one <row col="value"/> per row, values escaped by xml. An empty result still yields the
     * empty element.
     */
    private String tableSection(String table, String since, boolean json) {
        List<JsonObject> rows = rowsSince(table, since);
        if (json) {
            JsonObject o = new JsonObject();
            o.addProperty("table", table);
            JsonArray arr = new JsonArray();
            for (JsonObject r : rows) {
                arr.add(r);
            }
            o.add("rows", arr);
            return GSON.toJson(o);
        }
        StringBuilder sb = new StringBuilder("<table name=\"").append(xml(table)).append("\">\n");
        for (JsonObject r : rows) {
            sb.append("<row");
            for (String col : r.keySet()) {
                sb.append(' ').append(col).append("=\"").append(xml(str(r, col))).append('"');
            }
            sb.append("/>\n");
        }
        return sb.append("</table>").toString();
    }

    /**
     * Newline, CR and tab become character references because an XML parser would otherwise
     * normalize them to spaces inside attribute values.
     */
    private static String xml(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                case '\n':
                    sb.append("&#10;");
                    break;
                case '\r':
                    sb.append("&#13;");
                    break;
                case '\t':
                    sb.append("&#9;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Children go before their parent because a directory must be empty to delete; a failed delete
     * is not reported.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
