/*
 * Singleton registry of ad-tracking SDKs, each keyed by the class of the AdPlatformProvider that
 * built its AdSdk and AdConfig. addPlatform registers a pair and marks the manager initialized.
 * updatePlatform replaces a pair only after that, and init then starts each enabled SDK. Lifecycle
 * calls, uninstall tokens and trackEvent reach only SDKs whose config exists and is enabled. Each
 * config gets a wrapping conversion listener that also reports results to the optional
 * conversionCallback.
 */
package com.lanrato.riversdk.core.tracking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.ad.AdConfig;
import com.lanrato.riversdk.ad.AdConversionListener;
import com.lanrato.riversdk.ad.AdSdk;
import com.lanrato.riversdk.ad.EventTrackCallback;
import com.lanrato.riversdk.annotation.marker.SdkAnnotation;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告平台管理类
 *
 */

public class AdPlatformManager {

  public final static String TAG = "ADPlatformManager";

  private Context appContext;
  /**
   * Keyed by provider class, so adding a second provider of the same class replaces the first
   * rather than adding another SDK.
   */
  private Map<Class<? extends AdPlatformProvider>, AdSdk> adSdkByClass = new HashMap<>();
  private Map<Class<? extends AdPlatformProvider>, AdConfig> adConfigByClass = new HashMap<>();
  /**
   * Set by the first addPlatform; updatePlatform does nothing until then.
   */
  private boolean initialized;
  /**
   * The SDK from the most recent addPlatform call, and the only one getUniqueId asks.
   * updatePlatform never changes it.
   */
  private AdSdk currentAdSdk;
  private RequestCallback<Map<String, String>> conversionCallback;

  public void onResume(Activity activity) {
    for (Class<? extends AdPlatformProvider> key : adSdkByClass.keySet()) {
      AdConfig config = adConfigByClass.get(key);
      AdSdk adSdk = adSdkByClass.get(key);
      // Missing or disabled configs are skipped; the same check guards every forwarding loop in
      // this class.
      if (config != null && config.isEnabled()) {
        adSdk.onResume(activity);
      }
    }
  }

  public void onPause(Activity activity) {
    for (Class<? extends AdPlatformProvider> key : adSdkByClass.keySet()) {
      AdConfig config = adConfigByClass.get(key);
      AdSdk adSdk = adSdkByClass.get(key);
      if (config != null && config.isEnabled()) {
        adSdk.onPause(activity);
      }
    }
  }

  private AdPlatformManager() {
  }

  @SdkAnnotation
  public void init(Context context) {
    LogHelper.d(TAG, "initADSDK context=" + context);
    // Kept for getUniqueId, which is called later without a context.
    appContext = context.getApplicationContext();

    // Only platforms already added are started, so addPlatform must come before init.
    for (Class<? extends AdPlatformProvider> key : adSdkByClass.keySet()) {
      AdConfig config = adConfigByClass.get(key);
      AdSdk adSdk = adSdkByClass.get(key);
      if (config != null && config.isEnabled()) {
        // The public data is added before adSdk.init is called with the config.
        injectPublicData(key, config, adSdk);
        adSdk.init(context, config);
      }
    }
  }

  public static final AdPlatformManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Returns an empty string when no platform has been added yet.
   */
  public String getUniqueId() {
    if (currentAdSdk != null) {
      return currentAdSdk.getUniqueId(appContext);
    }

    return "";
  }

  /**
   * 方法名：addPlatform
   * 描  述：添加广告平台
   *
   * @param tokenKey 平台TokenKey
   * @param provider 广告平台提供器
   */
  public void addPlatform(String tokenKey, AdPlatformProvider provider) {
    // Unlike updatePlatform, this always builds an enabled config.
    AdSdk adSdk = provider.createAdSdk();
    AdConfig config = provider.createAdConfig(tokenKey, true);
    bindConversionListener(config);
    // Each call overwrites currentAdSdk, so the last provider added is the one getUniqueId
    // queries.
    currentAdSdk = adSdk;
    adSdkByClass.put(provider.getClass(), adSdk);
    adConfigByClass.put(provider.getClass(), config);

    initialized = true;
  }

  public AdSdk getCurrentAdSdk() {
    return currentAdSdk;
  }

  /**
   * 方法名：updatePlatform
   * 描  述：更新广告平台
   *
   * @param tokenKey 平台TokenKey
   * @param enabled  是否启用
   * @param provider 广告平台提供器
   */
  public void updatePlatform(String tokenKey, boolean enabled, AdPlatformProvider provider) {
    // Calls made before any addPlatform are dropped rather than registering a platform.
    if (!initialized) {
      return;
    }
    // An empty token or null provider makes this a no-op. enabled=false keeps the platform
    // registered but stops all forwarding to it.
    if (!TextUtils.isEmpty(tokenKey) && provider != null) {
      AdSdk adSdk = provider.createAdSdk();
      AdConfig config = provider.createAdConfig(tokenKey, enabled);
      // If either factory result is null, the existing entry for this provider class stays as it
      // was.
      if (adSdk == null || config == null) {
        LogHelper.w("add ADPlatftorm failed!");
      } else {
        bindConversionListener(config);
        adConfigByClass.put(provider.getClass(), config);
        adSdkByClass.put(provider.getClass(), adSdk);
      }
    }
  }

  private void injectPublicData(Class<? extends AdPlatformProvider> providerClz,
                                AdConfig config, AdSdk adSdk) {
    // Only the AdjustProvider SDK gets currentAdSdk's unique id under DataKeys.APPS. In AdPlugin's
    // order, that id comes from the AppsFlyerProvider SDK.
    if (providerClz == AdjustProvider.class) {
      adSdk.addPublicData(DataKeys.APPS, getUniqueId());
    }
  }

  public void setConversionCallback(RequestCallback<Map<String, String>> conversionCallback) {
    this.conversionCallback = conversionCallback;
  }

  private void bindConversionListener(AdConfig config) {
    // The listener the provider put on the config is captured, and each event goes to it first,
    // then to conversionCallback.
    final AdConversionListener listener = config.getConversionListener();
    config.setConversionListener(new AdConversionListener() {
      @Override
      public void onAppOpenAttribution(Map<String, String> conversionData) {
        listener.onAppOpenAttribution(conversionData);

      }

      @Override
      public void onAttributionFailure(String errorMsg) {
        listener.onAttributionFailure(errorMsg);
      }

      @Override
      public void onConversionDataFail(String errorMsg) {
        listener.onConversionDataFail(errorMsg);
        if (conversionCallback != null) {
          // Failures are reported to the callback with code 0.
          conversionCallback.onFailure(0, errorMsg);
        }
      }

      @Override
      public void onConversionDataSuccess(Map<String, Object> data) {
        listener.onConversionDataSuccess(data);
        // Values are turned into strings and null becomes "", e.g. {is_first_launch=true, x=null}
        // becomes {"is_first_launch":"true","x":""}.
        Map<String, String> resultMap = new HashMap<>();
        for (String key : data.keySet()) {
          Object value = data.get(key);
          resultMap.put(key, value != null ? value.toString() : "");
        }
        if (conversionCallback != null) {
          // Success uses code 1. The callback gets the string copy, while the wrapped listener got
          // the original map.
          conversionCallback.onSuccess(1, resultMap);
          // Only logs. It compares raw values, so is_first_launch matches only when it is the
          // String "true".
          if (AdPlugin.NON_ORGANIC.equals(data.get(AdPlugin.AF_STATUS_KEY))
                  && "true".equals(data.get(AdPlugin.IS_FIRST_LAUNCH_KEY))) {
            LogHelper.d(TAG, "Appsflyer: 非自然安装，首次启动app");
          }
        }
      }
    });

  }

  /**
   * AdPlugin.onResume calls this with an activity, and it reaches each enabled SDK's onCreate.
   */
  public void onCreate(Activity activity) {
    for (Class<? extends AdPlatformProvider> key : adSdkByClass.keySet()) {
      AdConfig config = adConfigByClass.get(key);
      AdSdk adSdk = adSdkByClass.get(key);
      if (config != null && config.isEnabled()) {
        adSdk.onCreate(activity);
      }
    }
  }

  public void updateUninstallToken(Context context, String token) {
    for (Class<? extends AdPlatformProvider> key : adSdkByClass.keySet()) {
      AdConfig config = adConfigByClass.get(key);
      AdSdk adSdk = adSdkByClass.get(key);
      if (config != null && config.isEnabled()) {
        // A null context means no SDK receives the token.
        if (context != null) {
          adSdk.updateServerUninstallToken(context, token);
        }
      }
    }
  }

  /**
   * 方法名：trackEvent
   * 描  述：广告平台 事件追踪
   *
   * @param providerClz 广告平台提供器class
   * @param eventKey    事件Key
   * @param eventData   事件相关参数数据
   */
  public void trackEvent(Class<? extends AdPlatformProvider> providerClz, String eventKey,
                         Map<String, Object> eventData) {
    trackEvent(providerClz, eventKey, eventData, null);
  }

  /**
   * 方法名：trackEvent
   * 描  述：广告平台 事件追踪
   *
   * @param providerClz 广告平台提供器class
   * @param eventKey    事件Key
   * @param eventData   事件相关参数数据
   * @param callback    事件监听回调
   */
  public void trackEvent(Class<? extends AdPlatformProvider> providerClz, String eventKey,
                         Map<String, Object> eventData, EventTrackCallback callback) {
    // Unknown provider classes and missing configs are ignored without logging; only enabled SDKs
    // get the event.
    AdSdk adSdk = adSdkByClass.get(providerClz);
    if (adSdk == null) {
      return;
    }
    AdConfig config = adConfigByClass.get(providerClz);
    if (config == null) {
      return;
    }
    if (config.isEnabled()) {
      LogHelper.i(TAG, adSdk.getClass().getSimpleName() + " eventName=" + eventKey
              + " data=" + (eventData == null ? "" : eventData.toString()));
      adSdk.trackEvent(eventKey, eventData, callback);
    }
  }

  /**
   * The holder class is loaded on the first getInstance call, so the instance is created lazily
   * with thread safety from class initialization.
   */
  private static class SingletonHolder {
    private static final AdPlatformManager INSTANCE = new AdPlatformManager();
  }
}
