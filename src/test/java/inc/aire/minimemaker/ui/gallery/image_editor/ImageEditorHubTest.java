/*
 * Tests ImageEditorActivity as the hub between the gallery and the editing tools, all sharing the
 * EditorImageHolder singleton. picture loads a file into the holder, open builds a screen from an
 * intent, started checks the next activity a screen launched, and handBack delivers a finished
 * screen's result by hand. The holder is cleared after each test, so no picture carries over.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.ui.face.FaceEditorActivity;
import inc.aire.minimemaker.ui.gallery.ImageGalleryActivity;

/** The image editor hub between the gallery and its tools. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditorHubTest {

    @After
    public void clearHolder() {
        // Runs after every test, so the next test starts with an empty holder.
        EditorImageHolder.getInstance().clear();
    }

    static void picture(int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A new TYPE_INT_RGB image has all pixels zero, so the PNG is all black at the given size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        EditorImageHolder.getInstance().loadFromPath(file.getPath());
    }

    static ShadowActivity.IntentForResult started(Activity activity, Class<?> expected, int requestCode) {
        // Takes the next activity started for a result, and checks both the class it targets and
        // its request code.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void handBack(Activity caller, Intent request, Activity done) {
        // A screen that has not finished has no result to hand back.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void theFaceMenuCutsAFaceAndConfirmSavesAPngThatTheGalleryReturns() throws Exception {
        picture(60, 40);
        ImageGalleryActivity gallery = open(ImageGalleryActivity.class, new Intent().putExtra("from", 50));
        // The gallery opened with from 50 starts the editor hub with request code 105.
        ActivityLauncher.startImageEditor(gallery, 50, 105);
        Intent editor = started(gallery, ImageEditorActivity.class, 105).intent;

        ImageEditorActivity hub = open(ImageEditorActivity.class, editor);
        // The hub starts the face tool (code 110) on its own as it opens, with no click.
        Intent face = started(hub, FaceEditorActivity.class, 110).intent;
        FaceEditorActivity tool = open(FaceEditorActivity.class, face);
        tool.getTitleBar().rightImageView.performClick();
        handBack(hub, face, tool);
        Bitmap shown = ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // The 60x40 picture comes back from the face cut 40 wide, the shorter side.
        assertEquals(40, shown.getWidth());

        hub.getTitleBar().rightImageView.performClick();
        // Confirming in the hub writes the picture as a PNG and returns its path under
        // face_file_path.
        File png = new File(shadowOf(hub).getResultIntent().getStringExtra("face_file_path"));
        assertTrue(png.isFile() && png.getName().endsWith(".png"));
        assertEquals(new File(StoragePaths.getDir(hub, StoragePaths.PathType.PATH_TYPE_FACE)), png.getParentFile());

        handBack(gallery, editor, hub);
        // The gallery passes the same path on to its own caller and then finishes.
        assertEquals(png.getPath(), shadowOf(gallery).getResultIntent().getStringExtra("face_file_path"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aToolsSwitchButtonGoesBackToTheHubWhichOpensTheNextTool() throws Exception {
        picture(60, 40);
        ImageEditorActivity hub = open(ImageEditorActivity.class, new Intent().putExtra("from", 30));
        // Opened with from 30, the hub starts the crop tool first, with code 106.
        Intent crop = started(hub, ImageCropActivity.class, 106).intent;
        ImageCropActivity tool = open(ImageCropActivity.class, crop);
        ImageToolsTest.click(tool, tool.getString(R.string.rotation_title));
        handBack(hub, crop, tool);
        // After the crop tool returns through its rotation button, the hub starts the rotate tool
        // with code 108.
        started(hub, ImageRotateActivity.class, 108);
    }
}
