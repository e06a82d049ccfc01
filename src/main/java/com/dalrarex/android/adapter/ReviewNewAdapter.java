/*
 * Binds a list of rating results to review rows: reviewer name, star bar, comment and formatted
 * creation date, with empty or zero fallbacks for null fields.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.responsemodel.Rating.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * A vendor's reviews: reviewer, stars, comment and date.
 */
public class ReviewNewAdapter extends RecyclerView.Adapter<ReviewNewAdapter.ViewHolder> {
    private final List<Result> mlist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvComment, tvDate;
        RatingBar ratingBar;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvReviewerName);
            ratingBar = view.findViewById(R.id.ratingReview);
            tvComment = view.findViewById(R.id.tvReviewComment);
            tvDate = view.findViewById(R.id.tvReviewDate);
        }
    }

    /**
     * The list is held by reference, not copied, so the adapter sees the caller's later changes
     * once it is notified.
     */
    public ReviewNewAdapter(Context ctx, ArrayList<Result> mlist) {
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_review, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Result review = mlist.get(position);
        holder.tvName.setText(review.getUserName() != null ? review.getUserName() : "");
        // A null rating resets the bar to 0 stars; passing the boxed value straight to setRating
        // would throw a NullPointerException on unboxing.
        holder.ratingBar.setRating(review.getRating() != null ? review.getRating() : 0f);
        holder.tvComment.setText(review.getComment() != null ? review.getComment() : "");
        // Same date handling as the other rows: UTC server time shown in the device's time zone
        // and locale.
        holder.tvDate.setText(RowFormat.date(review.getDatecreated()));
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }
}
