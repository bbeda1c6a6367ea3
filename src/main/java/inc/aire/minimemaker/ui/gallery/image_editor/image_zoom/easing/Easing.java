/*
 * Easing curves that map elapsed time within a duration to an interpolated value; CubicEasing
 * implements both methods.
 */
package inc.aire.minimemaker.ui.gallery.image_editor.image_zoom.easing;

public interface Easing {
    public double easeOut(double time, double start, double end, double duration);
    public double easeInOut(double time, double start, double end, double duration);
}
