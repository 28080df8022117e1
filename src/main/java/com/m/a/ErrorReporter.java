package com.m.a;

/**
 * 错误上报类（空实现）
 */
public final class ErrorReporter {
  
  /**
   * 错误上报入口，当前不做任何处理
   * @param errorCode 错误码
   * @param errorMessage 错误消息
   */
  public static void reportError(int errorCode, String errorMessage) {
  }
}
