/*
 * Key names for data passed to ad SDKs; AdPlatformManager sends the unique id under APPS.
 */
package com.lanrato.riversdk.core.tracking;

/**
 * 广告平台事件数据参数 名称
 *
 */

public class DataKeys {
  public static final String APPS = "apps";
  public static final String ANDROID_ID = "androidId";
  public static final String DEVICE_MODEL = "deviceModel";
  public static final String DEVICE_TYPE = "deviceType";
  public static final String GP_ID = "gpId";
  public static final String BRAND = "brand";

}
