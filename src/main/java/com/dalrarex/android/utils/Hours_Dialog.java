/*
 * Shows a vendor's opening days as a row of display-only chips, with its hours as a line of text
 * below them. The days and time come from the constructor or, when the system recreates the
 * fragment, from its arguments.
 */
package com.dalrarex.android.utils;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.dalrarex.android.R;

import java.util.ArrayList;

public class Hours_Dialog extends DialogFragment {

    ArrayList<String> days;

    String time;

    public Hours_Dialog() {
    }

    public Hours_Dialog (ArrayList<String> days, String time){

        this.days = days;
        this.time = time;
        // Kept for the dialog the system recreates after a rotation or restore (no-argument
        // constructor); onCreateView reads them back.
        Bundle args = new Bundle();
        args.putStringArrayList("days", days);
        args.putString("time", time);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A null days means the fragment was built with the no-argument constructor, so both
        // values are read back from the arguments.
        if (days == null) {
            days = getArguments().getStringArrayList("days");
            time = getArguments().getString("time");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        setCancelable(true);

        LayoutInflater inflater_layout = getActivity().getLayoutInflater();

        // Inflated with no parent and returned as the dialog's whole content.
        View layout = inflater_layout.inflate(R.layout.opening_hours_layout, null);

        TextView hours_text = layout.findViewById(R.id.hours_text);

        ChipGroup chip_group = layout.findViewById(R.id.chip_group);
        // One chip per entry, in list order. Duplicates give duplicate chips, and an empty list
        // leaves the group empty.
        for (String day:days) {
            Chip day_chip = new Chip(getContext());
            // Neither checkable nor clickable, so the chips only display the days.
            day_chip.setCheckable(false);
            day_chip.setClickable(false);
            // setMinHeight takes pixels, so 40 is not scaled by screen density.
            day_chip.setMinHeight(40);
            day_chip.setTextColor(getResources().getColor(R.color.black));
            // The single-argument setTextSize takes scaled pixels (sp).
            day_chip.setTextSize(12);
            day_chip.setCheckedIconVisible(false);

            day_chip.setTypeface(ResourcesCompat.getFont(getContext(), R.font.sarabun_regular));
            day_chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.lightgrey)));

            day_chip.setText(day);
            chip_group.addView(day_chip);

        }

        // time is shown exactly as passed, such as "Time : 9:00 AM - 5:00 PM".
        hours_text.setText("Time : "+time);


        return layout;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
