/*
 * Collects integer error codes as public static final constants. Because they are compile-time
 * constants, classes that use them inline the values, so changing a number means recompiling every
 * class that refers to it, not just this one.
 */
package com.m;

/**
 * 错误码常量定义
 */
public final class ErrorCodes {
    
    public static final int ERROR_0 = 0;
    
    public static final int ERROR_MINUS_1 = -1;
    
    public static final int ERROR_2010 = 2010;
    public static final int ERROR_2011 = 2011;
    
    public static final int ERROR_3010 = 3010;
    public static final int ERROR_3011 = 3011;
    public static final int ERROR_3012 = 3012;
    public static final int ERROR_3013 = 3013;
    public static final int ERROR_3014 = 3014;
    public static final int ERROR_3015 = 3015;
    
    public static final int ERROR_4000 = 4000;
    public static final int ERROR_4001 = 4001;
    public static final int ERROR_4504 = 4504;
    
    public static final int ERROR_41000 = 41000;
    public static final int ERROR_41017 = 41017;
    public static final int ERROR_42003 = 42003;
    
    public static final int ERROR_1001 = 1001;
    public static final int ERROR_1004 = 1004;
}
