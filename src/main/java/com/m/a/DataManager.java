/*
 * Lazily builds one manager that owns a single AppInfo and a single JsonParser, which the static
 * getters expose. Every access goes through getInstance, and initialize only forces that first
 * creation early.
 */
package com.m.a;

/**
 * 数据管理器类
 * 采用单例模式管理SDK的核心数据组件，包括应用信息和JSON解析器
 */
public class DataManager {
  
  /**
   * 单例实例
   */
  private static DataManager instance;
  
  /**
   * 应用信息对象
   */
  private AppInfo appInfo = null;
  
  /**
   * JSON解析器对象
   */
  private JsonParser jsonParser = null;
  
  /**
   * 私有构造函数，初始化各个组件
   */
  private DataManager() {
    appInfo = new AppInfo();
    // Both components are created once with the manager, so every caller of getJsonParser shares
    // this same parser instance.
    jsonParser = new JsonParser();
  }
  
  /**
   * 获取应用信息实例
   * @return AppInfo实例
   */
  public static AppInfo getAppInfo() {
    return DataManager.getInstance().getAppInfoInstance();
  }
  
  /**
   * 获取JSON解析器实例
   * @return JsonParser实例
   */
  public static JsonParser getJsonParser() {
    return DataManager.getInstance().getJsonParserInstance();
  }
  
  /**
   * 初始化数据管理器
   */
  public static void initialize() {
    DataManager.getInstance();
  }
  
  /**
   * 获取数据管理器单例实例
   * @return DataManager单例实例
   */
  private static DataManager getInstance() {
    // The class lock makes concurrent first calls build only one instance, and every later call
    // also takes this lock.
    synchronized (DataManager.class) {
      if (instance == null) {
        instance = new DataManager();
      }
      return instance;
    }
  }
  
  /**
   * 获取应用信息实例
   * @return AppInfo实例
   */
  private AppInfo getAppInfoInstance() {
    return appInfo;
  }
  
  /**
   * 获取JSON解析器实例
   * @return JsonParser实例
   */
  private JsonParser getJsonParserInstance() {
    return jsonParser;
  }
}
