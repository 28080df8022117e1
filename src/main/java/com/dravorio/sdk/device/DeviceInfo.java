/*
 * Gathers device, app and player attributes into maps and JSON for server requests and BI reports.
 * getParams reads the screen, locale, time zone and device id through the static helpers.
 * getCommonParams adds game, user and SDK fields, then the extra attributes merged in by
 * setExtendAttrs, which are shared across threads under a lock on their map. toJsonObject wraps
 * getParams with the identity of the caller. The device id is generated once, hashed, and kept in
 * private preferences, so later calls and restarts return the same value.
 */
package com.dravorio.sdk.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.SdkContext;
import com.dravorio.sdk.account.AccountManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app attributes sent with server requests and BI reports, built from the static
 * helpers below when asked, so they follow the current user, game and extend attributes.
 */
public class DeviceInfo {
    private static final String DEVICE_TYPE_PHONE = "phone";
    private static final String DEVICE_TYPE_TABLET = "tablet";
    private static final String PLATFORM_ANDROID = "android";
    private static final String DENSITY_HIGH = "high";
    private static final String DENSITY_MEDIUM = "medium";
    private static final String DENSITY_LOW = "low";

    private static final String SIZE_XLARGE = "xlarge";
    private static final String SIZE_LARGE = "large";
    private static final String SIZE_SMALL = "small";

    private static final String LAYOUT_NORMAL = "normal";
    private static final String LAYOUT_LONG = "long";

    /**
     * getCachedDeviceId returns this value when it is non-empty; getDeviceId does not consult it.
     */
    public static String deviceIdOverride = null;

    private static final String VALUE_UNKNOWN = "unknown";

    /**
     * The instance is created eagerly at class load, so getInstance never returns null.
     */
    private static final DeviceInfo instance = new DeviceInfo();
    /**
     * Attributes accumulate across setExtendAttrs calls: keys are overwritten but never removed,
     * and every access holds this map's own monitor.
     */
    private final Map<String, Object> extendAttrs = new HashMap<>();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * Attributes of the device itself.
     */
    public Map<String, Object> getParams() {
        // SdkContext must already hold a context. The first call may also generate and store the
        // device id.
        Context context = SdkContext.getInstance().getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        Locale locale = Locale.getDefault();
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", getDeviceId(context));
        params.put("platform", getPlatform());
        params.put("os_version", getOsVersion());
        params.put("device_model", getDeviceModel());
        params.put("device_name", getDeviceName());
        params.put("device_type", getDeviceType(screenLayout));
        params.put("screen_width", getScreenWidth(metrics));
        params.put("screen_height", getScreenHeight(metrics));
        params.put("screen_size", getScreenSize(screenLayout));
        params.put("density", getDensityLevel(metrics));
        params.put("lang", getLanguageCode(locale));
        params.put("country", getCountryCode(locale));
        params.put("time_zone", getTimeZoneOffset());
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
        // putAll runs last, so an extend attribute such as a custom package_channel replaces the
        // built-in value.
        synchronized (extendAttrs) {
            params.putAll(extendAttrs);
        }
        return params;
    }

    /**
     * Merges into the existing attributes: a key given a new value is overwritten, and keys left
     * out keep their values from earlier calls.
     */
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
        // The JSONObject is built from a fresh map of the device attributes; the camelCase
        // identity keys are then added beside the snake_case ones.
        JSONObject body = new JSONObject(getParams());
        try {
            body.put("gameId", AppLifecycle.getInstance().getGameInfo().getGameId());
            body.put("deviceId", getDeviceId(context));
            body.put("clientUuid", PlatformUtils.readDeviceUuid(context));
            body.put("fpid", AccountManager.getInstance().getCurrentUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Returns the override when it is set and an empty string otherwise; unlike getDeviceId, it
     * never reads or creates a stored id.
     */
    public static String getCachedDeviceId(Context context){
        if (!TextUtils.isEmpty(deviceIdOverride)) {
            return deviceIdOverride;
        }else {
            return "";
        }
    }

    private static String generateDeviceId(Context context) {
        // getAndroidId returns null when the settings lookup throws.
        String id = getAndroidId(context);
        // Any id other than this fixed value is hashed directly, so the same device yields the
        // same result. That value gets a random UUID instead, which differs on each call, so the
        // stored copy in getDeviceId is what keeps the id stable.
        if (!"9774d56d682e549c".equals(id)) {
            return PlatformUtils.md5(id);
        } else {
            return PlatformUtils.md5(UUID.randomUUID().toString());
        }
    }

    /**
     * Left-pads with zeros to the given width: width 2 and value 5 give "05", while a value as
     * wide or wider, such as 123, is appended as it is.
     */
    private static void appendPadded(StringBuilder builder, int width, int value) {
        String digits = Integer.toString(value);
        for (int i = 0; i < width - digits.length(); i++) {
            builder.append('0');
        }
        builder.append(digits);
    }

    private static String readStoredDeviceId(Context context) {
        // Uses the same private preferences file and key as saveDeviceId, and returns null when
        // nothing has been stored yet.
        SharedPreferences prefs = context.getSharedPreferences("com.funplus.skyclean.white", Context.MODE_PRIVATE);
        return prefs.getString("pz_device_id", null);
    }

    private static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences("com.funplus.skyclean.white", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString("pz_device_id", deviceId).apply();
    }

    /**
     * Turns a millisecond offset into a sign, hours and minutes. 19800000 ms is 330 minutes,
     * giving "+05:30" with the separator or "+0530" without. -12600000 ms is 210 minutes once
     * negated, giving "-03:30". Division truncates, so seconds inside a minute are dropped, and
     * zero prints as "+00:00".
     */
    private static String formatUtcOffset(boolean prefixGmt, boolean separator, int offsetMillis) {
        int totalMinutes = offsetMillis / 60000;
        boolean negative = totalMinutes < 0;
        if (totalMinutes < 0) {
            totalMinutes = -totalMinutes;
        }
        char sign = negative ? '-' : '+';
        // A capacity of 9 fits the longest form: GMT, the sign and hh:mm.
        StringBuilder result = new StringBuilder(9);
        if (prefixGmt) {
            result.append("GMT");
        }
        result.append(sign);
        appendPadded(result, 2, totalMinutes / 60);
        if (separator) {
            result.append(':');
        }
        appendPadded(result, 2, totalMinutes % 60);
        return result.toString();
    }

    public static String getAndroidId(Context context){
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        // A stored non-empty id wins; otherwise a new one is generated and saved, so every later
        // call returns that same value.
        String storedId = readStoredDeviceId(context);
        if (!TextUtils.isEmpty(storedId)) {
            return storedId;
        }
        String generatedId = generateDeviceId(context);
        saveDeviceId(context,generatedId);
        return generatedId;
    }

    public static String getDeviceType(int screenLayout) {
        // Only the size bits of screenLayout count: small and normal map to phone, large and
        // xlarge to tablet, and undefined to unknown.
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return DEVICE_TYPE_PHONE;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return DEVICE_TYPE_TABLET;
            default:
                return VALUE_UNKNOWN;
        }
    }

    /**
     * Any failure is swallowed and yields null, unlike getAvailableMemory, which lets exceptions
     * propagate.
     */
    public static String getAvailableMemoryText(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            return Formatter.formatFileSize(context, outInfo.availMem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE + "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getScreenWidth(DisplayMetrics displayMetrics) {
        String width = null;
        // A null metrics object is logged and gives null, which getParams then stores as the
        // value.
        if (null != displayMetrics) {
            width = displayMetrics.widthPixels + "";
        } else {
            Logger.error("Unable to get the display width.");
        }
        return width;
    }

    public static String getScreenHeight(DisplayMetrics displayMetrics) {
        String height = null;
        if (null != displayMetrics) {
            height = displayMetrics.heightPixels + "";
        } else {
            Logger.error("Unable to get the display height.");
        }
        return height;
    }

    public static String getScreenSize(int screenLayout) {
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return SIZE_SMALL;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return SIZE_LARGE;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return SIZE_XLARGE;
            default:
                return VALUE_UNKNOWN;
        }
    }

    public static String getDensityLevel(DisplayMetrics displayMetrics) {
        // Bands by dpi: 0 is unknown, below 140 is low, 140 through 200 is medium and above 200 is
        // high. For example, 160 is medium and 240 is high.
        final int density = displayMetrics.densityDpi;
        if (density == 0) {
            return VALUE_UNKNOWN;
        }
        if (density < 140) {
            return DENSITY_LOW;
        }
        if (density > 200) {
            return DENSITY_HIGH;
        } else {
            return DENSITY_MEDIUM;
        }
    }

    public static long getAvailableDiskSpaceMb() {
        try {
            // Measures the data partition and divides the available bytes by 1048576, so
            // 5368709120 bytes gives 5120. Catching Throwable covers errors as well as exceptions.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // 可用的存储空间
            return stat.getAvailableBytes() / (1024 * 1024);
        } catch (Throwable e) {
            Logger.warn("Acquire disk space failed !");
        }
        // After a failure the method reports 1024 instead of signalling an error, so callers
        // cannot tell this value from a real reading.
        return 1024;
    }

    public static String formatFileSize(Context context, long sizeBytes) {
        return Formatter.formatFileSize(context, sizeBytes);
    }

    public static String getScreenLongness(int screenLayout) {
        // Reads the long-screen bits, a separate field of screenLayout from the size bits used by
        // getScreenSize.
        switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
            case Configuration.SCREENLAYOUT_LONG_NO:
                return LAYOUT_NORMAL;
            case Configuration.SCREENLAYOUT_LONG_YES:
                return LAYOUT_LONG;
            default:
                return VALUE_UNKNOWN;
        }
    }

    public static String getReserved(Context ctx) {
        return "";
    }

    public static String getPlatform() {
        return PLATFORM_ANDROID;
    }

    public static String getLanguageCode(Locale locale) {
        return locale.getLanguage();
    }

    public static String getCountryCode(Locale locale) {
        return locale.getCountry();
    }

    public static String getTimeZoneOffset() {
        // The offset is taken for the current instant, so it includes daylight saving time while
        // that is in effect, e.g. "+02:00" in summer for a zone that is "+01:00" in winter.
        return formatUtcOffset(false, true, TimeZone.getDefault().getOffset(System.currentTimeMillis()));
    }

    public static String getPlaceholder(Context context){
        return "";
    }

    public static void requestDeviceInfo(Context context, final InfoCallback callback) {
    }

    public interface InfoCallback {
        void onResult(String deviceInfoJson);
    }

    public static String getAvailableMemory(Context context) {
        // There is no exception handling here, so a failing system service call reaches the
        // caller.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return formatFileSize(context, memoryInfo.availMem);
    }
}
