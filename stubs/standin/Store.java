package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * Stand-in for the SDK's store server (store.example): the third-party payment switch
 * (isMobileOpen2; open while the system property standin.thirdPayment is "open"), orders
 * (google_play/submit numbers each one) and purchase delivery (google_play/callback checks the
 * Google Play purchase it is sent against its order and delivers each order once). Every call
 * must carry a sign and a timeStamp.
 */
class Store {
    private static final AtomicInteger ORDER_NUMBER = new AtomicInteger();
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();

    static void addTo(StandInServer server) {
        server.route("store.example/isMobileOpen2", Store::thirdPaymentSwitch);
        server.route("store.example/google_play/submit", Store::submit);
        server.route("store.example/google_play/callback", Store::callback);
    }

    private static void thirdPaymentSwitch(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String missing = missing(params, "gameId", "productId", "timeStamp", "sign");
        if (missing != null) {
            answer(exchange, 0, missing + " is required", null);
        } else if ("open".equals(System.getProperty("standin.thirdPayment"))) {
            answer(exchange, 1, "third-party payment is open", new LinkedHashMap<String, Object>());
        } else {
            answer(exchange, 0, "third-party payment is closed", null);
        }
    }

    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String missing = missing(params, "gameId", "productId", "serverId", "loginAccount", "localMoney", "localCurrency",
                "timeStamp", "sign");
        if (missing != null) {
            answer(exchange, 0, missing + " is required", null);
            return;
        }
        String orderId = "SO" + ORDER_NUMBER.incrementAndGet();
        ORDERS.put(orderId, new ConcurrentHashMap<>(params));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        answer(exchange, 1, "ok", data);
    }

    private static void callback(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String missing = missing(params, "purchaseData", "dataSignature", "orderId", "productId", "timeStamp", "sign");
        if (missing != null) {
            answer(exchange, 0, missing + " is required", null);
            return;
        }
        String orderId = params.get("orderId");
        Map<String, String> order = ORDERS.get(orderId);
        if (order == null) {
            answer(exchange, 0, "unknown order " + orderId, null);
            return;
        }
        JsonObject purchase;
        try {
            purchase = JsonParser.parseString(params.get("purchaseData")).getAsJsonObject();
        } catch (RuntimeException e) {
            answer(exchange, 0, "purchaseData is not a purchase", null);
            return;
        }
        if (!order.get("productId").equals(text(purchase, "productId")) || !order.get("productId").equals(params.get("productId"))
                || !orderId.equals(text(purchase, "obfuscatedAccountId")) || !"1".equals(text(purchase, "purchaseState"))) {
            answer(exchange, 0, "the purchase does not match order " + orderId, null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        data.put("productId", text(purchase, "productId"));
        if (order.put("delivered", text(purchase, "orderId")) != null) {
            answer(exchange, 20060, "order " + orderId + " was delivered before", data);
        } else {
            answer(exchange, 1, "delivered", data);
        }
    }

    /** The orders made so far, each with what it was made from and, once delivered, "delivered". */
    static Map<String, Map<String, String>> orders() {
        return ORDERS;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static String missing(Map<String, String> params, String... names) {
        for (String name : names) {
            if (params.getOrDefault(name, "").isEmpty()) {
                return name;
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int result, String msg, Map<String, Object> data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }
}
