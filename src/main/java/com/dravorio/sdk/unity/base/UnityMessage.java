/*
 * Bridges SDK, Facebook, web view and event-tracking callbacks to a Unity game. Each result is
 * formatted as JSON with the inherited ConvertTools methods and sent through
 * UnityPlayer.UnitySendMessage. Each listener field maps one callback to a fixed handler name,
 * which the Unity side must define on the GameObject named in gameObject. Nothing reaches Unity
 * until gameObject is assigned, and results that contain a user are logged with the session token
 * masked. The callbacks share the inherited json field, so each one reads it straight after its
 * own format call.
 */
package com.dravorio.sdk.unity.base;

import android.text.TextUtils;

import com.dravorio.sdk.AbstractSdkListener;
import com.dravorio.sdk.account.UserInfo;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.facebook.FacebookManager;
import com.dravorio.sdk.pay.PayOrder;
import com.dravorio.sdk.pay.PayProduct;
import com.dravorio.sdk.tracking.EventTracker;
import com.dravorio.sdk.webview.WebViewManager;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UnityMessage extends ConvertTools {

    public static final String TAG = "UnityMessage";

    /**
     * These are method names invoked on the Unity GameObject; renaming one breaks delivery unless
     * the matching Unity script method is renamed too.
     */
    private static final String UPDATE_BIND_FINISH = "HandleUpdateBindAccount";
    private static final String BIND_ACCOUNT_FINISH = "HandleBindAccount";
    private static final String UNBIND_ACCOUNT_FINISH = "HandleUnbindAccount";
    private static final String CHECK_ACCOUNT_FINISH = "HandleCheckAccount";

    private static final String RECEIVE_DEEP_LINK_MESSAGE = "HandleDeepLink";

    private static final String RECEIVE_PUSH_NOTIFICATION_MESSAGE = "HandlePushNotification";
    private static final String RECEIVE_PUSH_DEVICE_TOKEN = "HandlePushDeviceToken";

    private static final String HAS_GRANTED = "HandleHasGranted";

    private static final String INIT_FINISH = "HandleInit";
    private static final String LOGIN_FINISH = "HandleLogin";
    private static final String SOCIAL_LOGIN_FINISH = "HandleSocialLogin";
    private static final String LOGOUT_FINISH = "HandleLogout";
    private static final String PAYMENT_FINISH = "HandlePay";
    private static final String LOCALIZED_PRODUCTS = "HandleLocalizedProducts";
    private static final String REPAIR_ORDER = "HandleRepairOrder";

    private static final String FB_INVITE = "HandleInvite";
    private static final String FB_FRIENDS = "HandleFriends";
    private static final String FB_REQUEST = "HandleRequest";
    private static final String FB_SHARE_LINK = "HandleShareLink";
    private static final String FB_SHARE_PHOTO = "HandleSharePhoto";

    private static final String WEB_VIEW_FINISH = "HandleWebView";
    private static final String RUM_HANDLE_EVENT = "HandleEvent";

    private static final String SWITCH_ACCOUNT_FINISH = "HandleSwitchAccount";
    private static final String RESET_ACCOUNT_FINISH = "HandleResetAccount";

    /**
     * Name of the receiving GameObject; while it is null every message is dropped without any
     * error.
     */
    protected static String gameObject;

    /**
     * Also drops calls whose method or message is null or empty, so a callback that passes an
     * empty token or event string sends nothing.
     */
    public static void sendMessageToUnity(String method, String message) {
        if (gameObject != null && !TextUtils.isEmpty(method) && !TextUtils.isEmpty(message)) {
            UnityPlayer.UnitySendMessage(gameObject, method, message);
        }
    }

    /**
     * Passes the caller's string through as is, with no JSON wrapping, so its format is up to the
     * caller.
     */
    public void notificationEnable(String message) {
        sendMessageToUnity(HAS_GRANTED, message);
    }

    public static void unitySendDeepLinkMessage(String message) {
        sendMessageToUnity(RECEIVE_DEEP_LINK_MESSAGE, message);
    }

    public static void unitySendPushNotificationMessage(String message) {
        sendMessageToUnity(RECEIVE_PUSH_NOTIFICATION_MESSAGE, message);
    }

    // Hides the session token before a user result is written to the log
    private static String maskToken(String result) {
        // Only the logged copy is masked; the string sent to Unity keeps the real token. For
        // example {"code":0,"user":{"token":"abc"}} becomes {"code":0,"user":{"token":"***"}}. The
        // pattern relies on the compact "key":"value" form that JSONObject.toString writes.
        return result.replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"***\"");
    }

    /*****************************************************************
     *                         SDK Callbacks
     *****************************************************************/

    protected AbstractSdkListener mSDKListener = new AbstractSdkListener() {
        // Init reports no user, so formatUserInfoResult gets null and Unity receives only code and
        // message; this result is not logged.
        @Override
        public void onSDKInitFinish(int code, String message) {
            json = formatUserInfoResult(code, message, null);
            sendMessageToUnity(INIT_FINISH, json.toString());
        }

        // Login and the other account callbacks below share one pattern: build the user result,
        // log it with the token masked, then send the unmasked JSON to that callback's handler.
        @Override
        public void onLoginFinish(int code, String message, final UserInfo user) {
            json = formatUserInfoResult(code, message, user);
            Logger.debug(TAG, maskToken(json.toString()));
            sendMessageToUnity(LOGIN_FINISH, json.toString());
        }

        @Override
        public void onSocialLoginFinish(int code, String message, final UserInfo user) {
            json = formatUserInfoResult(code, message, user);
            Logger.debug(TAG, maskToken(json.toString()));
            sendMessageToUnity(SOCIAL_LOGIN_FINISH, json.toString());
        }

        // Logout passes a null user, so there is no token to mask and the raw JSON is logged.
        @Override
        public void onLogoutFinish(int code, String message) {
            json = formatUserInfoResult(code, message, null);
            Logger.debug(TAG, json.toString());
            sendMessageToUnity(LOGOUT_FINISH, json.toString());
        }

        // Payment and order repair both use formatOrder, so Unity gets the same shape from
        // HandlePay and HandleRepairOrder and can tell them apart only by the handler that
        // receives them.
        @Override
        public void onPayFinish(int code, String message, final PayOrder order) {
            json = formatOrder(code, message, order);
            Logger.debug(TAG, json.toString());
            sendMessageToUnity(PAYMENT_FINISH, json.toString());
        }

        // An empty or null product list still produces a message with code and message, just
        // without the "products" array.
        @Override
        public void onLocalizedProducts(int code, String message, final List<PayProduct> products) {
            json = formatProducts(code, message, products);
            Logger.debug(TAG, json.toString());
            sendMessageToUnity(LOCALIZED_PRODUCTS, json.toString());
        }

        @Override
        public void onRepairOrder(int code, String message, final PayOrder order){
            json = formatOrder(code, message, order);
            Logger.debug(TAG, json.toString());
            sendMessageToUnity(REPAIR_ORDER, json.toString());
        }

        @Override
        public void onCheckAccountFinish(int code, String message, final UserInfo user) {
            json = formatUserInfoResult(code, message, user);
            Logger.debug(TAG, maskToken(json.toString()));
            sendMessageToUnity(CHECK_ACCOUNT_FINISH, json.toString());
        }

        @Override
        public void onBindFinish(int code, String message, final UserInfo user) {
            json = formatUserInfoResult(code, message, user);
            Logger.debug(TAG, maskToken(json.toString()));
            sendMessageToUnity(BIND_ACCOUNT_FINISH, json.toString());
        }

        @Override
        public void onUpdateBindFinish(int code, String message, final UserInfo user) {
            json = formatUserInfoResult(code, message, user);
            Logger.debug(TAG, maskToken(json.toString()));
            sendMessageToUnity(UPDATE_BIND_FINISH, json.toString());
        }

        @Override
        public void onUnbindFinish(int code, String message, final UserInfo user) {
            json = formatUserInfoResult(code, message, user);
            Logger.debug(TAG, maskToken(json.toString()));
            sendMessageToUnity(UNBIND_ACCOUNT_FINISH, json.toString());
        }

        @Override
        public void onSwitchAccountFinish(int code, String message, final UserInfo user) {
            json = formatUserInfoResult(code, message, user);
            Logger.debug(TAG, maskToken(json.toString()));
            sendMessageToUnity(SWITCH_ACCOUNT_FINISH, json.toString());
        }

        @Override
        public void onResetFinish(int code, String message, final UserInfo user) {
            json = formatUserInfoResult(code, message, user);
            Logger.debug(TAG, maskToken(json.toString()));
            sendMessageToUnity(RESET_ACCOUNT_FINISH, json.toString());
        }

        // The token is sent as plain text, not JSON, and is dropped if it is empty.
        @Override
        public void onPushDeviceToken(String token) {
            sendMessageToUnity(RECEIVE_PUSH_DEVICE_TOKEN, token);
        }
    };

    /**********************************************************
     *                         Facebook Callbacks
     **********************************************************/

    protected FacebookManager.FriendsCallback mFriendListener = new FacebookManager.FriendsCallback(){

        // Friends are wrapped in JSON with code and message; an empty list is still sent, just
        // without the "friends" key.
        @Override
        public void onFriends(int code, String message, List<FacebookManager.FbFriendInfo> fbFriends) {
            json = formatFriends(code, message, fbFriends);
            Logger.debug(TAG, json.toString());
            sendMessageToUnity(FB_FRIENDS, json.toString());
        }
    };

    /**
     * Invites and plain requests share the RequestCallback type but report to different handlers,
     * so which field is registered decides whether Unity sees HandleInvite or HandleRequest.
     */
    protected FacebookManager.RequestCallback  inviteRequestListener = new FacebookManager.RequestCallback(){
        @Override
        public void requestCallback(int code, String message) {
            sendMessageToUnity(FB_INVITE, formatMessage(code, message));
        }
    };

    protected FacebookManager.RequestCallback  requestListener = new FacebookManager.RequestCallback(){
        @Override
        public void requestCallback(int code, String message) {
            sendMessageToUnity(FB_REQUEST, formatMessage(code, message));
        }
    };

    /**
     * Share and web view results carry only a status, so the string from formatMessage goes
     * straight to Unity.
     */
    protected FacebookManager.ShareLinkCallback mShareLinkListener = new FacebookManager.ShareLinkCallback() {
        @Override
        public void shareLinkCallback(int code, String message) {
            sendMessageToUnity(FB_SHARE_LINK, formatMessage(code, message));
        }
    };

    protected FacebookManager.SharePhotoCallback mSharePhotoListener = new FacebookManager.SharePhotoCallback() {
        @Override
        public void sharePhotoCallback(int code, String message) {
            sendMessageToUnity(FB_SHARE_PHOTO, formatMessage(code, message));
        }
    };

    protected WebViewManager.WebViewCloseListener mWebViewListener = new WebViewManager.WebViewCloseListener() {
        @Override
        public void onWebViewClose(int code, String message) {
            sendMessageToUnity(WEB_VIEW_FINISH, formatMessage(code, message));
        }
    };

    /*******************************************************************************************************
     *                                              RUM Handle Event Callback
     *******************************************************************************************************/

    protected EventTracker.EventHandler rumHandleEvent = new EventTracker.EventHandler() {
        // The event string is forwarded unchanged, without logging or JSON wrapping.
        @Override
        public void handleEvent(final String event){
            sendMessageToUnity(RUM_HANDLE_EVENT, event);
        }
    };
}
