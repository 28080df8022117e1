/*
 * Holds account defaults, status 0 and type 10, plus two source-retained marker annotations for
 * login and bind types.
 */
package com.dravorio.sdk.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Define account related constants here.
 */

public class AccountConstants {

    public static final int DEFAULT_STATUS = 0;

    public static final int DEFAULT_TYPE = 10;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface BindType {}
}
