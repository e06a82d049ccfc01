/*
 * Binds each bookmark Result to a row through its nested Vendor. Rows are recycled, so both
 * branches of onBindViewHolder reset the name, the picture (through RowFormat.picture) and the
 * click listener. The list given to the constructor is held by reference, and getItemCount reads
 * its size each time it is called.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.VendorDetailActivity;
import com.dalrarex.android.responsemodel.bookmarklist.Result;
import com.dalrarex.android.responsemodel.bookmarklist.Vendor;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookmarked vendors: picture and name. Tapping one opens VendorDetailActivity with
 * the vendor's id in the extra "VendorId".
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {
    private final Context ctx;
    /**
     * Kept as passed in, not copied; whoever changes the list must notify this adapter for the
     * rows to update.
     */
    private final List<Result> mlist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rowBookmark;
        ImageView imgVendor;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            rowBookmark = view.findViewById(R.id.rowBookmark);
            imgVendor = view.findViewById(R.id.imgBookmarkVendor);
            tvName = view.findViewById(R.id.tvBookmarkVendorName);
        }
    }

    public BookmarkAdapter(Context ctx, ArrayList<Result> mlist) {
        this.ctx = ctx;
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_bookmark, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Read once and captured as final, so the click listener opens the vendor that was bound
        // at this position.
        final Vendor vendor = mlist.get(position).getVendor();
        if (vendor == null) {
            // A bookmark whose vendor is gone: nothing to show or open.
            holder.tvName.setText("NA");
            RowFormat.picture(holder.imgVendor, null);
            // The listener is cleared because this holder may be recycled from a row with a
            // vendor, and that old listener would otherwise still open the other vendor.
            holder.rowBookmark.setOnClickListener(null);
            return;
        }
        // A vendor with no business name shows "NA" but can still be tapped.
        holder.tvName.setText(vendor.getBusinessName() != null ? vendor.getBusinessName() : "NA");
        RowFormat.picture(holder.imgVendor, vendor.getDisplayPicture());
        holder.rowBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, VendorDetailActivity.class);
                intent.putExtra("VendorId", vendor.getId());
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
