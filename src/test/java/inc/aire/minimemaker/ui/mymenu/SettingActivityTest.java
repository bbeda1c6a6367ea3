/*
 * Tests the settings screen: the version line, its five web-page rows and the profile row's logout
 * and login behaviour. Each row click is followed by an idle and a read of the next started
 * activity, and the intent's targetUrl extra is collected. The last intent, from the licence row,
 * then builds the web view activity. That activity must load the bundled asset and show the title
 * its chrome client receives. The second test starts logged in through ShellTestSupport and checks
 * CyworldLogin after the profile row is tapped.
 */
package inc.aire.minimemaker.ui.mymenu;

import static inc.aire.minimemaker.ShellTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import butterknife.internal.DebouncingOnClickListener;

import inc.aire.minimemaker.LoginActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ShellTestSupport;
import inc.aire.minimemaker.activity.WebViewActivity;
import inc.aire.minimemaker.login.CyworldLogin;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void showsTheVersionAndOpensEachPageInTheWebView() throws Exception {
        // The rows' debounced clicks stay off until a runnable on the last click's looper runs,
        // which an earlier test's looper may never have done.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The version row is expected to show the formatted version string filled with 1.0.0.
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(shown(settings.getString(R.string.str_setting_version_number, "1.0.0")));

        // Filled in row order, so index 4 holds the licence row's URL.
        List<String> urls = new ArrayList<>();
        Intent page = null;
        for (int row : new int[] {R.id.noticeLayout, R.id.helpDeskLayout, R.id.termsSettingLayout, R.id.persInfoSettingLayout, R.id.licenseLayout}) {
            settings.findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reading the next started activity consumes it, so each loop pass sees only the
            // launch from its own row.
            page = app.getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            urls.add(page.getStringExtra("targetUrl"));
        }
        // Five distinct URLs, so no two rows open the same page.
        assertEquals(5, urls.stream().distinct().count());

        // The licence page ships with the app; the page's title becomes the screen's.
        assertEquals("file:///android_asset/license/license.html", urls.get(4));
        // Opening and closing the asset makes the test fail if the licence file is missing from
        // the app's assets.
        settings.getAssets().open("license/license.html").close();
        // page still holds the licence row's intent from the loop's last pass.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(urls.get(4), shadow.getLastLoadedUrl());
        // The title callback is called by hand, because the shadow WebView loads no real page.
        shadow.getWebChromeClient().onReceivedTitle(view, "Licences");
        assertTrue(shown("Licences"));
    }

    @Test
    public void profileRowLogsOutThenOffersLogin() throws Exception {
        // Starts logged in as the demo user, whose name the profile row shows.
        ShellTestSupport.login();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(shown("demo"));

        // While logged in, a single tap logs out at once and shows the success message, with no
        // confirmation clicked.
        settings.findViewById(R.id.profileLayout).performClick();
        assertFalse(CyworldLogin.isLoggedIn());
        assertTrue(shown(settings.getString(R.string.str_dialog_message_logout_success)));

        // Now logged out, the same row starts the login screen.
        settings.findViewById(R.id.profileLayout).performClick();
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
