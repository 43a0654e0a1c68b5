/*
 * Exercises HttpRequestUtil's post, get, upload and download calls against a JDK HttpServer on the
 * loopback address, with one context per case. /echo returns the received form or query as JSON,
 * and /upload reports whether the multipart body held the file and the field. /file sends fixed
 * bytes, while /text, /missing and /slow give a body that is not JSON, a 404 and a late answer.
 * Callbacks land on the main looper, so await alternates idling Robolectric's looper with short
 * sleeps until a Result is done. The shared instance's client field is swapped by reflection for
 * the timeout test and set back to null in tearDown.
 */
package com.lanrato.riversdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.ValueCallback2;
import com.lanrato.riversdk.net.okhttp.plus.PlusHttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * HttpRequestUtil against a small server in the test that answers from what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {
    private HttpServer server;
    private String base;
    private Activity activity;
    /**
     * setUp fills these 200000 bytes with i cast to byte (0, 1, …, 127, -128, …, wrapping every
     * 256), so the upload and download checks compare exact content.
     */
    private final byte[] fileBytes = new byte[200_000];
    /** The echo answers once this is counted down (or after 5 s). */
    private final CountDownLatch release = new CountDownLatch(1);

    /** What a callback received: the value, or the error. */
    static class Result<T> implements ValueCallback2<T> {
        T value;
        String error;
        /**
         * Either callback sets done, so await stops on an error as well as on success.
         */
        boolean done;

        public void callbackError(String e) {
            error = e;
            done = true;
        }

        public void callbackSuccess(T v) {
            value = v;
            done = true;
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        // The exact length goes out as Content-Length before the body is written. Closing the body
        // stream in try-with-resources ends the exchange.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form or query fields as a JSON object, with the method. */
    private static byte[] echo(String method, String form) throws Exception {
        JSONObject json = new JSONObject().put("method", method);
        // A null or empty form, such as a GET with no query, yields only the method.
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                // The split is on the first "=" only, so values may contain "=". A key without "="
                // maps to an empty string. Both sides are URL-decoded, so an encoded roleName
                // comes back as "a b&c".
                String[] kv = pair.split("=", 2);
                json.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < fileBytes.length; i++) {
            fileBytes[i] = (byte) i;
        }
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", ex -> {
            try {
                // Each echo reply is held until a test counts release down, or for at most 5 s.
                // This lets the post test see its progress dialog while the request is still
                // pending.
                release.await(5, TimeUnit.SECONDS);
                // POST fields come from the body; GET fields come from the raw query.
                String form = "POST".equals(ex.getRequestMethod())
                        ? new String(read(ex.getRequestBody()), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
                reply(ex, 200, echo(ex.getRequestMethod(), form));
            } catch (Exception e) {
                reply(ex, 500, new byte[0]);
            }
        });
        server.createContext("/upload", ex -> {
            // ISO-8859-1 maps each byte to exactly one char, so the raw file bytes can be searched
            // for as a string inside the multipart body.
            String body = new String(read0(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            boolean hasFile = body.contains("name=\"pic\"; filename=\"pic.bin\"")
                    && body.contains(new String(fileBytes, StandardCharsets.ISO_8859_1));
            // The field check is loose: it needs the part name token and the text abc anywhere in
            // the body.
            boolean hasField = body.contains("name=\"token\"") && body.contains("abc");
            reply(ex, 200, ("{\"file\":" + hasFile + ",\"field\":" + hasField + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/file", ex -> reply(ex, 200, fileBytes));
        server.createContext("/text", ex -> reply(ex, 200, "not json".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/missing", ex -> reply(ex, 404, "{}".getBytes(StandardCharsets.UTF_8)));
        // Answers only after 3 s, which is slower than the client set up in the timeout test
        // allows.
        server.createContext("/slow", ex -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            reply(ex, 200, "{}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The upload handler may throw only IOException, but read declares Exception. A failed read
     * therefore becomes an empty body, and both checks come out false.
     */
    private static byte[] read0(InputStream in) {
        try {
            return read(in);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // HttpRequestUtil is shared, so the client field is reset to keep one test's short-timeout
        // client out of the next test.
        setClient(null);
    }

    /** Puts a client on the shared HttpRequestUtil, null for the one it builds itself. */
    private static void setClient(PlusHttpClient client) throws Exception {
        Field field = HttpRequestUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(HttpRequestUtil.getInstance(), client);
    }

    private static void await(Result<?> result) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 s. Each round runs posted callbacks on the main
        // looper and then gives the network threads time.
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs any callback posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer", result.done);
    }

    @Test
    public void postShowsProgressDialogUntilServerAnswers() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", "2");
        params.put("roleName", "a b&c");
        Result<JSONObject> result = new Result<>();
        // The true argument asks for a progress dialog. Because release holds the echo, the dialog
        // is still showing when it is checked.
        HttpRequestUtil.getInstance().postRequest(activity, base + "/echo", params, true, result);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Letting the echo answer now means the dialog must be gone once the result arrives.
        release.countDown();
        await(result);
        assertEquals("POST", result.value.getString("method"));
        // The space and the ampersand survive form encoding and decoding.
        assertEquals("a b&c", result.value.getString("roleName"));
        assertEquals("2", result.value.getString("gameId"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void getSendsParamsInQuery() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("k", "v");
        Result<JSONObject> result = new Result<>();
        // Counted down before the request, so the echo answers at once.
        release.countDown();
        HttpRequestUtil.getInstance().getRequest(activity, base + "/echo", params, result);
        await(result);
        assertEquals("GET", result.value.getString("method"));
        assertEquals("v", result.value.getString("k"));
    }

    @Test
    public void releaseBuildLogsNoBodies() throws Exception {
        final StringBuilder logged = new StringBuilder();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { logged.append(record.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        };
        // Listens on the okhttp3.OkHttpClient logger. The token must reach the server yet never
        // appear in what is logged there.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(handler);
        Map<String, String> params = new HashMap<>();
        params.put("token", "t0k3n");
        Result<JSONObject> result = new Result<>();
        release.countDown();
        HttpRequestUtil.getInstance().postRequest(activity, base + "/echo", params, result);
        await(result);
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(handler);
        assertEquals("t0k3n", result.value.getString("token"));
        assertFalse(logged.toString(), logged.toString().contains("t0k3n"));
    }

    @Test
    public void uploadSendsFileAndFieldsAsMultipart() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.bin");
        Files.write(file.toPath(), fileBytes);
        Map<String, String> params = new HashMap<>();
        params.put("token", "abc");
        Result<JSONObject> result = new Result<>();
        // The part is named pic and sent with the file name pic.bin. The /upload handler looks for
        // both together with all 200000 bytes.
        HttpRequestUtil.getInstance().uploadFile(activity, base + "/upload", "pic", file.getPath(), params, true, result);
        await(result);
        assertTrue(result.value.getBoolean("file"));
        assertTrue(result.value.getBoolean("field"));
    }

    @Test
    public void uploadOfMissingFileFailsAtOnce() {
        Result<JSONObject> result = new Result<>();
        // With no file at the path, the error callback runs synchronously, before any looper
        // idling or network call.
        HttpRequestUtil.getInstance().uploadFile(activity, base + "/upload", "pic", "/no/such/file", null, false, result);
        assertEquals("file does not exist!", result.error);
    }

    @Test
    public void downloadSavesFileIntoNewDirectory() throws Exception {
        // dl/sub does not exist yet, so the download must create both directories.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/sub");
        Result<File> result = new Result<>();
        HttpRequestUtil.getInstance().downloadFile(activity, base + "/file", "game.bin", dir.getPath(), true, result);
        await(result);
        assertEquals(new File(dir, "game.bin"), result.value);
        assertTrue(java.util.Arrays.equals(fileBytes, Files.readAllBytes(result.value.toPath())));
    }

    @Test
    public void timeoutIsReportedWithTheLocalizedMessage() throws Exception {
        // A client with a short timeout replaces the shared one; tearDown sets the field back to
        // null.
        setClient(new PlusHttpClient.Builder().setTimeout(1).build());
        Result<JSONObject> result = new Result<>();
        HttpRequestUtil.getInstance().postRequest(activity, base + "/slow", new HashMap<String, String>(), result);
        await(result);
        // The expected error is the string r1_sdk_request_timeout, looked up through ResourceUtils
        // for the activity's locale.
        assertEquals(com.lanrato.riversdk.common.utils.ResourceUtils.getString(activity, "r1_sdk_request_timeout"), result.error);
    }

    @Test
    public void bodyThatIsNotJsonAndHttpErrorsAreErrors() throws Exception {
        Result<JSONObject> text = new Result<>();
        // A 200 reply that is not JSON must fail on parsing. A 404 must fail with the status code
        // as the error text.
        HttpRequestUtil.getInstance().postRequest(activity, base + "/text", new HashMap<String, String>(), text);
        Result<JSONObject> missing = new Result<>();
        HttpRequestUtil.getInstance().getRequest(activity, base + "/missing", null, missing);
        // Both requests run at the same time. Awaiting them one after the other is enough, since
        // each loop idles the looper for both.
        await(text);
        await(missing);
        assertNotNull(text.error);
        assertEquals("404", missing.error);
    }
}
