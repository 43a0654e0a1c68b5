package rsdk.webgame.cachewebviewlib.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class StreamUtils {

    public static String readToString(InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        if (inputStream == null) {
            return sb.toString();
        }

        try {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = bis.read(buffer, 0, buffer.length)) > 0) {
                String temp = new String(buffer, 0, count);
                sb.append(temp);
            }
            bis.close();
        } catch (Exception ex) {
        }
        return sb.toString();
    }
}
