/*
 * Checks that StreamUtils.readToString rebuilds a long text of multi-byte characters exactly from
 * its default-charset bytes, even where a character spans read chunks.
 */
package rsdk.webgame.cachewebviewlib.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import org.junit.Test;

public class StreamUtilsTest {
    @Test
    public void readsCharactersAcrossChunks() {
        String text = "a" + "é".repeat(600);
        assertEquals(text, StreamUtils.readToString(new ByteArrayInputStream(text.getBytes(Charset.defaultCharset()))));
    }
}
