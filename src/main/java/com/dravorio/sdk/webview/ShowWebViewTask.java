/*
 * Run on the UI thread by WebViewManager, it creates the dialog for the url, stores it in the
 * manager's dialog field and shows it.
 */
package com.dravorio.sdk.webview;

import android.app.Activity;

class ShowWebViewTask implements Runnable {

    final WebViewManager manager;
    final Activity activity;
    final String url;

    ShowWebViewTask(WebViewManager manager, Activity activity, String url) {
        this.manager = manager;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        manager.dialog = new WebViewDialog(activity, url);
        manager.dialog.show();
    }
}
