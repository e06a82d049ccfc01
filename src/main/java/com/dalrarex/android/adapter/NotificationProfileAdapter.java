/*
 * Two RecyclerView adapters: the outer one shows notifications as title, message and date, and the
 * nested VendorDetailAdapter shows products as name, price and picture and opens
 * ProductDetailActivity on a tap. Each holds the list it was given, inflates one row layout per
 * holder and, on every bind, rewrites all views of the recycled holder, using fallbacks for null
 * values. Dates, prices and pictures go through RowFormat.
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
import com.dalrarex.android.activity.ProductDetailActivity;
import com.dalrarex.android.responsemodel.notifications.Result;
import com.dalrarex.android.responsemodel.vendordetail.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's notifications: title, message and date.
 */
public class NotificationProfileAdapter extends RecyclerView.Adapter<NotificationProfileAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: changes the caller makes to this list show up here once the
     * adapter is notified of them.
     */
    private final List<Result> mlist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvMessage, tvDate;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvNotificationTitle);
            tvMessage = view.findViewById(R.id.tvNotificationMessage);
            tvDate = view.findViewById(R.id.tvNotificationDate);
        }
    }

    public NotificationProfileAdapter(Context ctx, ArrayList<Result> mlist) {
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving it to RecyclerView to attach the view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Result notification = mlist.get(position);
        // A null field becomes "" rather than being skipped, because the holder may still show
        // text from the item it was last bound to.
        holder.tvTitle.setText(notification.getTitle() != null ? notification.getTitle() : "");
        holder.tvMessage.setText(notification.getMessage() != null ? notification.getMessage() : "");
        // RowFormat.date tries the server's UTC pattern first with and then without milliseconds;
        // null gives "" and text matching neither pattern is shown unchanged.
        holder.tvDate.setText(RowFormat.date(notification.getDatecreated()));
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * The products of one menu tab of a vendor: name, price and picture. Tapping one opens
     * ProductDetailActivity with its id in the extra "ProductId".
     */
    public static class VendorDetailAdapter extends RecyclerView.Adapter<VendorDetailAdapter.ViewHolder> {
        private final Context ctx;
        private final List<Product> mlist;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            View rowProduct;
            ImageView imgProduct;
            TextView tvName, tvPrice;

            public ViewHolder(View view) {
                super(view);
                rowProduct = view.findViewById(R.id.rowVendorProduct);
                imgProduct = view.findViewById(R.id.imgVendorProduct);
                tvName = view.findViewById(R.id.tvVendorProductName);
                tvPrice = view.findViewById(R.id.tvVendorProductPrice);
            }
        }

        /**
         * @param vendorId the vendor whose menu this is; the product page finds its vendor itself
         */
        public VendorDetailAdapter(Context ctx, ArrayList<Product> mlist, String vendorId) {
            this.ctx = ctx;
            this.mlist = mlist;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_vendor_product, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Product product = mlist.get(position);
            holder.tvName.setText(product.getFoodItemName() != null ? product.getFoodItemName() : "NA");
            holder.tvPrice.setText(RowFormat.price(ctx, product.getPrice()));
            // With no URL, RowFormat.picture cancels any Picasso load still pending for this
            // recycled ImageView before showing the placeholder, so an earlier product's picture
            // cannot arrive later.
            RowFormat.picture(holder.imgProduct, product.getImage());
            // A new listener replaces the old one on every bind and captures this position's
            // product, so a reused row opens the product it currently shows; ctx starts the
            // activity, so it should be an Activity context.
            holder.rowProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, ProductDetailActivity.class);
                    intent.putExtra("ProductId", product.getId());
                    ctx.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }
}
