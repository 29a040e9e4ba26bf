/*
 * RecyclerView adapter for recieveOrder rows. It shows the id, name, description, items and
 * amount, plus Received and Paid buttons that are visible only while the matching flag is null. A
 * tap reports the row's order and a one-letter code, "R" or "P", through orderAdapterListener,
 * which ReceiveOrderFragment implements. The list is held by reference, so the owner refills it
 * and calls notifyDataSetChanged to refresh the rows.
 */
package com.zalrilia.hc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.zalrilia.hc.Models.recieveOrder;

import java.util.List;

public class orderAdapter extends RecyclerView.Adapter<orderAdapter.MyViewHolder> {
    private Context context;
    private List<recieveOrder> listItems;
    private orderAdapterListener listener;
    public orderAdapter(Context context, List<recieveOrder> listItems, orderAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        // The list is stored by reference, not copied, so the click handlers always read the
        // owner's current rows.
        this.listItems = listItems;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_display_layout,parent, false);
        return new MyViewHolder(rootView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        recieveOrder order = listItems.get(position);
        // Concatenating with "" turns each value into text: a null shows as "null", and a number
        // goes to setText(CharSequence) instead of being read as a resource id.
        holder.OrderID.setText("" + order.getId());
        holder.Category.setText("" + order.getPName());
        holder.Description.setText("" + order.getDescription());
        holder.MeetingTitle.setText("" + order.getItems());
        holder.ApprovalDate.setText("" + order.getOrderAmount());
        // A null isPaid means the order is not yet paid, so Paid is offered. Any non-null value
        // hides the button, and the same rule applies to Received.
        if(order.getIsPaid() == null){
            holder.Paid.setVisibility(View.VISIBLE);
        }
        else {
            holder.Paid.setVisibility(View.GONE);
        }
        if(order.getIsRecived() == null){
            holder.Received.setVisibility(View.VISIBLE);
        }
        else {
            holder.Received.setVisibility(View.GONE);
        }
            // Runs on every bind, including rows recycled while scrolling.
            setFadeAnimation(holder.itemView);
        }
    @Override
    public int getItemCount() {
        return listItems.size();
    }
    /**
     * A non-static inner class, so that its click handlers can reach the adapter's listener and
     * listItems.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView OrderID, Category, MeetingTitle, ApprovalDate, Description;
        public Button Received, Paid;
        public MyViewHolder(View view) {
            super(view);
            OrderID = view.findViewById(R.id.OrderID);
            Category = view.findViewById(R.id.Category);
            MeetingTitle = view.findViewById(R.id.MeetingTitle);
            ApprovalDate = view.findViewById(R.id.ApprovalDate);
            Description = view.findViewById(R.id.Description);
            Received = view.findViewById(R.id.Received);
            Paid = view.findViewById(R.id.Paid);

            // The position is read at click time, so a recycled holder reports the order it
            // currently shows, not the one it was created for.
            Received.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // send the selected order and its button in callback
                    listener.onOrderSelected(listItems.get(getAdapterPosition()), "R");
                }
            });

            Paid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // send the selected order and its button in callback
                    listener.onOrderSelected(listItems.get(getAdapterPosition()), "P");
                }
            });
        }
    }
    private void setFadeAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bubble_animation);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.15, 15);
        anim.setInterpolator(interpolator);
        view.startAnimation(anim);
    }
    /**
     * The button code is "R" for Received or "P" for Paid.
     */
    public interface orderAdapterListener {
        void onOrderSelected(recieveOrder order, String button);
    }
}
