/*
 * Singleton facade over SupportDesk: init stores the activity, and showContactButton opens the FAQ
 * screen over it.
 */
package com.dravorio.sdk.support;

import android.app.Activity;

import com.dravorio.stubs.SupportDesk;

import java.util.HashMap;

public class SupportManager {
    private Activity activity;
    private String accountId;
    private String accountName;
    private String accountToken;

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and once per class loader.
     */
    private static final class InstanceHolder {
        public static SupportManager INSTANCE = new SupportManager();
    }

    public static SupportManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Activity activity, String accountId, String accountName, String accountToken) {
        // Until init runs, activity is null and showContactButton passes null to SupportDesk.
        this.activity = activity;
    }

    public void setUser(String userId) {

    }

    public void logEvent(String event, String subEvent, String action) {

    }

    public void logEventWithParams(String event, String subEvent, String userId, String location, HashMap<String, Object> data) {

    }

    /**
     * Opens the support desk's FAQ screen, with its contact button, over the activity of init.
     */
    public void showContactButton() {
        HashMap<String, Integer> flag = new HashMap<>();
        // A flag value of 1 asks SupportDesk to show the contact button on the FAQ screen.
        flag.put("showContactButtonFlag", 1);
        SupportDesk.showFAQs(activity, flag);
    }

    public void setUserProperty(String groupName) {

    }

}
