package com.dravorio.sdk.facebook.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.dravorio.sdk.facebook.FacebookManager.ShareLinkCallback;
import com.dravorio.sdk.facebook.FacebookManager.SharePhotoCallback;
import com.dravorio.stubs.FacebookPlatform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class FacebookImageSharer {

    private static FacebookImageSharer instance;
    private ShareLinkCallback shareLinkCallback;

    private FacebookImageSharer(){

    }

    /**
     * Lazy singleton. The inner null check stops a second construction when two threads pass the
     * outer check together.
     */
    public static FacebookImageSharer getInstance() {
        if (instance == null) {
            synchronized (FacebookImageSharer.class) {
                if (instance == null) {
                    instance = new FacebookImageSharer();
                }
            }
        }
        return instance;
    }

    /**
     * Re-encodes the bitmap as JPEG and decodes it back. Size is counted in whole KB by integer
     * division: 103,423 bytes counts as 100 and stops, while 103,424 bytes counts as 101 and loops
     * again.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int quality = 100;
        // lower the JPEG quality step by step until the image is at most 100 KB, or quality 0 is
        // reached
        while (output.toByteArray().length / 1024 > 100 && quality >= 0) {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            // Each pass lowers the quality by 10 for the next encode: 100, then 90, 80, and so on.
            quality -= 10;
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(output.toByteArray()), null, null);
    }

    private void attachActivity(final Activity activity) {}

    /**
     * The link share's result, passed to the stored callback.
     */
    public void onShareResult(final int resultCode, final String message) {
        if (shareLinkCallback != null) {
            shareLinkCallback.shareLinkCallback(resultCode, message);
        }
    }

    /**
     * Stores the callback and shares the link with the caption as its quote, signing in first
     * when nobody is signed in. The platform refuses an empty link.
     */
    public void shareLink(Activity activity, String caption, String link, ShareLinkCallback callback) {
        this.shareLinkCallback = callback;
        if (!FacebookPlatform.isSignedIn()) {
            // No answer is needed here: a failed sign-in makes the platform refuse below.
            FacebookLoginManager.getInstance().login(activity, null);
        }
        String postId = FacebookPlatform.shareLink(link, caption);
        if (postId == null) {
            onShareResult(-1, "Facebook share link failed !");
        } else {
            onShareResult(0, "Facebook share link successful ! postId=" + postId);
        }
    }

    public void sharePhoto(final Activity activity, byte[] imageData, final int imgLength, final String imageUrl,
        final String caption, final SharePhotoCallback callback) {
        Log.i(AbstractFacebookHandler.TAG,
            "Call sharePhoto.imageData=" + imageData + ", length=" + imgLength + ", imageUrl="
                + imageUrl + ", caption=" + caption);

        // If there are no bytes and the URL is empty, nothing happens and the callback is not
        // called.
        if (imageData != null && imgLength > 0) {
            // decodeByteArray returns null for bytes it cannot decode, and that null is passed on
            // to shareBitmap.
            this.shareBitmap(activity, BitmapFactory.decodeByteArray(imageData, 0, imgLength), caption, callback);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            (new Thread(new ShareImageDownloader(this, imageUrl, activity, caption, callback))).start();
        }
    }

    public void shareBitmap(Activity activity, Bitmap bitmap, String caption, SharePhotoCallback callback) {
    
    }
}
