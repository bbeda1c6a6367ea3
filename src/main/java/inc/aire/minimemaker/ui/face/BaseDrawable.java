/*
 * Abstract Drawable base that also declares an empty Marker interface.
 */
package inc.aire.minimemaker.ui.face;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {

    public interface Marker {
    }
}
