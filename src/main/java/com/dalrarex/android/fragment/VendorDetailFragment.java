/*
 * Lists a vendor's products. onCreate reads the product list and vendor id from the fragment
 * arguments. onCreateView inflates the layout, finds the RecyclerView and binds a
 * VendorDetailAdapter with a vertical layout. init must run before setProduct, which uses the
 * RecyclerView that init finds.
 */
package com.dalrarex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.NotificationProfileAdapter;
import com.dalrarex.android.responsemodel.vendordetail.Product;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class VendorDetailFragment extends Fragment {
    RecyclerView recyclerView;
    public List<Product> productlist = new ArrayList<>();
    NotificationProfileAdapter.VendorDetailAdapter adapter;
    String token;
    TransparentProgressDialog dialog;
    String vendorId;

    /**
     * Sets no arguments, so the list stays empty and nothing is bound unless arguments are
     * supplied before onCreate.
     */
    public static VendorDetailFragment newInstance() {
        return new VendorDetailFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the productList key is absent this yields null, which setProduct checks for.
            productlist = getArguments().getParcelableArrayList("productList");
            vendorId = getArguments().getString("vendorId");
            getArguments().getInt("position");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_detail, container, false);


        init(view);
        setProduct();
        onclick();

        return view;

    }

    private void init(View view) {
        recyclerView = view.findViewById(R.id.rvlistdynamic);
    }

    private void setProduct() {

        // For a null or empty list no adapter is attached, and the RecyclerView stays blank.
        if (productlist != null && productlist.size() > 0) {
            adapter = new NotificationProfileAdapter.VendorDetailAdapter(getContext(), (ArrayList) productlist, vendorId);
            // Lets RecyclerView skip measuring itself again when item content changes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }


    private void onclick() {
    }

}
