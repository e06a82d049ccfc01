/*
 * Binds region Results one per row, showing the name and handing the image to RowFormat.picture.
 * No click listener is set, so the list is for display only. The constructor keeps the list it is
 * given by reference.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.responsemodel.regionData.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions on the home page (a horizontal list): picture and name.
 */
public class MoodAdapter extends RecyclerView.Adapter<MoodAdapter.ViewHolder> {
    /**
     * Not copied; changes to the caller's list appear only after this adapter is notified of them.
     */
    private final List<Result> mlist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgRegion;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            imgRegion = view.findViewById(R.id.imgRegion);
            tvName = view.findViewById(R.id.tvRegionName);
        }
    }

    public MoodAdapter(Context ctx, ArrayList<Result> mlist) {
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_region, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Result region = mlist.get(position);
        // A null name becomes an empty string, so a reused row does not keep the previous region's
        // name.
        holder.tvName.setText(region.getName() != null ? region.getName() : "");
        RowFormat.picture(holder.imgRegion, region.getImage());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
