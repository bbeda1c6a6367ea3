/*
 * Drives the video gallery screen under Robolectric against an in-memory media table. The setup
 * step fills a SQLite "files" table that a content provider registered under "media" serves. Each
 * test opens MovieGalleryActivity and checks its order, folder and calendar grouping, and how a
 * pick or a recording is handed back to the main screen. Camera tests run the same steps on three
 * camera screens through strip and crashes, which catch whatever renderer threads throw. renderer
 * finds those threads by their name suffix, so pausing a screen is how a test ends its renderer.
 */
package inc.aire.minimemaker.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ShellTestSupport;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.ui.background.MovieEditorActivity;
import inc.aire.minimemaker.ui.background.MovieEditorJobTest;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarAdapter;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarDay;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarMonth;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarView;
import inc.aire.minimemaker.ui.registration.MovieRecordSelectorsFragmentCyworld2;
import inc.aire.minimemaker.util.permission.PermissionType;

/** The video gallery: its starter on the background page, its pages, a pick and a recording. */
@RunWith(RobolectricTestRunner.class)
public class MovieGalleryJobTest {

    /**
     * Fixed once per test instance, and every datetaken is an offset from it. For example, old.mp4
     * is 40 × 86,400,000 ms (40 days) earlier, and the calendar test rebuilds "yesterday" from the
     * same value so its day matches mid.mp4.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void videos() {
        // A null path gives a fresh in-memory database for each test, set on the MediaFiles
        // provider class before that class is registered below.
        ImageGalleryFlowTest.MediaFiles.db = SQLiteDatabase.create(null);
        // Declares just the columns addVideo fills; SQLite assigns _id itself.
        ImageGalleryFlowTest.MediaFiles.db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER)");
        Robolectric.setupContentProvider(ImageGalleryFlowTest.MediaFiles.class, "media");
        // Rows go in out of date order (old, new, mid), so the newest-first order checked later is
        // not just insertion order. Bucket 7 "Download" holds old and mid, and bucket 9 "Camera"
        // holds new.
        addVideo("old.mp4", now - 40L * 86400000, 7, "Download");
        addVideo("new.mp4", now, 9, "Camera");
        addVideo("mid.mp4", now - 86400000L, 7, "Download");
    }

    private static void addVideo(String name, long taken, int bucket, String folder) {
        ContentValues row = new ContentValues();
        // With a null folder the concatenation writes the text "null" into the path.
        row.put("_data", "/sdcard/" + folder + "/" + name);
        row.put("_display_name", name);
        row.put("datetaken", taken);
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", folder);
        // Every clip gets the same 3000 duration.
        row.put("duration", 3000);
        ImageGalleryFlowTest.MediaFiles.db.insert("files", null, row);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted loads and page changes finish before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MovieGalleryActivity open(Intent intent) {
        // setup() carries the screen through create, start and resume before the looper is
        // drained.
        ActivityController<MovieGalleryActivity> gallery = Robolectric.buildActivity(MovieGalleryActivity.class, intent).setup();
        idle();
        return gallery.get();
    }

    @Test
    public void theBackgroundPageOpensTheVideoGalleryWhosePickGoesToTheMovieEditor() throws Exception {
        // Read access to storage is granted before the main screen exists, so the gallery it opens
        // can load the table.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainFragmentActivity main = MovieEditorJobTest.mainScreen();
        main.showMenuFragment(2);
        idle();
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Pressing the latest dialog's negative button is what leads the main screen to start the
        // gallery for a result, with request code 40.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_negative).performClick();
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(40, start.requestCode);

        MovieGalleryActivity gallery = open(start.intent);
        // Newest first: new (now), mid (one day back), old (40 days back).
        assertEquals(List.of("new.mp4", "mid.mp4", "old.mp4"), ImageGalleryFlowTest.paths(gallery.allItems));
        assertEquals("Camera Download", String.join(" ", gallery.folderNames.values()));
        // Bucket 7 holds both Download clips, old.mp4 and mid.mp4.
        assertEquals(2, gallery.folderItems.get(7).size());
        // While logged out, page 2 (the calendar) shows the not-logged-in page.
        gallery.pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.not_login_page).getVisibility());
        gallery.pager.setCurrentItem(0);
        idle();
        assertEquals("All videos", ((TextView) gallery.allPanel.findViewById(R.id.select_Item_Title)).getText().toString());

        // The row is built straight from the adapter rather than from a laid-out list. Its image_b
        // yields mid.mp4, the second clip in newest-first order, as the PATH check below shows.
        View row = gallery.selectAdapter.getView(0, null, gallery.allList);
        row.findViewById(R.id.image_b).performClick();
        Intent picked = shadowOf(gallery).getResultIntent();
        assertTrue(gallery.isFinishing());
        // Feeding the gallery's result to the main screen makes it start MovieEditorActivity. NAME
        // is the file name without its extension: "mid.mp4" becomes "mid".
        shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult trim = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MovieEditorActivity.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals("/sdcard/Download/mid.mp4 mid", trim.intent.getStringExtra("PATH") + " " + trim.intent.getStringExtra("NAME"));
        // an address whose last part has no '.' names the clip by that part
        shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/12")));
        assertEquals("12", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("NAME"));
    }

    @Test
    public void aVideoOutsideAnyFolderAndAReloadKeepEachFolderOnce() {
        // Bucket 0 with a null folder name sits between new.mp4 and old.mp4 in time.
        addVideo("root.mp4", now - 2L * 86400000, 0, null);
        MovieGalleryActivity gallery = open(new Intent());
        // setup() has already loaded once, so this is a second load over the same rows.
        gallery.galleryLoader.loadMedia();
        // The null folder keeps an entry of its own, and after the reload each of the three
        // folders still appears once.
        assertEquals(Arrays.asList(null, "Camera", "Download"), new ArrayList<>(gallery.folderNames.values()));
        // The count is 2, not 4: reloading does not append a second copy of the bucket's clips.
        assertEquals(2, gallery.folderItems.get(7).size());
    }

    @Test
    public void theCalendarGroupsTheVideosByDayAndCountsEachMonthOnceLoggedIn() throws Exception {
        ShellTestSupport.login();
        MovieGalleryActivity gallery = open(new Intent());
        gallery.pager.setCurrentItem(2);
        // The calendar page loads off the test thread, so the test polls its loaded flag rather
        // than idling the looper.
        ShellTestSupport.await(() -> gallery.calendarAdapter.loaded);
        assertEquals(View.GONE, gallery.findViewById(R.id.not_login_page).getVisibility());

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now - 86400000L);
        // A click on yesterday's day switches to tab 4 and selects only that day's clips, which
        // here is mid.mp4 alone.
        gallery.calendarAdapter.onDayClick(null, new CalendarDay(yesterday), 0);
        assertEquals(4, gallery.currentTab);
        assertEquals(List.of("mid.mp4"), ImageGalleryFlowTest.paths(gallery.selectedItems));

        CalendarView calendar = gallery.calendarAdapter.getView(0, null, gallery.calendarList).findViewById(R.id.calendarView);
        CalendarAdapter month = calendar.getAdapter();
        // A month adapter built anew from the same photosByMonth must give the same image count as
        // the one the view holds.
        assertEquals(month.getImageCount(), new CalendarAdapter(gallery, null, gallery.calendarAdapter.photosByMonth).getImageCount());
        // January 2000 has no clips in the table, so its count is 0.
        month.setCurrentMonth(new CalendarMonth(2000, 1));
        assertEquals(0, month.getImageCount());
        month.setCurrentMonth(new CalendarMonth(2000, 2));
        // February 2000 has 29 days starting on a Tuesday, so the grid takes five full weeks: 5 ×
        // 7 = 35 cells.
        assertEquals(35, ((ViewGroup) calendar.getChildAt(1)).getChildCount());
    }

    @Test
    public void aRecordedVideoIsTrimmedAndHandedToTheMainScreen() throws Exception {
        MainFragmentActivity main = MovieEditorJobTest.mainScreen();
        ActivityLauncher.startMovieGallery(main, 40);
        ShadowActivity.IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<MovieGalleryActivity> screen = Robolectric.buildActivity(MovieGalleryActivity.class, start.intent).setup();
        MovieGalleryActivity gallery = screen.get();
        // Clears what setup started, so the next started activity checked is the capture.
        shadowOf(gallery).clearNextStartedActivities();

        gallery.findViewById(R.id.camera_button).performClick();
        // The camera button asks for the camera permission before any capture starts.
        assertEquals(Manifest.permission.CAMERA, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Delivers the grant for request 11 by hand, with both permissions already granted above.
        // This makes the gallery start the video capture.
        gallery.onRequestPermissionsResult(11, PermissionType.PermissionGroups.cameraAndStorage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(101, capture.requestCode);
        File recorded = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output file already exists before anything is recorded into it.
        assertTrue(recorded.exists());

        // The result arrives at a rebuilt screen, so the output path has to survive recreation.
        // The PATH check below proves it did.
        screen.recreate();
        gallery = screen.get();
        // The data intent is null, so the recorded path can only come from the screen's own state.
        gallery.onActivityResult(101, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult trim = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(recorded.getPath(), trim.intent.getStringExtra("PATH"));
        File trimmed = MovieEditorJobTest.makeClip(recorded.getParentFile(), "trimmed.mp4", 2);
        // The trim screen answers with the trimmed file and its duration in seconds.
        shadowOf(gallery).receiveResult(trim.intent, Activity.RESULT_OK,
                new Intent(trim.intent).putExtra("file_path", trimmed.getPath()).putExtra("file_duration", 2));
        assertTrue(gallery.isFinishing());
        // After a trim the gallery finishes without starting anything more.
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());

        // The main screen takes the gallery's result and places the trimmed clip as a movie layer.
        shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        MovieEditorJobTest.assertMovieLayer(main, trimmed.getPath());
        screen.pause(); // ends the camera strip that the rebuilt screen started
    }

    @Test
    public void theCameraStripRunsWhileItsScreenIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MovieGalleryActivity> gallery = Robolectric.buildActivity(MovieGalleryActivity.class).setup();
        // With the camera granted, setup alone starts a renderer thread.
        assertTrue(renderer().isAlive());
        gallery.pause();
        assertNull(renderer());
    }

    /** Camera screens: the video gallery, the photo gallery and a tablet host (GalleryBaseAdapter). */
    private static ActivityController<? extends BaseActivity> strip(int which) {
        new ImageGalleryFlowTest().mediaStore(); // a store that both galleries read
        if (which == 0) return Robolectric.buildActivity(MovieGalleryActivity.class).setup();
        if (which == 1) return Robolectric.buildActivity(ImageGalleryActivity.class).setup();
        // Any value other than 0 or 1 builds the tablet host. The camera fragment is added with
        // commitNow, so its view exists before the controller returns.
        ActivityController<GalleryBaseAdapter> tablet = Robolectric.buildActivity(GalleryBaseAdapter.class).setup();
        tablet.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PhotoCameraSelectorsFragmentCyworld()).commitNow();
        return tablet;
    }

    /** What the renderers threw while each camera screen took the steps and then paused. */
    private static List<Throwable> crashes(Consumer<Activity> steps) {
        // The camera is granted first, so each screen starts its renderer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The handler runs on renderer threads while the test thread reads the list, so a
        // concurrent list is used.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous handler is kept and restored in finally, so catching crashes here cannot
        // outlast the call even if a step throws.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            for (int which = 0; which < 3; which++) {
                ActivityController<? extends BaseActivity> screen = strip(which);
                steps.accept(screen.get());
                // Pausing ends each screen's renderer before the next screen is built.
                screen.pause();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    private static ShadowSurfaceView.FakeSurfaceHolder surface(View view) {
        // Robolectric's fake holder stands behind the camera SurfaceView, so surface events can be
        // fired by hand.
        return shadowOf((SurfaceView) view.findViewById(R.id.cameraOnTexture_surfaceView)).getFakeSurfaceHolder();
    }

    private static void showSurface(Activity screen) {
        ShadowSurfaceView.FakeSurfaceHolder holder = surface(screen.getWindow().getDecorView());
        // Only the first registered callback receives surfaceCreated; the changed event that
        // follows goes to the holder's callbacks with format 0 and size 320x160.
        holder.getCallbacks().iterator().next().surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 320, 160);
    }

    @Test
    public void aFrameAfterTheSurfaceWentIsDropped() {
        assertEquals(List.of(), crashes(screen -> {
            showSurface(screen);
            ShadowSurfaceView.FakeSurfaceHolder holder = surface(screen.getWindow().getDecorView());
            // The surface goes away while the renderer still runs.
            holder.getCallbacks().iterator().next().surfaceDestroyed(holder);
            ((SurfaceTexture.OnFrameAvailableListener) renderer()).onFrameAvailable(null);
            // Shows the surface again after the stray frame, so the renderer must still work.
            showSurface(screen);
        }));
    }

    /** A camera that another app holds: opening it fails as Android's does. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open(int id) {
            // Both open overloads end here, so every attempt to open the camera fails with this
            // runtime exception.
            throw new RuntimeException("Fail to connect to camera service");
        }

        @Implementation
        protected static Camera open() {
            return open(0);
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraLeavesTheStripWithoutPreview() {
        // With every camera open failing, showing the surface must not make any renderer throw.
        assertEquals(List.of(), crashes(MovieGalleryJobTest::showSurface));
    }

    @Test
    public void cameraPermissionFromTheDialogStartsOneRenderer() {
        for (int which = 0; which < 3; which++) {
            // The camera is denied so that setup cannot start a renderer. The screen is then
            // paused, as it would be behind a permission dialog.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            ActivityController<? extends BaseActivity> screen = strip(which).pause();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The grant arrives while the screen is paused. Resuming and pausing again must leave
            // no renderer alive, so the grant and the resume together start at most one that pause
            // can stop.
            screen.get().onRequestPermissionsResult(11, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
            screen.resume().pause();
            assertNull(renderer());
        }
    }

    @Test
    public void aStripsNewViewHearsItsSurface() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (Fragment strip : new Fragment[] {new MovieRecordSelectorsFragmentCyworld2(), new PhotoCameraSelectorsFragmentCyworld()}) {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            FragmentManager fragments = host.get().getSupportFragmentManager();
            fragments.beginTransaction().add(android.R.id.content, strip).commitNow();
            // Detaching and attaching again rebuilds the fragment's view and its SurfaceView.
            fragments.beginTransaction().detach(strip).commitNow();
            fragments.beginTransaction().attach(strip).commitNow();
            // The new SurfaceView must have exactly one callback registered.
            assertEquals(1, surface(strip.getView()).getCallbacks().size());
            host.pause();
        }
    }

    private static Thread renderer() {
        // Scans every live thread and returns the first alive one whose name ends with the
        // renderer suffix, or null if there is none.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().endsWith("camera selector Renderer") && thread.isAlive()) return thread;
        }
        return null;
    }
}
