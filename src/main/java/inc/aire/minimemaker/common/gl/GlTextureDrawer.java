package inc.aire.minimemaker.common.gl;

import android.opengl.Matrix;

/**
 * Draws a texture onto a shape scaled to a size in pixels, turned by an angle and centred on a
 * position, under the projection that draw() is given.
 */
public class GlTextureDrawer {
    private final GlRectangle shape;
    private int textureId = -1;
    private float width = 1f, height = 1f;
    private float x, y;
    private float rotation;
    private final float[] model = new float[16];
    private final float[] mvp = new float[16];

    public GlTextureDrawer(GlRectangle shape) {
        this.shape = shape;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Degrees, counter-clockwise. */
    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public void draw(GlTexture texture, float[] projection) {
        Matrix.setIdentityM(model, 0);
        Matrix.translateM(model, 0, x, y, 0f);
        Matrix.rotateM(model, 0, rotation, 0f, 0f, 1f);
        Matrix.scaleM(model, 0, width, height, 1f);
        Matrix.multiplyMM(mvp, 0, projection, 0, model, 0);
        texture.draw(mvp, shape, textureId);
    }
}
