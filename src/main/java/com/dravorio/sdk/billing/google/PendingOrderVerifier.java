/*
 * Verifies a list of stored orders one after another in repair mode on an executor thread. Each
 * call takes the client's lock in turn, so only successful repairs are reported.
 */
package com.dravorio.sdk.billing.google;

import com.dravorio.sdk.pay.PayOrder;

import java.util.List;

class PendingOrderVerifier implements Runnable {

    final GoogleIapClient client;
    final List orders;

    PendingOrderVerifier(GoogleIapClient client, List orders) {
        this.client = client;
        this.orders = orders;
    }

    @Override
    public void run() {
        for (Object o : orders) {
            PayOrder order = (PayOrder)o;
            client.verifyOrder(order, true);
        }
    }

}
