/*
 * Lists the user's saved addresses so one can be chosen for delivery. Tapping a row copies that
 * address into the Prefrence delivery keys and finishes the hosting Activity, so the screen
 * beneath reads the choice from Prefrence rather than from an activity result. The edit icon
 * instead opens EditAddress for that address.
 */
package com.dalrarex.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.EditAddress;
import com.dalrarex.android.responsemodel.Address.GetAddress.Address;
import com.dalrarex.android.utils.Prefrence;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends RecyclerView.Adapter<SelectAddressAdapter.ViewHolder> {
    private List<Address> mlist;
    private Activity ctx;
    private ArrayList<Address> slist;
    String id;

    public SelectAddressAdapter(Activity ctx, ArrayList<Address> mlist) {
        this.mlist = mlist;
        this.ctx = ctx;
        slist = new ArrayList<Address>();
        slist.addAll(mlist);
    }

    @Override
    public SelectAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_select_address, parent, false);
        return new SelectAddressAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectAddressAdapter.ViewHolder holder, final int position) {
        holder.name.setText(mlist.get(position).getName());

        // The address line is the Address's toString, the same text a tap stores as
        // KEY_DELIVERY_CITYNAME, so the shown and saved text match.
        holder.locationaddress.setText(mlist.get(position).toString());
        // The phone line repeats the name before the number, as "name, mobile".
        holder.phone.setText(mlist.get(position).getName()+", "+mlist.get(position).getMobile());



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // String.valueOf stores each value as text, so a null reference would be saved as
                // the text "null".
                Prefrence.save(ctx, Prefrence.KEY_DELIVERY_LATITUDE,
                        String.valueOf(mlist.get(position).getLatitude()));
                Prefrence.save(ctx, Prefrence.KEY_DELIVERY_LONGITUDE,
                        String.valueOf(mlist.get(position).getLongitude()));
                Prefrence.save(ctx, Prefrence.KEY_DELIVERY_CITYNAME,
                        String.valueOf(mlist.get(position).toString()));
                Prefrence.save(ctx, Prefrence.KEY_DELIVERY_NAME,
                        String.valueOf(mlist.get(position).getName()));
                Prefrence.save(ctx, Prefrence.KEY_DELIVERY_MOBILE_NO,
                        String.valueOf(mlist.get(position).getMobile()));
                // finish() comes after all five values are saved, so the screen returned to
                // already finds them in Prefrence.
                ctx.finish();
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, EditAddress.class);
                // The selected Address goes to EditAddress under the extra key "Address".
                intent.putExtra("Address", mlist.get(position));
                ctx.startActivity(intent);
            }

        });

    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView locationaddress;
        public TextView phone;
        ImageView edit;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.nameaddress);
            locationaddress = itemView.findViewById(R.id.locationaddress);
            phone = itemView.findViewById(R.id.phoneno);
            edit = itemView.findViewById(R.id.edit);


        }
    }
}
