/*
 * Each row binds one dispute Result: an order label, the reason, the status and a date formatted
 * by RowFormat.date. A null order shows as "NA", and a null reason or status shows as blank. The
 * click listener captures that dispute and passes its id and unchanged status to
 * DisputeMessageActivity, started from the context given to the constructor.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.DisputeMessageActivity;
import com.dalrarex.android.responsemodel.dispute.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's disputes: order, reason, status and date. Tapping one opens its messages in
 * DisputeMessageActivity with the extras "disputeID" and "status" ("Opened" lets the user reply).
 */
public class DisputeOrderAdapter extends RecyclerView.Adapter<DisputeOrderAdapter.ViewHolder> {
    /**
     * Used to start DisputeMessageActivity with no FLAG_ACTIVITY_NEW_TASK, so it must be an
     * Activity context; starting from any other context throws.
     */
    private final Context ctx;
    private final List<Result> mlist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rowDispute;
        TextView tvOrder, tvReason, tvStatus, tvDate;

        public ViewHolder(View view) {
            super(view);
            rowDispute = view.findViewById(R.id.rowDispute);
            tvOrder = view.findViewById(R.id.tvDisputeOrder);
            tvReason = view.findViewById(R.id.tvDisputeReason);
            tvStatus = view.findViewById(R.id.tvDisputeStatus);
            tvDate = view.findViewById(R.id.tvDisputeDate);
        }
    }

    public DisputeOrderAdapter(Context ctx, ArrayList<Result> mlist) {
        this.ctx = ctx;
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_dispute, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Result dispute = mlist.get(position);
        // The order value is concatenated into the label, so a null order reads "Order: NA".
        holder.tvOrder.setText("Order: " + (dispute.getOrder() != null ? dispute.getOrder() : "NA"));
        holder.tvReason.setText(dispute.getReason() != null ? dispute.getReason() : "");
        // Shown as the server sent it; the same string is the one passed on when the row is
        // tapped.
        holder.tvStatus.setText(dispute.getStatus() != null ? dispute.getStatus() : "");
        holder.tvDate.setText(RowFormat.date(dispute.getDatecreated()));
        holder.rowDispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, DisputeMessageActivity.class);
                intent.putExtra("disputeID", dispute.getId());
                // Passed as received, null included and without any mapping, so its spelling must
                // match what the message screen checks.
                intent.putExtra("status", dispute.getStatus());
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
