/*
 * Holds the server calls for a payment: creating an order and verifying a purchase. createOrder
 * builds the request on the caller's thread and runs CreateOrderTask on the shared bounded
 * executor. verifyOrderAsync runs VerifyOrderTask on the same executor. verifyOrderRequest posts
 * on the calling thread and returns the raw response. Callbacks from the two async paths run on an
 * executor worker thread, not the caller's.
 */
package com.dravorio.sdk.billing.google;

import android.util.Log;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.account.AccountManager;
import com.dravorio.sdk.pay.PayOrder;
import com.dravorio.sdk.pay.PayProduct;
import com.dravorio.sdk.device.ChannelConfig;
import com.dravorio.sdk.device.DeviceInfo;
import com.dravorio.sdk.device.ThreadPoolHolder;
import com.dravorio.sdk.device.TlsHttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {
    
    /**
     * On success this receives 0, an empty message and the order; otherwise it receives an error
     * code and message with a null order.
     */
    public interface CreateOrderCallback {

        void onCreated(int rspCode, String rspMsg, PayOrder order);
    }

    public interface VerifyOrderCallback {

        void onVerified(int rspCode, String rspMsg);
    }

    /**
     * Blocks the calling thread during the post and returns the response text unparsed, possibly
     * empty; unlike VerifyOrderTask, it passes 30000 to the post.
     */
    public static String verifyOrderRequest(Map<String, Object> map) {
        JSONObject request = TlsHttpUtils.toJsonObject(map);
        Log.d("PayHelper", "verifyOrder request=" + request);
        String result = TlsHttpUtils.post(PaymentUrls.callbackUrl, request, 30000L);
        Log.d("PayHelper", "verifyOrder result=" + result);
        return result;
    }

    public static void createOrder(final PayProduct product, final CreateOrderCallback callback) {
        JSONObject jsonObject = DeviceInfo.getInstance().toJsonObject();
        try {
            jsonObject.put("appid", AppLifecycle.getInstance().getGameInfo().getGameId());
            jsonObject.put("appservid", AppLifecycle.getInstance().getGameUser().getServerId());
            jsonObject.put("fpid", AccountManager.getInstance().getCurrentUser().getUserId());
            jsonObject.put("game_uid", AppLifecycle.getInstance().getGameUser().getPlayerId());
            jsonObject.put("channel", "googleplay");
            jsonObject.put("product_id", product.getProductId());
            // Both product fields carry the same product id.
            jsonObject.put("real_product_id", product.getProductId());
            jsonObject.put("package_channel", ChannelConfig.getInstance().getPackageChannel());
            jsonObject.put("developer_payload", product.getPayload());
            jsonObject.put("currency", product.getCurrency());
        } catch (JSONException e) {
            if(callback != null) { callback.onCreated(52005, "Create order request data Exception !", null); }
            e.printStackTrace();
        }
        ThreadPoolHolder.boundedExecutor.execute(new CreateOrderTask(jsonObject, product, callback));
    }

    public static void verifyOrderAsync(final Map<String, Object> map, final VerifyOrderCallback callback) {
        ThreadPoolHolder.boundedExecutor.execute(new VerifyOrderTask(map, callback));
    }
}
