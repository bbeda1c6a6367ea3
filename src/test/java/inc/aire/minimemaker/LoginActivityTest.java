/*
 * Runs LoginActivity and the two activities that receive sign-in links under Robolectric, against
 * the server that ShellTestSupport.server() points the app at. The tests cover refused input, the
 * consent dialog that must be passed before the first login, a result returned by the provider
 * app, a result relayed through a link, and a result the server rejects. Requests run on worker
 * threads and answer on the main looper, so each check first waits through await. signInResult
 * builds a real sign-in answer by logging in and then logging out, so the tests that use it start
 * with no session.
 */
package inc.aire.minimemaker;

import static inc.aire.minimemaker.ShellTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import inc.aire.minimemaker.activity.AgreeDialog;
import inc.aire.minimemaker.activity.ReceiveOperationActivity;
import inc.aire.minimemaker.activity.ReceiveSchemeActivity;
import inc.aire.minimemaker.common.crypto.AesCipher;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.util.GsonHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Records activities the app starts: peekNextStartedActivity only looks at the next entry,
     * while getNextStartedActivity removes it, so the waits peek and the assertions take.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Fills both fields and clicks login; the text goes in unchanged, so a whitespace-only id
     * reaches the activity's own check.
     */
    private static void type(Activity activity, String id, String password) {
        ((EditText) activity.findViewById(R.id.editTextId)).setText(id);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
    }

    /**
     * getError is null when no error is set, so a caller's toString then fails the test with a
     * NullPointerException.
     */
    private static CharSequence error(Activity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirMessage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The test expects a single space to count as no id.
        type(login, " ", "pw");
        assertEquals(login.getString(R.string.str_error_not_input_id), error(login, R.id.textInputLayoutId).toString());
        type(login, "kim", "");
        assertEquals(login.getString(R.string.str_error_not_input_password), error(login, R.id.textInputLayoutPassword).toString());
        // No fragment means the consent dialog never opened, so neither refused attempt got as far
        // as a login request.
        assertTrue(login.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void passwordLoginNeedsBothConsentsThenOpensTheEditor() throws Exception {
        // kim has not consented yet, so this login is the one that brings up AgreeDialog.
        ShellTestSupport.server();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, "kim", "pw-kim");
        // Runs the pending fragment transaction so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View consent = ((AgreeDialog) login.getSupportFragmentManager().findFragmentByTag("AgreeDialog")).getView();
        // The agreement layout becomes visible only after the dialog's content has loaded.
        await(() -> consent.findViewById(R.id.layout_agree).getVisibility() == View.VISIBLE);

        View agree = consent.findViewById(R.id.button_agree);
        consent.findViewById(R.id.layout_check_terms).performClick();
        // With only the terms checked, agree stays disabled; both checks are needed.
        assertFalse(agree.isEnabled());
        consent.findViewById(R.id.layout_check_privacy_policy).performClick();
        agree.performClick();
        await(() -> app.peekNextStartedActivity() != null);

        assertEquals(MainFragmentActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(CyworldLogin.isLoggedIn());
        assertTrue(login.isFinishing());
    }

    /** The app's sign-in answer: the encrypted user, without the tid that /app gives, and the access token. */
    private static ArrayList<String> signInResult() throws Exception {
        // Logs the demo account in through LoginTask, which fills in the token and the user read
        // below.
        ShellTestSupport.login();
        String accessToken = MinimeApplication.getInstance().getAuthToken();
        UserData user = MinimeApplication.getInstance().getUserInfo();
        // Clears the tid so the tests can prove that the app fetched it from the server after
        // signing in.
        user.setUserTid(null);
        // The list's order is the encrypted user JSON first and the access token second.
        String encrypted = new AesCipher().encrypt("YOUR_SECRET_KEY", GsonHelper.getInstance().toJson(user));
        CyworldLogin.logout();
        assertFalse(CyworldLogin.isLoggedIn());
        return new ArrayList<>(Arrays.asList(encrypted, accessToken));
    }

    @Test
    public void signInByAppLogsInFromItsResult() throws Exception {
        ArrayList<String> result = signInResult();
        // Installs a package under the provider's name, so the login button below finds that app
        // to start.
        PackageInfo cyworld = new PackageInfo();
        cyworld.packageName = "com.btb.minihompy";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cyworld);

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_login_from_cyworld).performClick();
        // The activity shadow keeps started-for-result intents apart from the application's queue,
        // so the same launch is checked in both places.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(65281, started.requestCode);
        assertEquals("com.btb.minihompy", app.getNextStartedActivity().getComponent().getPackageName());

        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("ExternalLoginProvider_result_code", result));
        await(() -> app.peekNextStartedActivity() != null);
        assertEquals(MainFragmentActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // The tid was cleared in signInResult, so a match with the server's tid shows the profile
        // was fetched again.
        assertEquals(ShellTestSupport.server().getUserTid("demo"), MinimeApplication.getInstance().getUserInfo().getUserTid());
    }

    @Test
    public void signInLinkIsRelayedAndLogsIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minimemaker://login"))
                .putStringArrayListExtra("ExternalLoginProvider_result_code", signInResult());
        // Robolectric does not launch activities that another activity starts; the relay intent is
        // taken from the queue and started by hand.
        Robolectric.buildActivity(ReceiveSchemeActivity.class, link).setup();
        Intent relay = app.getNextStartedActivity();
        assertEquals(ReceiveOperationActivity.class.getName(), relay.getComponent().getClassName());

        Robolectric.buildActivity(ReceiveOperationActivity.class, relay).setup();
        // The session exists as soon as setup returns, but the tid arrives later from the server.
        assertTrue(CyworldLogin.isLoggedIn());
        await(() -> MinimeApplication.getInstance().getUserInfo().getUserTid() != null);
        assertEquals(ShellTestSupport.server().getUserTid("demo"), MinimeApplication.getInstance().getUserInfo().getUserTid());
    }

    @Test
    public void aSignInLinkThatTheServerRefusesLeavesNoSession() throws Exception {
        ShellTestSupport.server();
        // The user holds only a token that the server does not know.
        UserData forged = new UserData();
        forged.setToken("forged");
        String encrypted = new AesCipher().encrypt("YOUR_SECRET_KEY", GsonHelper.getInstance().toJson(forged));
        Intent relay = new Intent().putStringArrayListExtra("ExternalLoginProvider_result_code", new ArrayList<>(Arrays.asList(encrypted, "forged")));
        ReceiveOperationActivity receiver = Robolectric.buildActivity(ReceiveOperationActivity.class, relay).setup().get();
        // The receiver finishes once the server has answered, and no session is left behind.
        await(receiver::isFinishing);
        assertFalse(CyworldLogin.isLoggedIn());
    }
}
