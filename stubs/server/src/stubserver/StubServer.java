/*
 * Stand-in for the app's server (the HTTP API named in app.api.ApiUrls), which can't be had here.
 * A small server on 127.0.0.1 that keeps its data in memory, seeded from seed.json, and serves the
 * endpoints the app's jobs call. The tests and the README's start command start it; the system
 * properties app.baseUrl and app.hasUrl (set in pom.xml) point the app at it.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubServer {

    public static HttpServer server;
    /** The server's data, seeded from seed.json. */
    public static JsonObject data;

    /** Starts the server once per JVM, on the port of the stub.port property. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        int port = Integer.parseInt(System.getProperty("stub.port", "18080"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Company risk endpoints (ApiUrls.hasUrl): code "00000" is success.
        server.createContext("/api/newsapp/queryTradingBlock", ex -> reply(ex, hongan(data.get("tradingBlocks"))));
        server.start();
    }

    static JsonObject hongan(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "00000");
        body.addProperty("msg", "success");
        body.add("data", payload);
        return body;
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
