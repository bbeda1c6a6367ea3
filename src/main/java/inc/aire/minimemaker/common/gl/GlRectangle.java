package inc.aire.minimemaker.common.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A shape's corner positions and texture coordinates, as a triangle strip, and the opacity that
 * every drawer of the shape uses.
 */
public class GlRectangle {
    private static final float[] RECTANGLE_COORDS = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};
    private static final float[] RECTANGLE_TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    final FloatBuffer vertices;
    final FloatBuffer texCoords;
    final int vertexCount;
    private float alpha = 1f;

    public GlRectangle(GlConstants.GlShape shape) {
        vertices = toBuffer(RECTANGLE_COORDS);
        texCoords = toBuffer(RECTANGLE_TEX_COORDS);
        vertexCount = RECTANGLE_COORDS.length / 2;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** 1 is opaque, 0 invisible. */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    float getAlpha() {
        return alpha;
    }
}
