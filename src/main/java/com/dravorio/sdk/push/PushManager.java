package com.dravorio.sdk.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    public interface TokenListener {
        void onPushDeviceToken(String deviceToken);
    }

    private static PushManager instance;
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

    public void register(Context context, TokenListener tokenListener) {
        listener = tokenListener;
        if (tokenListener != null) {
            tokenListener.onPushDeviceToken(DeviceTokenHolder.token);
        }
    }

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
