/*
 * Recursively deletes every file under a folder path, removing each subfolder and the folder
 * itself only when removeFolder is true; an empty or missing path is ignored.
 */
package rsdk.webgame.cachewebviewlib.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
  public static void deleteFiles(String folderPath, boolean removeFolder) {
    if (TextUtils.isEmpty(folderPath)) {
      return;
    }
    File folder = new File(folderPath);
    if (!folder.exists()) {
      return;
    }
    File file[] = folder.listFiles();
    for (File item : file) {
      if (item.isDirectory()) {
        deleteFiles(item.getAbsolutePath(), removeFolder);
      } else {
        item.delete();
      }
    }
    if (removeFolder) {
      folder.delete();
    }
  }
}
