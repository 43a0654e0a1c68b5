package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the framework's token server: POST /rsdk/token exchanges an SDK login (pid,
 * login_time, sign) for the framework's login data, signed with the server's own time.
 */
class AccessToken {
    static void addTo(StandInServer server) {
        server.route("/rsdk/token", AccessToken::exchange);
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        String pid = params.getOrDefault("pid", "");
        if (!"POST".equals(exchange.getRequestMethod()) || pid.isEmpty()
                || params.getOrDefault("login_time", "").isEmpty() || params.getOrDefault("sign", "").isEmpty()) {
            answer.put("code", 1);
            answer.put("msg", "pid, login_time and sign are required");
        } else {
            String name = params.getOrDefault("sdkserver_name", "");
            String prefix = name.isEmpty() ? "" : name + "_";
            String loginTime = String.valueOf(System.currentTimeMillis() / 1000);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("pid_prefix", prefix);
            data.put("pid", pid);
            data.put("user_type", params.getOrDefault("user_type", ""));
            data.put("third_userid", pid);
            data.put("custom_data", params.getOrDefault("custom_data", ""));
            data.put("rsdk_sign", sha256(prefix + pid + loginTime));
            data.put("rsdk_login_time", loginTime);
            data.put("ext_info", "");
            data.put("bind_list", "[]");
            answer.put("code", 0);
            answer.put("data", data);
        }
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
