package com.cyletro.charpa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cyletro.charpa.HelperClasses.CallAPI;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test support: the stub server with CallAPI's setting pointed at it, a stored login, waiting for replies. */
public class Backend {
    /**
     * Shared by every test in the process. start replaces it, so stop only reaches the server
     * started last.
     */
    public static StubServer server;

    /** Starts the stub server and points the app's one server setting at it. */
    public static StubServer start() {
        server = StubServer.start();
        // CallAPI.server is static, so every later call in the process goes to this stub until the
        // next start.
        CallAPI.server = server.url();
        return server;
    }

    /** Starts the server and stores the login of the user with this id, as the sign screens do. */
    public static StubServer login(String userId) {
        start();
        JSONObject u = server.find("users", "id", userId);
        // commit writes synchronously, so the login is stored before the activity under test reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("isLoggedIn", "YES").putString("UserID", userId)
                .putString("Token", u.optString("token")).commit();
        return server;
    }

    public static void stop() {
        // The null check lets tearDown run in tests that failed before any server was started.
        if (server != null) server.stop();
    }

    /** Runs the main looper until done holds: replies arrive from a background thread. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Gives up after eight seconds. Each round idles the main looper, so broadcasts and
        // callbacks posted by background replies run before done is checked again.
        for (long end = System.currentTimeMillis() + 8000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
