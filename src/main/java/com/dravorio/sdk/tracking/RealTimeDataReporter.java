/*
 * Sends KPI events (launch, basic device info, new user, payment) to a reporting server as signed
 * JSON posts. Each report method builds a signed log URL and an event body from device parameters
 * plus event fields. It then hands both to a bounded thread pool through postData. reportLaunch
 * decides the disabled flag that the other reports check. Endpoint, tag and key are read from
 * ChannelConfig once, when the singleton is built.
 */
package com.dravorio.sdk.tracking;

import android.text.TextUtils;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.device.ChannelConfig;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.Logger;
import com.dravorio.sdk.device.PlatformUtils;
import com.dravorio.sdk.device.ThreadPoolHolder;
import com.dravorio.sdk.pay.PayOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeDataReporter {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RealTimeDataReporter instance;

    private RealTimeDataReporter() {
    }

    private JSONObject eventJson;
    private String baseUrl;
    private String logUrl;
    /**
     * Filled as base URL, pid, tag, timestamp and signature; base B, pid 0, tag t, timestamp 1234
     * and signature S give B/log?pid=0&tag=t&timestamp=1234&signature=S.
     */
    private String logUrlFormat = "%s/log?pid=%d&tag=%s&timestamp=%s&signature=%s";
    private String tag;
    private String appKey;
    private int pid;
    /**
     * timestamp, signature, logUrl and eventJson are overwritten by every report before its post
     * is queued.
     */
    private String timestamp;
    private String signature;
    /**
     * Written only by reportLaunch; the other reports read it.
     */
    private boolean disabled = false;

    /**
     * Get singleton instance.
     *
     * @return Instance.
     */
    public static RealTimeDataReporter getInstance() {
        if (null == instance) {
            synchronized (RealTimeDataReporter.class) {
                if (null == instance) {
                    instance = new RealTimeDataReporter();
                }
            }
        }
        return instance;
    }

    {
        // Runs when the singleton is constructed, so later ChannelConfig changes are not seen; pid
        // is 0 and no code here changes it.
        appKey = ChannelConfig.getInstance().getBiKey();
        pid = 0;
        tag = ChannelConfig.getInstance().getBiTag();
        baseUrl = ChannelConfig.getInstance().getBiUrl();
    }

    /**
     * Report payment event
     *
     * @param payOrder Pay order.
     */
    public void reportPayment(PayOrder payOrder) {
        if (disabled) return;
        if (!isConfigValid()) {
            Logger.warn("'tag' or 'key' or 'url' is empty, please check assets/Android_ChannelConfig.json config.");
            return;
        }

        // Seconds since the epoch as text, so 1234567 ms gives "1234". The MD5 input joins pid,
        // tag, key and that timestamp with colons, e.g. "0:t:k:1234".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        signature = PlatformUtils.md5(pid + ":" + tag + ":" + appKey + ":" + timestamp);
        logUrl = String.format(logUrlFormat, baseUrl, pid, tag, timestamp, signature);
        HashMap<String, Object> attrsMap = new HashMap<>();
        // putAll order matters: a key in getCommonParams replaces the same key from getParams, and
        // the event fields below replace both.
        attrsMap.putAll(DeviceInfo.getInstance().getParams());
        attrsMap.putAll(DeviceInfo.getInstance().getCommonParams());
        attrsMap.put("msg_type", "payment");
        attrsMap.put("currency", payOrder.getCurrency());
        attrsMap.put("amount", payOrder.getAmount());
        attrsMap.put("transaction_id", payOrder.getTransactionId());
        attrsMap.put("payment_processor", "googleplay");
        attrsMap.put("iap_product_id", payOrder.getProductId());
        attrsMap.put("action", "success");
        try {
            eventJson = new JSONObject();
            eventJson.put("ev", "kpi");
            eventJson.put("ts", timestamp);
            eventJson.put("attrs", new JSONObject(attrsMap));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Queued on the bounded pool; the method returns before the request is sent.
        postData(logUrl, eventJson);
    }

    /**
     * Report launch event.
     */
    public void reportLaunch(Map<String, Object> launchAttrsMap) {
        // Checked on every launch report, so the flag follows the current config. A limited device
        // sets the flag and skips this report; otherwise the flag is cleared.
        boolean deviceLimit = AppLifecycle.getInstance().getConfig().isDeviceLimited();
        if (deviceLimit) {
            disabled = true;
            return;
        } else {
            disabled = false;
        }

        if (!isConfigValid()) {
            Logger.warn("'tag' or 'key' or 'url' is empty, please check assets/Android_ChannelConfig.json config.");
            return;
        }

        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        signature = PlatformUtils.md5(pid + ":" + tag + ":" + appKey + ":" + timestamp);
        logUrl = String.format(logUrlFormat, baseUrl, pid, tag, timestamp, signature);
        HashMap<String, Object> attrsMap = new HashMap<>();
        attrsMap.putAll(DeviceInfo.getInstance().getParams());
        attrsMap.putAll(DeviceInfo.getInstance().getCommonParams());
        attrsMap.put("msg_type", "launch");
        // Caller attributes are added last and may replace msg_type or device parameters that
        // share a key.
        if (null != launchAttrsMap && launchAttrsMap.size() > 0) {
            attrsMap.putAll(launchAttrsMap);
        }
        try {
            eventJson = new JSONObject();
            eventJson.put("ev", "kpi");
            eventJson.put("ts", timestamp);
            eventJson.put("attrs", new JSONObject(attrsMap));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData(logUrl, eventJson);
    }


    /**
     * Report basic device info event.
     */
    public void reportBasic() {
        // Reads the flag set by the most recent reportLaunch; before any launch report it is
        // false.
        if (disabled) return;
        if (!isConfigValid()) {
            Logger.warn("'tag' or 'key' or 'url' is empty, please check assets/Android_ChannelConfig.json config.");
            return;
        }
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        signature = PlatformUtils.md5(pid + ":" + tag + ":" + appKey + ":" + timestamp);
        logUrl = String.format(logUrlFormat, baseUrl, pid, tag, timestamp, signature);
        HashMap<String, Object> attrsMap = new HashMap<>();
        attrsMap.putAll(DeviceInfo.getInstance().getParams());
        attrsMap.putAll(DeviceInfo.getInstance().getCommonParams());

        // No msg_type is set, so the event carries only device and common parameters.
        try {
            eventJson = new JSONObject();
            eventJson.put("ev", "kpi");
            eventJson.put("ts", timestamp);
            eventJson.put("attrs", new JSONObject(attrsMap));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData(logUrl, eventJson);
    }

    /**
     * Report new user created event.
     */
    public void reportNewUser() {
        // Same signing and body shape as reportBasic, tagged new_user.
        if (disabled) return;

        if (!isConfigValid()) {
            Logger.warn("'tag' or 'key' or 'url' is empty, please check assets/Android_ChannelConfig.json config.");
            return;
        }

        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        signature = PlatformUtils.md5(pid + ":" + tag + ":" + appKey + ":" + timestamp);
        logUrl = String.format(logUrlFormat, baseUrl, pid, tag, timestamp, signature);
        HashMap<String, Object> attrsMap = new HashMap<>();
        attrsMap.putAll(DeviceInfo.getInstance().getParams());
        attrsMap.putAll(DeviceInfo.getInstance().getCommonParams());
        attrsMap.put("msg_type", "new_user");

        try {
            eventJson = new JSONObject();
            eventJson.put("ev", "kpi");
            eventJson.put("ts", timestamp);
            eventJson.put("attrs", new JSONObject(attrsMap));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData(logUrl, eventJson);
    }


    private void postData(String url, JSONObject body) {
        // The task holds the url and JSON object passed in, so a later report that reassigns the
        // fields does not change a queued post.
        ThreadPoolHolder.boundedExecutor.execute(new PostRealTimeDataTask(this, url, body));
    }

    private boolean isConfigValid() {
        // All three config values must be non-empty. TextUtils.isEmpty treats null as empty, so a
        // missing ChannelConfig entry makes each report log a warning and return.
        return (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(baseUrl));
    }
}
