package com.dravorio.sdk.account;

import com.dravorio.sdk.SdkConfig;

/**
 * All endpoint fields are built once at class initialization. A later change to the debug setting
 * does not alter them.
 */
public class ApiUrls {

    /**
     * Test server request url.
     */
    private static final String testBaseUrl = "https://test-passport.vendor.example/api/v1";

    /**
     * Production server request url.
     */
    private static final String baseUrl     = "https://passport.vendor.example/api/v1";

    /**
     * Core api.
     */
    // Get client uuid url.
    public static final String clientUuidUrl = getBaseUrl() + "/get_client_uuid";
    // Login url.
    public static final String loginUrl      = getBaseUrl() + "/login";
    // Social login url.
    public static final String socialLoginUrl= getBaseUrl() + "/social_login";
    // New account url.
    public static final String newAccountUrl = getBaseUrl() + "/new_account";
    // Bind account url.
    public static final String bindUrl       = getBaseUrl() + "/bind";
    // Unbind account url.
    public static final String unbindUrl     = getBaseUrl() + "/unbind";
    // Update bind url.
    public static final String updateBindUrl = getBaseUrl() + "/update_bind";
    // Switch account url.
    public static final String switchUrl     = getBaseUrl() + "/switch";

    /**
     * Addition apis.
     */
    public static final String responseTimeUrl = getBaseUrl() + "/get_response_time";

    /**
     * Called during class initialization, so AccountManager must be usable then. It picks the test
     * host when the config given to AccountManager.init has debug set and the production host
     * otherwise; the system property dravorio.passport.url, when set, points the requests at
     * another server.
     */
    private static String getBaseUrl() {
        SdkConfig config = AccountManager.getInstance().config;
        return System.getProperty("dravorio.passport.url",
                config != null && config.isDebug() ? testBaseUrl : baseUrl);
    }
}
