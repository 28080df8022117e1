/*
 * Runs on the main thread to show the manager's shared, non-cancelable dialog, creating it with
 * the given context on first use.
 */
package com.dravorio.sdk.pay.google;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

class ShowProgressTask implements Runnable {

    final GooglePayManager owner;
    final Context context;

    ShowProgressTask(GooglePayManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        if (owner.progressDialog == null) {
            owner.progressDialog = new ProgressDialog(context);
            owner.progressDialog.setCancelable(false);
            owner.progressDialog.setMessage("Server connection...");
        }
        owner.progressDialog.show();
        // new Handler() binds to the current, main looper; the dialog is closed after 5000 ms
        // unless it was dismissed earlier.
        new Handler().postDelayed(new DismissProgressTask(this), 5000);
    }

}
