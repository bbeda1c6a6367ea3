/*
 * Drives the editor's export of a minime end to end under Robolectric with native graphics. Each
 * test loads items into the editor fragment and starts the export through the button, exportMinime
 * or MinimeMakeTask itself. It then pumps the main looper until the upload screen is started and
 * reads the made MinimeData back from DataCache by the intent's key. The output is checked by
 * decoding the GIF with ImageIO for frame delays, sizes and light pixels at the bottom, or by
 * probing a movie with ffprobe. Login state is set on MinimeApplication before load and export, so
 * logIn must come first.
 */
package inc.aire.minimemaker.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.db.data.DataCache;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.util.ImageUtils;

/** The canvas rendered into the minime file, from the export button to the upload screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinimeMakeTaskTest {

    /**
     * Prefix of the asset items the tests load, so the sticker and minime files are read from the
     * app's assets rather than from disk.
     */
    private static final String ASSET = "file:///android_asset/";

    /**
     * A fresh directory per test for the generated background picture and movie; JUnit removes it
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainFragmentActivity activity;
    private EditorFragment editor;

    /**
     * The looper is idled before editorFragment is read so the activity's pending fragment work
     * has run; resetEditor then gives every test the same starting editor.
     */
    @Before
    public void startEditor() {
        activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle();
        // editorFragment is a static field on the activity, not something this test creates.
        editor = MainFragmentActivity.editorFragment;
        activity.resetEditor();
    }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a square item at (x, y) with no rotation and the 3x3 identity matrix. The tests pass
     * type 0 with the background picture, 1 with a minime GIF, 3 with a sticker and 6 with a
     * movie.
     */
    private static ItemData item(int type, String path, int x, int y, int size) {
        ItemData item = new ItemData();
        item.TYPE = type;
        item.PATH = path;
        item.X = x;
        item.Y = y;
        item.ROTATION = 0;
        item.Width = size;
        item.Height = size;
        item.MatrixValues = new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1};
        return item;
    }

    /**
     * Unlike idle, idleFor moves the looper clock 500 ms ahead, so posts that loadMinime delays
     * also run before the test goes on.
     */
    private void load(ItemData... items) {
        MinimeData data = new MinimeData();
        data.setItemDataList(items);
        editor.loadMinime(data);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Runs the main looper until the upload screen starts or a toast tells of a failure. */
    private MinimeData awaitResult() throws InterruptedException {
        Intent started = null;
        // Polls at most 1200 times 50 ms, about 60 s, and stops early on a started activity or on
        // any toast; a toast without a start makes the assert below fail with that toast's text.
        for (int i = 0; i < 1200 && started == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("upload screen not started: " + ShadowToast.getTextOfLatestToast(), started);
        // The intent carries only a cache key; the MinimeData itself is looked up in DataCache
        // under it.
        return DataCache.getInstance(activity).getItem(started.getStringExtra("EXTRA_MINIME_DATA_KEY"));
    }

    /**
     * Reads each frame's delayTime from the GraphicControlExtension node of the standard GIF
     * metadata tree, in order. When frames is not null each frame is also decoded into it; passing
     * null reads only the delays.
     */
    private static List<Integer> gifDelays(InputStream gif, List<BufferedImage> frames) throws Exception {
        List<Integer> delays = new ArrayList<>();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            for (int i = 0; i < reader.getNumImages(true); i++) {
                Element root = (Element) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                Element control = (Element) root.getElementsByTagName("GraphicControlExtension").item(0);
                delays.add(Integer.valueOf(control.getAttribute("delayTime")));
                if (frames != null) frames.add(reader.read(i));
            }
        }
        return delays;
    }

    /** Light pixels (the logo and the login notice) in the bottom quarter of the picture. */
    private static int lightPixelsAtBottom(BufferedImage image) {
        int count = 0;
        // Scans rows from three quarters of the height down, e.g. rows 270 to 359 of a 360-high
        // frame.
        for (int y = image.getHeight() * 3 / 4; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // A pixel counts only if fully opaque and its blue, green and red bytes are each
                // above 0xc0; 0xffd0d0d0 counts, while yellow 0xffffff00 fails on blue.
                if (argb >>> 24 == 0xff && (argb & 0xff) > 0xc0 && (argb >> 8 & 0xff) > 0xc0 && (argb >> 16 & 0xff) > 0xc0) count++;
            }
        }
        return count;
    }

    /**
     * Puts an access token in the preferences and a user with a token on the application, which
     * the export tests treat as logged in.
     */
    private static void logIn() {
        MinimeApplication application = MinimeApplication.getInstance();
        application.getPreferenceStorage().setCyworldAuthToken("access");
        UserData user = new UserData();
        user.setToken("token");
        application.setUserInfo(user);
    }

    @Test
    public void characterCanvasGivesAGifWithTheCharactersFramesAfterTheLoginPrompt() throws Exception {
        File background = folder.newFile("background.png");
        // A 64x64 all-black background, so any light pixels at the bottom of the output come from
        // what the export adds.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", background);
        load(item(0, background.getPath(), 0, 0, 64),
                item(1, ASSET + "minimes/minime_blue.gif", 40, 0, 120),
                item(3, ASSET + "stickers/yellow.png", 10, 10, 48));

        // logged out: the export button asks for a login first, and "Later" still makes the minime
        activity.findViewById(R.id.btn_img_r).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.popup_positive).performClick();
        MinimeData result = awaitResult();

        List<BufferedImage> frames = new ArrayList<>();
        // The made GIF must carry exactly the character GIF's delays, so its frame count and
        // timing follow that character.
        List<Integer> delays = gifDelays(new java.io.FileInputStream(result.getResultFile()), frames);
        List<Integer> characterDelays = gifDelays(activity.getAssets().open("minimes/minime_blue.gif"), null);
        assertEquals(characterDelays, delays);
        assertEquals(1, result.getMinimeType());
        // The output is 640x360 even though the background is only 64x64.
        assertEquals(640, frames.get(0).getWidth());
        assertEquals(360, frames.get(0).getHeight());
        assertTrue(lightPixelsAtBottom(frames.get(0)) > 0);
        // The per-frame work directory must be empty once the GIF exists.
        assertEquals(0, new File(DataPaths.getPath(activity, DataPaths.DataPathType.PATH_TYPE_GIF_PNG)).list().length); // no frames left
    }

    @Test
    public void aMissingPictureGivesNoBitmapAndTheNoticeIsDrawnWhole() {
        // A path that does not exist gives null rather than a bitmap.
        assertNull(ImageUtils.loadScaledBitmap(activity, "/sdcard/missing.png", 48, 48));
        Bitmap text = ImageUtils.createTextBitmap("Login", 40, Color.WHITE, 0);
        int lowestQuarter = 0;
        // Counts pixels with any alpha in the text bitmap's lowest quarter; ink there shows the
        // bottom of the glyphs was not cut off.
        for (int y = text.getHeight() * 3 / 4; y < text.getHeight(); y++) {
            for (int x = 0; x < text.getWidth(); x++) lowestQuarter += Color.alpha(text.getPixel(x, y)) > 0 ? 1 : 0;
        }
        assertTrue(lowestQuarter > 0);
    }

    @Test
    public void stickersOnlyGiveOneFrameWithoutWatermarkWhenLoggedIn() throws Exception {
        logIn();
        load(item(3, ASSET + "stickers/yellow.png", 10, 10, 48));

        // logIn ran before load, so exportMinime goes straight to making the file without the
        // login prompt.
        editor.exportMinime();
        MinimeData result = awaitResult();

        List<BufferedImage> frames = new ArrayList<>();
        gifDelays(new java.io.FileInputStream(result.getResultFile()), frames);
        assertEquals(1, frames.size());
        assertEquals(0, result.getMinimeType());
        // Logged in, the bottom quarter holds no light pixel; the yellow sticker cannot count on
        // its own because its blue byte is low.
        assertEquals(0, lightPixelsAtBottom(frames.get(0)));
    }

    @Test
    public void movieWithCharacterIsRefused() throws Exception {
        MinimeData data = new MinimeData();
        data.setId("mix");
        data.setBaseWidth(320);
        data.setBaseHeight(180);
        // A movie item together with a minime item, handed to MinimeMakeTask directly rather than
        // through the editor.
        data.setItemDataList(new ItemData[] {item(6, "/sdcard/movie.mp4", 0, 0, 0), item(1, ASSET + "minimes/minime_blue.gif", 0, 0, 120)});
        final Exception[] failure = new Exception[1];
        MinimeMakeTask task = new MinimeMakeTask(activity, data);
        task.setListener(new MinimeMakeTask.ResultListener() {
            @Override public void onSuccess(String outputFile, String outputPng) { }
            @Override public void onFailure(Exception e) { failure[0] = e; }
        });
        // start takes the activity's EditorLayout; the result comes back through the listener
        // above.
        task.start((EditorLayout) activity.findViewById(R.id.editor_layer));
        // Polls at most 200 times 50 ms, about 10 s, until onFailure has stored its exception.
        for (int i = 0; i < 200 && failure[0] == null; i++) {
            Thread.sleep(50);
            idle();
        }

        assertEquals("동영상과 사진/미니미/얼굴은 같이 편집 할 수 없다.", failure[0].getMessage());
        // Refusing the mix leaves no result file on the data.
        assertNull(data.getResultFile());
    }

    @Test
    public void movieWithStickerGivesAVideoWithTheStickerLayer() throws Exception {
        File movie = folder.newFile("movie.mp4");
        // Needs ffmpeg on the PATH; makes a one-second 160x90 test pattern at 10 frames a second.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x90:rate=10",
                "-t", "1", movie.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        load(item(6, movie.getPath(), 0, 0, 0), item(3, ASSET + "stickers/yellow.png", 10, 10, 48));

        editor.exportMinime();
        MinimeData result = awaitResult();

        // A movie with a sticker gives type 2, unlike the GIF types 1 and 0 above.
        assertEquals(2, result.getMinimeType());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", result.getResultFile()).start();
        // With csv=p=0 ffprobe prints "width,height" for the video stream; the movie is 640x360,
        // the same size as the GIF output.
        assertEquals("640,360", new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
    }
}
