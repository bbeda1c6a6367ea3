/*
 * Drives the voice-narration screens under Robolectric: the list of voices in the app's voice
 * folder, the recorder, the trim editor and the main screen's voice bar. Each test writes files
 * into the folder that setUp prepares, starts an activity, clicks its views, and reads back the
 * result intent, texts and icons. Timed playback is advanced with playFor, and background saves
 * are awaited with waitUntil, both from MediaJobsSupport. The main-screen test links the
 * activities by hand. It takes each intent started for a result, builds or fakes that activity,
 * and feeds its result back with receiveResult, which makes the main screen start the next step.
 */
package inc.aire.minimemaker.ui.background;

import static inc.aire.minimemaker.ui.MediaJobsSupport.everyFileLastsFortySeconds;
import static inc.aire.minimemaker.ui.MediaJobsSupport.mainScreenOnTheMusicPage;
import static inc.aire.minimemaker.ui.MediaJobsSupport.playFor;
import static inc.aire.minimemaker.ui.MediaJobsSupport.seconds;
import static inc.aire.minimemaker.ui.MediaJobsSupport.selectSecondHalf;
import static inc.aire.minimemaker.ui.MediaJobsSupport.silence;
import static inc.aire.minimemaker.ui.MediaJobsSupport.textOf;
import static inc.aire.minimemaker.ui.MediaJobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;

import com.czt.mp3recorder.MP3Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {

    /**
     * The Robolectric application, used for data paths, granted permissions and intents; each test
     * instance takes it once.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder that VoiceListActivity lists and where recordings and trims are expected; setUp
     * sets it from DataPaths' voice type.
     */
    private File voiceDir;

    @Before
    public void setUp() {
        // Runs before any activity is built, because the list and the editors read durations as
        // soon as they start; the later checks on playback and file_duration depend on it.
        everyFileLastsFortySeconds();
        voiceDir = new File(DataPaths.getPath(app, DataPaths.DataPathType.PATH_TYPE_VOICE));
        // mkdirs lets the tests write straight into the folder; if the folder already exists it
        // returns false, and that result is ignored.
        voiceDir.mkdirs();
    }

    @Test
    public void listShowsTheVoiceFilesAndHandsBackThePickOrTheWishToRecord() throws Exception {
        // Two files share the folder, but the list is expected to show only the .mp3: the adapter
        // counts 1 and the title drops the extension, so hello.mp3 shows as "hello".
        Files.write(new File(voiceDir, "hello.mp3").toPath(), new byte[] {1});
        Files.write(new File(voiceDir, "notes.txt").toPath(), new byte[] {1});
        VoiceListActivity list = Robolectric.setupActivity(VoiceListActivity.class);
        ListView listView = list.findViewById(R.id.voice_list_view);
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("hello", textOf(row, R.id.voice_title_txt));

        // The row is chosen and then its cut button is clicked; the result intent then holds
        // SELECT_VOICE_LIST true and the file's full path, not just its name.
        row.findViewById(R.id.voice_layout).performClick();
        row.findViewById(R.id.voice_cut_btn).performClick();
        Intent picked = shadowOf(list).getResultIntent();
        assertTrue(picked.getBooleanExtra("SELECT_VOICE_LIST", false));
        assertEquals(new File(voiceDir, "hello.mp3").getPath(), picked.getStringExtra("VOICE_PATH"));

        // RECORD_AUDIO is granted before a second list is opened, so that list's record entry can
        // act; it finishes the screen with SELECT_VOICE_LIST false, which the last test sends to
        // the main screen as the wish to record.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceListActivity second = Robolectric.setupActivity(VoiceListActivity.class);
        second.findViewById(R.id.voice_list_record_layout).performClick();
        assertTrue(second.isFinishing());
        // The default of true makes the check fail if the extra is missing, so the screen has to
        // put false explicitly.
        assertFalse(shadowOf(second).getResultIntent().getBooleanExtra("SELECT_VOICE_LIST", true));
    }

    @Test
    public void playWaitsForAChosenRowAndARecycledRowShowsItsOwnVoice() throws Exception {
        // Two voices give two rows, so one row's view can be rebound to the other position.
        Files.write(new File(voiceDir, "one.mp3").toPath(), new byte[] {1});
        Files.write(new File(voiceDir, "two.mp3").toPath(), new byte[] {1});
        ListView listView = Robolectric.setupActivity(VoiceListActivity.class).findViewById(R.id.voice_list_view);
        View row = listView.getAdapter().getView(0, null, listView);
        // The row is not yet chosen, so this first play click must not start anything; the play
        // that follows starts with the row click.
        row.findViewById(R.id.voice_play_img).performClick();   // no row chosen yet: nothing to play
        row.findViewById(R.id.voice_layout).performClick();
        playFor(2);

        // the chosen row's view is recycled for the other voice, then comes back for its own
        View other = listView.getAdapter().getView(1, row, listView);
        playFor(2);
        // Rebound to position 1, the view must drop the chosen state: not selected, cut button at
        // visibility 8 (View.GONE), and a count of 00:00.
        assertEquals("false 8 00:00", other.isSelected() + " " + other.findViewById(R.id.voice_cut_btn).getVisibility() + " " + textOf(other, R.id.voice_play_count_txt));
        View back = listView.getAdapter().getView(0, other, listView);
        playFor(1);
        // Back on position 0, the view is selected again with its cut button visible (0) and a
        // count of 00:05, so the count kept running while the view showed the other voice.
        assertEquals("true 0 00:05", back.isSelected() + " " + back.findViewById(R.id.voice_cut_btn).getVisibility() + " " + textOf(back, R.id.voice_play_count_txt));
    }

    @Test
    public void theChosenRowAsTheListLaysItOutCountsItsVoiceAndShowsPlayAtTheEnd() throws Exception {
        Files.write(new File(voiceDir, "greeting.mp3").toPath(), new byte[] {1});
        ListView listView = Robolectric.setupActivity(VoiceListActivity.class).findViewById(R.id.voice_list_view);
        // getChildAt takes the view that the ListView laid out itself, not one from getView, so
        // the click goes through the list's own wiring.
        listView.getChildAt(0).performClick();
        playFor(3);
        assertEquals("00:03", textOf(listView.getChildAt(0), R.id.voice_play_count_txt));
        // Forty more seconds of play carry the voice past its end, and the row's icon then returns
        // to ico_playtoday_p.
        playFor(40);
        ImageView play = listView.getChildAt(0).findViewById(R.id.voice_play_img);
        assertEquals(R.drawable.ico_playtoday_p, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recordingWritesANewMp3OfTheRecordedLength() throws Exception {
        VoiceRecordingActivity recorder = Robolectric.setupActivity(VoiceRecordingActivity.class);
        recorder.findViewById(R.id.voice_record_start_img).performClick();
        // Real wall-clock time passes between start and stop, and seconds(path) must then read 1.5
        // s within 0.5 s, that is from 1.0 to 2.0 s.
        Thread.sleep(1500);
        recorder.findViewById(R.id.voice_record_stop_img).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("VOICE_PATH");
        // The recording is a new file placed directly in the voice folder, and its path comes back
        // under VOICE_PATH.
        assertEquals(voiceDir, new File(path).getParentFile());
        assertEquals(1.5, seconds(path), 0.5);

        // back while recording stops the recorder
        ActivityController<VoiceRecordingActivity> screen = Robolectric.buildActivity(VoiceRecordingActivity.class).setup();
        recorder = screen.get();
        recorder.findViewById(R.id.voice_record_start_img).performClick();
        recorder.onBackPressed();
        screen.pause().stop().destroy();
        // The activity's private recorder field is read by reflection, so this name has to match
        // the field in VoiceRecordingActivity.
        assertFalse(ReflectionHelpers.<MP3Recorder>getField(recorder, "recorder").isRecording());
    }

    @Test
    public void editorTrimsTheVoiceToThirtySecondsOrTheMovieLength() throws Exception {
        // The voice is a 40-second silent mp3, so selecting the second half gives a 20 s range, as
        // the file_duration of 20 checked below confirms.
        File voice = silence(new File(voiceDir, "talk.mp3"), 40);
        Intent intent = new Intent(app, VoiceEditorActivity.class).putExtra("VOICE_PATH", voice.getPath());

        // a 10 s movie caps the voice: 20 s is refused, no trim starts
        VoiceEditorActivity capped = Robolectric.buildActivity(VoiceEditorActivity.class, new Intent(intent).putExtra("MOVIE_DURATION", 10)).setup().get();
        selectSecondHalf(capped.findViewById(R.id.voice_seek_bar));
        capped.findViewById(R.id.voice_editor_save_btn).performClick();
        // getLatestDialog is null here only because this test has shown no dialog before, so a
        // null value means the save never started its loading dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // With no MOVIE_DURATION extra, the same 20 s range is accepted, and the save runs until
        // the editor finishes by itself.
        VoiceEditorActivity editor = Robolectric.buildActivity(VoiceEditorActivity.class, intent).setup().get();
        selectSecondHalf(editor.findViewById(R.id.voice_seek_bar));
        editor.findViewById(R.id.voice_editor_save_btn).performClick();
        waitUntil(editor::isFinishing);

        Intent result = shadowOf(editor).getResultIntent();
        // The trim is written beside its source with "(modify)" before the extension, so talk.mp3
        // becomes talk(modify).mp3.
        assertEquals(new File(voiceDir, "talk(modify).mp3").getPath(), result.getStringExtra("file_path"));
        assertEquals(20, result.getIntExtra("file_duration", 0));
        assertEquals(20.0, seconds(result.getStringExtra("file_path")), 0.5);

        // an untouched bar saves the range it shows: the whole voice
        VoiceEditorActivity untouched = Robolectric.buildActivity(VoiceEditorActivity.class, new Intent(intent).putExtra("MOVIE_DURATION", 40)).setup().get();
        untouched.findViewById(R.id.voice_editor_save_btn).performClick();
        waitUntil(untouched::isFinishing);
        assertEquals(40, shadowOf(untouched).getResultIntent().getIntExtra("file_duration", 0));
        // The same (modify) path is checked again: the second save wrote the whole 40 s over the
        // earlier 20 s trim.
        assertEquals(40.0, seconds(result.getStringExtra("file_path")), 0.5);
    }

    @Test
    public void aMissingVoiceClosesTheEditorAndAfterAFailedSaveTheBarStillMoves() throws Exception {
        Intent intent = new Intent(app, VoiceEditorActivity.class).putExtra("VOICE_PATH", new File(voiceDir, "gone.mp3").getPath());
        // gone.mp3 is never written, so the editor has to finish during its own setup.
        assertTrue(Robolectric.buildActivity(VoiceEditorActivity.class, intent).setup().get().isFinishing());

        // ffmpeg can't read this one: the save fails while the voice plays, and the screen stays
        File broken = new File(voiceDir, "broken.mp3");
        Files.write(broken.toPath(), new byte[] {1});
        // The same Intent object is reused, and putExtra replaces its VOICE_PATH with the path of
        // the one-byte file.
        VoiceEditorActivity editor = Robolectric.buildActivity(VoiceEditorActivity.class, intent.putExtra("VOICE_PATH", broken.getPath()).putExtra("MOVIE_DURATION", 40)).setup().get();
        // Lets pending playback work run, so the save that follows happens while the voice is
        // playing.
        playFor(0);
        MediaPlayer player = ReflectionHelpers.getField(editor, "player");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);   // as on a device
        editor.findViewById(R.id.voice_editor_save_btn).performClick();
        // The loading dialog that the save showed closing marks the end of the failed save;
        // getLatestDialog is not null here because of that dialog.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The bar still has to take a new range after the failure, and the editor must not have
        // finished.
        selectSecondHalf(editor.findViewById(R.id.voice_seek_bar));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theMainScreenRecordsAndTrimsAVoiceThenItsVoiceBarPlaysCountsAndDeletesIt() throws Exception {
        // The main screen, opened on the music page where the add-voice button is.
        MainFragmentActivity main = mainScreenOnTheMusicPage();
        main.findViewById(R.id.add_voice_btn).performClick();
        ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VoiceListActivity.class.getName(), list.intent.getComponent().getClassName());

        // "record" on the list opens the recorder, whose file then goes to the editor
        shadowOf(main).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("SELECT_VOICE_LIST", false));
        ShadowActivity.IntentForResult recording = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VoiceRecordingActivity.class.getName(), recording.intent.getComponent().getClassName());
        File voice = silence(new File(voiceDir, "talk.mp3"), 40);
        // A VOICE_PATH from the recorder makes the main screen start the trim editor next.
        shadowOf(main).receiveResult(recording.intent, Activity.RESULT_OK, new Intent().putExtra("VOICE_PATH", voice.getPath()));
        ShadowActivity.IntentForResult trim = shadowOf(main).getNextStartedActivityForResult();

        // "record again" in the editor records anew (112), then edits the new voice
        VoiceEditorActivity first = Robolectric.buildActivity(VoiceEditorActivity.class, trim.intent).setup().get();
        first.findViewById(R.id.voice_editor_rerecord_Btn).performClick();
        // The editor's own result code and intent go back unchanged, so the main screen reacts to
        // whatever the rerecord button set.
        shadowOf(main).receiveResult(trim.intent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        recording = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VoiceRecordingActivity.class.getName(), recording.intent.getComponent().getClassName());
        voice = silence(new File(voiceDir, "again.mp3"), 40);
        shadowOf(main).receiveResult(recording.intent, Activity.RESULT_OK, new Intent().putExtra("VOICE_PATH", voice.getPath()));
        trim = shadowOf(main).getNextStartedActivityForResult();
        VoiceEditorActivity editor = Robolectric.buildActivity(VoiceEditorActivity.class, trim.intent).setup().get();
        selectSecondHalf(editor.findViewById(R.id.voice_seek_bar));
        editor.findViewById(R.id.voice_editor_save_btn).performClick();
        waitUntil(editor::isFinishing);
        shadowOf(main).receiveResult(trim.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        View bar = main.findViewById(R.id.voice_play_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is named after the voice that was recorded again and trimmed, "again", not after
        // the first recording "talk".
        assertEquals("again", textOf(bar, R.id.voice_play_btn));
        bar.findViewById(R.id.voice_play_btn).performClick();
        playFor(2);
        assertEquals("00:03", textOf(bar, R.id.voice_play_time_txt));

        bar.findViewById(R.id.voice_delete_img).performClick();
        // Deleting the voice hides the whole bar.
        assertEquals(View.GONE, bar.getVisibility());
        playFor(0);   // lets ButterKnife take clicks again, in later tests too
    }
}
