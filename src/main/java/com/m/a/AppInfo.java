package com.m.a;

import android.content.Context;

import com.app.logging.TagLogger;

import org.json.JSONObject;

/**
 * 应用信息类
 */
public final class AppInfo {
  
  /**
   * 应用上下文
   */
  private static Context context;
  
  /**
   * 应用包名
   */
  private static String packageName = "";
  
  private static String defaultTag = "";
  
  private static String defaultKey = "";
  
  private static String defaultValue = "";
  
  /**
   * 日志记录器
   */
  private TagLogger logger = TagLogger.getInstance(AppInfo.class.getName());
  
  /**
   * 创建新的JSON对象
   * @return 新的JSONObject实例
   */
  private JSONObject newJsonObject() {
    return new JSONObject();
  }
  
  /**
   * 设置应用上下文并记录包名
   * @param context 应用上下文
   */
  public static void setContext(Context context) {
    // Static, so one context and one package name are shared by every AppInfo instance.
    AppInfo.context = context;
    // A null context is stored first and then throws here, leaving packageName at its previous
    // value.
    AppInfo.packageName = context.getPackageName();
  }
  
  /**
   * 返回一个空JSON对象的字符串形式，参数未被使用
   * @param jsonString 未使用
   * @return JSONObject字符串
   */
  public String toJsonString(String jsonString) {
    // Nothing is put into the object, so the result is always "{}".
    return newJsonObject().toString();
  }
}
