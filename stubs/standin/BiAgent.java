package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the analytics host (/bi-agent): open, set_game_info, tutorial and heartbeat reports.
 * Each comes as the form field "data": Base64 of AES-128/CBC/PKCS5 over {"sign", "data"}, where
 * data is the URL-encoded JSON report (the app's CryptoUtil). A report needs a sign and its own
 * fields; it is kept, in order, in {@link #received} as "path json".
 */
public class BiAgent {
    private static final byte[] KEY = "CyroZaBiAgent128".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "CyroZaBiAgentIv0".getBytes(StandardCharsets.UTF_8);
    private static final Map<String, String[]> REQUIRED = new LinkedHashMap<>();

    static {
        REQUIRED.put("/bi-agent/api/pingback/open", new String[]{"app_id", "udid"});
        REQUIRED.put("/bi-agent/api/pingback/set_game_info", new String[]{"app_id", "udid", "game_user_id"});
        REQUIRED.put("/bi-agent/v1/user/tutorial", new String[]{"user_id", "step"});
        REQUIRED.put("/bi-agent/v1/user/heartbeat", new String[]{"user_id", "timestamp"});
    }

    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    static void addTo(StandInServer server) {
        server.route("/bi-agent", BiAgent::report);
    }

    private static void report(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            String body = new String(cipher.doFinal(Base64.getDecoder().decode(StandInServer.params(exchange).get("data"))),
                    StandardCharsets.UTF_8);
            JsonObject signed = JsonParser.parseString(body).getAsJsonObject();
            JsonObject report = JsonParser.parseString(
                    URLDecoder.decode(signed.get("data").getAsString(), StandardCharsets.UTF_8)).getAsJsonObject();
            String[] required = REQUIRED.get(path);
            String missing = required == null ? "path" : signed.has("sign") && !signed.get("sign").getAsString().isEmpty() ? null : "sign";
            for (int i = 0; missing == null && i < required.length; i++) {
                if (!report.has(required[i]) || report.get(required[i]).isJsonNull()) {
                    missing = required[i];
                }
            }
            if (missing != null) {
                answer.put("ret", 1);
                answer.put("msg", "missing " + missing);
            } else {
                received.add(path + " " + report);
                StandInServer.report(report);
                answer.put("ret", 0);
                answer.put("data", report);
            }
        } catch (Exception e) {
            answer.put("ret", 2);
            answer.put("msg", "cannot read the report: " + e);
        }
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }
}
