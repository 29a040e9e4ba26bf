/*
 * Binds itemListServer rows into the row_item_c layout by filling three text views with the item's
 * name, price per unit and quantity. It replays a bounce animation each time a row is bound. The
 * list is held by reference, so the owner's changes appear once it notifies the adapter.
 */
package com.zalrilia.hc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalrilia.hc.Models.itemListServer;

import java.util.List;

public class itemadapter extends RecyclerView.Adapter<itemadapter.ViewHolder>  {
    private List<itemListServer> listItems;
    private Context context;
    private static final int FADE_DURATION = 3000;
    public itemadapter(List<itemListServer> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_c, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        itemListServer listItem = listItems.get(position);
        holder.Name.setText(listItem.getItemName());
        // The designation view gets the price per unit and the contact view gets the quantity,
        // whatever their ids say.
        holder.designation.setText(listItem.getPricePerUnit());
        holder.contact.setText(listItem.getQuantity());
        // Binding happens again when a recycled row scrolls into view, so the animation plays on
        // every scroll as well.
        setFadeAnimation(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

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
    /**
     * Loads bubble_animation and replaces its interpolator with a MyBounceInterpolator built from
     * 0.15 and 15 before starting it on the row view.
     */
    private void setFadeAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bubble_animation);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.15, 15);
        anim.setInterpolator(interpolator);
        view.startAnimation(anim);
    }

}
