/*
 * Runs the splash screen against a StubServer and checks where launch leads: to the login screen,
 * to the main screen, or to a dialog whose title is checked. Each test launches through the
 * package's launcher intent and lets the main looper run for a second. It then waits until an
 * activity start or a dialog appears. Stored credentials, the server's version data, network state
 * and server reachability differ from test to test.
 */
package com.zalrilia.hc;

import static com.zalrilia.hc.StubServer.await;
import static com.zalrilia.hc.StubServer.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A fresh stub server for each test; calling after() early, as the unreachable-server test
     * does, leaves no server answering.
     */
    @Rule
    public StubServer server = new StubServer();

    private splash_activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalrilia.hc");
        // setup() takes the activity through create, start and resume.
        splash_activity splash = Robolectric.buildActivity(splash_activity.class, launcher).setup().get();
        // Advances the paused main looper by one second, so anything the splash posted with a
        // delay of up to a second runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    private String next(splash_activity splash) throws Exception {
        // The server answers on OkHttp's threads, so this polls until either a started activity or
        // a dialog shows.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Returns a short class name such as .login_activity for a started activity, or else the
        // title of the latest dialog.
        return next == null ? dialogTitle() : next.getComponent().getShortClassName();
    }

    private void saveCredentials(String password) {
        // Stores a signed-in state with token old, so the signed-in test can check that a new
        // token replaced it.
        new shared_pref(RuntimeEnvironment.getApplication()).SaveCredentials("old", StubServer.EMAIL, password, "1", "c", "r", "h");
    }

    @Test
    public void notSignedInWithTheServersVersionOpensLogin() throws Exception {
        assertEquals(".login_activity", next(launch()));
    }

    @Test
    public void signedInSignsInAgainAndOpensMainScreen() throws Exception {
        saveCredentials(StubServer.PASSWORD);
        assertEquals(".MainActivity", next(launch()));
        shared_pref pref = new shared_pref(RuntimeEnvironment.getApplication());
        // A token other than the saved one shows that sign-in ran again against the server.
        assertNotEquals("bearer old", pref.GetToken());
        // The role comes from the fresh sign-in and not from the r saved above.
        assertEquals("Admin", pref.GetLoggedInRole());
    }

    @Test
    public void savedCredentialsRejectedOpensLogin() throws Exception {
        saveCredentials("wrong");
        assertEquals(".login_activity", next(launch()));
    }

    @Test
    public void anotherVersionAsksForTheMandatoryUpdate() throws Throwable {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server_data.json")), StandardCharsets.UTF_8);
        File old = File.createTempFile("server_data", ".json");
        // Only the version string changes, from 1.0.1 to 1.0.2, so this server reports a different
        // version from the default data.
        Files.write(old.toPath(), data.replace("\"1.0.1\"", "\"1.0.2\"").getBytes(StandardCharsets.UTF_8));
        // A second stub server that reads the edited copy. Its before() and after() are called by
        // hand because it is not a rule, and the finally block stops it even when the assertion
        // fails.
        StubServer newer = new StubServer(old.getPath());
        newer.before();
        try {
            assertEquals("Update Available!", next(launch()));
        } finally {
            newer.after();
        }
    }

    @Test
    public void leavingBeforeTheDelayEndsStartsNothing() throws Exception {
        ActivityController<splash_activity> splash = Robolectric.buildActivity(splash_activity.class).setup();
        // The activity is destroyed before its delay runs out. Time then passes twice, with a real
        // sleep in between, so late delayed work or a network answer would have arrived by the
        // checks below.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noNetworkShowsNoInternet() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to any code that asks
        // getActiveNetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No internet access, Please try again later!", next(launch()));
    }

    @Test
    public void unreachableServerShowsTheError() throws Exception {
        // Stops this test's server before launch, so the request fails with server_hub's
        // network-error message.
        server.after();
        assertTrue(next(launch()).startsWith("Cannot reach the server"));
    }
}
