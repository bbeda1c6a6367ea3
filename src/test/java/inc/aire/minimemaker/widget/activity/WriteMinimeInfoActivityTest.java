/*
 * Tests the upload screen against the stub MinimeServer from ShellTestSupport. Before each test a
 * copy of the bundled blue minime GIF is written to a uniquely named file. open() saves a minime
 * whose result file is that copy and starts the screen on the minime's id. Each test submits, then
 * polls with await, which alternates real sleeps for the server with advances of the main looper
 * clock. Polling stops once the screen finishes or the login drops. Upload counts are compared
 * with a count taken just before submitting, not with a fixed size.
 */
package inc.aire.minimemaker.widget.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ShellTestSupport;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.db.data.DataCache;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.minime.MinimeData;
import stubs.server.MinimeServer;

/** The made minime uploaded with its title, tags and copy flag, or only saved when logged out. */
@RunWith(RobolectricTestRunner.class)
public class WriteMinimeInfoActivityTest {

    /**
     * The stub server from ShellTestSupport; its upload map is read for the count before
     * submitting and for the fields afterwards.
     */
    private MinimeServer server;
    /**
     * The copy of the GIF that each opened minime uses as its result file. The upload test expects
     * it to be gone afterwards.
     */
    private File made;
    /**
     * The GIF's bytes, compared with what the server stores and with what the local save writes.
     */
    private byte[] madeBytes;

    @Before
    public void makeMinime() throws Exception {
        server = ShellTestSupport.server();
        // nanoTime in the name keeps each test's file distinct, so a file left behind by another
        // test cannot pass a check.
        made = new File(RuntimeEnvironment.getApplication().getFilesDir(), "made" + System.nanoTime() + ".gif");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("minimes/minime_blue.gif")) {
            madeBytes = in.readAllBytes();
        }
        Files.write(made.toPath(), madeBytes);
    }

    /** The upload screen as MinimeMakeTask's caller opens it, on a minime whose file is made. */
    private WriteMinimeInfoActivity open() {
        // The minime holds one type-1 item pointing at the asset GIF, plus the made file as its
        // result. It is saved in DataCache so the activity can load it from the id extra.
        MinimeData minime = new MinimeData();
        // A fresh id on each call keeps any minime cached by an earlier test from being reused.
        minime.setId("m" + System.nanoTime());
        ItemData character = new ItemData();
        character.TYPE = 1;
        character.PATH = "file:///android_asset/minimes/minime_blue.gif";
        minime.setItemDataList(new ItemData[] {character});
        minime.setResultFile(made.getPath());
        minime.setMinimeType(1);
        DataCache.getInstance(RuntimeEnvironment.getApplication()).save(minime);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteMinimeInfoActivity.class);
        intent.putExtra("EXTRA_MINIME_DATA_KEY", minime.getId());
        return Robolectric.buildActivity(WriteMinimeInfoActivity.class, intent).setup().get();
    }

    /** Requests answer through the main looper; the finish animation and the progress run on its clock. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 20 ms real sleep and 100 ms of looper time, about 8 s real and 40 s
        // of looper clock, before the final check fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static void submit(Activity screen) {
        screen.findViewById(R.id.btn_img_r).performClick();
    }

    @Test
    public void uploadSendsTitleTagsAndCopyFlagAndShowsProgress() throws Exception {
        ShellTestSupport.login();
        WriteMinimeInfoActivity screen = open();
        String title = ((EditText) screen.findViewById(R.id.editTextTitle)).getText().toString();
        // The default title must be the format string filled with a 14-digit number; the regex
        // comes from putting \\d{14} into that format.
        assertTrue(title, title.matches(screen.getString(R.string.str_upload_minime_default_title, "\\d{14}")));
        ((EditText) screen.findViewById(R.id.editTextTag)).setText("cat dog");
        // Choosing the acceptable option is expected to send copyYN as Y.
        screen.findViewById(R.id.radioAcceptable).performClick();
        int before = server.getUploads().size();

        submit(screen);
        await(screen::isFinishing);

        Map.Entry<Integer, Map<String, String>> upload = null;
        // Keeps the last entry visited, which the test takes to be the upload it has just made.
        for (Map.Entry<Integer, Map<String, String>> entry : server.getUploads().entrySet()) upload = entry;
        assertEquals(before + 1, server.getUploads().size());
        assertEquals(title, upload.getValue().get("title"));
        assertEquals("cat dog", upload.getValue().get("tag"));
        assertEquals("Y", upload.getValue().get("copyYN"));
        assertEquals("70", upload.getValue().get("avtType"));
        // Fetches the stored file back from the server by the upload's key and compares it byte
        // for byte with the original GIF.
        try (InputStream in = new URL(server.getUrl() + "/minime/" + upload.getKey()).openStream()) {
            assertArrayEquals(madeBytes, in.readAllBytes());
        }
        // The progress dialog must read 100% by the time the screen finishes.
        assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progressText)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The made file is expected to be deleted once the upload succeeds.
        assertFalse(made.exists());
    }

    @Test
    public void uploadWithEmptyTagsIsStoredAndNumbered() throws Exception {
        ShellTestSupport.login();
        WriteMinimeInfoActivity screen = open();
        int before = server.getUploads().size();

        submit(screen);
        await(screen::isFinishing);

        Map<String, String> upload = null;
        for (Map<String, String> fields : server.getUploads().values()) upload = fields;
        assertEquals(before + 1, server.getUploads().size());
        // An empty tag field is still sent, as an empty string.
        assertEquals("", upload.get("tag"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void expiredTokenLogsTheUserOut() throws Exception {
        ShellTestSupport.login();
        // The stub server is expected to reject this token, which should log the user out without
        // storing an upload.
        MinimeApplication.getInstance().getUserInfo().setToken("expired");
        WriteMinimeInfoActivity screen = open();
        int before = server.getUploads().size();

        submit(screen);
        // Waits on the login state rather than on the screen finishing.
        await(() -> !CyworldLogin.isLoggedIn());

        assertTrue(ShellTestSupport.shown(screen.getString(R.string.str_token_expired)));
        assertEquals(before, server.getUploads().size());
    }

    @Test
    public void loggedOutOnlySavesToTheGallery() throws Exception {
        // Logged out, the save-local box is expected to be checked and disabled.
        CyworldLogin.logout();
        WriteMinimeInfoActivity screen = open();
        CheckBox saveLocal = (CheckBox) screen.findViewById(R.id.checkSaveLocal);
        assertTrue(saveLocal.isChecked());
        assertFalse(saveLocal.isEnabled());
        int before = server.getUploads().size();

        submit(screen);
        await(screen::isFinishing);

        // The local save writes the GIF under the app directory with the same name as the made
        // file.
        assertArrayEquals(madeBytes, Files.readAllBytes(new File(StoragePaths.getAppDir(screen), made.getName()).toPath()));
        assertEquals(before, server.getUploads().size());
        // After saving, the cached minime no longer has a result file.
        assertNull(DataCache.getInstance(screen).getItem(screen.getIntent().getStringExtra("EXTRA_MINIME_DATA_KEY")).getResultFile());
    }
}
