/*
 * Pairs a billing response code with a readable message; code 0 counts as success and any other
 * code as failure.
 */
package com.dravorio.sdk.billing.google;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingResult {
    int responseCode;
    String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // A null or blank message is replaced by the text for the code; otherwise that text is
        // appended, e.g. "Timed out" becomes "Timed out (response: X)", where X is the code's
        // text.
        if (message == null || message.trim().length() == 0) {
            this.message = BillingClient.getResponseMessage(responseCode);
        } else {
            this.message = message + " (response: " + BillingClient.getResponseMessage(responseCode) + ")";
        }
    }

    public String getMessage() {
        return this.message;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return this.responseCode == 0;
    }

    /**
     * Only the message goes into the JSON, not the response code.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("message", this.message);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
