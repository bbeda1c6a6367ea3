package inc.aire.minimemaker.common.gl;

/**
 * Shapes that a GlRectangle can hold.
 */
public class GlConstants {

    public enum GlShape {
        /** A unit square centred on the origin, from -0.5 to 0.5 on both axes. */
        RECTANGLE
    }
}
