/*
 * Checks showWebView through the bridge. open() calls it, lets the main looper idle, and takes
 * Robolectric's latest dialog, asserting it is a showing WebViewDialog. The views tagged "webView"
 * and "close" are looked up in that dialog's decor view. Each way of closing must send a
 * HandleWebView reply and dismiss the dialog.
 */
package com.dravorio.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.dravorio.sdk.GameActivityTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WebViewJobsTest extends GameActivityTestBase {

    /** showWebView, then idles so the dialog is shown and its WebView has loaded the url. */
    private Dialog open(String url) {
        bridge.showWebView(url);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebViewDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static WebView webView(Dialog dialog) {
        // findViewWithTag gives null when no view has the tag, so a missing tag fails later in
        // shadowOf rather than here.
        return (WebView) dialog.getWindow().getDecorView().findViewWithTag("webView");
    }

    @Test
    public void showWebViewLoadsTheUrlAndTheCloseButtonReportsCodeZero() throws Exception {
        Dialog dialog = open("https://example.com/page");
        assertEquals("https://example.com/page", shadowOf(webView(dialog)).getLastLoadedUrl());

        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertEquals(0, awaitMessage("HandleWebView").getInt("code"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePagesCloseReportsItsCodeAndMessage() throws Exception {
        Dialog dialog = open("https://example.com/page");
        // The object the page sees as AndroidWebView is called through reflection, the same way
        // page script would pass close a JSON string.
        Object page = shadowOf(webView(dialog)).getJavascriptInterface("AndroidWebView");
        page.getClass().getMethod("close", String.class).invoke(page, "{\"code\":3,\"message\":\"x\"}");
        JSONObject reply = awaitMessage("HandleWebView");
        assertEquals(3, reply.getInt("code"));
        assertEquals("x", reply.getString("message"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmptyUrlReports10002AtOnce() throws Exception {
        // No idle() happens before awaiting, so the 10002 reply is expected without the dialog
        // being shown first.
        bridge.showWebView("");
        assertEquals(10002, awaitMessage("HandleWebView").getInt("code"));
    }
}
