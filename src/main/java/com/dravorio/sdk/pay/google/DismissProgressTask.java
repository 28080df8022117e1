/*
 * Posted by ShowProgressTask five seconds after the dialog is shown; it closes the manager's
 * shared dialog only if it still exists and is showing.
 */
package com.dravorio.sdk.pay.google;

class DismissProgressTask implements Runnable {

    final ShowProgressTask task;

    DismissProgressTask(ShowProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.progressDialog != null &&
                task.owner.progressDialog.isShowing()) {
            task.owner.progressDialog.dismiss();
        }
    }
}
