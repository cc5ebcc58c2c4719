/*
 * Base class for the screen tests. Before each test a JokeServer starts on a free port and is set
 * as the HTTP proxy through system properties, so every request the app sends reaches it whatever
 * the host. waitFor drives the Robolectric main looper in a polling loop until a condition holds.
 * nextStarted and startMain build on it to follow the app from screen to screen.
 */
package com.melsatix.joke.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.JokeServer;

/**
 * Runs each test against its own stand-in joke server, which the app reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port; the actual port is read back for the proxy setting.
        server = JokeServer.start(0, "stubs/server/jokes.txt");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Serves these data file lines from now on instead of the stand-in's own data. */
    protected void serveData(String... lines) throws Exception {
        // The old server is stopped first; the proxy host stays the same and only the port moves.
        stopServer();
        // The lines go to a temporary file because JokeServer.start takes a path.
        Path data = Files.createTempFile("jokes", ".txt");
        Files.write(data, Arrays.asList(lines));
        server = JokeServer.start(0, data.toString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // After serveData has replaced the server, this stops the newest one.
        server.stop(0);
    }

    /** Runs the main thread's queue until the condition holds, as the app's tasks finish. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 15 s. Idling the looper lets the onPostExecute callbacks of
        // finished background tasks run.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the reported network state changes; the HTTP server keeps answering.
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    /** The next screen that the given one opens, once its tasks have run. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found. getNextStartedActivity removes the
        // intent it returns, so it has to be kept when first seen.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The main screen as the start screen opens it. */
    protected static MainActivity startMain() throws InterruptedException {
        // setup() runs the start screen's lifecycle, which begins the list download; the intent it
        // then starts carries the category list to MainActivity.
        Intent it = nextStarted(Robolectric.buildActivity(EntryActivity.class).setup().get());
        return Robolectric.buildActivity(MainActivity.class, it).setup().get();
    }
}
