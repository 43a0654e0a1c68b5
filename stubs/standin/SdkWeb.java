package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's web servers: the offline resource list and its resources
 * (webview.example/webview_op/...), the server-driven dialog (sdkDialog/getInfo and showCallback),
 * and chunked transfers (/chunks/NAME_SIZE.bin with HEAD and Range; /chunks/upload/NAME taking
 * multipart parts with Content-Range, and GET giving back what was assembled).
 */
class SdkWeb {
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final Map<String, Integer> dialogsShown = new ConcurrentHashMap<>();

    static void addTo(StandInServer server) {
        server.route("/webview_op/pull", SdkWeb::pull);
        server.route("/webview_op/", SdkWeb::resource);
        server.route("/sdkDialog/getInfo", SdkWeb::dialogInfo);
        server.route("/sdkDialog/showCallback", SdkWeb::dialogShown);
        server.route("/chunks/", SdkWeb::chunkFile);
        server.route("/chunks/upload/", SdkWeb::upload);
    }

    private static String base(HttpExchange exchange) {
        String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
        return scheme + exchange.getRequestHeaders().getFirst("Host");
    }

    /** The pages and resources to keep offline: everything under /webview_op/ that the game uses. */
    private static void pull(HttpExchange exchange) throws IOException {
        String base = base(exchange) + "/webview_op/";
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("preload", 1);
        answer.put("htmls", List.of(base + "index.html"));
        answer.put("lists", List.of(Map.of("url", base + "static/app.js"), Map.of("url", base + "static/app.css")));
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    /** A page or resource, its text naming its own path. */
    private static void resource(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = path.endsWith(".js") ? "application/javascript" : path.endsWith(".css") ? "text/css" : "text/html";
        StandInServer.send(exchange, 200, type, "/* " + path + " */");
    }

    /**
     * The pop-up for the player who asks: a notice naming the role, whose confirm opens the
     * game's notice page in the SDK web page and whose cancel closes it, shown after half a second.
     */
    private static void dialogInfo(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (params.getOrDefault("gameId", "").isEmpty()) {
            answer.put("result", 0);
            answer.put("msg", "gameId is required");
        } else {
            Map<String, Object> dialog = new LinkedHashMap<>();
            dialog.put("titleParams", Map.of("text", "Notice"));
            dialog.put("contentParams", Map.of("text", "Hello " + params.getOrDefault("roleName", "")
                    + ", server " + params.getOrDefault("serverId", "") + " has news."));
            dialog.put("confirmBtnParams", Map.of("text", "Open", "action", "openWebview",
                    "link", base(exchange) + "/webview_op/index.html?gameId=" + params.get("gameId")));
            dialog.put("cancelBtnParams", Map.of("text", "Close", "action", "close"));
            answer.put("result", 1);
            answer.put("data", Map.of("dialogParams", dialog, "showDelay", 500));
        }
        StandInServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private static void dialogShown(HttpExchange exchange) throws IOException {
        String gameId = StandInServer.params(exchange).getOrDefault("gameId", "");
        int count = dialogsShown.merge(gameId, 1, Integer::sum);
        StandInServer.send(exchange, 200, "application/json", "{\"result\":1,\"shown\":" + count + "}");
    }

    /** The bytes of /chunks/NAME_SIZE.bin: SIZE bytes, byte i being (i * 31 + 7) % 251. */
    static byte[] chunkContent(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ((i * 31L + 7) % 251);
        }
        return bytes;
    }

    /** HEAD gives the length; GET gives the file or the Range asked for (its end clipped to the file). */
    private static void chunkFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        int size = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')));
        long start = 0;
        long end = size - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-");
            start = Long.parseLong(parts[0]);
            if (parts.length > 1 && !parts[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1]));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(size));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        byte[] body = Arrays.copyOfRange(chunkContent(size), (int) start, (int) end + 1);
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * POST: the multipart field "body" holds the bytes of the Content-Range "bytes FIRST-LAST/TOTAL",
     * written into the upload NAME. GET: the upload as assembled so far.
     */
    private static void upload(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/chunks/upload/".length());
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] body = uploads.getOrDefault(name, new byte[0]);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        String contentRange = exchange.getRequestHeaders().getFirst("Content-Range");
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = contentType.indexOf("boundary=");
        if (contentRange == null || !contentRange.startsWith("bytes ") || b < 0) {
            StandInServer.send(exchange, 400, "text/plain", "Content-Range and a multipart body are required");
            return;
        }
        String[] range = contentRange.substring(6).split("[-/]");
        int first = Integer.parseInt(range[0]);
        int last = Integer.parseInt(range[1]);
        int total = Integer.parseInt(range[2]);
        byte[] part = multipartField(exchange.getRequestBody().readAllBytes(), contentType.substring(b + 9), "body");
        if (part == null || part.length != last - first + 1) {
            StandInServer.send(exchange, 400, "text/plain", "the part does not match " + contentRange);
            return;
        }
        byte[] file = uploads.computeIfAbsent(name, k -> new byte[total]);
        synchronized (file) {
            System.arraycopy(part, 0, file, first, part.length);
        }
        StandInServer.send(exchange, 200, "application/json", "{\"result\":1,\"received\":" + (last + 1) + ",\"total\":" + total + "}");
    }

    /** The content of the multipart field called field, or null. */
    private static byte[] multipartField(byte[] body, String boundary, String field) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, delimiter, at + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, at, headersEnd - at, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + field + "\"")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                return out.toByteArray();
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
