/*
 * Parses two kinds of server response, ad-point configuration and SKU counts, and stores the
 * results in the AdConfigManager singleton. Each response must carry an integer "code" and a "msg"
 * field, and only code 0 leads to updates. The ad parser copies each entry of the nested data
 * object into a new AdPoint, and the finished map is stored only after the loop. Parse errors are
 * printed and rethrown to the caller.
 */
package com.m.a;

import com.app.logging.AppConfig;
import com.app.logging.TagLogger;
import com.m.ads.AdConfigManager;
import com.m.ads.AdPoint;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析器类
 * 负责解析广告配置和SKU信息等JSON数据
 */
public final class JsonParser {
  
  /**
   * 日志标签
   */
  public static final String TAG = "JSONParser";
  
  /**
   * 日志记录器
   */
  private TagLogger logger = TagLogger.getInstance(JsonParser.class.getSimpleName());
  
  /**
   * 解析广告配置信息
   * @param jsonString 包含广告配置信息的JSON字符串
   * @throws JSONException JSON解析异常
   */
  public void parseAdConfig(String jsonString) throws JSONException {
    logger.logDebug("tag 149 json is = " + jsonString);
    
    // Malformed JSON throws here, before the try block, so such an error reaches the caller
    // without a printed stack trace.
    JSONObject mainJson = new JSONObject(jsonString);

    try {
      // getInt throws if "code" is missing or not numeric, and the msg value is read only to
      // require that field, then discarded.
      int returnCode = mainJson.getInt(AppConfig.KEY_CODE);
      mainJson.getString(AppConfig.KEY_MSG);

      // For any non-zero code the method returns without changing AdConfigManager and without
      // throwing.
      if (returnCode == 0) {
        // 新建广告位映射
        HashMap<String, AdPoint> adPointMap = new HashMap<String, AdPoint>();
        
        // 获取数据节点
        JSONObject dataJson = mainJson.getJSONObject(AppConfig.KEY_DATA);
        if (dataJson != null) {
          // 解析广告开关配置
          AdConfigManager.getInstance().setAdSwitch(dataJson.optInt(AppConfig.KEY_AD_SWITCH_ALT));
          // The switch and app id are stored before the ad points are parsed, so if a later entry
          // fails, these two values are already updated while the old ad-point map stays.
          AdConfigManager.getInstance().setAppId(dataJson.optInt(AppConfig.KEY_APP_ID));
          
          // 解析广告位数据
          JSONObject adPointsJson = dataJson.getJSONObject(AppConfig.KEY_DATA);
          Iterator<String> adPointKeys = adPointsJson.keys();
          
          while (adPointKeys.hasNext()) {
            AdPoint adPoint = new AdPoint();
            String key = adPointKeys.next();
            // Every value under the nested data must be an object, and a single non-object entry
            // throws and abandons the whole map.
            JSONObject adPointJson = adPointsJson.getJSONObject(key);
            System.out.println("key: " + key + ",value:" + adPointJson.toString());
            
            // 设置广告位基本信息
            adPoint.setId(adPointJson.optInt(AppConfig.KEY_ID));
            adPoint.setTypeCode(adPointJson.optInt(AppConfig.KEY_AD_TYPE));
            adPoint.setPositionCode(adPointJson.optInt(AppConfig.KEY_AD_POS_TYPE));
            adPoint.setPointName(adPointJson.optString(AppConfig.KEY_NAME));
            adPoint.setChannelId(adPointJson.optInt(AppConfig.KEY_CHANNEL_ID));
            adPoint.setStatus(adPointJson.optInt(AppConfig.KEY_AD_SWITCH));
            adPoint.setIsNative(adPointJson.optInt(AppConfig.KEY_IS_NATIVE));
            adPoint.setProbability(adPointJson.optInt(AppConfig.KEY_PROBABILITY));
            adPoint.setTimer(adPointJson.optInt(AppConfig.KEY_TIMER));
            
            // 设置可选字段
            if (adPointJson.has(AppConfig.KEY_UNIT_ID)) {
              adPoint.setAdUnitId(adPointJson.optString(AppConfig.KEY_UNIT_ID));
            }
            
            if (adPointJson.has(AppConfig.KEY_EXT_URL)) {
              adPoint.setExtUrl(adPointJson.optString(AppConfig.KEY_EXT_URL));
            }
            
            if (adPointJson.has(AppConfig.KEY_REWARD_TYPE)) {
              adPoint.setRewardType(adPointJson.optInt(AppConfig.KEY_REWARD_TYPE));
            }
            
            if (adPointJson.has(AppConfig.KEY_REWARD_AMOUNT)) {
              adPoint.setRewardAmount(adPointJson.optInt(AppConfig.KEY_REWARD_AMOUNT));
            }
            
            // 将广告位添加到映射中
            adPointMap.put(key, adPoint);
          }
        } else {
          logger.logDebug("-json exception :tag 46 main page data is null");
        }

        // 更新广告配置管理器
        AdConfigManager.getInstance().setAdPoints(adPointMap);
      }
    } catch (Exception e) {
      // Rethrowing the caught Exception still compiles with only JSONException declared, because
      // Java's precise rethrow knows the try block can throw just that plus unchecked exceptions.
      e.printStackTrace();
      // the caller learns that the config was not applied
      throw e;
    }
  }
  
  /**
   * 解析SKU信息
   * @param jsonString 包含SKU信息的JSON字符串
   * @throws JSONException JSON解析异常
   */
  public void parseSkuInfo(String jsonString) throws JSONException {
    logger.logDebug("tag 150 SKUInfo json is = " + jsonString);

    JSONObject mainJson = new JSONObject(jsonString);

    try {
      int returnCode = mainJson.getInt(AppConfig.KEY_CODE);
      mainJson.getString(AppConfig.KEY_MSG);
      
      // As with ad config, a non-zero code leaves the stored SKU info untouched.
      if (returnCode == 0) {
        // 新建SKU映射
        HashMap<String, Integer> skuMap = new HashMap<String, Integer>();
        
        // 获取数据节点
        JSONObject dataJson = mainJson.getJSONObject(AppConfig.KEY_DATA);
        if (dataJson != null) {
          // 解析SKU数据
          Iterator<String> skuKeys = dataJson.keys();
          
          while (skuKeys.hasNext()) {
            String key = skuKeys.next();
            // getInt also accepts numeric strings and truncates decimals, so "5" gives 5 and 2.9
            // gives 2, but a non-numeric value throws and discards the whole SKU map.
            Integer value = dataJson.getInt(key);
            System.out.println("key: " + key + ",value:" + value.toString());
            // Keys come from one JSONObject and are therefore unique, so put never overwrites an
            // earlier entry.
            skuMap.put(key, value);
          }
        } else {
          logger.logDebug("-json exception :tag 150 SKUInfo main page data is null");
        }
        
        // 更新SKU信息
        AdConfigManager.getInstance().setSkuInfo(skuMap);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // the caller learns that the SKU info was not updated
      throw e;
    }
  }
}
