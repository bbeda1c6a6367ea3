/*
 * Tests each image editing tool on the picture held in EditorImageHolder. Every test opens one
 * tool, works it through its views, and confirms with the title bar's right button. The result is
 * then read back from the holder. Native graphics mode makes the bitmap pixels real, so colors and
 * sizes can be checked. click, open and confirm are also used by ImageEditorHubTest.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.gl.CustomGPUImageView;
import inc.aire.minimemaker.ui.face.FaceEditorActivity;
import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/** The image tools on the editor's shared picture: an 80x40 blue picture with a red top-left corner. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    @Before
    public void picture() {
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // A 4x4 red block in the top-left corner shows where rotations and flips move that corner.
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) picture.setPixel(x, y, Color.RED);
        // Replaces the holder's picture before every test.
        EditorImageHolder.getInstance().setCurrentBitmap(picture);
    }

    @After
    public void clearHolder() {
        EditorImageHolder.getInstance().clear();
    }

    static <T extends Activity> T open(Class<T> tool) {
        return Robolectric.buildActivity(tool).setup().get();
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches; with no match, get(0) throws.
        found.get(0).performClick();
    }

    /** Confirms the tool and returns the picture it left in the holder. */
    static Bitmap confirm(BaseActivity tool) {
        tool.getTitleBar().rightImageView.performClick();
        // The tool must report RESULT_OK and finish before its picture is read back.
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        assertTrue(tool.isFinishing());
        return EditorImageHolder.getInstance().getCurrentBitmap();
    }

    static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** Which corner of the rotate tool's preview is red. */
    static String redCorner(ImageRotateActivity rotate) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) rotate.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // These are the indexes of the last column and the last row.
        int w = shown.getWidth() - 1, h = shown.getHeight() - 1;
        // Each red corner adds its name plus a space, so one red corner gives, for example,
        // "top-right ".
        return (shown.getPixel(0, 0) == Color.RED ? "top-left " : "") + (shown.getPixel(w, 0) == Color.RED ? "top-right " : "")
                + (shown.getPixel(0, h) == Color.RED ? "bottom-left " : "") + (shown.getPixel(w, h) == Color.RED ? "bottom-right " : "");
    }

    @Test
    public void cropTakesTheChosenRatio() {
        ImageCropActivity crop = open(ImageCropActivity.class);
        click(crop, "3:4");
        // A 3:4 ratio on 80x40 keeps the full height of 40 and takes 40 × 3 / 4 = 30 for the
        // width.
        assertEquals("30x40", size(confirm(crop)));
    }

    @Test
    public void rotateTurnsBothWaysAndFlips() {
        ImageRotateActivity rotate = open(ImageRotateActivity.class);
        // A clockwise quarter turn moves the red top-left corner to the top-right.
        click(rotate, rotate.getString(R.string.rotate_cw));
        assertEquals("top-right ", redCorner(rotate));
        // A horizontal flip mirrors it back to the top-left.
        click(rotate, rotate.getString(R.string.flip_horizontal));
        assertEquals("top-left ", redCorner(rotate));
        // A counter-clockwise turn takes the top-left to the bottom-left. A vertical flip then
        // brings it back to the top-left.
        click(rotate, rotate.getString(R.string.rotate_ccw));
        assertEquals("bottom-left ", redCorner(rotate));
        click(rotate, rotate.getString(R.string.flip_vertical));
        assertEquals("top-left ", redCorner(rotate));
        // The two quarter turns cancel out and flips keep the size, so the result is 80x40 again.
        assertEquals("80x40", size(confirm(rotate)));
    }

    @Test
    public void brightnessLightensThenDarkens() {
        ImageBrightnessActivity lighter = open(ImageBrightnessActivity.class);
        ((SeekBar) lighter.findViewById(R.id.brightness_seekbar)).setProgress(200);
        // Reads the center pixel, which is pure blue before the change. At progress 200 blue stays
        // at 255 and red rises above 150.
        int lit = confirm(lighter).getPixel(40, 20);
        assertTrue(Color.blue(lit) == 255 && Color.red(lit) > 150);

        ImageBrightnessActivity darker = open(ImageBrightnessActivity.class);
        ((SeekBar) darker.findViewById(R.id.brightness_seekbar)).setProgress(0);
        // At progress 0 the same blue falls below 80.
        assertTrue(Color.blue(confirm(darker).getPixel(40, 20)) < 80);
    }

    @Test
    public void filterListsThePresetsAndAppliesTheChosenOne() {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // The device reports OpenGL ES 2.0, with the major version held in the upper 16 bits.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        // AsyncTasks run on the calling thread, so the filter previews are built before the looper
        // is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageFilterActivity filter = open(ImageFilterActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup presets = (ViewGroup) ((HListView) filter.findViewById(R.id.list_tools)).getChildAt(0);
        // Index 3 is the fourth of the 15 presets, and it applies a tone curve filter.
        assertEquals(15, presets.getChildCount());
        presets.getChildAt(3).performClick();
        assertTrue(((CustomGPUImageView) filter.findViewById(R.id.image_view)).getFilter() instanceof GPUImageToneCurveFilter);
    }

    @Test
    public void faceCutsAnOval() {
        Bitmap face = confirm(open(FaceEditorActivity.class));
        // The face cut takes a 40x40 square from the 80x40 picture.
        assertEquals("40x40", size(face));
        // The corner lies outside the oval, so it is fully transparent, while the center keeps its
        // blue.
        assertEquals(0, Color.alpha(face.getPixel(0, 0)));
        assertEquals(Color.BLUE, face.getPixel(20, 20));
    }
}
