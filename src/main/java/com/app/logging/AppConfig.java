/*
 * Holds shared SDK settings as public static fields: runtime flags and retry parameters that any
 * caller may change, fixed endpoints and the SDK version, ad-slot name keys, and the JSON field
 * names that JsonParser reads when it parses ad configuration and SKU responses.
 */
package com.app.logging;

/**
 * 应用配置类
 * 统一管理SDK的配置常量
 */
public class AppConfig {
  
  /**
   * This flag and the two below are public and not final, so any class can change them at runtime,
   * and nothing synchronizes those writes.
   */
  public static boolean loggingEnabled = true;
  
  public static boolean debugMode = false;
  
  public static boolean adsEnabled = true;
  
  /**
   * 包路径前缀
   */
  public static final String PATH_PREFIX = "com/yx";
  
  /**
   * 接口地址
   */
  public static final String ISSUED_API_URL = "https://api.service.example/v3/api";

  /**
   * SKU接口地址
   */
  public static final String SKU_API_URL = "https://sku.service.example/";
  
  /**
   * SDK版本号
   */
  public static final String SDK_VERSION = "1.9.2";
  
  /**
   * These two fields are mutable too, unlike the final constants around them.
   */
  public static int RETRY_COUNT = 10;
  public static double BACKOFF_MULTIPLIER = 1.5d;
  
  /**
   * 广告位名称键
   */
  public static final String INTERVAL_EXIT_GAME = "intervalexitgame";
  public static final String BANNER_IN_GAME = "banneringame";
  public static final String SPLASH_GAME = "splashgame";
  public static final String FULL_VIDEO_TIMING = "fullvideotiming";
  public static final String INTERVAL_TIMING = "intervaltiming";
  public static final String SPLASH_TIMING = "splashtiming";

  // 通用JSON响应键名
  public static final String KEY_CODE = "code";
  public static final String KEY_MSG = "msg";
  public static final String KEY_DATA = "data";
  
  // 广告配置相关键名
  public static final String KEY_AD_SWITCH = "ad_switch";
  /**
   * This holds the same string as KEY_AD_SWITCH, so JsonParser reads the field "ad_switch" both on
   * the data object and on each ad point.
   */
  public static final String KEY_AD_SWITCH_ALT = "ad_switch";
  public static final String KEY_APP_ID = "app_id";
  public static final String KEY_ID = "id";
  public static final String KEY_AD_TYPE = "ad_type";
  public static final String KEY_AD_POS_TYPE = "ad_pos_type";
  public static final String KEY_NAME = "name";
  public static final String KEY_CHANNEL_ID = "channel_id";
  public static final String KEY_IS_NATIVE = "is_native";
  public static final String KEY_PROBABILITY = "probability";
  
  // 可选字段键名
  public static final String KEY_UNIT_ID = "unit_id";
  public static final String KEY_EXT_URL = "ext_url";
  public static final String KEY_REWARD_TYPE = "reward_type";
  public static final String KEY_REWARD_AMOUNT = "reward_amount";
  /**
   * JsonParser reads this key on every ad point, while it checks the other keys in this group with
   * has() before reading them.
   */
  public static final String KEY_TIMER = "timer";
}
