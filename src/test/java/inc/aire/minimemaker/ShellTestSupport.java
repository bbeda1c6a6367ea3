package inc.aire.minimemaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import inc.aire.minimemaker.login.LoginTask;
import inc.network.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.MinimeServer;

/** What the shell's screen tests share: the stand-in server, waiting, logging in, reading the screen. */
public final class ShellTestSupport {
    private static MinimeServer server;

    /**
     * Points the app at the stand-in server. It knows the accounts demo / pw-demo, which login()
     * uses, and kim / pw-kim, which has not consented yet.
     */
    public static MinimeServer server() throws IOException {
        if (server == null) {
            Map<String, String> accounts = new HashMap<>();
            accounts.put("demo", "pw-demo");
            accounts.put("kim", "pw-kim");
            server = new MinimeServer(0, accounts);
        }
        System.setProperty("minime.server", server.getUrl());
        ApiClient.getInstance().reset();
        return server;
    }

    /** Requests run on real threads and answer through the main looper. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the demo account in as LoginActivity does. */
    public static void login() throws Exception {
        server();
        final boolean[] done = {false};
        LoginTask task = new LoginTask(RuntimeEnvironment.getApplication());
        task.setCallback(new LoginTask.LoginCallback() {
            @Override
            public void onResult(int type) {
                done[0] = true;
            }

            @Override
            public void onError(int status, String errorCode, String errorMessage) {
                throw new AssertionError("login failed: " + status);
            }
        });
        task.execute("demo", "pw-demo");
        await(() -> done[0]);
    }

    /** Whether any window (activity, dialog or toast) shows this text. */
    public static boolean shown(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            if (shows(windows.getRootView(name), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
