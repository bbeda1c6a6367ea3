package inc.aire.minimemaker.widget.customview.content;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Content that a HighlightView places, sizes and draws: its size, and whether a rect is an
 * acceptable place for it.
 */
public interface ContentDrawable {

    float getWidth();

    float getHeight();

    void setSize(float width, float height);

    boolean isInsideBounds(RectF rect);

    void setBounds(int left, int top, int right, int bottom);

    void draw(Canvas canvas);
}
