/*
 * Wraps one store purchase by keeping the raw purchase JSON and its signature exactly as received.
 * The constructor pulls the order, product, payload and token fields out of that JSON once.
 * Missing keys read as empty strings, and text that is not a JSON object makes construction throw.
 */
package com.dravorio.sdk.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the INAPP_PURCHASE_DATA JSON and its INAPP_DATA_SIGNATURE.
 */
public class Purchase {
    final String itemType;
    final String transactionId;
    final String sku;
    final String developerPayload;
    final String token;
    final String purchaseData;
    final String signature;

    /**
     * The item type comes from the caller, not from the purchase JSON.
     */
    Purchase(String itemType, String purchaseData, String signature) throws JSONException {
        this.itemType = itemType;
        this.purchaseData = purchaseData;
        this.signature = signature;
        JSONObject json = new JSONObject(purchaseData);
        this.transactionId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("purchaseToken");
    }

    /**
     * The SDK server's order id: launchPurchaseFlow sends it as the developer payload, and the
     * store gives it back here.
     */
    public String getOrderId() {
        // This is an empty string when the purchase JSON carries no developerPayload key.
        return this.developerPayload;
    }

    /**
     * The store's own order id ("orderId" of the purchase data).
     */
    public String getTransactionId() {
        return this.transactionId;
    }

    public String getSku() {
        return this.sku;
    }

    public String getItemType() {
        return this.itemType;
    }

    public String getPurchaseData() {
        return this.purchaseData;
    }

    public String getDataSignature() {
        return this.signature;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public String toString() {
        // Prints the whole purchase JSON after the item type, so the purchase token appears in the
        // output too.
        return "PurchaseInfo(type:" + this.itemType + "):" + this.purchaseData;
    }
}
