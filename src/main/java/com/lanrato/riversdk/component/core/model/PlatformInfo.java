package com.lanrato.riversdk.component.core.model;

import java.util.EnumMap;
import java.util.Map;

/**
 * The outside platforms the SDK can use and what each is configured with.
 */
public class PlatformInfo {

    public enum Platform {
        GOOGLEPLAY,
        ONESTORE,
        FACEBOOK,
        NAVER
    }

    /**
     * One platform's keys: an app id, an api key (a store's public key, a client id) and an extra
     * value (a secret, an app name).
     */
    public static class PlatformConfig {
        private String appId;
        private String apiKey;
        private String ext;

        public String getAppId() {
            return appId;
        }

        public String getApiKey() {
            return apiKey;
        }

        public String getExt() {
            return ext;
        }

        public boolean isConfigured() {
            return appId != null || apiKey != null;
        }

        private void set(String appId, String apiKey, String ext) {
            this.appId = appId;
            this.apiKey = apiKey;
            this.ext = ext;
        }
    }

    public static final Map<Platform, PlatformConfig> platforms = new EnumMap<>(Platform.class);

    static {
        for (Platform platform : Platform.values()) {
            platforms.put(platform, new PlatformConfig());
        }
    }

    public static void setGoogleApiKey(String apiKey) {
        platforms.get(Platform.GOOGLEPLAY).set(null, apiKey, null);
    }

    public static void setOneStoreConfig(String appId, String apiKey) {
        platforms.get(Platform.ONESTORE).set(appId, apiKey, null);
    }

    public static void setFacebookAppId(String appId) {
        platforms.get(Platform.FACEBOOK).set(appId, null, null);
    }

    /**
     * The cafe id is the app id and the client id the api key; the secret and app name travel
     * together as "secret|appName".
     */
    public static void setNaverConfig(String cafeId, String clientId, String clientSecret, String appName) {
        platforms.get(Platform.NAVER).set(cafeId, clientId, clientSecret + "|" + appName);
    }
}
