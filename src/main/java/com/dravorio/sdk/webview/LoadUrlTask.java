/*
 * Loads the dialog's url into its WebView; setupWebView posts it to the view's queue.
 */
package com.dravorio.sdk.webview;

class LoadUrlTask implements Runnable {

    final WebViewDialog dialog;

    LoadUrlTask(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.webView.loadUrl(dialog.url);
    }
}
