/*
 * Tests the photo gallery under Robolectric against an in-memory SQLite files table that
 * MediaFiles serves under the media authority. addMedia writes a real PNG to the cache dir and
 * inserts its row, so the gallery can both list the photo and decode it. Tests open
 * ImageGalleryActivity with a from extra, read its fields and adapters directly, and use
 * assertEditorOpened to check that a pick started ImageEditorActivity and left a bitmap of the
 * expected size in EditorImageHolder. The @Before method rebuilds the database and registers the
 * provider for each test, and @After clears the holder, so one test's bitmap cannot satisfy the
 * next test's check.
 */
package inc.aire.minimemaker.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;
import inc.aire.minimemaker.ui.gallery.image_editor.EditorImageHolder;
import inc.aire.minimemaker.ui.gallery.image_editor.ImageEditorActivity;

/** The photo gallery: photos, folders, a pick and a camera photo, each opening the image editor. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryFlowTest {

    /** MediaStore's files table, in memory. */
    public static class MediaFiles extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Sends projection, selection, arguments and order straight to the files table for any
            // uri, with no group-by or having.
            return db.query("files", projection, selection, args, null, null, order);
        }

        /** The media scan that a file:// capture target asks for keeps the file's uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // create(null) opens a new in-memory database, so each test starts with an empty table.
        MediaFiles.db = SQLiteDatabase.create(null);
        // The columns are named like MediaStore's files table, so queries that use those column
        // names find them here.
        MediaFiles.db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, datetaken INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT, orientation INTEGER, duration INTEGER, media_type INTEGER)");
        // Registered under "media", the authority that MediaStore uris use.
        Robolectric.setupContentProvider(MediaFiles.class, "media");
    }

    @After
    public void clearHolder() {
        EditorImageHolder.getInstance().clear();
    }

    /** A real PNG of the given size, listed in the media store. */
    static String addMedia(String name, long taken, int bucket, String folder, int mediaType, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // ImageIO writes a real width×height PNG, so the bitmap sizes that assertEditorOpened
        // checks come from here.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("datetaken", taken);
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", folder);
        row.put("orientation", 0);
        // media_type 1 is MediaStore's image type and 3 its video type; the first test expects its
        // type-3 row to be left out.
        row.put("media_type", mediaType);
        MediaFiles.db.insert("files", null, row);
        return file.getPath();
    }

    static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> paths(List<ImageItem> items) {
        List<String> paths = new ArrayList<>();
        // Only file names are kept, so the assertions do not depend on the cache dir's path.
        for (ImageItem item : items) paths.add(new File(item.getPath()).getName());
        return paths;
    }

    static ImageGalleryActivity openGallery(int from) {
        ActivityController<ImageGalleryActivity> gallery =
                Robolectric.buildActivity(ImageGalleryActivity.class, new Intent().putExtra("from", from)).setup();
        // Idles after setup so the loaded lists are in place before the test reads the activity's
        // fields.
        idle();
        return gallery.get();
    }

    /** Asserts that the image editor was opened for request 105 on a picture of the given size. */
    static void assertEditorOpened(Activity from, int fromType, int width, int height) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ImageEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(105, started.requestCode);
        assertEquals(fromType, started.intent.getIntExtra("from", 0));
        // The picked photo is identified by the size of the held bitmap, for example 40x30 for
        // old.png.
        Bitmap picked = EditorImageHolder.getInstance().getOriginalBitmap();
        assertEquals(width + "x" + height, picked.getWidth() + "x" + picked.getHeight());
    }

    @Test
    public void photosNewestFirstFoldersWithCountsAndAPickOpensTheEditor() throws Exception {
        // The dates taken set the expected order, new (3000), mid (2000), old (1000); clip has
        // media_type 3 and is not listed.
        addMedia("old.png", 1000, 7, "Download", 1, 40, 30);
        addMedia("new.png", 3000, 9, "Camera", 1, 50, 20);
        addMedia("mid.png", 2000, 7, "Download", 1, 30, 60);
        addMedia("clip.png", 4000, 9, "Camera", 3, 10, 10);
        ImageGalleryActivity gallery = openGallery(50);

        assertEquals(List.of("new.png", "mid.png", "old.png"), paths(gallery.allItems));

        // Folder 0 is Camera and folder 1 is Download; Camera counts 1 because its type-3 clip is
        // not counted.
        View camera = gallery.folderGridAdapter.getView(0, null, gallery.folderGridView);
        View download = gallery.folderGridAdapter.getView(1, null, gallery.folderGridView);
        assertEquals("Camera 1", ((TextView) camera.findViewById(R.id.folderName)).getText() + " "
                + ((TextView) camera.findViewById(R.id.image_cnt)).getText());
        assertEquals("Download 2", ((TextView) download.findViewById(R.id.folderName)).getText() + " "
                + ((TextView) download.findViewById(R.id.image_cnt)).getText());

        // Tapping the Download folder narrows the items to its two photos, still newest first.
        download.findViewById(R.id.layout_root).performClick();
        assertEquals(List.of("mid.png", "old.png"), paths(gallery.filteredItems));

        View row = gallery.listAdapter.getView(0, null, gallery.folderListView);
        // In row 0 of the Download list, image_b is the second photo, old.png, so the editor must
        // get 40x30 and the from value 50.
        row.findViewById(R.id.image_b).performClick();
        assertEditorOpened(gallery, 50, 40, 30);
    }

    @Test
    public void aPickShowsItsBadgeAndALaterVisitPicksOnlyTheTappedPhoto() throws Exception {
        addMedia("first.png", 2000, 7, "Download", 1, 40, 30);
        addMedia("second.png", 1000, 7, "Download", 1, 30, 60);
        // Opened with from 1, a tapped photo shows its badge, and rebinding the same view must
        // keep the badge visible.
        ImageGalleryActivity several = openGallery(1);
        View picked = several.gridAdapter.getView(0, null, several.allListView);
        picked.findViewById(R.id.image_a).performClick();
        several.gridAdapter.getView(0, picked, several.allListView);
        assertEquals(View.VISIBLE, picked.findViewById(R.id.gallery_select_a).getVisibility());

        // A new gallery with from 30; the earlier pick must not carry over into it.
        ImageGalleryActivity gallery = openGallery(30);
        View row = gallery.gridAdapter.getView(0, null, gallery.allListView);
        row.findViewById(R.id.image_a).performClick();
        // Removes the start from the first tap, so the check below reads the start from the second
        // tap, second.png at 30x60.
        shadowOf(gallery).getNextStartedActivityForResult();
        row.findViewById(R.id.image_b).performClick();
        assertEditorOpened(gallery, 30, 30, 60);
    }

    @Test
    public void theTitleShowsTheCameraStripOverAScrolledList() throws Exception {
        // Fifteen tiny photos make the list long enough to scroll to position 4.
        for (int i = 0; i < 15; i++) addMedia("p" + i + ".png", i, 7, "Download", 1, 2, 2);
        ImageGalleryActivity gallery = openGallery(30);
        gallery.allListView.setSelection(4);
        idle();
        gallery.getTitleBar().titleText.performClick();
        idle();
        // After the title tap on the scrolled list, the camera strip's height must equal the
        // upload_button_height dimension.
        assertEquals(gallery.getResources().getDimensionPixelSize(R.dimen.upload_button_height),
                gallery.findViewById(R.id.ll_frg_camera_container).getHeight());
    }

    @Test
    public void aPhotoOutsideAnyFolderAndAReloadKeepEachFolderOnce() throws Exception {
        // A photo with bucket 0 and no folder name, next to one in Camera.
        addMedia("root.png", 1000, 0, null, 1, 40, 30);
        addMedia("new.png", 2000, 9, "Camera", 1, 50, 20);
        ImageGalleryActivity gallery = openGallery(1);
        // A second load on top of the one done at startup, to check that reloading does not repeat
        // entries.
        gallery.dataLoader.loadMedia();
        // The folder names must be the null name and then Camera, each once.
        assertEquals(Arrays.asList(null, "Camera"), new ArrayList<>(gallery.folderNames.values()));
        // Bucket 9 still holds one item after the two loads.
        assertEquals(1, gallery.folderItems.get(9).size());
    }

    @Test
    public void theCameraAsksForPermissionAndItsPhotoOpensTheEditor() throws Exception {
        ActivityController<ImageGalleryActivity> screen = Robolectric.buildActivity(ImageGalleryActivity.class, new Intent().putExtra("from", 30)).setup();
        ImageGalleryActivity gallery = screen.get();
        gallery.findViewById(R.id.camera_button).performClick();
        // Without the permission, the camera button first asks for CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(gallery).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered by hand with request code 11, after CAMERA is granted
        // on the shadow application.
        gallery.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.requestCode);
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(photo.exists());

        // The test writes a 20x50 PNG into the capture file before the result comes back.
        ImageIO.write(new BufferedImage(20, 50, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The activity is rebuilt as after a rotation, and the rebuilt gallery still has to find
        // the capture file when the result arrives.
        screen.recreate();
        gallery = screen.get();
        // The result carries no data intent, so the photo must be found through the capture file
        // alone.
        gallery.onActivityResult(1, Activity.RESULT_OK, null);
        assertEditorOpened(gallery, 30, 20, 50);
        screen.pause(); // ends the camera strip that the rebuilt screen started
    }
}
