/*
 * Lists ad formats, each with a label and an integer code. fromCode and labelFromCode scan every
 * constant in order and return null for an unmatched code. AdPoint and BaseAdManager use fromCode
 * to choose which controller handles a slot.
 */
package com.m.ads;

public enum AdType {
    Banner("Banner",1),
    Native("原生",3),
    Video("视频",4),
    Splash("开屏",5),
    Inline("插屏",6),
    RewardVideo("激励视频",7),
    FullScreenVideo("全屏视频",13),
    FullInline("全屏插屏",14),
    /**
     * The codes skip 2 and 8 through 12, so those values resolve to null.
     */
    YX("内部推广",15);

    private String label;
    private int code;

    AdType() {
    }
    AdType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    AdType(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public static AdType fromCode(int code) {
        AdType[] values = AdType.values();
        for (AdType value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }

    public static void printNames() {
        AdType[] values = AdType.values();
        for (AdType value : values) {
            System.out.println(value.name());
        }
    }

    public static String labelFromCode(int code) {
        AdType[] values = AdType.values();
        for (AdType value : values) {
            if (value.getCode() == code) {
                return value.label;
            }
        }
        return null;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Changes the shared constant, so every later lookup by code in the process is affected.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
