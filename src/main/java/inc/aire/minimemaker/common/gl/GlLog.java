package inc.aire.minimemaker.common.gl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Logs the GL error, if any, left by the step named op.
 */
public class GlLog {
    private static final String TAG = "GlLog";

    public static void log(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
