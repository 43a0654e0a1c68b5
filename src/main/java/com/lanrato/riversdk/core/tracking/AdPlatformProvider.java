package com.lanrato.riversdk.core.tracking;

import com.lanrato.riversdk.ad.AdConfig;
import com.lanrato.riversdk.ad.AdSdk;

/**
 * Class-name；AdPlatformProvider
 * Description; 广告平台提供器，用来创建 广告sdk 和 广告配置类
 */
public interface AdPlatformProvider {

  AdSdk createAdSdk();

  /**
   * updatePlatform passes its enabled flag here; addPlatform always passes true.
   */
  AdConfig createAdConfig(String apiKey, boolean enabled);
}
