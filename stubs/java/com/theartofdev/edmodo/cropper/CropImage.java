/*
 * Stand-in for Android-Image-Cropper's CropImage helpers: toOvalBitmap alone, which keeps the
 * oval inscribed in a bitmap and makes the corners outside it transparent.
 */
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;

public final class CropImage {

    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // the pixel's centre against the ellipse that touches all four sides
                double dx = (x + 0.5) / (width / 2.0) - 1;
                double dy = (y + 0.5) / (height / 2.0) - 1;
                if (dx * dx + dy * dy > 1) pixels[y * width + x] = 0;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
