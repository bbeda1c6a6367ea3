/*
 * Exercises sign-in, the session's token checks and the errors they show, against a local
 * MinimeServer started once for the class on a free port with the one account kim / pw-kim. Before
 * each test the system property minime.server is pointed at that server and ApiClient is reset, so
 * services that ApiFactory builds afterwards go to it. Two tests move the property to a throwaway
 * HttpServer that records request headers and sends one fixed body. Callbacks write into
 * one-element arrays that the tests wait on through ShellTestSupport.await. The last tests feed
 * built Retrofit errors and replies straight into ApiCallback.failure and ResponseConverter.
 */
package inc.aire.minimemaker.login;

import static inc.aire.minimemaker.ShellTestSupport.await;
import static inc.aire.minimemaker.ShellTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.activity.CyworldCustomMinimeActivity;
import inc.aire.minimemaker.auth.ApiResponse;
import inc.aire.minimemaker.auth.AppConfig;
import inc.aire.minimemaker.base.SerializableResult;
import inc.aire.minimemaker.session.ResponseConverter;
import inc.network.ApiCallback;
import inc.network.ApiClient;
import inc.network.ApiFactory;
import inc.network.AppService;
import inc.network.MinimeService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;

import stubs.server.MinimeServer;

/** Sign-in, the session's token checks and their errors, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInServerTest {
    /**
     * Shared by every test in the class and not restarted between them, so what one test's login
     * leaves on the server is still there for the next.
     */
    private static MinimeServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the map holds the only account the server
        // accepts.
        server = new MinimeServer(0, Collections.singletonMap("kim", "pw-kim"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes do not pick up this class's server URL.
        System.clearProperty("minime.server");
    }

    /**
     * Runs before each test, not once, because answering moves the property to its own recorder
     * within a test.
     */
    @Before
    public void pointAtServer() {
        System.setProperty("minime.server", server.getUrl());
        ApiClient.getInstance().reset();
    }

    /** Logs in through LoginTask as LoginActivity does; gives {result type, error status}. */
    private int[] login(String id, String password) throws Exception {
        // Integer.MIN_VALUE in slot 0 means no answer yet; onResult fills slot 0 with the result
        // type, while onError puts -1 there and the status in slot 1, so a refused password gives
        // {-1, 401}.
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
        // await returns once either callback has written slot 0.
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
        // A token the server never issued is put in the preferences, so the app-info call comes
        // back 401 through onFailureStatus.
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
        // The refusal also surfaces the 401_0 login message to the user.
        assertTrue(shown(context.getString(R.string.lib_fail_login_401_0)));
    }

    @Test
    public void theMinimeListChecksTheTokenAndAnExpiredOneLogsOut() throws Exception {
        login("kim", "pw-kim");
        // Opening the list screen sends the request; isHasMore being false once loading stops
        // shows the list was answered.
        final CyworldCustomMinimeActivity valid = Robolectric.buildActivity(CyworldCustomMinimeActivity.class).setup().get();
        await(() -> !valid.isLoadingMore());
        assertFalse("the list was answered", valid.isHasMore());
        assertTrue(CyworldLogin.isLoggedIn());

        // The session's token is swapped for one the server never gave out; opening a second list
        // screen then ends with CyworldLogin no longer logged in.
        MinimeApplication.getInstance().getUserInfo().setToken("not-issued");
        Robolectric.buildActivity(CyworldCustomMinimeActivity.class).setup();
        await(() -> !CyworldLogin.isLoggedIn());
    }

    @Test
    public void aSignInResultOfAnotherShapeIsRefused() {
        // A result list with a single entry is the shape handleActivityResult must reject, leaving
        // the user logged out.
        ArrayList<String> result = new ArrayList<>(Collections.singletonList("only-a-token"));
        Intent data = new Intent().putStringArrayListExtra("ExternalLoginProvider_result_code", result);
        assertFalse(CyworldLogin.handleActivityResult(65281, Activity.RESULT_OK, data));
        assertFalse(CyworldLogin.isLoggedIn());
    }

    /** A server that answers every request with 200 and this body, keeping each request's headers. */
    private static HttpServer answering(String body, List<Headers> seen) throws IOException {
        // Binds loopback only, on a free port.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            seen.add(exchange.getRequestHeaders());
            // HttpServer reads -1 as no body and a positive value as a fixed length, so "" sends
            // an empty reply and "{}" sends 2 bytes.
            exchange.sendResponseHeaders(200, body.isEmpty() ? -1 : body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        recorder.start();
        // Moves minime.server here as a side effect; the caller must stop the returned server, and
        // pointAtServer restores the property for the next test.
        System.setProperty("minime.server", "http://127.0.0.1:" + recorder.getAddress().getPort());
        return recorder;
    }

    @Test
    public void aServiceKeepsItsEndpointsHeadersAfterAnotherServiceIsMade() throws Exception {
        List<Headers> seen = new CopyOnWriteArrayList<>();
        HttpServer recorder = answering("{}", seen);
        // The MinimeService is made before the AppService and used after it, so the request shows
        // whether making the second service changed the first one's headers.
        MinimeService avatar = ApiFactory.createService(MinimeService.class);
        ApiFactory.createService(AppService.class);
        avatar.checkMinimeAgree("kim", new ApiCallback<SerializableResult>(context, false) {
            @Override
            public void onSuccessData(SerializableResult data) {
            }
        });
        await(() -> !seen.isEmpty());
        recorder.stop(0);
        // The recorded request must carry clientType 3 and no cyhome_device header.
        assertEquals("3", seen.get(0).getFirst("clientType"));
        assertNull(seen.get(0).getFirst("cyhome_device"));
    }

    @Test
    public void anEmptyAppInfoAnswerEndsTheLoginAsAFailure() throws Exception {
        // A 200 reply with no body at all.
        HttpServer recorder = answering("", new CopyOnWriteArrayList<>());
        final int[] status = {0};
        LoginTask task = new LoginTask(context);
        task.setCallback(new LoginTask.LoginCallback() {
            @Override
            public void onResult(int type) {
            }

            @Override
            public void onError(int errorStatus, String errorCode, String errorMessage) {
                status[0] = errorStatus;
            }
        });
        // login(context, null) starts at the app-info step; the empty answer must end in onError
        // with status -1 rather than in onResult.
        task.login(context, null);
        await(() -> status[0] != 0);
        recorder.stop(0);
        assertEquals(-1, status[0]);
    }

    @Test
    public void errorAnswersWithoutTheirCodesOrWithAnUnreadableBodyAreShownAndReachTheHooks() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        ApiCallback<AppConfig> callback = new ApiCallback<AppConfig>(context, false) {
            @Override
            public void onFailureStatus(int status) {
                statuses.add(status);
            }

            @Override
            public void onSuccessData(AppConfig data) {
            }
        };
        // A 401 with no headers shows the 401 message followed by "(null)" for the missing code.
        callback.failure(RetrofitError.httpError("/app", new Response("/app", 401, "", new ArrayList<>(), null), null, null));
        await(() -> shown(context.getString(R.string.lib_fail_login_401) + "(null)"));
        List<Header> noSubCode = Arrays.asList(new Header("ERROR.Code", "401"), new Header("ERROR.Message", "refused"));
        // With ERROR.Code and ERROR.Message but no sub-code header, the 401_0 message is shown
        // instead.
        callback.failure(RetrofitError.httpError("/app", new Response("/app", 401, "", noSubCode, null), null, null));
        await(() -> shown(context.getString(R.string.lib_fail_login_401_0)));
        // A body that cannot be converted on a 200 reply shows the network error message.
        callback.failure(RetrofitError.conversionError("/app", new Response("/app", 200, "", new ArrayList<>(), null), null, null, new ConversionException("cut")));
        await(() -> shown(context.getString(R.string.lib_response_neterror)));
        // All three failures reach onFailureStatus, in order, with their HTTP status.
        assertEquals(Arrays.asList(401, 401, 200), statuses);
    }

    @Test
    public void aKeyReplyCutOffMidwayIsAnError() {
        // The reply gives its first bytes and then fails with an IOException on the next read, as
        // when a connection drops partway.
        InputStream cut = new SequenceInputStream(new ByteArrayInputStream("rand|^|".getBytes()), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        TypedByteArray reply = new TypedByteArray("text/plain", new byte[0]) {
            @Override
            public InputStream in() {
                return cut;
            }
        };
        // fromBody must report the broken read as a ConversionException.
        assertThrows(ConversionException.class, () -> new ResponseConverter().fromBody(reply, ApiResponse.class));
    }
}
