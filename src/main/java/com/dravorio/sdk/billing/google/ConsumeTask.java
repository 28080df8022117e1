/*
 * Consumes a list of purchases one after another on whatever thread runs it, collecting one
 * BillingResult per purchase in the same order. A BillingException becomes that purchase's result
 * instead of stopping the loop. After the loop it tells the owner the batch is done. Then, unless
 * the owner has been disposed, it posts the results to the handler for whichever of the single and
 * batch listeners is set.
 */
package com.dravorio.sdk.billing.google;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ConsumeTask implements Runnable {
    final BillingClient owner;
    final List purchases;
    final BillingClient.ConsumeFinishedListener consumeListener;
    final Handler handler;
    final BillingClient.BatchConsumeListener batchListener;

    ConsumeTask(BillingClient owner, List purchases, BillingClient.ConsumeFinishedListener consumeListener,
                Handler handler, BillingClient.BatchConsumeListener batchListener)
    {
        this.owner = owner;
        this.purchases = purchases;
        this.consumeListener = consumeListener;
        this.handler = handler;
        this.batchListener = batchListener;
    }

    @Override
    public void run() {
        final ArrayList results = new ArrayList();
        Iterator iterator = this.purchases.iterator();
        while (iterator.hasNext()) {
            Purchase purchase = (Purchase) iterator.next();
            try {
                this.owner.consume(purchase);
                results.add(new BillingResult(0, "Successful consume of sku " + purchase.getSku()));
                continue;
            } catch (BillingException e) {
                results.add(e.getResult());
                continue;
            }
        }
        // Runs even when the owner is disposed, and always before any listener is notified.
        this.owner.onConsumeBatchDone();
        if (!this.owner.disposed && this.consumeListener != null) {
            this.handler.post(new SingleConsumeNotifier(this,results));
        }
        if (!this.owner.disposed && this.batchListener != null) {
            this.handler.post(new BatchConsumeNotifier(this,results));
        }
    }
}
