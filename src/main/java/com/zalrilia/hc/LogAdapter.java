/*
 * Shows a list of customMember entries in a RecyclerView, one row_item_c row for each entry. It
 * reuses itemadapter's ViewHolder, so the row's Name, designation and contact views are looked up
 * there and not here. The list is held by reference, so rows the caller adds to it appear once the
 * caller notifies the adapter.
 */
package com.zalrilia.hc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrilia.hc.Models.customMember;

import java.util.ArrayList;

/** The meeting form's member rows, in the same row layout and holder as itemadapter. */
public class LogAdapter extends RecyclerView.Adapter<itemadapter.ViewHolder> {
    private ArrayList<customMember> listItems;
    private Context context;

    public LogAdapter(ArrayList<customMember> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public itemadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself;
        // passing parent still lets the row's layout params apply.
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_c, parent, false);
        return new itemadapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(itemadapter.ViewHolder holder, int position) {
        // RecyclerView asks only for positions below getItemCount(), so the index stays within the
        // list.
        customMember listItem = listItems.get(position);
        holder.Name.setText(listItem.getName());
        holder.designation.setText(listItem.getDesignation());
        holder.contact.setText(listItem.getContact());
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
