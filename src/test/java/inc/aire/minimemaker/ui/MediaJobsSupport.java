package inc.aire.minimemaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import inc.aire.minimemaker.MainFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the music and voice tests share: ffmpeg files, waiting, the range bar and the main screen. */
public class MediaJobsSupport {

    /** The shadow player decodes nothing: every file it opens lasts 40 s. */
    public static void everyFileLastsFortySeconds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 0));
    }

    public static String run(String... args) throws Exception {
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        try (InputStream out = process.getInputStream()) {
            String text = new String(out.readAllBytes(), StandardCharsets.UTF_8).trim();
            assertEquals(text, 0, process.waitFor());
            return text;
        }
    }

    public static File silence(File file, int seconds) throws Exception {
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", String.valueOf(seconds), "-codec:a", "libmp3lame", file.getPath());
        return file;
    }

    public static double seconds(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets a player that was just asked to play run for this many seconds. */
    public static void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    public static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A tap in the middle of a range bar over 0..40 moves its start thumb there: 20..40. */
    public static void selectSecondHalf(View bar) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, 1, 0));
        }
    }

    /** The main screen on its music and voice page (menu 5). */
    public static MainFragmentActivity mainScreenOnTheMusicPage() {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // ButterKnife takes a click as a double tap until a runnable on the looper of the last click
        // runs; a looper that ended with an earlier test never runs it
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        MainFragmentActivity main = Robolectric.setupActivity(MainFragmentActivity.class);
        main.showMenuFragment(5);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
