// Stand-in for the school-bus REST API and Parse Server, written for this project from the app's
// calls; not the maker's server. This file holds the HTTP plumbing and the in-memory state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement backend on 127.0.0.1: REST calls go to {@link RestApi}, calls under /parse/ to
 * {@link ParseApi}. All state is the JSON tree {@link #data}, loaded fresh from
 * stubs/server/seed.json; requests are answered one at a time on a single thread, under data's lock.
 */
public final class ReplacementServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** The whole in-memory state: the parsed seed plus what requests add. */
    public final JsonObject data;
    private final List<String> log = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HttpServer server;
    private final RestApi rest;
    private final ParseApi parse;

    private ReplacementServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(
                new FileInputStream("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (String name : new String[]{"tokens", "instances", "parseObjects", "parseFiles"}) {
            data.add(name, new JsonObject());
        }
        data.add("devices", new JsonArray());
        data.add("driverLocations", new JsonArray());
        parse = new ParseApi(data);
        rest = new RestApi(this, parse);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        print("Replacement server listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts on the port of the b12driver.server system property, with the seed's state. */
    public static ReplacementServer start() throws IOException {
        String base = System.getProperty("b12driver.server");
        if (base == null) {
            throw new IllegalStateException("The system property b12driver.server is not set");
        }
        return new ReplacementServer(URI.create(base).getPort());
    }

    /** Releases the port at once. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every line the server printed, in order. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void print(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println(line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        Reply reply;
        try {
            synchronized (data) {
                call.assistant = rest.authorize(exchange.getRequestHeaders().getFirst("Authorization"));
                reply = call.path.startsWith("/parse/") ? parse.answer(call) : rest.answer(call);
            }
        } catch (Refused refused) {
            reply = refused.reply;
        } catch (RuntimeException e) {
            reply = new Reply(400, json("Message", "Bad request: " + e));
        }
        print(call.method + " " + call.path + " " + reply.status);
        byte[] body = reply.body == null ? null : GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** A request as the handlers read it; assistant is the MSISDN of its bearer token, if any. */
    static final class Call {
        final String method;
        final String path;
        final String host;
        final String rawQuery;
        final byte[] body;
        String assistant;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            host = exchange.getRequestHeaders().getFirst("Host");
            rawQuery = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            body = bytes.toByteArray();
        }

        Map<String, String> query() {
            return decode(rawQuery);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        Map<String, String> form() {
            return decode(text());
        }

        JsonObject json() {
            return body.length == 0 ? new JsonObject() : new JsonParser().parse(text()).getAsJsonObject();
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> fields = new HashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return fields;
            }
            try {
                for (String pair : encoded.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return fields;
        }
    }

    /** An answer: HTTP status and JSON body (null for an empty body). */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Thrown by a handler to answer at once with the reply it carries. */
    static final class Refused extends RuntimeException {
        final Reply reply;

        Refused(int status, JsonObject body) {
            super(GSON.toJson(body));
            this.reply = new Reply(status, body);
        }
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** A JSON object from key, value pairs; a value is a JSON element, string, number, boolean or null. */
    static JsonObject json(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    /** Whether a stored value has the text that was sent. */
    static boolean same(JsonElement stored, String sent) {
        return sent != null && stored != null && stored.isJsonPrimitive() && stored.getAsString().equals(sent);
    }

    /** The child object under key, added empty when missing. */
    static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    static boolean isTrue(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    static String randomText(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return text.toString();
    }

    /** Local time in the REST API's form, e.g. "2018-09-10T07:30:00". */
    static String localTime() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    /** UTC time in Parse's form, e.g. "2018-09-10T04:30:00.000Z". */
    static String parseTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
