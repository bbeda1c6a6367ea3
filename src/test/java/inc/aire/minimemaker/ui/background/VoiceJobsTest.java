package inc.aire.minimemaker.ui.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File voiceDir;

    @Before
    public void setUp() {
        // the shadow player decodes nothing: every file it opens lasts 40 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        voiceDir = new File(DataPaths.getPath(app, DataPaths.DataPathType.PATH_TYPE_VOICE));
        voiceDir.mkdirs();
    }

    static String run(String... args) throws Exception {
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        try (InputStream out = process.getInputStream()) {
            String text = new String(out.readAllBytes(), StandardCharsets.UTF_8).trim();
            assertEquals(text, 0, process.waitFor());
            return text;
        }
    }

    static File silence(File file, int seconds) throws Exception {
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", String.valueOf(seconds), "-codec:a", "libmp3lame", file.getPath());
        return file;
    }

    static double seconds(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path));
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap in the middle of a range bar over 0..40 moves its start thumb there: 20..40. */
    static void selectSecondHalf(View bar) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, 1, 0));
        }
    }

    @Test
    public void listShowsTheVoiceFilesAndHandsBackThePickOrTheWishToRecord() throws Exception {
        Files.write(new File(voiceDir, "hello.mp3").toPath(), new byte[] {1});
        Files.write(new File(voiceDir, "notes.txt").toPath(), new byte[] {1});
        VoiceListActivity list = Robolectric.setupActivity(VoiceListActivity.class);
        ListView listView = list.findViewById(R.id.voice_list_view);
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("hello", ((TextView) row.findViewById(R.id.voice_title_txt)).getText().toString());

        row.findViewById(R.id.voice_layout).performClick();
        row.findViewById(R.id.voice_cut_btn).performClick();
        Intent picked = shadowOf(list).getResultIntent();
        assertTrue(picked.getBooleanExtra("SELECT_VOICE_LIST", false));
        assertEquals(new File(voiceDir, "hello.mp3").getPath(), picked.getStringExtra("VOICE_PATH"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceListActivity second = Robolectric.setupActivity(VoiceListActivity.class);
        second.findViewById(R.id.voice_list_record_layout).performClick();
        assertTrue(second.isFinishing());
        assertFalse(shadowOf(second).getResultIntent().getBooleanExtra("SELECT_VOICE_LIST", true));
    }

    @Test
    public void recordingWritesANewMp3OfTheRecordedLength() throws Exception {
        VoiceRecordingActivity recorder = Robolectric.setupActivity(VoiceRecordingActivity.class);
        recorder.findViewById(R.id.voice_record_start_img).performClick();
        Thread.sleep(1500);
        recorder.findViewById(R.id.voice_record_stop_img).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("VOICE_PATH");
        assertEquals(voiceDir, new File(path).getParentFile());
        assertEquals(1.5, seconds(path), 0.5);
    }

    @Test
    public void editorTrimsTheVoiceToThirtySecondsOrTheMovieLength() throws Exception {
        File voice = silence(new File(voiceDir, "talk.mp3"), 40);
        Intent intent = new Intent(app, VoiceEditorActivity.class).putExtra("VOICE_PATH", voice.getPath());

        // a 10 s movie caps the voice: 20 s is refused, no trim starts
        VoiceEditorActivity capped = Robolectric.buildActivity(VoiceEditorActivity.class, new Intent(intent).putExtra("MOVIE_DURATION", 10)).setup().get();
        selectSecondHalf(capped.findViewById(R.id.voice_seek_bar));
        capped.findViewById(R.id.voice_editor_save_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        VoiceEditorActivity editor = Robolectric.buildActivity(VoiceEditorActivity.class, intent).setup().get();
        selectSecondHalf(editor.findViewById(R.id.voice_seek_bar));
        editor.findViewById(R.id.voice_editor_save_btn).performClick();
        waitUntil(editor::isFinishing);

        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(new File(voiceDir, "talk(modify).mp3").getPath(), result.getStringExtra("file_path"));
        assertEquals(20, result.getIntExtra("file_duration", 0));
        assertEquals(20.0, seconds(result.getStringExtra("file_path")), 0.5);
    }
}
