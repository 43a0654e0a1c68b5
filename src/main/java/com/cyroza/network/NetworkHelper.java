/*
 * Builds the signed, encrypted request body and holds the server host. configure must run before
 * getBaseUrl, because it sets the static host that the URL is built from.
 */
package com.cyroza.network;

import com.cyroza.platform.InitConfig;
import com.cyroza.controller.PTController;
import com.cyroza.controller.StartupFlags;
import com.cyroza.utils.CryptoUtil;
import com.cyroza.utils.Logger;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper {
    public static String host;

    public static String getBaseUrl() {
        return "https://" + host;
    }

    public static String buildSignedBody(Map<String, String> data) {
        // The flag is written into the caller's map, so that map must be mutable and keeps the
        // extra entry afterwards.
        if (StartupFlags.enabled || PTController.debugMode) {
            data.put("testing", "1");
        }
        JSONObject params = new JSONObject(data);
        Logger.info("params : " + params.toString());
        String urlEncodedJson = URLEncoder.encode(params.toString());
        String secret = PTController.getInstance().getAppKey();
        // The signature covers the URL-encoded JSON followed by the app key, so it only matches
        // the exact string placed in data.
        String sign = CryptoUtil.mixHash(urlEncodedJson + secret);
        JSONObject body = new JSONObject();
        try {
            body.put("sign", sign);
            body.put("data", urlEncodedJson);
            // The whole {sign, data} object is AES-encrypted; a JSONException makes the method
            // return an empty string.
            return CryptoUtil.encryptAes(body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void configure(InitConfig config) {
        try {
            // If prepare throws, the catch skips every assignment and host keeps its previous
            // value.
            config.prepare();
            host = config.getHost() + "/bi-agent";
            String hostWithPath = config.getHost() + "/bi-agent";
            // The override wins only when it is non-null and non-empty; either way host ends in
            // "/bi-agent".
            if (config.getHostOverride() != null && !"".equals(config.getHostOverride())) {
                host = config.getHostOverride() + "/bi-agent";
                config.getHostOverride();
            } else {
                config.getHost();
                config.getHost();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
