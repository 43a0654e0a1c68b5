/*
 * Builds the parameter maps that open the SDK's web pages (help, recharge, account security,
 * account binding) with the player already signed in. Each public method first builds the target
 * page URL from player, device and config values taken from the SdkConfigManager and LaunchTracker
 * singletons. It then passes that URL to buildDirLoginParams, which returns a new signed map that
 * carries the direct-login endpoint under "url" and the page under "forward". WebPageLauncher
 * takes "url" out of that map as the base address. Because every value is read at call time, the
 * pages reflect whatever login and role were recorded last. getItemUrl returns the passport page
 * URL without the direct-login wrapper.
 */
package com.lanrato.riversdk.jp37.web;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkConfigManager;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.tracking.AdPlugin;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

import java.util.HashMap;
import java.util.Map;

public class JPWebParamsWrapper {

    public static final String TAG = "JPWebParamsWrapper";

    //----------------------------- 帮助与反馈 -----------------------------

    public static Map<String, Object> getFaqParams(Activity activity) {
        // The help page URL is built first and then becomes the "forward" value of the map that is
        // returned.
        String loginName = LaunchTracker.getInstance().getLoginAccount();
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String zone = LaunchTracker.getInstance().getZone();
        String country = SdkConfigManager.getInstance().getCountryCode();
        String serverCode = LaunchTracker.getInstance().getServerId();
        String roleId = LaunchTracker.getInstance().getRoleId();
        String roleLevel = LaunchTracker.getInstance().getRoleLevel();
        String roleName = LaunchTracker.getInstance().getRoleName();
        String deviceId = SdkConfigManager.getInstance().getDeviceId();

        StringBuffer sb = new StringBuffer();
        sb.append("https://jpsupport.publisher.example/");

        Map<String, Object> map = new HashMap<>();
        map.put("devicePlate", deviceId);
        map.put("gameId", gameId);
        map.put("serverId", serverCode);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        // The language code joins zone and country with an underscore; zone "ja" and country "JP"
        // give "ja_JP", and a null part appears as the text "null".
        map.put("language", zone + "_" + country);
        map.put("loginAccount", loginName);
        map.put("hideSDKLogo", getHideSdkLogoFlag());
        map.put("zone", zone);
        map.put("country", country);
        map.put("apps", AdPlugin.getInstance().getApps());
        map.put("gpid", SdkConfigManager.getInstance().getGpid());
        map.put("userId", LaunchTracker.getInstance().getUserId());
        map.put("timeStamp", ActivityUtils.getTimeStamp());
        map.put("packageName", SdkConfigManager.getInstance().getPackageName());
        String buildUrl = WebViewUtil.buildUrl(sb.toString(), map);
        // The first map only supplies the help URL's query; once buildUrl has used it, the map is
        // cleared and replaced by the direct-login map.
        map.clear();
        map = buildDirLoginParams(buildUrl);
        return map;
    }

    /**
     * 充值
     */
    public static Map<String, Object> getRechargeParams(Activity activity) {

        // Server and role values come from PurchaseDao for the given activity, not from
        // LaunchTracker as on the other pages, so this page shows the role saved by the purchase
        // flow.
        PurchaseDao purchaseDao = new PurchaseDao();
        Map<String, Object> map = new HashMap<>();
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String serverCode = purchaseDao.getServerCode(activity);
        String roleId = purchaseDao.getRoleId(activity);
        String roleName = purchaseDao.getRoleName(activity);
        String roleLevel  = purchaseDao.getRoleLevel(activity);
        String userId   = LaunchTracker.getInstance().getUserId();
        String loginAccount     = LaunchTracker.getInstance().getLoginAccount();
        String timestamp = ActivityUtils.getTimeStamp();
        // This sign has no secret key: gameCode "g", server "s1", user "u" and time "100" give
        // digest("gs1u100"). The same timestamp goes into "timeStamp" so the page can recompute
        // it.
        String sign = EncryptUtils.digest(gameCode + serverCode + userId + timestamp);

        StringBuffer sb = new StringBuffer();
        sb.append("https://jpstore.publisher.example/mobile/paytype");

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("serverId", serverCode);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("roleLevel", roleLevel);
        // These fixed flags always describe a logged-in SDK session on its first payment attempt.
        bundle.putString("is_login", "1");
        bundle.putString("is_sdk", "1");
        bundle.putString("payAgain", "0");
        bundle.putString("hideSDKLogo", getHideSdkLogoFlag());
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("userId", LaunchTracker.getInstance().getUserId());
        bundle.putString("timeStamp", timestamp);
        bundle.putString("sign", sign);

        String zone = LaunchTracker.getInstance().getZone();
        String country = SdkConfigManager.getInstance().getCountryCode();
        String deviceId = SdkConfigManager.getInstance().getDeviceId();
        bundle.putString("devicePlate", deviceId);
        bundle.putString("zone", zone);
        bundle.putString("country", country);
        bundle.putString("apps", AdPlugin.getInstance().getApps());
        bundle.putString("gpid", SdkConfigManager.getInstance().getGpid());
        bundle.putString("packageName", SdkConfigManager.getInstance().getPackageName());
        bundle.putString("language", zone + "_" + country);
        RequestEntity entity = RequestEntity.obtain(bundle);
        // Copying through RequestEntity turns null values into empty strings, so buildUrl never
        // receives a null value.
        for (Map.Entry<String, String> item : entity.entrySet()) {
            String key = item.getKey();
            Object value = item.getValue();
            map.put(key, value == null ? "" : value.toString());
        }

        String buildUrl = WebViewUtil.buildUrl(sb.toString(), map);

        map.clear();
        map = buildDirLoginParams(buildUrl);
        return map;
    }

    // ----------------------------- 账户安全/退出 -----------------------------

    /**
     * 账户安全
     */
    public static Map<String, Object> getAccountParams(Activity activity) {
        // The account page passes if_back "1". The bind page and the item page pass "0".
        String passportUrl = buildPassportUrl("1");
        return buildDirLoginParams(passportUrl);
    }

    /**
     * 用户中心 绑定账号
     */
    public static Map<String, Object> getUserCenterBindParams(Activity activity) {
        String passportUrl = buildPassportUrl("0");
        StringBuffer sb = new StringBuffer();
        sb.append(passportUrl);
        // The passport URL ends in "#/", so this gives ".../passport.html?...#/bind", a route
        // inside the single page rather than a new path.
        sb.append("bind");
        return buildDirLoginParams(sb.toString());
    }

    /**
     * 用户中心 道具
     */
    public static String getItemUrl() {
        // The result is only the passport page URL, without the direct-login wrapper, so the
        // caller must already have a session on that site.
        String ifBack = "0";
        String passportUrl = buildPassportUrl(ifBack);
        StringBuffer sb = new StringBuffer();
        sb.append(passportUrl);
        sb.append("item");
        return sb.toString();

    }

    private static String buildPassportUrl(String ifBack) {
        String baseUrl = "https://jpabres.publisher.example/html/passport.html";
        Map<String, Object> map = new HashMap<>();

        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String zone = LaunchTracker.getInstance().getZone();
        String country = SdkConfigManager.getInstance().getCountryCode();
        String serverId = LaunchTracker.getInstance().getServerId();
        String roleId = LaunchTracker.getInstance().getRoleId();
        String roleName = LaunchTracker.getInstance().getRoleName();
        String roleLevel = LaunchTracker.getInstance().getRoleLevel();
        String deviceId = SdkConfigManager.getInstance().getDeviceId();
        String loginName = LaunchTracker.getInstance().getLoginAccount();
        // Login name, game id and server id are joined with "*"; "user", "100" and "s1" give
        // "user*100*s1".
        String params = loginName + "*" + gameId + "*" + serverId;

        StringBuffer sb = new StringBuffer();
        sb.append(baseUrl);
        sb.append("?");

        map.put("devicePlate", deviceId);
        map.put("gameId", gameId);
        map.put("serverId", serverId);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("zone", zone);
        map.put("country", country);
        // String.replace removes every occurrence of the prefix, not just a leading one. A null
        // login account throws NullPointerException here, so a login must be recorded first.
        map.put("userName", loginName.replace("MVFN:", ""));
        map.put("apps", AdPlugin.getInstance().getApps());
        map.put("gpid", SdkConfigManager.getInstance().getGpid());
        map.put("if_back", ifBack);
        map.put("hideSDKLogo", getHideSdkLogoFlag());
        map.put("params", params);
        map.put("packageName", SdkConfigManager.getInstance().getPackageName());
        map.put("language", zone + "_" + country);
        // The "#/" suffix after the query lets callers append a page route such as "bind" or
        // "item".
        String buildUrl = WebViewUtil.buildUrl(sb.toString(), map) + "#/";
        map.clear();
        return buildUrl;
    }

    /**
     * 构建在线页直接登陆的参数
     */
    private static Map<String, Object> buildDirLoginParams(String forward) {
        // "url" holds the direct-login endpoint and "forward" holds the page to show after login.
        // The sign digests loginName + loginToken + gameCode + timeStamp + secret key in that
        // order, with the same timeStamp sent alongside it.
        Map<String, Object> map = new HashMap<>();
        String deviceId = SdkConfigManager.getInstance().getDeviceId();
        String gameId = SdkConfigManager.getInstance().getConfigData().getStringData("PRODUCTID");
        String gameCode = SdkConfigManager.getInstance().getConfigData().getStringData("GAMECODE");

        String secrectKey = SdkConfigManager.getInstance().getConfigData().getStringData("SECRETKEY");
        String zone = LaunchTracker.getInstance().getZone();
        String country = SdkConfigManager.getInstance().getCountryCode();
        String serverId = LaunchTracker.getInstance().getServerId();
        String timeStamp = ActivityUtils.getTimeStamp();
        String loginName = LaunchTracker.getInstance().getLoginAccount();
        String loginToken = LaunchTracker.getInstance().getLoginToken();
        String passportKey = SdkConfigManager.getInstance().getConfigData().getStringData("PASSPORTKEY");
        String params = loginName + "*" + gameId + "*" + serverId;

        Bundle bundle = new Bundle();
        String sign = EncryptUtils.digest(loginName + loginToken + gameCode + timeStamp + secrectKey);

        bundle.putString("url", "https://jppassport.publisher.example/login/dirLogin");
        bundle.putString("loginName", loginName);
        bundle.putString("loginToken", loginToken);
        bundle.putString("sign", sign);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("zone", zone);
        bundle.putString("forward", forward);
        // reviewState is always sent as "1", whatever page is opened.
        bundle.putString("reviewState", "1");
        bundle.putString("serverId", serverId);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);

        bundle.putString("devicePlate", deviceId);
        bundle.putString("country", country);
        bundle.putString("apps", AdPlugin.getInstance().getApps());
        bundle.putString("gpid", SdkConfigManager.getInstance().getGpid());
        bundle.putString("language", zone + "_" + country);
        bundle.putString("packageName", SdkConfigManager.getInstance().getPackageName());
        RequestEntity entity = RequestEntity.obtain(bundle);
        // As in the recharge builder, null values become empty strings, and the entity's entries
        // become the returned map.
        for (Map.Entry<String, String> item : entity.entrySet()) {
            String key = item.getKey();
            Object value = item.getValue();
            map.put(key, value == null ? "" : value.toString());
        }
        return map;
    }

    /**
     * The config flag defaults to false when unset, so the pages receive "0" unless the SDK config
     * explicitly enables hiding the logo.
     */
    private static String getHideSdkLogoFlag() {
        boolean hideSdkLogo = SdkConfigManager.getInstance().getConfigData().getBoolData("RiverSDK.HideSDKLogo",false);
        return hideSdkLogo? "1" : "0";
    }
}
