/*
 * Writes attribution events to the app log through AppLogger, under the ThirdPartyTracker module.
 * The payment variant also appends the order's amount, currency and transaction id.
 */
package com.dravorio.sdk.thirdparty;

import com.app.logging.AppLogger;
import com.dravorio.sdk.pay.PayOrder;

import java.util.Map;

/**
 * Events for the attribution platform, which is outside this SDK: like FirebaseHelper, each event
 * is logged with its token and values.
 */
public class ThirdPartyTracker {

    private static final ThirdPartyTracker instance = new ThirdPartyTracker();

    public static ThirdPartyTracker getInstance() {
        return instance;
    }

    public void trackEvent(String token, Map<String, Object> values) {
        // values is printed through string concatenation, so a null map shows as null.
        AppLogger.infoModule("ThirdPartyTracker", "token=" + token + ", values=" + values);
    }

    /**
     * A payment event also carries the order's revenue and transaction.
     */
    public void trackEvent(String token, Map<String, Object> values, PayOrder order) {
        // order must not be null, since its getters are called without a check.
        AppLogger.infoModule("ThirdPartyTracker", "token=" + token + ", values=" + values
                + ", revenue=" + order.getAmount() + " " + order.getCurrency()
                + ", transactionId=" + order.getTransactionId());
    }
}
