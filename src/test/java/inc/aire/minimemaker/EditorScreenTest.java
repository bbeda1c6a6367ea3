/*
 * Drives MainFragmentActivity under Robolectric through startup and saving, character picking, the
 * drawer, back presses and the bottom menu. idleUntilLoaded is the shared wait: it alternates
 * main-looper idling with real sleeps until the editor has an item at index 1, and AppStartTest
 * reuses it along with menu(). Tests read the static MainFragmentActivity.editorFragment, so each
 * test sees the fragment of the activity it last started.
 */
package inc.aire.minimemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import inc.aire.minimemaker.activity.CyworldCustomMinimeActivity;
import inc.aire.minimemaker.db.data.DataCache;
import inc.aire.minimemaker.editor.EditorFragment;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.ui.mymenu.MyMinimeListActivity;
import inc.aire.minimemaker.ui.mymenu.SettingActivity;
import inc.aire.minimemaker.ui.sticker.StickerFragment;
import inc.aire.minimemaker.ui.urldialog.UrlDialogFragment;
import inc.aire.minimemaker.widget.dialog.ImageGridDialog;

/** The editor screen: start and save, characters, drawer, back and the bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class EditorScreenTest {

    /** Runs the main looper until the editor shows a loaded minime (a character on the canvas). */
    static void idleUntilLoaded() throws InterruptedException {
        // The loop runs at most 300 rounds of 100 ms looper time plus 10 ms of real sleep, which
        // is about 30 s of looper time. It ends early once item 1 exists and never fails by itself
        // when it does not.
        for (int i = 0; i < 300 && MainFragmentActivity.editorFragment.getItemView(1) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10); // the template is read on a background thread
        }
        // One more second of looper time lets work posted after the load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.package_name)).getText().toString();
    }

    private static MainFragmentActivity startEditor() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which starts the load.
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idleUntilLoaded();
        return activity;
    }

    /** The bottom menu's cells (the menu pages' own lists reuse the id bottom_menu_list_area). */
    static ViewGroup menu(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_menu_list_scroll)).getChildAt(0);
    }

    @Test
    public void firstStartLoadsATemplateLaterStartsRestoreTheSavedMinime() throws Exception {
        ActivityController<MainFragmentActivity> first = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        idleUntilLoaded();
        // Either template may come first, so both titles are accepted.
        String template = title(first.get());
        assertTrue(template.equals("Hello") || template.equals("Party"));
        // An editor started from a template has no saved id yet.
        assertNull(MainFragmentActivity.editorFragment.getMinimeId());

        // Tearing the activity down saves it: the latest item then has the template's title and a
        // thumbnail file on disk.
        first.pause().stop().destroy();
        MinimeData saved = DataCache.getInstance(RuntimeEnvironment.getApplication()).getLatestItem();
        assertEquals(template, saved.getTitle());
        assertTrue(new File(saved.getThumbnail()).isFile());

        // A second start restores that saved minime by its id.
        startEditor();
        assertEquals(saved.getId(), MainFragmentActivity.editorFragment.getMinimeId());
    }

    @Test
    public void twoSavesInOneSecondKeepTheThumbnailJustWritten() throws Exception {
        startEditor();
        EditorFragment editor = MainFragmentActivity.editorFragment;
        String first;
        MinimeData saved;
        do { // the thumbnail is named by the second
            first = editor.saveMinime().getThumbnail();
            saved = editor.saveMinime();
        } while (!first.equals(saved.getThumbnail()));
        // The second save reused the first save's file name, and the file must still be there
        // afterwards.
        assertTrue(new File(saved.getThumbnail()).isFile());
    }

    @Test
    public void pickedCharactersGoOnTheCanvasAndAMovieIsRemovedFirst() throws Exception {
        MainFragmentActivity activity = startEditor();
        EditorFragment editor = MainFragmentActivity.editorFragment;
        // Cell 0 opens the character page in the container.
        menu(activity).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerFragment page = (StickerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewGroup row = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.bottom_menu_list_area)).getChildAt(0);
        assertEquals(2, row.getChildCount()); // the folder's own entries: friends, minime_blue.gif
        // The shadowed asset list is sorted, so the folder friends comes before minime_blue.gif.
        View single = row.getChildAt(1);
        View group = row.getChildAt(0);

        single.performClick();
        // A single file goes straight onto the canvas as item 1.
        assertEquals("file:///android_asset/minimes/minime_blue.gif", editor.getItemView(1).path);

        // A folder opens a grid dialog of the images in its thumb subfolder instead.
        group.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageGridDialog grid = (ImageGridDialog) activity.getSupportFragmentManager().findFragmentByTag("stickerDialog");
        RecyclerView cells = grid.getView().findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("file:///android_asset/minimes/friends/thumb/green.gif", "file:///android_asset/minimes/friends/thumb/red.gif"),
                grid.getArguments().getStringArrayList("imageList"));
        // Cell 1 is red; picking its thumbnail places the full image from the folder, not the
        // thumb.
        cells.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("file:///android_asset/minimes/friends/red.gif", editor.getItemView(1).path);

        editor.setMode(6);
        editor.onResult("file:///sdcard/clip.mp4");
        editor.setMode(1);
        assertTrue(editor.hasMovie());
        // With a movie present, a pick leaves the canvas unchanged until popup_positive is
        // pressed; then the movie is gone and the pick is placed.
        single.performClick();
        assertEquals("file:///android_asset/minimes/friends/red.gif", editor.getItemView(1).path);
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_positive).performClick();
        assertFalse(editor.hasMovie());
        assertEquals("file:///android_asset/minimes/minime_blue.gif", editor.getItemView(1).path);
    }

    @Test
    public void drawerStartsNewLoadsTemplatesAndOpensTheLists() throws Exception {
        MainFragmentActivity activity = startEditor();
        EditorFragment editor = MainFragmentActivity.editorFragment;
        View drawer = activity.findViewById(R.id.navigationView);
        String first = title(activity);

        // The template button loads another template, so the title changes; that minime is then
        // saved for the list step below.
        drawer.findViewById(R.id.btn_template).performClick();
        idleUntilLoaded();
        assertNotEquals(first, title(activity));
        MinimeData saved = editor.saveMinime();

        drawer.findViewById(R.id.btn_create_new).performClick();
        // After Create new, buildMinime returns null for the emptied editor.
        assertNull(editor.buildMinime());

        ShadowActivity shadow = shadowOf(activity);
        drawer.findViewById(R.id.btn_my_minime).performClick();
        ShadowActivity.IntentForResult list = shadow.getNextStartedActivityForResult();
        assertEquals(MyMinimeListActivity.class.getName(), list.intent.getComponent().getClassName());
        // The list's result carries the saved id under EXTRA_MINIME_DATA_KEY, and the editor loads
        // that minime.
        shadow.receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MINIME_DATA_KEY", saved.getId()));
        idleUntilLoaded();
        assertEquals(saved.getId(), editor.getMinimeId());

        // These two buttons start plain activities, not activities for a result.
        drawer.findViewById(R.id.btn_cyworld_custom_minime).performClick();
        assertEquals(CyworldCustomMinimeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        drawer.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenTheTextEditorThenLeavesOnASecondPress() throws Exception {
        MainFragmentActivity activity = startEditor();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // The drawer opens without animation, but back closes it with a slide, hence the frame
        // loop below.
        drawer.openDrawer(activity.findViewById(R.id.navigationView), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(activity.findViewById(R.id.navigationView)));
        activity.onBackPressed();
        for (int frame = 0; frame < 30; frame++) { // no window draws here: run the slide's frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll advances the slide one step, as a draw pass would.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.navigationView)));

        // Cell 4 opens the text page.
        menu(activity).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.setTextTab(0); // what the text page's first tab does
        assertTrue(activity.isTextEditorVisible());
        // The first back press closes only the text editor, and the activity keeps running.
        activity.onBackPressed();
        assertFalse(activity.isTextEditorVisible());

        // With nothing left to close, one back press does not finish the activity; the next one
        // does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bottomMenuHasSevenPagesAndShowsOneAtATime() throws Exception {
        MainFragmentActivity activity = startEditor();
        ViewGroup cells = menu(activity);
        assertEquals(7, cells.getChildCount());
        // The last of the seven cells is Link, which opens UrlDialogFragment.
        assertEquals("Link", ((TextView) cells.getChildAt(6).findViewById(R.id.bottom_menu_item_text)).getText().toString());

        // Cell 3 is opened first, so the count below shows that Link replaced it rather than
        // stacking on it.
        cells.getChildAt(3).performClick();
        cells.getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UrlDialogFragment);
        assertTrue(cells.getChildAt(6).isSelected());
        // Counts the fragments in the container; exactly one page may be there.
        int pages = 0;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.container) pages++;
        }
        assertEquals(1, pages);

        // the music page asks a logged-out user to log in instead
        cells.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.str_login_request),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_body_text)).getText().toString());
        // The login dialog leaves the previous page, Link, in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UrlDialogFragment);
    }
}
