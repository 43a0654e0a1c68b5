package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server for the servers the app talks to, which cannot be had here. One program: HTTP
 * on a port, and HTTPS (for the placeholder hosts mapped to this machine) when given a key store.
 * Each area adds its endpoints in its own class in this package, registered by one line in the
 * constructor; WebSocketPeer answers on a port of its own. Each request served is a line on
 * standard error: method, host and path. Start: java standin.StandInServer
 * [httpPort [httpsPort keystore storepass]], or the system properties standin.port (8418),
 * standin.wsPort (8419), standin.httpsPort, standin.keystore, standin.storepass.
 */
public class StandInServer {
    private static final ThreadLocal<Object> REPORT = new ThreadLocal<>();
    private final TreeMap<String, HttpHandler> routes = new TreeMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<ServerSocket> webSockets = new ArrayList<>();

    public StandInServer() {
        // One line per area.
        AccessToken.addTo(this);
        GameUrls.addTo(this);
        BiAgent.addTo(this);
        AuthPassport.addTo(this);
        SocialShare.addTo(this);
        Store.addTo(this);
        SdkWeb.addTo(this);
    }

    /**
     * prefix is a path ("/rsdk/token") or a host and path ("auth.example/login"); the longest
     * matching prefix answers a request.
     */
    public void route(String prefix, HttpHandler handler) {
        routes.put(prefix, handler);
    }

    /** Starts HTTP on the loopback address; port 0 picks a free one. Returns the port. */
    public int startHttp(int port) throws IOException {
        return start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    /** Starts HTTPS with the key pair in the given key store (PKCS12 or JKS). Returns the port. */
    public int startHttps(int port, String keystore, char[] storepass) throws Exception {
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, storepass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, storepass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return start(server);
    }

    private int start(HttpServer server) {
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    /** Starts the WebSocket peer (WebSocketPeer) on the loopback address. Returns the port. */
    public int startWebSocket(int port) throws IOException {
        ServerSocket server = WebSocketPeer.start(port);
        webSockets.add(server);
        return server.getLocalPort();
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        for (ServerSocket server : webSockets) {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
        }
        webSockets.clear();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String best = null;
        for (String prefix : routes.keySet()) {
            String target = prefix.startsWith("/") ? path : host + path;
            if (target.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        try {
            if (best == null) {
                send(exchange, 404, "text/plain", "no stand-in for " + host + path);
            } else {
                routes.get(best).handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            // One line per request served, with what the handler read, if it told.
            Object report = REPORT.get();
            REPORT.remove();
            System.err.println("stand-in: " + exchange.getRequestMethod() + " " + host + path + (report == null ? "" : " " + report));
        }
    }

    /** What the request being served read, for its line on standard error. */
    public static void report(Object read) {
        REPORT.set(read);
    }

    /** The query parameters and, for a form post, the form fields. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        int port = server.startHttp(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8418")));
        System.out.println("stand-in http://localhost:" + port);
        System.out.println("stand-in ws://localhost:" + server.startWebSocket(Integer.getInteger("standin.wsPort", 8419)));
        String httpsPort = args.length > 1 ? args[1] : System.getProperty("standin.httpsPort");
        if (httpsPort != null) {
            String keystore = args.length > 2 ? args[2] : System.getProperty("standin.keystore");
            String storepass = args.length > 3 ? args[3] : System.getProperty("standin.storepass", "changeit");
            System.out.println("stand-in https port " + server.startHttps(Integer.parseInt(httpsPort), keystore, storepass.toCharArray()));
        }
    }
}
