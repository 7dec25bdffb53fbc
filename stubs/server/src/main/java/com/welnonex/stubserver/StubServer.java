// Stand-in server for the energy-management portal and the identity (sign-in) service, used by runs and tests.
package com.welnonex.stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.TextStyle;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * The portal and the identity service in one process on 127.0.0.1. Every answer is computed from the seed
 * (seed.json), the state that earlier requests changed, and the request. A path is served from its first
 * "publicApi" or "identity" segment on, so any prefix before it ("/portal./", "/-dev2.aws-/") is accepted.
 * Portal calls need "Authorization: Bearer <access token>"; failures answer with their status and an Error
 * body {messageKey, exceptionType, cause}: 401 no or expired session, 403 disabled user (exceptionType
 * UserDisabledException) or not allowed, 404 unknown, 400 bad input, 503 maintenance (config.maintenance).
 */
public final class StubServer {
    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String method, Pattern pattern, boolean open, boolean userPath, Handler handler) {}

    /** An answer with its own status and headers (a redirect, or a body with a cookie). */
    record Answer(int status, Map<String, String> headers, Object body) {
        Answer(int status, Map<String, String> headers) { this(status, headers, ""); }
    }

    static final class Fail extends RuntimeException {
        final int status;
        final String key, type;

        Fail(int status, String key, String type, String cause) {
            super(cause);
            this.status = status;
            this.key = key;
            this.type = type;
        }
    }

    static Fail fail(int status, String key, String cause) {
        return new Fail(status, key, status == 403 ? "AccessDeniedException" : status == 404 ? "NotFoundException" : "BadRequestException", cause);
    }

    /** A signed-in session: the tokens the identity service issued to a user. */
    static final class Session {
        String user, id = token(), access = token(), refresh = token(), tid = token(), xsrf = token();
        long expires;
    }

    /** The request: query and form parameters, path parameters, body, and the signed-in user. */
    static final class Req {
        final String method, body;
        final Headers headers;
        final Map<String, String> q = new HashMap<>();
        final List<String> p = new ArrayList<>();
        JsonObject user;
        Session session;

        Req(String method, Headers headers, String body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
        }

        String p(int i) { return p.get(i); }

        String q(String key) {
            String v = q.get(key);
            if (v == null || v.isBlank()) throw fail(400, "parameter.missing", "Missing parameter " + key);
            return v;
        }

        JsonObject json() {
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail(400, "body.invalid", "The request body is not a JSON object");
            }
        }
    }

    /** The members of a site that name it and its controller. */
    static final String IDS = "siteId siteUuid endpointId endpointUuid";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject db;
    final Map<String, Session> sessions = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private long seq = 9000;

    private StubServer(int port, String seed) throws IOException {
        db = JsonParser.parseString(seed).getAsJsonObject();
        long start = now(), day = 86_400_000L;
        each(db, "users").forEach(u -> u.addProperty("passwordExpires", start + l(u, "passwordExpiresInDays") * day));
        each(db, "tasks").forEach(t -> {
            t.addProperty("id", next());
            t.addProperty("created", start - l(t, "ageMinutes") * 60_000L);
        });
        each(db, "sites").forEach(site -> {
            site.addProperty("configUpdated", start - l(site, "configUpdatedDaysAgo") * day);
            JsonObject ep = o(site, "endpoint");
            site.add("siteId", site.get("id"));
            site.add("siteUuid", site.get("uuid"));
            site.add("endpointId", ep.get("id"));
            site.add("endpointUuid", ep.get("uuid"));
            each(site, "hvacs").forEach(h -> { // the unoccupied period runs from the occupied one's end to its start
                JsonObject occ = o(h, "occ"), unocc = o(h, "unocc");
                if (!unocc.has("start")) for (String[] k : new String[][]{{"start", "end"}, {"startOff", "endOff"}, {"end", "start"}, {"endOff", "startOff"}}) {
                    unocc.add(k[0], occ.get(k[1]));
                }
            });
        });
        new Identity(this);
        new Portal(this);
        new Control(this);
        new Energy(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts the server with the bundled seed; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            return start(port, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts the server with the given seed (JSON shaped as seed.json). */
    public static StubServer start(int port, String seed) throws IOException { return new StubServer(port, seed); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Arguments: [port, 0 = any free port] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = args.length > 1 ? start(port, Files.readString(Path.of(args[1]))) : start(port);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + server.port() + "/");
    }

    //
    // -- Routing
    //

    void get(String path, Handler h) { route("GET", path, false, h); }

    void post(String path, Handler h) { route("POST", path, false, h); }

    void put(String path, Handler h) { route("PUT", path, false, h); }

    /** A route that needs no signed-in user. */
    void open(String method, String path, Handler h) { route(method, path, true, h); }

    private void route(String method, String path, boolean open, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), open, path.contains("{u}"), h));
    }

    private void exchange(HttpExchange ex) {
        int status = 200;
        String body, type = "application/json";
        Map<String, String> headers = Map.of();
        try {
            Object result = answer(ex);
            if (result instanceof Answer a) {
                status = a.status();
                headers = a.headers();
                result = a.body();
            }
            if (result instanceof String) type = "text/plain";
            body = result instanceof String text ? text : GSON.toJson(result == null ? ok() : json(result));
        } catch (Exception e) {
            Fail f = e instanceof Fail fail ? fail : e instanceof RuntimeException ? fail(400, "request.invalid", "Invalid request: " + e)
                : new Fail(500, "server.error", "InternalServerException", String.valueOf(e));
            status = f.status;
            body = obj("messageKey", f.key, "messageParameters", List.of(), "exceptionType", f.type, "cause", f.getMessage(), "errorMessage", f.getMessage()).toString();
        }
        try (ex) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            headers.forEach(ex.getResponseHeaders()::set);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) ex.getResponseBody().write(bytes);
        } catch (IOException ignored) { // the client went away
        }
    }

    private Object answer(HttpExchange ex) throws Exception {
        List<String> segments = List.of(ex.getRequestURI().getPath().split("/"));
        int first = IntStream.range(0, segments.size()).filter(i -> segments.get(i).matches("publicApi|identity")).findFirst().orElse(segments.size());
        String path = "/" + String.join("/", segments.subList(first, segments.size()));
        Req r = new Req(ex.getRequestMethod(), ex.getRequestHeaders(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        parameters(ex.getRequestURI().getRawQuery(), r.q);
        if (String.valueOf(r.headers.getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) parameters(r.body, r.q);
        synchronized (this) {
            if (b(o(db, "config"), "maintenance")) {
                throw new Fail(503, "system.maintenance", "ServerMaintenanceException", "The system is unavailable during maintenance");
            }
            for (Route route : routes) {
                Matcher m = route.pattern().matcher(path);
                if (!route.method().equals(r.method) || !m.matches()) continue;
                for (int i = 1; i <= m.groupCount(); i++) r.p.add(URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
                if (!route.open()) authenticate(r);
                if (route.userPath() && !r.p(0).equalsIgnoreCase(s(r.user, "username"))) throw fail(403, "user.mismatch", "Not allowed for user " + r.p(0));
                JsonObject before = r.method.equals("GET") ? null : db.deepCopy();
                try {
                    return route.handler().handle(r);
                } catch (Exception e) { // a failed change leaves no trace
                    if (before != null) merge(db, before);
                    throw e;
                }
            }
        }
        throw fail(404, "resource.not.found", "No resource " + r.method + " " + path);
    }

    private static void parameters(String raw, Map<String, String> into) {
        if (raw != null && !raw.isEmpty()) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
    }

    //
    // -- Users, sessions, sites, tasks
    //

    private void authenticate(Req r) {
        String header = String.valueOf(r.headers.getFirst("Authorization"));
        Session session = header.startsWith("Bearer ") ? sessions.get(header.substring(7).trim()) : null;
        if (session == null || session.expires < now()) {
            throw new Fail(401, "session.expired", "SessionTimeoutException", "The session has expired, please sign in again");
        }
        r.user = user(session.user);
        r.session = session;
        if (b(r.user, "disabled")) throw new Fail(403, "user.disabled", "UserDisabledException", "The account " + session.user + " is disabled");
    }

    /** Opens a session for the user, with new access, refresh, tid and XSRF tokens. */
    Session issue(String username) {
        Session t = new Session();
        t.user = username;
        t.expires = now() + l(o(db, "config"), "tokenSeconds") * 1000L;
        sessions.put(t.access, t);
        return t;
    }

    static String token() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    long next() { return ++seq; }

    long now() { return System.currentTimeMillis(); }

    JsonObject user(String username) {
        return each(db, "users").filter(u -> s(u, "username").equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    static boolean can(Req r, String capabilities) {
        return a(r.user, "capabilities").asList().stream().anyMatch(c -> c.getAsString().matches(capabilities));
    }

    /** Fails with 403 unless the user has one of the capabilities (a regular expression such as "A|B"). */
    static void need(Req r, String capabilities) {
        if (!can(r, capabilities)) throw fail(403, "capability.missing", "The user may not do this (needs " + capabilities + ")");
    }

    /** A site of the signed-in user, by id or uuid. */
    JsonObject site(Req r, String key) {
        return each(db, "sites").filter(st -> (s(st, "id").equals(key) || s(st, "uuid").equalsIgnoreCase(key)) && a(r.user, "sites").contains(st.get("id")))
            .findFirst().orElseThrow(() -> fail(404, "site.not.found", "Unknown site " + key));
    }

    /** A site of the signed-in user, by the id of its endpoint (its controller). */
    JsonObject siteOfEndpoint(Req r, String endpointId) {
        return each(db, "sites").filter(st -> s(st, "endpointId").equals(endpointId)).findFirst().map(st -> site(r, s(st, "id")))
            .orElseThrow(() -> fail(404, "endpoint.not.found", "Unknown endpoint " + endpointId));
    }

    /** Queues a configuration task for the site, as every change sent to a site's controller does. */
    void task(Req r, JsonObject site, String commandType, String note) {
        a(db, "tasks").add(obj("id", next(), "premisesId", site.get("id"), "submittedBy", s(r.user, "username"), "created", now(), "note", note,
            "commandType", commandType, "source", "MOBILE"));
        site.addProperty("configUpdated", now());
    }

    /** PENDING for the first taskSeconds, then SUCCEEDED, or FAILED when the site's controller is offline. */
    String taskStatus(JsonObject task) {
        if (now() - l(task, "created") < l(o(db, "config"), "taskSeconds") * 1000L) return "PENDING";
        return each(db, "sites").anyMatch(st -> st.get("id").equals(task.get("premisesId")) && b(st, "online")) ? "SUCCEEDED" : "FAILED";
    }

    //
    // -- Time, hours and temperatures
    //

    static ZoneId zone(JsonObject site) { return ZoneId.of(s(site, "timezone")); }

    ZonedDateTime nowAt(JsonObject site) { return Instant.ofEpochMilli(now()).atZone(zone(site)); }

    /** The site's hours of the name (the first ones for null). */
    static JsonObject hours(JsonObject site, String name) {
        return each(site, "hours").filter(h -> name == null || s(h, "hoursName").equalsIgnoreCase(name)).findFirst()
            .orElseThrow(() -> fail(400, "hours.not.found", "Unknown hours " + name));
    }

    static int minutes(String time) {
        if (!time.matches("([01]?\\d|2[0-3]):[0-5]\\d|24:00")) throw fail(400, "time.invalid", "Invalid time " + time);
        String[] hm = time.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    /** {month, day, year or 0} of "MM/dd" or "MM/dd/yyyy". */
    static int[] monthDay(String date) {
        int[] md = Arrays.stream((date + "/0").split("/")).limit(3).mapToInt(Integer::parseInt).toArray();
        if (date.split("/").length > 3 || md[0] < 1 || md[0] > 12 || md[1] < 1 || md[1] > 31) throw fail(400, "date.invalid", "Invalid date " + date);
        return md;
    }

    /** Opening and closing minute of the named hours on the day; a custom (holiday) entry for the day wins. */
    static int[] openClose(JsonObject site, String hoursName, LocalDate day) {
        JsonObject h = hours(site, hoursName);
        JsonArray times = a(o(h, "week"), day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
        for (JsonObject c : each(h, "custom").toList()) {
            int[] md = monthDay(s(c, "date"));
            if (md[0] == day.getMonthValue() && md[1] == day.getDayOfMonth() && (md[2] == 0 || md[2] == day.getYear())) return new int[]{minutes(s(c, "open")), minutes(s(c, "close"))};
        }
        return new int[]{minutes(times.get(0).getAsString()), minutes(times.get(1).getAsString())};
    }

    static boolean open(JsonObject site, String hoursName, ZonedDateTime t) {
        int[] oc = openClose(site, hoursName, t.toLocalDate());
        int m = t.getHour() * 60 + t.getMinute();
        return oc[0] <= m && m < oc[1];
    }

    /** A temperature (or difference) given in °F, in the user's unit. */
    static double number(Req r, double f, boolean difference) {
        return "CELSIUS".equals(s(r.user, "measurementTemperature")) ? round(difference ? f * 5 / 9 : (f - 32) * 5 / 9, 1) : round(f, 1);
    }

    /** A Temperature {value, unit} of a temperature (or difference) given in °F, in the user's unit. */
    static JsonObject temp(Req r, double f, boolean difference) {
        return obj("value", number(r, f, difference), "unit", s(r.user, "measurementTemperature"));
    }

    /** °F of a Temperature {value, unit}. */
    static double fahrenheit(JsonObject t, boolean difference) {
        double v = d(t, "value");
        return "CELSIUS".equalsIgnoreCase(s(t, "unit")) ? v * 9 / 5 + (difference ? 0 : 32) : v;
    }

    static double round(double v, int digits) { return Math.round(v * Math.pow(10, digits)) / Math.pow(10, digits); }

    /** A deterministic number in [0, 1) from the values. */
    static double noise(long... values) {
        long h = 0x9E3779B97F4A7C15L;
        for (long v : values) {
            h = (h ^ v) * 0xBF58476D1CE4E5B9L;
            h = (h ^ h >>> 31) * 0x94D049BB133111EBL;
            h ^= h >>> 29;
        }
        return (h >>> 11) / (double) (1L << 53);
    }

    //
    // -- JSON
    //

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], json(keyValues[i + 1]));
        return o;
    }

    /** The listed (space-separated) members that the object has, and the given keys and values. */
    static JsonObject pick(JsonObject from, String keys, Object... keyValues) {
        JsonObject o = obj(keyValues);
        for (String k : keys.split(" ")) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(kv -> into.add(kv.getKey(), kv.getValue()));
        return into;
    }

    static JsonElement json(Object v) {
        if (v instanceof Stream<?> st) v = st.toList();
        if (v instanceof Collection<?> c) {
            JsonArray array = new JsonArray();
            c.forEach(x -> array.add(json(x)));
            return array;
        }
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
            : v instanceof Boolean bool ? new JsonPrimitive(bool) : new JsonPrimitive(v.toString());
    }

    static boolean has(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull(); }

    static String s(JsonObject o, String key) { return has(o, key) ? o.get(key).getAsString() : null; }

    static long l(JsonObject o, String key) { return has(o, key) ? o.get(key).getAsLong() : 0; }

    static double d(JsonObject o, String key) { return has(o, key) ? o.get(key).getAsDouble() : 0; }

    static boolean b(JsonObject o, String key) { return has(o, key) && o.get(key).getAsBoolean(); }

    /** The array member; an absent one is added empty. */
    static JsonArray a(JsonObject o, String key) {
        if (!has(o, key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** The object member; an absent one is added empty. */
    static JsonObject o(JsonObject o, String key) {
        if (!has(o, key)) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    static Stream<JsonObject> each(JsonObject o, String key) { return a(o, key).asList().stream().map(JsonElement::getAsJsonObject); }

    static JsonObject ok() { return obj("result", obj("status", true)); }
}
