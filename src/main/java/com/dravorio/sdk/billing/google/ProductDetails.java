/*
 * Parses one store product entry from its JSON text into fields that the getters return unchanged.
 * Every field is read with the opt calls, so a missing key gives an empty string, or 0 for the
 * micros amount. Only text that is not a JSON object makes the constructor throw.
 */
package com.dravorio.sdk.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store describes it: an entry of DETAILS_LIST.
 */
public class ProductDetails {
    final String productId;
    final String price;
    final long priceAmountMicros;
    final String currency;
    final String title;
    final String description;

    /**
     * Throws JSONException when the text does not parse as a JSON object; a value of the wrong
     * type is coerced or defaulted by the opt calls instead.
     */
    ProductDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.productId = o.optString("productId");
        this.price = o.optString("price");
        this.priceAmountMicros = o.optLong("price_amount_micros");
        this.currency = o.optString("price_currency_code");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * The formatted price with its currency sign, for example "$0.99".
     */
    public String getPrice() {
        return this.price;
    }

    public String getCurrency() {
        return this.currency;
    }

    /**
     * The price in millionths of the currency unit: 990000 is 0.99.
     */
    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    /**
     * The same amount as getPriceAmountMicros, in micros.
     */
    public long getAmount() {
        return this.priceAmountMicros;
    }
}
