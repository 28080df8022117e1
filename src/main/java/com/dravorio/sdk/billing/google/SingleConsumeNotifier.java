/*
 * Runnable posted by ConsumeTask that passes only the first purchase and the first result to the
 * single-consume listener, even when the list is longer.
 */
package com.dravorio.sdk.billing.google;

import java.util.ArrayList;

class SingleConsumeNotifier implements Runnable {
    final ConsumeTask task;
    final ArrayList results;

    SingleConsumeNotifier(ConsumeTask task, ArrayList results){
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        this.task.consumeListener.onConsumeFinished((Purchase) this.task.purchases.get(0), (BillingResult) this.results.get(0));
    }
}
