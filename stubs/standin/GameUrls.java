package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's URL servers that MainActivity asks (meta-data GetGameUrl, the AB form
 * with "ab_url", CheckFullscreenUrl, CrossZoneGetCommonSupAppIdUrl) and for the game page.
 * The AB group of a device follows from its device id; models listed in the system property
 * standin.noFullscreenModels get "noFullscreen".
 */
class GameUrls {
    private static final List<String> SUBS = Arrays.asList("3701001", "3701002");

    static void addTo(StandInServer server) {
        server.route("/game/url", GameUrls::gameUrl);
        server.route("/ab_url", GameUrls::abUrl);
        server.route("/game/fullscreen", GameUrls::fullscreen);
        server.route("/game/area", GameUrls::area);
        server.route("/game/index.html", GameUrls::page);
        server.route("/game/res/", GameUrls::resource);
    }

    private static String pageUrl(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/game/index.html";
    }

    /** Plain form: the game URL for the app named by bundleIdentifier. */
    private static void gameUrl(HttpExchange exchange) throws IOException {
        String bundle = StandInServer.params(exchange).getOrDefault("bundleIdentifier", "");
        if (bundle.isEmpty()) {
            StandInServer.send(exchange, 400, "text/plain", "bundleIdentifier is required");
        } else {
            StandInServer.send(exchange, 200, "text/plain", pageUrl(exchange) + "?bundle=" + bundle);
        }
    }

    /** AB form: action=geturl picks the device's group, action=switchurl the asked one. */
    private static void abUrl(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String deviceId = params.getOrDefault("device_id", "");
        String sub = "switchurl".equals(params.get("action")) ? params.getOrDefault("sub_app_id", "")
                : deviceId.isEmpty() ? "" : SUBS.get(Math.abs(deviceId.hashCode() % SUBS.size()));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!SUBS.contains(sub)) {
            answer.put("status", "error");
            answer.put("msg", "no group for device_id " + deviceId + " sub_app_id " + sub);
        } else {
            answer.put("status", "ok");
            answer.put("sub_app_id", sub);
            answer.put("url", pageUrl(exchange) + "?sub_app_id=" + sub);
            answer.put("all_subs", new Gson().toJson(SUBS));
        }
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private static void fullscreen(HttpExchange exchange) throws IOException {
        String model = StandInServer.params(exchange).getOrDefault("systemModel", "");
        List<String> models = Arrays.asList(System.getProperty("standin.noFullscreenModels", "").split(","));
        StandInServer.send(exchange, 200, "text/plain", models.contains(model) ? "noFullscreen" : "fullscreen");
    }

    /** Cross-zone: the common sub-app id and area of a country. */
    private static void area(HttpExchange exchange) throws IOException {
        String country = StandInServer.params(exchange).getOrDefault("countryCode", "");
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("common_subappid", "JP".equalsIgnoreCase(country) ? SUBS.get(0) : SUBS.get(1));
        answer.put("area", country.toLowerCase());
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    /** A game script, named by its path. */
    private static void resource(HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 200, "application/javascript",
                "var resource = '" + exchange.getRequestURI().getPath() + "';");
    }

    private static void page(HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 200, "text/html", "<!DOCTYPE html><html><head><title>game</title></head>"
                + "<body><script>var RSDKClient = {}; var RSDKCode = {};</script><p>stand-in game page</p></body></html>");
    }
}
