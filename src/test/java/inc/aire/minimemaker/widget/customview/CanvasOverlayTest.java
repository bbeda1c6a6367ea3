/*
 * Drives the main activity's editor canvas with synthetic touches and menu clicks. Setup runs
 * AsyncTasks inline and advances the main looper, so the start-up template loads before
 * resetEditor clears the canvas. Tests add stickers, text, a link and a video item through the
 * static editor fragment or its menus. They read results from the selected HighlightView, the top
 * sticker layer, or the item list that buildMinime produces. corner() finds a rotated handle point
 * just outside a highlight box, and fingers() sends multi-pointer events straight to the
 * EditorLayout. The title bar's right button is expected to be enabled while the canvas holds an
 * item and disabled once it is empty.
 */
package inc.aire.minimemaker.widget.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.editor.EditorFragment;
import inc.aire.minimemaker.editor.EditorLayout;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.model.TextStyle;

/** Stickers, text and the link on the main screen's canvas. */
@RunWith(RobolectricTestRunner.class)
public class CanvasOverlayTest {

    /**
     * The asset sticker that tests add directly through onResult in mode 3.
     */
    private static final String YELLOW = "file:///android_asset/stickers/yellow.png";

    /**
     * Set in startEditor: editor is the activity's static fragment, and canvas is the top layer of
     * the editor layout.
     */
    private MainFragmentActivity activity;
    private StickerContainer canvas;
    private EditorFragment editor;

    @Before
    public void startEditor() {
        // the template of the first start is loaded at once, before the canvas is cleared
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // One second of looper time lets the posted start-up work run before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor = MainFragmentActivity.editorFragment;
        canvas = ((EditorLayout) activity.findViewById(R.id.editor_layer)).getTopLayer();
        // Each test starts from an empty canvas, so the export button begins disabled.
        activity.resetEditor();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A single-pointer event at (x, y) with down time and event time 0, sent through the canvas's
     * normal dispatch. It is recycled afterwards because obtain takes events from a pool.
     */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A one-step drag: down, a single move to the target, then up.
     */
    private void drag(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** The corner of the padded box at (dx, dy) from its centre, turned with the box. */
    private static float[] corner(HighlightView view, int sx, int sy) {
        RectF box = view.getDisplayRect();
        // The signs of sx and sy pick the side, and the point lies 10 px outside the display rect.
        // For example, box (100,100,200,200) with sx = sy = 1 gives (210,210) before turning.
        float[] point = {sx < 0 ? box.left - 10 : box.right + 10, sy < 0 ? box.top - 10 : box.bottom + 10};
        Matrix turn = new Matrix();
        // Rotates the point about the box centre by the view's angle so that handles are still hit
        // after a turn. At 90°, (210,210) maps to (90,210) around the centre (150,150).
        turn.setRotate(view.getRotation(), box.centerX(), box.centerY());
        turn.mapPoints(point);
        return point;
    }

    /** Taps a button of the text menu, which opens that tab of the text editor. */
    private void openTextTab(int tab) {
        ((ViewGroup) activity.findViewById(R.id.bottom_menu_list_area)).getChildAt(tab).performClick();
        idle();
    }

    /**
     * Opens a tab and takes the option list from the latest popup window. The list is laid out at
     * 320x4000 so that every row is bound. When label is given, the matching row's index replaces
     * position; otherwise position is used as passed. The clicked row is returned so the caller
     * can click it again.
     */
    private View pickOption(int tab, String label, int position) {
        openTextTab(tab);
        RecyclerView list = (RecyclerView) ((ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        // Child index stands for adapter position here because the tall layout binds every row
        // from the top.
        for (int i = 0; label != null && i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString())) {
                position = i;
            }
        }
        View option = list.findViewHolderForAdapterPosition(position).itemView;
        option.performClick();
        return option;
    }

    /** Fingers at (x, 100) for each x given, as one event to the layout. */
    private static void fingers(EditorLayout layout, int action, float... xs) {
        // Pointer ids are 0..n-1 in argument order, so a finger keeps its id across events when it
        // is passed in the same slot.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 100;
        }
        // Sent straight to onTouchEvent rather than dispatched, with times 0, precision 1, and
        // meta, button, device, edge, source and flags all 0.
        layout.onTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Builds the minime afresh and returns the PATH of its first type-8 item, or null when there
     * is none; the link test reads the link this way.
     */
    private String link() {
        for (ItemData item : editor.buildMinime().getItemDataList()) {
            if (item.TYPE == 8) {
                return item.PATH;
            }
        }
        return null;
    }

    @Test
    public void stickerIsPickedMovedTurnedScaledAndDeleted() throws Exception {
        // The title bar's right image acts as the export button, and an empty canvas leaves it
        // disabled.
        View export = activity.getTitleBar().rightImageView;
        assertFalse(export.isEnabled());
        // Menu 3 shows the sticker row; the child at yellow.png's index in the asset listing is
        // expected to be that sticker.
        activity.showMenuFragment(3);
        idle();
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_menu_list_area)).getChildAt(0);
        row.getChildAt(Arrays.asList(activity.getAssets().list("stickers")).indexOf("yellow.png")).performClick();

        HighlightView sticker = editor.getSelectedHighlight();
        assertTrue(sticker.getLabel(), sticker.getLabel().endsWith("stickers/yellow.png"));
        assertTrue(sticker.isSelected());
        assertTrue(export.isEnabled());

        // A copy keeps the starting box for later comparison.
        RectF before = new RectF(sticker.getDisplayRect());
        // A drag from the centre must move the box by (30, 20), with half a pixel of slack for
        // float rounding.
        drag(before.centerX(), before.centerY(), before.centerX() + 30, before.centerY() + 20);
        assertEquals(before.left + 30, sticker.getDisplayRect().left, 0.5f);
        assertEquals(before.top + 20, sticker.getDisplayRect().top, 0.5f);

        // Dragging the bottom-right handle left and down must both turn the sticker by more than
        // 5° and scale it above 1.2.
        float[] handle = corner(sticker, 1, 1);
        drag(handle[0], handle[1], handle[0] - 20, handle[1] + 60);
        assertNotEquals(0f, sticker.getRotation(), 5f);
        assertTrue(sticker.getScale() > 1.2f);

        // A tap on the top-left handle deletes the sticker: the overlay empties, the view is
        // destroyed and export turns off again.
        float[] delete = corner(sticker, -1, -1);
        touch(MotionEvent.ACTION_DOWN, delete[0], delete[1]);
        touch(MotionEvent.ACTION_UP, delete[0], delete[1]);
        assertTrue(canvas.getStickerView().getImageViewOverlay().getHighlightViews().isEmpty());
        assertTrue(sticker.isDestroyed());
        assertFalse(export.isEnabled());
    }

    @Test
    public void textIsTypedStyledReopenedAndCancelled() {
        // Menu 4 is text; its tab 0 adds a text item in mode 4 and opens the text editor.
        activity.showMenuFragment(4);
        idle();
        openTextTab(0);
        HighlightView text = editor.getSelectedHighlight();
        assertEquals(4, text.getMode());
        EditText edit = activity.findViewById(R.id.edit_text);
        edit.setText("Hello there");
        // Typing edits the same selected item rather than adding a new one.
        assertSame(text, editor.getSelectedHighlight());
        assertEquals("Hello there", text.getEditedText().getText());

        int[] colors = activity.getResources().getIntArray(R.array.text_color_option);
        // Tab 1 is colours and tab 2 is fonts, picked by name. Positions 0 and 1 of tab 3 give
        // strike-through and underline, as asserted below.
        pickOption(1, null, 2).performClick(); // tapped again before the list is laid out anew
        pickOption(2, "DejaVuSansMono-Oblique", -1);
        pickOption(3, null, 0);
        pickOption(3, null, 1);
        TextStyle font = text.getEditedText().getFont();
        assertEquals(colors[2], font.getColor());
        assertSame(MinimeApplication.getInstance().getTypefaceMap().get("DejaVuSansMono-Oblique"), font.getTypeface());
        assertTrue(font.isStrikeThroughText());
        assertTrue(font.isUnderlineText());

        // Confirming with the title-bar button closes the editor and commits the edited text as
        // the original.
        activity.getTitleBar().rightImageView.performClick();
        assertFalse(activity.isTextEditorVisible());
        assertEquals("Hello there", text.getOriginalText().getText());

        // Tapping the text's bottom-right handle reopens the editor with the committed text.
        float[] handle = corner(text, 1, 1);
        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        touch(MotionEvent.ACTION_UP, handle[0], handle[1]);
        idle();
        assertTrue(activity.isTextEditorVisible());
        assertEquals("Hello there", edit.getText().toString());

        // Edits made in the reopened editor apply at once, as the colour check shows. Back then
        // discards them, restoring the committed text and colour 2.
        edit.setText("Bye");
        pickOption(1, null, 1);
        assertEquals(colors[1], text.getEditedText().getFont().getColor());
        activity.onBackPressed();
        assertEquals("Hello there", text.getEditedText().getText());
        assertEquals(colors[2], text.getEditedText().getFont().getColor());

        editor.loadMinimeById(editor.saveMinime().getId()); // as a later start: the next save keeps the font
        // Joins TEXT_FONT from type-4 items; the single text item must give exactly the font name.
        String fonts = "";
        for (ItemData item : editor.buildMinime().getItemDataList()) {
            fonts += item.TYPE == 4 ? item.TEXT_FONT : "";
        }
        assertEquals("DejaVuSansMono-Oblique", fonts);
    }

    @Test
    public void linkIsSetEditedAndRemoved() {
        // Adds the yellow sticker directly through mode 3 and onResult, bypassing the sticker
        // menu.
        editor.setMode(3);
        editor.onResult(YELLOW);
        activity.showMenuFragment(6);
        idle();
        // The first pass fills the dialog that the link page shows when it opens; the second pass
        // taps modify to reopen it. After each OK, the built minime's link must equal the typed
        // URL.
        for (String url : new String[]{"http://a.example", "http://b.example"}) {
            if (url.endsWith("b.example")) {
                activity.findViewById(R.id.url_modify_img).performClick();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.url_dialog_edit_txt)).setText(url);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(url, link());
        }
        activity.showMenuFragment(6); // reopened, the page shows the kept link and removes it
        idle();
        assertEquals("http://b.example", ((TextView) activity.findViewById(R.id.url_txt)).getText().toString());
        // After removal, the next build has no type-8 item.
        activity.findViewById(R.id.url_remove_img).performClick();
        assertNull(link());
    }

    @Test
    public void stickerAndTextShareOneLayerAndBothReachTheOutput() {
        // A sticker and a text are added in modes 3 and 4 without going through the menus.
        editor.setMode(3);
        editor.onResult(YELLOW);
        editor.setMode(4);
        editor.onResult("Hi");
        assertNotNull(canvas.getStickerView());
        Set<Integer> types = new HashSet<>();
        for (ItemData item : editor.buildMinime().getItemDataList()) {
            types.add(item.TYPE);
        }
        // The built list must hold both type 3 and type 4; the set is printed if it does not.
        assertTrue(types.toString(), types.contains(3) && types.contains(4));
        // Deleting every highlight empties the canvas, which must disable export.
        for (HighlightView view : canvas.getStickerView().getImageViewOverlay().getHighlightViews()) {
            view.notifyDelete();
        }
        assertFalse(activity.getTitleBar().rightImageView.isEnabled());
    }

    @Test
    public void resizingStopsBeforeTheStickerVanishes() {
        editor.setMode(3);
        editor.onResult(YELLOW);
        HighlightView sticker = editor.getSelectedHighlight();
        RectF box = new RectF(sticker.getDisplayRect());
        // The handle is dragged in 20 equal steps to a point 2 px up-left of the box centre, past
        // the centre itself. The base rect must still be at least 10x10 afterwards.
        float[] handle = corner(sticker, 1, 1);
        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        for (int step = 1; step <= 20; step++) {
            touch(MotionEvent.ACTION_MOVE, handle[0] - step * (handle[0] - box.centerX() + 2) / 20, handle[1] - step * (handle[1] - box.centerY() + 2) / 20);
        }
        touch(MotionEvent.ACTION_UP, box.centerX() - 2, box.centerY() - 2);
        assertTrue(sticker.getBaseRect().toString(), sticker.getBaseRect().width() >= 10 && sticker.getBaseRect().height() >= 10);
    }

    @Test
    public void cancellingANewTextRemovesItAndFreesTheCanvas() {
        activity.showMenuFragment(4);
        idle();
        openTextTab(0);
        ((EditText) activity.findViewById(R.id.edit_text)).setText("Hi");
        // Back on a new text removes it, so nothing stays selected and export stays off.
        activity.onBackPressed();
        assertNull(editor.getSelectedHighlight());
        assertFalse(activity.getTitleBar().rightImageView.isEnabled());
        // The canvas still takes touches afterwards: a new sticker drags 30 px to the right.
        editor.setMode(3);
        editor.onResult(YELLOW);
        HighlightView sticker = editor.getSelectedHighlight();
        RectF before = new RectF(sticker.getDisplayRect());
        drag(before.centerX(), before.centerY(), before.centerX() + 30, before.centerY());
        assertEquals(before.left + 30, sticker.getDisplayRect().left, 0.5f);
    }

    @Test
    public void itemsAreFoundByTypeInAnyModeAndASecondPinchGoesOnFromTheFirst() {
        EditorLayout layout = activity.findViewById(R.id.editor_layer);
        // A character in mode 1 and a sticker in mode 3; getItemView(1) must still find the
        // character, of type 1, while in sticker mode.
        editor.setMode(1);
        editor.onResult("file:///android_asset/minimes/minime_blue.gif");
        editor.setMode(3);
        editor.onResult(YELLOW);
        assertEquals(1, editor.getItemView(1).type);

        // Mode 6 adds a video item from a file path; the pinches below are sent to the layout.
        editor.setMode(6);
        editor.onResult("file:///sdcard/clip.mp4");
        // The first pinch spreads the fingers from 100 to 200 apart. After one finger lifts, a
        // second pinch from 100 to 150 apart must build on the scale the first one left, giving
        // the expected 2.5.
        fingers(layout, MotionEvent.ACTION_DOWN, 100);
        fingers(layout, MotionEvent.ACTION_POINTER_DOWN, 100, 200);
        fingers(layout, MotionEvent.ACTION_MOVE, 100, 300);
        fingers(layout, MotionEvent.ACTION_POINTER_UP, 100, 300);
        fingers(layout, MotionEvent.ACTION_POINTER_DOWN, 100, 200);
        fingers(layout, MotionEvent.ACTION_MOVE, 100, 250);
        assertEquals(2.5f, editor.getItemView(6).getScale(), 0.01f);

        // A saved type-5 item loaded through loadMinime must be found by findItemViewOfType.
        ItemData saved = new ItemData();
        saved.TYPE = 5;
        MinimeData minime = new MinimeData();
        minime.setItemDataList(new ItemData[] {saved});
        editor.loadMinime(minime);
        assertNotNull(layout.findItemViewOfType(5));
        editor.setMode(3);
        editor.onResult(YELLOW); // goes to a sticker layer of its own
        // The new sticker's own layer is what getItemView(3) finds.
        assertEquals(3, editor.getItemView(3).type);
    }
}
