/*
 * Lists ad placements, each with a display label and an integer code. fromCode and labelFromCode
 * scan all constants in order and return null when no code matches.
 */
package com.m.ads;

public enum AdPosition {
    TOP("头部",1),
    CENTER("中部",3),
    /**
     * Code 2 is the position code that a new AdPoint starts with.
     */
    BOTTOM("底部",2);

    private String label;
    private int code;

    AdPosition() {
    }

    AdPosition(int code, String label) {
        this.code = code;
        this.label = label;
    }

    AdPosition(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public static AdPosition fromCode(int code) {
        AdPosition[] values = AdPosition.values();
        for (AdPosition value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return null;
    }

    public static void printNames() {
        AdPosition[] values = AdPosition.values();
        for (AdPosition value : values) {
            System.out.println(value.name());
        }
    }

    public static String labelFromCode(int code) {
        AdPosition[] values = AdPosition.values();
        for (AdPosition value : values) {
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
     * Changes the code on the shared enum constant, so every later fromCode lookup in the process
     * sees the new value.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
