/*
 * Stand-in for the game's servers (stubs/): the passport (account) server, the payment server,
 * the BI log server and the SKU and ad config servers, as one small HTTP server on 127.0.0.1.
 * Every reply is computed from the request and from what earlier requests stored. start() points
 * the SDK at it through the system properties that the SDK reads where it forms each base URL.
 */
package com.dravorio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    private static GameServer running;

    /** Accounts by fpid; each has clientUuid, sessionKey, createTimeMs and maybe bindInfo. */
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> fpidByClient = new HashMap<>();
    private final Map<String, String> clientByDevice = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final HttpServer server;
    private int nextId = 1;
    private volatile boolean captivePortal;

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per process and points the SDK's base URLs at it. */
    public static synchronized GameServer start() {
        if (running == null) {
            try {
                running = new GameServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String base = "http://127.0.0.1:" + running.server.getAddress().getPort();
            System.setProperty("dravorio.passport.url", base + "/api/v1");
            System.setProperty("dravorio.payment.url", base);
            System.setProperty("dravorio.bi.url", base);
            System.setProperty("dravorio.sku.url", base + "/sku/");
            System.setProperty("dravorio.ad.url", base + "/v3/api");
        }
        return running;
    }

    /** The BI reports received so far: {"query": ..., "body": ...}. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /**
     * While set, a captive portal in front of the servers answers every request with its own HTML
     * sign-in page, status 200 (a test's call).
     */
    public void setCaptivePortal(boolean on) {
        captivePortal = on;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (captivePortal) {
            byte[] page = ("<html><body>Sign in to use this network (" + path + ")</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            System.out.println("[game-server] " + path + " -> captive portal page");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            return;
        }
        JSONObject reply;
        try {
            JSONObject body = readBody(exchange.getRequestBody());
            synchronized (this) {
                reply = route(path, exchange.getRequestURI().getRawQuery(), body);
            }
        } catch (JSONException e) {
            reply = error(20011, "bad request: " + e.getMessage());
        }
        System.out.println("[game-server] " + exchange.getRequestMethod() + " " + path
                + " -> code " + reply.optInt("code"));
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject route(String path, String query, JSONObject body) throws JSONException {
        switch (path) {
            case "/api/v1/get_client_uuid":
                return ok("data", new JSONObject().put("clientUuid", clientFor(body.optString("deviceId"))));
            case "/api/v1/login":
                return login(body);
            case "/api/v1/new_account":
                return ok("data", accountData(newAccount(body.optString("clientUuid"), body.optString("deviceId")), true));
            case "/api/v1/social_login":
                return socialLogin(body);
            case "/api/v1/switch":
                return switchAccount(body);
            case "/api/v1/bind":
                return bind(body, false);
            case "/api/v1/update_bind":
                return bind(body, true);
            case "/api/v1/unbind":
                return unbind(body);
            case "/api/v1/get_response_time":
                return ok("data", new JSONObject().put("clientTime", body.optLong("clientTime"))
                        .put("serverTime", System.currentTimeMillis()));
            case "/payment/order":
                return createOrder(body);
            case "/payment/callback":
                return verifyOrder(body);
            case "/log":
                reports.add(new JSONObject().put("query", query).put("body", body));
                return new JSONObject().put("code", 0);
            case "/v3/api":
                return ok("data", adConfig());
            default:
                if (path.startsWith("/sku/")) {
                    return ok("data", new JSONObject().put("gem100", 100).put("gem500", 500));
                }
                return error(404, "no such endpoint: " + path);
        }
    }

    private String clientFor(String deviceId) {
        String client = clientByDevice.get(deviceId);
        if (client == null) {
            client = UUID.randomUUID().toString().replace("-", "");
            clientByDevice.put(deviceId, client);
        }
        return client;
    }

    private JSONObject newAccount(String clientUuid, String deviceId) throws JSONException {
        if (clientUuid.isEmpty()) {
            clientUuid = UUID.randomUUID().toString().replace("-", "");
        }
        String fpid = String.valueOf(100000 + nextId++);
        JSONObject account = new JSONObject().put("fpid", fpid).put("clientUuid", clientUuid)
                .put("sessionKey", UUID.randomUUID().toString()).put("createTimeMs", System.currentTimeMillis());
        accounts.put(fpid, account);
        fpidByClient.put(clientUuid, fpid);
        if (!deviceId.isEmpty()) {
            clientByDevice.put(deviceId, clientUuid);
        }
        return account;
    }

    /**
     * The account of the request's client uuid; a client the server does not know gets the account
     * of its device, if any, else a new one.
     */
    private JSONObject login(JSONObject body) throws JSONException {
        String fpid = fpidByClient.get(body.optString("clientUuid"));
        if (fpid == null) {
            fpid = fpidByClient.get(clientByDevice.get(body.optString("deviceId")));
        }
        if (fpid == null) {
            return ok("data", accountData(newAccount(body.optString("clientUuid"), body.optString("deviceId")), true));
        }
        return ok("data", accountData(accounts.get(fpid), false));
    }

    private JSONObject socialLogin(JSONObject body) throws JSONException {
        JSONObject bound = accountBoundTo(body);
        if (bound == null) {
            bound = newAccount("", "");
            bound.put("bindInfo", body.getJSONObject("bindInfo"));
            return ok("data", accountData(bound, true));
        }
        return ok("data", accountData(bound, false));
    }

    private JSONObject switchAccount(JSONObject body) throws JSONException {
        JSONObject bound = accountBoundTo(body);
        if (bound == null) {
            return error(20017, "No account is bound to this social account.");
        }
        return ok("data", accountData(bound, false));
    }

    /** Binds the request's Facebook account to its fpid; an update moves a binding held elsewhere. */
    private JSONObject bind(JSONObject body, boolean update) throws JSONException {
        JSONObject account = accounts.get(body.optString("fpid"));
        if (account == null) {
            return error(20012, "Unknown user.");
        }
        JSONObject bound = accountBoundTo(body);
        if (bound != null && bound != account) {
            if (!update) {
                return new JSONObject().put("code", 20018).put("msg", "Social account bound to another user.")
                        .put("data", new JSONObject().put("fpid", bound.getString("fpid"))
                                .put("clientUuid", bound.getString("clientUuid")));
            }
            bound.remove("bindInfo");
        }
        account.put("bindInfo", body.getJSONObject("bindInfo"));
        return ok("data", accountData(account, false));
    }

    private JSONObject unbind(JSONObject body) throws JSONException {
        JSONObject account = accounts.get(body.optString("fpid"));
        if (account == null) {
            return error(20012, "Unknown user.");
        }
        if (accountBoundTo(body) != account) {
            return error(20019, "This social account is not bound to the user.");
        }
        account.remove("bindInfo");
        return ok("data", accountData(account, false));
    }

    private JSONObject accountBoundTo(JSONObject body) throws JSONException {
        String socialId = body.getJSONObject("bindInfo").getString("id");
        for (JSONObject account : accounts.values()) {
            JSONObject bindInfo = account.optJSONObject("bindInfo");
            if (bindInfo != null && socialId.equals(bindInfo.optString("id"))) {
                return account;
            }
        }
        return null;
    }

    private JSONObject accountData(JSONObject account, boolean isNew) throws JSONException {
        JSONObject data = new JSONObject(account.toString()).put("isNew", isNew);
        data.remove("bindInfo");
        JSONArray bindInfos = new JSONArray();
        if (account.has("bindInfo")) {
            bindInfos.put(new JSONObject().put("bindType", "10").put("bindInfo", account.get("bindInfo").toString()));
        }
        return data.put("bindInfos", bindInfos);
    }

    private JSONObject createOrder(JSONObject body) throws JSONException {
        if (!accounts.containsKey(body.optString("fpid")) || body.optString("product_id").isEmpty()) {
            return error(30003, "Unknown user or product.");
        }
        String orderId = "ORD" + System.currentTimeMillis() + (nextId++);
        orders.put(orderId, new JSONObject(body.toString()).put("state", "created"));
        return ok("data", new JSONObject().put("order_id", orderId));
    }

    /** An order is paid when the store's purchase data names it and its product. */
    private JSONObject verifyOrder(JSONObject body) throws JSONException {
        JSONObject order = orders.get(body.optString("order_id"));
        if (order == null) {
            return new JSONObject().put("code", 30001).put("message", "Unknown order.");
        }
        if ("paid".equals(order.optString("state"))) {
            return new JSONObject().put("code", 30008).put("message", "Order already verified.");
        }
        JSONObject receipt = body.optJSONObject("receipt_data");
        JSONObject purchase = new JSONObject(receipt == null ? "{}" : receipt.optString("purchase_data", "{}"));
        if (!body.optString("order_id").equals(purchase.optString("developerPayload"))
                || !order.optString("product_id").equals(purchase.optString("productId"))) {
            return new JSONObject().put("code", 30002).put("message", "Receipt does not match the order.");
        }
        order.put("state", "paid");
        return new JSONObject().put("code", 0).put("message", "Order verified.");
    }

    private JSONObject adConfig() throws JSONException {
        JSONObject points = new JSONObject();
        String[][] table = {
                // name, ad_type, status, probability
                {"banneringame", "1", "1", "100"},
                {"intervaltiming", "6", "1", "100"},
                {"nativegame", "3", "1", "100"},
                {"rewardvideo", "7", "1", "100"},
                {"fullvideotiming", "13", "1", "100"},
                {"videogame", "4", "1", "100"},
                {"yxgame", "15", "1", "100"},
                {"splashgame", "5", "0", "100"},
                {"intervalexitgame", "6", "1", "0"},
        };
        for (int i = 0; i < table.length; i++) {
            points.put(table[i][0], new JSONObject().put("id", i + 1).put("ad_type", Integer.parseInt(table[i][1]))
                    .put("ad_pos_type", 2).put("name", table[i][0]).put("channel_id", 1)
                    .put("ad_switch", Integer.parseInt(table[i][2])).put("is_native", 0)
                    .put("probability", Integer.parseInt(table[i][3])).put("timer", 0)
                    .put("unit_id", "unit-" + table[i][0]));
        }
        return new JSONObject().put("ad_switch", 1).put("app_id", 7).put("data", points);
    }

    private static JSONObject ok(String key, JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put(key, data);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject readBody(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        String text = bytes.toString("UTF-8").trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }
}
