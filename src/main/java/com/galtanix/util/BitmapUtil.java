/*
 * Hands blurring to ImageBlur, which returns a new bitmap of the same size.
 */
package com.galtanix.util;

import android.graphics.Bitmap;

import blur.ImageBlur;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap blur(Bitmap bitmap) {
        return ImageBlur.blur(bitmap);
    }
}
