/*
 * Lays out an editor canvas as three full-size stacked layers, with a plain layer for movie items
 * at the bottom, one for the background, and a StickerContainer on top that holds minime, face,
 * sticker and text views. Item views are routed into these layers by their ItemData type. Lookup,
 * removal and counting methods pick the layer from either the given type or the edit mode set
 * through setEditMode. After setSelectView, onTouchEvent drags the selected view with one finger
 * and scales and rotates it with two, keeping the gesture's starting values in fields between
 * events. getAllItemData walks all three layers to collect the item data they hold.
 */
package inc.aire.minimemaker.editor;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.ui.text.model.OptionItem;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.widget.customview.HighlightView;
import inc.aire.minimemaker.widget.customview.StickerContainer;

import java.util.ArrayList;

public class EditorLayout extends FrameLayout {
    private StickerContainer topLayer;
    private FrameLayout backgroundLayer;
    private FrameLayout movieLayer;
    /**
     * Compared with ItemData type constants: it picks the layer in findItemViewForMode and filters
     * getTopLayerCount. It stays 0 until setEditMode is called.
     */
    private int editMode;

    /**
     * The target of touch gestures; while it is null, onTouchEvent returns false for every event.
     */
    private EditorItemView selectView;
    /**
     * DRAG is set when the first finger goes down, ZOOMROT only when a second finger lands far
     * enough away, and NONE when any finger lifts.
     */
    private TouchMode touchMode = TouchMode.NONE;
    private PointF startPoint = new PointF();
    private PointF pointBuffer = new PointF();
    /**
     * Captured when the second finger lands; each move compares the current distance and angle
     * against these values.
     */
    private float startDistance = 0f;
    private float currentDistance = 0;
    private float startAngle = 0;
    private float currentAngle = 0;
    private float startRotation = 0;
    private float startScale = 0f;
    /**
     * The view position at ACTION_DOWN. A drag adds the total finger offset to it, so each move
     * sets an absolute position instead of adding per-event steps.
     */
    private float startViewX = 0;
    private float startViewY = 0;
    private enum TouchMode{
        NONE, DRAG, ZOOMROT
    }

    public EditorLayout(Context context) {
        this(context, null);
    }

    public EditorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // 두개의 손가락 사이의 거리를 계산한다.
    private float getPointerDistance(MotionEvent event)
    {
        // Only pointers 0 and 1 are used. For example, pointers at (0,0) and (30,40) give 50, and
        // a single pointer gives 0.
        float distance;
        float x, y;
        if (event.getPointerCount() > 1)
        {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            distance = (float)Math.sqrt(x * x + y * y);
        }
        else
        {
            distance = 0;
        }
        return distance;
    }

    // 두개의 손가락 사이의 각도를 계산한다.
    private float getPointerAngle(MotionEvent event) {
        // atan2 gives degrees in the range -180 to 180 for the vector from pointer 1 to pointer 0.
        // For example, pointer 0 at (10,10) and pointer 1 at (0,0) give 45; a single pointer gives
        // 0.
        float angle = 0;
        float x, y;
        if (event.getPointerCount() > 1) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            angle = (float) Math.toDegrees(Math.atan2(y, x));
        }
        return angle;
    }

    private void init(Context context) {
        // Every layer fills the layout. FrameLayout draws children in the order they were added,
        // so the top layer is drawn over the background, and the background over the movie layer.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        movieLayer = new FrameLayout(context);
        backgroundLayer = new FrameLayout(context);
        topLayer = new StickerContainer(context);
        addView(movieLayer, params);
        addView(backgroundLayer, params);
        addView(topLayer, params);
    }

    private EditorItemView searchItemView(String s) {
        // Returns the first EditorItemView in the background layer, or null when it holds none.
        for (int i = 0; i < backgroundLayer.getChildCount(); i++) {
            View v = backgroundLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
                return ((EditorItemView) v);
            }
        }
        return null;
    }

    // The edit mode picks the layer; the given type is matched inside it.
    public EditorItemView findItemViewForMode(int type) {
        if (editMode == ItemData.BACKGROUND) {
            return searchItemView("");
        } else if (editMode == ItemData.MINIME || editMode == ItemData.FACE) {
            return searchMinimeItemView("", type);
        } else if(editMode == ItemData.MOVIE) {
            return searchMovieItemView(type);
        }
        return searchTopLayerItemView("", type);

    }

    public void clearAllLayers() {
        backgroundLayer.removeAllViews();
        topLayer.removeAllViews();
        movieLayer.removeAllViews();
    }

    public void addItemView(View v, int type) {
        if (type == ItemData.BACKGROUND) {
            Logger.debug("####", "addView BACKGROUND");
            backgroundLayer.addView(v);
        } else if (type == ItemData.FACE) {
            Logger.debug("####", "addView FACE");
            // 얼굴은 항상 top에 만든다.
            topLayer.addView(v, 0);
        } else if (type == ItemData.MINIME) {
            Logger.debug("####", "addView MINIME");
            // A minime goes just after a face held at index 0, so the face stays the first child.
            // For example, [face, sticker] becomes [face, minime, sticker]; without a face, the
            // minime takes index 0. The cast expects the first top-layer child to be an
            // EditorItemView.
            int index = 0;
            if (topLayer.getChildCount() > 0) {
                if (((EditorItemView) topLayer.getChildAt(0)).type == ItemData.FACE) {
                    index = 1;
                }
            }
            topLayer.addView(v, index);
        } else if(type == ItemData.MOVIE) {
            Logger.debug("####", "addView MOVIE");
            movieLayer.addView(v);
        }
        else {
            Logger.debug("####", "addView other");
            // Stickers, text and other types are appended, so they are drawn above the face and
            // minime views.
            topLayer.addView(v);
        }

    }

    /**
     * Matches by the given type rather than the edit mode. Any type other than background and
     * movie is matched by exact type in the top layer.
     */
    public EditorItemView findItemViewOfType(int type) {
        if (type == ItemData.BACKGROUND) {
            return searchItemView("");
        } else if (type == ItemData.MINIME || type == ItemData.FACE) {
            return searchMinimeItemView("", type);
        } else if(type == ItemData.MOVIE) {
            return searchMovieItemView(type);
        }
        return searchMinimeItemView("", type);
    }

    /**
     * Face, minime and every other type share the top layer, so removing any of them clears all of
     * its views.
     */
    public void removeItemsOfType(int type) {
        if (type == ItemData.BACKGROUND) {
            backgroundLayer.removeAllViews();
        } else if (type == ItemData.FACE) {
            topLayer.removeAllViews();
        } else if (type == ItemData.MINIME) {
            topLayer.removeAllViews();
        } else if(type == ItemData.MOVIE) {
            movieLayer.removeAllViews();
        }
        else {
            topLayer.removeAllViews();
        }
    }

    /**
     * Results come in layer order (background, top, movie) and by child index within each layer.
     * Overlay, text and drawable views add their sub data list, which can hold zero or many items;
     * every other view adds one item.
     */
    public ArrayList<ItemData> getAllItemData() {
        ArrayList<ItemData> results = new ArrayList<ItemData>();
        for (int i = 0; i < backgroundLayer.getChildCount(); i++) {
            View v = backgroundLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
                results.add(((EditorItemView) v).getItemData());
            }
        }
        
        for (int i = 0; i < topLayer.getChildCount(); i++) {
            View v = topLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
            	EditorItemView editorItemView = (EditorItemView) v;
            	if(editorItemView.isOverlayOrText() || editorItemView.isAnyOverlay() || editorItemView.isDrawable()) {
            		results.addAll(editorItemView.getSubData());
            	} else {
            		results.add(editorItemView.getItemData());
            	}
            }
        }
        
        for (int i = 0; i < movieLayer.getChildCount(); i++) {
            View v = movieLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
                results.add(((EditorItemView) v).getItemData());
            }
        }
        return results;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Returning false here, including on ACTION_DOWN, leaves the gesture to other handlers, so
        // the listed kinds of views are never moved by this method.
        if (selectView == null || selectView.isTouch() || selectView.isOverlayOrText() || selectView.isAnyOverlay() || selectView.isImage() || selectView.type == ItemData.FACE) {
            return result;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Without an index, getX and getY read the first pointer.
            startPoint.set(event.getX(), event.getY());
            startViewX = selectView.getX();
            startViewY = selectView.getY();
            startRotation = selectView.getRotation();
            startScale = selectView.getScale();
            touchMode = TouchMode.DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = getPointerDistance(event);
            startAngle = getPointerAngle(event);
            // A new pinch goes on from where the view stands now, not from ACTION_DOWN.
            startRotation = selectView.getRotation();
            startScale = selectView.getScale();
            // The 10 px floor keeps the scale division below away from near-zero distances. Under
            // it, the mode stays DRAG.
            if (startDistance > 10f) {
                touchMode = TouchMode.ZOOMROT;
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting either finger ends the gesture. The finger that remains neither drags nor
            // zooms until a new ACTION_DOWN arrives.
            touchMode = TouchMode.NONE;
            break;
        case MotionEvent.ACTION_UP:
            startDistance = 0;
            currentDistance = 0;
            startAngle = 0;
            currentAngle = 0;
            touchMode = TouchMode.NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode == TouchMode.DRAG) {
                // For example, a touch starting at x=100 on a view at x=40 that moves to x=130
                // sets x to 70.
                float dx = event.getX() - startPoint.x + startViewX;
                float dy = event.getY() - startPoint.y + startViewY;
                selectView.setPosition(dx, dy);
            } else if (event.getPointerCount() == 2 && touchMode == TouchMode.ZOOMROT) {
                currentDistance = getPointerDistance(event);
                currentAngle = getPointerAngle(event);
                // The relative change in distance is added to the scale at gesture start. For
                // example, with startDistance 100, currentDistance 150 and startScale 1.0, the new
                // scale is 1.5.
                float scale = (currentDistance / startDistance) - 1;
                selectView.setScale(scale + startScale);
                // For example, a start angle of 30, a current angle of 50 and a startRotation of
                // 10 give a rotation of 30.
                selectView.setRotation(startRotation + (currentAngle - startAngle));
            }
            break;
        default:
            break;
        }
        // Consuming the events keeps Android sending the rest of the gesture here, including
        // ACTION_MOVE.
        return true;
    }

    /**
     * Returns null when no top-layer child matches.
     */
    private EditorItemView searchTopLayerItemView(String s, int type) {
        for (int i = 0; i < topLayer.getChildCount(); i++) {
            View v = topLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
                EditorItemView itemView = (EditorItemView) v;
                // A minime or face is matched by its exact type; for any other type, the first
                // sticker or text view is returned, since stickers and text share one layer.
                if (type == ItemData.MINIME || type == ItemData.FACE) {
                    if (itemView.type == type) {
                        return itemView;
                    }
                } else if (itemView.isOverlayOrText())
                    return itemView;
            }
        }
        return null;
    }

    /**
     * Returns the first top-layer view of exactly this type in child order; a face kept at index 0
     * is found before any minime.
     */
    private EditorItemView searchMinimeItemView(String s, int type) {
        for (int i = 0; i < topLayer.getChildCount(); i++) {
            View v = topLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
                EditorItemView itemView = (EditorItemView) v;
                if (itemView.type == type) {
                    return itemView;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first movie-layer view of the given type, or null.
     */
    private EditorItemView searchMovieItemView(int type) {
        for (int i = 0; i < movieLayer.getChildCount(); i++) {
            View v = movieLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
                EditorItemView itemView = (EditorItemView) v;
                if (itemView.type == type) {
                    return itemView;
                }
            }
        }
        return null;
    }

    public EditorItemView getSelectView() {
        return selectView;
    }

    public void setSelectView(EditorItemView selectView) {
        this.selectView = selectView;
    }

    /**
     * Highlight state and text options are both handled by the StickerContainer on the top layer.
     */
    public HighlightView getSelectedHighlightView(){
        return topLayer.getSelectedHighlightView();
    }

    public void setTextItemOptionChange(OptionItem optionItem) {
        topLayer.setTextOptionChange(optionItem);

    }

    public StickerContainer getTopLayer() {
        return topLayer;
    }

    /**
     * Counts only the top-layer views whose type equals the edit mode. For example, in minime
     * mode, [face, minime, minime, sticker] gives 2.
     */
    public int getTopLayerCount() {
        int count = 0;

        for (int i = 0; i < topLayer.getChildCount(); i++) {
            View v = topLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
                EditorItemView itemView = (EditorItemView) v;
                if (editMode == itemView.type)
                    count++;
            }
        }

        return count;
    }

    /**
     * Counts every EditorItemView in the top layer, whatever its type.
     */
    public int getAllTopLayerCount() {
        int count = 0;

        for (int i = 0; i < topLayer.getChildCount(); i++) {
            View v = topLayer.getChildAt(i);
            if (v instanceof EditorItemView) {
                count++;
            }
        }

        return count;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public void setViewCenter(EditorItemView view) {
        Logger.debug("####", "setViewCenter " + (view != null));
        if (view != null) {
            // A view with no parent is left unmoved.
            View parent = ((View) view.getParent());
            if (parent != null) {
                // Places the view's top-left so the view sits centered. For example, a 400-wide
                // view in a 1080-wide parent gets x = 340.
                float dx = (parent.getWidth() - view.getWidth()) * 0.5F;
                float dy = (parent.getHeight() - view.getHeight()) * 0.5F;
                view.setPosition(dx, dy);
            }
        }
    }
}
