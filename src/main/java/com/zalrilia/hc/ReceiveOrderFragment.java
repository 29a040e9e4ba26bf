/*
 * Shows the orders fetched from the server in a list and sends a status change when a row's button
 * is pressed. onCreateView builds the list and hands orderList to orderAdapter, then LoadOrders
 * fills that same list in place and notifies the adapter. A row tap comes back through
 * onOrderSelected, which stores the order id and button code in fields that saveOrderStatus then
 * reads, so these must be set before it runs. A successful save reloads the screen by replacing
 * this fragment with a fresh instance.
 */
package com.zalrilia.hc;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrilia.hc.Models.UpdateStatus;
import com.zalrilia.hc.Models.generic_response_form;
import com.zalrilia.hc.Models.recieveOrder;
import com.zalrilia.hc.utils.server_hub;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's listener so that row button taps are delivered straight to this
 * fragment.
 */
public class ReceiveOrderFragment extends Fragment implements orderAdapter.orderAdapterListener {
    private RecyclerView recyclerView;
    private List<recieveOrder> orderList;
    private orderAdapter mAdapter;
    FragmentManager fragmentManager;
    /**
     * orderID and button hold the most recent selection, for example the order's id and "R" for
     * Received; saveOrderStatus sends both values.
     */
    Integer orderID;
    String button = null;
    LinearLayout No_event;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recieve_order_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        No_event = view.findViewById(R.id.No_event);
        // This list object is shared with mAdapter, so it must be changed in place rather than
        // replaced, or the adapter would keep showing the old list.
        orderList = new ArrayList<>();

        // Captured here so that the success dialog's click handler can swap screens later.
        fragmentManager = getFragmentManager();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new orderAdapter(getContext(), orderList, ReceiveOrderFragment.this);
        recyclerView.setAdapter(mAdapter);

        // Runs only after the adapter is attached, so that notifyDataSetChanged reaches a bound
        // RecyclerView.
        LoadOrders();
        return view;
    }

    private void LoadOrders() {
        final ProgressDialog PD = new ProgressDialog(getContext());
        PD.setMessage("Fetching Orders, Please Wait...");
        PD.show();
        server_hub.getInstance().GetOrdersList(new server_hub.OnOrderResult() {
            @Override
            public void onSuccess(List<recieveOrder> orders) {
                PD.dismiss();
                // A non-empty result replaces the current rows. An empty result leaves the rows
                // unchanged and shows the No_event view.
                if (orders.size() != 0) {
                    orderList.clear();
                    orderList.addAll(orders);
                    mAdapter.notifyDataSetChanged();

                } else {
                    PD.dismiss();
                    No_event.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailed(int errorCode, String error) {
                PD.dismiss();
                // Once the fragment is detached getContext() is null, and the error is dropped
                // instead of being shown.
                if (getContext() == null) return;
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    public void onOrderSelected(recieveOrder order,String button) {
        this.orderID = order.getId();
        this.button = button;
        saveOrderStatus();
    }

    /**
     * Sends orderID and button as an UpdateStatus. A progress dialog that cannot be cancelled
     * blocks further taps until a callback dismisses it.
     */
    void saveOrderStatus(){
        final ProgressDialog PD = new ProgressDialog(getContext());
        PD.setMessage("Saving Attendance, Please Wait...");
        PD.setCancelable(false);
        PD.show();
        UpdateStatus status = new UpdateStatus();
        status.setId(orderID);
        status.setAction(button);
        server_hub.getInstance().SaveOrderStatus(status, new server_hub.OnSaveResult() {
            @Override
            public void onSuccess(generic_response_form generic_response_form) {
                PD.dismiss();
                // Once the screen was left, there is nothing to show the answer in.
                if (getContext() == null) return;
                // An err value of "N" means success. Any other value is shown as the dialog title.
                if (generic_response_form.getErr().equals("N")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle("Data Saved Successfully!");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // A new instance runs onCreateView again, which reloads the orders so
                            // the updated status appears.
                            fragmentManager.beginTransaction().replace(R.id.container, new ReceiveOrderFragment()).commit();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(generic_response_form.getErr());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
            @Override
            public void onFailed(int errorCode, String error) {
                // Request failures show the error text in a dialog that can only be closed with
                // Ok.
                PD.dismiss();
                if (getContext() == null) return;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle(error);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

}
