/*
 * Drives the main activity's face menu under Robolectric. Before each test the face directory is
 * emptied, and a test writes any faces it needs there as small PNGs. The test then opens the menu
 * fragment, taps rows of its recycler view and reads the item paths on the editor canvas. Rows
 * only exist once the list is measured and laid out, so every tap goes through a helper that lays
 * the list out first. After each step the main looper is idled so fragment commits and click
 * handlers finish before the assertions run.
 */
package inc.aire.minimemaker.ui.gallery.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.editor.EditorLayout;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.ui.gallery.ImageGalleryActivity;

/** The main screen's face menu: its saved faces and its way to the photo gallery. */
@RunWith(RobolectricTestRunner.class)
public class FaceMenuTest {

    /**
     * Set by openFaceMenu; tap and onCanvas read them, so each test must open the menu before
     * using either.
     */
    private MainFragmentActivity main;
    private RecyclerView list;

    /**
     * Runs the tasks queued on the paused main looper, so posted fragment commits and adapter
     * updates happen before the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolved once for the class from the test application. The first test relies on files
     * written here appearing as rows of the menu.
     */
    private static final File FACES = new File(StoragePaths.getDir(RuntimeEnvironment.getApplication(), StoragePaths.PathType.PATH_TYPE_FACE));

    /**
     * Empties the face directory so row counts start from the header alone. listFiles gives null
     * when the directory is missing, and then nothing is deleted.
     */
    @Before
    public void noSavedFaces() {
        File[] saved = FACES.listFiles();
        if (saved != null) for (File file : saved) file.delete();
    }

    /**
     * Writes a blank 30x30 RGB PNG under the given name in the face directory and returns its
     * path, which the tests then look for among the canvas item paths.
     */
    static String savedFace(String name) throws Exception {
        File file = new File(FACES, name);
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /**
     * Builds and starts the main activity, switches to menu 1 (the face menu, as the cast below
     * requires) and idles so the fragment is attached to the container before it is looked up.
     */
    private void openFaceMenu() {
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.showMenuFragment(1);
        idle();
        LocalImageFragment menu = (LocalImageFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        list = menu.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Lays the list out at 1000x200 so the adapter binds view holders; without a layout,
     * findViewHolderForAdapterPosition finds no holder to click. Idling afterwards lets the
     * click's posted work reach the canvas.
     */
    private void tap(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Joins the PATH of every canvas item, each followed by a space. The string doubles as the
     * assertion message, so a failure shows what is on the canvas.
     */
    private String onCanvas() {
        String paths = "";
        for (ItemData item : ((EditorLayout) main.findViewById(R.id.editor_layer)).getAllItemData()) paths += item.PATH + " ";
        return paths;
    }

    @Test
    public void savedFacesAreListedAndATapPutsOneOnTheCanvas() throws Exception {
        String face = savedFace("mm_saved.png");
        openFaceMenu();
        // One saved face gives two rows: index 0 is the header and index 1 is the face.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(1);
        assertTrue(onCanvas(), onCanvas().contains(face));
    }

    @Test
    public void theHeaderOpensTheGalleryWhoseFaceGoesOnTheCanvasAndInTheList() throws Exception {
        openFaceMenu();
        // Granted before the header tap, after which the gallery is expected to start for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(0);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The value 50 is expected both as the request code and in the "from" extra.
        assertEquals(50, gallery.requestCode);
        assertEquals(50, gallery.intent.getIntExtra("from", 0));

        // The face that the gallery returns is written to storage first, so the canvas item and
        // the new list row can point at a real file.
        String face = savedFace("mm_new.png");
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("face_file_path", face));
        idle();
        assertTrue(onCanvas(), onCanvas().contains(face));
        // Still two rows: the header plus the new face, because the directory was emptied before
        // the test.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
