/*
 * Static helpers behind CacheManager's WebView resource cache. Files are named after the request
 * URL with slashes and question marks removed, and a cached copy counts as valid only when the hex
 * CRC32 of its bytes equals the crc32 query parameter of that URL. loadVerified reads a file from
 * one cache folder, deletes it on a mismatch and moves a good copy from the old folder into the
 * new one. downloadResource fetches the URL, writes the bytes into the given folder and serves
 * them. Both read the whole body into memory, and both rely on the folder paths that
 * CacheManager.init sets.
 */
package rsdk.webgame.cache;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.CRC32;

public class CacheFileUtils {
    // 校验值获取key
    private static String queryKey = "crc32";
    // 打印校验result 时间
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    //--------------------
    //基础实用
    //--------------------

    // 获取当前时间
    protected static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    // 下载文件
    protected static WebResourceResponse downloadResource(String loadPath, String url) throws Exception {

        // loadPath must end in a separator, as CacheManager's paths do; the file name keeps the
        // whole query, so a new crc32 value gives a new file.
        String fp = loadPath + toFileName(url);

        URL resourceUrl = new URL(url);
        URLConnection conn = resourceUrl.openConnection();
        InputStream is = conn.getInputStream();

        // 下载流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int len = 0;
        try {
            // Reads to end of stream in 2048-byte chunks; the finally closes the network stream
            // even when a read throws, and in that case nothing is written to disk.
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, len);
            }
        } finally {
            is.close();
        }

        // The bytes are written to disk and then served from memory, so a save that saveFile
        // quietly gives up on still returns the download.
        byte[] dataBytes = baos.toByteArray();
        // 保存文件
        saveFile(fp, dataBytes);
        // 加载流
        ByteArrayInputStream bais = new ByteArrayInputStream(dataBytes);

        // --
        String mimeType = conn.getContentType();
        // Encoding comes from a header literally named encoding, so it is null when the server
        // sends no such header.
        String encoding = conn.getHeaderField("encoding");
        return new WebResourceResponse(mimeType, encoding, bais);
    }

    // 保证文件夹存在
    protected static void ensureDir(String dirPath) {
        File dir = new File(dirPath);
        // A regular file sitting on the folder's path is deleted first so that mkdirs can create
        // the directory.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
            CacheManager.log("创建文件夹", dirPath);
        } else {
            CacheManager.log("文件夹已存在", dirPath);
        }
    }

    // 清空文件夹或者文件
    protected static void deleteFile(File f) {
        CacheManager.log("deleteFile", f.getAbsoluteFile());
        // Only files are deleted; recursion walks into folders but never removes them, so clearing
        // a cache leaves its empty directory tree.
        if (f.isFile()) {
            f.delete();
            return;
        }
        String[] fs = f.list();
        // list returns null when f does not exist or cannot be listed as a directory.
        if (fs == null) {
            return;
        }
        if (fs.length == 0) {
            return;
        }
        for (String name : fs) {
            deleteFile(new File(f.getAbsoluteFile() + "/" + name));
        }
    }

    // 加载本地文件
    protected static WebResourceResponse loadVerified(String path, String url) throws Exception {
        String name = toFileName(url);
        String fp = path + name;

        File f = new File(fp);

        // 文件不存在，返回网络加载
        if (!f.exists()) {
            // Every exception thrown here makes CacheManager fall back to its next source, first
            // the old folder and then the network.
            throw new RuntimeException("文件不存在 " + fp);
        }

        // 不是文件，直接删除
        if (!f.isFile()) {
            f.delete();
            throw new RuntimeException("不是文件类型 " + fp);
        }

        // The cached file is opened through a file URL connection so the response can take its
        // MIME type from getContentType, the same way the network path does.
        URL fileUrl = new URL("file://" + fp);
        URLConnection conn = fileUrl.openConnection();
        InputStream is = conn.getInputStream();


        // 读取数据流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int len = 0;
        while ((len = is.read(buf, 0, buf.length)) != -1) {
            baos.write(buf, 0, len);
        }
        is.close();

        byte[] dataBytes = baos.toByteArray();
        // 首先计算本地文件校验码
        CRC32 crc32 = new CRC32();
        crc32.update(dataBytes);
        // Long.toHexString writes lowercase with no leading zeros, so the URL value must be
        // written the same way; for example, a checksum of 0x0a1b2c3d compares as a1b2c3d.
        String fileCrc32 = Long.toHexString(crc32.getValue());

        String tmpCrc32 = parseCrc32(url);

        // 文件校验不通过
        if (!fileCrc32.equals(tmpCrc32)) {
            // A mismatching file is removed so the next request does not read it again.
            f.delete();
            throw new RuntimeException(dateToMillis(new Date()) + " ==> 文件校验不通过 " + fp + " fileCrc32=" + fileCrc32
                + "  urlCrc32=" + tmpCrc32);
        }
        CacheManager.log(
            dateToMillis(new Date()) + " ==> 文件校验通过" + fp + " fileCrc32=" + fileCrc32 + "  urlCrc32=" + tmpCrc32);

        // 复制到最新文件夹
        if (path.equals(CacheManager.oldCachePath)) {
            String newFp = CacheManager.newCachePath + name;
            saveFile(newFp, dataBytes);
            f.delete();
        }

        String mimeType = conn.getContentType();
        String encoding = conn.getHeaderField("encoding");
        ByteArrayInputStream bais = new ByteArrayInputStream(dataBytes);
        return new WebResourceResponse(mimeType, encoding, bais);
    }

    // -------------
    //内部使用
    // -------------

    // 文件名转化 去掉问号，方便下次加载
    private static String toFileName(String url) {
        if ("".equals(url)) {
            return "";
        }
        url = url.replace("/", "");
        url = url.replace("?", "");
        return url;
    }

    public static Long dateToMillis(Date date) {
        if (date == null) {
            return 0L;
        }
        // Returns date.getTime() as a Long; the round trip through a string does not change the
        // value.
        return Long.valueOf(String.valueOf(date.getTime()));
    }

    private static void saveFile(String path, byte[] data) {
        File f = new File(path);

        FileOutputStream fileStream;
        try {
            // If the file cannot be opened, for instance because its folder is missing, nothing is
            // saved and no error reaches the caller.
            fileStream = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            return;
        }

        try {
            fileStream.write(data);
            CacheManager.log("保存到本地");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fileStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // --
    // 解析url 中的校验值
    // --
    protected static String parseCrc32(String url) {
        if ("".equals(url)) {
            return "";
        }
        // The parameters are the text after the first ?; for x.js?v=2&crc32=ff they are v=2 and
        // crc32=ff, and ff is returned.
        String[] urlParts = url.split("\\?");
        if (urlParts.length == 1) {
            return "";
        }
        String[] params = urlParts[1].split("&");
        for (String param : params) {
            String[] keyValue = param.split("=");
            // The first crc32 parameter wins; any later ones are ignored.
            if (queryKey.equals(keyValue[0])) {
                return keyValue[1];
            }
        }
        return "";
    }

    // --
    // 格式化unix时间(秒)
    // --
    protected static String formatTime(long time, String format) {
        Calendar calendar = Calendar.getInstance();
        // time is in seconds, as currentTimeSeconds returns it, so it is scaled to milliseconds
        // for Calendar.
        calendar.setTimeInMillis(time * 1000);
        Date d = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }
}
