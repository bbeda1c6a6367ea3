/*
 * Checks the main activity's navigation drawer: the profile header text before and after login,
 * and the screen each drawer button starts. Each tap opens the drawer, idles, clicks, idles again,
 * checks that the drawer closed, and reads the next started activity from the application shadow.
 * The started-activity queue is cleared after setup so launches made during start-up are not read.
 * The my-minime button is also checked as a start-for-result that carries the editor's minime id.
 * A new intent after login must refresh the header's name.
 */
package inc.aire.minimemaker.ui.mymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import inc.aire.minimemaker.LoginActivity;
import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ShellTestSupport;
import inc.aire.minimemaker.activity.CyworldCustomMinimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MyNavigationViewTest {
    /**
     * Records every activity the app starts; tap consumes them one at a time, in order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Taps a drawer button, which closes the drawer, and gives the screen it started. */
    private String tap(MainFragmentActivity editor, MyNavigationView drawer, int button) {
        // The drawer is opened and clicked with an idle after each step, so the open and the
        // click's work both run on the main looper before the closed state is checked.
        DrawerLayout layout = editor.findViewById(R.id.drawerLayout);
        layout.openDrawer(drawer);
        shadowOf(Looper.getMainLooper()).idle();
        drawer.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layout.isDrawerOpen(drawer));
        return app.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void headerFollowsTheLoginAndEachButtonReachesItsScreen() throws Exception {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity editor = controller.get();
        MyNavigationView drawer = editor.findViewById(R.id.navigationView);
        // Drops launches made during setup, so the first tap reads the screen that it started
        // itself.
        app.clearNextStartedActivities();

        // While logged out, the header shows the login title string.
        assertEquals(editor.getString(R.string.str_login_title), drawer.profileNameView.getText().toString());
        assertEquals(LoginActivity.class.getName(), tap(editor, drawer, R.id.profileLayout));
        assertEquals(CyworldCustomMinimeActivity.class.getName(), tap(editor, drawer, R.id.btn_cyworld_custom_minime));
        assertEquals(SettingActivity.class.getName(), tap(editor, drawer, R.id.btn_setting));
        assertEquals(MyMinimeListActivity.class.getName(), tap(editor, drawer, R.id.btn_my_minime));
        // The my-minime button starts its screen for a result, so it also shows up in the
        // activity's for-result queue with a request code.
        ShadowActivity.IntentForResult saved = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(65282, saved.requestCode);
        // The id comes from the static editor fragment, which lets the list mark the minime that
        // is open in the editor.
        assertEquals(MainFragmentActivity.editorFragment.getMinimeId(), saved.intent.getStringExtra("editingMinimeId"));

        // Logging in returns to the editor, whose drawer then names the user.
        ShellTestSupport.login();
        // newIntent delivers onNewIntent to the running activity; that is where the header is
        // expected to pick up the logged-in name "demo".
        controller.newIntent(new Intent());
        assertEquals("demo", drawer.profileNameView.getText().toString());
    }
}
