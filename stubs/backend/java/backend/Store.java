// Test/dev stand-in of the app's backend: in-memory collections seeded from data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Collections of JSON records by resource name, the company settings, sign-in tokens and OTPs. */
public class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Fields never sent to the app. */
    static final Set<String> SECRET = Set.of("password", "permissions");
    /** `<x>_id` prefixes whose record is a user. */
    static final Set<String> USER_RELS = Set.of("agent", "staff", "employee", "user", "member", "guarantor", "leader",
            "previous_employee", "transfer_by", "created_by", "received_by", "approved_by", "collection_center_leader");

    final Map<String, List<JsonObject>> colls = new LinkedHashMap<>();
    final Map<String, Integer> lastId = new HashMap<>();
    /** Each collection's columns: every field any of its records has held, as a database table's. */
    final Map<String, Set<String>> columns = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, String> otps = new HashMap<>();
    public JsonObject settings = new JsonObject();
    Compute compute;

    final String dataFile;

    Store(String dataFile) {
        this.dataFile = dataFile;
        load();
    }

    /** Back to the seed: the data file's records, ids and settings, with no one signed in. */
    synchronized void reset() {
        colls.clear();
        lastId.clear();
        columns.clear();
        tokens.clear();
        otps.clear();
        load();
    }

    void load() {
        JsonObject root;
        try {
            root = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        root = resolveDates(root).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("settings")) settings = e.getValue().getAsJsonObject();
            else if (e.getValue().isJsonArray()) for (JsonElement r : e.getValue().getAsJsonArray()) add(e.getKey(), r.getAsJsonObject());
        }
    }

    /** The OTP last generated for the user whose email, mobile or code is key (null if none). */
    public synchronized String otpFor(String key) {
        JsonObject u = findUser(key);
        return u == null ? null : otps.get(num(u.get("id")));
    }

    /** A copy of the stored record (null if absent), secrets included, for tests. */
    public synchronized JsonObject record(String coll, int id) {
        JsonObject r = get(coll, id);
        return r == null ? null : r.deepCopy();
    }

    /** Copies of every record of a collection, for tests. */
    public synchronized List<JsonObject> records(String coll) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : colls.getOrDefault(coll, List.of())) out.add(r.deepCopy());
        return out;
    }

    List<JsonObject> list(String c) {
        return colls.computeIfAbsent(c, k -> new ArrayList<>());
    }

    JsonObject get(String c, Object id) {
        String s = id instanceof JsonElement ? str((JsonElement) id) : String.valueOf(id);
        if (s.isEmpty()) return null;
        for (JsonObject r : colls.getOrDefault(c, List.of())) if (s.equals(str(r.get("id")))) return r;
        return null;
    }

    List<JsonObject> where(String c, String k, Object v) {
        String s = v instanceof JsonElement ? str((JsonElement) v) : String.valueOf(v);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : colls.getOrDefault(c, List.of())) if (!s.isEmpty() && s.equals(str(r.get(k)))) out.add(r);
        return out;
    }

    JsonObject first(String c, String k, Object v) {
        List<JsonObject> l = where(c, k, v);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds a record as given (keeps its id, or assigns the next one). */
    JsonObject add(String c, JsonObject r) {
        if (!r.has("id") || r.get("id").isJsonNull()) r.addProperty("id", lastId.getOrDefault(c, 0) + 1);
        lastId.merge(c, num(r.get("id")), Math::max);
        columns.computeIfAbsent(c, k -> new LinkedHashSet<>()).addAll(r.keySet());
        list(c).add(r);
        return r;
    }

    /** Creates a record: id first, then the fields, timestamps. */
    JsonObject insert(String c, JsonObject fields) {
        JsonObject r = new JsonObject();
        r.addProperty("id", fields.has("id") ? num(fields.get("id")) : lastId.getOrDefault(c, 0) + 1);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) if (!e.getKey().equals("id")) r.add(e.getKey(), e.getValue());
        r.addProperty("created_at", now());
        r.addProperty("updated_at", now());
        return add(c, r);
    }

    boolean remove(String c, JsonObject r) {
        return list(c).remove(r);
    }

    JsonObject findUser(String key) {
        if (key == null || key.isBlank()) return null;
        for (JsonObject u : list("user"))
            if (key.trim().equalsIgnoreCase(str(u.get("email"))) || key.trim().equals(str(u.get("mobile"))) || key.trim().equalsIgnoreCase(str(u.get("code")))) return u;
        return null;
    }

    /** {key in the record, collection} of a relation field, or null. */
    String[] rel(String field) {
        String base;
        if (field.equals("receivedBy")) base = "received_by";
        else if (field.equals("createdBy")) base = "created_by";
        else if (field.endsWith("_id") && field.length() > 3) base = field.substring(0, field.length() - 3);
        else return null;
        if (USER_RELS.contains(base)) return new String[]{base, "user"};
        if (base.equals("topup")) return new String[]{"loan_top_up", "topup"};
        if (base.equals("emi")) return new String[]{"emi", "memberemi"};
        if (base.equals("plan")) return new String[]{"plan", "loanplan"};
        String b = base.replaceFirst("^(from|to|previous)_", "");
        for (String c : new String[]{b, b.replace("_", ""), b.replace("_", "-")}) if (colls.containsKey(c)) return new String[]{base, c};
        return null;
    }

    /** A copy for the app: secrets dropped, `<x>_id` fields expanded into `<x>` objects depth levels deep. */
    JsonObject out(String c, JsonObject r, int depth) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) if (!SECRET.contains(e.getKey())) o.add(e.getKey(), e.getValue().deepCopy());
        if (depth > 0) {
            for (String k : r.keySet()) {
                String[] rel = rel(k);
                if (rel == null || r.has(rel[0]) || o.has(rel[0])) continue;
                JsonObject t = get(rel[1], r.get(k));
                o.add(rel[0], t == null ? JsonNull.INSTANCE : out(rel[1], t, depth - 1));
            }
            if (c.equals("user")) {
                JsonObject mp = first("member", "user_id", r.get("id")), ap = first("staff", "user_id", r.get("id"));
                o.add("member_profile", mp == null ? JsonNull.INSTANCE : out("member", mp, Math.max(depth - 1, 1)));
                o.add("agent_profile", ap == null ? JsonNull.INSTANCE : out("staff", ap, Math.max(depth - 1, 1)));
            }
        }
        if (compute != null) compute.decorate(c, o);
        // A row has every column of its table: null where unset.
        Set<String> cols = columns.computeIfAbsent(c, k -> new LinkedHashSet<>());
        cols.addAll(r.keySet());
        for (String k : cols) if (!o.has(k) && !SECRET.contains(k)) o.add(k, JsonNull.INSTANCE);
        return o;
    }

    // ---- small helpers ----

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String k) {
        return o == null ? "" : str(o.get(k));
    }

    static double dbl(JsonElement e) {
        try {
            return Double.parseDouble(str(e).trim());
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static int num(JsonElement e) {
        return (int) Math.round(dbl(e));
    }

    /** A number as JSON: whole values without ".0", others to 2 decimals. */
    static JsonPrimitive jnum(double d) {
        double r = Math.round(d * 100) / 100.0;
        return r == Math.rint(r) ? new JsonPrimitive((long) r) : new JsonPrimitive(r);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /** yyyy-MM-dd (or the date part of a timestamp, or dd-MM-yyyy) as a date; null if none. */
    static LocalDate date(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            if (s.matches("\\d{2}-\\d{2}-\\d{4}.*")) return LocalDate.parse(s.substring(0, 10), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
            if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) return LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) o.add((String) kv[i], JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.add((String) kv[i], jnum(((Number) v).doubleValue()));
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static final Pattern TODAY = Pattern.compile("@today([+-]\\d+)?(.*)");

    /** Seed strings "@today", "@today-70", "@today-3 10:00:00" become dates relative to today. */
    static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), resolveDates(x.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolveDates(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(today().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))) + m.group(2));
        }
        return e;
    }
}
