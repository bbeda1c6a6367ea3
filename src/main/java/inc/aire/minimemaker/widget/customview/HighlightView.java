/*
 * Places one content drawable (a sticker or a text layer) on an image and lets the user move,
 * rotate, resize, delete and re-edit it. The content lives in a base rect that baseMatrix maps to
 * displayRect in view space, and transformMatrix rotates it about displayRect's center. A touch
 * runs hitTest, then dragHandle, then moveBy or rotateByTouch and resizeRect, and ends in
 * updateTransform, which rebuilds displayRect and the matrix that draw concatenates. setup or
 * restoreFromState must run before drawing or hit testing, and text editing swaps in editRect and
 * animatedRotation while its state is ON or OFF.
 */
package inc.aire.minimemaker.widget.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.model.TextLayer;
import inc.aire.minimemaker.util.DisplayUtils;
import inc.aire.minimemaker.util.DisplayUtils2;
import inc.aire.minimemaker.util.FilterLoader;
import inc.aire.minimemaker.util.FlagUtils;
import inc.aire.minimemaker.util.GeometryUtils;
import inc.aire.minimemaker.widget.customview.content.ContentDrawable;
import inc.aire.minimemaker.widget.customview.content.ContentView;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class HighlightView implements ContentView.ContentCallback {
    /**
     * Starting value of flags; isSelected and isFocused test only bits 2 and 4, so this bit
     * affects neither.
     */
    private int defaultFlags = 1;

    /**
     * State sets that updateDrawableState hands to stateDrawable, picked from the selected and
     * focused bits and touchMode.
     */
    private static final int[] EMPTY_STATE_SET = new int[0];
    private static final int[] SELECTED_STATE_SET = {
            android.R.attr.state_selected
    };
    private static final int[] PRESSED_SELECTED_STATE_SET = {
            android.R.attr.state_selected,
            android.R.attr.state_pressed
    };
    private static final int[] FOCUSED_STATE_SET = {
            android.R.attr.state_focused
    };

    private int flags = defaultFlags;
    private boolean hidden;

    /**
     * setSelected and setFocused toggle these bits with XOR, which is why each first checks that
     * the requested state differs from the current one.
     */
    private int FLAG_SELECTED = 1 << 1;
    private int FLAG_FOCUSED = 1 << 2;
    /**
     * updateDrawableState treats 1 as not pressed, and any other value gives the pressed-selected
     * state.
     */
    private int touchMode;
    /**
     * handleTap opens text editing only when this equals 4.
     */
    private int mode;
    private ContentView contentView;
    private ContentDrawable contentDrawable;
    private Drawable stateDrawable;

    private EditListener listener;

    /**
     * originalText holds the committed text, and editingText is a working copy that getEditedText
     * creates on first use.
     */
    private TextLayer originalText = null;
    private TextLayer editingText;
    private String label;
    /**
     * Content rect before baseMatrix is applied; moves and resizes change it in place, and setup
     * and updateContent store the caller's RectF instance itself.
     */
    private RectF baseRect;
    /**
     * baseRect, or editRect while text editing is ON or OFF, mapped through baseMatrix;
     * updateTransform recomputes it, and hitTest and draw read it.
     */
    private RectF displayRect;
    private Matrix baseMatrix;
    private TextEditState textEditState = TextEditState.STATE_TEXT_EDIT_NONE;

    /**
     * Reused on every draw as displayRect grown by padding on all sides.
     */
    private final RectF drawRect = new RectF();
    /**
     * Stands in for baseRect while text editing is ON or OFF; applyAnimation moves its center and
     * keeps its size.
     */
    private RectF editRect;

    /**
     * Rotation used in place of rotation while text editing is ON or OFF, so an animation can turn
     * the box without touching the stored rotation.
     */
    private float animatedRotation;

    /**
     * Rotates about displayRect's center only; updateTransform resets and rebuilds it on every
     * change.
     */
    private Matrix transformMatrix = new Matrix();
    private AnchorPosition anchor = AnchorPosition.Center;
    private final Paint borderPaint = new Paint();
    private Drawable rotateHandle;
    private Drawable deleteHandle;
    /**
     * Each half size is set to 12dp, so each handle is drawn as a 24dp square centered on its
     * corner.
     */
    private int rotateHandleHalfWidth;
    private int rotateHandleHalfHeight;
    private int deleteHandleHalfWidth;
    private int deleteHandleHalfHeight;
    /**
     * contentBounds is the area the box's center may move within; limitBounds is that area grown
     * by half the box size and is what moveBy checks against.
     */
    private Rect contentBounds = new Rect();
    private Rect limitBounds = new Rect();
    private float rotation = 0;
    private float aspectRatio = 1;

    private long timestamp;
    private boolean movable;
    private boolean rotatable;
    private boolean resizable;
    /**
     * Receives the last drag delta in dragHandle and the restored position in restoreFromState.
     */
    private final float[] lastTouch = new float[]{0, 0};
    private ImageViewTouch imageView;
    /**
     * hitTest adds an edge bit (2, 4, 8 or 16) only when the same bit is set here.
     */
    private int lockFlags;
    private int padding = 0;
    private boolean showBorder = true;
    /**
     * Stays true until finishEditing runs; while it is true, resetEditing deletes the item instead
     * of restoring its text.
     */
    private boolean textUnchanged = true;

    /**
     * Reference size for getScale and centerContent; setup and updateContent overwrite the
     * constructor's values.
     */
    private float originalWidth;
    private float originalHeight;
    /**
     * true when the content is at least as wide as it is tall; resizeBy then applies its delta to
     * the width.
     */
    private boolean isWide = true;

    private boolean destroyed = false;

    private Path clipPath;

    public enum TextEditState {
        STATE_TEXT_EDIT_NONE, STATE_TEXT_EDIT_ON, STATE_TEXT_EDIT_OFF, STATE_TEXT_EDIT_DONE
    }

    public enum AnchorPosition {
        Top, Bottom, Center
    }

    /**
     * Wires the content's callback and loads the two handles, then sizes the content so its long
     * side is 100; for a 200x100 drawable aspectRatio becomes 2 and the size is set to 100x50. The
     * base rect and both matrices do not exist yet, so setup must be called before the view is
     * drawn or touched.
     */
    public HighlightView(final ImageView imageView, int flags, ContentDrawable content) {
        contentDrawable = content;
        if (content instanceof ContentView) {
            contentView = (ContentView) content;
            contentView.setCallback(this);
        } else {
            contentView = null;
        }

        movable = true;
        rotatable = true;
        resizable = true;

        // Both handle drawables come from the application's resources.
        rotateHandle = MinimeApplication.getInstance().getResources().getDrawable(R.drawable.icon_crop_control);
        deleteHandle = MinimeApplication.getInstance().getResources().getDrawable(R.drawable.icon_crop_delete);

        if (rotateHandle != null) {
            rotateHandleHalfWidth = DisplayUtils.dpToPx(imageView.getContext(), 12.0);
            rotateHandleHalfHeight = DisplayUtils.dpToPx(imageView.getContext(), 12.0);
        }

        if (deleteHandle != null) {
            deleteHandleHalfWidth = DisplayUtils.dpToPx(imageView.getContext(), 12.0);
            deleteHandleHalfHeight = DisplayUtils.dpToPx(imageView.getContext(), 12.0);
        }

        originalWidth = content.getWidth();
        originalHeight = content.getHeight();
        // Must run before setContentSize, which reads aspectRatio.
        updateAspectRatio();

        float maxSize = 100.0f;
        if (maxSize > 0) {
            setContentSize(maxSize);
        }
    }

    public void notifyDelete(){
        if (listener != null){
            listener.onDelete();
        }
    }

    /**
     * Keeps aspectRatio at least 1 by always dividing the long side by the short side; for
     * example, 300x600 gives isWide false and a ratio of 2.
     */
    private void updateAspectRatio() {
        final float width = contentDrawable.getWidth();
        final float height = contentDrawable.getHeight();
        if (width >= height) {
            isWide = true;
            aspectRatio = width / height;
        } else {
            isWide = false;
            aspectRatio = height / width;
        }
    }

    /**
     * Creates the copy only once, so later calls return the same instance until clearReferences
     * drops it.
     */
    public TextLayer getEditedText(){
        if (editingText == null){
            editingText = new TextLayer();
            editingText.copy(originalText);
        }
        return editingText;
    }

    /**
     * Grows contentBounds by half the box's transformed size on each side, so the box's center can
     * reach the bounds' edges but not cross them. For example, bounds spanning 0 to 1000 and a box
     * 200 wide give limits from -100 to 1100.
     */
    public void updateLimitBounds() {
        final RectF scaledRect = new RectF(baseRect);
        transformMatrix.mapRect(scaledRect);
        int halfDisplayImageWidth = (int) (scaledRect.width() / 2f);
        int halfDisplayImageHeight = (int) (scaledRect.height() / 2f);
        limitBounds.set(contentBounds.left - halfDisplayImageWidth,
                contentBounds.top - halfDisplayImageHeight,
                contentBounds.right + halfDisplayImageWidth,
                contentBounds.bottom + halfDisplayImageHeight);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /*
     * Computes and returns the hit test result for the specified coordinates.
     * 1 means nothing was hit and 64 the inside of the box (move). The edges
     * give 2 (left), 4 (right), 8 (top) and 16 (bottom), which may be combined.
     * The rotate/resize handle gives 32 and the delete handle 128.
     */
    public int hitTest(float x, float y) {
        // Touch tolerance in pixels around edges and corners.
        final int delta = 40;

        final RectF expanded = new RectF(displayRect);
        expanded.inset(-padding, -padding);

        // translate coordinates into non-rotated space
        float points[] = new float[]{x, y};
        // Rotates the touch point by -rotation about the padded box's center, so all later tests
        // can use the unrotated, axis-aligned rect.
        final Matrix m = new Matrix();
        m.postTranslate(-expanded.centerX(), -expanded.centerY());
        m.postRotate(-rotation);
        m.postTranslate(expanded.centerX(), expanded.centerY());
        m.mapPoints(points);
        x = points[0];
        y = points[1];

        int retval = 1;

        // Half-open bands: the padded rect grown by delta on each side.
        final boolean verticalCheck = (y >= expanded.top - delta && y < expanded.bottom + delta);
        final boolean horizCheck = (x >= expanded.left - delta && x < expanded.right + delta);

        // Any point inside both bands starts as a move; the edge bits below are ORed onto it, so a
        // point near the left edge with lock bit 2 set gives 66.
        if (verticalCheck && horizCheck) {
            retval = 64;
        }

        if (resizable) {
            if (Math.abs(expanded.left - x) < delta && verticalCheck) {
                if (FlagUtils.hasFlag(lockFlags, 2))
                    retval |= 2;
            }

            if (Math.abs(expanded.right - x) < delta && verticalCheck) {
                if (FlagUtils.hasFlag(lockFlags, 4))
                    retval |= 4;
            }

            if (Math.abs(expanded.top - y) < delta && horizCheck) {
                if (FlagUtils.hasFlag(lockFlags, 8))
                    retval |= 8;
            }

            if (Math.abs(expanded.bottom - y) < delta && horizCheck) {
                if (FlagUtils.hasFlag(lockFlags, 16))
                    retval |= 16;
            }
        }

        // rotate handle
        if (rotatable || resizable) {
            // Assignment replaces any edge bits, so the bottom-right corner always reports exactly
            // 32.
            if (Math.abs(expanded.right - x) < delta &&
                    Math.abs(expanded.bottom - y) < delta &&
                    verticalCheck && horizCheck) {
                retval = 32;
            }
        }

        // delete handle
        if (deleteHandle != null) {
            // This check runs after the rotate check, so on a box narrower or shorter than
            // 2*delta, where both corner zones can overlap, delete wins.
            if (Math.abs(expanded.left - x) < delta &&
                    Math.abs(expanded.top - y) < delta &&
                    verticalCheck && horizCheck) {
                retval = 128;
            }
        }

        // a point strictly inside the box counts as a move
        if (movable && retval == 1) {
            if (expanded.contains((int) x, (int) y)) {
                retval = 64;
            }
        }
        return retval;
    }

    public long getElementId() {
        return timestamp;
    }

    /**
     * Maps a copy, so the rect passed in is left unchanged.
     */
    public RectF mapRect(Matrix matrix, RectF rect) {
        RectF r = new RectF(rect);
        matrix.mapRect(r);
        return r;
    }

    /**
     * Applies delta to the long side and divides it by aspectRatio for the short side to keep the
     * proportions. With ratio 2 and delta 10, each side moves out by 10 horizontally and 5
     * vertically, so the rect grows by 20x10.
     */
    protected void resizeBy(float delta) {
        if (isWide) {
            resizeRect(delta, delta / aspectRatio, true);
        } else {
            resizeRect(delta / aspectRatio, delta, true);
        }
    }

    /**
     * A negative inset grows both opposite sides, so the width changes by 2*deltaX. With a Top
     * anchor the top edge stays fixed and the bottom moves by 2*deltaY, and with a Bottom anchor
     * the top moves instead, giving the same total height change. When checkBounds is true and the
     * mapped candidate fails isInsideBounds, baseRect stays unchanged.
     */
    protected void resizeRect(float deltaX, float deltaY, boolean checkBounds) {
        if (resizable) {
            final RectF test = new RectF(baseRect);
            if (anchor == AnchorPosition.Center) {
                test.inset(-deltaX, -deltaY);
            } else if (anchor == AnchorPosition.Top) {
                test.inset(-deltaX, 0);
                test.bottom += 2 * deltaY;
            } else {
                test.inset(-deltaX, 0);
                test.top -= 2 * deltaY;
            }
            final RectF mapped = mapRect(baseMatrix, test);

            if (!contentDrawable.isInsideBounds(mapped) &&
                    checkBounds) {
                return;
            }

            baseRect.set(test);
            updateTransform();
        }
    }

    /**
     * Refreshes the drawable state only when the mode actually changes.
     */
    public void setTouchMode(int mode) {
        if (mode != touchMode) {
            touchMode = mode;
            updateDrawableState();
        }
    }

    /**
     * Takes edge from hitTest: 1 is ignored, and only 64 and 32 act, so combined edge values such
     * as 66 do nothing. A move scales the screen delta into base space by the base-to-display size
     * ratio; if baseMatrix doubles the size, dx 10 moves baseRect by 5. Rotation uses the event's
     * absolute position rather than dx and dy.
     */
    public void dragHandle(int edge, MotionEvent event, float dx, float dy) {
        if (edge != 1) {
            lastTouch[0] = dx;
            lastTouch[1] = dy;

            if (edge == 64) {
                moveBy(dx * (baseRect.width() / displayRect.width()),
                        dy * (baseRect.height() / displayRect.height()));
            } else if (edge == 32) {
                rotateByTouch(event.getX(), event.getY());
                updateTransform();
            }
        }
    }

    public void setElementId(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Expects the animator to provide Float values named "x", "y" and "rotate". editRect is
     * recentered on (x, y) at its current size; a 100x50 rect at (300, 200) becomes
     * 250,175,350,225.
     */
    public void applyAnimation(ValueAnimator anim) {
        float ux = (float) anim.getAnimatedValue("x");
        float uy = (float) anim.getAnimatedValue("y");
        animatedRotation = (float) anim.getAnimatedValue("rotate");
        float l = ux - editRect.width() / 2;
        float t = uy - editRect.height() / 2;
        editRect.set(l, t, editRect.width() + l, editRect.height() + t);
        updateTransform();
    }

    /**
     * Keeps a copy of m, but stores cropRect itself as baseRect. transformMatrix is reset to
     * identity before updateLimitBounds, so the limits come from the unrotated rect.
     * updateTransform runs last so that displayRect exists for draw and hitTest.
     */
    public void setup(Context context, Matrix m, Rect bounds, RectF cropRect, boolean maintainAspectRatio, int mode) {
        baseMatrix = new Matrix(m);
        rotation = 0;
        transformMatrix = new Matrix();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        clipPath = new Path();

        baseRect = cropRect;
        editRect = new RectF(cropRect);
        contentBounds.set(bounds);
        originalWidth = baseRect.width();
        originalHeight = baseRect.height();
        updateLimitBounds();
        setTouchMode(1);
        setMode(mode);
        updateTransform();
    }

    /**
     * Commits editingText into originalText, creating originalText if needed, and has FilterLoader
     * render it. It expects editingText to exist already, through getEditedText or
     * setTextEditState(ON). Clearing textUnchanged makes any later resetEditing restore the text
     * instead of deleting the item.
     */
    public void finishEditing(Context context, ImageViewTouch imageView) {
        textUnchanged = false;
        if (originalText == null){
            originalText = new TextLayer();
        }
        this.originalText.copy(editingText);
        FilterLoader.updateTextOverlay(context, imageView, this.originalText, this);
        textEditState = TextEditState.STATE_TEXT_EDIT_DONE;
    }

    public void draw(Canvas canvas) {
        if (!hidden) {

            fillPaddedRect(drawRect);

            // save, concat and restoreToCount limit the rotation to this view's drawing, so the
            // caller's canvas is left untouched.
            final int saveCount = canvas.save();
            canvas.concat(transformMatrix);
            if (stateDrawable != null) {
                stateDrawable.setBounds((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
                stateDrawable.draw(canvas);
            }

            // drawPaint fills the whole clip, whatever the matrix, so the translucent black dims
            // everything painted so far; the content drawn afterwards stays on top.
            if (isTextEditOn()) {
                final Paint bgPaint = new Paint();
                bgPaint.setColor(Color.parseColor("#66000000"));
                bgPaint.setStyle(Paint.Style.FILL);
                canvas.drawPaint(bgPaint);
            }


            final boolean isSelected = isSelected();
            final boolean isFocused = isFocused();
            // A ContentView receives float bounds, while other content is truncated to whole
            // pixels.
            if (contentView != null) {
                contentView.setBounds(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
            } else {
                contentDrawable.setBounds((int) displayRect.left, (int) displayRect.top, (int) displayRect.right, (int) displayRect.bottom);
            }

            contentDrawable.draw(canvas);

            // The border and handles use the padded drawRect, and the handles are centered on its
            // bottom-right (rotate) and top-left (delete) corners, the same corners hitTest
            // checks.
            if ((isSelected || isFocused) && showBorder) {
                clipPath.reset();
                clipPath.addRect(drawRect, Path.Direction.CW);

                borderPaint.setColor(Color.WHITE);
                borderPaint.setStrokeWidth(DisplayUtils2.dpToPx(MinimeApplication.getInstance(), 2.5f));
                canvas.drawPath(clipPath, borderPaint);

                final int left = (int) drawRect.left;
                final int right = (int) drawRect.right;
                final int top = (int) drawRect.top;
                final int bottom = (int) drawRect.bottom;

                if (rotateHandle != null) {
                    rotateHandle.setBounds(right - rotateHandleHalfWidth,
                            bottom - rotateHandleHalfHeight,
                            right + rotateHandleHalfWidth,
                            bottom + rotateHandleHalfHeight);
                    rotateHandle.draw(canvas);
                }

                if (deleteHandle != null) {
                    deleteHandle.setBounds(left - deleteHandleHalfWidth,
                            top - deleteHandleHalfHeight,
                            left + deleteHandleHalfWidth,
                            top + deleteHandleHalfHeight);
                    deleteHandle.draw(canvas);
                }
            }

            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * A negative inset grows the rect by padding on every side.
     */
    public void fillPaddedRect(RectF rect) {
        rect.set(displayRect);
        rect.inset(-padding, -padding);
    }

    /**
     * First offsets baseRect by the item's position, subject to the move limits, then overwrites
     * it with the item's position and scaled size and writes that size back into item. For a
     * 100x50 rect with SCALE 1.5 at (20, 30), Width becomes 150, Height 75 and the rect
     * 20,30,170,105. The rotation goes into transformMatrix before updateLimitBounds, so the
     * limits use the rotated bounding box, and updateTransform then rebuilds the matrix about the
     * new center.
     */
    public void restoreFromState(ItemData item) {
        moveBy(item.X, item.Y);

        lastTouch[0] = item.X;
        lastTouch[1] = item.Y;

        item.Width = (int) (baseRect.width() * item.SCALE);
        item.Height = (int) (baseRect.height() * item.SCALE);
        baseRect.set(item.X, item.Y, item.X+item.Width, item.Y+item.Height);

        rotation = item.ROTATION;
        transformMatrix.postRotate(rotation);

        updateLimitBounds();
        setTouchMode(1);
        setMode(item.TYPE);
        updateTransform();
    }

    public void setOriginalText(TextLayer originalText) {
        this.originalText = originalText;
    }

    /**
     * Recycles the previous bitmap, so the old drawable must not be drawn again. Unlike
     * setContentWithText, this leaves aspectRatio and isWide as they were.
     */
    public void setContentDrawable(ContentDrawable drawable) {
        if (contentDrawable != null) {
            if (contentDrawable instanceof BitmapDrawable) {
                final Bitmap bitmap = ((BitmapDrawable) contentDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        contentDrawable = drawable;
        if (drawable instanceof ContentView) {
            contentView = (ContentView) drawable;
            contentView.setCallback(this);
        } else {
            contentView = null;
        }
    }

    /**
     * Swaps the content the same way as setContentDrawable, recycling the old bitmap, and then
     * recomputes aspectRatio from the new drawable.
     */
    public void setContentWithText(ContentDrawable drawable, TextLayer text){
        if (contentDrawable != null) {
            if (contentDrawable instanceof BitmapDrawable) {
                final Bitmap bitmap = ((BitmapDrawable) contentDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        contentDrawable = drawable;
        if (drawable instanceof ContentView) {
            contentView = (ContentView) drawable;
            contentView.setCallback(this);
        } else {
            contentView = null;
        }

        updateAspectRatio();
    }

    /**
     * Adopts the new rect's size while keeping editRect's center. originalWidth and originalHeight
     * are derived back from the font scale: scale 2 on a width of 200 gives 100, and below 1 the
     * size is multiplied by 2 - scale, so scale 0.8 on a width of 120 gives 144. updateTransform
     * runs after the content swap, so displayRect reflects the new rect.
     */
    public void updateContent(ContentDrawable drawable, TextLayer text, Matrix matrix, RectF cropRect) {
        if (matrix != null){
            baseMatrix = new Matrix(matrix);
        }
        baseRect = cropRect;
        if (editRect != null){
            float l = editRect.centerX() - baseRect.width () / 2;
            float t = editRect.centerY() - baseRect.height() / 2;
            editRect.set(l, t, baseRect.width() + l, baseRect.height() + t);
        }else {
            editRect = new RectF(baseRect);
        }
        if (text.getFont().getScale() >= 1){
            originalWidth = baseRect.width() / text.getFont().getScale();
            originalHeight = baseRect.height() / text.getFont().getScale();
        }else {
            float scale = 1 - text.getFont().getScale() + 1;
            originalWidth = baseRect.width() * scale;
            originalHeight = baseRect.height() * scale;
        }
        setContentWithText(drawable, text);
        updateTransform();
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    /**
     * Entering ON copies the current rotation into animatedRotation and makes sure editingText
     * exists. Every call resets editRect to the current displayRect before updateTransform
     * recomputes the bounds.
     */
    public void setTextEditState(TextEditState state) {
        if (state == TextEditState.STATE_TEXT_EDIT_ON){
            animatedRotation = rotation;
            editingText = getEditedText();
        }
        editRect = new RectF(displayRect);
        textEditState = state;
        updateTransform();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        if (isSelected() != selected) {
            flags ^= FLAG_SELECTED;
            updateDrawableState();
        }
    }

    /**
     * While editing is ON or OFF the box follows editRect, so an animation can move it without
     * changing baseRect.
     */
    protected RectF computeBounds() {
        if (isTextEditOn() || isTextEditOff()) {
            return mapRect(baseMatrix, editRect);
        }
        return mapRect(baseMatrix, baseRect);
    }

    /**
     * width is the long side: with aspectRatio 2 and width 100 the content becomes 100x50.
     */
    public void setContentSize(float width) {
        if (isWide) {
            contentDrawable.setSize(width, width / aspectRatio);
        } else {
            contentDrawable.setSize(width / aspectRatio, width);
        }
    }

    public interface EditListener {
        void onDelete();
        void onEdit(HighlightView highlightView);
    }

    /**
     * A tap on the rotate corner in mode 4 saves the current scale into originalText's font,
     * refreshes the working copy from it and asks the listener to open the editor. originalText
     * must already be set.
     */
    public void handleTap(float x, float y){
        int touchEdge = hitTest(x, y);
        if (touchEdge == 32 && listener != null && getMode() == 4){
            originalText.getFont().setScale(getScale());
            getEditedText().copy(getOriginalText());
            listener.onEdit(this);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * If no edit was ever committed, the item is removed through the listener; otherwise the
     * working copy is reverted to originalText and rendered again.
     */
    public void resetEditing(Context context, ImageViewTouch imageView) {
        if (textUnchanged){
            if (listener != null){
                listener.onDelete();
            }
        }else {
            editingText.copy(originalText);
            FilterLoader.updateTextOverlay(context, imageView, editingText, this);
        }
    }

    /**
     * Also shows or hides a ContentView so that it follows focus.
     */
    public void setFocused(boolean focused) {
        if (isFocused() != focused) {
            flags ^= FLAG_FOCUSED;
            if (contentView != null) {
                if (focused) {
                    contentView.show();
                } else {
                    contentView.hide();
                }
            }
            updateDrawableState();
        }
    }

    /**
     * Recycles a bitmap-backed content and drops every reference; after this most methods would
     * read null fields, so callers should check isDestroyed.
     */
    public void destroy() {
        destroyed = true;
        if (contentDrawable != null) {
            if (contentDrawable instanceof BitmapDrawable) {
                final Bitmap bitmap = ((BitmapDrawable) contentDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        clearReferences();
    }

    /**
     * Checks each axis on its own, so a move blocked on one axis still slides along the other.
     * With limits from -100 to 1100 and a right edge at 1090, dx 20 would reach 1110, so dx
     * becomes 0.
     */
    void moveBy(float dx, float dy) {
        if (movable) {
            dx = fitsHorizontally(dx) ? dx : 0f;
            dy = fitsVertically(dy) ? dy : 0f;
            baseRect.offset(dx, dy);
            updateTransform();
        }
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Tests the shifted rect after the current rotation is applied, against limitBounds.
     */
    public boolean fitsHorizontally(float dx) {
        final RectF r = new RectF(baseRect);
        r.offset(dx, 0);
        transformMatrix.mapRect(r);
        return !(r.left < limitBounds.left || r.right > limitBounds.right);
    }

    public void clearReferences() {
        originalText = null;
        label = null;
        displayRect = null;
        baseRect = null;
        editRect = null;
        baseMatrix = null;
        contentDrawable = null;
        contentView = null;
        rotateHandle = null;
        deleteHandle = null;
        stateDrawable = null;
        transformMatrix = null;
        imageView = null;
        clipPath = null;
        editingText = null;
        contentBounds = null;
        limitBounds = null;
        listener = null;
    }

    /**
     * rotation is the angle between the center-to-bottom-right line and the center-to-touch line,
     * so with the finger on the corner the rotation is 0 and the box turns to follow the finger.
     * For resizing, the change in distance from the center, from the corner to the shifted corner,
     * goes to resizeBy. dx and dy are measured from baseRect's corner and then added to
     * displayRect's corner.
     */
    void rotateByTouch(float tx, float ty) {
        if (rotatable || resizable) {
            final float[] center = {
                    displayRect.centerX(),
                    displayRect.centerY()
            };

            final float[] br = {
                    displayRect.right,
                    displayRect.bottom
            };

            final float[] touch = {
                    tx, ty
            };

            final double startAngle = GeometryUtils.angleBetweenPoints(br, center);
            final double currentAngle = GeometryUtils.angleBetweenPoints(touch, center);

            if (rotatable) {
                rotation = (float) -(currentAngle - startAngle);
            }

            if (resizable) {
                final Matrix inverse = new Matrix();
                inverse.postRotate(-rotation);

                float dx = tx - baseRect.right;
                float dy = ty - baseRect.bottom;

                final float[] corner = {
                        dx + displayRect.right,
                        dy + displayRect.bottom
                };
                double oldDist = GeometryUtils.distanceBetweenPoints(center, br);
                double newDist = GeometryUtils.distanceBetweenPoints(center, corner);
                resizeBy((float) (newDist - oldDist));
            }
        }
    }

    public boolean fitsVertically(float dy) {
        final RectF r = new RectF(baseRect);
        r.offset(0, dy);
        transformMatrix.mapRect(r);
        return !(r.top < limitBounds.top || r.bottom > limitBounds.bottom);
    }

    /**
     * Truncates each side toward zero.
     */
    public Rect getRectInt() {
        return new Rect((int) baseRect.left, (int) baseRect.top, (int) baseRect.right, (int) baseRect.bottom);
    }

    /**
     * Returns the live rect, so changes made by the caller move the box.
     */
    public RectF getBaseRect() {
        return baseRect;
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public int getTouchMode() {
        return touchMode;
    }

    public int getMode() {
        return mode;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Resizes toward originalWidth. dw is half the difference because resizeBy moves both sides:
     * with originalWidth 200 and a display width of 150, dw is 25 and each side moves out by 25.
     */
    public void centerContent() {
        float w = originalWidth;
        float cw = displayRect.width();
        float dw = (w - cw) / 2;
        resizeBy(dw);
    }

    /**
     * Rebuilds displayRect from computeBounds and then rotates about its center, using
     * animatedRotation while editing is ON or OFF and rotation otherwise.
     */
    public void updateTransform() {
        displayRect = computeBounds();
        transformMatrix.reset();
        transformMatrix.postTranslate(-displayRect.centerX(), -displayRect.centerY());

        if (isTextEditOn() || isTextEditOff()) {
            transformMatrix.postRotate(animatedRotation);
        } else {
            transformMatrix.postRotate(rotation);
        }

        transformMatrix.postTranslate(displayRect.centerX(), displayRect.centerY());
    }

    RectF scratchRect = new RectF();
    Rect scratchBounds = new Rect();

    /**
     * Selected with touchMode 1 gives the focused or the selected state; selected with any other
     * touchMode gives pressed-selected; not selected gives the empty state.
     */
    protected void updateDrawableState() {
        if (stateDrawable != null) {
            final boolean isSelected = isSelected();
            final boolean isFocused = isFocused();

            if (isSelected) {
                if (touchMode == 1) {
                    if (isFocused) {
                        stateDrawable.setState(FOCUSED_STATE_SET);
                    } else {
                        stateDrawable.setState(SELECTED_STATE_SET);
                    }
                } else {
                    stateDrawable.setState(PRESSED_SELECTED_STATE_SET);
                }
            } else {
                stateDrawable.setState(EMPTY_STATE_SET);
            }
        }
    }

    public boolean isSelected() {
        return (flags & FLAG_SELECTED) == FLAG_SELECTED;
    }

    public boolean isFocused() {
        return (flags & FLAG_FOCUSED) == FLAG_FOCUSED;
    }

    public TextLayer getOriginalText() {
        return originalText;
    }

    public String getLabel() {
        return label;
    }

    public ContentDrawable getContent() {
        return contentDrawable;
    }

    /**
     * Current base width relative to the reference width; a base width of 150 with originalWidth
     * 100 gives 1.5.
     */
    public float getScale() {
        return baseRect.width() / originalWidth;
    }

    public TextEditState getTextEditState(){
        return textEditState;
    }

    public boolean isTextEditOn(){
        return getTextEditState() == TextEditState.STATE_TEXT_EDIT_ON;
    }

    public boolean isTextEditOff(){
        return getTextEditState() == TextEditState.STATE_TEXT_EDIT_OFF;
    }

    public RectF getEditRect() {
        return editRect;
    }

    public float getAnimatedRotation() {
        return animatedRotation;
    }

}
