/*
 * Turns SDK results (friend lists, orders, store products, user accounts, or a bare status) into
 * org.json objects that always carry an integer code and a message, plus an optional payload.
 * Every format method builds a fresh object, stores it in the shared json field and returns it, so
 * the subclass can read the latest result either from the return value or from that field. A
 * JSONException is printed, and the object built up to that point is still returned, possibly
 * without its later keys.
 */
package com.dravorio.sdk.unity.base;

import com.dravorio.sdk.account.UserInfo;
import com.dravorio.sdk.facebook.FacebookManager;
import com.dravorio.sdk.pay.PayOrder;
import com.dravorio.sdk.pay.PayProduct;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertTools {

    /**
     * Holds the most recent result of any format method. Every call replaces it, and the subclass
     * also assigns to it.
     */
    protected JSONObject json;
    private JSONObject user;
    private JSONObject userSocial;
    /**
     * Unlike user and userSocial, this is kept after formatOrder returns and is overwritten only
     * when another non-null order is formatted.
     */
    private JSONObject orderJson;

    public JSONObject formatFriends(
            int code, String message, List<FacebookManager.FbFriendInfo> fbFriends){

        try {
            json = new JSONObject();

            // The friends go into the result under "friends"; with none the key is left out.
            if (fbFriends != null && fbFriends.size() > 0) {
                JSONArray fbArray = new JSONArray();
                for (FacebookManager.FbFriendInfo fbFriend : fbFriends) {
                    JSONObject o = new JSONObject();
                    o.put("openId", fbFriend.getId());
                    o.put("nickname", fbFriend.getName());
                    o.put("avatarUrl", fbFriend.getAvatar());
                    fbArray.put(o);
                }
                json.put("friends", fbArray);
            }

            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Gives the same code and message pair as the other methods but with no payload, and returns
     * it already serialized, e.g. code 0 and "ok" give a string such as {"code":0,"message":"ok"}.
     */
    public String formatMessage(
            int code, String message){

        try {
            json = new JSONObject();
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * A null order yields only code and message; otherwise the nine order fields are nested as one
     * object under the "order" key.
     */
    public JSONObject formatOrder(
            int code, String message, PayOrder order){

        try {
            json = new JSONObject();
            json.put("code", code);
            json.put("message", message);

            if (order != null) {
                orderJson = new JSONObject();
                orderJson.put("playerId", order.getPlayerId());
                orderJson.put("serverId", order.getServerId());
                orderJson.put("orderId", order.getOrderId());
                orderJson.put("productId", order.getProductId());
                orderJson.put("productName", order.getProductName());
                orderJson.put("payload", order.getPayload());
                orderJson.put("amount", order.getAmount());
                orderJson.put("currency", order.getCurrency());
                orderJson.put("transactionId", order.getTransactionId());
                json.put("order", orderJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Mirrors formatFriends: each product becomes one array entry of id, title, description,
     * currency and amount. An empty or null list leaves the "products" key out while code and
     * message are still set.
     */
    public JSONObject formatProducts(
            int code, String message, List<PayProduct> products){

        try {
            json = new JSONObject();

            if (products != null && products.size() > 0) {
                JSONArray jProducts = new JSONArray();
                for (PayProduct product : products) {
                    JSONObject item = new JSONObject();
                    item.put("productId", product.getProductId());
                    item.put("title", product.getTitle());
                    item.put("description", product.getDescription());
                    item.put("currency", product.getCurrency());
                    item.put("amount", product.getAmount());
                    jProducts.put(item);
                }
                json.put("products", jProducts);
            }

            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * With a null user the result carries only code and message, which is how the init and logout
     * callbacks in UnityMessage use it.
     */
    public JSONObject formatUserInfoResult(
            int code, String message, UserInfo userModel){

        try {
            json = new JSONObject();
            if (userModel != null) {

                // Created even when the user has no social data, so "facebook" is then an empty
                // object rather than absent.
                userSocial = new JSONObject();
                if (userModel.getSocialData() != null){
                    userSocial.put("openId", userModel.getSocialData().getId());
                    userSocial.put("nickname", userModel.getSocialData().getName());
                    userSocial.put("avatarUrl", userModel.getSocialData().getAvatar());
                    userSocial.put("email", userModel.getSocialData().getEmail());
                }

                user = new JSONObject();
                user.put("clientId", userModel.getClientId());
                user.put("token", userModel.getSessionKey());
                user.put("createTime", userModel.getUserIdCreateTs());
                user.put("facebook", userSocial);
                json.put("user", user);
            }

            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both temporaries are cleared after each call; only json, which is returned, keeps the
        // result.
        userSocial = null;
        user = null;
        return json;
    }
}
