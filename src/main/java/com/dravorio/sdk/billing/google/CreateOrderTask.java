/*
 * Posts a create-order request to the payment server and reports the outcome to the callback on
 * the thread running this task. On code 0 it builds a PayOrder from the product, the current user,
 * the game user, the game info and the channel settings, using the order id the server returns;
 * otherwise the callback gets an error code and a null order.
 */
package com.dravorio.sdk.billing.google;

import android.text.TextUtils;
import android.util.Log;

import com.dravorio.sdk.AppLifecycle;
import com.dravorio.sdk.account.AccountManager;
import com.dravorio.sdk.pay.PayOrder;
import com.dravorio.sdk.pay.PayProduct;
import com.dravorio.sdk.device.ChannelConfig;
import com.dravorio.sdk.device.TlsHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CreateOrderTask implements Runnable {
    final JSONObject request;
    final PayProduct product;
    final PayHelper.CreateOrderCallback callback;

    CreateOrderTask(JSONObject request, PayProduct product, PayHelper.CreateOrderCallback callback) {
        this.request = request;
        this.product = product;
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.d("PayHelper", "createOrder request==" +this.request);
        // This call blocks; an empty or null result is treated as a network failure and reported
        // as 10000.
        String result = TlsHttpUtils.post(PaymentUrls.orderUrl, this.request);
        Log.d("PayHelper", "createOrder result=" +result);
        int code;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject top = new JSONObject(result);
                // optInt yields 0 when "code" is missing or not a number, so such a response takes
                // the success path.
                code = top.optInt("code");
                if (code == 0) {
                    // A missing "data" key gives an empty string, which the JSONObject constructor
                    // rejects with JSONException, reported as 50001.
                    JSONObject data = new JSONObject(top.optString("data"));
                    String orderId = data.optString("order_id");
                    PayOrder order = new PayOrder();
                    order.setProductId(this.product.getProductId());
                    order.setProductName(this.product.getTitle());
                    order.setOrderId(orderId);
                    order.setPayload(this.product.getPayload());
                    order.setUserId(AccountManager.getInstance().getCurrentUser().getUserId());
                    order.setPlayerId(AppLifecycle.getInstance().getGameUser().getPlayerId());
                    order.setServerId(AppLifecycle.getInstance().getGameUser().getServerId());
                    order.setAmount(this.product.getAmount());
                    order.setCurrency(this.product.getCurrency());
                    order.setGameId(AppLifecycle.getInstance().getGameInfo().getGameId());
                    // The channel is fixed and matches the value PayHelper.createOrder puts in the
                    // request.
                    order.setChannel("googleplay");
                    order.setPackageChannel(ChannelConfig.getInstance().getPackageChannel());
                    if (this.callback != null) {
                        this.callback.onCreated(0, "", order);
                    }
                } else if (this.callback != null) {
                    // The server's own code and its "msg" text are passed through unchanged.
                    this.callback.onCreated(code, top.optString("msg"), null);
                }
            } catch (JSONException e) {
                if(callback != null) { callback.onCreated(50001, "Parse create order data exception !", null); }
                e.printStackTrace();
            }
        } else {
            if(callback != null) { callback.onCreated(10000, "Network request exception !", null); }
        }
    }
}
