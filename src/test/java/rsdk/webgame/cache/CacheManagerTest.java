/*
 * Checks how CacheManager looks up stored web resources by the URL's crc32 query parameter. setUp
 * initialises the cache for a fresh activity and computes the hex CRC-32 of a small script. store
 * writes that script under newCachePath, naming the file after the URL with its slashes and
 * question mark removed, which is the name loadResource is expected to look for. A stored file is
 * served only when its checksum matches the URL's crc32 value. A mismatch returns null and deletes
 * the file, and a URL without crc32 returns null.
 */
package rsdk.webgame.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private Activity activity;
    private final byte[] data = "var game = 1;".getBytes(StandardCharsets.UTF_8);
    private String crc;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CacheManager.init(activity);
        CRC32 c = new CRC32();
        c.update(data);
        // Long.toHexString gives lowercase hex without leading zeros, so a checksum whose top
        // nibble is zero has fewer than 8 digits.
        crc = Long.toHexString(c.getValue());
    }

    private File store(String url) throws Exception {
        CacheFileUtils.ensureDir(CacheManager.newCachePath);
        File f = new File(CacheManager.newCachePath + url.replace("/", "").replace("?", ""));
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    @Test
    public void servesStoredFileWhoseCrcMatches() throws Exception {
        String url = "http://localhost:1/game/main.js?crc32=" + crc;
        store(url);
        WebResourceResponse response = CacheManager.loadResource(url);
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) out.write(b);
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void dropsStoredFileWhoseCrcDiffersAndIgnoresUrlsWithoutCrc() throws Exception {
        // A fixed crc32 value that differs from the checksum of data, so the stored file counts as
        // stale.
        String url = "http://localhost:1/game/main.js?crc32=0badc0de";
        File f = store(url);
        assertNull(CacheManager.loadResource(url));
        assertFalse(f.exists());
        assertNull(CacheManager.loadResource("http://localhost:1/game/main.js"));
    }

    @Test
    public void cacheClosedBeforeARestartAndOpenedAgainServesStoredFiles() throws Exception {
        String url = "http://localhost:1/game/main.js?crc32=" + crc;
        store(url);
        CacheManager.disable();
        // The next start of the app.
        CacheManager.newCachePath = CacheManager.oldCachePath = "";
        CacheManager.init(activity);
        // Set after init, before the lookup the test expects to succeed.
        CacheManager.setEffectiveTime(60);
        assertNotNull(CacheManager.loadResource(url));
    }

    @Test
    public void logTakesAFailureWithoutMessage() {
        // new IOException() has a null message, so this only checks that log accepts a null
        // message without throwing.
        CacheManager.log("load failed", new IOException().getMessage());
    }
}
