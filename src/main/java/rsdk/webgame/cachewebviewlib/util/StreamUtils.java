/*
 * Reads an input stream to its end as text in the default charset, closing it through the reader
 * when the read succeeds.
 */
package rsdk.webgame.cachewebviewlib.util;

import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    public static String readToString(InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        if (inputStream == null) {
            return sb.toString();
        }

        try {
            InputStreamReader reader = new InputStreamReader(inputStream);
            char[] buffer = new char[1024];
            int count = 0;
            // Errors are swallowed, so the result holds whatever was read before the failure; a
            // null stream gives an empty string.
            while ((count = reader.read(buffer, 0, buffer.length)) > 0) {
                String temp = new String(buffer, 0, count);
                sb.append(temp);
            }
            reader.close();
        } catch (Exception ex) {
        }
        return sb.toString();
    }
}
