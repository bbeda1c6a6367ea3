/*
 * Cubic easing curves in which start is the first value and end is the total change added to it,
 * so each curve gives start at time 0 and start+end at time equal to duration.
 */
package inc.aire.minimemaker.ui.gallery.image_editor.image_zoom.easing;

/**
 * Cubic easing curves.
 */
public class CubicEasing implements Easing {

    @Override
    public double easeOut(double time, double start, double end, double duration) {
        // Maps time to t = time/duration - 1, running from -1 to 0. For example, start 10, end 20,
        // time 0.5 and duration 1 give t = -0.5, a cube of -0.125, and 20 * 0.875 + 10 = 27.5.
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    @Override
    public double easeInOut(double time, double start, double end, double duration) {


        // Time is rescaled to the range 0..2. The first half grows as t cubed, and the second half
        // shifts t into -1..0 to slow down. The halves meet at start + end/2 when time is
        // duration/2.
        if ((time /= duration / 2) < 1) return end / 2 * time * time * time + start;
        return end / 2 * ((time -= 2) * time * time + 2) + start;

    }
}
