/*
 * Lists vendors from a search result by business name and average rating. Tapping a card opens
 * VendorDetailActivity for that vendor, passing its id in the "VendorId" extra.
 */
package com.dalrarex.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.VendorDetailActivity;
import com.dalrarex.android.responsemodel.search.Vendor__1;

import java.util.ArrayList;
import java.util.List;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.ViewHolder> {
    /**
     * Rows are read from this list, which is the caller's own list object, so later changes show
     * once the caller notifies the adapter.
     */
    private List<Vendor__1> mlist;
    LayoutInflater inflater;
    private Context ctx;
    private ArrayList<Vendor__1> slist;
    String id;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVendorName,tvRating;
        CardView cardMain;

        public ViewHolder(View view) {
            super(view);
            cardMain = view.findViewById(R.id.cardMain);
            tvRating =  view.findViewById(R.id.tvRating);
            tvVendorName= view.findViewById( R.id.tvVendorName);
        }
    }
    public VendorAdapter(Context ctx, ArrayList<Vendor__1> mlist) {
        this.mlist = mlist;
        this.ctx= ctx;
        inflater = LayoutInflater.from(ctx);
        this.slist = new ArrayList<Vendor__1>();
        slist.addAll(mlist);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvVendorName.setText(mlist.get(position).getBusinessName());
        // Concatenating with an empty string passes setText text. A bare int would be taken as a
        // string resource id instead.
        holder.tvRating.setText(""+mlist.get(position).getAverageRating());
        // A new listener is attached on each bind, so a recycled card always opens the vendor of
        // the position it was last bound to.
        holder.cardMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ctx, VendorDetailActivity.class);
                // The id is read from mlist at tap time using the position captured at bind time,
                // so the list must still hold that vendor at that index.
                intent.putExtra("VendorId",mlist.get(position).getId());
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

}
