/*
 * Singleton facade that the game side calls into. It follows the hosting activity through the
 * inherited lifecycle dispatcher and forwards each request to the account, billing, Facebook,
 * tracking, push, notification, support and web view managers. onCreate must run first, because it
 * records the launch time and the application context. Nearly every method also uses the inherited
 * activity field, so none may run before that field is set. init then stores the config and
 * listener that login, switchAccount and bindAccount reuse and starts the managers; game info and
 * player state live here until replaced, and disconnect releases only billing.
 */
package com.dravorio.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import com.app.logging.AppConfig;
import com.dravorio.sdk.account.AccountConstants;
import com.dravorio.sdk.account.AccountListener;
import com.dravorio.sdk.account.AccountManager;
import com.dravorio.sdk.device.ChannelConfig;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;
import com.dravorio.sdk.facebook.FacebookManager;
import com.dravorio.sdk.firebase.FirebaseHelper;
import com.dravorio.sdk.kpi.KpiTracker;
import com.dravorio.sdk.lifecycle.ActivityLifecycleDispatcher;
import com.dravorio.sdk.notification.NotificationHelper;
import com.dravorio.sdk.notification.NotificationReceiver;
import com.dravorio.sdk.notification.NotificationService;
import com.dravorio.sdk.pay.PayProduct;
import com.dravorio.sdk.pay.google.GooglePayManager;
import com.dravorio.sdk.push.PushManager;
import com.dravorio.sdk.support.SupportManager;
import com.dravorio.sdk.thirdparty.ThirdPartyTracker;
import com.dravorio.sdk.tracking.EventTracker;
import com.dravorio.sdk.webview.WebViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's hub: receives the activity's lifecycle as a dispatcher and hands each call from
 * UnityBridge to the part that does it.
 */
public class AppLifecycle extends ActivityLifecycleDispatcher {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AppLifecycle instance = new AppLifecycle();

    /**
     * These are blank placeholders until init, setGameInfo and enterGame replace them, so the
     * getters return empty objects rather than null.
     */
    private SdkConfig config = new SdkConfig();
    private GameInfo gameInfo = new GameInfo();
    private PlayerInfo gameUser = new PlayerInfo();
    /**
     * Set by init and reused by login, switchAccount and bindAccount; it stays null until init
     * runs.
     */
    private AccountListener accountListener;
    /**
     * Only records that init ran to its end, and disconnect sets it back; it is not a live check
     * of any service.
     */
    private boolean connected = false;
    /**
     * Wall-clock milliseconds of the last onCreate; it stays 0 if onCreate never ran, and
     * getLaunchParams would report that 0.
     */
    private long launchTime;

    private AppLifecycle() {
    }

    public static AppLifecycle getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Sets up accounts, Google Play billing, the notification service, the support desk and, unless
     * the config disables it, push. The account init result reaches the listener as
     * onSDKInitFinish. Needs the activity from onCreate.
     */
    public void init(SdkConfig sdkConfig, AbstractSdkListener listener) {
        // Set again from the activity so the stored context is current. The activity must be
        // non-null here, because setContext calls getApplicationContext on it.
        SdkContext.getInstance().setContext(activity);
        config = sdkConfig;
        // This id is the one setGameInfo carries over to every later GameInfo.
        gameInfo.setGameId(sdkConfig.getGameId());
        accountListener = listener;
        AccountManager.getInstance().init(sdkConfig, listener);
        // Billing gets the debug flag and the public key from ChannelConfig; purchases the store
        // signs with another key fail verification with -1003.
        GooglePayManager.getInstance().init(activity, sdkConfig.isDebug(),
                ChannelConfig.getInstance().getGooglePublicKey(), listener);
        activity.startService(new Intent(activity, NotificationService.class));
        SupportManager.getInstance().init(activity, null, null, null);
        // The SdkConfig flag defaults to false, so push registers unless setPushDisable(true) was
        // called.
        if (!sdkConfig.isPushDisable()) {
            PushManager.getInstance().register(activity, listener);
        }
        connected = true;
    }

    @Override
    public void onCreate(Activity activity) {
        SdkContext.getInstance().setContext(activity);
        launchTime = System.currentTimeMillis();
        // The context and timestamp are set before the dispatcher's own onCreate runs, so anything
        // that onCreate triggers already sees them.
        super.onCreate(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both managers, in this order, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        GooglePayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        AccountManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    public boolean isAppInForeground() {
        return isResumed();
    }

    public SdkConfig getConfig() {
        return config;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * Versions and language come from the game; the game id stays the one init was given.
     */
    public void setGameInfo(GameInfo info) {
        // Changes the caller's object and keeps it by reference, so later edits the caller makes
        // show through getGameInfo. Example: init with id g1, then setGameInfo with an info
        // holding g2, leaves g1.
        info.setGameId(gameInfo.getGameId());
        gameInfo = info;
    }

    /**
     * The player of the last enterGame.
     */
    public PlayerInfo getGameUser() {
        return gameUser;
    }

    public void enterGame(PlayerInfo player) {
        // Kept by reference, not copied.
        gameUser = player;
    }

    public Map<String, Object> getLaunchParams() {
        // A new map on each call, so callers may change it; launch_ts is epoch milliseconds from
        // onCreate.
        Map<String, Object> params = new HashMap<>();
        params.put("event", "launch");
        params.put("launch_ts", launchTime);
        return params;
    }

    public Map<String, Object> getBIAttrs() {
        return DeviceInfo.getInstance().getCommonParams();
    }

    public void setExtendDeviceAttrs(Map<String, Object> attrs) {
        DeviceInfo.getInstance().setExtendAttrs(attrs);
    }

    public String getSDKVersion() {
        return AppConfig.SDK_VERSION;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        // Only billing is released; accounts, push and the notification service keep running.
        GooglePayManager.getInstance().release();
        connected = false;
    }

    /**
     * The same AccountManager singleton that the account methods below use.
     */
    public AccountManager getOfflineManager() {
        return AccountManager.getInstance();
    }

    /*
     * Account
     */

    public void login() {
        AccountManager.getInstance().login(accountListener);
    }

    public void logout() {
        AccountManager.getInstance().logout();
    }

    public void resetAccount() {
        AccountManager.getInstance().reset();
    }

    public boolean isBound() {
        return AccountManager.getInstance().isSocialBound();
    }

    public void socialLogin(int type, boolean silent) {
        AccountManager.getInstance().socialLogin(type, false);
    }

    public void updateBind(int type) {
        AccountManager.getInstance().bindSocialDeferred(type);
    }

    public void unbindAccount(int type) {
        AccountManager.getInstance().unbindSocialDeferred(type);
    }

    /**
     * Logs in to Facebook, then asks the server for the account bound to that Facebook account.
     * Only Facebook (type 10) is supported.
     */
    public void switchAccount(int type, boolean silent) {
        // Any other type only logs a warning, and the listener gets no callback.
        if (type != AccountConstants.DEFAULT_TYPE) {
            Logger.warn("Only support switch facebook account !");
            return;
        }
        AccountManager manager = AccountManager.getInstance();
        // The second callback passes a failure code and message to onSwitchAccountFinish with no
        // account.
        manager.loginFacebookThen(type, manager::requestSwitchAccountAsync,
                (code, message) -> accountListener.onSwitchAccountFinish(code, message, null));
    }

    /**
     * Logs in to Facebook, then binds that Facebook account to the current user. Only Facebook
     * (type 10) is supported.
     */
    public void bindAccount(int type, boolean silent) {
        if (type != AccountConstants.DEFAULT_TYPE) {
            Logger.warn("Only support bind facebook account !");
            return;
        }
        AccountManager manager = AccountManager.getInstance();
        // The second callback passes a failure code and message to onBindFinish with no account.
        manager.loginFacebookThen(type, manager::requestBindAsync,
                (code, message) -> accountListener.onBindFinish(code, message, null));
    }

    /*
     * Payment
     */

    public void localizedProducts(List<String> productIds) {
        GooglePayManager.getInstance().queryProducts(productIds);
    }

    public void pay(PayProduct product) {
        GooglePayManager.getInstance().pay(product);
    }

    /*
     * Facebook
     */

    /**
     * The link goes in as the share's link and the quote as its caption.
     */
    public void shareLink(String link, String quote, FacebookManager.ShareLinkCallback callback) {
        FacebookManager.getInstance().shareLink(activity, quote, link, callback);
    }

    public void invite(String title, String message, FacebookManager.RequestCallback callback) {
        FacebookManager.getInstance().sendRequest(activity, message, title, callback);
    }

    public void friends(FacebookManager.FriendsCallback callback) {
        FacebookManager.getInstance().fetchFriends(activity, callback);
    }

    public void setAvatarSize(int width, int height) {
        FacebookManager.getInstance().setSize(width, height);
    }

    /*
     * Tracking
     */

    public void traceEvent(String event, Map<String, Object> values) {
        // Copied first, so the caller's map stays unchanged. Any event key already in values is
        // overwritten by the event name. A null values map throws NullPointerException from the
        // HashMap constructor.
        Map<String, Object> map = new HashMap<>(values);
        map.put("event", event);
        KpiTracker.getInstance().trackMap(map);
    }

    public void traceADJEvent(String event, Map<String, Object> values) {
        ThirdPartyTracker.getInstance().trackEvent(event, values);
    }

    public void traceFBEvent(String event, Bundle params) {
        FacebookManager.getInstance().traceEvent(event, params);
    }

    public void traceFIREvent(String event, Bundle params) {
        // The Firebase helper is fetched with the activity on each call.
        FirebaseHelper.getInstance(activity).logEvent(event, params);
    }

    public void traceCompleteTutorial() {
        EventTracker.completeTutorial();
    }

    /*
     * Device, notifications, push, support, web view
     */

    public String getPushDeviceTokenMessage() {
        return PushManager.getInstance().getRegistrationJson();
    }

    public boolean isNotificationEnabled() {
        return NotificationHelper.isNotificationEnabled(activity);
    }

    public void openNotificationSetting() {
        NotificationHelper.openNotificationSettings(activity);
    }

    /**
     * Creates the channel named, then has NotificationReceiver post the notification every trigger
     * milliseconds from now on (not while the game is in the foreground). One schedule per app: a
     * new call replaces the last.
     */
    public void displayLocalRepeatNotification(String title, String message, String channelId,
                                               String channelName, int importance, long trigger) {
        // Notification channels exist only from API 26; below that, no channel is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
        }
        Intent intent = new Intent(activity, NotificationReceiver.class)
                .putExtra("package", activity.getPackageName())
                .putExtra("title", title)
                .putExtra("message", message)
                .putExtra("custom", false);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        // Example: a trigger of 3600000 fires first an hour from now, then about every hour. From
        // API 19, repeating alarms are inexact.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + trigger,
                trigger, repeatingIntent(intent));
    }

    /**
     * Cancels the schedule of displayLocalRepeatNotification.
     */
    public void cancelAllNotifications() {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // A fresh intent without extras still matches the scheduled one, because PendingIntent
        // matching ignores extras and compares the component and request code. This cancels
        // whatever displayLocalRepeatNotification last set.
        alarmManager.cancel(repeatingIntent(new Intent(activity, NotificationReceiver.class)));
    }

    private PendingIntent repeatingIntent(Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent per app, and each call
        // replaces its extras. FLAG_IMMUTABLE is required when targeting API 31 and up.
        return PendingIntent.getBroadcast(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void clearAllNotifications() {
        NotificationHelper.clearNotifications(activity);
    }

    public void goToSetting() {
        // Opens the system page with this app's details, addressed by a package: URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void storeReview() {
        PlatformUtils.openAppStore(activity);
    }

    public void setStatusBar(Activity activity, boolean isShow) {
        // Uses the activity passed in, not the stored one. It inverts isShow because the helper
        // takes a hidden flag.
        PlatformUtils.setStatusBarHidden(activity, !isShow);
    }

    public void showFAQs() {
        SupportManager.getInstance().showContactButton();
    }

    public void showWebView(String url, WebViewManager.WebViewCloseListener listener) {
        WebViewManager.getInstance().showWebView(activity, url, listener);
    }
}
