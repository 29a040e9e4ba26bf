/*
 * Works the new-meeting form the way a user would. Members are added through a popup dialog into
 * the form's list, the meeting fields are filled, and submit is pressed against a StubServer. Each
 * test starts signed in and waits until the designation choices have loaded, because the popup's
 * spinner offers them. The tests cover a full save that replaces the form with a fresh one,
 * leaving the screen while the save is in flight, and local checks that stop incomplete input
 * before anything is sent.
 */
package com.zalrilia.hc;

import static com.zalrilia.hc.StubServer.await;
import static com.zalrilia.hc.StubServer.click;
import static com.zalrilia.hc.StubServer.clickInDialog;
import static com.zalrilia.hc.StubServer.confirmSaved;
import static com.zalrilia.hc.StubServer.latestDialog;
import static com.zalrilia.hc.StubServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewMeetingTest {
    @Rule
    public StubServer server = new StubServer();

    private MainActivity main;
    private NewMeetingFragment form;

    @Before
    public void openForm() throws Exception {
        main = StubServer.signedIn();
        form = (NewMeetingFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits for the designation names loaded from the server. Entry 0 is the Select
        // Designation prompt, as the first test asserts.
        await(() -> form.mArray.length > 0);
    }

    private View field(int id) {
        return form.getView().findViewById(id);
    }

    /**
     * designation is a spinner index, and index 0 is the prompt rather than a real designation.
     */
    private void addMember(int designation, String name, String contact) {
        field(R.id.memberPopup).performClick();
        Dialog popup = latestDialog();
        ((Spinner) popup.findViewById(R.id.designation)).setSelection(designation);
        // Runs posted work so the spinner's selection takes effect before the text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type((EditText) popup.findViewById(R.id.Name), name);
        type((EditText) popup.findViewById(R.id.contact), contact);
        click(popup.findViewById(R.id.addMember), "Add");
    }

    private void fillMeeting(String meetingNo) {
        field(R.id.MeetingDate).performClick();
        // Accepts the date picker's current date with its Set button.
        clickInDialog("Set");
        type((EditText) field(R.id.MeetingNo), meetingNo);
        type((EditText) field(R.id.Agenda), "Repairs");
        type((EditText) field(R.id.Description), "Roof and water tank");
        type((EditText) field(R.id.Decision), "Approved");
    }

    @Test
    public void meetingWithTwoMembersIsSavedAndTheFormStartsAfresh() throws Exception {
        assertEquals("Select Designation", form.mArray[0]);
        // Entry 0 is the prompt, so real designations start at index 1 and Medical Officer is at
        // index 2 here.
        assertEquals("Medical Officer", form.mArray[2]);
        addMember(1, "Asma", "03001234567");
        addMember(2, "Dr. Khan", "03007654321");
        RecyclerView list = (RecyclerView) field(R.id.log_ListView);
        // Each accepted add appends one row, so two adds give two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        fillMeeting("M-7");
        assertTrue(((TextView) field(R.id.dateText)).getText().toString().startsWith("Meeting Date "));

        field(R.id.submitButton).performClick();
        confirmSaved();
        NewMeetingFragment fresh = (NewMeetingFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // A new fragment instance shows that the form was replaced after saving and not just
        // cleared.
        assertNotSame(form, fresh);
        assertEquals("", ((EditText) fresh.getView().findViewById(R.id.MeetingNo)).getText().toString());
    }

    @Test
    public void leavingBeforeTheServerAnswersDoesNotCrash() throws Exception {
        addMember(1, "Asma", "03001234567");
        fillMeeting("M-8");
        View submitButton = field(R.id.submitButton);
        // Clears earlier dialogs so the later null check sees only dialogs raised after submit.
        ShadowDialog.reset();
        submitButton.performClick();
        // Switches to the petty cash screen while the save request is still in flight.
        StubServer.leaveFor(main, R.id.petty_cash);
        // The button is enabled again once the answer has been handled, and no dialog may then
        // appear for the form that was left.
        await(submitButton::isEnabled);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingValuesAreFlaggedAndNothingIsSent() throws Exception {
        // Index 0 leaves the designation unset, so the add is refused with a toast.
        addMember(0, "No designation", "0300");
        assertEquals("Please fill complete form!", ShadowToast.getTextOfLatestToast());
        // The popup stays open after the refusal and is closed before the next add.
        clickInDialog("Close");
        addMember(3, "Bilal", "03001112223");
        // An empty meeting number is the only missing value, so only MeetingNo should carry an
        // error.
        fillMeeting("");
        ShadowDialog.reset();
        field(R.id.submitButton).performClick();
        assertEquals("Please Enter Meeting No", ((EditText) field(R.id.MeetingNo)).getError().toString());
        // Agenda was filled, so its error stays null; the check stops at the first empty field it
        // finds.
        assertNull(((EditText) field(R.id.Agenda)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(field(R.id.submitButton).isEnabled());
    }
}
