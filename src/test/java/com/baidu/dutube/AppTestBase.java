/*
 * Base for Robolectric tests that launch MainActivity against a local API server, held in a static
 * field and reused by later tests once started. Before each test the server's base URL is written
 * to the default preferences under "scb4". After each test every tracked activity that is not yet
 * destroyed is paused, stopped and destroyed. The waiting helpers advance the main looper in 50 ms
 * steps and also sleep in real time, so that both posted messages and work on other threads can
 * move on.
 */
package com.baidu.dutube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.server.ApiServer;
import com.baidu.dutube.util.CategoryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app from MainActivity against the stand-in API server (one per test JVM). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointAtServer() throws java.io.IOException {
        // Started only when no server exists yet; a subclass that assigned its own server in
        // @BeforeClass keeps it.
        if (server == null) {
            server = ApiServer.start();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("scb4", server.baseUrl()).commit();
    }

    @After
    public void closeActivities() {
        // Activities a test has already destroyed itself are skipped.
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Lets messages posted during teardown run before the next test starts.
        idleFor(200);
    }

    /** Stores a language as a returning user's earlier choice. */
    protected static void returningUser(String language) {
        CategoryUtils.saveLocale(language);
        // Clearing the flags makes the saved locale look like an earlier choice rather than a
        // change made in this process.
        CategoryUtils.languageChanged = false;
        CategoryUtils.directionChanged = false;
        CategoryUtils.needsReset = false;
    }

    protected MainActivity launch() {
        // setup() drives the activity through create, start and resume before settle waits for its
        // first requests.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        settle();
        return c.get();
    }

    protected <T extends android.app.Activity> ActivityController<T> track(ActivityController<T> c) {
        controllers.add(c);
        return c;
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    protected static boolean idleUntil(BooleanSupplier condition) {
        // 200 checks 50 ms apart give the 10 s bound; the check after the loop reports whether the
        // condition finally held.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idleFor(50);
        }
        return condition.getAsBoolean();
    }

    /** Idles until the server has had no request for half a second. */
    protected static void settle() {
        int seen = -1;
        // quiet counts the steps since the request count last changed; 10 quiet steps of 50 ms
        // make 0.5 s, and the cap of 400 steps ends the wait after 20 s even if requests keep
        // coming.
        for (int i = 0, quiet = 0; quiet < 10 && i < 400; i++, quiet++) {
            if (server.requests().size() != seen) {
                seen = server.requests().size();
                quiet = 0;
            }
            idleFor(50);
        }
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            // The real sleep, capped at 50 ms, gives other threads time to run while the fake
            // clock jumps.
            Thread.sleep(Math.min(ms, 50));
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
