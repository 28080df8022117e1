/*
 * Closes the web view dialog when its close button is tapped: the manager's current close
 * listener, if any, gets code 0 and a fixed message before the dialog is dismissed.
 */
package com.dravorio.sdk.webview;

import android.view.View;

import com.dravorio.sdk.device.Logger;

class CloseClickListener implements View.OnClickListener {

    final WebViewDialog dialog;

    CloseClickListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("User close webView !");
        if (WebViewManager.getInstance().getCloseListener() != null) {
            WebViewManager.getInstance().getCloseListener().onWebViewClose(0, "User close webView !");
        }
        dialog.dismiss();
    }
}
