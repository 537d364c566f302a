/*
 * Stand-in for the risk data server, which can't be had here: a plain HTTP server on a loopback
 * port that its caller picks (0 for a free one). It takes the risk SDK's uploads, a JSON object
 * with "type", "data" (JSON text), "content" and "borrowId" POSTed to any path, keeps those it
 * takes, and answers 200 "taken", or 400 with the reason it refused the upload.
 */
package com.pelveza.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RiskDataServer {
    private final HttpServer server;
    private final List<JSONObject> items = new CopyOnWriteArrayList<>();

    public RiskDataServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address the SDK uploads to. */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + getPort() + "/upload";
    }

    /** The uploads taken so far. */
    public List<JSONObject> getItems() {
        return items;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 400;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
            answer = "POST only";
        } else {
            try {
                JSONObject item = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                answer = refusal(item);
                if (answer == null) {
                    items.add(item);
                    code = 200;
                    answer = "taken";
                }
            } catch (JSONException e) {
                answer = "body is not a JSON object";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String refusal(JSONObject item) {
        if (item.optString("type").isEmpty()) {
            return "type is required";
        }
        if (item.optString("borrowId").isEmpty()) {
            return "borrowId is required";
        }
        String data = item.optString("data");
        try {
            if (data.trim().startsWith("[")) {
                new JSONArray(data);
            } else {
                new JSONObject(data);
            }
        } catch (JSONException e) {
            return "data is not JSON";
        }
        return null;
    }
}
