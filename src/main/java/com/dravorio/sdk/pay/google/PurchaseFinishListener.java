/*
 * Handles the outcome of each launched purchase flow. On success it records the purchase on the
 * manager, updates and reloads the matching local order, queues that order for verification on the
 * bounded thread pool, consumes the purchase and tracks the payment. On failure it maps the
 * billing response code to a PayCallback error. Except for cancel and item-unavailable, it first
 * consumes pending purchases.
 */
package com.dravorio.sdk.pay.google;

import android.util.Log;

import com.dravorio.sdk.billing.db.OrderDatabase;
import com.dravorio.sdk.billing.google.BillingClient;
import com.dravorio.sdk.billing.google.BillingResult;
import com.dravorio.sdk.billing.google.Purchase;
import com.dravorio.sdk.device.ThreadPoolHolder;
import com.dravorio.sdk.pay.PayOrder;
import com.dravorio.sdk.tracking.EventTracker;

class PurchaseFinishListener implements BillingClient.PurchaseListener {

    final GooglePayManager owner;

    PurchaseFinishListener(GooglePayManager owner) {
        this.owner = owner;
    }

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		Log.i("pz_google_iap", "onIabPurchaseFinished result=" + result + "purchase=" + purchase);
        if (result.isSuccess()) {
            // Stored in the shared GoogleIapClient state before any of the steps below run.
            owner.pendingPurchase = purchase;

            // The count is only logged; zero matched rows does not stop the flow.
            int updateCount = OrderDatabase.getInstance().updateOrder(purchase);
            Log.d("pz_google_iap", "Update order count=" + updateCount);

            // Null when no local order matches; verification is then skipped, but consume and
            // tracking still run and trackPayment receives null.
            PayOrder order = OrderDatabase.getInstance().queryOrder(purchase);

            if (order != null) {
                ThreadPoolHolder.boundedExecutor.execute(new PurchasedOrderVerifier(this, order));
            }

            // Consume starts right after the verifier is queued, without waiting for it; errors
            // are only printed.
            try {
                owner.billingClient.consume(purchase, owner.billingListener);
            } catch (BillingClient.BillingAsyncException e) {
                e.printStackTrace();
            }
            EventTracker.trackPayment(order);
            return;
        }

        // paymentListener is called without a null check in every branch, so init must have set it
        // before a purchase is launched.
        switch (result.getResponseCode()) {
            // Both -1005 and 1 are reported as a user cancel (52002), and nothing is consumed.
            case -1005:
            case 1:
                Log.i("pz_google_iap", "GooglePlay IAP Pay Error 1: BILLING_RESPONSE_RESULT_USER_CANCELED");
                owner.paymentListener.onPayFinish(52002,
                        "user canceled !", null);
                break;
            case 4: // BillingResponseCode.ITEM_UNAVAILABLE:
                Log.i("pz_google_iap", "GooglePlay IAP Pay Error 2: BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE");
                owner.paymentListener.onPayFinish(52003,
                        "item unavailable !", null);
                break;
            case 7: // BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("pz_google_iap", "GooglePlay IAP Pay Error 3: BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
                // Pending purchases are consumed before 52004 is reported.
                try {
                    owner.billingClient.consumePendingPurchases(owner.billingListener);
                } catch (BillingClient.BillingAsyncException e) {
                    e.printStackTrace();
                }
                owner.paymentListener.onPayFinish(52004,
                        "already owned !", null);
                break;
            // -1003 and any unlisted code both report 52005, the same code used for launch
            // failures, so only the message tells them apart.
            case -1003:
                Log.i("pz_google_iap", "GooglePlay IAP Pay Error 4: IABHELPER_VERIFICATION_FAILED");
                try {
                    owner.billingClient.consumePendingPurchases(owner.billingListener);
                } catch (BillingClient.BillingAsyncException e) {
                    e.printStackTrace();
                }
                owner.paymentListener.onPayFinish(52005, "verify failed !", null);
                break;
            default:
                Log.i("pz_google_iap", "GooglePlay IAP Pay Error 4: " + "Unknown");
                try {
                    owner.billingClient.consumePendingPurchases(owner.billingListener);
                } catch (BillingClient.BillingAsyncException e) {
                    e.printStackTrace();
                }
                owner.paymentListener.onPayFinish(52005, "unknown !", null);
                break;
        }
	}

}
