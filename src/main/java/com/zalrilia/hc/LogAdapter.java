package com.zalrilia.hc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrilia.hc.Models.customMember;

import java.util.ArrayList;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.ViewHolder> {
    private ArrayList<customMember> listItems;
    private Context context;

    public LogAdapter(ArrayList<customMember> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_item_c, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        customMember listItem = listItems.get(position);
        holder.Name.setText(listItem.getName());
        holder.designation.setText(listItem.getDesignation());
        holder.contact.setText(listItem.getContact());
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Name;
        public TextView designation;
        public TextView contact;

        public ViewHolder(View itemView) {
            super(itemView);
            Name = itemView.findViewById(R.id.Name);
            designation = itemView.findViewById(R.id.designation);
            contact = itemView.findViewById(R.id.contact);
        }
    }
}
