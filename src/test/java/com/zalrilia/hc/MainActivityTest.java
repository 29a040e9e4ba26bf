/*
 * Checks MainActivity's menu after a signed-in start from StubServer.signedIn(). Each screen entry
 * puts its fragment in the container, and logging out starts the login screen, clears the stored
 * sign-in and finishes the activity.
 */
package com.zalrilia.hc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServer server = new StubServer();

    private Fragment shown(MainActivity main) {
        // Fragment commits are posted and not run at once, so the main looper is drained before
        // the container is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachEntryShowsItsScreenInTheContainer() throws Exception {
        MainActivity main = StubServer.signedIn();
        // The new-meeting form is what onCreate shows on a fresh start.
        assertTrue(shown(main) instanceof NewMeetingFragment);
        shadowOf(main).clickMenuItem(R.id.purchase_order);
        assertTrue(shown(main) instanceof PurchaseOrderFragment);
        shadowOf(main).clickMenuItem(R.id.receive_order);
        assertTrue(shown(main) instanceof ReceiveOrderFragment);
        shadowOf(main).clickMenuItem(R.id.petty_cash);
        assertTrue(shown(main) instanceof PettyCashFragment);
        // The last click returns to the first screen, so a screen can be shown again after others
        // have replaced it.
        shadowOf(main).clickMenuItem(R.id.new_meeting);
        assertTrue(shown(main) instanceof NewMeetingFragment);
    }

    @Test
    public void logOutForgetsTheSignInAndShowsLogin() throws Exception {
        MainActivity main = StubServer.signedIn();
        shadowOf(main).clickMenuItem(R.id.logout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(login_activity.class.getName(), next.getComponent().getClassName());
        assertFalse(new shared_pref(RuntimeEnvironment.getApplication()).CheckLoggedIn());
        // isFinishing shows that finish() was called, so back cannot return to the signed-in
        // screen.
        assertTrue(main.isFinishing());
    }
}
