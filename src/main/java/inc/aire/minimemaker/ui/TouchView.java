/*
 * ImageView whose image matrix follows touch input: one finger drags the image, and two fingers
 * scale it and, when rotatable, rotate it about the image centre. setBackgroundMatrix must be
 * called with the view size first; it centres the drawable, scales it to cover the view, and
 * records the view size that clamping uses later. supportMatrix is the matrix on screen.
 * baseMatrix follows the same translation and scale but never rotation, so updateValues can read
 * the true size and centre from it. When rotation is off, every touch event ends with
 * fixScaleTrans, which keeps the image covering the view.
 */
package inc.aire.minimemaker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import inc.aire.minimemaker.util.Logger;

public class TouchView extends ImageView {

    private enum Mode {
        NONE,
        DRAG,
        ZOOM
    }
    /**
     * Size of the drawable in its own pixels, refreshed by updateImageSize whenever the image
     * changes.
     */
    private int intrinsicWidth = 0, intrinsicHeight = 0;
    /**
     * pivotX/pivotY is the centre of the scaled image, used as the pivot for two-finger scale and
     * rotation.
     */
    private float transX = 0, transY = 0, pivotX, pivotY;

    /**
     * Scaled image size, equal to the intrinsic size times the matrix scale; getImageWidth and
     * getImageHeight return these values.
     */
    private float scaledWidth = 0, scaledHeight = 0;
    private float[] matrixValues = new float[9], currentValues = new float[9];
    /**
     * The saved matrices are snapshots taken when a gesture starts. Each move reapplies its change
     * to the snapshot instead of adding to the previous move.
     */
    private Matrix supportMatrix = new Matrix(), baseMatrix = new Matrix(), savedMatrix = new Matrix(), savedBaseMatrix = new Matrix();
    private Mode mode = Mode.NONE;
    private PointF lastPoint = new PointF(), startPoint = new PointF();
    /**
     * Distance and angle between the two pointers at the moment the second finger lands.
     */
    private float oldDist = 1f, oldRotation = 0, deltaRotation = 0;

    private boolean rotatable = true;
    private boolean touchEnabled = true;
    /**
     * Set only by setBackgroundMatrix; until then both values are zero.
     */
    private float viewWidth,viewHeight;

    public TouchView(Context context) {
        super(context);
    }
    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Returns the offset needed to keep the image edge inside the view along one axis.
    private float clampTranslation(float translation, float viewSize, float bitmapSize) {
        float maxTrans, minTrans;
        float correction = 0;

        // An image that fits the view on this axis may sit anywhere inside it. A larger image must
        // cover the view, giving the range [viewSize - bitmapSize, 0]. Example: view 100, image
        // 150, translation 10 gives range [-50, 0] and a correction of -10.
        if (bitmapSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - bitmapSize;
        } else {
            minTrans = viewSize - bitmapSize;
            maxTrans = 0;
        }

        // The correction moves the translation exactly onto the nearer bound, and stays 0 when the
        // translation is already in range.
        if (translation < minTrans) {
            correction = -translation + minTrans;
        } else if (translation > maxTrans) {
            correction = -translation + maxTrans;
        }

        return  correction;
    }

    /**
     * Straight-line distance between pointers 0 and 1; callers use it only when a second pointer
     * is present.
     */
    private float pointerDistance(MotionEvent e) {
        float x = e.getX(0) - e.getX(1);
        float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle, in degrees, of the line from pointer 0 to pointer 1; atan2 gives values from -180 to
     * 180.
     */
    private float pointerAngle(MotionEvent e) {
        double dx = e.getX(1) - e.getX(0);
        double dy = e.getY(1) - e.getY(0);
        return  (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Moves supportMatrix back inside the allowed range on each axis. The image size used comes
     * from the last stored scaledWidth/scaledHeight, not from the matrix's current scale.
     */
    private void fixTranslation() {
        supportMatrix.getValues(currentValues);

        // These locals hide the fields of the same name, so the fields are not changed here.
        float transX = currentValues[Matrix.MTRANS_X];
        float transY = currentValues[Matrix.MTRANS_Y];

        float fixTransX = clampTranslation(transX, viewWidth, getImageWidth());
        float fixTransY = clampTranslation(transY, viewHeight, getImageHeight());

        if (fixTransX != 0 || fixTransY != 0) {
            supportMatrix.postTranslate(fixTransX, fixTransY);
        }

    }

    /**
     * Clamps the translation first, then raises the scale so the image covers the view.
     */
    private void fixScaleTrans() {
        fixTranslation();

        supportMatrix.getValues(currentValues);

        float scaleX = currentValues[Matrix.MSCALE_X];
        float scaleY = currentValues[Matrix.MSCALE_Y];

        Logger.debug("#####","fixScaleTrans "+" / "+viewWidth+" / "+intrinsicWidth+" / "+scaleX+" / "+viewHeight+" / "+intrinsicHeight+" / "+scaleY);

        float fixScale = scaleX;
        if(intrinsicWidth*scaleX < viewWidth){
            fixScale = viewWidth/intrinsicWidth;
        }

        float fixScaleY = scaleY;
        if(intrinsicHeight*scaleY < viewHeight) {
            fixScaleY = viewHeight / intrinsicHeight;
        }
        // Example: intrinsic 200x100 in a 400x400 view at scale 1 gives 2 for X and 4 for Y. The
        // larger value, 4, is used on both axes, so the aspect ratio is kept and both sides reach
        // the view size.
        fixScale = Math.max(fixScale, fixScaleY);

        currentValues[Matrix.MSCALE_Y] = fixScale;
        currentValues[Matrix.MSCALE_X] = fixScale;

        scaledWidth     = currentValues[Matrix.MSCALE_X]*intrinsicWidth;
        scaledHeight    = currentValues[Matrix.MSCALE_Y]*intrinsicHeight;

        transX      = currentValues[Matrix.MTRANS_X];
        transY      = currentValues[Matrix.MTRANS_Y];

        pivotX      = transX+scaledWidth*0.5f;
        pivotY      = transY+scaledHeight*0.5f;


        // The scale is written straight into the matrix entries, so the translation stays as it
        // was instead of the image scaling about a pivot.
        supportMatrix.setValues(currentValues);

    }


    private void updateImageSize(){
            Drawable drawable = getDrawable();
        // Without a drawable, the previous sizes stay in place.
        if(drawable != null){
            intrinsicWidth    = drawable.getIntrinsicWidth();
            intrinsicHeight   = drawable.getIntrinsicHeight();
        }
    }

    /**
     * Recomputes the scaled size, translation and centre pivot after a gesture or a matrix change.
     */
    public void updateValues(){

        // When rotation is allowed, supportMatrix may hold a rotation that mixes sine and cosine
        // terms into its scale entries. baseMatrix carries no rotation, so its scale entries are
        // the true scale.
        if(rotatable){
            baseMatrix.getValues(matrixValues);
        }else{
            supportMatrix.getValues(matrixValues);
        }



        scaledWidth     = matrixValues[Matrix.MSCALE_X]*intrinsicWidth;
        scaledHeight    = matrixValues[Matrix.MSCALE_Y]*intrinsicHeight;

        transX          = matrixValues[Matrix.MTRANS_X];
        transY          = matrixValues[Matrix.MTRANS_Y];

        pivotX          = transX+scaledWidth*0.5f;
        pivotY          = transY+scaledHeight*0.5f;

        Logger.debug("####","updateValue "+matrixValues[Matrix.MSCALE_X]+" / "+matrixValues[Matrix.MSCALE_Y]+" / "+intrinsicWidth+" / "+intrinsicHeight+" / "+scaledWidth+" / "+scaledHeight+" / "+transX+" / "+transY+" / "+matrixValues[Matrix.MSKEW_Y]+" / "+matrixValues[Matrix.MSKEW_Y]+" / "+pivotX+" / "+pivotY+" / ");

    }

    /**
     * Centres the drawable in a view of the given size, then scales it evenly about its centre by
     * the larger fit ratio so it covers the view. Example: view 1080x1920 with a 1000x1000 image
     * gives a translation of (40, 460), a pivot of (540, 960) and fit = max(1.08, 1.92) = 1.92.
     * The result is 1920x1920, with 420 pixels overflowing each side horizontally.
     */
    public void setBackgroundMatrix(int width,int height){
        updateImageSize();

        supportMatrix.reset();
        viewWidth = width;
        viewHeight = height;
        supportMatrix.postTranslate((width  - intrinsicWidth ) * 0.5f, (height - intrinsicHeight) * 0.5f);
        float fitW = (float)width/(float)intrinsicWidth;
        float fitH = (float)height/(float)intrinsicHeight;

        float fit = Math.max(fitW,fitH);

        // The matrix holds only the translation at this point, so the pivot computed here is the
        // unscaled image centre, which is also the view centre.
        supportMatrix.getValues(matrixValues);
        scaledWidth     = matrixValues[Matrix.MSCALE_X]*intrinsicWidth;
        scaledHeight    = matrixValues[Matrix.MSCALE_Y]*intrinsicHeight;

        transX          = matrixValues[Matrix.MTRANS_X];
        transY          = matrixValues[Matrix.MTRANS_Y];

        pivotX          = transX+scaledWidth*0.5f;
        pivotY          = transY+scaledHeight*0.5f;

        supportMatrix.postScale(fit,fit,pivotX,pivotY);
        // No rotation has been applied yet, so the base matrix starts out equal to the displayed
        // one.
        baseMatrix.set(supportMatrix);
        setImageMatrix(supportMatrix);

        Logger.debug("####","setBackgroundMatrix "+width+" / "+height+" / "+intrinsicWidth+" / "+intrinsicHeight+" / "+fit+" / "+pivotX+" / "+pivotY+" / ");
        updateValues();
    }


    /**
     * Copies the nine values of the displayed matrix into the caller's array, which needs at least
     * nine entries. setMatrixValue can restore them later.
     */
    public void getMatrixValue(float[] value){
        supportMatrix.getValues(value);
    }

    public float getImageHeight(){
        return scaledHeight;
    }
    public float getImageWidth(){
        return scaledWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event for other handlers.
        if(!touchEnabled) return false;

        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN :
                savedMatrix.set(supportMatrix);
                savedBaseMatrix.set(baseMatrix);

                // Dragging measures the offset from this down point and applies it to the
                // snapshot, so the image moves by the total distance since the finger went down.
                lastPoint.set(event.getX(), event.getY());
                mode = Mode.DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN :
                oldDist = pointerDistance(event);
                oldRotation = pointerAngle(event);
                // Two-finger scaling starts only when the fingers begin more than 10 pixels apart.
                // Otherwise the mode stays DRAG from the first finger.
                if(oldDist > 10f){
                    mode = Mode.ZOOM;
                }

                // A fresh snapshot lets the pinch build on any drag already made in this gesture.
                savedMatrix.set(supportMatrix);
                savedBaseMatrix.set(baseMatrix);
                break;
            // Lifting either finger ends the whole gesture. The remaining finger does not drag
            // until a new down event. updateValues refreshes the pivot for the next gesture.
            case MotionEvent.ACTION_POINTER_UP :
                mode = Mode.NONE;
                updateValues();
                break;
            case MotionEvent.ACTION_UP: {
                mode = Mode.NONE;
                updateValues();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mode == Mode.DRAG){

                    // Both matrices return to their snapshots on every move, so the offset below
                    // is measured from the gesture start.
                    supportMatrix.set(savedMatrix);
                    baseMatrix.set(savedBaseMatrix);

                    float newDistanceX = event.getX() - lastPoint.x;
                    float newDistanceY = event.getY() - lastPoint.y;

                    supportMatrix.postTranslate(newDistanceX, newDistanceY);
                    // baseMatrix receives the same translation so it stays in step with the
                    // displayed matrix.
                    baseMatrix.postTranslate(newDistanceX, newDistanceY);
                    break;
                }else if( event.getPointerCount() == 2){

                    if(mode == Mode.ZOOM) {
                        float newDist   = pointerDistance(event);
                        float newRotation = pointerAngle(event);

                        // Scale factor is the current finger distance divided by the starting one;
                        // 100 to 150 pixels gives 1.5. It is held at 0.1 or above so the image
                        // cannot collapse.
                        float fit = newDist / oldDist;
                        deltaRotation = newRotation - oldRotation;

                        if(fit < 0.1f){
                            fit = 0.1f;
                        }

                        supportMatrix.set(savedMatrix);
                        baseMatrix.set(savedBaseMatrix);

                        // Rotation goes only into supportMatrix, which keeps baseMatrix free of
                        // rotation. The pivot is the centre computed by the last updateValues
                        // call.
                        if(rotatable){
                            supportMatrix.postRotate(deltaRotation, pivotX, pivotY);
                        }

                        supportMatrix.postScale(fit, fit, pivotX, pivotY);
                        baseMatrix.postScale(fit, fit, pivotX, pivotY);
                    }
                }
                break;
            }
        }

        // An image that cannot rotate is forced back to covering the view after every event.
        if(!rotatable){
            fixScaleTrans();
        }

        setImageMatrix(supportMatrix);

        return true;
    }


    @Override
    public void setImageBitmap(Bitmap bm){
        super.setImageBitmap(bm);
        updateImageSize();
    }

    @Override
    public void setImageDrawable(Drawable drawable){
        super.setImageDrawable(drawable);
        updateImageSize();
    }

    /**
     * Replaces the displayed matrix with saved values and makes baseMatrix identical to it,
     * including any rotation those values contain.
     */
    public void setMatrixValue(float[] value){
        supportMatrix.reset();
        baseMatrix.reset();

        supportMatrix.setValues(value);
        baseMatrix.set(supportMatrix);

        setImageMatrix(supportMatrix);

        updateValues();
    }

    /**
     * Takes effect from the next touch event and updateValues call.
     */
    public void setRotatable(boolean rotatable){
        this.rotatable = rotatable;
    }
    public void setTouch(boolean value) {
        touchEnabled = value;
    }
}
