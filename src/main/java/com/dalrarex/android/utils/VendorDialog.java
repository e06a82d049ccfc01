package com.dalrarex.android.utils;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalrarex.android.R;
import com.dalrarex.android.fragment.HomeFragment;

import java.util.ArrayList;

/**
 * Lists the vendor types with selectedType shown in bold. A tap reports the chosen type to frag and
 * closes the dialog.
 */
public class VendorDialog extends DialogFragment {

    ArrayList<String> types;
    String typee;

    String selectedType;

    HomeFragment frag;

    public VendorDialog() {
    }

    public VendorDialog (ArrayList<String> list , String selectedType,HomeFragment frag){

        this.types = list;
        this.selectedType = selectedType;
        this.frag = frag;
        // Kept for the dialog the system recreates after a rotation or restore (no-argument
        // constructor); onCreateView reads them back.
        Bundle args = new Bundle();
        args.putStringArrayList("types", list);
        args.putString("check", selectedType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (types == null) {
            types = getArguments().getStringArrayList("types");
            selectedType = getArguments().getString("check");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        setCancelable(true);

        LayoutInflater inflater_layout = getActivity().getLayoutInflater();

        View layout = inflater_layout.inflate(R.layout.vendor_types_layout, null);

        LinearLayout vendor_types_ll = layout.findViewById(R.id.vendor_ll);
        // Adds one row per list entry, so duplicate entries show as duplicate rows.
        for (String vendor_type:types) {

            TextView tv = new TextView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are in raw pixels, not dp.
            params.setMargins(0, 8, 0, 0);

            tv.setLayoutParams(params);
            Typeface typeface = ResourcesCompat.getFont(getContext(),R.font.poppins_regular);
            // Matching ignores case, so every entry equal to selectedType in any case is bolded.
            if(vendor_type.equalsIgnoreCase(selectedType)){
                 typeface = ResourcesCompat.getFont(getContext(),R.font.poppins_bold);
            }
            tv.setTypeface(typeface);
            tv.setText(vendor_type);
            tv.setPadding(0,8,0,8);

            vendor_types_ll.addView(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    Typeface typeface = ResourcesCompat.getFont(getContext(),R.font.poppins_bold);
                    // Only the tapped row turns bold. The previously bold row is left as is, since
                    // the dialog closes right after.
                    tv.setTypeface(typeface);
                    typee = ((TextView) v).getText().toString();
                    // frag receives the selection before dismiss. It is the reference passed to
                    // the constructor; a dialog the system recreated has none and takes the
                    // HomeFragment its screen shows in the frame.
                    if (frag == null) {
                        frag = (HomeFragment) getParentFragmentManager().findFragmentById(R.id.frame);
                    }
                    frag.getVendorTypeContent(typee);


                    dismiss();
                }

            });
        }

        return layout;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
