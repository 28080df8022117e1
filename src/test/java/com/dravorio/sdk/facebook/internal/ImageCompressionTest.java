/*
 * Checks FacebookImageSharer.compressBitmap on an image that stays over 100 KB even at JPEG
 * quality zero. Robolectric's native graphics mode is used so compression yields real JPEG sizes.
 * The result's width equals the input's, showing that such an image comes back without being
 * scaled down.
 */
package com.dravorio.sdk.facebook.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The photo share's JPEG compression, on real image encoding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressionTest {

    @Test
    public void anImageOver100KbEvenAtQualityZeroIsKeptAtQualityZero() {
        // Random noise: too detailed for 100 KB at any JPEG quality.
        int size = 2800;
        // The fixed seed 7 makes the noise, and so the JPEG size, the same on every run; the top
        // byte forces every pixel opaque.
        int[] pixels = new int[size * size];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap image = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream lowest = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 0, lowest);
        // Integer division by 1024 gives whole kilobytes, so the check needs at least 101 KB at
        // quality zero, which confirms the precondition the test depends on.
        assertTrue(lowest.size() / 1024 > 100);
        assertEquals(size, FacebookImageSharer.compressBitmap(image).getWidth());
    }
}
