/*
 * Shows a dispute's messages in the order of the list, one row per Result. A null sender or text
 * is shown as blank, and the creation date is formatted by RowFormat.date.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.responsemodel.disputeMessage.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one dispute: sender, text and date.
 */
public class ChatAdaptor extends RecyclerView.Adapter<ChatAdaptor.ViewHolder> {
    /**
     * Held by reference and shown in its given order; this adapter does no sorting.
     */
    private final List<Result> mlist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSender, tvMessage, tvDate;

        public ViewHolder(View view) {
            super(view);
            tvSender = view.findViewById(R.id.tvChatSender);
            tvMessage = view.findViewById(R.id.tvChatMessage);
            tvDate = view.findViewById(R.id.tvChatDate);
        }
    }

    /**
     * @param disputeID the dispute the messages belong to (the list is already that thread)
     */
    public ChatAdaptor(Context ctx, ArrayList<Result> mlist, String disputeID) {
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Result message = mlist.get(position);
        // Null sender or text becomes an empty string, so a recycled row does not keep the
        // previous message's values.
        holder.tvSender.setText(message.getSenderName() != null ? message.getSenderName() : "");
        holder.tvMessage.setText(message.getMessage() != null ? message.getMessage() : "");
        holder.tvDate.setText(RowFormat.date(message.getDatecreated()));
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
