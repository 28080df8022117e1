package com.dravorio.sdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.account.AccountManager;
import com.dravorio.sdk.config.SdkConfig;
import com.dravorio.sdk.device.ChannelConfig;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.facebook.FacebookManager;
import com.dravorio.sdk.firebase.FirebaseHelper;
import com.dravorio.sdk.kpi.KpiTracker;
import com.dravorio.sdk.pay.PayOrder;
import com.dravorio.sdk.thirdparty.ThirdPartyTracker;

/**
 * Static entry points that fan one game event out to the BI reporter, KPI tracker, third-party
 * tracker, Facebook and Firebase.
 */
public class EventTracker {

    /**
     * Private preference file and key holding the first-launch flag. Renaming either makes every
     * install report a first launch again.
     */
    private static final String PREFS_NAME = "event_prefs";
    private static final String FIRST_LAUNCH_KEY = "first_launch";

    /**
     * Track complete tutorial event.
     */
    public static void completeTutorial() {
       ThirdPartyTracker.getInstance().trackEvent(ChannelConfig.getInstance().getCompleteTutorialEventToken(), null);
       FirebaseHelper.getInstance(AppLifecycle.getInstance().getActivity()).logEvent("complete_tutorial", null);
    }

    public static void registerEventHandler(EventHandler eventHandler) {
        KpiTracker.getInstance().setListener(eventHandler);
    }

    /**
     * Track payment event.
     */
    public static void trackPayment(PayOrder payOrder) {
        // Report PAYMENT event to BI server.
        RealTimeDataReporter.getInstance().reportPayment(payOrder);
        // Report KPI PAYMENT event.
        KpiTracker.getInstance().tracePaymentKpiEvent("payment", payOrder);
        // Report PAYMENT event to ThirdParty platforms.
        ThirdPartyTracker.getInstance().trackEvent(ChannelConfig.getInstance().getPaymentEventToken(), null, payOrder);

        // Prepare addition info for Facebook and Firebase.
        Bundle event = new Bundle();
        // One bundle serves both platforms. At the Facebook call it holds only transactionId.
        // Revenue and currency are added afterwards for Firebase, so reordering these puts changes
        // what Facebook receives.
        event.putString("transactionId", payOrder.getTransactionId());
        // Report to Facebook.
        FacebookManager.getInstance().logEventValue(payOrder.getAmount(), payOrder.getCurrency(), event);
        // Report to Firebase.
        event.putFloat("revenue", payOrder.getAmount());
        event.putString("currency", payOrder.getCurrency());
        FirebaseHelper.getInstance(AppLifecycle.getInstance().getActivity()).logEvent("payment", event);
    }

    /**
     * Track first launch event.
     */
    public static void trackFirstLaunch() {
        // Report LAUNCH event to BI server.
        RealTimeDataReporter.getInstance().reportLaunch(AppLifecycle.getInstance().getLaunchParams());
        // Report KPI LAUNCH event.
        KpiTracker.getInstance().trackMap(AppLifecycle.getInstance().getLaunchParams());

        // The BI and KPI launch reports above go out even without an activity. Only the
        // first-launch flag and the platform events need one.
        Activity activity = AppLifecycle.getInstance().getActivity();
        if (activity == null) {
            Logger.warn("traceLaunch " + FIRST_LAUNCH_KEY + " event Adjust/Facebook/Firebase failed.");
        } else if (activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(FIRST_LAUNCH_KEY, true)) {
            // Report FIRST LAUNCH event to third party platforms.
            ThirdPartyTracker.getInstance().trackEvent(ChannelConfig.getInstance().getFirstLaunchEventToken(), null);
            // Report FIRST LAUNCH event to Facebook.
            FacebookManager.getInstance().traceEvent(FIRST_LAUNCH_KEY, null);
            // Report FIRST LAUNCH event to Firebase.
            FirebaseHelper.getInstance(AppLifecycle.getInstance().getActivity()).logEvent(FIRST_LAUNCH_KEY, null);
            // A missing key counts as first launch. The flag is cleared only after all three
            // reports are issued, and apply() writes asynchronously.
            activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(FIRST_LAUNCH_KEY, false).apply();
        } else {
            Logger.debug("Not first launch, only post rum event.");
        }
    }

    /**
     * Track login event.
     */
    public static void trackSessionStart() {
        // Report BASIC event to BI server.
        RealTimeDataReporter.getInstance().reportBasic();
        // Report login event to ThirdParty platforms.
        ThirdPartyTracker.getInstance().trackEvent(ChannelConfig.getInstance().getLoginEventToken(), null);

        Bundle bundle = new Bundle();
        bundle.putString("device_id", DeviceInfo.getDeviceId(AppLifecycle.getInstance().getActivity()));
        // PZ userId.
        bundle.putString("fpid", AccountManager.getInstance().getCurrentUser().getUserId());
        // Client uuid.
        bundle.putString("client_uuid", AccountManager.getInstance().getCurrentUser().getClientId());
        // Report login event to Firebase.
        FirebaseHelper.getInstance(AppLifecycle.getInstance().getActivity()).logEvent("login", bundle);

        // Handle userId for SdkConfig.
        SdkConfig.getInstance().configure(AccountManager.getInstance().getCurrentUser().getUserId());
    }

    /**
     * Track new user created event.
     */
    public static void trackNewUser() {
        // Report new user created event to BI server.
        RealTimeDataReporter.getInstance().reportNewUser();
        // Report KPI new user created event.
        KpiTracker.getInstance().traceKpiEvent("new_user");
    }


    /**
     * Receives KPI event names once registered through registerEventHandler.
     */
    public interface EventHandler {

        public void handleEvent(String kpiEvent);
    }
}
