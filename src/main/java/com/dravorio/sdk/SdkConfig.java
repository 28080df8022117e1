/*
 * Holds the game's identity, secret, callback id and feature flags, which AppLifecycle.init and
 * the account code read.
 */
package com.dravorio.sdk;

/**
 * Config given to AppLifecycle.init, filled by UnityBridge.initNativeSDK.
 */
public class SdkConfig {

    /**
     * Strings start empty, not null.
     */
    private String gameId = "";
    private String secret = "";
    private String callbackId = "";
    /**
     * All flags default to false: offline mode off, debug off, and push on, because init registers
     * push unless pushDisable is true.
     */
    private boolean offlineEnable;
    private boolean debug;
    private boolean pushDisable;
    private boolean sdkLoginEnabled;
    private boolean deviceLimited;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public boolean isOfflineEnable() {
        return offlineEnable;
    }

    public void setOfflineEnable(boolean offlineEnable) {
        this.offlineEnable = offlineEnable;
    }

    /**
     * Offline mode is the offlineEnable flag.
     */
    public boolean isOfflineMode() {
        // Reads the same field as isOfflineEnable, so the two can never differ.
        return offlineEnable;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isPushDisable() {
        return pushDisable;
    }

    public void setPushDisable(boolean pushDisable) {
        this.pushDisable = pushDisable;
    }

    public boolean isSdkLoginEnabled() {
        return sdkLoginEnabled;
    }

    public boolean isDeviceLimited() {
        return deviceLimited;
    }
}
