/*
 * Follows a movie from the main screen's gallery pick through MovieEditorActivity's trim and back
 * into the main screen's movie layer, with real clips made by ffmpeg and checked with ffprobe.
 * Robolectric's media player and frame retriever decode nothing, so makeClip registers each clip's
 * length with ShadowMediaPlayer and ten blank frames with ShadowMediaMetadataRetriever under the
 * paths the app opens. The trim editor's surfaces are created by hand through the shadow holders,
 * and results pass between the screens through receiveResult on the main screen's shadow.
 * makeClip, mainScreen and assertMovieLayer are public and static, so other test classes can call
 * them.
 */
package inc.aire.minimemaker.ui.background;

import static inc.aire.minimemaker.ui.MediaJobsSupport.run;
import static inc.aire.minimemaker.ui.MediaJobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.model.MediaInfo;
import inc.aire.minimemaker.util.video.TimeFormatter;

/** Trimming a movie, from the main screen's pick to its movie layer. */
@RunWith(RobolectricTestRunner.class)
public class MovieEditorJobTest {

    /** A clip with sound made by ffmpeg; Robolectric decodes nothing, so its player and frame reader learn its length here. */
    public static File makeClip(File dir, String name, int seconds) throws Exception {
        File clip = new File(dir, name);
        // Two lavfi inputs, a 64x48 test pattern at 10 frames a second and a sine tone, so the
        // clip has both a video and an audio stream.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10", "-f", "lavfi", "-i", "sine",
                "-t", String.valueOf(seconds), clip.getPath());
        // Duration in milliseconds with no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), info);
        // Registered under the plain path and under its Uri form, so the player gets the length
        // whichever way the clip is opened.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(clip.getPath())), info);
        // Steps by a tenth of the length, so every clip gets ten frames; for 3 s they sit at 0,
        // 0.3, ... 2.7 s.
        for (long us = 0; us < seconds * 1000000L; us += seconds * 100000L) {
            ShadowMediaMetadataRetriever.addFrame(clip.getPath(), us, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        return clip;
    }

    /** The main screen, with the GL that its views ask for. */
    public static MainFragmentActivity mainScreen() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        // The GL ES 2.0 version the main screen's views check for before they are set up.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        return Robolectric.setupActivity(MainFragmentActivity.class);
    }

    /** Asserts that the main screen holds the movie in its movie layer and its project. */
    public static void assertMovieLayer(MainFragmentActivity main, String path) {
        assertTrue(MainFragmentActivity.editorFragment.hasMovie());
        // projectData is private, so the movie path the project holds is read by reflection.
        assertEquals(path, ReflectionHelpers.<MediaInfo>getField(main, "projectData").getMoviePath());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedMovieIsTrimmedWithoutSoundAndLandsInTheMovieLayer() throws Exception {
        // The space in the name is kept through to the trimmed file's name checked below.
        File clip = makeClip(RuntimeEnvironment.getApplication().getCacheDir(), "my clip.mp4", 3);
        MainFragmentActivity main = mainScreen();
        ActivityLauncher.startMovieGallery(main, 40);
        Intent picked = new Intent().setData(Uri.parse(clip.getPath()));
        // The gallery result is handed back on the intent the main screen just started, which
        // makes it start the trim editor as request 101 with the clip's path in PATH.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult trim = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, trim.requestCode);
        assertEquals(clip.getPath(), trim.intent.getStringExtra("PATH"));

        MovieEditorActivity editor = Robolectric.buildActivity(MovieEditorActivity.class, trim.intent).setup().get();
        // Shadow surfaces are never created on their own, so surfaceCreated is called on each
        // callback of both surfaces before the player is used.
        for (int id : new int[] {R.id.movie_view, R.id.background_movie_view}) {
            SurfaceView surface = editor.findViewById(id);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        }
        // One thumbnail for each of the ten frames makeClip registered; the end label shows the
        // clip's 3 s.
        assertEquals(10, ((LinearLayout) editor.findViewById(R.id.movie_frame_layout)).getChildCount());
        assertEquals("00:03", text(editor, R.id.movie_end_count_txt));

        // a tap in the middle of the bar moves the start to 2 s: the range is 2..3
        View bar = editor.findViewById(R.id.movie_seek_bar);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, 1, 0));
        }
        // Start and length are read together: 00:02 and 00:01 of the 3 s clip.
        assertEquals("00:02 00:01", text(editor, R.id.movie_start_count_txt) + " " + text(editor, R.id.movie_editor_duration_txt));
        MediaPlayer player = ReflectionHelpers.getField(editor, "player");
        // An hour of looper time alone does not start the player; here one second passes and it
        // must still be stopped until the play tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isPlaying());
        editor.findViewById(R.id.movie_play_img).performClick();
        assertTrue(player.isPlaying());
        // Play seeks to the range start, 2000 ms.
        assertEquals(2000, shadowOf(player).getPendingSeek());

        // the sound starts on, with the icon the button gives that state; on again plays both channels
        ImageView sound = editor.findViewById(R.id.movie_sound_img);
        assertEquals(R.drawable.btn_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        // Two taps turn the sound off and back on; the player's volume is then 1.0 on both
        // channels.
        sound.performClick();
        assertEquals("1.0 1.0", shadowOf(player).getLeftVolume() + " " + shadowOf(player).getRightVolume());
        assertEquals(R.drawable.btn_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // A third tap turns it off again before the check button, so the trimmed file must come
        // out without sound.
        sound.performClick();
        editor.findViewById(R.id.btn_img_r).performClick();
        // waitUntil polls at most 600 times 50 ms, about 30 s, while idling the main looper.
        waitUntil(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        String trimmed = result.getStringExtra("file_path");
        assertTrue(trimmed.endsWith("/video/my clip(modify).mp4"));
        // ffprobe lists a single stream, of type video.
        assertEquals("video", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", trimmed));
        // The 2..3 s range gives about one second, within 0.2 s.
        assertEquals(1.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", trimmed)), 0.2);

        // The editor's result is returned under the trim intent, as the system would deliver it to
        // the main screen.
        shadowOf(main).receiveResult(trim.intent, Activity.RESULT_OK, result);
        assertMovieLayer(main, trimmed);
    }

    @Test
    public void overSixtySecondsIsRefusedAndAFailedFfmpegHandsNothingBack() throws Exception {
        File clip = makeClip(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4", 61);
        Intent intent = new Intent().putExtra("PATH", clip.getPath()).putExtra("NAME", "long");
        MovieEditorActivity editor = Robolectric.buildActivity(MovieEditorActivity.class, intent).setup().get();
        editor.findViewById(R.id.btn_img_r).performClick();
        // A 61 s clip is refused at once: no dialog, so no work starts.
        assertNull(ShadowDialog.getLatestDialog());

        File broken = makeClip(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4", 2);
        // The clip is cut to its first 100 bytes so ffmpeg fails on it.
        run("truncate", "-s", "100", broken.getPath());
        // The copied intent keeps NAME and replaces only PATH.
        editor = Robolectric.buildActivity(MovieEditorActivity.class, new Intent(intent).putExtra("PATH", broken.getPath())).setup().get();
        editor.findViewById(R.id.btn_img_r).performClick();
        // The progress dialog must be gone and the editor still open, having handed nothing back.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aThirtySevenMinuteMovieGetsItsTenFramesAndThePlayerThatReadItsLengthIsReleased() {
        Context app = RuntimeEnvironment.getApplication();
        String path = new File(app.getCacheDir(), "film.mp4").getPath();
        // 37 minutes in milliseconds, registered only under the Uri form of the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(37 * 60000, 0));
        // Steps of 37 * 6000000 µs, 222 s, give ten frames from 0 to 1998 s.
        for (long us = 0; us < 37 * 60000000L; us += 37 * 6000000L) {
            ShadowMediaMetadataRetriever.addFrame(path, us, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every player made from here on, so the one that read the length
        // can be checked afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LinearLayout strip = new LinearLayout(app);
        TimeFormatter.getInstance().addFrameThumbnails(app, path, strip);
        assertEquals(10, strip.getChildCount());
        // The first player made must have been released, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
