/*
 * Runs on the refresh timer's thread. It retries consuming the client's pending purchase when
 * there is one and the network is available, then queues verification of the stored pending
 * orders.
 */
package com.dravorio.sdk.billing.google;

import com.dravorio.sdk.device.ActivityUtils;

import java.util.TimerTask;

class OrderRefreshTask extends TimerTask {

    final GoogleIapClient client;

    OrderRefreshTask(GoogleIapClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if ((client.pendingPurchase != null) && ActivityUtils.isNetworkAvailable(client.activity)) {
            try {
                client.billingClient.consumeAsync(client.pendingPurchase, client.billingListener);
            } catch (BillingClient.BillingAsyncException ex) {
                ex.printStackTrace();
            }
        }
        client.verifyPendingOrders();
    }

}
