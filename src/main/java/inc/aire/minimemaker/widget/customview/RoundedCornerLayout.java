/*
 * Rounds its corners through the view outline rather than in drawing, so the background and all
 * children are cut by the same shape.
 */
package inc.aire.minimemaker.widget.customview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A FrameLayout clipped to a rectangle with rounded corners, background included.
 */
public class RoundedCornerLayout extends FrameLayout {

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 6 dp in pixels, for example 18 px at density 3.
        final float radius = 6 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read each time the outline is asked for, so the shape follows the
                // view's current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
