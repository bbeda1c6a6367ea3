package inc.aire.minimemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.MinimeServer;

/**
 * The start (README): does the host's part and no more. It starts the stand-in server and points
 * the app at it, grants the storage permission that the user would grant, launches SplashActivity
 * and follows it to the editor screen, which shows its menu and its canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashReachesTheEditorWithItsMenuAndCanvas() throws Exception {
        MinimeServer server = new MinimeServer(0, Collections.singletonMap("demo", "demo"));
        System.setProperty("minime.server", server.getUrl());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Robolectric.buildActivity(SplashActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
            MainFragmentActivity editor = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
            EditorScreenTest.idleUntilLoaded();

            ViewGroup menu = EditorScreenTest.menu(editor);
            assertEquals(7, menu.getChildCount());
            assertNotNull(MainFragmentActivity.editorFragment.getItemView(1));
            System.out.println("Editor shows " + menu.getChildCount() + " menu cells and the template "
                    + ((TextView) editor.findViewById(R.id.package_name)).getText());
        } finally {
            System.clearProperty("minime.server");
            server.stop();
        }
    }
}
