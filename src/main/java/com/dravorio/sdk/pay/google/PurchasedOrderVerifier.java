/*
 * Wraps one order and its PurchaseFinishListener as a Runnable, so that run calls
 * verifyOrder(order, false) through owner.owner on whichever thread executes it.
 */
package com.dravorio.sdk.pay.google;

import com.dravorio.sdk.pay.PayOrder;

/**
 * Runs verifyOrder with false on the pool thread, away from the billing callback.
 */
class PurchasedOrderVerifier implements Runnable {

    final PurchaseFinishListener owner;
    final PayOrder order;

    PurchasedOrderVerifier(PurchaseFinishListener owner, PayOrder order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void run() {
        owner.owner.verifyOrder(order, false);
    }
}
