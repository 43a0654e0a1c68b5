/*
 * Runs NetTaskPoolExecutor's chunked download and upload paths against a local StandInServer. A
 * listener turns the callbacks into strings on a blocking queue. setUp clears the executor's
 * static instance by reflection, so each test gets a fresh pool, and next takes one event with a
 * 30 s limit. The pool test uses Held handlers that block on a latch, so it controls when each
 * running task ends and can watch which waiting tasks start. The other tests shape the server's
 * replies (cut-off ranges, 503 refusals, delays, a stale ChunkDatabase record) and then check the
 * file on disk, the final progress value and that no extra event follows.
 */
package com.lanrato.riversdk.core.net.chunks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrato.riversdk.core.net.chunks.db.ChunkDatabase;
import com.lanrato.riversdk.core.net.chunks.model.ChunkInfo;
import com.lanrato.riversdk.core.net.chunks.upload.MultipartUploadHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;

import standin.StandInServer;

/**
 * Chunked downloads and uploads through the SDK's task pool against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTaskPoolExecutorTest {
    /**
     * 9 MiB. The /chunks paths carry this size in the file name, and the resume test expects three
     * chunk errors for it.
     */
    private static final int SIZE = 9 * 1024 * 1024;
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    /**
     * Events come from pool threads, and the test thread takes them in order with poll.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Every completed size reported. onProgress is synchronized because several chunks report at
     * once; the last entry is the final total.
     */
    private final List<Long> progress = new ArrayList<>();
    private StandInServer server = new StandInServer();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = "http://localhost:" + server.startHttp(0);
        java.lang.reflect.Field pool = NetTaskPoolExecutor.class.getDeclaredField("instance");
        pool.setAccessible(true);
        // Dropping the singleton makes getInstance build a new pool, so one test's running or
        // waiting tasks hold no slots in the next.
        pool.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private final TaskListener listener = new TaskListener() {
        public void onError(int errCode, DownloadTask task, Exception e) {
            // An error reads "error <code>", with " missing" added when the cause is
            // FileNotExistsException.
            events.add("error " + errCode + (e instanceof BaseTaskHandler.FileNotExistsException ? " missing" : ""));
        }
        public void onFinished(DownloadTask task) { events.add("finished"); }
        public void onReady(DownloadTask task) { }
        public void onStart(DownloadTask task) { }
        public synchronized void onProgress(long completedSize, long totalSize) { progress.add(completedSize); }
        public void onStop(DownloadTask task) { events.add("stopped"); }
    };

    private String next() throws InterruptedException {
        String event = events.poll(30, TimeUnit.SECONDS);
        // On a 30 s timeout this returns "nothing", so a missing event fails the assertion instead
        // of hanging the test.
        return event == null ? "nothing" : event;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Fetches the expected bytes straight from the server, without going through the SDK.
            return in.readAllBytes();
        }
    }

    private DownloadTask download(String url) {
        // Every download is a multi-chunk task writing big.bin in the cache dir. Tests that reuse
        // a URL therefore resume from, or overwrite, the same file.
        return new DownloadTask.DownloadTaskBuilder().setName("big").setTargetUrl(url).setFilePath(dir.getPath())
                .setFileName("big.bin").setType(DownloadTask.TaskType.MULTI_CHUNK).setTaskHandlerListener(listener).build();
    }

    /** Runs until let go, then finishes, or fails with an error for each of two chunks. */
    private class Held extends BaseTaskHandler {
        final CountDownLatch go = new CountDownLatch(1);
        boolean fail;

        protected int getMode() { return MODE_DOWNLOAD; }

        protected void startDownload(DownloadTask task) throws IOException {
            events.add("start " + task.getName());
            try {
                // Blocks the pool thread until the test counts go down, which keeps the task's
                // slot busy.
                go.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // fail is read only after go is released. The test sets it before the countdown, which
            // orders the write before this read. A failing task reports two chunk errors and never
            // finishes.
            for (int chunk = 0; fail && chunk < 2; chunk++) {
                taskListener.onError(100003, task, new IOException("chunk " + chunk));
            }
            if (!fail) {
                taskListener.onFinished(task);
            }
        }
    }

    /** The next three events, in sorted order. */
    private String nextThree() throws InterruptedException {
        List<String> three = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            three.add(next());
        }
        // Sorting removes the order in which threads happened to report. For example, [start c,
        // start a, start b] becomes [start a, start b, start c].
        three.sort(null);
        return three.toString();
    }

    private Held submit(String name) {
        // Each call makes a new handler, so the test can release or fail that one task.
        Held held = new Held();
        NetTaskPoolExecutor.getInstance().submit(new DownloadTask.DownloadTaskBuilder().setName(name)
                .setType(DownloadTask.TaskType.SINGLE).setHandler(held).setTaskHandlerListener(listener).build());
        return held;
    }

    @Test
    public void poolRunsThreeTasksAtOnceAndStartsWaitingOnes() throws Exception {
        // A single task without a handler never runs and keeps neither its name nor a slot.
        NetTaskPoolExecutor.getInstance().submit(new DownloadTask.DownloadTaskBuilder().setName("a")
                .setType(DownloadTask.TaskType.SINGLE).setTaskHandlerListener(listener).build());
        Held a = submit("a");
        submit("b");
        Held c = submit("c");
        // Three tasks start together; d, submitted next, must wait for a slot.
        assertEquals("[start a, start b, start c]", nextThree());
        submit("d");
        a.fail = true;
        a.go.countDown();
        // a's two chunk errors end it and free one slot, which d takes. Two errors from one task
        // still free only one slot.
        assertEquals("[error 100003, error 100003, start d]", nextThree());
        submit("e");
        // With b, c and d running, e waits, so no event may arrive for 2 s.
        assertEquals(null, events.poll(2, TimeUnit.SECONDS));
        c.go.countDown();
        assertEquals("finished", next());
        // When c finishes it frees a slot, and e starts right after.
        assertEquals("start e", next());
    }

    @Test
    public void chunkedDownloadResumesAfterTheServerGoesAway() throws Exception {
        String path = "/chunks/big_" + SIZE + ".bin";
        // The whole file is fetched once, while the default route still serves it, as the expected
        // bytes.
        final byte[] whole = get(base + path);
        // The port is kept so that a second server can come back at the same address.
        final int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1));
        final StandInServer first = server;
        // The first server sends half of each asked-for range, then goes away.
        first.route(path, exchange -> {
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(SIZE));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            // substring(6) drops "bytes=" from a header like "bytes=S-E", and E is capped at
            // SIZE-1. For bytes=0-99 the reply declares 100 bytes but writes only 50.
            String[] range = exchange.getRequestHeaders().getFirst("Range").substring(6).split("-");
            int start = Integer.parseInt(range[0]);
            int end = Math.min(Integer.parseInt(range[1]), SIZE - 1);
            exchange.sendResponseHeaders(206, end - start + 1);
            OutputStream out = exchange.getResponseBody();
            out.write(whole, start, (end - start + 1) / 2);
            out.flush();
            // Stopping on another thread lets this handler close its exchange first. Every chunk
            // then errors with its data half written.
            new Thread(() -> first.stop()).start();
            exchange.close();
        });
        NetTaskPoolExecutor.getInstance().submit(download(base + path));
        for (int chunk = 0; chunk < 3; chunk++) {
            assertEquals("error 100003", next());
        }
        // The partial file is still shorter than SIZE.
        assertTrue(new File(dir, "big.bin").length() < SIZE);

        server = new StandInServer();
        // A new server on the same port, so the same URL now reaches a server that serves the
        // whole file.
        server.startHttp(port);
        progress.clear();
        NetTaskPoolExecutor.getInstance().submit(download(base + path));
        assertEquals("finished", next());
        assertArrayEquals(whole, Files.readAllBytes(new File(dir, "big.bin").toPath()));
        // The final progress counts what was fetched in this run. It must be above zero and below
        // SIZE, so the halves saved earlier were kept.
        long fetchedAgain = progress.get(progress.size() - 1);
        assertTrue("fetched again: " + fetchedAgain, fetchedAgain > 0 && fetchedAgain < SIZE);
    }

    /** How a test's server answers a GET of the chunk file: the range's start and length. */
    private interface RangeAnswer {
        void answer(HttpExchange exchange, int start, int length) throws IOException;
    }

    /** Serves the chunk file's length to HEAD, and each range asked for by answer. */
    private String serve(RangeAnswer answer) {
        String path = "/chunks/big_" + SIZE + ".bin";
        server.route(path, exchange -> {
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(SIZE));
                exchange.sendResponseHeaders(200, -1);
            } else {
                String[] range = exchange.getRequestHeaders().getFirst("Range").substring(6).split("-");
                int start = Integer.parseInt(range[0]);
                // The length is end-start+1, with end capped at SIZE-1. For example, bytes=100-199
                // gives start 100 and length 100.
                answer.answer(exchange, start, Math.min(Integer.parseInt(range[1]), SIZE - 1) - start + 1);
            }
            // Closed here for both branches, after answer has written its reply.
            exchange.close();
        });
        return base + path;
    }

    @Test
    public void failedChunkIsFetchedAgainFromWhereItStopped() throws Exception {
        final byte[] whole = get(base + "/chunks/big_" + SIZE + ".bin");
        final AtomicInteger gets = new AtomicInteger();
        // The first range asked for is refused with an error status; the second breaks off halfway.
        String url = serve((exchange, start, length) -> {
            int n = gets.incrementAndGet();
            // The first GET gets 503 with no body. The second gets 206 and declares the full
            // length but writes only half. Later GETs get the full range.
            exchange.sendResponseHeaders(n == 1 ? 503 : 206, n == 1 ? -1 : length);
            if (n > 1) {
                exchange.getResponseBody().write(whole, start, n == 2 ? length / 2 : length);
            }
        });
        NetTaskPoolExecutor.getInstance().submit(download(url));
        assertEquals("finished", next());
        assertArrayEquals(whole, Files.readAllBytes(new File(dir, "big.bin").toPath()));
        // The file matches and progress reaches exactly SIZE.
        assertEquals(Long.valueOf(SIZE), progress.get(progress.size() - 1));
    }

    @Test
    public void chunkThatFailsForGoodIsNotHiddenByOneThatFinishesLater() throws Exception {
        final CountDownLatch served = new CountDownLatch(2);
        // The first chunk is always refused; the other two are sent after its last try.
        String url = serve((exchange, start, length) -> {
            // The chunk at offset 0 is refused with 503 on every try.
            if (start == 0) {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            try {
                // The other two ranges are held back 6 s, until after the first chunk has given
                // up.
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(206, length);
            exchange.getResponseBody().write(new byte[length]);
            served.countDown();
        });
        NetTaskPoolExecutor.getInstance().submit(download(url));
        // One error, for the chunk that keeps failing.
        assertEquals("error 100003", next());
        assertTrue(served.await(30, TimeUnit.SECONDS));
        // Both late chunks have been served, yet no finished event may follow the error.
        assertEquals(null, events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void invalidStoredChunkMakesTheDownloadStartOverOnce() throws Exception {
        String url = base + "/chunks/big_" + SIZE + ".bin";
        // An earlier run's record of a chunk that ends where it starts.
        ChunkDatabase.getInstance().insertChunk(new ChunkInfo(1, url, 0, 0, 0));
        NetTaskPoolExecutor.getInstance().submit(download(url));
        assertEquals("finished", next());
        // Exactly one finished and nothing after it, so the restart happened once.
        assertEquals(null, events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void smallFileIsDownloadedAgainOnceDeleted() throws Exception {
        String url = base + "/chunks/small_1000.bin";
        for (int run = 0; run < 2; run++) {
            // Each run starts without the file, so the second run must download it again in full.
            new File(dir, "big.bin").delete();
            NetTaskPoolExecutor.getInstance().submit(download(url));
            assertEquals("finished", next());
            assertArrayEquals(get(url), Files.readAllBytes(new File(dir, "big.bin").toPath()));
        }
    }

    @Test
    public void downloadOfAMissingFileEndsInAnError() throws Exception {
        NetTaskPoolExecutor.getInstance().submit(download(base + "/nosuch/x.bin"));
        // A path the server does not have ends in code 100002 with a FileNotExistsException cause.
        assertEquals("error 100002 missing", next());
    }

    @Test
    public void fileIsUploadedInParts() throws Exception {
        byte[] content = new byte[SIZE];
        // A fixed seed of 7 gives the same content on every run.
        new Random(7).nextBytes(content);
        File file = new File(dir, "save.bin");
        Files.write(file.toPath(), content);
        // MultipartUploadHandler does the work here. The same path serves the uploaded bytes back
        // to a GET.
        DownloadTask task = new DownloadTask.DownloadTaskBuilder().setName("save").setTargetUrl(base + "/chunks/upload/save")
                .setFilePath(file.getPath()).setFileName("save.bin").setHandler(new MultipartUploadHandler())
                .setTaskHandlerListener(listener).build();
        NetTaskPoolExecutor.getInstance().submit(task);
        assertEquals("finished", next());
        assertArrayEquals(content, get(base + "/chunks/upload/save"));
        // Progress must pass through exactly 4 MiB (4L * 1024 * 1024) and end at SIZE.
        assertTrue(progress.contains(4L * 1024 * 1024));
        assertEquals(Long.valueOf(SIZE), progress.get(progress.size() - 1));
    }
}
