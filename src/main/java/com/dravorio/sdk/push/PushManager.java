/*
 * Connects the app to the push service through one lazily created shared instance. The receiver
 * handed to the service records each new token in DeviceTokenHolder before calling the listener,
 * and sends each message to NotificationHelper.showRemoteNotification. getRegistrationJson then
 * reads that stored token and wraps it with fixed channel, device and platform types.
 */
package com.dravorio.sdk.push;

import android.content.Context;

import com.dravorio.sdk.notification.NotificationHelper;
import com.dravorio.stubs.PushService;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    public interface TokenListener {
        void onPushDeviceToken(String deviceToken);
    }

    private static PushManager instance;
    /**
     * Replaced on every register call. The callback reads this field when a token arrives, so only
     * the latest listener is told about it.
     */
    public TokenListener listener;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the app with the push service: the device token it issues is kept and reported to
     * the listener; each push message is shown as a notification.
     */
    public void register(Context context, TokenListener tokenListener) {
        listener = tokenListener;
        // Messages are shown with the application context rather than the caller's, so the message
        // callback does not hold a short-lived activity.
        final Context appContext = context.getApplicationContext();
        PushService.register(context, new PushService.Receiver() {
            @Override
            public void onNewToken(String token) {
                new DeviceTokenHolder().setToken(token);
                if (listener != null) {
                    listener.onPushDeviceToken(token);
                }
            }

            @Override
            public void onMessage(String message, String data) {
                NotificationHelper.showRemoteNotification(message, null, data, appContext);
            }
        });
    }

    /**
     * Reads DeviceTokenHolder.token at call time, so the result reflects only tokens already
     * delivered through register.
     */
    public String getRegistrationJson() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("channel_type", "aws");
                jsonObject.put("device_type", "phone");
                jsonObject.put("platform_type", "gcm");
                jsonObject.put("device_token", DeviceTokenHolder.token);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException();
        }
        return jsonObject.toString();
    }
}
