/*
 * Derives a lowercase file extension from a URL or file name and maps an extension to a MIME type.
 */
package rsdk.webgame.cachewebviewlib.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class UrlUtils {
  public static String getFileExtension(String fileName) {
    fileName = fileName.toLowerCase();
    if (!TextUtils.isEmpty(fileName)) {
      int ext = -1;
      // Fragment and query are cut before the last path segment is taken: a/b.JS?x=1#top becomes
      // a/b.js, then b.js, then js; a name with no dot gives an empty string.
      ext = fileName.lastIndexOf('#');
      if (ext > 0) {
        fileName = fileName.substring(0, ext);
      }
      ext = fileName.lastIndexOf('?');
      if (ext > 0) {
        fileName = fileName.substring(0, ext);
      }
      ext = fileName.lastIndexOf('/');
      if (ext >= 0) {
        fileName = fileName.substring(ext + 1);
      }
      if (!fileName.isEmpty()) {
        ext = fileName.lastIndexOf('.');
        if (ext >= 0) {
          return fileName.substring(ext + 1);
        }
      }
    }
    return "";
  }


  public static String getMimeType(String extension) {
    // Returns null when Android has no mapping for the extension.
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
  }
}
