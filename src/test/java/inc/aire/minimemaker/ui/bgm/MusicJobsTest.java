/*
 * Exercises background-music selection under Robolectric: bought songs served by a local
 * MinimeServer, songs on the phone listed through PhoneMediaStore, the trim editor, and the main
 * screen's music bar. setUp creates a fresh server for each test, points the app at it through the
 * minime.server system property, and sets user kim's tid on the application, so bought-song
 * requests are made as kim. tearDown clears the property and stops the server, so no test reaches
 * an earlier test's server. The static helpers hold checks that the bought-song test and the
 * phone-song test share: reading icons, the counts of rebound rows, and a cut that must fail.
 */
package inc.aire.minimemaker.ui.bgm;

import static inc.aire.minimemaker.ui.MediaJobsSupport.everyFileLastsFortySeconds;
import static inc.aire.minimemaker.ui.MediaJobsSupport.mainScreenOnTheMusicPage;
import static inc.aire.minimemaker.ui.MediaJobsSupport.playFor;
import static inc.aire.minimemaker.ui.MediaJobsSupport.seconds;
import static inc.aire.minimemaker.ui.MediaJobsSupport.selectSecondHalf;
import static inc.aire.minimemaker.ui.MediaJobsSupport.silence;
import static inc.aire.minimemaker.ui.MediaJobsSupport.textOf;
import static inc.aire.minimemaker.ui.MediaJobsSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import inc.aire.convert.JsonBodyConverter;
import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.user.UserData;
import inc.aire.model.ItemGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.florescu.android.units.DpConverter;

import stubs.server.MinimeServer;

@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {

    /** MediaStore's audio table and album art, holding the rows that a test puts in. */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Each row follows the column order built in query (_ID, ALBUM_ID, TITLE, ARTIST, DATA);
         * tests add rows before the picker loads.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The projection, selection, arguments and sort order passed in are ignored, so every
            // cursor has the same five columns and the rows in the order they were added.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA});
            for (Object[] row : rows) {
                // the table, or the one row that the uri names
                if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) || uri.getLastPathSegment().equals(row[0])) {
                    // row[0] is compared with String.equals, so ids must be added as Strings such
                    // as "7"; an Integer id would match only through the whole-table uri.
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider is usable; the type and write methods return null
         * or 0 and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MinimeServer server;
    private PhoneMediaStore media;
    private String userTid;

    @Before
    public void setUp() throws Exception {
        everyFileLastsFortySeconds();
        // The provider is registered under the "media" authority that MediaStore uris use, so the
        // picker's audio queries reach it.
        media = Robolectric.buildContentProvider(PhoneMediaStore.class).create("media").get();
        // The server is made with port 0 and a single account, kim; its URL is then read back with
        // getUrl instead of being built from the port.
        server = new MinimeServer(0, Collections.singletonMap("kim", "secret"));
        System.setProperty("minime.server", server.getUrl());
        userTid = server.getUserTid("kim");
        UserData user = new UserData();
        user.setUserTid(userTid);
        // The app's current user carries the tid the server gave kim, so the pages of bought songs
        // are kim's.
        MinimeApplication.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() {
        // Cleared so that a later test cannot pick up the URL of the server stopped next.
        System.clearProperty("minime.server");
        server.stop();
    }

    static int imageOf(View row, int id) {
        // Returns the resource id that an ImageView's drawable was created from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The playing row's view, after 3 s, shows another song; its count goes on in a new view. */
    static void recycledRowsCountOnlyThePlayingSong(ListView list, View row, int playing, int other) {
        // The playing row's view is rebound to another position, as the list does while scrolling.
        list.getAdapter().getView(other, row, list);
        playFor(1);
        // The rebound view's count starts again at 00:00 even though the other song goes on
        // playing.
        assertEquals("00:00", textOf(row, R.id.bgm_play_count_txt));
        View shown = list.getAdapter().getView(playing, null, list);
        playFor(1);
        // A new view made for the playing position picks up the running count, 00:05, instead of
        // starting from zero.
        assertEquals("00:05", textOf(shown, R.id.bgm_play_count_txt));
    }

    static void cutFails(Activity picker, View row) throws Exception {
        // Clicks cut, waits for the loading dialog that the click shows to close, and then checks
        // that the picker did not finish, meaning no song was handed back.
        row.findViewById(R.id.bgm_cut_btn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void aBoughtSongWithoutALinkCodeIsLeftOutAndTheSameListIsEqual() throws Exception {
        // Three bought songs, the middle one without LINK_CODE, so the parse keeps 2.
        String json = "{\"root\":{\"data\":{\"info\":{},\"sub\":[{\"HP_ID\":\"a\",\"LINK_CODE\":\"1\"},"
                + "{\"HP_ID\":\"b\"},{\"HP_ID\":\"c\",\"LINK_CODE\":\"3\"}]}}}";
        ItemGroup songs = new JsonBodyConverter().parse(json);
        assertEquals(2, songs.getItemCount());
        // Two parses of the same text must be equal and share a hashCode, so ItemGroup compares by
        // content, not identity.
        assertEquals(songs, new JsonBodyConverter().parse(json));
        assertEquals(songs.hashCode(), new JsonBodyConverter().parse(json).hashCode());
    }

    @Test
    public void boughtSongsArePagedPreviewedAndOnlySongsForSaleAreCut() throws Exception {
        // Twenty-one songs, one more than the first page of 20, so exactly one extra page load is
        // needed.
        for (int i = 1; i <= 21; i++) {
            Map<String, String> song = new HashMap<>();
            song.put("SONG_NAME", "Song " + i);
            song.put("ARTIST_NAME", "The Band");
            song.put("LINK_CODE", String.valueOf(2000000 + i));
            // Song 1 is the only one with SERVICE_YN "N"; song 3 gets no file bytes on the server,
            // and each other song holds the text "song i".
            song.put("SERVICE_YN", i == 1 ? "N" : "Y");
            song.put("COVERART_FRONT", "");
            server.addSong(userTid, song, i == 3 ? null : ("song " + i).getBytes(StandardCharsets.UTF_8));
        }
        SelectBGMActivity picker = Robolectric.setupActivity(SelectBGMActivity.class);
        ListView list = picker.findViewById(R.id.bgm_listview);
        waitUntil(() -> list.getAdapter().getCount() == 20);

        // the last row in sight asks for the next page, once while it loads
        list.setSelection(19);
        // Idles the main looper so the selection is laid out before the scroll events are sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The ListView's private scroll listener is fetched by reflection and given a fling and
        // then idle, the change of state the picker's paging reacts to.
        AbsListView.OnScrollListener scrolled = ReflectionHelpers.getField(list, "mOnScrollListener");
        int dialogs = ShadowDialog.getShownDialogs().size();
        scrolled.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        scrolled.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> list.getAdapter().getCount() == 21);
        // Exactly one more dialog was shown, the loading dialog of that single page request.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        // a tap on a row streams its preview and counts the seconds played
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Song 2", textOf(row, R.id.bgm_song_name_txt));
        row.findViewById(R.id.bgm_layout).performClick();
        playFor(2);
        // While the preview plays, the row's icon is the pause image.
        assertEquals(R.drawable.img_pause_p, imageOf(row, R.id.bgm_play_img));
        assertEquals("00:03", textOf(row, R.id.bgm_play_count_txt));
        recycledRowsCountOnlyThePlayingSong(list, row, 1, 3);
        // A fresh view for position 1 is needed because the helper rebound the old one to position
        // 3.
        row = list.getAdapter().getView(1, null, list);

        // leaving the tab releases the player; play then does nothing
        ((ViewPager) picker.findViewById(R.id.select_bgm_view_pager)).setCurrentItem(0);
        // After the tab change, this click must not start playback; nothing is asserted, so it
        // only has to run without an error.
        row.findViewById(R.id.bgm_play_img).performClick();

        // a song not for sale is not cut
        dialogs = ShadowDialog.getShownDialogs().size();
        list.getAdapter().getView(0, null, list).findViewById(R.id.bgm_cut_btn).performClick();
        // No new dialog means no cut started for song 1, the song marked SERVICE_YN "N".
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // a song that the server does not send is not taken, and its row's play then does nothing
        View missing = list.getAdapter().getView(2, null, list);
        missing.findViewById(R.id.bgm_layout).performClick();
        playFor(0);
        cutFails(picker, missing);
        missing.findViewById(R.id.bgm_play_img).performClick();
        // The row of the song with no bytes keeps the play icon btn_video_play_n after its play
        // click.
        assertEquals(R.drawable.btn_video_play_n, imageOf(missing, R.id.bgm_play_img));

        // Song 2's cut saves its bytes in the BGM folder under the song name and the artist with
        // spaces removed: "Song 2" and "The Band" give Song2-TheBand.mp3.
        row.findViewById(R.id.bgm_cut_btn).performClick();
        waitUntil(picker::isFinishing);
        File cut = new File(DataPaths.getPath(app, DataPaths.DataPathType.PATH_TYPE_BGM), "Song2-TheBand.mp3");
        assertEquals(cut.getPath(), shadowOf(picker).getResultIntent().getStringExtra("BGM_PATH"));
        // The saved file holds exactly the bytes the server sent for song 2.
        assertArrayEquals("song 2".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(cut.toPath()));
    }

    @Test
    public void phoneSongsComeFromMediaStoreAndTheCutCopiesTheSong() throws Exception {
        File song = new File(app.getCacheDir(), "track.mp3");
        Files.write(song.toPath(), "phone song".getBytes(StandardCharsets.UTF_8));
        // Each row gives id, album id, title, artist and file path; the first two rows point at
        // the same real file.
        media.rows.add(new Object[] {"7", "3", "Hello Song", "Kim", song.getPath()});
        // an untagged song is left out, and the songs after it stay
        media.rows.add(new Object[] {"8", "4", "voice memo", "<unknown>", song.getPath()});
        // gone.mp3 is never written, so this row is listed but its file cannot be copied.
        media.rows.add(new Object[] {"9", "5", "Third", "Lee", new File(app.getCacheDir(), "gone.mp3").getPath()});
        // a picker recreated (as on a rotation) still resets the tabs that the user leaves
        SelectBGMActivity picker = Robolectric.buildActivity(SelectBGMActivity.class).setup().recreate().get();
        ((ViewPager) picker.findViewById(R.id.select_bgm_view_pager)).setCurrentItem(2);
        ListView list = picker.findViewById(R.id.my_song_listview);
        // Two rows remain, Hello Song and Third; the "<unknown>" row is dropped without cutting
        // off the row after it.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Third", textOf(list.getAdapter().getView(1, null, list), R.id.bgm_song_name_txt));

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hello Song", textOf(row, R.id.bgm_song_name_txt));
        row.findViewById(R.id.bgm_layout).performClick();
        playFor(2);
        assertEquals(R.drawable.img_pause_p, imageOf(row, R.id.bgm_play_img));
        recycledRowsCountOnlyThePlayingSong(list, row, 0, 1);
        // a song whose file is gone is not taken
        cutFails(picker, list.getAdapter().getView(1, null, list));
        row = list.getAdapter().getView(0, null, list);

        row.findViewById(R.id.bgm_cut_btn).performClick();
        waitUntil(picker::isFinishing);
        // A phone song is copied under external storage in MinimeMaker/mp3, named title-artist
        // without spaces (HelloSong-Kim.mp3), not into the BGM data path used for bought songs.
        File copy = new File(Environment.getExternalStorageDirectory(), "MinimeMaker/mp3/HelloSong-Kim.mp3");
        assertEquals(copy.getPath(), shadowOf(picker).getResultIntent().getStringExtra("BGM_PATH"));
        // The copy must match the source file byte for byte.
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void theTrimBarSizesItsThumbsInDensityPixelsWhateverTheScreensPhysicalDpi() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the physical xdpi is changed to 300, so dpToPx must keep following density: 12 dp
        // gives round(12 × density) px.
        app.getResources().getDisplayMetrics().xdpi = 300;
        assertEquals(Math.round(12 * app.getResources().getDisplayMetrics().density), DpConverter.dpToPx(app, 12));
    }

    @Test
    public void editorTrimsTheSongToTheMovieLengthOrThirtySeconds() throws Exception {
        // A 40-second silent song in the cache dir; selecting its second half gives the 20 s that
        // the results below expect.
        File song = silence(new File(app.getCacheDir(), "song.mp3"), 40);
        Intent intent = new Intent(app, BGMEditorActivity.class).putExtra("BGM_PATH", song.getPath());

        // a 10 s movie caps the song: 20 s is refused, no trim starts
        BGMEditorActivity capped = Robolectric.buildActivity(BGMEditorActivity.class, new Intent(intent).putExtra("MOVIE_DURATION", 10)).setup().get();
        selectSecondHalf(capped.findViewById(R.id.bgm_seek_bar));
        capped.findViewById(R.id.btn_img_r).performClick();
        // getLatestDialog is null only because this test has shown no dialog yet, so null proves
        // the save never began.
        assertNull(ShadowDialog.getLatestDialog());

        BGMEditorActivity editor = Robolectric.buildActivity(BGMEditorActivity.class, intent).setup().get();
        selectSecondHalf(editor.findViewById(R.id.bgm_seek_bar));
        editor.findViewById(R.id.btn_img_r).performClick();
        waitUntil(editor::isFinishing);

        Intent result = shadowOf(editor).getResultIntent();
        // The path is built by plain concatenation, so the check passes only if the BGM data path
        // string already ends in a separator.
        String trimmed = DataPaths.getPath(app, DataPaths.DataPathType.PATH_TYPE_BGM) + "song(modify).mp3";
        assertEquals(trimmed, result.getStringExtra("file_path"));
        assertEquals(20, result.getIntExtra("file_duration", 0));
        assertEquals(20.0, seconds(trimmed), 0.5);

        // an untouched bar saves the range it shows: the whole song
        BGMEditorActivity untouched = Robolectric.buildActivity(BGMEditorActivity.class, new Intent(intent).putExtra("MOVIE_DURATION", 40)).setup().get();
        untouched.findViewById(R.id.btn_img_r).performClick();
        waitUntil(untouched::isFinishing);
        assertEquals(40, shadowOf(untouched).getResultIntent().getIntExtra("file_duration", 0));
        // The same trimmed path is read again, because the whole-song save wrote 40 s over the
        // earlier 20 s file.
        assertEquals(40.0, seconds(trimmed), 0.5);
    }

    @Test
    public void theMainScreenTrimsThePickedSongThenItsMusicBarPlaysCountsAndDeletesIt() throws Exception {
        File song = silence(new File(app.getCacheDir(), "song.mp3"), 40);
        // Read access to external storage is granted before the main screen is built and the
        // add-music button is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainFragmentActivity main = mainScreenOnTheMusicPage();

        main.findViewById(R.id.add_bgm_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectBGMActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A BGM_PATH from the picker makes the main screen start BGMEditorActivity next.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("BGM_PATH", song.getPath()));
        ShadowActivity.IntentForResult trim = shadowOf(main).getNextStartedActivityForResult();
        BGMEditorActivity editor = Robolectric.buildActivity(BGMEditorActivity.class, trim.intent).setup().get();
        selectSecondHalf(editor.findViewById(R.id.bgm_seek_bar));
        editor.findViewById(R.id.btn_img_r).performClick();
        waitUntil(editor::isFinishing);
        shadowOf(main).receiveResult(trim.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        View bar = main.findViewById(R.id.bgm_play_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is named after the picked file, song.mp3, shown as "song".
        assertEquals("song", textOf(bar, R.id.bgm_play_btn));
        bar.findViewById(R.id.bgm_play_btn).performClick();
        playFor(2);
        assertEquals("00:03", textOf(bar, R.id.bgm_play_time_txt));

        bar.findViewById(R.id.bgm_delete_img).performClick();
        // Deleting the song hides the whole bar.
        assertEquals(View.GONE, bar.getVisibility());
        playFor(0);   // lets ButterKnife take clicks again, in later tests too
    }
}
