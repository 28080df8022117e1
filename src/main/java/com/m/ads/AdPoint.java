/*
 * Holds one ad slot's settings and show counters as a plain bean. shouldShow combines the status
 * flag with a percent draw. getPosition and getAdType map the stored integer codes to enum
 * constants, and return null for codes that no constant has.
 */
package com.m.ads;

import com.app.logging.RandomUtils;

public class AdPoint {

    /**
     * 位置码
     */
    private int positionCode;
    /**
     * 广告名
     */
    private String pointName;
    /**
     * 广告状态, 为 1 时可展示
     */
    private int status;

    /**
     * Looked up through AdType.fromCode. Its default of 0 matches no AdType constant, so getAdType
     * returns null until this is set.
     */
    private int typeCode;
    /**
     * 广告位ID
     */
    private String adUnitId;

    /**
     * 优先级
     */
    private int priority;
    /**
     * 限制次数
     */
    private int limit = 10;


    /**
     * 频率次数
     */
    private int frequency;

    /**
     * 显示概率
     */
    private int probability = 100;

    /**
     * 显示间隔
     */
    private int interval = 0;

    /**
     * 已展示次数
     */
    private int showCount = 0;

    /**
     * 已点击次数
     */
    private int clickCount = 0;
    /**
     * 注解
     */
    private String remark;

    /**
     * 广告位记录ID
     */
    private int id;

    /**
     * 渠道ID
     */
    private int channelId;

    /**
     * 是否原生广告, 1 为原生
     */
    private int isNative;

    /**
     * 定时间隔
     */
    private int timer;

    /**
     * 扩展链接
     */
    private String extUrl;

    /**
     * 奖励类型
     */
    private int rewardType;

    /**
     * 奖励数量
     */
    private int rewardAmount;

    /**
     * Starts at position code 2, which AdPosition.fromCode maps to BOTTOM, and at status 0, so
     * shouldShow is false until setStatus(1) is called.
     */
    public AdPoint() {
        positionCode = 2;
        status = 0;
    }

    public void setPositionCode(int positionCode) {
        this.positionCode = positionCode;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    /**
     * Needs status to be exactly 1 and a pass of RandomUtils.percentChance(probability). A
     * probability of 100 or more always passes and 0 or below never does. For example, 30 passes
     * when a draw in 0..99 is under 30, about 30 times in 100. The status check comes first, so no
     * draw is made for a disabled slot.
     */
    public boolean shouldShow() {
        if (this.status != 1 || !(RandomUtils.percentChance(probability))) {
            return false;
        }
        return true;

    }

    /**
     * Returns null when positionCode matches no AdPosition code.
     */
    public AdPosition getPosition() {
        return AdPosition.fromCode(positionCode);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null when typeCode matches no AdType code, such as 2 or 8.
     */
    public AdType getAdType() {
        return AdType.fromCode(typeCode);
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getPositionCode() {
        return positionCode;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Read only by shouldShow, as the percent chance of passing. The default is 100, which always
     * passes.
     */
    public void setProbability(int probability) {
        this.probability = probability;
    }

    public String getPointName() {
        return pointName;
    }

    /**
     * Stored as given; nothing in this class increments it.
     */
    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getLimit() {
        return limit;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getProbability() {
        return probability;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getInterval() {
        return interval;
    }

    public String getRemark() {
        return remark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setIsNative(int isNative) {
        this.isNative = isNative;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setExtUrl(String extUrl) {
        this.extUrl = extUrl;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

}
