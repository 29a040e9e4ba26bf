/*
 * Checks the receive order list against the stub server. Each test signs in, saves petty cash
 * requests straight through server_hub, then opens the list from the menu and reads its rows. Rows
 * are marked received or paid with their own buttons and the success dialog, and the list is
 * opened again to see the new state.
 */
package com.zalrilia.hc;

import static com.zalrilia.hc.StubServer.await;
import static com.zalrilia.hc.StubServer.confirmSaved;
import static com.zalrilia.hc.StubServer.dialogTitle;
import static com.zalrilia.hc.StubServer.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalrilia.hc.Models.UpdateStatus;
import com.zalrilia.hc.Models.pettyCashRequest;
import com.zalrilia.hc.utils.server_hub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReceiveOrderTest {
    @Rule
    public StubServer server = new StubServer();

    private MainActivity main;

    private RecyclerView openList() throws Exception {
        shadowOf(main).clickMenuItem(R.id.receive_order);
        shadowOf(Looper.getMainLooper()).idle();
        // Read afresh each time, since every menu click puts a new screen in the container.
        final View list = main.findViewById(R.id.container);
        // Ends either with rows loaded or with the No_event view shown for an empty answer.
        await(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0
                || list.findViewById(R.id.No_event).getVisibility() == View.VISIBLE);
        // Advances the looper clock 100 ms so that delayed messages due in that time also run
        // before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewById(R.id.recycler_view);
    }

    private void saveRequest(String description, int cost) throws Exception {
        pettyCashRequest request = new pettyCashRequest();
        request.setDescription(description);
        request.setCost(cost);
        StubServer.saved(callback -> server_hub.getInstance().SavePettyOrder(request, callback));
    }

    private String row(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Builds "id description cost", with R or P added while those buttons show: the
        // ApprovalDate view holds the cost, 1200 for Stationery.
        return ((TextView) row.findViewById(R.id.OrderID)).getText() + " " + ((TextView) row.findViewById(R.id.Description)).getText()
                + " " + ((TextView) row.findViewById(R.id.ApprovalDate)).getText()
                + (row.findViewById(R.id.Received).getVisibility() == View.VISIBLE ? " R" : "")
                + (row.findViewById(R.id.Paid).getVisibility() == View.VISIBLE ? " P" : "");
    }

    private void press(RecyclerView list, int position, int button) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
        confirmSaved();
    }

    @Test
    public void ordersAreListedAndMarkedReceivedThenPaid() throws Exception {
        main = StubServer.signedIn();
        saveRequest("Stationery", 1200);
        saveRequest("Fuel", 3000);
        RecyclerView list = openList();
        assertEquals(2, list.getAdapter().getItemCount());
        // Requests are numbered in saving order, and a new one shows both buttons.
        assertEquals("1 Stationery 1200 R P", row(list, 0));
        assertEquals("2 Fuel 3000 R P", row(list, 1));
        press(list, 0, R.id.Received);
        list = openList();
        // After Received is confirmed, only the P button is left on that row; once paid, it has
        // neither, while the Fuel row is untouched.
        assertEquals("1 Stationery 1200 P", row(list, 0));
        press(list, 0, R.id.Paid);
        list = openList();
        assertEquals("1 Stationery 1200", row(list, 0));
        assertEquals("2 Fuel 3000 R P", row(list, 1));
    }

    @Test
    public void anOrderMarkedMeanwhileShowsTheServersError() throws Exception {
        main = StubServer.signedIn();
        saveRequest("Stationery", 1200);
        RecyclerView list = openList();
        UpdateStatus status = new UpdateStatus();
        status.setId(1);
        status.setAction("P");
        // The server marks order 1 paid behind the list, so the row loaded earlier still offers
        // Paid.
        StubServer.saved(callback -> server_hub.getInstance().SaveOrderStatus(status, callback));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Paid).performClick();
        await(() -> "Order is already paid".equals(dialogTitle()));
    }

    @Test
    public void leavingWhileAnOrderIsMarkedDoesNotCrash() throws Exception {
        main = StubServer.signedIn();
        saveRequest("Stationery", 1200);
        RecyclerView list = openList();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Received).performClick();
        // The progress dialog that the Received click opened.
        Dialog progress = latestDialog();
        StubServer.leaveFor(main, R.id.petty_cash);
        await(() -> !progress.isShowing());
        // It must close while the screen is left, and no other dialog may open after it.
        assertSame(progress, latestDialog());
    }

    @Test
    public void noOrdersShowsTheEmptyView() throws Exception {
        main = StubServer.signedIn();
        RecyclerView list = openList();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.No_event).getVisibility());
    }
}
