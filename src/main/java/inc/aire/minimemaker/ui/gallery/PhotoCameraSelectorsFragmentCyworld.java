/*
 * Shows a live back-camera preview in a strip of a gallery screen, starting it on resume once
 * camera permission is held and stopping it on pause. onCreateView builds a CameraSelector for the
 * layout's SurfaceView, sized from the screen width, and adjusts the camera button and the extra
 * buttons by host type. CameraSurfaceCallback links that SurfaceView's lifecycle to a RenderThread
 * that owns the EGL context, the camera and a SurfaceTexture. The main thread drives that thread
 * only through RenderHandler messages, and each camera frame comes back as a frame message that is
 * drawn on the render thread. Results such as the preview size are posted to ActivityHandler on
 * the main thread.
 */
package inc.aire.minimemaker.ui.gallery;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import inc.aire.minimemaker.util.DeviceInfo;
import inc.aire.minimemaker.util.DisplayUtils;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PhotoCameraSelectorsFragmentCyworld extends Fragment {

  /**
   * Request code that permissionCallback matches before acting on a result.
   */
  private static final int REQ_PERMISSION_CAMERA = 11;

  private CameraSelector cameraSelector;
  /**
   * Preview slots in pixels; createSelector resets them for every new view and hands them to the
   * selector by reference.
   */
  private Rect leftRect = new Rect();
  private Rect middleRect = new Rect();
  private Rect rightRect = new Rect();

  /**
   * Runs after a permission prompt: with camera access granted it starts the selector, otherwise
   * it shows the failure toast. Other request codes are ignored.
   */
  public PermissionCallback permissionCallback = new PermissionCallback() {
    @Override
    public void onResult(int requestCode) {
      if (requestCode == REQ_PERMISSION_CAMERA) {
        if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
          if (cameraSelector != null) {
            cameraSelector.start();
          }
        } else {
          ToastUtils.showToast(getActivity(),
                            PermissionUtil.getPermissionFailMessageForOne(getActivity(), Manifest.permission.CAMERA));
        }
      }
    }
  };

  /**
   * Splits the screen width into three equal columns separated by a 7 dp margin, each 104 dp tall.
   * For example, with a width of 1080 px and a 21 px margin, columnWidth is (1080 - 42) / 3 = 346,
   * giving columns 0-346, 367-713 and 734-1080. Any remainder from the division is left at the
   * right edge.
   */
  private CameraSelector createSelector(SurfaceView sv) {
    int screenWidth = DisplayUtils.getScreenWidth(getActivity());
    CameraSelector selector = null;
    if(getActivity() instanceof GalleryBaseAdapter) {
      int margin = DisplayUtils.dpToPx(getActivity(), 7.0);
      int columnWidth = (screenWidth - margin * 2)/3;
      leftRect.set(
          0,0, columnWidth, DisplayUtils.dpToPx(getActivity(), 104.0));
      middleRect.set(
          columnWidth+margin, 0, columnWidth*2+margin, DisplayUtils.dpToPx(getActivity(), 104.0));
      rightRect.set(
          (columnWidth+margin)*2, 0, (columnWidth*3+margin*2), DisplayUtils.dpToPx(getActivity(), 104.0));
      // CameraGalleryLayout is used only when the host is a GalleryBaseAdapter; phones get a single
      // full-width slot.
      selector = new CameraGalleryLayout(getActivity(), sv, leftRect, middleRect, rightRect);
    }else {
      leftRect.set(0,0,screenWidth, DisplayUtils.dpToPx(getActivity(), 104.0));
      // The callback registers itself with the SurfaceView's holder when it is built, so surface
      // events reach it from then on.
      selector = new CameraSurfaceCallback(getActivity(), sv, leftRect);
    }
    return selector;
  }

  @Override
  public android.view.View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.photo_camera_selector_fragment_cyworld, container, false);

    // The selector is built for each new view, so that it hears that view's surface, and only on
    // Jelly Bean MR1 or later; on older releases cameraSelector stays null and every start and
    // stop call is skipped.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      cameraSelector = createSelector((SurfaceView)v.findViewById(R.id.cameraOnTexture_surfaceView));
    }

    // GalleryBaseAdapter hosts get a 42 dp camera button and show video_button_layout and
    // tensec_button_layout; other hosts hide both layouts.
    if(getActivity() instanceof GalleryBaseAdapter) {
      v.findViewById(R.id.camera_button).getLayoutParams().width = DisplayUtils.dpToPx(getActivity(), 42.0);
      v.findViewById(R.id.camera_button).getLayoutParams().height = DisplayUtils.dpToPx(getActivity(), 42.0);
      ((android.widget.ImageView)v.findViewById(R.id.camera_button)).setImageResource(R.drawable.btn_chadd_photo_selector);
      v.findViewById(R.id.video_button_layout).setVisibility(View.VISIBLE);
      v.findViewById(R.id.tensec_button_layout).setVisibility(View.VISIBLE);
    }else {
      ((android.widget.ImageView)v.findViewById(R.id.camera_button)).setImageResource(R.drawable.selector_gallery_camera);
      v.findViewById(R.id.video_button_layout).setVisibility(View.GONE);
      v.findViewById(R.id.tensec_button_layout).setVisibility(View.GONE);
    }
    return v;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stopping blocks until the render thread has released the camera and its GL resources.
    if (cameraSelector != null) {
      cameraSelector.stop();
    }
  }

  /**
   * requestPermission may prompt the user; when it does, the start happens later in
   * permissionCallback instead of here.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Check permission and start if successful
    if (PermissionUtil.requestPermission(getActivity(), R.string.str_permission_function_photo_upload,
                            Manifest.permission.CAMERA, REQ_PERMISSION_CAMERA,
                            permissionCallback)) {
      if (cameraSelector != null) {
        cameraSelector.start();
      }
    }
  }



  /**
   * Drives the camera preview on a SurfaceView through a RenderThread. The main thread calls
   * start, stop and the SurfaceHolder callbacks, and each one forwards its work to the thread as a
   * message, so camera and GL calls run on the render thread. holder remembers the live surface,
   * so a thread started after the surface exists can still receive it.
   */
  private class CameraSurfaceCallback implements CameraSelector, SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private RenderThread renderThread;
    private int rotationDegrees = 0;
    private int heightPercent = 50;
    private int offset = 0;
    private ActivityHandler activityHandler;
    private Rect previewBounds;

    public CameraSurfaceCallback(Activity activity, SurfaceView sv, Rect previewBounds) {
      this.previewBounds = previewBounds;
      activityHandler = new ActivityHandler(activity);
      SurfaceHolder sh = sv.getHolder();
      sh.addCallback(this);
    }

    /**
     * A fresh thread is created on every start because stop joins and drops the previous one; a
     * start while one runs (the permission callback, then onResume) keeps it.
     * waitUntilReady must come before getHandler, since the handler is created inside run.
     */
    @Override
    public void start() {
      if (renderThread != null) {
        return;
      }
      renderThread = new RenderThread(getActivity(), activityHandler, previewBounds, null);
      if(renderThread != null) {
        renderThread.setName("Cyworld camera selector Renderer");
        renderThread.start();
        renderThread.waitUntilReady();
        RenderHandler rh = renderThread.getHandler();

        // A surface that already existed had its surfaceChanged while no thread was there to
        // receive it, so it is sent with newSurface false and initGl reads the size from the
        // window surface itself.
        if (holder != null) {
          Log.d("", "Sending previous surface");
          rh.sendSurface(holder, false);
        } else {
          Log.d("", "No previous surface");
        }
      }
    }

    @Override
    public void stop() {
      // The quit message is queued after any pending work, and join waits for run to finish
      // tearing down the camera, GL and EGL.
      if (renderThread != null) {
        RenderHandler rh = renderThread.getHandler();
        rh.sendQuit();
        try {
          renderThread.join();
        } catch (InterruptedException ie) {
          throw new RuntimeException("join was interrupted", ie);
        }
      }
      // Cleared even when no thread was running, so the next start always builds a new thread.
      renderThread = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      // Size changes reach the thread only while one exists; the thread then resets the viewport
      // and the preview for the new size.
      if (renderThread != null) {
        RenderHandler rh = renderThread.getHandler();
        rh.sendViewSize(format, width, height);
      }
    }

    @Override
    public void surfaceCreated(SurfaceHolder sh) {
      // Only one surface is tracked at a time; surfaceDestroyed must clear holder before another
      // one is created.
      if(holder != null) {
        throw new RuntimeException("sSurfaceHolder is already set");
      }
      holder = sh;
      if(renderThread != null) {
        RenderHandler rh = renderThread.getHandler();
        // newSurface true makes initGl wait for the surfaceChanged that follows to supply the size
        // and start the preview.
        rh.sendSurface(holder, true);
      }
    }

    /**
     * Only the GL surface is released and the preview stopped here; the camera and the thread stay
     * alive until stop.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder sh) {
      if (renderThread != null) {
        RenderHandler rh = renderThread.getHandler();
        rh.sendShutdown();
      }
      holder = null;
    }

    /**
     * Owns a Looper, the EGL context, the camera and the SurfaceTexture, and uses them only on its
     * own thread. run signals readiness once its handler exists, then opens the camera and
     * processes messages until quit; teardown follows the loop.
     */
    public class RenderThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {
      /**
       * lock and ready form the handshake that waitUntilReady blocks on.
       */
      private Object lock = new Object();
      private boolean ready = false;
      private Activity activity;
      /**
       * Written on the render thread in run and read by the main thread after waitUntilReady,
       * hence volatile.
       */
      private volatile RenderHandler handler;
      private ActivityHandler activityHandler;
      private EglCore eglCore;
      private EglWindowSurface windowSurface;
      private SurfaceTexture surfaceTexture;
      private android.hardware.Camera camera;
      private int viewWidth;
      private int viewHeight;
      /**
       * Preview frame size chosen from the camera parameters; updateMatrices derives the drawn
       * size from it.
       */
      private int previewWidth;
      private int previewHeight;

      private float[] projectionMatrix = new float[16];
      private final GlRectangle rectangle = new GlRectangle(GlConstants.GlShape.RECTANGLE);
      private final GlTextureDrawer drawer = new GlTextureDrawer(rectangle);
      private GlTexture texture;
      /**
       * Read as a percentage: updateMatrices turns it into an opacity of 1 - alpha/100, so the
       * default 0 draws fully opaque.
       */
      private int alpha = 0;
      private int scalePercent = 50;
      private int offsetPercent = 0;
      /**
       * Degrees the frames are turned by when drawn, set by openCamera from the sensor and display
       * orientations.
       */
      private int rotation = 0;
      private Rect previewBounds;

      /**
       * previewBounds is the slot the drawn preview is centred on.
       */
      public RenderThread (Activity activity, ActivityHandler activityHandler, Rect previewBounds, Rect bounds) {
        this.activityHandler = activityHandler;
        this.activity = activity;
        this.previewBounds = previewBounds;
      }

      private void setAlpha(int a) {
        alpha = a;
        updateMatrices();
      }

      private void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        startPreview();
      }

      /**
       * Opens the first back-facing camera, and falls back to the default camera if that open
       * fails or no camera faces back. Open errors are swallowed, so camera can stay null. The
       * frame rotation is the sensor orientation minus the display rotation, kept in 0..359: a
       * sensor at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180. Calling it while
       * a camera is open throws.
       */
      private void openCamera(int desiredWidth, int desiredHeight, int desiredFps) {
        if(camera != null) {
          throw new RuntimeException("camera already initialized");
        }
        int rotation = 0;
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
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
          default:
            rotation = 0;
        }
        int numCameras = android.hardware.Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; ++i) {
          android.hardware.Camera.getCameraInfo(i, cameraInfo);
          if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
            this.rotation = (cameraInfo.orientation - rotation + 360) % 360;
            try {
              camera = android.hardware.Camera.open(i);
            } catch (Exception e) {
            }
            break;
          }
        }
        // Camera.open(Back-facing) failed. Try Default open
        if (camera == null) {
          try {
            camera = android.hardware.Camera.open();
          } catch (Exception e) {
          }
        }
        if(camera != null) {
          android.hardware.Camera.Parameters parms = camera.getParameters();
          CameraParamsUtil.choosePreviewSize(parms, desiredWidth, desiredHeight);
          // Camera frame rates are given in thousandths of a frame per second, so 15 becomes
          // 15000.
          int previewFpsRange = CameraParamsUtil.chooseFixedPreviewFps(
              parms, desiredFps * 1000);
          parms.setRecordingHint(true);
          camera.setParameters(parms);

          int[] fpsRange = new int[2];
          android.hardware.Camera.Size previewSize = parms.getPreviewSize();
          parms.getPreviewFpsRange(fpsRange);
          String previewFacts = previewSize.width + "x" + previewSize.height;
          if (fpsRange[0] == fpsRange[1]) {
            previewFacts += " @" + (fpsRange[0] / 1000.0) + "fps";
          } else {
            previewFacts += " @[" + (fpsRange[0] / 1000.0) +
                " - " + (fpsRange[1] / 1000.0) + "] fps";

          }
          // The chosen size, read back from the parameters, drives updateMatrices, and the
          // activity also receives it together with the frame rate.
          previewWidth = previewSize.width;
          previewHeight = previewSize.height;
          activityHandler.sendPreviewSize(previewWidth, previewHeight,
                                             previewFpsRange / 1000.0f);
        }
      }

      /**
       * Runs on the render thread for CMSG_SURFACE. It wraps the surface in an EGL window surface,
       * makes it current, and binds a new external texture to a SurfaceTexture that camera frames
       * will fill. The frame listener is set last, after the texture and the drawer are ready.
       */
      private void initGl(SurfaceHolder holder, boolean newSurface) {
        Surface surface = holder.getSurface();
        windowSurface = new EglWindowSurface(eglCore, surface, false);
        windowSurface.makeCurrent();
        texture = new GlTexture(GlTexture.TextureTarget.TEXTURE_EXT);
        int textureId = texture.getTextureId();
        surfaceTexture = new SurfaceTexture(textureId);
        drawer.setTextureId(textureId);
        // A reused surface gets no surfaceChanged, so its size is read here and the preview is
        // started.
        if(!newSurface) {
          viewWidth = windowSurface.getWidth();
          viewHeight = windowSurface.getHeight();
          startPreview();
        }
        surfaceTexture.setOnFrameAvailableListener(this);
      }

      private void setScalePercent(int percent) {
        scalePercent = percent;
        updateMatrices();
      }

      private void updateLayout(int widthPadding, int heightPadding) {
        updateMatrices();
      }

      /**
       * Ends Looper.loop in run, which then tears everything down; messages still queued are
       * dropped.
       */
      private void quit() {
        Looper.myLooper().quit();
      }

      private void setOffsetPercent(int percent) {
        offsetPercent = percent;
        updateMatrices();
      }

      /**
       * Releases the window surface and the texture, then detaches the context; the EGL core
       * itself lives until run ends.
       */
      private void releaseGl() {
        GlLog.log("releaseGl start");
        if (windowSurface != null) {
          windowSurface.release();
          windowSurface = null;
        }
        if (texture != null) {
          texture.release();
          texture = null;
        }
        GlLog.log("releaseGl done");
        eglCore.releaseCurrent();
      }

      private void shutdown() {
        // The preview stops with its surface; startPreview starts it again on the next one.
        if (camera != null) {
          camera.stopPreview();
        }
        releaseGl();
      }

      /**
       * The orthographic projection maps one unit to one pixel with the origin at the bottom left.
       * openCamera can leave camera null, and then no preview starts.
       */
      private void startPreview() {
        int width = viewWidth;
        int height = viewHeight;
        GLES20.glViewport(0, 0, width, height);
        Matrix.orthoM(projectionMatrix, 0, width, 0, height, 0, -1, 1);
        updateMatrices();
        try {
          // Retries the open when the first attempt in run failed.
          if(camera == null) {
            openCamera(800, 600, 15);
          }
          // no camera could be opened
          if(camera == null) {
            return;
          }
          camera.setPreviewTexture(surfaceTexture);
          camera.startPreview();
        } catch (IOException ioe) {
          // This exception escapes run and ends the render thread.
          throw new RuntimeException(ioe);
        }
      }

      /**
       * Sizes and places the drawn rectangle. scale1 divides the screen width by the preview
       * width, or by the preview height when the rotation is 90 or 270. With a 1080 px screen, an
       * 800x600 preview and a rotation of 90, scale1 is 1.8, giving 1440 x 1080. The rectangle is
       * centred on previewBounds and the new size is posted to the activity.
       */
      private void updateMatrices() {
        float scale = Math.min(viewWidth, viewHeight) *
                            (scalePercent / 100.0f) * 1.25f;
        float dx;
        dx = Math.round((float)previewWidth / previewHeight * scale);
        dx = Math.round(scale);
        // alpha is stored as a percentage and the rectangle gets its inverse, so alpha 0 gives 1.0
        // and alpha 100 gives 0.
        float invert = 1.0f - alpha / 100.0f;
        float scale1 = 1.0f;
        if (rotation%180 == 0) {
          scale1 = (float)DeviceInfo.getScreenWidth(activity) / previewWidth;
        } else {
          scale1 = (float)DeviceInfo.getScreenWidth(activity) / previewHeight;
        }
        drawer.setRotation((float)rotation);
        int ww = 1;
        int wh = 1;
        ww = (int)(previewWidth * scale1);
        wh = (int)(previewHeight * scale1);
        if (rotation%180 == 0 ) {
          drawer.setSize(ww, wh);
        } else {
          drawer.setSize(ww, wh);
        }
        int centerX = previewBounds.left + previewBounds.width() / 2;
        int centerY = previewBounds.top + previewBounds.height() / 2;
        drawer.setPosition(centerX, centerY);
        rectangle.setAlpha(invert);
        activityHandler.sendSize(ww, wh);
      }

      private void drawFrame() {
        // A frame queued before the surface went has nothing to draw on.
        if (windowSurface == null) {
          return;
        }
        // Latches the newest camera frame into the external texture before drawing it.
        surfaceTexture.updateTexImage();
        draw();
      }

      /**
       * Clears to opaque black, draws the textured rectangle with the pixel projection and
       * presents the result.
       */
      private void draw() {
        GlLog.log("draw start");
        GLES20.glClearColor(0f, 0f, 0f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawer.draw(texture, projectionMatrix);
        windowSurface.swapBuffers();
        GlLog.log("draw done");
      }

      /**
       * Releasing the camera lets it be opened again, including by the thread that the next start
       * creates.
       */
      private void stopCamera() {
        if (camera != null) {
          camera.stopPreview();
          camera.release();
          camera = null;
        }
      }

      /**
       * Blocks the caller until run has created the handler. The loop guards against spurious
       * wakeups, and interruptions are ignored, so the wait continues.
       */
      public void waitUntilReady() {
        synchronized (lock) {
          while(!ready) {
            try {
              lock.wait();
            } catch (InterruptedException ie) {
            }
          }
        }
      }

      public RenderHandler getHandler() {
        return handler;
      }

      @Override
      public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        handler.sendFrame();
      }

      @Override
      public void run() {
        // The Looper must exist before the handler is created, and readiness is signalled only
        // after that, so getHandler never returns null once waitUntilReady has returned.
        Looper.prepare();
        handler = new RenderHandler(this);
        synchronized (lock){
          ready = true;
          lock.notify();
        }

        eglCore = new EglCore(null, 0);
        // The camera opens before the loop runs any message, so previewWidth and previewHeight are
        // known when the first surface or size message arrives.
        openCamera(800, 600, 15);
        Looper.loop();
        // After quit, teardown runs in order: camera first, then GL objects, then the EGL core.
        stopCamera();
        releaseGl();
        eglCore.release();
        synchronized (lock) {
          ready = false;
        }
      }
    }

    /**
     * Carries requests from the main thread to the render thread and runs them there. It holds the
     * thread through a WeakReference and drops messages once the thread is gone.
     */
    public class RenderHandler extends Handler {
      private static final int CMSG_SURFACE = 0;
      private static final int CMSG_VIEW_SIZE = 1;
      private static final int CMSG_SHUTDOWN = 2;
      private static final int CMSG_QUIT = 3;
      private static final int CMSG_FRAME = 4;
      private static final int CMSG_ALPHA = 5;
      private static final int CMSG_SCALE_PERCENT = 6;
      private static final int CMSG_OFFSET_PERCENT = 7;
      private static final int CMSG_LAYOUT_SIZE = 8;
      private static final int CMSG_DRAW = 9;

      private WeakReference<RenderThread> threadRef;

      public RenderHandler(RenderThread rt) {
        threadRef = new WeakReference<RenderThread>(rt);
      }

      public void sendShutdown() {
        sendMessage(obtainMessage(CMSG_SHUTDOWN));
      }

      /**
       * Only the width and height travel in the message; format is dropped.
       */
      public void sendViewSize(int format, int w, int h) {
        sendMessage(obtainMessage(CMSG_VIEW_SIZE, w, h));
      }

      public void sendSurface(SurfaceHolder sh, boolean newSurface) {
        // The flag travels as arg1 (1 or 0) and the holder as obj.
        sendMessage(obtainMessage(CMSG_SURFACE, newSurface ? 1 : 0, 0, sh));
      }

      public void sendQuit() {
        sendMessage(obtainMessage(CMSG_QUIT));
      }

      public void sendFrame() {
        sendMessage(obtainMessage(CMSG_FRAME));
      }

      @Override
      public void handleMessage(Message msg) {
        int what = msg.what;
        RenderThread renderThread = threadRef.get();
        if (renderThread == null) {
          return;
        }
        switch (what) {
          case CMSG_SHUTDOWN:
            renderThread.shutdown();
            break;
          case CMSG_VIEW_SIZE:
            renderThread.setViewSize(msg.arg1, msg.arg2);
            break;
          case CMSG_SURFACE:
            renderThread.initGl((SurfaceHolder) msg.obj, msg.arg1 != 0);
            break;
          case CMSG_QUIT:
            renderThread.quit();
            break;
          case CMSG_FRAME:
            renderThread.drawFrame();
            break;
          case CMSG_ALPHA:
            renderThread.setAlpha(msg.arg1);
            break;
          case CMSG_SCALE_PERCENT:
            renderThread.setScalePercent(msg.arg1);
            break;
          case CMSG_OFFSET_PERCENT:
            renderThread.setOffsetPercent(msg.arg1);
            break;
          case CMSG_LAYOUT_SIZE:
            renderThread.updateLayout(msg.arg1, msg.arg2);
            break;
          case CMSG_DRAW:
            renderThread.draw();
            break;
          default:
            // An unknown code throws on the render thread.
            throw new RuntimeException("unknown message " + what);
        }
      }
    }

    /**
     * Created on the main thread in the CameraSurfaceCallback constructor, so its messages run
     * there. It holds the activity weakly, and handleMessage only checks that the activity is
     * still alive.
     */
    public class ActivityHandler extends Handler {
      private static final int AMSG_PREVIEW_SIZE = 0;
      private static final int AMSG_FPS = 1;
      private static final int AMSG_SIZE = 2;

      private WeakReference<Activity> activityRef;
      public ActivityHandler(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
      }

      public void sendSize(int w, int h) {
        sendMessage(obtainMessage(AMSG_SIZE, w, h));
      }

      public void sendPreviewSize(int w, int h, float fps) {
        sendMessage(obtainMessage(AMSG_PREVIEW_SIZE, w, h));
        // The rate is sent in thousandths so it fits an int argument: 15.0 becomes 15000.
        sendMessage(obtainMessage(AMSG_FPS, (int)(fps * 1000), 0));
      }

      @Override
      public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null) {
          Log.d("", "Got message for dead activity");
          return;
        }
      }
    }
  }

}
