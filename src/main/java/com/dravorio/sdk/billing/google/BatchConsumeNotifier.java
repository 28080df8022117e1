/*
 * Runnable that ConsumeTask posts to its handler; it hands the whole purchase list and the
 * matching result list to the batch listener.
 */
package com.dravorio.sdk.billing.google;

import java.util.ArrayList;

class BatchConsumeNotifier  implements Runnable {
    final ConsumeTask task;
    final ArrayList results;

    BatchConsumeNotifier(ConsumeTask task, ArrayList results){
        this.task = task;
        this.results = results;
    }

    @Override
    public void run() {
        this.task.batchListener.onBatchConsumeFinished(this.task.purchases, this.results);
    }
}
