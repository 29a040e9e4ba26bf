/*
 * Drives the petty cash form in a signed-in main screen against the stub server that the rule
 * starts for each test. Setup opens the form from the menu and keeps that fragment. Each test
 * fills description and amount through submit, then checks the container's fragment, the amount
 * field, the latest toast or the latest dialog.
 */
package com.zalrilia.hc;

import static com.zalrilia.hc.StubServer.await;
import static com.zalrilia.hc.StubServer.confirmSaved;
import static com.zalrilia.hc.StubServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PettyCashTest {
    @Rule
    public StubServer server = new StubServer();

    private MainActivity main;
    private Fragment form;

    @Before
    public void openForm() throws Exception {
        main = StubServer.signedIn();
        shadowOf(main).clickMenuItem(R.id.petty_cash);
        // Runs the fragment transaction that the menu click queued, so findFragmentById finds the
        // form.
        shadowOf(Looper.getMainLooper()).idle();
        form = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Drops dialogs from sign-in, so later checks on the latest dialog see only those the test
        // causes.
        ShadowDialog.reset();
    }

    private void submit(String description, String amount) {
        type((EditText) form.getView().findViewById(R.id.Description), description);
        type((EditText) form.getView().findViewById(R.id.Amount), amount);
        form.getView().findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void requestIsSavedAndTheFormStartsAfresh() throws Exception {
        submit("Stationery", "1200");
        confirmSaved();
        Fragment fresh = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Once the success dialog is closed, the container holds a new PettyCashFragment instance,
        // not the filled one.
        assertNotSame(form, fresh);
        assertEquals(PettyCashFragment.class, fresh.getClass());
    }

    @Test
    public void anAmountLongerThanAWholeNumberHoldsIsCutToFitAndSaved() throws Exception {
        submit("Stationery", "12345678901");
        // Eleven digits are typed and nine are kept: 123456789 always fits an int, whose largest
        // value, 2147483647, has ten digits.
        assertEquals("123456789", ((EditText) form.getView().findViewById(R.id.Amount)).getText().toString());
        confirmSaved();
    }

    @Test
    public void leavingBeforeTheServerAnswersDoesNotCrash() throws Exception {
        // Taken while form is still the shown screen, because the check below runs after the menu
        // has moved away.
        View submitButton = form.getView().findViewById(R.id.submitButton);
        submit("Stationery", "1200");
        StubServer.leaveFor(main, R.id.new_meeting);
        // The button coming back enabled marks the request as finished; no dialog may have
        // appeared since setup, neither on this screen nor on the one left behind.
        await(submitButton::isEnabled);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyAmountIsFlaggedAndNothingIsSent() {
        submit("Stationery", "");
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
