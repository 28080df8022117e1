/*
 * Lazily created singleton that opens URLs in a WebViewDialog and holds the close listener that
 * both ways of closing report to.
 */
package com.dravorio.sdk.webview;

import android.app.Activity;
import android.text.TextUtils;

import com.dravorio.sdk.device.Logger;

/**
 * 内置WebView主管理器
 */

public class WebViewManager {

    WebViewDialog dialog;
    private WebViewCloseListener closeListener;
    private static WebViewManager instance;

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用内置WebView打开一个URL
     */
    public void showWebView(Activity activity, String url, WebViewCloseListener webViewCloseListener) {
        // The listener is stored before the url check, so each call replaces the previous one and
        // an empty url is reported to the new listener with code 10002; otherwise ShowWebViewTask
        // builds and shows the dialog on the UI thread.
        this.closeListener = webViewCloseListener;
        if (TextUtils.isEmpty(url)) {
            Logger.error("Show WebView is Exception: url is empty !");
            if (closeListener != null) {
                closeListener.onWebViewClose(10002, "Url is empty !");
            }
            return;
        }
        activity.runOnUiThread(new ShowWebViewTask(this, activity, url));
    }

    public WebViewCloseListener getCloseListener() {
        return closeListener;
    }

    public interface WebViewCloseListener {
        void onWebViewClose(int code, String msg);
    }

}
