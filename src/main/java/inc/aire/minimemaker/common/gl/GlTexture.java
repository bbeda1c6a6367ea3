package inc.aire.minimemaker.common.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A texture of the given target and the shader program that draws it onto a shape, with an
 * opacity. Create it while an EGL context is current; the texture itself is made on the first
 * getTextureId().
 */
public class GlTexture {

    public enum TextureTarget {
        TEXTURE_2D(GLES20.GL_TEXTURE_2D, "sampler2D", ""),
        /** A camera or video stream through a SurfaceTexture. */
        TEXTURE_EXT(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, "samplerExternalOES", "#extension GL_OES_EGL_image_external : require\n");

        final int glTarget;
        final String sampler;
        final String extension;

        TextureTarget(int glTarget, String sampler, String extension) {
            this.glTarget = glTarget;
            this.sampler = sampler;
            this.extension = extension;
        }
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = aTextureCoord;\n"
            + "}\n";

    private final TextureTarget target;
    private int program;
    private int textureId = -1;
    private final int mvpLocation;
    private final int alphaLocation;
    private final int positionLocation;
    private final int texCoordLocation;

    public GlTexture(TextureTarget target) {
        this.target = target;
        String fragmentShader = target.extension
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform " + target.sampler + " sTexture;\n"
                + "uniform float uAlpha;\n"
                + "void main() {\n"
                + "    gl_FragColor = vec4(texture2D(sTexture, vTextureCoord).rgb, uAlpha);\n"
                + "}\n";
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        GlLog.log("glLinkProgram");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        alphaLocation = GLES20.glGetUniformLocation(program, "uAlpha");
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GlLog.log("glCompileShader " + type);
        return shader;
    }

    public int getTextureId() {
        if (textureId == -1) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(target.glTarget, textureId);
            GLES20.glTexParameteri(target.glTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target.glTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target.glTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target.glTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GlLog.log("texture " + textureId);
        }
        return textureId;
    }

    /** Draws texture id onto the shape, placed by the model-view-projection matrix mvp. */
    void draw(float[] mvp, GlRectangle shape, int id) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target.glTarget, id);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0);
        GLES20.glUniform1f(alphaLocation, shape.getAlpha());
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, shape.vertices);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, shape.texCoords);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, shape.vertexCount);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(target.glTarget, 0);
        GLES20.glUseProgram(0);
        GlLog.log("draw texture " + id);
    }

    public void release() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        GLES20.glDeleteProgram(program);
        program = 0;
    }
}
