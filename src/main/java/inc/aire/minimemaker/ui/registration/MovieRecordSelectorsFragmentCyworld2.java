/*
 * Sets up a live back-camera preview in a bottom-menu fragment, drawn with OpenGL ES onto a
 * SurfaceView. The fragment builds one CameraSelector in onCreateView, starts it in onResume once
 * camera permission is granted, and stops it in onPause. In the single-rect case,
 * CameraSurfaceSelector passes SurfaceHolder callbacks and start/stop to a dedicated
 * CameraRenderThread through RenderHandler messages, so the camera and EGL objects are only
 * touched on that thread. Camera frames come in through a SurfaceTexture and each one posts a
 * render message. Size and camera details flow back to the UI thread through ActivityHandler.
 */
package inc.aire.minimemaker.ui.registration;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.camera.CameraParamsUtil;
import inc.aire.minimemaker.common.gl.EglCore;
import inc.aire.minimemaker.common.gl.EglWindowSurface;
import inc.aire.minimemaker.common.gl.GlConstants;
import inc.aire.minimemaker.common.gl.GlLog;
import inc.aire.minimemaker.common.gl.GlRectangle;
import inc.aire.minimemaker.common.gl.GlTexture;
import inc.aire.minimemaker.common.gl.GlTextureDrawer;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.ui.gallery.CameraGalleryLayout;
import inc.aire.minimemaker.ui.gallery.CameraSelector;
import inc.aire.minimemaker.ui.gallery.GalleryBaseAdapter;
import inc.aire.minimemaker.ui.bottommenu.BottomMenuFragment;
import inc.aire.minimemaker.util.DeviceInfo;
import inc.aire.minimemaker.util.DisplayUtils;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class MovieRecordSelectorsFragmentCyworld2 extends BottomMenuFragment {

    private CameraSelector cameraSelector;
    /**
     * Placement rectangles in screen pixels. They are handed to the selector by reference, so the
     * selector reads the same objects this fragment filled in.
     */
    private Rect firstRect = new Rect(), secondRect = new Rect(), thirdRect = new Rect();

    /**
     * Picks the layout from the host activity's type. Example: with screenWidth 1080 and a 7 dp
     * margin of 21 px, rectWidth = (1080 - 42) / 3 = 346. The three rects then span x 0–346,
     * 367–713 and 734–1080, each 104 dp tall. Any other activity gets one full-width rect.
     */
    private CameraSelector createCameraSelector(SurfaceView surfaceView) {
        CameraSelector cameraSelector;
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        if (getActivity() instanceof GalleryBaseAdapter) {
            final int margin = DisplayUtils.dpToPx(getActivity(), 7.0);
            final int rectWidth = (screenWidth - margin * 2) / 3;
            firstRect.set(0, 0, rectWidth, DisplayUtils.dpToPx(getActivity(), 104.0));
            secondRect.set(rectWidth + margin, 0, rectWidth * 2 + margin, DisplayUtils.dpToPx(getActivity(), 104.0));
            thirdRect.set((rectWidth + margin) * 2, 0, rectWidth * 3 + margin * 2, DisplayUtils.dpToPx(getActivity(), 104.0));
            cameraSelector = new CameraGalleryLayout(getActivity(), surfaceView, firstRect, secondRect, thirdRect);
        } else {
            firstRect.set(0, 0, screenWidth, DisplayUtils.dpToPx(getActivity(), 104.0));
            cameraSelector = new CameraSurfaceSelector(getActivity(), surfaceView, firstRect);
        }
        return cameraSelector;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.movie_records_selector_fragment_cyworld2, container, false);
        // Built for each new view, so that it hears that view's surface, and only on API 17 and
        // above. Below that, cameraSelector stays null, and onResume, onPause and the permission
        // callback skip every camera call.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cameraSelector = createCameraSelector(
                    view.findViewById(R.id.cameraOnTexture_surfaceView));
        }
        view.findViewById(R.id.tensec_button_layout).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When requestPermission returns true the preview starts right away. Otherwise starting
        // waits for permissionCallback, whose request code 11 must match the one passed here.
        if (PermissionUtil.requestPermission(getActivity(), R.string.str_permission_function_photo_upload,
                Manifest.permission.CAMERA, 11, permissionCallback)) {
            if (cameraSelector != null) {
                cameraSelector.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(cameraSelector != null){
            // stop() joins the render thread, so onPause blocks until the camera is released and
            // EGL is torn down.
            cameraSelector.stop();
        }
    }

    /**
     * Runs after the permission dialog returns and starts the selector only if CAMERA is now held;
     * a denial shows a toast instead.
     */
    public PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onResult(int requestCode) {
            if (requestCode == 11) {
                if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                    if (cameraSelector != null) {
                        cameraSelector.start();
                    }
                } else {
                    ToastUtils.showToastWithListener(getActivity(), PermissionUtil.getPermissionFailMessageForOne(getActivity(), Manifest.permission.CAMERA));
                }
            }
        }
    };

    /**
     * Bridges SurfaceHolder lifecycle events and start/stop calls to a render thread that exists
     * only between start and stop. surfaceHolder remembers a surface that outlives a pause, so the
     * next start can reuse it.
     */
    private class CameraSurfaceSelector implements SurfaceHolder.Callback, CameraSelector {


        private int startIndex = 0, sizePercent = 50, orientation = 0;
        private Rect displayRect = new Rect();
        private SurfaceHolder surfaceHolder;
        private CameraRenderThread renderThread;
        private ActivityHandler activityHandler;

        public CameraSurfaceSelector(Activity activity, SurfaceView surfaceView, Rect rect) {
            // The rect is stored, not copied, so later changes to the fragment's rect affect where
            // the preview is centred.
            displayRect = rect;
            activityHandler = new ActivityHandler(activity);
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);
        }

        @Override
        public void start() {
            // A start while the thread runs (the permission callback, then onResume) keeps it.
            if (renderThread != null)
                return;
            // Each start creates a new thread, because a Java Thread can't be restarted after stop
            // has ended the previous one.
            renderThread = new CameraRenderThread(getActivity(), activityHandler, displayRect, null);
            if (renderThread != null) {
                renderThread.setName("Cyworld camera selector Renderer");
                renderThread.start();

                // Blocks until run() has created the RenderHandler; without this wait,
                // getRenderHandler could return null.
                renderThread.waitUntilReady();

                RenderHandler handler = renderThread.getRenderHandler();
                // A surface created before this start is sent with newSurface false, so initGl
                // reads its size at once and starts the preview. No surfaceChanged will come for
                // it again.
                if (surfaceHolder != null) {
                    Log.d("", "Sending previous surface");
                    handler.sendSurface(surfaceHolder, false);
                } else {
                    Log.d("", "No previous surface");
                }
            }
        }

        @Override
        public void stop() {
            // The quit message queues behind any pending messages, so those still run first. join
            // then waits for run() to stop the camera and release EGL. An interrupt is rethrown
            // unchecked.
            if (renderThread != null) {
                RenderHandler rh = renderThread.getRenderHandler();
                rh.sendQuit();
                try {
                    renderThread.join();
                } catch (InterruptedException ie) {
                    throw new RuntimeException("join was interrupted", ie);
                }
            }
            renderThread = null;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // Creating a second surface without a destroy in between breaks the one-surface rule
            // and throws.
            if(surfaceHolder != null){
                throw new RuntimeException("sSurfaceHolder is already set");
            }

            surfaceHolder = holder;

            // With the thread already running, newSurface is true, so the size stays unknown and
            // the preview waits for the surfaceChanged that follows. With no thread yet, start()
            // sends this holder later.
            if(renderThread != null){
                renderThread.getRenderHandler().sendSurface(holder, true);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Only width and height are forwarded; the pixel format is dropped.
            if(renderThread != null) {
                renderThread.getRenderHandler().sendSurfaceChanged(format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Release is queued and runs on the render thread; this method doesn't wait for it.
            // Clearing surfaceHolder stops the next start() from resending a destroyed surface.
            if (renderThread != null) {
                RenderHandler rh = renderThread.getRenderHandler();
                rh.sendRelease();
            }
            surfaceHolder = null;
        }

        /**
         * Created inside run() on the render thread, so it is bound to that thread's Looper and
         * every handleMessage case runs there with the EGL context. The weak reference lets
         * messages that arrive after the thread object is collected be dropped.
         */
        public class RenderHandler extends Handler {

            private WeakReference<CameraRenderThread> threadRef;

            public RenderHandler(CameraRenderThread thread) {
                threadRef = new WeakReference<CameraRenderThread>(thread);
            }

            public void sendSurfaceChanged(int format, int width, int height) {
                // Width goes in arg1 and height in arg2, matching how MSG_SURFACE_CHANGED is
                // unpacked below.
                sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height));
            }

            public void sendSurface(SurfaceHolder holder, boolean newSurface) {
                // The newSurface flag is sent as 1 or 0 in arg1 and the holder in obj, since a
                // Message has no boolean field.
                sendMessage(obtainMessage(MSG_SURFACE_AVAILABLE, newSurface ? 1 : 0, 0, holder));
            }

            public void sendRelease() {
                sendMessage(obtainMessage(MSG_SURFACE_DESTROYED));
            }

            public void sendQuit() {
                sendMessage(obtainMessage(MSG_SHUTDOWN));
            }

            public void sendRender() {
                sendMessage(obtainMessage(MSG_RENDER));
            }

            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                CameraRenderThread renderThread = threadRef.get();
                if (renderThread == null)
                    return;

                switch (what) {
                    case MSG_SURFACE_AVAILABLE:
                        renderThread.initGl((SurfaceHolder) msg.obj, msg.arg1 != 0);
                        break;
                    case MSG_SURFACE_CHANGED:
                        renderThread.setViewSize(msg.arg1, msg.arg2);
                        break;
                    case MSG_SURFACE_DESTROYED:
                        renderThread.handleRelease();
                        break;
                    case MSG_SHUTDOWN:
                        renderThread.quit();
                        break;
                    case MSG_RENDER:
                        renderThread.renderFrame();
                        break;
                    case MSG_SET_ALPHA:
                        renderThread.setAlpha(msg.arg1);
                        break;
                    case MSG_SET_SIZE:
                        renderThread.setSizePercent(msg.arg1);
                        break;
                    case MSG_SET_OFFSET:
                        renderThread.setOffset(msg.arg1);
                        break;
                    case MSG_SET_VIEWPORT:
                        renderThread.updateLayout(msg.arg1, msg.arg2);
                        break;
                    case MSG_DRAW:
                        renderThread.draw();
                        break;
                    default:
                        // Any what code outside the MSG_ constants fails loudly rather than being
                        // ignored.
                        throw new RuntimeException("unknown message " + what);
                }
            }
        }

        public class CameraRenderThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {
            /**
             * Volatile because it is written on the render thread in run() and read on the UI
             * thread by start, stop and the surface callbacks.
             */
            private volatile RenderHandler renderHandler;
            /**
             * Guards ready; waitUntilReady and run() use it for the start-up handshake.
             */
            private Object lock = new Object();
            private boolean ready = false;
            private Activity activity;
            private Rect displayRect;
            private int viewWidth, viewHeight;

            private EglCore eglCore;
            private EglWindowSurface eglWindowSurface;

            private float[] mvpMatrix = new float[16];
            private final GlRectangle rectangle = new GlRectangle(GlConstants.GlShape.RECTANGLE);
            private final GlTextureDrawer textureDrawer = new GlTextureDrawer(rectangle);
            /**
             * alpha, sizePercent and offset are percentages or pixel values applied by
             * updateTransform. cameraOrientation is in degrees and comes from openCamera.
             */
            private int alpha = 0, sizePercent = 50, offset = 0, cameraOrientation = 0;
            private GlTexture glTexture;
            private SurfaceTexture surfaceTexture;
            private Camera camera;
            private ActivityHandler activityHandler;
            private int previewWidth, previewHeight;

            public CameraRenderThread(Activity activity, ActivityHandler activityHandler, Rect displayRect, Rect rect) {
                this.activityHandler = activityHandler;
                this.activity = activity;
                this.displayRect = displayRect;

            }

            /**
             * The while loop re-checks ready after every wake-up, and interrupts are swallowed, so
             * the caller always waits until the handler exists.
             */
            public void waitUntilReady() {
                synchronized (lock) {
                    while (!ready) {
                        try {
                            lock.wait();
                        } catch (InterruptedException ie) {
                        }
                    }
                }
            }

            public RenderHandler getRenderHandler() {
                return renderHandler;
            }

            /**
             * May be called off the GL thread, so it only queues MSG_RENDER; updateTexImage then
             * runs on the thread that owns the context.
             */
            @Override
            public void onFrameAvailable(SurfaceTexture previewTexture) {
                renderHandler.sendRender();
            }

            /**
             * Order matters. The Looper and handler must exist before ready is signalled. The
             * camera is opened before any surface arrives, so preview sizes are known to
             * updateTransform. Cleanup after loop() returns stops the camera before releasing the
             * GL objects and then the EGL core.
             */
            @Override
            public void run() {
                //Looper initialization
                Looper.prepare();
                renderHandler = new RenderHandler(this);

                synchronized (lock) {
                    ready = true;
                    lock.notify();
                }

                this.eglCore = new EglCore(null, 0);
                // Asks for 800x600 at 15 fps; the sizes actually used are the ones the parameters
                // report back.
                openCamera(800, 600, 15);
                Looper.loop();

                stopCamera();

                //Release EGL
                this.releaseGl();
                eglCore.release();

                synchronized (lock) {
                    ready = false;
                }
            }

            /**
             * Makes the window surface current first, because creating the external texture and
             * the SurfaceTexture needs a current context. The frame listener is set last, so no
             * render message is sent before the texture is wired to the drawer.
             */
            private void initGl(SurfaceHolder holder, boolean newSurface) {
                Surface surface = holder.getSurface();
                this.eglWindowSurface = new EglWindowSurface(eglCore, surface, false);
                eglWindowSurface.makeCurrent();

                //Create texture
                this.glTexture = new GlTexture(GlTexture.TextureTarget.TEXTURE_EXT);

                //This is the texture assigned to the camera.
                int textureId = glTexture.getTextureId();

                this.surfaceTexture = new SurfaceTexture(textureId);
                textureDrawer.setTextureId(textureId);
                // For a new surface the size is still zero here, so the viewport and preview wait
                // for setViewSize.
                if (!newSurface) {
                    // previously created surface, read its size
                    viewWidth = eglWindowSurface.getWidth();
                    viewHeight = eglWindowSurface.getHeight();
                    startPreview();
                }

                surfaceTexture.setOnFrameAvailableListener(this);
            }

            /**
             * Each setter stores one value and recomputes the full transform, so the order of
             * these messages doesn't change the result.
             */
            private void setSizePercent(int size) {
                sizePercent = size;
                updateTransform();
            }

            private void setOffset(int offset) {
                this.offset = offset;
                updateTransform();
            }

            private void setAlpha(int alpha) {
                this.alpha = alpha;
                updateTransform();
            }

            /**
             * Called for every surfaceChanged. It redoes the viewport and projection, then hands
             * the SurfaceTexture to the camera again and restarts the preview.
             */
            private void setViewSize(int width, int height) {
                this.viewWidth = width;
                viewHeight = height;
                startPreview();
            }

            private void updateLayout(int width, int height) {
                updateTransform();
            }

            /**
             * Frees only the window surface and texture and drops the current context; the camera
             * and EglCore stay alive. It runs on surface destruction and again at shutdown, and
             * the null checks make the second call skip objects already freed.
             */
            private void releaseGl() {
                GlLog.log("releaseGl start");
                if (eglWindowSurface != null) {
                    eglWindowSurface.release();
                    eglWindowSurface = null;
                }
                if (glTexture != null) {
                    glTexture.release();
                    glTexture = null;
                }
                GlLog.log("releaseGl done");
                eglCore.releaseCurrent();
            }

            private void handleRelease() {
                // The preview stops with its surface; startPreview starts it again on the next one.
                if (camera != null)
                    camera.stopPreview();
                releaseGl();
            }

            private void quit() {
                // Makes Looper.loop() in run() return after the current message, so run() can go
                // on to its cleanup.
                Looper.myLooper().quit();
            }

            /**
             * orthoM gets left=viewWidth, right=0, bottom=viewHeight, top=0. Pixel y=0 maps to the
             * top of clip space, and x=viewWidth maps to -1 while x=0 maps to +1, so the x axis
             * runs right to left.
             */
            private void startPreview() {
                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                Matrix.orthoM(mvpMatrix, 0,
                        viewWidth, 0,
                        viewHeight, 0,
                        -1, 1);
                updateTransform();

                try {
                    // Opens the camera again if it wasn't opened or was released. If no camera can
                    // be opened, the method returns with no preview, and an IOException from
                    // setPreviewTexture is rethrown unchecked.
                    if (camera == null)
                        openCamera(800, 600, 15);
                    // no camera could be opened
                    if (camera == null)
                        return;
                    camera.setPreviewTexture(surfaceTexture);
                    camera.startPreview();
                } catch (IOException ioe) {
                    throw new RuntimeException(ioe);
                }
            }

            /**
             * Scales the camera frame so its on-screen width matches the screen width. At 90
             * degrees with a 800x600 preview and a 1080 px screen, widthRatio = 1080/600 = 1.8,
             * giving 1440x1080. At 0 degrees, 1080/800 = 1.35 gives 1080x810. The quad is centred
             * on displayRect, opacity is 1 - alpha/100, and the size is reported to the activity
             * handler.
             */
            private void updateTransform() {

                float rectangleSide = Math.min(viewWidth, viewHeight);
                rectangleSide *= (sizePercent / 100.f);

                rectangleSide *= 1.25f;

                float alphaValue = 1.f - (alpha / 100.f);
                int w = Math.round((float) previewWidth / previewHeight * rectangleSide), h = Math.round(rectangleSide);

                float widthRatio = 1.0f;
                if ( cameraOrientation % 180 == 0 ) {
                    // If no camera was opened, previewWidth is 0, so this ratio becomes Infinity.
                    // 0 * Infinity is NaN, which casts to 0, so a 0x0 size is sent.
                    widthRatio = (float)DeviceInfo.getScreenWidth(activity) / previewWidth;
                } else {
                    widthRatio = (float)DeviceInfo.getScreenWidth(activity) / previewHeight;
                }

                textureDrawer.setRotation(cameraOrientation);
                int destWidth = (int)(previewWidth * widthRatio);
                int destHeight = (int)(previewHeight * widthRatio);
                if ( cameraOrientation % 180 == 0 ) {
                    textureDrawer.setSize(destWidth, destHeight);
                } else{
                    textureDrawer.setSize(destWidth, destHeight);
                }

                textureDrawer.setPosition(displayRect.left + displayRect.width()/2, displayRect.top + displayRect.height()/2);
                rectangle.setAlpha(alphaValue);
                activityHandler.sendFrameSize(destWidth, destHeight);
            }

            private void renderFrame() {
                // Latches the newest camera frame into the external texture. It needs the context
                // current on this thread, which initGl set up; a frame queued before the surface
                // went has nothing to draw on.
                if (eglWindowSurface == null)
                    return;
                surfaceTexture.updateTexImage();
                draw();
            }

            private void draw() {
                GlLog.log("draw start");
                // Clears to opaque black first, so any part of the surface outside the scaled quad
                // stays black.
                GLES20.glClearColor(0, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                textureDrawer.draw(glTexture, mvpMatrix);
                eglWindowSurface.swapBuffers();
                GlLog.log("draw done");
            }

            /**
             * Uses the first back-facing camera and stores its sensor orientation relative to the
             * display. Example: a sensor at 90 degrees with the display at 270 gives (90 - 270 +
             * 360) % 360 = 180. Open failures are swallowed. The no-argument Camera.open()
             * fallback leaves cameraOrientation unchanged.
             */
            private void openCamera(int desiredWidth, int desiredHeight, int desiredFps) {
                if (camera != null) {
                    throw new RuntimeException("camera already initialized");
                }

                Camera.CameraInfo info = new Camera.CameraInfo();

                // Try to find a back-facing camera
                int numCameras = Camera.getNumberOfCameras();
                int rotation = 0;
                switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0:
                        rotation = 0;
                        break;
                    case Surface.ROTATION_90:
                        rotation = 90;
                        break;
                    case Surface.ROTATION_180:
                        rotation = 180;
                        break;
                    case Surface.ROTATION_270:
                        rotation = 270;
                        break;
                }
                for (int i = 0; i < numCameras; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraOrientation = (info.orientation - rotation + 360) % 360;
                        try{
                            camera = Camera.open(i);
                        }
                        catch(Exception e){}
                        break;
                    }
                }

                if (camera == null) {
                    try {
                        camera = Camera.open();    // opens first back-facing camera
                    }
                    catch(Exception e){}
                }

                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();

                    CameraParamsUtil.choosePreviewSize(parameters, desiredWidth, desiredHeight);
                    // Frame rates are in thousandths of a frame per second, so 15 fps is passed as
                    // 15000. The value chosen is reported to the activity.
                    int fpsResult = CameraParamsUtil.chooseFixedPreviewFps(parameters, desiredFps * 1000);

                    // Set before setParameters so it goes in with the preview size and frame rate
                    // in one call.
                    parameters.setRecordingHint(true);

                    camera.setParameters(parameters);

                    int[] fpsRange = new int[2];
                    Camera.Size previewSize = parameters.getPreviewSize();
                    parameters.getPreviewFpsRange(fpsRange);
                    String previewFacts = previewSize.width + "x" + previewSize.height;
                    // For a range of 15000–30000 this builds "800x600 @[15.0 - 30.0] fps"; a fixed
                    // rate gives the single-value form.
                    if (fpsRange[0] == fpsRange[1]) {
                        previewFacts += " @" + (fpsRange[0] / 1000.0) + "fps";
                    } else {
                        previewFacts += " @[" + (fpsRange[0] / 1000.0) +
                                " - " + (fpsRange[1] / 1000.0) + "] fps";
                    }

                    // Read back from the parameters after applyPreviewSize, so these are the sizes
                    // the parameters hold, not the 800x600 requested.
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;

                    //Send message to Activity
                    activityHandler.sendCameraInfo(previewWidth, previewHeight, fpsResult / 1000.f);
                }
            }

            private void stopCamera() {
                // Stops the preview before releasing; camera is set to null so a later openCamera
                // doesn't throw its already-initialized error.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        }

        /**
         * Constructed with the fragment's onCreateView on the main thread, so its messages from
         * the render thread are handled on the main thread. The weak reference keeps a queued
         * message from holding the activity alive.
         */
        public class ActivityHandler extends Handler {

            private WeakReference<Activity> activityRef;

            public ActivityHandler(Activity activity) {
                this.activityRef = new WeakReference<Activity>(activity);
            }

            public void sendFrameSize(int width, int height) {
                sendMessage(obtainMessage(GOT_FRAME_SIZE, width, height));
            }

            public void sendCameraInfo(int width, int height, float fps) {
                sendMessage(obtainMessage(GOT_CAMERA_SIZE, width, height));
                // fps goes back into a whole number of thousandths because arg1 is an int, e.g.
                // 15.0 becomes 15000.
                sendMessage(obtainMessage(GOT_CAMERA_FPS, (int) (fps * 1000), 0));
            }

            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                Activity activity = activityRef.get();
                if (activity == null) {
                    Log.d("", "Got message for dead activity");
                    return;
                }
            }
        }
    }

    /**
     * What codes for RenderHandler; each must be distinct and have a case in its switch.
     */
    private static final int MSG_SURFACE_AVAILABLE = 0;
    private static final int MSG_SURFACE_CHANGED = 1;
    private static final int MSG_SURFACE_DESTROYED = 2;
    private static final int MSG_SHUTDOWN = 3;
    private static final int MSG_RENDER = 4;
    private static final int MSG_SET_ALPHA = 5;
    private static final int MSG_SET_SIZE = 6;
    private static final int MSG_SET_OFFSET = 7;
    private static final int MSG_SET_VIEWPORT = 8;
    private static final int MSG_DRAW = 9;


    /**
     * What codes for ActivityHandler. They overlap MSG_ values without conflict because each set
     * goes to a different handler.
     */
    private static final int GOT_FRAME_SIZE = 2;
    private static final int GOT_CAMERA_SIZE = 0;
    private static final int GOT_CAMERA_FPS = 1;
}
