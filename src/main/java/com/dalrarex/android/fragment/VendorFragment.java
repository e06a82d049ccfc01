/*
 * Shows a vendor list with a horizontal bar of business types above it for filtering. The
 * constructor copies the type names and keeps the vendor list. onCreateView inflates the layout
 * and makes the back icon pop the back stack. It then shows every vendor and fills the type bar
 * with All in front. TypeAdapter receives this fragment; selectType highlights the chosen type and
 * populateItems rebuilds the list for a type, both using the shared types, vendors and type_rv
 * fields.
 */
package com.dalrarex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.VendorListAdapter;
import com.dalrarex.android.adapter.TypeAdapter;
import com.dalrarex.android.responsemodel.productlist.Vendor;

import java.util.ArrayList;

public class VendorFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView vendor_rv;
    private String mParam1;
    private String mParam2;
    /**
     * Kept by reference from the caller and only read here; populateItems needs it to be non-null.
     */
    ArrayList<Vendor> vendors;
    ArrayList<String> types = new ArrayList<>();
    ImageView back_ic;
    RecyclerView type_rv;
    /**
     * Set by selectType to the last type chosen.
     */
    String selected_type;

    public VendorFragment() {
        // The fragment manager rebuilds the screen with this after the activity is recreated; the
        // lists are not kept, so the rebuilt screen shows no types and no vendors.
        this(null, new ArrayList<>());
    }

    public VendorFragment(ArrayList<String> types, ArrayList<Vendor> vendors) {
        // Copies types so inserting "All" later leaves the caller's list unchanged; vendors is
        // kept by reference. Types are null when "View all" is tapped before they have loaded.
        this.types.clear();
        if (types != null) {
            this.types.addAll(types);
        }
        this.vendors = vendors;
    }

    /**
     * Builds the fragment with empty lists and stores the two strings as arguments, which onCreate
     * copies into mParam1 and mParam2.
     */
    public static VendorFragment newInstance(String param1, String param2) {
        VendorFragment fragment = new VendorFragment(new ArrayList<>(), new ArrayList<>());
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_vendor, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        vendor_rv = view.findViewById(R.id.vendor_rv);
        type_rv = view.findViewById(R.id.type_rv);

        back_ic = view.findViewById(R.id.back_ic);
        back_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry synchronously, before the click handler returns.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        // The list is filled before the type bar, so all vendors show while no type has been
        // picked.
        populateItems("All");
        populateTypes();

    }

    public void populateTypes() {
        // With no types the bar gets no adapter and keeps the visibility it was inflated with.
        if (!types.isEmpty()) {
            type_rv.setVisibility(View.VISIBLE);
            // Inserts "All" in front once, so a rebuilt view's bar still starts with a single "All".
            if (!types.get(0).equals("All")) {
                types.add(0, "All");
            }
            TypeAdapter typeAdapter = new TypeAdapter(getActivity(), types, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            type_rv.setLayoutManager(linearLayoutManager);
            type_rv.setAdapter(typeAdapter);
            typeAdapter.notifyDataSetChanged();
        }
    }

    public void selectType(String type, TypeAdapter.TypeViewHolder holder) {
        /*
        Shows the bar of the selected type and resets the bar and text colour
        of every other visible type
        */
        selected_type = type;
        holder.bar.setVisibility(View.VISIBLE);
        // getChildCount covers only the type views now attached, so views that are not on screen
        // are not touched here.
        for (int i = 0; i < type_rv.getChildCount(); i++) {
            TypeAdapter.TypeViewHolder holder1 = (TypeAdapter.TypeViewHolder)
                    type_rv.getChildViewHolder(type_rv.getChildAt(i));
            if (!holder1.equals(holder)) {
                holder1.bar.setVisibility(View.INVISIBLE);
                holder1.type.setTextColor(getResources().getColor(R.color.type_black));
            }
        }

    }

    public void populateItems(String type) {
        // All is matched case-sensitively and shows the full list; any other type is matched
        // case-insensitively against each vendor's business type.
        if (type.equals("All")) {
            if (!vendors.isEmpty()) {
                vendor_rv.setVisibility(View.VISIBLE);
                VendorListAdapter homeVendorAdapter = new VendorListAdapter(getActivity(), vendors);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                vendor_rv.setLayoutManager(linearLayoutManager);
                vendor_rv.setAdapter(homeVendorAdapter);
                homeVendorAdapter.notifyDataSetChanged();
            } else {
                vendor_rv.setVisibility(View.GONE);
            }

        } else {
            ArrayList<Vendor> filtered_vedors = new ArrayList<>();
            // For example, type grocery keeps vendors whose business type is Grocery or GROCERY
            // and drops the rest.
            for (Vendor vendor : vendors)
                if (vendor.getBusinessType().equalsIgnoreCase(type))
                    filtered_vedors.add(vendor);

            // Each call builds a new adapter and layout manager; when nothing matches, the list is
            // hidden with GONE so it takes no space.
            if (!filtered_vedors.isEmpty()) {
                vendor_rv.setVisibility(View.VISIBLE);
                VendorListAdapter homeVendorAdapter = new VendorListAdapter(getActivity(), filtered_vedors);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                vendor_rv.setLayoutManager(linearLayoutManager);
                vendor_rv.setAdapter(homeVendorAdapter);
                homeVendorAdapter.notifyDataSetChanged();
            } else {
                vendor_rv.setVisibility(View.GONE);
            }
        }
    }
}
