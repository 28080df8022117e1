/*
 * Downloads an image for FacebookImageSharer.sharePhoto on its own thread, shrinks it with
 * compressBitmap and hands it to shareBitmap. Any failure along the way is reported to the photo
 * callback as -1. The callback runs on this background thread, not on the UI thread.
 */
package com.dravorio.sdk.facebook.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravorio.sdk.facebook.FacebookManager.SharePhotoCallback;

import java.io.InputStream;
import java.net.URL;

class ShareImageDownloader implements Runnable {

    final FacebookImageSharer owner;
    final String imageUrl;
    final Activity activity;
    final String caption;
    final SharePhotoCallback callback;

    ShareImageDownloader(final FacebookImageSharer owner, final String imageUrl,
        final Activity activity, final String caption, final SharePhotoCallback callback) {
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.activity = activity;
        this.caption = caption;
        this.callback = callback;
    }

    @Override
    public void run() {
        // try-with-resources closes the stream on every path. A malformed URL, an I/O error or
        // undecodable data (decodeStream gives null, so compress throws) all land in the catch.
        try (InputStream is = (new URL(this.imageUrl)).openStream()) {
            Bitmap bm = FacebookImageSharer.compressBitmap(BitmapFactory.decodeStream(is));
            this.owner.shareBitmap(this.activity, bm, this.caption, this.callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.sharePhotoCallback(-1, "Facebook share photo failed !");
            }
        }
    }
}
