/*
 * Serves the share endpoints from static maps that every request and thread shares. A
 * get_share_content call can store an uploaded "pic" under a random name in IMAGES, which a later
 * /image/ request returns; otherwise /image/ sends a generated solid-colour JPEG. The same call
 * records a one-time token in TOKENS, which get_share_reward removes. Graph calls add the token's
 * user to GRAPH_USERS, and a friends list is every other user seen so far. Award answers are
 * always HTTP 200 JSON whose result is 1 or 0.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the share servers: the share image host (share.example) serves /image/ (a plain
 * placeholder, or a picture uploaded for an award share); the award host answers common/time,
 * ingame/get_share_content (a signed request, with an optional "pic" upload, gets the content and
 * a one-time token) and ingame/get_share_reward (the token is spent for the reward); the Facebook
 * Graph host answers /me, /me/friends and /me/invitable_friends; a token names its user by what
 * comes before its first "." (the stand-in login's tokens do), else by itself.
 */
class SocialShare {
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Set<String> GRAPH_USERS = new LinkedHashSet<>();

    static void addTo(StandInServer server) {
        server.route("/image/", SocialShare::image);
        server.route("/common/time", exchange -> award(exchange, "time"));
        server.route("/ingame/get_share_content", exchange -> award(exchange, "content"));
        server.route("/ingame/get_share_reward", exchange -> award(exchange, "reward"));
        server.route("/me", SocialShare::graph);
    }

    private static void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = IMAGES.get(path.substring(path.lastIndexOf('/') + 1));
        if (bytes == null) {
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, 0x3b5998);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            bytes = out.toByteArray();
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void award(HttpExchange exchange, String step) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> params = fields(exchange, files);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 0);
        if (params.getOrDefault("sign", "").isEmpty() || params.getOrDefault("timestamp", "").isEmpty()) {
            answer.put("msg", "sign and timestamp are required");
        } else if ("time".equals(step)) {
            answer.put("result", 1);
            answer.put("data", Map.of("timestamp", System.currentTimeMillis() / 1000));
        } else if ("content".equals(step)) {
            String award = params.getOrDefault("achievementId", "");
            if (award.isEmpty() || params.getOrDefault("roleId", "").isEmpty()) {
                answer.put("msg", "achievementId and roleId are required");
            } else {
                String host = (exchange instanceof HttpsExchange ? "https://" : "http://")
                        + exchange.getRequestHeaders().getFirst("Host") + "/";
                String image = "sharelogo.jpg";
                if (files.containsKey("pic")) {
                    image = UUID.randomUUID() + ".jpg";
                    IMAGES.put(image, files.get("pic"));
                }
                String token = UUID.randomUUID().toString();
                TOKENS.put(token, award + "/" + params.get("roleId"));
                Map<String, String> data = new LinkedHashMap<>();
                data.put("TITLE", "Award " + award);
                data.put("DESCRIPTION", params.getOrDefault("roleName", "") + " earned award " + award);
                data.put("LINK", host + "award/" + award);
                data.put("THUMB", host + "image/" + image);
                data.put("TOKEN", token);
                answer.put("result", 1);
                answer.put("data", data);
            }
        } else if (TOKENS.remove(params.getOrDefault("token", "")) == null) {
            answer.put("msg", "unknown or spent share token");
        } else {
            answer.put("result", 1);
            answer.put("msg", "reward granted");
        }
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private static void graph(HttpExchange exchange) throws IOException {
        String token = StandInServer.params(exchange).getOrDefault("access_token", "");
        String path = exchange.getRequestURI().getPath();
        if (token.isEmpty()) {
            StandInServer.send(exchange, 400, "application/json", "{\"error\":{\"message\":\"An active access token must be used\"}}");
            return;
        }
        String me;
        List<Map<String, Object>> friends = new ArrayList<>();
        synchronized (GRAPH_USERS) {
            me = token.contains(".") ? token.substring(0, token.indexOf('.')) : token;
            GRAPH_USERS.add(me);
            if (path.endsWith("/friends")) {
                for (String id : GRAPH_USERS) {
                    if (!id.equals(me)) {
                        friends.add(user(exchange, id));
                    }
                }
            }
        }
        Object answer = path.endsWith("/friends") || path.endsWith("/invitable_friends") ? Map.of("data", friends) : user(exchange, me);
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private static Map<String, Object> user(HttpExchange exchange, String id) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("name", "Facebook user " + id);
        // The user always carries a picture, whatever fields the request names, unlike the Graph
        // API, whose /me gives only id and name unless fields are asked for.
        user.put("picture", Map.of("data", Map.of("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/" + id + "/picture")));
        return user;
    }

    /** Form fields of a urlencoded or multipart request; file parts go to files. */
    private static Map<String, String> fields(HttpExchange exchange, Map<String, byte[]> files) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            return StandInServer.params(exchange);
        }
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher matcher = name.matcher(part);
            if (headerEnd < 0 || !matcher.find() || matcher.start() > headerEnd) {
                continue;
            }
            String value = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headerEnd).contains("filename=")) {
                files.put(matcher.group(1), bytes);
            } else {
                fields.put(matcher.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
