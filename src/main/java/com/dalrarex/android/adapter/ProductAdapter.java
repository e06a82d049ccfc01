/*
 * Binds product search results to grid cards showing name, price and picture, and opens
 * ProductDetailActivity with the product id when a card is tapped. The list is kept by reference,
 * and each bind rewrites every view of the recycled holder.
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
import com.dalrarex.android.responsemodel.search.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Product search results (a two-column grid): picture, name and price. Tapping a card opens
 * ProductDetailActivity with the product's id in the extra "ProductId".
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private final Context ctx;
    private final List<Product> mlist;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View cardProduct;
        ImageView imgProduct;
        TextView tvName, tvPrice;

        public ViewHolder(View view) {
            super(view);
            cardProduct = view.findViewById(R.id.cardSearchProduct);
            imgProduct = view.findViewById(R.id.imgSearchProduct);
            tvName = view.findViewById(R.id.tvSearchProductName);
            tvPrice = view.findViewById(R.id.tvSearchProductPrice);
        }
    }

    public ProductAdapter(Context ctx, ArrayList<Product> mlist) {
        this.ctx = ctx;
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_search_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Product product = mlist.get(position);
        // "NA" stands in for a missing name so that a recycled card never keeps the previous
        // product's name.
        holder.tvName.setText(product.getFoodItemName() != null ? product.getFoodItemName() : "NA");
        holder.tvPrice.setText(RowFormat.price(ctx, product.getPrice()));
        // A null or blank URL cancels any pending Picasso load on this view and shows the
        // placeholder; otherwise the placeholder shows until the load finishes or fails.
        RowFormat.picture(holder.imgProduct, product.getImage());
        // Set on every bind so the listener refers to the product now at this position; the
        // receiving activity has to read the same "ProductId" key.
        holder.cardProduct.setOnClickListener(new View.OnClickListener() {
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
