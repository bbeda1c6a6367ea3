package inc.aire.minimemaker.common.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over a view's Surface, drawn with the context of an EglCore.
 */
public class EglWindowSurface {
    private final EglCore eglCore;
    private EGLSurface eglSurface;
    private Surface surface;
    private final boolean releaseSurface;

    /** With releaseSurface true, release() also releases the given Surface. */
    public EglWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public int getWidth() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH);
    }

    public int getHeight() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT);
    }

    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}
