/*
 * Holds the SDK server's base URL. The system property is read once, when the class loads; the
 * field is not final, so code can still replace the value later.
 */
package com.lanrato.riversdk.core.constant;

/**
 * The SDK server's base URL (ending in "/"), from the system property riversdk.baseUrl, with the
 * placeholder host as default.
 */
public class UrlConstants {
    public static String BASE_URL = System.getProperty("riversdk.baseUrl", "https://sdk.publisher.example/");
}
