/*
 * Shows a list of type labels and lets the user pick one. The picked label is drawn in red with
 * its bar shown, and every other label is drawn in black with its bar hidden. A click stores the
 * tapped label in currentType and asks the VendorFragment to repopulate its items and record the
 * selection. It then redraws every row so that only the new match is highlighted. currentType
 * starts as "All", so a label equal to that, ignoring case, is highlighted before any click.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.fragment.VendorFragment;

import java.util.ArrayList;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder>{

    private Context context;
    private ArrayList<String> items ;
    /**
     * Label of the selected row. It is compared ignoring case, so "ALL" or "all" in items would
     * also match the starting value.
     */
    String currentType = "All";
    private VendorFragment fragment;

    public TypeAdapter(Context context, ArrayList<String> items, VendorFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.type_rv_item,parent,false);
        return new TypeAdapter.TypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TypeViewHolder holder, int position) {

        final String type = items.get(position);
        holder.type.setText(type);
        if (type.equalsIgnoreCase(currentType)) {
            holder.type.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.bar.setVisibility(View.VISIBLE);
        } else {
            holder.type.setTextColor(context.getResources().getColor(R.color.type_black));
            holder.bar.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row always carries the label of its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              currentType = type;
              fragment.populateItems(type);
              fragment.selectType(type,holder);
              // A full refresh is needed because the row highlighted before, which may be anywhere
              // in the list, must lose its colour and bar. Rebinding only the tapped row would
              // leave two rows highlighted.
              notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {

        public TextView type;
        public View bar;

        public TypeViewHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.type);
            bar = itemView.findViewById(R.id.bar);

        }
    }
}
