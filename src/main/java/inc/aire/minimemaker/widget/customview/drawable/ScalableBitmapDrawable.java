package inc.aire.minimemaker.widget.customview.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import inc.aire.minimemaker.widget.customview.content.ContentDrawable;

/**
 * A bitmap drawn into its bounds: stretched to fill them, or, without scaleToFit, scaled evenly
 * and centred. Its content size starts as the bitmap's size; a rect narrower or lower than
 * minSize is not accepted as a place for it.
 */
public class ScalableBitmapDrawable extends BitmapDrawable implements ContentDrawable {

    private float width;
    private float height;
    private boolean scaleToFit = true;
    private final float minSize;
    private final Matrix drawMatrix = new Matrix();

    public ScalableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        minSize = 16 * res.getDisplayMetrics().density;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    public float getCurrentWidth() {
        return getBitmap().getWidth();
    }

    public float getCurrentHeight() {
        return getBitmap().getHeight();
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean isInsideBounds(RectF rect) {
        return rect.width() >= minSize && rect.height() >= minSize;
    }

    @Override
    public void draw(Canvas canvas) {
        if (scaleToFit) {
            super.draw(canvas);
            return;
        }
        Bitmap bitmap = getBitmap();
        drawMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(getBounds()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, drawMatrix, getPaint());
    }
}
