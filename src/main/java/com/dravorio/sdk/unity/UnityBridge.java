/*
 * Exposes the Android SDK to Unity: each public method takes simple arguments or a JSON string
 * from the game, turns it into SDK objects or maps, and hands the work to the AppLifecycle
 * singleton, with results going back through listeners and helpers inherited from UnityMessage.
 * Parsing is lenient: missing keys become empty strings or false, and for most methods a string
 * that does not parse still lets the call go through with default values. initNativeSDK builds the
 * SdkConfig whose debug flag later picks between debug and release identifiers. The event-tracing
 * methods share one map, one Bundle and one JSONObject held as instance fields.
 */
package com.dravorio.sdk.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.GameInfo;
import com.dravorio.sdk.PlayerInfo;
import com.dravorio.sdk.SdkConfig;
import com.dravorio.sdk.account.AccountManager;
import com.dravorio.sdk.device.ChannelConfig;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;
import com.dravorio.sdk.pay.PayProduct;
import com.dravorio.sdk.tracking.EventTracker;
import com.dravorio.sdk.unity.base.UnityMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android sdk与Unity对接接口，含请求与回调
 */

public class UnityBridge extends UnityMessage {

    private static final String TAG = "UnityBridge";
    /**
     * Index that hasGranted compares against for the notification permission; it is the only index
     * handled there.
     */
    private static final int NOTIFICATION = 0;
    /**
     * Shared by traceFBEvent and traceFIREvent; each call clears it before filling it with the new
     * parameters.
     */
    private Bundle bundle = new Bundle();
    /**
     * Shared by traceEvent and traceADJEvent; cleared on each call so an event carries only the
     * keys of its own params.
     */
    private Map<String, Object> values = new ConcurrentHashMap<>();
    /**
     * Holds the parameters last parsed by any trace method; it is replaced on every such call and
     * read only right after parsing.
     */
    private JSONObject json;

    /**
     * Being static, it needs no bridge instance; the dialog is built inside runOnUiThread because
     * Android dialogs have to be created and shown on the main thread, and its single button only
     * dismisses it.
     */
    public static void showMessageBox(final String title, final String message) {
        final Activity activity = AppLifecycle.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 初始化SDK
     */
    public void initNativeSDK(String message) {
        Log.d(TAG, "Call initNativeSDK. UnityBridge version: 1.10.1");
        Log.d(TAG, "config=" + message);
        // The config is created before parsing so that init still runs when the message is not
        // valid JSON; every field then keeps its default.
        SdkConfig sdkConfig = new SdkConfig();
        try {
            JSONObject json = new JSONObject(message);
            // optString and optBoolean return defaults for missing keys, so {"gameId":"g1"} yields
            // an empty secret and callbackId and false for all three flags.
            sdkConfig.setGameId(json.optString("gameId"));
            sdkConfig.setSecret(json.optString("secret"));
            sdkConfig.setCallbackId(json.optString("callbackId"));
            sdkConfig.setOfflineEnable(json.optBoolean("offlineEnable"));
            sdkConfig.setDebug(json.optBoolean("debug"));
            sdkConfig.setPushDisable(json.optBoolean("pushDisable"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mSDKListener is inherited from UnityMessage and is the listener AppLifecycle receives
        // for SDK callbacks.
        AppLifecycle.getInstance().init(sdkConfig, mSDKListener);
    }

    /**
     * 设置Unity GameObject名称
     */
    public void setGameObjectName(String gameObjectName) {
        Log.d(TAG, "Call setGameObjectName gameObject=" + gameObjectName);
        // Stores the name in the gameObject field inherited from UnityMessage.
        gameObject = gameObjectName;
    }

    /**
     * 关闭sdk连接
     */
    public void disconnect() {
        AppLifecycle.getInstance().disconnect();
    }

    /**
     * 注销
     */
    public void logout() {
        Log.d(TAG, "Call logout.");
        AppLifecycle.getInstance().logout();
    }

    /**
     * 登录
     */
    public void login() {
        Log.d(TAG, "Call login.");
        AppLifecycle.getInstance().login();
    }

    /**
     * 切换账号
     *
     * @param type   注册类型
     * @param silent 是否静默
     */
    public void switchAccount(int type, boolean silent) {
        Log.d(TAG, "Call switchAccount. type=" + type + ", silent=" + silent);
        AppLifecycle.getInstance().switchAccount(type, silent);
    }

    /**
     * 第三方账号登录
     *
     * @param type   注册类型
     * @param silent 是否静默
     */
    public void socialLogin(int type, boolean silent) {
        Log.d(TAG, "Call socialLogin. type=" + type + ", silent=" + silent);
        AppLifecycle.getInstance().socialLogin(type, silent);
    }

    /**
     * 重置账号
     */
    public void resetAccount() {
        Log.d(TAG, "Call resetAccount.");
        AppLifecycle.getInstance().resetAccount();
    }

    /**
     * 绑定
     *
     * @param type   注册类型
     * @param silent 是否静默
     */
    public void bindAccount(int type, boolean silent) {
        Log.d(TAG, "Call bindAccount. type=" + type + ", silent=" + silent);
        AppLifecycle.getInstance().bindAccount(type, silent);
    }

    /**
     * 解绑
     *
     * @param type 注册类型
     */
    public void unbindAccount(int type) {
        Log.d(TAG, "Call unbindAccount. type=" + type);
        AppLifecycle.getInstance().unbindAccount(type);
    }

    /**
     * 账号更新绑定
     *
     * @param type 注册类型
     */
    public void updateBind(int type) {
        Log.d(TAG, "Call updateBind. type=" + type);
        AppLifecycle.getInstance().updateBind(type);
    }

    /**
     * 判断用户是否已绑定账号
     *
     * @return 绑定返回true，否则为false
     */
    public boolean isBound() {
        // isBound is queried twice, once for the log line and once for the returned value.
        Log.d(TAG, "Call isBound. isBound=" + AppLifecycle.getInstance().isBound());
        return AppLifecycle.getInstance().isBound();
    }

    /**
     * 判断SDK是否已连接
     *
     * @return 已连接返回true，否则为false
     */
    public boolean isConnected() {
        return AppLifecycle.getInstance().isConnected();
    }

    /**
     * 获取Bugly AppId
     */
    public String getAppId_BLY() {
        return ChannelConfig.getInstance().getAppIdBugly();
    }

    /**
     * 获取RUM AppId，调试模式下返回调试AppId
     */
    public String getAppId_RUM() {
        // When the config's debug flag is set, the debug app id is returned instead of the release
        // one; the flag comes from the config AppLifecycle holds at call time.
        if (AppLifecycle.getInstance().getConfig().isDebug()) {
            Logger.debug("RUM debug appId=" + ChannelConfig.getInstance().getAppIdRumDebug());
            return ChannelConfig.getInstance().getAppIdRumDebug();
        }
        return ChannelConfig.getInstance().getAppIdRum();
    }

    /**
     * 获取RUM Token，调试模式下返回调试Token
     */
    public String getToken_RUM() {
        // Same debug-or-release choice as getAppId_RUM, applied to the token.
        if (AppLifecycle.getInstance().getConfig().isDebug()) {
            Logger.debug("RUM debug token=" + ChannelConfig.getInstance().getRumTokenDebug());
            return ChannelConfig.getInstance().getRumTokenDebug();
        }
        return ChannelConfig.getInstance().getRumToken();
    }

    /**
     * 获取RUM Url
     */
    public String getUrl_RUM() {
        return ChannelConfig.getInstance().getRumUrl();
    }

    /**
     * 获取App版本号
     */
    public String getAppVersion() {
        return PlatformUtils.getVersionName(AppLifecycle.getInstance().getActivity());
    }

    /**
     * 获取BI属性信息
     */
    public String getBIAttrs() {
        // The attribute map is wrapped in a JSONObject and returned as its string form, e.g. a map
        // {level=5} becomes {"level":5}.
        Map<String, Object> attrs = AppLifecycle.getInstance().getBIAttrs();
        JSONObject jsonObject = new JSONObject(attrs);
        return jsonObject.toString();
    }

    /**
     * 获取当前clientId
     */
    public String getCurrentClientId() {
        // Both id getters read the current user from AccountManager at the moment of the call.
        return AccountManager.getInstance().getCurrentUser().getClientId();
    }

    /**
     * 获取当前用户Id
     */
    public String getCurrentUserId() {
        return AccountManager.getInstance().getCurrentUser().getUserId();
    }

    /**
     * 获取设备唯一Id
     */
    public String getDeviceId() {
        return DeviceInfo.getDeviceId(AppLifecycle.getInstance().getActivity());
    }

    /**
     * 获取推送设备Token信息
     */
    public String getPushDeviceTokenMessage() {
        return AppLifecycle.getInstance().getPushDeviceTokenMessage();
    }

    /**
     * 打开通知设置窗口
     */
    public void openNotificationSetting() {
        AppLifecycle.getInstance().openNotificationSetting();
    }

    /**
     * 获取sdk版本号
     */
    public String getSDKVersion() {
        return AppLifecycle.getInstance().getSDKVersion();
    }

    /**
     * 获取离线信息
     */
    public String getOfflineUser() {
        return AppLifecycle.getInstance().getOfflineManager().getUserOrDefault().toString();
    }

    /**
     * 唤起第三方分享
     *
     * @param type    分享类型
     * @param content 包含链接与引用文字，{"linkUrl": "xxxx", "quote": "xxxx"}
     */
    public void shareLink(int type, String content) {
        // type is only logged and is not passed on. If the content does not parse, nothing is
        // shared.
        Log.d(TAG, "Call shareLink. socialType=" + type + ", content=" + content);
        try {
            JSONObject object = new JSONObject(content);
            String link = object.optString("linkUrl");
            String quote = object.optString("quote");
            AppLifecycle.getInstance().shareLink(link, quote, mShareLinkListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤起第三方发送邀请
     *
     * @param type    邀请类型
     * @param content 包含邀请标题与文字，{"title": "xxxx", "message": "xxxx"}
     */
    public void invite(int type, String content) {
        // As in shareLink, type is only logged; content that does not parse sends no invite.
        Log.d(TAG, "Call invite. socialType=" + type + ", content=" + content);
        try {
            JSONObject object = new JSONObject(content);
            String title = object.optString("title");
            String message = object.optString("message");
            AppLifecycle.getInstance().invite(title, message, inviteRequestListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取好友列表资料
     *
     * @param type 社交类型
     */
    public void friends(int type) {
        Log.d(TAG, "Call friends. socialType=" + type);
        // type is only logged; results come back through the inherited mFriendListener.
        AppLifecycle.getInstance().friends(mFriendListener);
    }

    /**
     * 打开web页
     *
     * @param url WebView的URL地址
     */
    public void showWebView(String url) {
        Log.d(TAG, "Call showWebView method. url=" + url);
        AppLifecycle.getInstance().showWebView(url, mWebViewListener);
    }

    /**
     * 设置角色信息
     *
     * @param json 包含角色信息
     */
    public void enterGame(String json) {
        Log.d(TAG, "Call enterGame. player=" + json);
        // A JSON parse failure still calls enterGame, with a PlayerInfo whose fields were never
        // set. optString turns numbers into text, so {"vipLevel":3} stores "3".
        PlayerInfo player = new PlayerInfo();
        try {
            JSONObject object = new JSONObject(json);
            player.setPlayerName(object.optString("playerName"));
            player.setPlayerId(object.optString("playerId"));
            player.setServerId(object.optString("serverId"));
            player.setVipLevel(object.optString("vipLevel"));
            player.setCreateTime(object.optString("createTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLifecycle.getInstance().enterGame(player);
    }

    /**
     * 设置avatar大小
     *
     * @param width  宽
     * @param height 高
     */
    public void setAvatarSize(int width, int height) {
        Log.d(TAG, "Call setAvatarSize. width=" + width + ", height=" + height);
        AppLifecycle.getInstance().setAvatarSize(width, height);
    }

    /**
     * 设置游戏信息
     *
     * @param json 游戏信息JSON字符串
     */
    public void setGameInfo(String json) {
        Log.d(TAG, "Call setGameInfo method. gameInfo=" + json);
        // As with enterGame, a string that does not parse still passes an unfilled GameInfo to the
        // SDK.
        GameInfo gameInfo = new GameInfo();
        try {
            JSONObject object = new JSONObject(json);
            gameInfo.setGameVersion(object.optString("gameVersion"));
            gameInfo.setResVersion(object.optString("resVersion"));
            gameInfo.setLanguage(object.optString("language"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLifecycle.getInstance().setGameInfo(gameInfo);
    }

    /**
     * 设置扩展设备信息
     *
     * @param json 包含扩展设备信息JSON字符串
     */
    public void setExtendDeviceAttrs(String json) {
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, Object> attrs = new HashMap<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // opt keeps each value's JSON type, so {"ram":4,"gpu":"x"} puts the Integer 4 and
                // the String "x"; unlike enterGame, a parse failure skips the SDK call entirely.
                attrs.put(key, object.opt(key));
            }
            AppLifecycle.getInstance().setExtendDeviceAttrs(attrs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏显示或隐藏
     *
     * @param isShow 是否显示
     */
    public void setStatusBar(boolean isShow) {
        // The current activity is fetched here and passed explicitly to setStatusBar.
        Activity activity = AppLifecycle.getInstance().getActivity();
        AppLifecycle.getInstance().setStatusBar(activity, isShow);
    }

    /**
     * 应用商店评分
     */
    public void storeReview() {
        AppLifecycle.getInstance().storeReview();
    }

    /**
     * 跳转到App设置界面
     */
    public void goToSetting() {
        AppLifecycle.getInstance().goToSetting();
    }

    /**
     * 拷贝字符串数据到系统剪贴板
     *
     * @param data 字符串数据
     */
    public void copyStringToSystem(String data) {
        ClipboardManager clipboard = (ClipboardManager) AppLifecycle.getInstance().getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "text" is fixed, and the new clip replaces whatever was on the clipboard.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", data));
    }

    /**
     * 粘贴字符串数据
     *
     * @return 返回系统剪贴板字符串数据
     */
    public String pasteStringFromSystem() {
        Activity activity = AppLifecycle.getInstance().getActivity();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A missing or empty clip returns an empty string, and String.valueOf below never yields
        // null, so Unity gets a non-null string on both paths.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText turns a non-text item such as a URI into text.
        return String.valueOf(clip.getItemAt(0).coerceToText(activity));
    }

    /**
     * 获取根据本地化设置查询所有包含有效本地化价格与及其描述的商品信息
     *
     * @param json 商品productIds
     */
    public void localizedProducts(String json) {
        Log.d(TAG, "localizedProducts=" + json);
        // A null or empty string skips the call entirely.
        if (!TextUtils.isEmpty(json)) {
            ArrayList<String> ids = new ArrayList<>();
            try {
                // ["gem_1","gem_2"] yields both ids in order; a string that is not a JSON array
                // still calls localizedProducts, with an empty list.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    ids.add(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppLifecycle.getInstance().localizedProducts(ids);
        }
    }

    /**
     * 支付
     *
     * @param json 商品信息，{"productId": "xxxxx", "title": "xxxxx", "description": "xxxxx", "amount": xxxx, "currency": "xxxx", "payload": "xxxx"}
     */
    public void pay(String json) {
        Log.d(TAG, "pay=" + json);
        PayProduct product = new PayProduct();
        try {
            JSONObject object = new JSONObject(json);
            product.setProductId(object.optString("productId"));
            product.setTitle(object.optString("title"));
            product.setDescription(object.optString("description"));
            product.setCurrency(object.optString("currency"));
            product.setPayload(object.optString("payload"));
            // amount is read as text so that both 4.99 and "4.99" reach Float.valueOf the same
            // way; a missing amount leaves it unset on the product.
            String amount = object.optString("amount");
            if (!TextUtils.isEmpty(amount)) {
                product.setAmount(Float.valueOf(amount));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // pay is called even when the JSON does not parse, with an unfilled product.
        AppLifecycle.getInstance().pay(product);
    }

    /**
     * 打开客服FAQs页面
     */
    public void showFAQs() {
        Log.d(TAG, "Call showFAQs.");
        AppLifecycle.getInstance().showFAQs();
    }

    /**
     * 通知权限已开启时通知Unity
     */
    public void hasGranted(int index) {
        // Unity is told "1" only for the notification index and only when notifications are
        // enabled; in every other case nothing is sent.
        if (index == NOTIFICATION && AppLifecycle.getInstance().isNotificationEnabled()) {
            notificationEnable("1");
        }
    }

    /**
     * 保留接口，无操作
     */
    public void request(final int values, String json) {

    }

    /**
     * 分享图片，无操作
     */
    public void sharePhoto(final int type, final String fileName, final byte[] byteArrayqq, final int pzShareType) {

    }


    /**
     * 设置本地推送，无操作
     *
     * @param message 消息内容
     */
    public void displayLocalNotification(String message) {
    }

    /**
     * 设置循环推送
     */
    public void displayLocalRepeatNotification(String title, String message, String channelID, String channelName, int importance, long trigger) {
        // All six arguments are passed through unchanged.
        AppLifecycle.getInstance().displayLocalRepeatNotification(title, message, channelID, channelName, importance, trigger);
    }

    /**
     * 取消所有推送通知
     */
    public void cancelAllNotifications() {
        AppLifecycle.getInstance().cancelAllNotifications();
    }

    /**
     * 清空所有通知
     */
    public void clearAllNotifications() {
        AppLifecycle.getInstance().clearAllNotifications();
    }

    /**
     * UnityBridge的版本号
     */
    public String getUnityBridgeVersion() {
        return "1";
    }

    /**
     * 获取磁盘剩余空间
     */
    public long getFreeDiskSpace() {
        return DeviceInfo.getAvailableDiskSpaceMb();
    }

    public void setRUMHandleEvent(String json) {
        // The json argument is ignored; the handler registered is the rumHandleEvent inherited
        // from UnityMessage.
        EventTracker.registerEventHandler(rumHandleEvent);
    }

    @Deprecated
    public void traceEvent(String event, String params) {
        // Clearing first removes keys left by the previous event. Every value is stored as text:
        // {"level":5,"win":true} gives "5" and "true". If params does not parse, the event is
        // still traced with an empty map.
        values.clear();
        try {
            json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                values.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLifecycle.getInstance().traceEvent(event, values);
    }

    public void traceADJEvent(String event, String params) {
        // Same conversion as traceEvent, using the same shared values map.
        values.clear();
        try {
            json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                values.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLifecycle.getInstance().traceADJEvent(event, values);
    }

    public void traceFBEvent(String event, String params) {
        // The shared Bundle is cleared and then filled with CharSequence values, so numbers arrive
        // as text; params that do not parse send the event with an empty Bundle.
        bundle.clear();
        try {
            json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bundle.putCharSequence(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLifecycle.getInstance().traceFBEvent(event, bundle);
    }

    public void traceFIREvent(String event, String params) {
        // Same as traceFBEvent but hands the Bundle to traceFIREvent; both methods fill the one
        // shared Bundle.
        bundle.clear();
        try {
            json = new JSONObject(params);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bundle.putCharSequence(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLifecycle.getInstance().traceFIREvent(event, bundle);
    }

    /**
     * traceCompleteTutorial
     */
    public void traceCompleteTutorial() {
        AppLifecycle.getInstance().traceCompleteTutorial();
    }
}
