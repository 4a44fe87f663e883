/*
 * Stand-in for the app's backend (the owners' web services are not reachable from here): a small
 * HTTP server on this machine that the base-URL strings of res/values/strings.xml point at, on
 * http://127.0.0.1:8765 and, for the three calls that cast their connection to
 * HttpsURLConnection, https://127.0.0.1:8766 with the key in stubs/backend-tls.p12 (the test and
 * start JVMs trust stubs/backend-trust.p12 through javax.net.ssl.trustStore).
 * Its state lives in memory, seeded from stubs/backend-data.json; every answer is computed from the
 * request and that state. The routes of each part of the app are registered by the *Api classes
 * beside this one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    public static final int PORT = Integer.getInteger("backend.port", 8765);
    public static final int TLS_PORT = Integer.getInteger("backend.tlsPort", 8766);
    private static final String STUBS = System.getProperty("backend.dir", "stubs");

    /** A request as a handler sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;
        public Matcher match;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String group(int index) {
            return decode(match.group(index));
        }

        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** A reply: status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(JsonElement body) {
            return json(200, body);
        }

        public static Reply text(int status, String contentType, String body) {
            return new Reply(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    private static final List<Route> routes = new ArrayList<>();
    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static JsonObject state;

    private Backend() {
    }

    /** Starts both servers once per process and seeds the state; later calls only reseed it. */
    public static synchronized void start() throws Exception {
        reset();
        if (server != null) {
            return;
        }
        CoreApi.register();
        ProfileApi.register();
        HomeApi.register();
        GarageApi.register();
        NotificationApi.register();
        AuthApi.register();
        ServiceApi.register();
        VehicleApi.register();
        DealersApi.register();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, PORT), 0);
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress(loopback, TLS_PORT), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.createContext("/", Backend::serve);
        tlsServer.setExecutor(Executors.newCachedThreadPool());
        tlsServer.start();
    }

    /**
     * Puts the state back to the data files': backend-data.json, then the collections each part
     * of the app adds in its own backend-data-*.json.
     */
    public static synchronized void reset() throws IOException {
        state = read(new File(STUBS, "backend-data.json"));
        File[] parts = new File(STUBS).listFiles((dir, name) -> name.startsWith("backend-data-") && name.endsWith(".json"));
        java.util.Arrays.sort(parts);
        for (File part : parts) {
            for (Map.Entry<String, JsonElement> collection : read(part).entrySet()) {
                state.add(collection.getKey(), collection.getValue());
            }
        }
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The live state, for the handlers (and for a test that checks what the app sent). */
    public static synchronized JsonObject state() {
        return state;
    }

    public static synchronized void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private static SSLContext tlsContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream(new File(STUBS, "backend-tls.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = dispatch(request);
        } catch (Exception e) {
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply dispatch(Request request) throws Exception {
        List<Route> candidates;
        synchronized (Backend.class) {
            candidates = new ArrayList<>(routes);
        }
        for (Route route : candidates) {
            Matcher matcher = route.pattern.matcher(request.path);
            if (route.method.equals(request.method) && matcher.matches()) {
                request.match = matcher;
                // A test may hold back the answers to one path ("delays": {path: milliseconds}).
                JsonObject delays = state().getAsJsonObject("delays");
                if (delays != null && delays.has(request.path)) {
                    Thread.sleep(delays.get(request.path).getAsLong());
                }
                synchronized (Backend.class) {
                    // A test may count the requests: the state's "requests" array, when it has one, gets each path.
                    if (state().has("requests")) {
                        state().getAsJsonArray("requests").add(request.path);
                    }
                    return route.handler.handle(request);
                }
            }
        }
        return Reply.text(404, "text/plain", "no route for " + request.method + " " + request.path);
    }

    /**
     * The signed-in user a request's Authorization header names: the header holds the id token
     * of the sign-in stand-in (an unsigned JWT, with or without "Bearer "), whose e-mail claim must
     * name a user of the state, whose exp must lie ahead and which must be issued after the
     * user's last password change. Null for anything else; passwordChanged tells the last case.
     */
    public static JsonObject user(Request request) {
        JsonObject claims = claims(request);
        if (claims == null) {
            return null;
        }
        JsonObject user = userByEmail(claims.getAsJsonArray("emails").get(0).getAsString());
        return user == null || passwordChanged(user, claims) ? null : user;
    }

    /** The reply for a request that user() refused: password changed (IDAAS-21019) or invalid token (IDAAS-21018). */
    public static Reply refused(Request request) {
        JsonObject claims = claims(request);
        JsonObject user = claims == null ? null : userByEmail(claims.getAsJsonArray("emails").get(0).getAsString());
        JsonObject body = new JsonObject();
        body.addProperty("oicErrorCode", user != null && passwordChanged(user, claims) ? "IDAAS-21019" : "IDAAS-21018");
        return Reply.json(401, body);
    }

    private static boolean passwordChanged(JsonObject user, JsonObject claims) {
        return user.has("passwordChangedAt") && claims.has("iat")
                && user.get("passwordChangedAt").getAsLong() > claims.get("iat").getAsLong();
    }

    private static JsonObject claims(Request request) {
        String token = request.header("Authorization");
        if (token == null) {
            return null;
        }
        token = token.startsWith("Bearer ") ? token.substring(7) : token;
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.get("exp").getAsLong() * 1000 > System.currentTimeMillis() && claims.has("emails") ? claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject userByEmail(String email) {
        return find("users", "email", email);
    }

    /** The entry of a state collection whose key holds the value (ignoring case), or null. */
    public static JsonObject find(String collection, String key, String value) {
        for (JsonElement entry : state.getAsJsonArray(collection)) {
            JsonElement field = entry.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equalsIgnoreCase(value)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** The status envelope the app reads: {"status":{"code":..,"messages":[{"code":..,"description":..}]}}. */
    public static JsonObject status(String code, String messageCode, String description) {
        JsonObject message = new JsonObject();
        message.addProperty("code", messageCode);
        message.addProperty("description", description);
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.add("messages", messages);
        JsonObject body = new JsonObject();
        body.add("status", status);
        return body;
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
