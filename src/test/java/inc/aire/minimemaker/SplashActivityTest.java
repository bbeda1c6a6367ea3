/*
 * Checks SplashActivity's two start paths. When the storage permission is refused, the activity
 * shows the reason and closes. When the permission is granted and a saved profile exists, it
 * fetches the profile from the server again and opens MainFragmentActivity.
 */
package inc.aire.minimemaker;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static inc.aire.minimemaker.ShellTestSupport.await;
import static inc.aire.minimemaker.ShellTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.util.permission.PermissionUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void refusedStorageShowsWhyAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The result below has to be delivered with this same request code.
        assertEquals(12, request.requestCode);

        // Refused for good: the settings dialog offers the way out, and closing it ends the start.
        splash.onRequestPermissionsResult(12, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // The negative button of the settings dialog is the one that ends the start.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_negative).performClick();
        // Runs the work that the click posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // shown searches every window, so the message is found whether it sits in the activity, a
        // dialog or a toast.
        assertTrue(shown(PermissionUtil.getPermissionFailMessageForOne(splash, READ_EXTERNAL_STORAGE)));
    }

    @Test
    public void grantedRefreshesTheLoggedInProfileAndOpensTheEditor() throws Exception {
        ShellTestSupport.login();
        UserData user = MinimeApplication.getInstance().getUserInfo();
        // Saves the profile without its tid, so the final assertion proves the splash screen
        // refreshed it from the server.
        user.setUserTid(null);
        MinimeApplication.getInstance().getPreferenceStorage().saveProfile(user);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The permission is granted before the activity is built, so no request is made.
        app.grantPermissions(READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the paused main looper's clock by a second, so work posted with up to that
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> app.peekNextStartedActivity() != null);

        assertEquals(MainFragmentActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(ShellTestSupport.server().getUserTid("demo"), MinimeApplication.getInstance().getUserInfo().getUserTid());
    }
}
