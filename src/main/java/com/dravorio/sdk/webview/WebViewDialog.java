/*
 * Full-screen dialog that hosts a WebView for one url. onCreate inflates a layout found by name at
 * runtime, looks up the close button and the WebView by tag, wires the button to
 * CloseClickListener, and enables JavaScript with this dialog exposed to page script as
 * AndroidWebView. Both ways of closing, the button and the script-called close method, report to
 * the close listener held by WebViewManager and then dismiss.
 */
package com.dravorio.sdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dravorio.sdk.device.Logger;
import com.yxhd.jx2048.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDialog extends Dialog {

    public String url;
    public WebView webView;
    private ImageView closeButton;

    public WebViewDialog(Context context, String url) {
        super(context, R.style.Theme_AppCompat_Light_NoActionBar);
        this.url = url;
    }

    private void bindCloseClick() {
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    private void bindViews(View parentView) {
        // Views are found by tag, not id, so the layout must tag them "close" and "webView"; these
        // fields must be set before bindCloseClick and setupWebView, which use them.
        closeButton = (ImageView) parentView.findViewWithTag("close");
        webView = (WebView) parentView.findViewWithTag("webView");
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "AndroidWebView");
        webView.setWebViewClient(new WebViewClient());
        // The load is posted to the view rather than run now, so it happens on a later pass of the
        // UI thread's message queue.
        webView.post(new LoadUrlTask(this));
    }

    /**
     * Called from page script. Missing keys, or JSON that does not parse, give code 0 and an empty
     * message; the listener is told and the dialog is dismissed either way.
     */
    @JavascriptInterface
    public void close(String json) {
        Logger.debug("PZWebViewHelper close: json=" + json);
        int code = 0;
        String message = "";
        try {
            JSONObject obj = new JSONObject(json);
            code = obj.optInt("code");
            message = obj.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (WebViewManager.getInstance().getCloseListener() != null) {
            WebViewManager.getInstance().getCloseListener().onWebViewClose(code, message);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View customView = View.inflate(getContext(),
                getContext().getResources().getIdentifier("pz_webview", "layout", getContext().getPackageName()), null);
        setContentView(customView);
        setCanceledOnTouchOutside(false);

        bindViews(customView);
        bindCloseClick();
        setupWebView();
    }

}
