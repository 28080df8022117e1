/*
 * Mutable holder for a player's profile, with every field kept as a string that starts empty
 * rather than null, so each getter returns an empty string until its setter runs.
 */
package com.dravorio.sdk;

/**
 * Player info entity
 */
public class PlayerInfo {

    /**
     * Player create time
     */
    private String createTime = "";
    /**
     * Player level
     */
    private String level = "";

    /**
     * Player id
     */
    private String playerId = "";
    /**
     * Player name
     */
    private String playerName = "";
    /**
     * Player server
     */
    private String serverId = "";
    /**
     * Player vip level
     */
    private String vipLevel = "";

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Stored as given with no format check, so the text form of the time, like that of the levels,
     * is left to the caller.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Labels the text PZPlayer and prints in name, id, server, level, VIP, create-time order,
        // each value in single quotes; a null passed to a setter prints as null.
        return "PZPlayer{" +
                "playerName='" + playerName + '\'' +
                ", playerId='" + playerId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", level='" + level + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
