/*
 * Compile-time string constants for channel, game, language, product, purchase mode and
 * third-party service settings. Some are empty strings, and the install value holds a decimal
 * amount as text.
 */
package com.lanrato.riversdk.core.config;

public class SDKConfig {

    /**
     * Values are public static final Strings, so the compiler inlines them into code that reads
     * them; a change needs that code rebuilt too.
     */
    public static final String PTCODE = "jp37";   //渠道编码
    public static final String GAMECODE = "beauty";  //游戏编码
    public static final String SECRETKEY="YOUR_SECRET_KEY";  //密钥
    public static final String LANGUAGE="0";
    public static final String PRODUCTID = "2";
    public static final String PURCHASE_MODE = "1";
    public static final String PASSPORTKEY = "YOUR_PASSPORT_KEY";

    /**
     * Empty strings here mean nothing is set for these keys.
     */
    public static final String USER_MODE = "";

    public static final String LOCATION = "";

    public static final String GOOGLE_API_KEY="YOUR_GOOGLE_PUBLIC_KEY";
    public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID";

    public static final String APPFLYER_KEY = "YOUR_APPSFLYER_KEY";

    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String INMOBI_APP_ID ="";
    public static final String CHARTBOOST_APP_ID ="";
    public static final String CHARTBOOST_APP_SIGNATURE ="";
    public static final String GA_USER_ID ="";

    //谷歌广告上报参数
    public static final String ADWORDS_PURCHASE_LABEL = "";
    public static final String ADWORDS_APP_INSTALL_LABEL = "";
    /**
     * Stored as text, not a number.
     */
    public static final String ADWORDS_APP_INSTALL_VALUE = "0.00";
    public static final String ADWORDS_APP_ID="";

    // adjust上报需要的appToken
    public static final String ADJUST_APP_TOKEN = "";

}
