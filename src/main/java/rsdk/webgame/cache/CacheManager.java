/*
 * Serves WebView resource requests from a two-folder disk cache keyed by URL, checking each file
 * against the URL's crc32 parameter. init must run first: it loads the enabled flag and expiry
 * period from the data SharedPreferences and builds the newCache and oldCache paths under the app
 * files folder. When the period has passed since the stored start time, init also empties oldCache
 * and renames newCache onto it. loadResource then tries newCache, then oldCache, then the network,
 * saving downloads into newCache. The flag and the period are static state that is written back to
 * preferences on every change.
 */
package rsdk.webgame.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheManager {

    /**
     * Both paths stay empty until init sets them; they end in / because file names are appended
     * directly.
     */
    protected static String newCachePath = "";
    protected static String oldCachePath = "";

    private static String tag = "CustomWebViewCache";

    // 创建时间
    private static String lastTimeKey = "last_time";
    // 过期时间策略
    private static long effectiveTime = 24 * 60 * 60 * 30; // 30 天
    /**
     * effectiveTime is in seconds; its default of 2,592,000 is replaced by the stored value in
     * init and by setEffectiveTime.
     */
    private static String effectiveTimeKey = "effectiveTimeTag";
    private static Activity activity;
    private static SharedPreferences prefs;

    private static boolean enabled = true;
    private static String enabledKey = "custom_cache_tag";

    // 打印校验result 时间
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    // 初始化
    public static void init(Activity target) {
        if (target == null) {
            throw new RuntimeException("activity can not bee bull");
        }
        activity = target;
        prefs = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
        // The stored flag overrides the field default, so a disable survives restarts.
        enabled = prefs.getBoolean(enabledKey, true);

        String filesDir = target.getFilesDir().getAbsolutePath();
        String appId = activity.getApplicationContext().getPackageName();
        oldCachePath = filesDir + "/" + appId + "/oldCache/";
        newCachePath = filesDir + "/" + appId + "/newCache/";
        // The paths are set even when caching is disabled, so removeCache and clear still point at
        // the right folders.
        if (!enabled) {
            return;
        }

        // 打印缓存路径
        CacheManager.log("oldCache", oldCachePath);
        CacheManager.log("newCache", newCachePath);

        // 确保文件夹存在
        File newCache = new File(newCachePath);
        if (!newCache.isDirectory()) {
            newCache.delete();
            newCache.mkdirs();
        }
        File oldCache = new File(oldCachePath);
        if (!oldCache.isDirectory()) {
            oldCache.delete();
            oldCache.mkdirs();
        }


        // lastTime is 0 on first run, so the expiry check below passes and a rotation happens at
        // once.
        long lastTime = prefs.getLong(lastTimeKey, 0L);
        effectiveTime = prefs.getLong(effectiveTimeKey, effectiveTime);
        CacheManager.log("lastTime", lastTime,"lastTimedata",CacheFileUtils.formatTime(lastTime,"yyyy-MM-dd hh:mm:ss"),"effectiveTime", effectiveTime);

        // 重新生成oldCache , 清空newCache
        long now = CacheFileUtils.currentTimeSeconds();
        // With the 30-day default, a start time 2,600,000 seconds ago exceeds 2,592,000 and
        // triggers a rotation; the new start time is saved before the folders change.
        if (now - lastTime > effectiveTime) {
            //保存为最新
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(lastTimeKey, now);
            editor.commit();
            //清空旧的
            CacheFileUtils.deleteFile(oldCache);
            //重命名
            newCache.renameTo(oldCache);
        }
    }

    /**
     * 加载缓存中的内容，或者网络请求,否则返回null
     *
     * @param url 请求链接
     */
    public static WebResourceResponse loadResource(String url) {

        // Every null return means this class supplies no response for the request.
        if (!enabled) {
            CacheManager.log("缓存功能已经禁用");
            return null;
        }

        if (activity == null) {
            CacheManager.log("activity is null");
            return null;
        }

        // 只处理带有crc32 参数的文件
        if ("".equals(CacheFileUtils.parseCrc32(url))) {
            return null;
        }

        // 确保文件夹存在
        CacheFileUtils.ensureDir(newCachePath);
        CacheFileUtils.ensureDir(oldCachePath);

        // 加载更新文件
        try {
            CacheManager.log("加载 newCache 文件 开始");
            Log.d("101.js?crc32:",timeFormat.format(new Date())+" ==> 加载 newCache 文件 开始");
            // A missing file and a checksum mismatch both throw and move on to the next source;
            // the download branch saves into newCache without checking crc32.
            return CacheFileUtils.loadVerified(newCachePath, url);
        } catch (Exception e1) {
            Log.d("101.js?crc32:",timeFormat.format(new Date())+" ==> 加载 newCache 文件 失败");
            CacheManager.log("加载 newCache 文件 失败", e1.getMessage());
            e1.printStackTrace();
            // 加载旧文件
            try {
                Log.d("101.js?crc32:",timeFormat.format(new Date())+" ==> 加载 oldCache 文件 开始");
                CacheManager.log("加载 oldCache 文件 开始");
                return CacheFileUtils.loadVerified(oldCachePath, url);
            } catch (Exception e2) {
                Log.d("101.js?crc32:",timeFormat.format(new Date())+" ==> 加载 oldCache 文件 失败");
                CacheManager.log("加载 oldCache 文件 失败", e2.getMessage());
                e2.printStackTrace();
                // 从网络获取文件
                try {
                    CacheManager.log("网络下载 文件 开始" + url);
                    Log.d("101.js?crc32:",timeFormat.format(new Date())+" ==> 网络下载 文件 开始");
                    return CacheFileUtils.downloadResource(newCachePath, url);
                } catch (Exception e3) {
                    Log.d("101.js?crc32:",timeFormat.format(new Date())+" ==> 网络下载 文件 失败");
                    CacheManager.log("网络下载 文件 失败", e3.getMessage());
                    e3.printStackTrace();
                    // null only after all three sources have failed.
                    return null;
                }
            }
        }

    }

    /**
     * 禁用缓存功能
     */
    public static void disable() {
        // The flag is persisted, so the cache stays off across restarts until setEffectiveTime is
        // called.
        setEnabled(false);
    }

    /**
     * 清空一个缓存
     * url 为 js等文件 的链接
     *
     * @param url 链接  例如 101.js
     */
    public static void removeCache(String url) {
        // url -> file name, as the cache files are named
        url = url.replace("/", "").replace("?", "");
        // 清空新缓存
        File newChFile = new File(newCachePath + url);
        // Uses the same name mapping as toFileName, so url must be the full request URL, query
        // included, for the files to match.
        newChFile.delete();
        // 清空旧缓存
        File oldChFile = new File(oldCachePath + url);
        oldChFile.delete();
    }

    /**
     * 清空缓存文件
     */
    public static void clear() {
        // deleteFile removes only files and keeps the folders, so loading can continue without
        // another init.
        File newChFile = new File(newCachePath);
        CacheFileUtils.deleteFile(newChFile);
        File oldChFile = new File(oldCachePath);
        CacheFileUtils.deleteFile(oldChFile);
    }

    /**
     * 设置缓存过期时间 如果不设置使用默认的过期时间，30 天
     * 同时启用缓存功能
     *
     * @param seconds 秒时间
     */
    public static void setEffectiveTime(long seconds) {
        // A non-positive value keeps the current period but still enables the cache.
        if (seconds > 0) {
            effectiveTime = seconds;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(effectiveTimeKey, effectiveTime);
            editor.commit();
        }
        setEnabled(true);
    }

    private static void setEnabled(boolean value) {
        enabled = value;
        // prefs is set only by init, so this must be called after init.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(enabledKey, enabled);
        editor.commit();
    }

    /**
     * 打印信息
     *
     * @param args 打印的信息
     */
    public static void log(Object... args) {
        // Each argument is prefixed with two spaces; log("a", 1) writes "  a  1".
        if (args == null || args.length == 0) {
            return;
        }
        String msg = "";
        for (Object o : args) {
            msg += "  " + o;
        }
        Log.d(tag, msg);
    }
}
