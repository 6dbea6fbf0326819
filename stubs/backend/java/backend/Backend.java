// Test/dev stand-in of the app's backend: HTTP server, request parsing, auth and the generic REST store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.Store.obj;
import static backend.Store.str;

/** The app's REST server: everything under /api/, placeholders under /storage/. */
public class Backend {
    static final SecureRandom RND = new SecureRandom();
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    /** A one-page blank PDF for /storage/*.pdf. */
    static final String PDF = "%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
    /** Paths that need no bearer token. */
    static final Set<String> OPEN = Set.of("getlogo", "auth/login", "auth/sendotp", "auth/verifyotp", "loanplan/emi");
    /** Query fields that never filter by equality. */
    static final Set<String> CONTROL = Set.of("all", "per_page", "page", "searchTerm", "memberTerm", "merge", "today",
            "count", "sum", "startDate", "endDate", "applicationNo", "loanType");
    /** Resources whose create sets a status other than "active". */
    static final Map<String, String> START_STATUS = Map.of("membercollection", "pending", "disbursement", "pending",
            "mortgage", "pending", "sattlement", "pending", "salarydisbursement", "pending", "areasurvey", "pending",
            "investment", "pending", "investor-transactions", "pending", "member", "pending", "leave", "pending");
    /** A salary's amount columns: numeric, so a blank one is stored as null. */
    static final Set<String> SALARY_AMOUNTS = Set.of("basic", "houseRentAllowance", "commission", "fuelAllowance", "mobileAllowance",
            "specialAllowance", "pfDeductions", "advanceDeductions", "leavesDeductions");

    final HttpServer server;
    public final Store store;
    final Compute cx;
    /** Outside services the real server calls. */
    public final Bureau bureau = new Bureau(this);
    public final Aadhaar aadhaar = new Aadhaar(this);
    /** Requests received and not yet answered, and when the last answer went out. */
    final AtomicInteger open = new AtomicInteger();
    volatile long answered;

    Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.cx = new Compute(this);
        store.compute = cx;
        cx.rebuild();
    }

    /** Starts the stand-in on port (0 = a free port) with the seed data file. */
    public static Backend start(int port, String dataFile) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Backend b = new Backend(s, new Store(dataFile));
            s.createContext("/", ex -> {
                b.open.incrementAndGet();
                try {
                    b.handle(ex);
                } finally {
                    b.answered = System.currentTimeMillis();
                    b.open.decrementAndGet();
                }
            });
            s.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Puts the stand-in back to its seed data. */
    public void reset() {
        synchronized (store) {
            store.reset();
            cx.rebuild();
        }
    }

    /** Every request received is answered, and none came in the last ms milliseconds. */
    public boolean quiet(long ms) {
        return open.get() == 0 && System.currentTimeMillis() - answered >= ms;
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP the stand-in generated for the user whose email, mobile or code is key. */
    public String otpFor(String key) {
        return store.otpFor(key);
    }

    /** A copy of a stored record by collection and id (null if absent). */
    public JsonObject record(String collection, int id) {
        return store.record(collection, id);
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/backend/data.json");
        System.out.println("Backend stand-in: http://127.0.0.1:" + b.port() + "/api/");
    }

    // ---------------------------------------------------------------- request handling

    static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static HttpError fail(int code, String msg) {
        return new HttpError(code, msg);
    }

    /** Raw reply (HTML, image); JSON replies are JsonElements. */
    record Raw(int code, String type, byte[] body) {
    }

    /** One API request: method, path below /api/ split into segments, query, body, signed-in user. */
    static class Req {
        String method, path, host, token;
        /** The address the request came from. */
        String ip;
        String[] seg;
        Map<String, List<String>> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        JsonObject user;

        String q(String k) {
            List<String> v = query.get(k);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }

        boolean has(String k) {
            return !q(k).isEmpty();
        }

        String b(String k) {
            return str(body.get(k));
        }

        boolean is(String m, String pattern) {
            if (!method.equals(m)) return false;
            String[] p = pattern.split("/");
            if (p.length != seg.length) return false;
            for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(seg[i])) return false;
            return true;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Object res;
        try {
            synchronized (store) {
                res = dispatch(ex);
            }
        } catch (HttpError e) {
            res = new Raw(e.code, "application/json", Store.GSON.toJson(obj("error", e.getMessage(), "message", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = new Raw(500, "application/json", Store.GSON.toJson(obj("error", "Server error: " + e, "message", "Server error")).getBytes(StandardCharsets.UTF_8));
        }
        Raw r = res instanceof Raw ? (Raw) res
                : new Raw(200, "application/json", Store.GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", r.type() + "; charset=utf-8");
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body());
        }
    }

    Object dispatch(HttpExchange ex) throws IOException {
        String full = ex.getRequestURI().getRawPath();
        if (full.startsWith("/storage/cibil/equifax/")) return bureau.pdf(full.substring(23));
        if (full.startsWith("/storage/")) return full.endsWith(".pdf") ? new Raw(200, "application/pdf", PDF.getBytes(StandardCharsets.ISO_8859_1)) : new Raw(200, "image/png", PNG);
        if (full.equals("/privacy-policy"))
            return new Raw(200, "text/html", ("<html><body><h2>" + str(store.settings, "companyName") + "</h2><p>Privacy Policy</p></body></html>").getBytes(StandardCharsets.UTF_8));
        if (!full.startsWith("/api/")) throw fail(404, "Not found");
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = decode(full.substring(5)).replaceAll("/+$", "");
        r.seg = r.path.split("/");
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
        parseQuery(ex.getRequestURI().getRawQuery(), r.query);
        r.body = parseBody(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            r.token = auth.substring(7).trim();
            Integer uid = store.tokens.get(r.token);
            if (uid != null) r.user = store.get("user", uid);
        }
        if (r.user == null && !OPEN.contains(r.path) && !Compute.isDocument(r)) throw fail(401, "Unauthenticated.");
        Object res = route(r);
        if (res == null) res = cx.route(r);
        if (res == null) res = bureau.route(r);
        if (res == null) res = aadhaar.route(r);
        if (res == null) res = generic(r);
        if (!r.method.equals("GET") && r.user != null)
            store.insert("logactivity", obj("user_id", r.user.get("id"), "method", r.method, "subject", r.path,
                    "ipAddress", ex.getRemoteAddress().getAddress().getHostAddress(), "status", "active"));
        return res;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void parseQuery(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
            into.computeIfAbsent(decodeForm(k), x -> new ArrayList<>()).add(decodeForm(v));
        }
    }

    static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Form, JSON or multipart body as one object (form values are strings, `x[]` keys become arrays). */
    static JsonObject parseBody(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        JsonObject out = new JsonObject();
        if (bytes.length == 0) return out;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (type.contains("multipart/form-data")) return parseMultipart(bytes, type);
        if (type.contains("json") || text.trim().startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail(400, "Malformed JSON body");
            }
        }
        Map<String, List<String>> form = new LinkedHashMap<>();
        parseQuery(text, form);
        form.forEach((k, v) -> put(out, k, v));
        return out;
    }

    static void put(JsonObject out, String k, List<String> v) {
        if (k.endsWith("[]")) {
            JsonArray a = out.has(k.substring(0, k.length() - 2)) ? out.getAsJsonArray(k.substring(0, k.length() - 2)) : new JsonArray();
            v.forEach(a::add);
            out.add(k.substring(0, k.length() - 2), a);
        } else out.addProperty(k, v.get(v.size() - 1));
    }

    /** Multipart: text fields as values, file fields as their file names. */
    static JsonObject parseMultipart(byte[] bytes, String type) {
        JsonObject out = new JsonObject();
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4).replaceAll("\r\n$", "");
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (name.equals(head)) continue;
            String value = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1")
                    : new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            put(out, name, List.of(value));
        }
        return out;
    }

    // ---------------------------------------------------------------- auth, settings, misc

    Object route(Req r) {
        if (r.is("POST", "auth/login")) return login(r);
        if (r.is("GET", "auth/getuser")) return getUser(r.user);
        if (r.is("GET", "auth/logout") || r.is("POST", "auth/logout")) {
            store.tokens.remove(r.token);
            return obj("message", "Logged out successfully");
        }
        if (r.is("POST", "auth/sendotp")) {
            JsonObject u = otpUser(r);
            String otp = String.format("%06d", RND.nextInt(1_000_000));
            store.otps.put(Store.num(u.get("id")), otp);
            return obj("message", "OTP sent");
        }
        if (r.is("POST", "auth/verifyotp")) {
            JsonObject u = otpUser(r);
            String otp = store.otps.get(Store.num(u.get("id")));
            if (otp == null || !otp.equals(r.b("otp").trim())) throw fail(422, "Invalid OTP");
            if (r.b("password").isEmpty() || !r.b("password").equals(r.b("confirm_password")))
                throw fail(422, "Password and confirm password must match");
            u.addProperty("password", r.b("password"));
            store.otps.remove(Store.num(u.get("id")));
            return obj("message", "Password changed");
        }
        if (r.is("POST", "auth/changepassword")) {
            if (!r.b("old_password").equals(str(r.user, "password"))) throw fail(422, "The old password is incorrect.");
            if (r.b("password").isEmpty() || !r.b("password").equals(r.b("confirm_password"))) throw fail(422, "Password and confirm password must match");
            r.user.addProperty("password", r.b("password"));
            return obj("message", "Password changed successfully.");
        }
        if (r.is("GET", "getlogo")) return obj("logo", "http://" + r.host + "/storage/logo/" + str(store.settings, "logo"));
        if (r.is("GET", "settings")) {
            JsonObject s = store.settings.deepCopy();
            JsonObject session = store.get("session", s.get("currentSession"));
            s.add("financial_session", session == null ? JsonNull.INSTANCE : store.out("session", session, 0));
            return s;
        }
        if (r.is("POST", "inline/update/setting")) {
            if (r.b("field").isEmpty()) throw fail(422, "The field field is required.");
            store.settings.add(r.b("field"), r.body.has("value") ? r.body.get("value") : JsonNull.INSTANCE);
            return obj("message", "Setting updated successfully", "data", obj(r.b("field"), store.settings.get(r.b("field"))));
        }
        if (r.is("GET", "user/smsbalance")) return obj("Balance", str(store.settings, "smsBalance"));
        if (r.is("POST", "notification") || r.is("GET", "notification")) {
            JsonArray a = new JsonArray();
            for (JsonObject n : store.list("notification")) if (!str(n, "status").equals("inactive")) a.add(store.out("notification", n, 0));
            return a;
        }
        return null;
    }

    Object login(Req r) {
        if (r.b("email").isBlank() || r.b("password").isEmpty()) throw fail(422, "The email and password fields are required.");
        JsonObject u = store.findUser(r.b("email"));
        if (u == null || !r.b("password").equals(str(u, "password"))) throw fail(401, "Invalid credentials");
        if (!str(u, "status").isEmpty() && !str(u, "status").equals("active")) throw fail(403, "Your account is not active");
        byte[] t = new byte[24];
        RND.nextBytes(t);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(t);
        store.tokens.put(token, Store.num(u.get("id")));
        JsonObject role = store.get("role", u.get("role_id"));
        JsonArray modules = new JsonArray();
        JsonObject m = store.settings.has("modules") ? store.settings.getAsJsonObject("modules") : new JsonObject();
        for (String k : m.keySet()) modules.add(obj("module", k, "status", str(m.get(k))));
        return obj("message", "Login successful", "token", token,
                "user", obj("id", u.get("id"), "name", str(u, "name"), "email", str(u, "email"), "type", str(u, "type"), "role", obj("name", str(role, "name"))),
                "permissions", permissions(u), "modules", modules,
                "mobile_muneem", str(store.settings, "mobile_muneem").equals("true") ? "true" : "false");
    }

    static JsonArray permissions(JsonObject u) {
        return u.has("permissions") && u.get("permissions").isJsonArray() ? u.getAsJsonArray("permissions").deepCopy() : new JsonArray();
    }

    /** Union of what the staff, agent and customer screens read from auth/getuser. */
    JsonObject getUser(JsonObject u) {
        JsonObject user = store.out("user", u, 3);
        JsonObject staff = store.first("staff", "user_id", u.get("id")), member = store.first("member", "user_id", u.get("id"));
        JsonObject profile = staff != null ? store.out("staff", staff, 1) : member != null ? store.out("member", member, 1)
                : obj("id", u.get("id"), "user_id", u.get("id"), "branch_id", "", "joiningDate", "", "ifsc", "");
        return obj("message", "User fetched", "user", user, "profile", profile, "permissions", permissions(u));
    }

    JsonObject otpUser(Req r) {
        String type = r.b("type").isEmpty() ? "email" : r.b("type");
        if (!Set.of("email", "mobile", "code").contains(type)) throw fail(422, "The type must be email, mobile or code.");
        if (r.b(type).isBlank()) throw fail(422, "The " + type + " field is required.");
        JsonObject u = store.findUser(r.b(type));
        if (u == null || !r.b(type).trim().equalsIgnoreCase(str(u, type))) throw fail(422, "User with this " + type + " not found");
        return u;
    }

    // ---------------------------------------------------------------- generic REST store

    /** GET/POST/PUT/DELETE on `<res>` and `<res>/{id}` for any resource name. */
    Object generic(Req r) {
        String c = r.seg[0];
        if (r.seg.length == 1 && r.method.equals("GET")) return list(r, c, store.list(c));
        if (r.seg.length == 2 && r.method.equals("GET")) return obj("data", store.out(c, need(c, r.seg[1]), 2));
        if (r.seg.length == 1 && r.method.equals("POST")) {
            JsonObject rec = create(r, c, r.body);
            return obj("message", created(c), "data", store.out(c, rec, 2));
        }
        if (r.seg.length == 2 && (r.method.equals("PUT") || r.method.equals("PATCH") || r.method.equals("POST"))) {
            JsonObject rec = update(c, need(c, r.seg[1]), r.body);
            return obj("message", c.equals("loanplan") ? "LoanPlan Update successfull." : title(c) + " updated successfully.", "data", store.out(c, rec, 2));
        }
        if (r.seg.length == 2 && r.method.equals("DELETE")) {
            JsonObject rec = need(c, r.seg[1]);
            cx.deleted(c, rec);
            store.remove(c, rec);
            return obj("message", title(c) + " deleted successfully.");
        }
        // `<res>/approve/{id}`, `<res>/{id}/approve` (and reject) set the record's status.
        if (r.seg.length == 3 && r.method.equals("POST")) {
            boolean idLast = Set.of("approve", "reject").contains(r.seg[1]);
            String action = idLast ? r.seg[1] : r.seg[2], id = idLast ? r.seg[2] : r.seg[1];
            if (Set.of("approve", "reject").contains(action)) {
                JsonObject rec = need(c, id);
                rec.addProperty("status", action.equals("approve") ? "approved" : "rejected");
                rec.addProperty("updated_at", Store.now());
                return obj("message", title(c) + (action.equals("approve") ? " approved successfully." : " rejected successfully."), "data", store.out(c, rec, 1));
            }
        }
        throw fail(404, "Route " + r.method + " " + r.path + " not found");
    }

    JsonObject need(String c, String id) {
        JsonObject rec = store.get(c, id);
        if (rec == null) throw fail(404, title(c) + " not found");
        return rec;
    }

    static String title(String c) {
        return c.isEmpty() ? c : Character.toUpperCase(c.charAt(0)) + c.substring(1);
    }

    static String created(String c) {
        if (c.equals("loanplan")) return "LoanPlan saved.";
        if (c.equals("penalty-scheme")) return "Penalty scheme created successfully.";
        return title(c) + " created successfully.";
    }

    /** Creates a record from body fields: dates to yyyy-MM-dd, default status, createdBy; an investment's code. */
    JsonObject create(Req r, String c, JsonObject body) {
        JsonObject f = normalize(body);
        if (!f.has("status") || str(f.get("status")).isEmpty()) f.addProperty("status", START_STATUS.getOrDefault(c, "active"));
        if (!f.has("createdBy") && r.user != null) f.add("createdBy", r.user.get("id"));
        if (c.equals("salarydisbursement")) for (String k : SALARY_AMOUNTS) if (f.has(k) && str(f.get(k)).isBlank()) f.add(k, JsonNull.INSTANCE);
        JsonObject rec = store.insert(c, f);
        if (c.equals("investment")) rec.addProperty("code", String.format("INV%05d", Store.num(rec.get("id"))));
        return rec;
    }

    JsonObject update(String c, JsonObject rec, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : normalize(body).entrySet()) {
            if (e.getKey().equals("id") || e.getKey().equals("password") && str(e.getValue()).isEmpty()) continue;
            rec.add(e.getKey(), e.getValue());
        }
        rec.addProperty("updated_at", Store.now());
        return rec;
    }

    /** dd-MM-yyyy values of date fields become yyyy-MM-dd. */
    static JsonObject normalize(JsonObject body) {
        JsonObject f = body.deepCopy();
        for (String k : body.keySet()) {
            String v = str(body.get(k));
            if ((k.toLowerCase().endsWith("date") || k.equals("dob")) && v.matches("\\d{2}-\\d{2}-\\d{4}")) f.addProperty(k, Store.date(v).toString());
        }
        return f;
    }

    /** List reply: `all` -> {data:[...]}, otherwise a Laravel paginator (per_page default: everything). */
    JsonObject list(Req r, String c, List<JsonObject> src) {
        List<JsonObject> rows = filter(r, c, src);
        List<JsonElement> outs = new ArrayList<>();
        for (JsonObject x : rows) outs.add(store.out(c, x, 2));
        if (r.query.containsKey("all") && !c.equals("investor")) {
            JsonArray a = new JsonArray();
            outs.forEach(a::add);
            return obj("data", a);
        }
        return page(outs, r.q("per_page"), r.q("page"));
    }

    static JsonObject page(List<JsonElement> rows, String perPage, String pageNo) {
        // With no usable per_page a page holds every row, and at least 1000, so 2500 rows give per
        // 2500 and last 1; Laravel's paginate() defaults to 15 per page.
        int per = Math.max(1, parse(perPage, Math.max(1000, rows.size())));
        int total = rows.size(), last = Math.max(1, (total + per - 1) / per), page = Math.max(1, parse(pageNo, 1));
        JsonArray a = new JsonArray();
        rows.subList(Math.min((page - 1) * per, total), Math.min(page * per, total)).forEach(a::add);
        // Laravel's paginator JSON also carries first_page_url, last_page_url, next_page_url,
        // prev_page_url, path and links; only these keys are sent here.
        return obj("data", obj("current_page", page, "data", a, "from", a.size() == 0 ? null : (page - 1) * per + 1,
                "last_page", last, "per_page", per, "to", a.size() == 0 ? null : (page - 1) * per + a.size(), "total", total));
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Query filters: record fields by equality, multiple_x[] / multiplestatus[], searchTerm, name, date range; newest first. */
    List<JsonObject> filter(Req r, String c, List<JsonObject> src) {
        List<JsonObject> rows = new ArrayList<>(src);
        Set<String> fields = new HashSet<>();
        src.forEach(x -> fields.addAll(x.keySet()));
        if (r.user != null && str(r.user, "type").equals("member") && fields.contains("member_id")) {
            String me = str(r.user.get("id"));
            rows.removeIf(x -> !me.equals(str(x.get("member_id"))));
        }
        for (Map.Entry<String, List<String>> e : r.query.entrySet()) {
            String k = e.getKey();
            List<String> vals = new ArrayList<>();
            e.getValue().forEach(v -> { if (!v.trim().isEmpty()) vals.add(v.trim().toLowerCase()); });
            if (vals.isEmpty()) continue;
            if (k.startsWith("multiple") && k.endsWith("[]")) {
                String f = k.substring(8, k.length() - 2).replaceFirst("^_", "");
                boolean not = f.endsWith("_not_id");
                String field = not ? f.replace("_not_id", "_id") : f;
                rows.removeIf(x -> vals.contains(str(x.get(field)).toLowerCase()) == not);
            } else if (k.equals("searchTerm") || k.equals("memberTerm") || k.equals("name") && !fields.contains("name")) {
                // a term that some field holds exactly (e.g. planType "group") selects by it; otherwise text search
                if (rows.stream().anyMatch(x -> exact(x, vals.get(0)))) rows.removeIf(x -> !exact(x, vals.get(0)));
                else rows.removeIf(x -> !text(c, x).contains(vals.get(0)));
            } else if (k.equals("name")) {
                rows.removeIf(x -> !str(x.get("name")).toLowerCase().contains(vals.get(0)));
            } else if ((k.equals("startDate") || k.equals("endDate")) && fields.contains("date")) {
                rows.removeIf(x -> {
                    String d = str(x.get("date"));
                    return k.equals("startDate") ? d.compareTo(vals.get(0)) < 0 : d.compareTo(vals.get(0)) > 0;
                });
            } else if (!CONTROL.contains(k) && fields.contains(k)) {
                rows.removeIf(x -> !str(x.get(k)).trim().equalsIgnoreCase(vals.get(0)));
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingInt((JsonObject x) -> Store.num(x.get("id")));
        rows.sort(c.equals("memberemi") ? byId : byId.reversed());
        return rows;
    }

    static boolean exact(JsonObject x, String term) {
        for (JsonElement v : x.asMap().values()) if (v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(term)) return true;
        return false;
    }

    /** Lower-case text of a record and of the objects it points to, for searchTerm. */
    String text(String c, JsonObject x) {
        StringBuilder sb = new StringBuilder();
        JsonObject o = store.out(c, x, 1);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonPrimitive()) sb.append(e.getValue().getAsString()).append(' ');
            else if (e.getValue().isJsonObject() && !e.getKey().equals("plan"))
                for (JsonElement v : e.getValue().getAsJsonObject().asMap().values()) if (v.isJsonPrimitive()) sb.append(v.getAsString()).append(' ');
        }
        return sb.toString().toLowerCase();
    }
}
