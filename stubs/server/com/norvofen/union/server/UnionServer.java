// Plain stand-in for the union server netuser.sdk.example: its users, orders and the demo pay notice, kept in memory.
// It listens on 127.0.0.1 and is reached as the JVM's HTTP proxy (http.proxyHost / http.proxyPort), so the app's URLs stay.
package com.norvofen.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionServer {

    private final HttpServer server;
    private final Map<String, String> uids = new HashMap<>();   // user_name -> uid
    private final Map<String, String> unpaid = new HashMap<>(); // orderId -> userid
    private int next = 1000;

    /** Starts a server and points the JVM's HTTP proxy at it. */
    public static UnionServer startAsProxy() throws IOException {
        UnionServer union = new UnionServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(union.server.getAddress().getPort()));
        return union;
    }

    private UnionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (exchange.getRequestURI().getRawQuery() != null) {
            form += "&" + exchange.getRequestURI().getRawQuery();
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        int status = 200;
        String reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), params);
        } catch (Exception e) {
            reply = "bad request: " + e;
            status = 400;
        }
        if (reply == null) {
            reply = "not found";
            status = 404;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> params) throws Exception {
        switch (path) {
            case "/user/platlogin":
                String name = new JSONObject(params.get("plat_data")).optString("user_name");
                if (!name.matches("admin[0-9]")) {
                    return "{\"status\":0}";
                }
                if (!uids.containsKey(name)) {
                    uids.put(name, String.valueOf(next++));
                }
                return new JSONObject().put("status", 1)
                        .put("content", new JSONObject().put("uid", uids.get(name)))
                        .put("platform_data", new JSONObject().put("platform_uid", name)).toString();
            case "/order/allplat":
                String userId = params.get("userid");
                String orderId = "";
                if (userId != null && !userId.isEmpty()) {
                    orderId = "LT" + next++;
                    unpaid.put(orderId, userId);
                }
                return new JSONObject().put("orderId", orderId).toString();
            case "/charge_demo/notify":
                String paid = params.get("lt_orderid");
                // A notice counts as paid here only when the order is still unpaid, belongs to
                // lt_userid and money parses above zero; no other field is checked, and a
                // non-numeric money makes handle answer 400.
                boolean ok = paid != null && unpaid.containsKey(paid) && unpaid.get(paid).equals(params.get("lt_userid"))
                        && Integer.parseInt(params.get("money")) > 0;
                if (ok) {
                    unpaid.remove(paid);
                }
                return ok ? "success" : "fail";
            default:
                return null;
        }
    }
}
