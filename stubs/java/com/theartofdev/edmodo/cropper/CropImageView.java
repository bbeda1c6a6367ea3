/*
 * Stand-in for Android-Image-Cropper's CropImageView: shows a bitmap with a crop window over it
 * that a finger moves. The window starts centred, as large as the aspect ratio allows when the
 * ratio is fixed and the whole image otherwise; getCroppedImage returns the bitmap's region
 * under it. Auto zoom is accepted and not done.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** The crop window in the bitmap's pixels. */
    private final RectF window = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private float lastX;
    private float lastY;
    private boolean touching;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        // the window is not zoomed into here
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetWindow();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        int width = Math.max(1, Math.min(Math.round(window.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(window.height()), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetWindow() {
        if (bitmap == null) return;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) width = height * ratio;
            else height = width / ratio;
        }
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        window.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            // A drag that starts anywhere on the view moves the window, kept inside the bitmap,
            // and never resizes it. In the library, only a press on the window or its handles
            // acts, and dragging an edge or corner resizes the window.
            case MotionEvent.ACTION_MOVE:
                float dx = Math.max(-window.left, Math.min(point[0] - lastX, bitmap.getWidth() - window.right));
                float dy = Math.max(-window.top, Math.min(point[1] - lastY, bitmap.getHeight() - window.bottom));
                window.offset(dx, dy);
                break;
            default:
                touching = false;
        }
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF shown = new RectF();
        getImageMatrix().mapRect(shown, window);
        shown.offset(getPaddingLeft(), getPaddingTop());
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        // Only the outline and guidelines are drawn here; the library also dims the image outside
        // the crop window.
        if (cropShape == CropShape.OVAL) canvas.drawOval(shown, paint);
        else canvas.drawRect(shown, paint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3;
                float y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, paint);
                canvas.drawLine(shown.left, y, shown.right, y, paint);
            }
        }
    }
}
