/*
 * A display-only adapter: each Result becomes a row with a name and a picture, the picture handled
 * by RowFormat.picture, and the rows have no click handling. The list passed in is kept by
 * reference, and its current size drives getItemCount.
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
import com.dalrarex.android.responsemodel.areyoufeeling.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The "are you feeling" items on the home page (a horizontal list): picture and name.
 */
public class FelingAdapter extends RecyclerView.Adapter<FelingAdapter.ViewHolder> {
    /**
     * Kept as given; after the list changes, a notify call on this adapter is needed before the
     * rows show the change.
     */
    private final List<Result> mlist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgFeeling;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            imgFeeling = view.findViewById(R.id.imgFeeling);
            tvName = view.findViewById(R.id.tvFeelingName);
        }
    }

    public FelingAdapter(Context ctx, ArrayList<Result> mlist) {
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_feeling, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Result feeling = mlist.get(position);
        // A null name is shown as blank, which also clears text left behind by a recycled row.
        holder.tvName.setText(feeling.getName() != null ? feeling.getName() : "");
        RowFormat.picture(holder.imgFeeling, feeling.getImage());
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
