/*
 * File helpers: path checks, directory creation and reading a bundled asset as UTF-8 text. The
 * asset reader returns "" on any failure instead of throwing.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtils {

    public static boolean checkFile(String path) {
        // A null path or a path to a directory gives false.
        return path != null && new File(path).isFile();
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        // An existing directory counts as success; mkdirs returns false for a plain file at that
        // path.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The asset's text in UTF-8, or "" when it cannot be read.
     */
    public static String readAssetFile(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
