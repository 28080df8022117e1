/*
 * Continues the pay flow once PayHelper reports the created order. It stores the order locally,
 * then launches the Google Play purchase flow tagged with the order id. Each failure is reported
 * to the manager's PayCallback with a null order.
 */
package com.dravorio.sdk.pay.google;

import android.util.Log;

import com.dravorio.sdk.billing.db.OrderDatabase;
import com.dravorio.sdk.billing.google.BillingClient;
import com.dravorio.sdk.billing.google.GoogleIapClient;
import com.dravorio.sdk.billing.google.PayHelper;
import com.dravorio.sdk.pay.PayOrder;

class OrderCreateCallback implements PayHelper.CreateOrderCallback {
    
    final GooglePayManager owner;

    OrderCreateCallback(GooglePayManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCreated(int errorCode, String errorMessage, PayOrder order) {
        if (errorCode == 0 && order != null) {
            long index = OrderDatabase.getInstance().insertOrder(order);
            // The insert result is treated as a row index; any value that is not positive is
            // reported as 10001, and no purchase is launched.
            if (index > 0) {
                try {
                    // Passes the order id along with the purchase; the outcome returns through
                    // GooglePayManager.onActivityResult to purchaseListener.
                    owner.billingClient.launchPurchaseFlow(owner.activity, order.getProductId(),
                            GoogleIapClient.PURCHASE_REQUEST_CODE, owner.purchaseListener, order.getOrderId());
                } catch (BillingClient.BillingAsyncException e) {
                    if (owner.paymentListener != null) {
                        owner.paymentListener.onPayFinish(52005,
                                "Launch purchase failed !", null);
                    }
                    e.printStackTrace();
                }
            } else if (owner.paymentListener != null) {
                owner.paymentListener.onPayFinish(10001,
                        "Insert local order failed !", null);
            }
        } else {
            // The error code and message from order creation are passed through unchanged.
            Log.d("pz_google_iap", "Create order failed. errorMessage=" + errorMessage);
            if (owner.paymentListener != null) {
                owner.paymentListener.onPayFinish(errorCode, errorMessage, null);
            }
        }
    }

}
