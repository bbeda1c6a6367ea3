/*
 * Shows the back camera's live preview three times at once, each copy drawn into its own screen
 * rectangle on a SurfaceView. Surface callbacks on the UI thread become messages for a dedicated
 * render thread, which owns the EGL context, the camera and a SurfaceTexture. Each new camera
 * frame is posted back to that thread, latched into one external texture and drawn by three layers
 * that share it. start() must run before surface events can reach the thread, and a surface
 * that already exists is resent once it starts. stop() quits the thread's looper and waits
 * for it, after which the camera, the GL objects and EGL are released in that order.
 */
package inc.aire.minimemaker.ui.gallery;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import inc.aire.minimemaker.common.camera.CameraParamsUtil;
import inc.aire.minimemaker.common.gl.EglCore;
import inc.aire.minimemaker.common.gl.EglWindowSurface;
import inc.aire.minimemaker.common.gl.GlConstants;
import inc.aire.minimemaker.common.gl.GlLog;
import inc.aire.minimemaker.common.gl.GlRectangle;
import inc.aire.minimemaker.common.gl.GlTexture;
import inc.aire.minimemaker.common.gl.GlTextureDrawer;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Forwards holder callbacks to the render thread only while one exists, so a surface that arrives
 * before start() is only remembered in surfaceHolder until the renderer starts.
 */
public class CameraGalleryLayout implements SurfaceHolder.Callback, CameraSelector
{
    private CameraRenderThread renderThread;
    /**
     * Holds the current surface between surfaceCreated and surfaceDestroyed, so a renderer started
     * later can still be handed it.
     */
    private SurfaceHolder surfaceHolder; 
    private Activity activity;
    private ActivityHandler activityHandler;
    private int startIndex = 0;
    private int sizePercent = 50;
    private int orientation = 0;
    private Rect firstRect = new Rect();
    private Rect secondRect = new Rect();
    private Rect thirdRect = new Rect();
    

    /**
     * Registers this object for the view's surface callbacks; the three rectangles go unchanged to
     * the render thread, which centers one camera layer on each.
     */
    public CameraGalleryLayout(
    		Activity activity, 
    		SurfaceView view, 
    		Rect first, Rect second, Rect third)
    {
        this.activity = activity;
        firstRect = first;
        secondRect = second;
        thirdRect = third;
        activityHandler = new ActivityHandler(activity);
        SurfaceHolder holder = view.getHolder();
        holder.addCallback(this);
    }

    
    /**
     * Built in the outer constructor, so it runs on that thread's looper; handling only logs when
     * the activity has already been collected.
     */
    public class ActivityHandler extends Handler
    {
        private WeakReference<Activity> activityRef;
        
        public ActivityHandler(Activity activity)
        {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            Activity activity = activityRef.get();
            if(activity == null)
                Log.d("", "Got message for dead activity");
        }

        /**
         * Sends two messages: code 0 with the preview size, and code 1 with the frame rate in
         * thousandths so it fits an int argument, e.g. 15.0 fps becomes 15000.
         */
        public void sendPreviewInfo(int width, int height, float fps)
        {
            sendMessage(obtainMessage(0, width, height));
            sendMessage(obtainMessage(1, (int)(fps * 1000F), 0));
        }

        /**
         * Code 2 carries the layer size last computed in updateMatrices.
         */
        public void sendLayerSize(int width, int height)
        {
            sendMessage(obtainMessage(2, width, height));
        }

    }	
    
    /**
     * Owns every camera and GL object; its private methods are called from run or from
     * RendererHandler on this thread, so GL calls happen where the EGL context was made current.
     */
    public class CameraRenderThread extends Thread implements SurfaceTexture.OnFrameAvailableListener
    {
        private Activity activity;
        private EglCore eglCore;
        private Camera camera;
        private SurfaceTexture surfaceTexture;
        private GlTexture oesTexture;
        /**
         * lock and ready form the handshake that lets the starting thread block until handler has
         * been created.
         */
        private Object lock = new Object();
        private boolean ready = false;
        private EglWindowSurface windowSurface;

        /**
         * Written by run on this thread and read by other threads, hence volatile; null until run
         * has begun.
         */
        private volatile RendererHandler handler;
        private ActivityHandler uiHandler;

        private int viewWidth;
        private int viewHeight;
        private int previewWidth;
        private int previewHeight;
        
        /**
         * Projection from view pixels to clip space, rebuilt in startPreview and shared by all
         * three layers.
         */
        private float[] mvpMatrix = new float[16];

        /**
         * One rectangle shape backs all three drawers, so its alpha applies to every layer.
         */
        private final GlRectangle rectangleDrawable =
                new GlRectangle(GlConstants.GlShape.RECTANGLE);

        private final GlTextureDrawer primaryLayer =
                new GlTextureDrawer(rectangleDrawable);
        private final GlTextureDrawer secondaryLayer =
                new GlTextureDrawer(rectangleDrawable);
        private final GlTextureDrawer tertiaryLayer =
                new GlTextureDrawer(rectangleDrawable);

        /**
         * fadePercent from 0 to 100 sets the alpha; rotationDegrees is the camera-to-display
         * rotation computed in openCamera and applied to each layer.
         */
        private int fadePercent = 0;
        private int scalePercent = 50;
        private int rotationOffset = 0;
        private int rotationDegrees = 0;
        private Rect primaryRect;
        private Rect secondaryRect;
        private Rect tertiaryRect;

        /**
         * Only stores its collaborators; nothing camera- or GL-related is created until run.
         */
        public CameraRenderThread(Activity activity, ActivityHandler uiHandler, Rect primary, Rect secondary, Rect tertiary)
        {
            this.uiHandler = uiHandler;
            this.activity = activity;
            primaryRect = primary;
            secondaryRect = secondary;
            tertiaryRect = tertiary;
   		
        }        
        
        private void setFadePercent(int percent)
        {
            fadePercent = percent;
            updateMatrices();
        }

    	/**
    	 * Relies on surfaceAvailable having run first, because startPreview needs the
    	 * SurfaceTexture and a current EGL surface.
    	 */
    	private void onSurfaceChanged(int width, int height)
        {
        	viewWidth = width;
        	viewHeight = height;
            startPreview();
        }

        /**
         * Runs on the render thread before the looper starts; a second call without releaseCamera
         * throws.
         */
        private void openCamera(int width, int height, int fps)
        {
            if(camera != null)
                throw new RuntimeException("camera already initialized");
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Maps the display rotation constants 0 to 3 to degrees; any other value leaves 0.
            int displayRotation = 0;
            switch(activity.getWindowManager().getDefaultDisplay().getRotation())
            {
            default:
                break;

            case Surface.ROTATION_0:
                displayRotation = 0;
                break;

            case Surface.ROTATION_90:
                displayRotation = 90;
                break;

            case Surface.ROTATION_180:
                displayRotation = 180;
                break;

            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
            }
            int cameraCount = Camera.getNumberOfCameras();
            for(int cameraId = 0; cameraId < cameraCount; cameraId++)
            {
                Camera.getCameraInfo(cameraId, cameraInfo);
                // only the back-facing camera is used
                if(cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_BACK)
                    continue;
                // Degrees the back camera image must turn for the current display, e.g. sensor
                // orientation 90 with display rotation 270 gives (90 - 270 + 360) % 360 = 180.
                rotationDegrees = (cameraInfo.orientation - displayRotation + 360) % 360;
                // A camera held by another app throws here; the fallback below tries once more.
                try
                {
                    camera = Camera.open(cameraId);
                }
                catch(RuntimeException runtimeexception) { }
                break;
            }

            // Fallback when no camera reported itself as back-facing or it failed to open;
            // rotationDegrees then keeps its earlier value. With no camera the strip stays
            // without preview.
            if(camera == null)
            {
                try
                {
                    camera = Camera.open();
                }
                catch(RuntimeException runtimeexception) { }
            }
            if(camera == null)
                return;
            Camera.Parameters parameters = camera.getParameters();
            CameraParamsUtil.choosePreviewSize(parameters, width, height);
            // The rate is requested in thousandths of a frame per second, e.g. 15 becomes 15000,
            // and the result is divided by 1000 again before it is reported.
            int fpsMillis = CameraParamsUtil.chooseFixedPreviewFps(parameters, fps * 1000);
            parameters.setRecordingHint(true);
            camera.setParameters(parameters);
            int fpsRange[] = new int[2];
            // Read from the parameters after the choice was made, so the recorded size is the one
            // chosen rather than the requested 800 by 600.
            Camera.Size size = parameters.getPreviewSize();
            parameters.getPreviewFpsRange(fpsRange);
            String s = (new StringBuilder()).append(size.width).append("x").append(size.height).toString();
            if(fpsRange[0] == fpsRange[1])
            {
                String previewInfo = (new StringBuilder()).append(s).append(" @").append((double)fpsRange[0] / 1000D).append("fps").toString();
            }
            else
            {
                String previewInfo = (new StringBuilder()).append(s).append(" @[").append((double)fpsRange[0] / 1000D).append(" - ").append((double)fpsRange[1] / 1000D).append("] fps").toString();
            }
            // These sizes feed updateMatrices and the report to the UI handler.
            previewWidth = size.width;
            previewHeight = size.height;
            uiHandler.sendPreviewInfo(previewWidth, previewHeight, (float)fpsMillis / 1000F);
        }

        /**
         * newSurface tells whether the surface was just created, in which case its size follows in
         * a surfaceChanged message, or already existed when the renderer started, in which case
         * its size is read here and preview starts at once.
         */
        private void surfaceAvailable(SurfaceHolder holder, boolean newSurface)
        {
            Surface surface = holder.getSurface();
            // The EGL context is made current on this surface before the texture is created, since
            // texture creation needs a current context.
            windowSurface = new EglWindowSurface(eglCore, surface, false);
            windowSurface.makeCurrent();
            oesTexture = new GlTexture(GlTexture.TextureTarget.TEXTURE_EXT);
            int textureId = oesTexture.getTextureId();
            // The SurfaceTexture streams camera frames into the single external texture that all
            // three layers sample.
            surfaceTexture = new SurfaceTexture(textureId);
            primaryLayer.setTextureId(textureId);
            secondaryLayer.setTextureId(textureId);
            tertiaryLayer.setTextureId(textureId);
            if(!newSurface)
            {
                // take the size of the surface that already exists
                viewWidth = windowSurface.getWidth();
                viewHeight = windowSurface.getHeight();
                startPreview();
            }
            // Registered last, after the texture and layers are set up, so a frame callback finds
            // them in place.
            surfaceTexture.setOnFrameAvailableListener(this);
        }

        private void setScalePercent(int percent)
        {
            scalePercent = percent;
            updateMatrices();
        }
        
        
        private void onPositionChanged(int x, int y)
        {
        	updateMatrices();
        }        

        /**
         * Ends Looper.loop in run, which then releases camera, GL and EGL; it has to run on the
         * render thread, where myLooper is this thread's looper.
         */
        private void shutdown()
        {
            Looper.myLooper().quit();
        }

        private void setRotationOffset(int degrees)
        {
            rotationOffset = degrees;
            updateMatrices();
        }

        /**
         * The null checks let this run both on surface destruction and again at thread exit
         * without releasing an object twice.
         */
        private void releaseGl()
        {
            GlLog.log("releaseGl start");
            if(windowSurface != null)
            {
                windowSurface.release();
                windowSurface = null;
            }
            if(oesTexture != null)
            {
                oesTexture.release();
                oesTexture = null;
            }
            GlLog.log("releaseGl done");
            eglCore.releaseCurrent();
        }

        private void onSurfaceDestroyed()
        {
            // The preview stops with its surface; startPreview starts it again on the next one.
            if(camera != null)
                camera.stopPreview();
            releaseGl();
        }

        /**
         * Needs the view size, a current EGL surface and surfaceTexture; each call points the
         * camera at the texture again and restarts preview, unless no camera opened.
         */
        private void startPreview()
        {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            // Left is viewWidth and right is 0, so x is mirrored; bottom is viewHeight and top is
            // 0, so y grows downward like the view coordinates of the rectangles.
            Matrix.orthoM(mvpMatrix, 0, viewWidth, 0.0F, viewHeight, 0.0F, -1F, 1.0F);
            updateMatrices();
            if(camera == null)
                return;

            try
            {
                camera.setPreviewTexture(surfaceTexture);
            }
            catch(IOException ioexception)
            {
                throw new RuntimeException(ioexception);
            }
            camera.startPreview();
        }

        /**
         * Sizes and positions the three layers from their rectangles and sets the shared alpha;
         * called after every setter and at preview start.
         */
        private void updateMatrices()
        {
            float minSide = Math.min(viewWidth, viewHeight);
            float scale = (float)scalePercent / 100F;
            float size = 1.25F * (minSide * scale);
            int scaledWidth = Math.round(((float)previewWidth / (float)previewHeight) * size);
            int scaledHeight = Math.round(size);
            // fadePercent 25 gives alpha 0.75, and 100 gives a fully transparent layer.
            float alpha = 1.0F - (float)fadePercent / 100F;

           float rectWidth = primaryRect.width();
           float rectHeight = primaryRect.height();
        
           // Each layer is 10% larger than its rectangle in both directions and centered on it,
           // e.g. a 200 by 100 rectangle at left 10, top 20 gives a 220 by 110 layer centered at
           // (110, 70).
           int w = (int)(rectWidth*1.10f);
           int h = (int)(rectHeight*1.1f);
        		   
           primaryLayer.setSize(w, h);
           primaryLayer.setPosition(primaryRect.left + primaryRect.width()/2,primaryRect.top + primaryRect.height()/2);
           primaryLayer.setRotation((float) rotationDegrees);
           
           rectWidth = secondaryRect.width();
           rectHeight = secondaryRect.height();
        
           w = (int)(rectWidth*1.10f);
           h = (int)(rectHeight*1.1f);
        		   
           secondaryLayer.setSize(w, h);
           secondaryLayer.setPosition(secondaryRect.left + secondaryRect.width()/2,secondaryRect.top + secondaryRect.height()/2);
           secondaryLayer.setRotation((float) rotationDegrees);

           rectWidth = tertiaryRect.width();
           rectHeight = tertiaryRect.height();
        
           w = (int)(rectWidth*1.10f);
           h = (int)(rectHeight*1.1f);
        		   
           tertiaryLayer.setSize(w, h);
           tertiaryLayer.setPosition(tertiaryRect.left + tertiaryRect.width()/2,tertiaryRect.top + tertiaryRect.height()/2);
           tertiaryLayer.setRotation((float) rotationDegrees);
            
            // Set once on the shared rectangle, so the same alpha covers all three layers.
            rectangleDrawable.setAlpha(alpha);
            
            // w and h still hold the tertiary layer's size here, so that is the size the UI
            // receives.
            uiHandler.sendLayerSize(w, h);
        }

        /**
         * Latches the newest camera frame into the external texture and redraws; must run on the
         * render thread with the context current.
         */
        private void frameAvailable()
        {
            // A frame queued before the surface went has nothing to draw on.
            if(windowSurface == null)
                return;
            surfaceTexture.updateTexImage();
            draw();
        }

        /**
         * Fills the frame with black, then draws the layers in order so a later layer covers an
         * earlier one where they overlap, and shows the result with swapBuffers.
         */
        private void draw()
        {
            GlLog.log("draw start");
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            primaryLayer.draw(oesTexture, mvpMatrix);
            secondaryLayer.draw(oesTexture, mvpMatrix);
            tertiaryLayer.draw(oesTexture, mvpMatrix);
            windowSurface.swapBuffers();
            GlLog.log("draw done");
        }

        /**
         * Preview is stopped before the camera is released; the null check makes a second call do
         * nothing.
         */
        private void releaseCamera()
        {
            if(camera != null)
            {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        /**
         * Blocks the caller until run has created handler; the while loop re-checks after every
         * wakeup, and interrupts are ignored, so it keeps waiting.
         */
        public void waitUntilReady()
        {
            synchronized(lock)
            {
                while(!ready)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch(InterruptedException interruptedexception) { }
                }
            }
        }

        public RendererHandler getHandler()
        {
            return handler;
        }

        /**
         * Only posts a message, so updateTexImage and drawing happen on the render thread where
         * the EGL context is current.
         */
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture)
        {
        	handler.sendFrameAvailable();
        }

        /**
         * The looper must exist before RendererHandler is created; ready is signalled before the
         * camera opens, so messages sent right after waitUntilReady wait in the queue until
         * openCamera finishes and the loop starts. Cleanup after loop returns releases the camera
         * first, then GL objects, then EGL itself.
         */
        @Override
        public void run()
        {
            Looper.prepare();
            handler = new RendererHandler(this);
            synchronized(lock)
            {
                ready = true;
                lock.notify();
            }
            eglCore = new EglCore(null, 0);
            openCamera(800, 600, 15);
            Looper.loop();
            releaseCamera();
            releaseGl();
            eglCore.release();
            synchronized(lock)
            {
                ready = false;
            }
        }
    }

    
    
    /**
     * Keeps only a weak reference to the renderer, so messages that arrive after it has been
     * collected are dropped.
     */
    public class RendererHandler extends Handler
    {
        private WeakReference<CameraRenderThread> rendererRef;

        public RendererHandler(CameraRenderThread renderer)
        {
            rendererRef = new WeakReference<CameraRenderThread>(renderer);
        }

        public void sendSurfaceDestroyed()
        {
            sendMessage(obtainMessage(2));
        }

        /**
         * Only the width and height are sent; the first argument, the format from surfaceChanged,
         * is dropped.
         */
        public void sendSurfaceChanged(int format, int width, int height)
        {
            sendMessage(obtainMessage(1, width, height));
        }

        public void sendSurfaceAvailable(SurfaceHolder holder, boolean newSurface)
        {
            // The flag travels as arg1 (1 or 0) and the holder as obj.
            sendMessage(obtainMessage(0, newSurface ? 1 : 0, 0, holder));
        }

        public void sendShutdown()
        {
            sendMessage(obtainMessage(3));
        }

        public void sendFrameAvailable()
        {
            sendMessage(obtainMessage(4));
        }

        /**
         * Codes: 0 surface available, 1 size changed, 2 destroyed, 3 shutdown, 4 new frame, 5 to 9
         * fade, scale, rotation offset, position and redraw; any other code throws.
         */
        @Override
        public void handleMessage(Message message)
        {
            int what = message.what;
            CameraRenderThread renderer = rendererRef.get();
            if(renderer == null)
                return;
            switch(what)
            {
            default:
                throw new RuntimeException((new StringBuilder()).append("unknown message ").append(what).toString());

            case 0:
                renderer.surfaceAvailable((SurfaceHolder)message.obj, message.arg1 != 0);
                break;

            case 1:
                renderer.onSurfaceChanged(message.arg1, message.arg2);
                break;

            case 2:
                renderer.onSurfaceDestroyed();
                break;

            case 3:
                renderer.shutdown();
                break;

            case 4:
                renderer.frameAvailable();
                break;

            case 5:
                renderer.setFadePercent(message.arg1);
                break;

            case 6:
                renderer.setScalePercent(message.arg1);
                break;

            case 7:
                renderer.setRotationOffset(message.arg1);
                break;

            case 8:
                renderer.onPositionChanged(message.arg1, message.arg2);
                break;

            case 9:
                renderer.draw();
                break;
            }
        }
    }

    /**
     * Starts the render thread and blocks until its handler exists, so getHandler below returns
     * it; a surface created earlier is resent with newSurface false so the renderer reads its size
     * itself. A start while the renderer runs (the permission callback, then onResume) keeps it.
     */
    @Override
    public void start()
    {
        if(renderThread != null)
            return;
    	renderThread = new CameraRenderThread(activity, activityHandler, firstRect, secondRect, thirdRect);
        renderThread.setName("Acme camera selector Renderer");
        renderThread.start();
        renderThread.waitUntilReady();
        RendererHandler rendererHandler = renderThread.getHandler();
        if(surfaceHolder != null)
        {
            Log.d("", "Sending previous surface");
            rendererHandler.sendSurfaceAvailable(surfaceHolder, false);
        } else
        {
            Log.d("", "No previous surface");
        }
    }

    
    /**
     * Does nothing when no renderer runs; otherwise sends shutdown and joins, so on return the
     * camera and GL resources have been released, and an interrupted join throws.
     */
    @Override
    public void stop()
    {
        if(renderThread != null)
        {
        	renderThread.getHandler().sendShutdown();
            try
            {
            	renderThread.join();
            }
            catch(InterruptedException interruptedexception)
            {
                throw new RuntimeException("join was interrupted", interruptedexception);
            }
            renderThread = null;
        }
    }
    
    /**
     * Ignored when no renderer runs; start() covers that case by reading the size from the
     * surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if(renderThread != null)
        	renderThread.getHandler().sendSurfaceChanged(format, width, height);
    }

    /**
     * Only one holder at a time: a second create before a destroy throws. The holder is kept even
     * without a renderer so start() can hand it over later.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        if(surfaceHolder != null)
        {
            throw new RuntimeException("sSurfaceHolder is already set");
        } else
        {
            surfaceHolder = holder;
            if(renderThread != null)
            	renderThread.getHandler().sendSurfaceAvailable(holder, true);
            return;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if(renderThread != null)
        	renderThread.getHandler().sendSurfaceDestroyed();
        // Cleared after the destroy message is queued, so a later start() does not resend a
        // dead surface.
        surfaceHolder = null;
    }
}
