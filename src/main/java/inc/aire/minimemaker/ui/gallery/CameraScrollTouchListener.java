/*
 * Lets a vertical drag over a list resize a camera strip above it between zero and a fixed full
 * height, and collapses the strip once the list scrolls past its first row. For each move event,
 * onTouch decides whether the drag belongs to the strip or to the list. When the list's first row
 * is at the top it calls handleTouchEvent; when that row is partly scrolled but the strip still
 * shows it calls handleMoveEvent; otherwise it returns false so the list scrolls. Both handlers
 * share lastY and lastEvent as the baseline of the drag. enable attaches the scroll listener and
 * disable removes it, and resetViewState detaches it while restoring full height.
 */
package inc.aire.minimemaker.ui.gallery;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public class CameraScrollTouchListener implements View.OnTouchListener {
    private static final String TAG = CameraScrollTouchListener.class.getSimpleName();

    private View cameraView;
    private AbsListView listView;
    /**
     * While false, onTouch consumes nothing and returns false; enable and disable set it together
     * with attaching or removing the scroll listener.
     */
    private boolean enabled = true;
    /**
     * Full height of the strip in pixels; every computed height is clamped to 0..cameraHeight, and
     * the strip counts as fully shown when its visible height equals this value.
     */
    private int cameraHeight;
    /**
     * Raw screen Y of the last move event seen, the point each next move is measured from.
     */
    private float lastY;
    /**
     * Null means there is no baseline yet: the next move only records lastY and resizes nothing.
     * Down, up and cancel clear it.
     */
    private MotionEvent lastEvent = null;
    /**
     * Only its on-screen position is read; handleTouchEvent uses that position as the baseline on
     * down, up and cancel.
     */
    private View touchView;

    public CameraScrollTouchListener() {}

    /**
     * The setters run before enableScrollListener because enable registers the scroll listener on
     * listView.
     */
    public CameraScrollTouchListener(View touchView, View cameraView, AbsListView listView, int cameraHeight) {
        setTouchView(touchView);
        setCameraView(cameraView);
        setListView(listView);
        setCameraHeight(cameraHeight);
        enableScrollListener();
    }

    /**
     * Used when the list's first row is partly scrolled off but the strip is still visible. It
     * does the same resize as the move branch of handleTouchEvent, except that an upward drag
     * starts from the layout height even when the strip is fully shown. It always returns true, so
     * the move is consumed and the list does not scroll.
     */
    private boolean handleMoveEvent(View v, MotionEvent event) {
        Log.v(TAG, "onTouch() : ACTION_MOVE");

        if (lastEvent == null) {
            lastY = event.getRawY();
        } else {
            float diffY = event.getRawY() - lastY;
            float absDiffY = Math.abs(diffY);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();

            Rect visibleRect = new Rect();
            cameraView.getLocalVisibleRect(visibleRect);
            boolean fullHeightShowing = (visibleRect.height() == cameraHeight);
            boolean shouldDoNothing = false;
            int curHeight = lParams.height;

            int toHeight = 0;
            // Dragging down grows the strip by the distance moved; if the strip is already fully
            // shown, the height is pinned at cameraHeight and no layout is applied.
            if (diffY > 0) {
                toHeight = (int)(curHeight + absDiffY);

                if (fullHeightShowing) {
                    shouldDoNothing = true;
                    toHeight = cameraHeight;
                }
            } else if (diffY < 0) {
                toHeight = (int)(curHeight - absDiffY);
            }

            Log.e(TAG, "diffY : " + diffY + "  |  toHeight : " + toHeight + "    [ConstCamHeight] : "
                    + cameraHeight);
            // Clamps to 0..cameraHeight: with cameraHeight 300 and curHeight 200, a drag of +150
            // gives 350, cut to 300, and a drag of -250 gives -50, raised to 0.
            if (toHeight > 0) {
                toHeight = toHeight > cameraHeight ? cameraHeight : toHeight;
            } else {
                toHeight = 0;
            }

            // Moves of 5 pixels or less change nothing, and because lastY still advances below,
            // such small steps are not added up across events.
            if (absDiffY > 5) {
                lParams.height = toHeight;
                if (!shouldDoNothing) {
                    cameraView.setLayoutParams(lParams);
                } else {
                    Log.e(TAG, "                    shouldDoNothing");
                    lastEvent = null;
                }
            }

            lastY = event.getRawY();
        }

        lastEvent = event;

        return true;
    }

    /**
     * Handles the case where the list's first row sits at the top. On a move it grows or shrinks
     * the strip by the vertical distance since lastY; on down, up and cancel it resets the
     * baseline; any other action returns false.
     */
    private boolean handleTouchEvent(View v, MotionEvent event) {
        boolean result = true;
        Log.v(TAG, "rawY : " + event.getRawY() + "  |  curY : " + lastY);

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.v(TAG, "onTouch() : ACTION_MOVE");

            if (lastEvent == null) {
                lastY = event.getRawY();
            } else {
                float diffY = event.getRawY() - lastY;
                float absDiffY = Math.abs(diffY);
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
                boolean fullHeightShowing = isCameraFullyVisible();
                boolean shouldDoNothing = false;
                int curHeight = lParams.height;

                int toHeight = 0;
                if (diffY > 0) {
                    toHeight = (int)(curHeight + absDiffY);

                    if (fullHeightShowing) {
                        shouldDoNothing = true;
                        toHeight = cameraHeight;
                    }
                } else if (diffY < 0) {
                    // When the strip is fully shown, shrinking starts from cameraHeight rather
                    // than from the stored layout height.
                    if (fullHeightShowing) {
                        curHeight = cameraHeight;
                    }
                    toHeight = (int)(curHeight - absDiffY);
                }

                Log.e(TAG, "diffY : " + diffY + "(" + absDiffY + ")" + "  |  curHeight : " + curHeight + "(" + toHeight + ")"
                        + "    [BackgroundFixedHeight] : " + cameraHeight);
                if (toHeight >= 0) {
                    toHeight = toHeight > cameraHeight ? cameraHeight : toHeight;
                } else {
                    toHeight = 0;
                }

                // Example: with lastY at 500 and a move to raw Y 460, diffY is -40, so a 300 pixel
                // strip becomes 260; a move to 497 changes nothing.
                if (absDiffY > 5) {
                    lParams.height = toHeight;
                    if (!shouldDoNothing) {
                        cameraView.setLayoutParams(lParams);
                    } else {
                        Log.e(TAG, "should DO NOTHING");
                        lastEvent = null;
                    }
                }

                lastY = event.getRawY();
            }

            lastEvent = event;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Down, up and cancel put the baseline at the touch view's top on screen and clear
            // lastEvent, so the next move only records a new baseline.
            int[] buttonHomeLocation = new int[2];
            touchView.getLocationOnScreen(buttonHomeLocation);
            lastY = buttonHomeLocation[1];
            lastEvent = null;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            int[] buttonHomeLocation = new int[2];
            touchView.getLocationOnScreen(buttonHomeLocation);
            lastY = buttonHomeLocation[1];
            lastEvent = null;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] buttonHomeLocation = new int[2];
            touchView.getLocationOnScreen(buttonHomeLocation);
            lastY = buttonHomeLocation[1];
            lastEvent = null;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * True when the part of the strip inside its parent's clip is exactly cameraHeight tall.
     */
    private boolean isCameraFullyVisible () {
        Rect visibleRect = new Rect();
        cameraView.getLocalVisibleRect(visibleRect);
        return (visibleRect.height() == cameraHeight);
    }

    private void enableScrollListener() {
        enable();
    }

    /**
     * Detaches the scroll listener so that changing the height in resetViewState does not trigger
     * the collapse in onScroll.
     */
    public void disable() {
        enabled = false;
        listView.setOnScrollListener(null);
    }

    public void setCameraHeight(int cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    public void setCameraView(View cameraView) {
        this.cameraView = cameraView;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * listView must be set before this runs; enabled goes back to true and the scroll listener is
     * attached.
     */
    public void enable() {
        enabled = true;
        listView.setOnScrollListener(scrollListener);
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    public void resetViewState() {
        if (cameraView != null && listView != null) {
            disable();
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
            lParams.height = cameraHeight;
            cameraView.setLayoutParams(lParams);
            // The list goes back to its first item, and the listener comes back once the layout
            // has placed it there, or onScroll would collapse the strip again.
            listView.setSelection(0);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    enable();
                }
            });

            Log.v(TAG, "resetViewState() : end, height : " + cameraHeight);
        } else {
            Log.e(TAG, "resetViewState() : nullpointerException");
        }
    }

    /**
     * Collapses the strip to zero height as soon as the first visible item is past position 0
     * while any of the strip still shows. Scrolling back to the top does not reopen it; within
     * this class, only a drag or resetViewState raises it again.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem > 0) {
                Rect rect = new Rect();
                cameraView.getLocalVisibleRect(rect);

                if (rect.height() > 0) {
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
                    lParams.height = 0;
                    cameraView.setLayoutParams(lParams);
                }
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // False lets the list handle the event; true, returned by a handler, consumes the move.
        boolean returnValue = false;
        if (enabled) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                Rect rect = new Rect();
                cameraView.getLocalVisibleRect(rect);

                // The strip is driven only while the list is at its first position; otherwise the
                // move goes to the list.
                if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0) != null) {
                    View v_ = listView.getChildAt(0);
                    Rect rect_ = new Rect();
                    v_.getLocalVisibleRect(rect_);

                    // A top of 0 means the first row is not clipped at its top, so the list is
                    // scrolled all the way up.
                    if (rect_.top == 0) {
                        returnValue = handleTouchEvent(v, event);
                    } else {
                        if (rect.height() > 0) {
                            //  camera visible
                            returnValue = handleMoveEvent(v, event);
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each gesture start or end drops the baseline, so a new drag never measures from
                // an old one.
                lastEvent = null;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                lastEvent = null;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                lastEvent = null;
            }
        }

        return returnValue;
    }
}
