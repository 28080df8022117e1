/*
 * Holds the game's id, version, resource version and language as plain strings for AppLifecycle to
 * hand out.
 */
package com.dravorio.sdk;

/**
 * Game info entity: versions and language from setGameInfo, game id from the SdkConfig given to
 * init.
 */
public class GameInfo {

    /**
     * All fields start empty rather than null, so readers get empty strings before setGameInfo
     * runs.
     */
    private String gameId = "";
    private String gameVersion = "";
    private String resVersion = "";
    private String language = "";

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
