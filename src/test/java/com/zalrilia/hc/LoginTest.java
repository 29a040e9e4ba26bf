/*
 * Tests the login screen through its widgets against a StubServer. Each test gets its own login
 * activity, fills the email and password fields and clicks the button. signIn then waits until
 * either a message shows or an activity starts, because the server answers on another thread. The
 * tests cover a successful sign-in with saved credentials, a refused password, an unreachable
 * server, local validation and the back button's exit prompt.
 */
package com.zalrilia.hc;

import static com.zalrilia.hc.StubServer.await;
import static com.zalrilia.hc.StubServer.dialogTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StubServer server = new StubServer();

    /**
     * JUnit creates a new instance for each test, so these field initializers give every test its
     * own activity and views.
     */
    private final login_activity login = Robolectric.buildActivity(login_activity.class).setup().get();
    private final EditText email = login.findViewById(R.id.input_email);
    private final EditText password = login.findViewById(R.id.input_password);
    private final TextView message = login.findViewById(R.id.txt1);

    private void signIn(String user, String pass) throws Exception {
        email.setText(user);
        password.setText(pass);
        login.findViewById(R.id.btn_login).performClick();
        // Either an error text or a started activity ends the wait.
        await(() -> message.length() > 0 || shadowOf(login).peekNextStartedActivity() != null);
    }

    @Test
    public void rightCredentialsAreSavedAndOpenTheMainScreen() throws Exception {
        signIn(StubServer.EMAIL, StubServer.PASSWORD);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        shared_pref pref = new shared_pref(RuntimeEnvironment.getApplication());
        assertTrue(pref.CheckLoggedIn());
        // The plain password is expected in storage; LaunchTest's signed-in test stores one the
        // same way and signs in again with it.
        assertEquals(StubServer.PASSWORD, pref.GetLoggedInPassword());
        assertEquals("Basic Health Unit 1", pref.GetLoggedInfullName());
    }

    @Test
    public void wrongPasswordIsReported() throws Exception {
        signIn(StubServer.EMAIL, "nope");
        assertEquals("Username or password is incorrect!", message.getText().toString());
        // A refused sign-in leaves nothing stored.
        assertFalse(new shared_pref(RuntimeEnvironment.getApplication()).CheckLoggedIn());
    }

    @Test
    public void unreachableServerShowsItsMessage() throws Exception {
        server.after();
        signIn(StubServer.EMAIL, StubServer.PASSWORD);
        // server_hub reports a network failure with code 0 and a message that starts with this
        // text.
        assertTrue(message.getText().toString().startsWith("Cannot reach the server"));
    }

    @Test
    public void badEmailAndEmptyPasswordAreFlaggedAndNothingIsSent() {
        // The password stays empty, so one click fails validation on both fields.
        email.setText("not-an-email");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("enter a valid email address", email.getError().toString());
        assertEquals("between 5 and 10 alphanumeric characters", password.getError().toString());
        // No dialog and a button that is still enabled are taken as signs that nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void backAsksToExit() {
        login.onBackPressed();
        assertEquals("Exit Application?", dialogTitle());
    }
}
