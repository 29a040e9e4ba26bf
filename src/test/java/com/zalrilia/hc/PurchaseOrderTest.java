/*
 * Drives the purchase order form against the stub server. Setup saves a meeting through
 * server_hub, opens the form from the menu and waits for its meeting and category spinners to
 * fill. Tests pick a meeting and a category, add items through the popup that the category opens,
 * submit, and read the saved orders back with GetOrdersList. Each save replaces the form with a
 * new fragment, so reopen reassigns form and every helper reads views through the current one.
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

import com.zalrilia.hc.Models.Meeting;
import com.zalrilia.hc.Models.MeetingMembersAvalibility;
import com.zalrilia.hc.Models.SaveMeeting;
import com.zalrilia.hc.Models.recieveOrder;
import com.zalrilia.hc.utils.server_hub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderTest {
    /**
     * Positions in the category spinner, whose six entries reopen waits for; the saved orders name
     * them Medicines, Staff Salary, Petty Purchase and Transfer to HF. With no choice made,
     * submitting gives "Please Select Category".
     */
    private static final int MEDICINES = 1, STAFF = 3, AMOUNT = 4, TRANSFER = 5;

    @Rule
    public StubServer server = new StubServer();

    private MainActivity main;
    private PurchaseOrderFragment form;

    @Before
    public void openForm() throws Exception {
        main = StubServer.signedIn();
        MeetingMembersAvalibility chairman = new MeetingMembersAvalibility();
        chairman.setFKMemberID(1);
        Meeting meeting = new Meeting();
        meeting.setTitel("M-1");
        meeting.setMeetingDate("2026-12-17");
        meeting.setMeetingMembersAvalibilities(Collections.singletonList(chairman));
        SaveMeeting save = new SaveMeeting();
        save.setMeeting(meeting);
        // Saved before the menu opens the form, so the meeting list that the form loads already
        // holds it; saved waits for the server's "N".
        StubServer.saved(callback -> server_hub.getInstance().SaveMeeting(save, callback));
        shadowOf(main).clickMenuItem(R.id.purchase_order);
        reopen();
    }

    private void reopen() throws Exception {
        // Commits the pending fragment transaction before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        form = (PurchaseOrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Running the looper until the meeting spinner holds 2 entries and the category spinner 6
        // keeps a test from choosing before both lists are filled.
        await(() -> spinner(R.id.MeetingSpinner).getCount() == 2 && spinner(R.id.CatSpinner).getCount() == 6);
    }

    private View field(int id) {
        return form.getView().findViewById(id);
    }

    private Spinner spinner(int id) {
        return (Spinner) field(id);
    }

    private void choose(int category) {
        // Position 1 is the only pick a test makes for the meeting.
        spinner(R.id.MeetingSpinner).setSelection(1);
        spinner(R.id.CatSpinner).setSelection(category);
        // Spinner selection listeners run from the looper, so without this idle the category's
        // effects, such as detailBox showing or hiding, are not yet applied.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog addItems() {
        field(R.id.AddItems).performClick();
        // The popup that opens depends on the chosen category: general items for MEDICINES, the
        // listed fields for the others.
        return latestDialog();
    }

    private void typeIn(Dialog popup, int id, String text) {
        type((EditText) popup.findViewById(id), text);
    }

    private String text(Dialog popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    /** Adds a general item; gst is a custom rate, or null for the item type's own. */
    private void addGeneral(int type, String name, String price, String quantity, String gst, String totals) {
        Dialog popup = addItems();
        typeIn(popup, R.id.ItemName, name);
        // type is the id of the goods or services button, which sets the tax rate shown in
        // TaxText.
        popup.findViewById(type).performClick();
        typeIn(popup, R.id.PricePerUnit, price);
        typeIn(popup, R.id.Quantity, quantity);
        if (gst != null) {
            // Excluding GST reveals Clayout, which holds the CustomGST field.
            popup.findViewById(R.id.ExcludeGST).performClick();
            assertEquals(View.VISIBLE, popup.findViewById(R.id.Clayout).getVisibility());
            typeIn(popup, R.id.CustomGST, gst);
        }
        // Moving focus off the last field typed makes it store its value, so the totals read next
        // include it.
        popup.findViewById(R.id.ItemName).requestFocus();
        // The three texts are total, rate and net, joined by spaces, as in "450 16 522".
        assertEquals(totals, text(popup, R.id.TotalText) + " " + text(popup, R.id.TaxText) + " " + text(popup, R.id.NetTotal));
        click(popup.findViewById(R.id.addItem), "Add");
    }

    /** Adds an item through the chosen category's own popup: field ids, each followed by its text. */
    private void add(Object... idsAndTexts) {
        Dialog popup = addItems();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            // Ids sit at even indexes and texts at odd ones; an odd-length argument list throws
            // ArrayIndexOutOfBoundsException on its last id.
            typeIn(popup, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
        click(popup.findViewById(R.id.addItem), "Add");
    }

    private void saveOrder() throws Exception {
        type((EditText) field(R.id.Reference), "REF-1");
        type((EditText) field(R.id.Description), "Monthly order");
        field(R.id.submitButton).performClick();
        confirmSaved();
        PurchaseOrderFragment old = form;
        reopen();
        // A save must leave a new fragment in the container; reopen has already waited for its
        // spinners.
        assertNotSame(old, form);
    }

    private List<recieveOrder> orders() throws Exception {
        final List<recieveOrder> orders = new ArrayList<>();
        server_hub.getInstance().GetOrdersList(new server_hub.OnOrderResult() {
            @Override
            public void onSuccess(List<recieveOrder> result) {
                // Collected on the looper that await runs.
                orders.addAll(result);
            }

            @Override
            public void onFailed(int errorCode, String error) {
            }
        });
        // If the server fails or answers with no orders, the list stays empty and await fails with
        // its timeout.
        await(() -> !orders.isEmpty());
        return orders;
    }

    @Test
    public void generalOrderWorksOutTaxAndIsSaved() throws Exception {
        choose(MEDICINES);
        assertEquals(View.VISIBLE, field(R.id.detailBox).getVisibility());
        // Each line is 150 × 3 = 450, and the net adds the rate as a percent: 450 × 1.16 = 522,
        // 450 × 1.17 = 526.5 shown as 526, and 450 × 1.05 = 472.5 shown as 472.
        addGeneral(R.id.goods, "Paracetamol", "150", "3", null, "450 16 522");
        addGeneral(R.id.services, "Cleaning", "150", "3", null, "450 17 526");
        addGeneral(R.id.goods, "Gloves", "150", "3", "5", "450 5 472");
        assertEquals(3, ((RecyclerView) field(R.id.log_ListView)).getAdapter().getItemCount());
        field(R.id.ApprovalDate).performClick();
        // Confirms the date picker that ApprovalDate opened.
        clickInDialog("Set");
        assertTrue(((TextView) field(R.id.dateText)).getText().toString().startsWith("Approval Date "));
        type((EditText) field(R.id.VendorName), "City Pharmacy");
        type((EditText) field(R.id.NTN), "1234567");
        type((EditText) field(R.id.Phone), "0511234567");
        saveOrder();
        recieveOrder order = orders().get(0);
        assertEquals("Medicines", order.getPName());
        assertEquals(Integer.valueOf(3), order.getItems());
        // The order total is the sum of the three nets, 522 + 526 + 472 = 1520.
        assertEquals(Integer.valueOf(522 + 526 + 472), order.getOrderAmount());
    }

    @Test
    public void staffAmountAndTransferCategoriesUseTheirOwnPopups() throws Exception {
        choose(STAFF);
        // Staff orders hide detailBox, so no vendor fields are filled before saving.
        assertEquals(View.GONE, field(R.id.detailBox).getVisibility());
        add(R.id.Name, "Ali", R.id.FatherName, "Akbar", R.id.Salary, "25000", R.id.Month, "December");
        add(R.id.Name, "Sara", R.id.FatherName, "Saleem", R.id.Salary, "20000", R.id.Month, "December");
        assertEquals(2, ((RecyclerView) field(R.id.log_ListView)).getAdapter().getItemCount());
        saveOrder();
        choose(AMOUNT);
        add(R.id.AmountPetty, "3500");
        saveOrder();
        choose(TRANSFER);
        add(R.id.HFName, "RHC Town");
        // With only HFName filled the popup refuses the item and stays open, so the test closes it
        // and adds the full item afresh.
        assertEquals("Please fill complete form!", ShadowToast.getTextOfLatestToast());
        clickInDialog("Close");
        add(R.id.HFName, "RHC Town", R.id.Amount, "80000");
        saveOrder();
        List<recieveOrder> orders = orders();
        // Orders come back in saving order; the staff total is 25000 + 20000 = 45000.
        assertEquals("Staff Salary 45000, Petty Purchase 3500, Transfer to HF 80000",
                orders.get(0).getPName() + " " + orders.get(0).getOrderAmount() + ", "
                        + orders.get(1).getPName() + " " + orders.get(1).getOrderAmount() + ", "
                        + orders.get(2).getPName() + " " + orders.get(2).getOrderAmount());
    }

    @Test
    public void leavingBeforeTheServerAnswersDoesNotCrash() throws Exception {
        choose(AMOUNT);
        add(R.id.AmountPetty, "3500");
        type((EditText) field(R.id.Reference), "REF-1");
        type((EditText) field(R.id.Description), "Petty purchase");
        View submitButton = field(R.id.submitButton);
        // Cleared here so the final check sees only dialogs from the submit onwards.
        ShadowDialog.reset();
        submitButton.performClick();
        // Leaves for a new purchase order fragment first, then for petty cash, both before the
        // looper delivers the answer.
        StubServer.leaveFor(main, R.id.purchase_order);
        StubServer.leaveFor(main, R.id.petty_cash);
        await(submitButton::isEnabled);
        // The request still reaches the server once even though its screen was left.
        assertEquals(1, orders().size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingValuesAreFlaggedBeforeAnyPopupWasOpened() throws Exception {
        ShadowDialog.reset();
        field(R.id.submitButton).performClick();
        assertEquals("Please Select Category", ShadowToast.getTextOfLatestToast());
        choose(STAFF);
        type((EditText) field(R.id.Description), "Salaries");
        field(R.id.submitButton).performClick();
        assertEquals("Please Enter Reference", ((EditText) field(R.id.Reference)).getError().toString());
        // Staff orders need no vendor, so only Reference is flagged.
        assertNull(((EditText) field(R.id.VendorName)).getError());
        choose(MEDICINES);
        type((EditText) field(R.id.Reference), "REF-2");
        field(R.id.submitButton).performClick();
        // Reference is now filled, so the error moves to VendorName, which MEDICINES requires.
        assertNull(((EditText) field(R.id.Reference)).getError());
        assertEquals("Please Enter Vendor Name", ((EditText) field(R.id.VendorName)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        // No dialog and a still-enabled button show that nothing was sent.
        assertTrue(field(R.id.submitButton).isEnabled());
        Dialog popup = addItems();
        typeIn(popup, R.id.ItemName, "Masks");
        popup.findViewById(R.id.ExcludeGST).performClick();
        click(popup.findViewById(R.id.addItem), "Add");
        assertEquals("Please enter custom GST", ShadowToast.getTextOfLatestToast());
        // The list gets no adapter until an item is first added, so a refused item leaves it null.
        assertNull(((RecyclerView) field(R.id.log_ListView)).getAdapter());
    }
}
