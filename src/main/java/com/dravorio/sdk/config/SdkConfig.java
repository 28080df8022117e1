/*
 * Gives callers one shared SdkConfig, created on the first getInstance call through a
 * double-checked lock; configure takes a data string and init takes a Context.
 */
package com.dravorio.sdk.config;

import android.content.Context;

public class SdkConfig {

    private static SdkConfig instance;

    private SdkConfig() {}

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public void configure(String data) {}

    public void init(Context context) {}
}
