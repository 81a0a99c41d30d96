/*
 * Stands in for the app's backend: the REST server (http(s)://203.0.113.x/v7/..., images under the
 * same host) that can't be had here. A small working replacement on the JDK's HTTP server, bound to
 * a free loopback port; the app reaches it through the system property `lantetix.server`.
 * Each area adds one class named backend.*Api with `static void register(BackendServer)`, which
 * maps its paths to handlers with route(); start() finds and registers every such class.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** A call: the request's parameters in, the JSON reply out. */
    public interface Handler {
        String handle(Map<String, String> params);
    }

    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final byte[] png = png();

    private BackendServer(State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::exchange);
    }

    /** Starts on a free loopback port and points the app at it (system property lantetix.server). */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer(State.load());
            registerAreas(server);
            server.http.start();
            System.setProperty("lantetix.server", server.url());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public void stop() {
        http.stop(0);
        if (url().equals(System.getProperty("lantetix.server"))) {
            System.clearProperty("lantetix.server");
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Maps a path (e.g. "/v7/verify-location") to its handler. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Answers a call by path, as HTTP does; null for an unknown path. Also for socket "get" requests. */
    public String call(String path, Map<String, String> params) {
        Handler handler = routes.get(path);
        if (handler == null) {
            return null;
        }
        synchronized (state) {
            return handler.handle(params);
        }
    }

    /** {"status":"error","message":...}: the reply to a refused request. */
    public static String error(String message) {
        return reply("error", message).toString();
    }

    public static JsonObject reply(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** "a=1&b=2" → map, decoded; later pairs win. */
    public static Map<String, String> parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return into;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return into;
    }

    /** multipart/form-data → map: a text part as its text, a file part as the image path it is kept under ("/uploads/NAME"). */
    static Map<String, String> parseMultipart(String type, byte[] body, Map<String, String> into) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find()) {
                Matcher file = Pattern.compile("filename=\"([^\"]+)\"").matcher(part.substring(0, end));
                String value = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                into.put(name.group(1), file.find() ? "/uploads/" + file.group(1) : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return into;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery(), new HashMap<>());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || !type.startsWith("multipart/")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else {
                parseMultipart(type, body, params);
            }
            if (!routes.containsKey(path) && !path.startsWith("/v7/") && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "image/png", png);
                return;
            }
            int code = 200;
            String json;
            try {
                json = call(path, params);
                if (json == null) {
                    code = 404;
                    json = error("No such call: " + path);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                json = error(e.toString());
            }
            send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Registers every backend.*Api class found next to this one (test classes are a directory). */
    private static void registerAreas(BackendServer server) throws Exception {
        File dir = new File(BackendServer.class.getResource("BackendServer.class").toURI()).getParentFile();
        for (String name : dir.list()) {
            if (name.endsWith("Api.class") && !name.contains("$")) {
                Class<?> area = Class.forName("backend." + name.substring(0, name.length() - 6));
                area.getMethod("register", BackendServer.class).invoke(null, server);
            }
        }
    }

    /** A small placeholder picture, so the image loader gets a real image for any image path. */
    private static byte[] png() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) { // a white disc on green
                image.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 256 ? 0xffffff : 0x2e7d32);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
