/*
 * Keeps the most recent push device token in a static field shared by all instances.
 */
package com.dravorio.sdk.push;

public class DeviceTokenHolder {

    public static String token = "";

    public void setToken(String token) {
        DeviceTokenHolder.token = token;
    }

}
