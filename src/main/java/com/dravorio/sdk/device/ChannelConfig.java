/*
 * Loads a JSON config asset into memory once per process and serves its channel, public key,
 * monitoring, BI and event token settings through string getters. The single instance is built
 * lazily from the application context held by SdkContext. Any read or parse failure is logged and
 * leaves an empty object, so every getter then returns an empty string.
 */
package com.dravorio.sdk.device;

import android.content.Context;

import com.dravorio.sdk.SdkContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Channel settings read once from assets/Android_ChannelConfig.json. A missing file or key reads
 * as "".
 */
public class ChannelConfig {

    private static final String FILE_NAME = "Android_ChannelConfig.json";

    private static ChannelConfig instance;
    /**
     * Starts empty so the getters still work when the constructor fails before replacing it.
     */
    private JSONObject config = new JSONObject();

    private ChannelConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // All bytes are collected before decoding, so a UTF-8 character split across two
            // 4096-byte reads still decodes correctly.
            config = new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            Logger.warn("Read assets/" + FILE_NAME + " failed: " + e);
        }
    }

    /**
     * Needs SdkContext to hold the application context on the first call.
     */
    public static synchronized ChannelConfig getInstance() {
        if (instance == null) {
            // The instance is built only once: a failed read is cached like a good one and is not
            // retried on later calls.
            instance = new ChannelConfig(SdkContext.getInstance().getContext());
        }
        return instance;
    }

    public String getPackageChannel() {
        return config.optString("packageChannel");
    }

    public String getGooglePublicKey() {
        return config.optString("googlePublicKey");
    }

    public String getAppIdBugly() {
        return config.optString("appIdBugly");
    }

    public String getAppIdRum() {
        return config.optString("appIdRum");
    }

    public String getAppIdRumDebug() {
        return config.optString("appIdRumDebug");
    }

    public String getRumToken() {
        return config.optString("rumToken");
    }

    public String getRumTokenDebug() {
        return config.optString("rumTokenDebug");
    }

    public String getRumUrl() {
        return config.optString("rumUrl");
    }

    /**
     * The system property dravorio.bi.url, when set, points the BI reports at another server.
     */
    public String getBiUrl() {
        // The property is read on each call, so setting it later still takes effect; the config
        // value is used only when the property is absent.
        return System.getProperty("dravorio.bi.url", config.optString("biUrl"));
    }

    public String getBiTag() {
        return config.optString("biTag");
    }

    public String getBiKey() {
        return config.optString("biKey");
    }

    public String getLoginEventToken() {
        return eventToken("login");
    }

    public String getPaymentEventToken() {
        return eventToken("payment");
    }

    public String getFirstLaunchEventToken() {
        return eventToken("firstLaunch");
    }

    public String getCompleteTutorialEventToken() {
        return eventToken("completeTutorial");
    }

    private String eventToken(String name) {
        // Tokens sit in a nested eventTokens object; a missing or non-object entry, or a missing
        // name, yields an empty string.
        JSONObject tokens = config.optJSONObject("eventTokens");
        return tokens == null ? "" : tokens.optString(name);
    }
}
