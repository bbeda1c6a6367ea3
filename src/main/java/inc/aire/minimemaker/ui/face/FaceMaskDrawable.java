/*
 * Drawable that paints an overlay bitmap over a base bitmap into an offscreen bitmap sized to its
 * bounds, then draws that offscreen bitmap. onBoundsChange creates the offscreen bitmap and canvas
 * and composes the layers, while draw only copies the result. Intrinsic size follows the base
 * bitmap, and alpha applies only to the overlay paint.
 */
package inc.aire.minimemaker.ui.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

/**
 * base Bitmap 위에 overlay Bitmap 을 합성하여 출력하는 Drawable.
 */
public class FaceMaskDrawable extends BaseDrawable {
    /**
     * Each call returns a new anonymous Marker instance.
     */
    public static BaseDrawable.Marker newMarker() {
        return new BaseDrawable.Marker() {
        };
    }

    // base layer
    private Bitmap baseBitmap = null;

    // overlay layer
    private Bitmap overlayBitmap = null;

    // output
    private Bitmap outputBitmap = null;
    private Canvas outputCanvas = null;

    private Paint overlayPaint = new Paint();

    private void composeLayers() {
        // Returns without drawing if either layer or the output canvas is missing. Both layers are
        // drawn at the origin unscaled, so a layer larger than the bounds is clipped and a smaller
        // one leaves the rest transparent.
        if (overlayBitmap == null
                || baseBitmap == null ||outputCanvas == null) {
            return;
        }

        // draw base
        outputCanvas.drawBitmap(baseBitmap, 0, 0, null);
        // draw overlay
        outputCanvas.drawBitmap(overlayBitmap, 0, 0, overlayPaint);
    }

    @Override
    public void draw(final Canvas canvas) {

        canvas.drawBitmap(outputBitmap, 0, 0, null);
    }

    @Override
    public int getIntrinsicHeight() {
        if (baseBitmap != null) {
            return baseBitmap.getHeight();
        } else {
            return super.getIntrinsicHeight();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (baseBitmap != null) {
            return baseBitmap.getWidth();
        } else {
            return super.getIntrinsicWidth();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        final int width = bounds.width();
        final int height = bounds.height();

        // 영역이 보이게 된 경우에만 수행
        if (width > 0 && height > 0) {
            // recreate bitmap on size changing
            if (outputBitmap == null || outputBitmap.getWidth() != width
                    || outputBitmap.getHeight() != height) {

                outputBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);

                outputCanvas = new Canvas(outputBitmap);

                composeLayers();
            }
        }
    }

    @Override
    public void setAlpha(final int alpha) {
        // The new alpha appears only when composeLayers runs again, which happens on the next
        // change of bounds size.
        overlayPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        // not implement
    }
}
