/*
 * Stand-in for the app's server (the HTTP API named in app.api.ApiUrls), which can't be had here.
 * A small server on 127.0.0.1 that keeps its data in memory, seeded from seed.json, and serves the
 * endpoints the app's jobs call. The tests and the README's start command start it; the system
 * properties app.baseUrl and app.hasUrl (set in pom.xml) point the app at it.
 * Each area's endpoints are registered by its own class (see start()).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StubServer {

    /** One request: its method, its parameters (query string and form body) and its token header. */
    public static class Request {
        public String method;
        public Map<String, String> params = new HashMap<>();
        public String token;
        /** Uploaded files of a multipart body, by field name: the file name and the bytes. */
        public Map<String, Object[]> files = new HashMap<>();

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            return Integer.parseInt(get(name, String.valueOf(fallback)));
        }
    }

    public interface Endpoint {
        JsonObject handle(Request request) throws IOException;
    }

    public static HttpServer server;
    /** The server's data, seeded from seed.json. */
    public static JsonObject data;
    /** Logged-in users by the token their login was given. */
    public static Map<String, JsonObject> sessions = new HashMap<>();

    /** Starts the server once per JVM, on the port of the stub.port property. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        int port = Integer.parseInt(System.getProperty("stub.port", "18080"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Company risk endpoints (ApiUrls.hasUrl): code "00000" is success.
        route("/api/newsapp/queryTradingBlock", r -> hongan(data.get("tradingBlocks")));
        TopicApi.register();
        ConferenceApi.register();
        NewsFlashApi.register();
        WorksApi.register();
        AccountApi.register();
        DepthApi.register();
        HonganApi.register();
        MeApi.register();
        MessageApi.register();
        server.start();
    }

    /** Serves path (a path under ApiUrls.baseUrl or hasUrl) with the endpoint. */
    public static void route(String path, Endpoint endpoint) {
        server.createContext(path, ex -> {
            try {
                reply(ex, endpoint.handle(read(ex)));
            } catch (RuntimeException e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
                ex.close();
            }
        });
    }

    /** Logs the user in: a new token that later requests carry in their token header. */
    public static synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    /** The user whose token the request carries, or null without a valid one. */
    public static synchronized JsonObject user(Request request) {
        return request.token == null ? null : sessions.get(request.token);
    }

    /** The seeded user with this value in the field, or null. */
    public static JsonObject findUser(String field, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonElement v = user.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) return user.getAsJsonObject();
        }
        return null;
    }

    /** The app's usual reply: code 200 with the data. */
    public static JsonObject ok(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("msg", "success");
        body.add("data", payload);
        return body;
    }

    /** The reply to a call that needs a login and carries no valid token. */
    public static JsonObject unauthorized() {
        return fail(401, "请重新登录");
    }

    /** A refusal with the app's code and message, e.g. 401 for a missing or wrong token. */
    public static JsonObject fail(int code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return body;
    }

    /** The company risk endpoints' reply: code "00000" with the data. */
    public static JsonObject hongan(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "00000");
        body.addProperty("msg", "success");
        body.add("data", payload);
        return body;
    }

    /** The page that page_num and page_size (1-based, 10 by default) select from the list. */
    public static JsonArray page(JsonArray all, Request request) {
        int size = request.getInt("page_size", 10);
        int from = (request.getInt("page_num", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The address of the path on this server, as the app is handed it. */
    public static String address(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves a small solid PNG of one colour under the path (article images, icons). */
    public static void servePng(String path, Color color, int width, int height) {
        server.createContext(path, ex -> {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = ex.getResponseBody()) {
                bytes.writeTo(out);
            }
        });
    }

    static Request read(HttpExchange ex) throws IOException {
        Request request = new Request();
        request.method = ex.getRequestMethod();
        request.token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name == null) continue;
            if (fileName != null) {
                request.files.put(name, new Object[]{fileName, content.getBytes(StandardCharsets.ISO_8859_1)});
            } else {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
