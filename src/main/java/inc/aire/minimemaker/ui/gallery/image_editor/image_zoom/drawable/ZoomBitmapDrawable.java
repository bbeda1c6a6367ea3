/*
 * Wraps one bitmap as a Drawable that paints it unscaled at the canvas origin and reports the
 * bitmap's pixel size as both its intrinsic and its minimum size. Alpha and color filter changes
 * are stored on a single Paint, and every draw call uses that Paint.
 */
package inc.aire.minimemaker.ui.gallery.image_editor.image_zoom.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ZoomBitmapDrawable extends Drawable {

    /**
     * Shared by draw, setAlpha and setColorFilter, so an alpha or filter change takes effect on
     * the next draw.
     */
    protected Paint paint;
    protected Bitmap bitmap;

    public ZoomBitmapDrawable(Bitmap _bitmap) {
        bitmap = _bitmap;

        paint = new Paint();
        paint.setDither(true);
        // Filtering smooths the bitmap whenever the canvas matrix scales or rotates it.
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever alpha the bitmap actually has.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
