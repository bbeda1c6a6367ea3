package inc.aire.minimemaker.login;

import static inc.aire.minimemaker.ShellTestSupport.await;
import static inc.aire.minimemaker.ShellTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.activity.CyworldCustomMinimeActivity;
import inc.aire.minimemaker.auth.AppConfig;
import inc.network.ApiCallback;
import inc.network.ApiClient;
import inc.network.ApiFactory;
import inc.network.AppService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.MinimeServer;

/** Sign-in, the session's token checks and their errors, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInServerTest {
    private static MinimeServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        server = new MinimeServer(0, Collections.singletonMap("kim", "pw-kim"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("minime.server");
    }

    @Before
    public void pointAtServer() {
        System.setProperty("minime.server", server.getUrl());
        ApiClient.getInstance().reset();
    }

    /** Logs in through LoginTask as LoginActivity does; gives {result type, error status}. */
    private int[] login(String id, String password) throws Exception {
        final int[] outcome = {Integer.MIN_VALUE, 0};
        LoginTask task = new LoginTask(context);
        task.setCallback(new LoginTask.LoginCallback() {
            @Override
            public void onResult(int type) {
                outcome[0] = type;
            }

            @Override
            public void onError(int status, String errorCode, String errorMessage) {
                outcome[0] = -1;
                outcome[1] = status;
            }
        });
        task.execute(id, password);
        await(() -> outcome[0] != Integer.MIN_VALUE);
        return outcome;
    }

    @Test
    public void aWrongPasswordIsRefusedAndAConsentedUserLogsStraightIn() throws Exception {
        assertEquals(401, login("kim", "wrong")[1]);
        assertFalse(CyworldLogin.isLoggedIn());

        assertEquals(0, login("kim", "pw-kim")[0]);
        // The first login recorded the consent, so this one takes the agreed branch.
        assertEquals(0, login("kim", "pw-kim")[0]);
        assertTrue(CyworldLogin.isLoggedIn());
    }

    @Test
    public void aStaleAccessTokenGetsTheServersRefusal() throws Exception {
        MinimeApplication.getInstance().getPreferenceStorage().setCyworldAuthToken("stale");
        final int[] status = {0};
        ApiFactory.createService(AppService.class).getAppInfo(new ApiCallback<AppConfig>(context, false) {
            @Override
            public void onFailureStatus(int statusCode) {
                status[0] = statusCode;
            }

            @Override
            public void onSuccessData(AppConfig data) {
            }
        });
        await(() -> status[0] != 0);
        assertEquals(401, status[0]);
        assertTrue(shown(context.getString(R.string.lib_fail_login_401_0)));
    }

    @Test
    public void theMinimeListChecksTheTokenAndAnExpiredOneLogsOut() throws Exception {
        login("kim", "pw-kim");
        final CyworldCustomMinimeActivity valid = Robolectric.buildActivity(CyworldCustomMinimeActivity.class).setup().get();
        await(() -> !valid.isLoadingMore());
        assertFalse("the list was answered", valid.isHasMore());
        assertTrue(CyworldLogin.isLoggedIn());

        MinimeApplication.getInstance().getUserInfo().setToken("not-issued");
        Robolectric.buildActivity(CyworldCustomMinimeActivity.class).setup();
        await(() -> !CyworldLogin.isLoggedIn());
    }

    @Test
    public void aSignInResultOfAnotherShapeIsRefused() {
        ArrayList<String> result = new ArrayList<>(Collections.singletonList("only-a-token"));
        Intent data = new Intent().putStringArrayListExtra("ExternalLoginProvider_result_code", result);
        assertFalse(CyworldLogin.handleActivityResult(65281, Activity.RESULT_OK, data));
        assertFalse(CyworldLogin.isLoggedIn());
    }
}
