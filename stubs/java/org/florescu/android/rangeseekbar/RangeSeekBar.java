/*
 * Stand-in for the RangeSeekBar library: a bar with two thumbs that select a range between two
 * values. A thumb follows the finger; the listener hears each move while dragging when that is
 * switched on, and the end of each drag always. getThumbMinImageX/getThumbMaxImageX give the
 * x of each thumb's centre in the view.
 */
package org.florescu.android.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.florescu.android.units.DpConverter;

public class RangeSeekBar<T extends Number> extends ImageView {

    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private T absoluteMin;
    private T absoluteMax;
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    private boolean draggingMin;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = DpConverter.dpToPx(context, 12);
    }

    public void setRangeValues(T minValue, T maxValue) {
        absoluteMin = minValue;
        absoluteMax = maxValue;
        normalizedMin = 0d;
        normalizedMax = 1d;
        invalidate();
    }

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public float getThumbMinImageX() {
        return normalizedToScreen(normalizedMin);
    }

    public float getThumbMaxImageX() {
        return normalizedToScreen(normalizedMax);
    }

    private float normalizedToScreen(double normalized) {
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        double width = getWidth() - 2 * thumbRadius;
        if (width <= 0) return 0d;
        return Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
    }

    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        double min = absoluteMin.doubleValue();
        double value = min + normalized * (absoluteMax.doubleValue() - min);
        if (absoluteMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(value));
        if (absoluteMin instanceof Long) return (T) Long.valueOf(Math.round(value));
        return (T) Double.valueOf(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || absoluteMin == null) return false;
        double position = screenToNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In this stub a press anywhere on the bar picks the nearer thumb and moves it to
                // the finger; the library's bar handles only presses that land on a thumb and
                // passes any other touch on to ImageView.
                draggingMin = Math.abs(position - normalizedMin) <= Math.abs(position - normalizedMax)
                        && position <= normalizedMax;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                moveThumb(position);
                if (notifyWhileDragging) notifyListener();
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(position);
                notifyListener();
                return true;
            case MotionEvent.ACTION_CANCEL:
                notifyListener();
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(double position) {
        if (draggingMin) normalizedMin = Math.min(position, normalizedMax);
        else normalizedMax = Math.max(position, normalizedMin);
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // as wide as it may be, and as high as a thumb unless the layout says otherwise
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(thumbRadius * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float left = getThumbMinImageX();
        float right = getThumbMaxImageX();
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(51, 181, 229));
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
    }
}
