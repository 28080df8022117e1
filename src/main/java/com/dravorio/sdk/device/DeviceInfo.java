package com.dravorio.sdk.device;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.SdkContext;
import com.dravorio.sdk.account.AccountManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app attributes sent with server requests and BI reports, built from the DeviceInfo2
 * helpers when asked, so they follow the current user, game and extend attributes.
 */
public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();
    private final Map<String, Object> extendAttrs = new HashMap<>();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * Attributes of the device itself.
     */
    public Map<String, Object> getParams() {
        Context context = SdkContext.getInstance().getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        Locale locale = Locale.getDefault();
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", DeviceInfo2.getDeviceId(context));
        params.put("platform", DeviceInfo2.getPlatform());
        params.put("os_version", DeviceInfo2.getOsVersion());
        params.put("device_model", DeviceInfo2.getDeviceModel());
        params.put("device_name", DeviceInfo2.getDeviceName());
        params.put("device_type", DeviceInfo2.getDeviceType(screenLayout));
        params.put("screen_width", DeviceInfo2.getScreenWidth(metrics));
        params.put("screen_height", DeviceInfo2.getScreenHeight(metrics));
        params.put("screen_size", DeviceInfo2.getScreenSize(screenLayout));
        params.put("density", DeviceInfo2.getDensityLevel(metrics));
        params.put("lang", DeviceInfo2.getLanguageCode(locale));
        params.put("country", DeviceInfo2.getCountryCode(locale));
        params.put("time_zone", DeviceInfo2.getTimeZoneOffset());
        params.put("app_version", PlatformUtils.getVersionName(context));
        return params;
    }

    /**
     * BI attributes: game, user and SDK, then the attributes given by setExtendAttrs, which win on
     * a shared key.
     */
    public Map<String, Object> getCommonParams() {
        AppLifecycle app = AppLifecycle.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", app.getGameInfo().getGameId());
        params.put("game_version", app.getGameInfo().getGameVersion());
        params.put("res_version", app.getGameInfo().getResVersion());
        params.put("language", app.getGameInfo().getLanguage());
        params.put("fpid", AccountManager.getInstance().getCurrentUser().getUserId());
        params.put("client_uuid", AccountManager.getInstance().getCurrentUser().getClientId());
        params.put("player_id", app.getGameUser().getPlayerId());
        params.put("server_id", app.getGameUser().getServerId());
        params.put("sdk_version", app.getSDKVersion());
        params.put("package_channel", ChannelConfig.getInstance().getPackageChannel());
        synchronized (extendAttrs) {
            params.putAll(extendAttrs);
        }
        return params;
    }

    public void setExtendAttrs(Map<String, Object> attrs) {
        synchronized (extendAttrs) {
            extendAttrs.putAll(attrs);
        }
    }

    /**
     * Request body for the account and payment servers: the device attributes plus who is asking.
     */
    public JSONObject toJsonObject() {
        Context context = SdkContext.getInstance().getContext();
        JSONObject body = new JSONObject(getParams());
        try {
            body.put("gameId", AppLifecycle.getInstance().getGameInfo().getGameId());
            body.put("deviceId", DeviceInfo2.getDeviceId(context));
            body.put("clientUuid", PlatformUtils.readDeviceUuid(context));
            body.put("fpid", AccountManager.getInstance().getCurrentUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
