/*
 * Keeps an ordered list of HighlightViews drawn over the zoomable image, where list order is paint
 * order. One of them at a time is the selected view, and every selection change goes through
 * setSelectedHighlightView so that the old view is unselected and the listener is told. Touch
 * handling runs as a small state machine. ACTION_DOWN picks the target and stores its hit code in
 * touchEdge, ACTION_MOVE passes per-event deltas to the target once the finger has passed the
 * touch slop, and ACTION_UP treats a gesture that never moved as a tap.
 */
package inc.aire.minimemaker.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * An image view that holds, draws and hit-tests HighlightViews. A touch goes to the topmost
 * HighlightView whose hitTest answers: it becomes the selected one, a drag moves it (64) or
 * rotates and resizes it (32), and a tap on the delete handle (128) removes it. A tap on the
 * corner handle of a text (mode 4) reopens it for editing.
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    public interface OnDrawableEventListener {
        void onClick(HighlightView view);

        void onMove(HighlightView view);

        void onFocusChange(HighlightView selectedView, HighlightView newView);

        void onTextEdit();

        void onEditModeChange(boolean isEditOn);

        void onDown(HighlightView view);
    }

    private final List<HighlightView> highlightViews = new ArrayList<>();
    private HighlightView selectedView;
    private OnDrawableEventListener listener;
    /**
     * This is the hit code of the current gesture, taken from hitTest. The code treats 1 as a
     * miss, and each ACTION_UP resets it to 1, so moves that arrive without a new DOWN do nothing.
     */
    private int touchEdge = 1;
    /**
     * This holds the position of the last event that reached the end of onTouchEvent, and MOVE
     * deltas are measured from it.
     */
    private float lastX;
    private float lastY;
    /**
     * This is set once a MOVE passes the slop, and a gesture that ends with it still false is
     * handled as a tap.
     */
    private boolean moved;
    private final int touchSlop;

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawableEventListener(OnDrawableEventListener listener) {
        this.listener = listener;
    }

    /**
     * A copy, so callers may remove views while they walk it.
     */
    public List<HighlightView> getHighlightViews() {
        return new ArrayList<>(highlightViews);
    }

    public void addHighlightView(HighlightView view) {
        // A new view is appended, so it paints last and wins hit tests over older views, though
        // not over the selected one.
        highlightViews.add(view);
        invalidate();
    }

    /**
     * Removing a text that is being edited ends the edit mode.
     */
    public void removeHighlightView(HighlightView view) {
        // remove returns false for a view that is not in the list, so such a view is neither
        // reported, unselected nor destroyed.
        if (highlightViews.remove(view)) {
            if (view.isTextEditOn() && listener != null) {
                listener.onEditModeChange(false);
            }
            // This runs before destroy(), so the view is unselected through the usual path and the
            // listener gets onFocusChange(view, null).
            if (view == selectedView) {
                setSelectedHighlightView(null);
            }
            view.destroy();
            invalidate();
        }
    }

    public HighlightView getOverlayView() {
        return selectedView;
    }

    public void setSelectedHighlightView(HighlightView view) {
        // Selecting the same view again, including null twice, returns early, with no listener
        // call and no redraw.
        if (view == selectedView) {
            return;
        }
        HighlightView previous = selectedView;
        // A view that has already been destroyed is only replaced, never touched.
        if (previous != null && !previous.isDestroyed()) {
            previous.setSelected(false);
            previous.setFocused(false);
        }
        selectedView = view;
        if (view != null) {
            view.setSelected(true);
        }
        if (listener != null) {
            // Either argument may be null; a first touch on a view, for example, reports (null,
            // hit).
            listener.onFocusChange(previous, view);
        }
        invalidate();
    }

    public void clearSelection() {
        setSelectedHighlightView(null);
    }

    /**
     * Puts the selected text into the given edit state; editing turns the container's touch off.
     */
    public void setTextEditMode(HighlightView.TextEditState mode) {
        // The state changes only for a selected view in mode 4, but the listener is told the edit
        // mode even when no such view is selected.
        if (selectedView != null && selectedView.getMode() == 4) {
            selectedView.setTextEditState(mode);
        }
        if (listener != null) {
            listener.onEditModeChange(mode == HighlightView.TextEditState.STATE_TEXT_EDIT_ON);
        }
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public boolean isTouchInside(MotionEvent event) {
        return findViewAt(event.getX(), event.getY()) != null;
    }

    private HighlightView findViewAt(float x, float y) {
        // The selected view is tested first, so it keeps the touch even when a view added later
        // overlaps it.
        if (selectedView != null && selectedView.hitTest(x, y) != 1) {
            return selectedView;
        }
        // The list is walked from its end, so the view drawn on top wins.
        for (int i = highlightViews.size() - 1; i >= 0; i--) {
            if (highlightViews.get(i).hitTest(x, y) != 1) {
                return highlightViews.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on empty space selects null, which clears any selection.
                HighlightView hit = findViewAt(x, y);
                setSelectedHighlightView(hit);
                // hitTest is asked again here for the handle code, because findViewAt returns only
                // the view.
                touchEdge = hit == null ? 1 : hit.hitTest(x, y);
                moved = false;
                if (hit != null && listener != null) {
                    listener.onDown(hit);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedView != null && touchEdge != 1) {
                    // Returning here skips the update of lastX and lastY, so the slop is measured
                    // from the DOWN point. With a slop of 8, moves to 3, 6 and then 9 px away are
                    // swallowed twice, and the first drag step then carries the whole 9 px.
                    if (!moved && Math.hypot(x - lastX, y - lastY) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    selectedView.dragHandle(touchEdge, event, x - lastX, y - lastY);
                    if (listener != null) {
                        listener.onMove(selectedView);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an UP with no drag, on whatever view the DOWN selected.
                if (selectedView != null && !moved) {
                    HighlightView view = selectedView;
                    // A tap on the delete handle only calls notifyDelete(); this overlay does not
                    // remove the view here.
                    if (touchEdge == 128) {
                        view.notifyDelete();
                    } else {
                        if (listener != null) {
                            listener.onClick(view);
                        }
                        view.handleTap(x, y);
                        // touchEdge still holds the handle code from the DOWN at this point,
                        // because it is reset only after this branch.
                        if (touchEdge == 32 && view.getMode() == 4 && listener != null) {
                            listener.onTextEdit();
                        }
                    }
                    invalidate();
                }
                touchEdge = 1;
                break;
        }
        lastX = x;
        lastY = y;
        // super.onTouchEvent is never called and every event is consumed, so the base view's own
        // gesture handling does not run for these touches.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Views paint in list order over the image, so later views cover earlier ones.
        for (HighlightView view : highlightViews) {
            view.draw(canvas);
        }
    }

    /**
     * Removes and destroys every HighlightView and drops the listener.
     */
    public void release() {
        // The loop walks a copy because removeHighlightView changes the list.
        for (HighlightView view : getHighlightViews()) {
            removeHighlightView(view);
        }
        listener = null;
    }
}
