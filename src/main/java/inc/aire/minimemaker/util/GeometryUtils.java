/*
 * Plane-geometry helpers on float coordinates: the Euclidean distance and the heading from one
 * point to another, where the array forms read index 0 as x and index 1 as y.
 */
package inc.aire.minimemaker.util;

public class GeometryUtils {

    static public double radiansToDegrees (double radians) {
        return radians * (180.0 / Math.PI);
    }

    static public double normalizeDegrees (double degrees) {
        // Negative input is wrapped up into range: -90 gives 270, and positive input is reduced
        // modulo 360, so 450 gives 90.
        return degrees < 0 ? 360 + (degrees % - 360) : degrees % 360;
    }

    static public double distance (float x1, float y1, float x2, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    static public double distanceBetweenPoints (float[] point1, float[] point2) {
        return distance(point1[0], point1[1], point2[0], point2[1]);
    }

    static public double angleBetween (float x1, float y1, float x2, float y2, float rounding) {
        // Coincident points have no direction and return 0.
        double angle = 0;
        if (x1 != x2 || y1 != y2) {
            // dx is passed first, so angles run from the +y axis toward +x: (1,0) seen from (0,0)
            // gives 90 degrees, and (0,1) gives 0.
            angle = Math.atan2(x1 - x2, y1 - y2);
            if (rounding > 0) {
                // With a positive rounding step the result stays in radians, snapped to the
                // nearest multiple of the step, and is not converted to degrees.
                angle = Math.round(angle / rounding) * rounding;
            }
            else {
                angle = normalizeDegrees(radiansToDegrees(angle));
            }
        }
        return angle;
    }

    static public double angleBetweenPoints (float[] point1, float[] point2) {
        return angleBetween(point1[0], point1[1], point2[0], point2[1], 0);
    }
}
