/*
 * Shows a vendor's delivery days and hours and lets the user pick a delivery date, then a time. A
 * tap on the date text opens a date picker. Its listener rejects any day whose English weekday
 * name is not in types, then stores an ISO date prefix in iso and a display string in date. It
 * then opens a time picker, whose listener needs the chosen moment to be in the future and inside
 * the range in date_time. On success it shows the result and passes the display text and iso to
 * the hosting MyCart, or to the CartFragment shown by NewHomeActivity. iso and date are fields
 * shared by the two listeners, so the date step always runs first.
 */
package com.dalrarex.android.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.MyCart;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.fragments.CartFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lets the user pick a delivery date and then a time. The day must be one of the weekday names in
 * types. The time must fall inside the "open - close" range in date_time, and the chosen date and
 * time must be in the future.
 */
public class DateDialog extends DialogFragment {

    /**
     * Weekday names compared, ignoring case, with the full English day name of the picked date,
     * such as "Monday".
     */
    List<String> types;
    AppCompatActivity act;
    String date_time="";
    Boolean open;
    /**
     * Built in two steps: the date listener sets the "yyyy-MM-dd'T'" part and the time listener
     * appends "HH:mm:00.000+0100".
     */
    String iso="";
    String date="";
    /**
     * Reset to false on every date pick before the weekday check.
     */
    Boolean match = false;

    public DateDialog() {
    }

    public DateDialog (List<String> types , String date_time , AppCompatActivity act, Boolean open){

        this.types = types;
        this.date_time = date_time;
        this.act = act;
        this.open = open;
        // Kept for the dialog the system recreates after a rotation or restore (no-argument
        // constructor); onCreateView reads them back.
        Bundle args = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes only that type, while the
        // field is a List.
        args.putStringArrayList("types", new ArrayList<>(types));
        args.putString("date_time", date_time);
        args.putSerializable("open", open);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A null types means the fragment came from the no-argument constructor, so every field is
        // restored from the arguments and act is taken from the host activity.
        if (types == null) {
            types = getArguments().getStringArrayList("types");
            date_time = getArguments().getString("date_time");
            open = (Boolean) getArguments().getSerializable("open");
            act = (AppCompatActivity) getActivity();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        setCancelable(true);

        LayoutInflater inflater_layout = getActivity().getLayoutInflater();

        // Inflated with no parent and returned from onCreateView as the dialog's content.
        View layout = inflater_layout.inflate(R.layout.delivery_date_layout, null);

        LinearLayout vendor_types_ll = layout.findViewById(R.id.vendor_ll);
        TextView days_text = layout.findViewById(R.id.days_text);
        TextView hours_text = layout.findViewById(R.id.hours_text);
        TextView date_text = layout.findViewById(R.id.date_text);
        TextView error_text = layout.findViewById(R.id.error_text);

        String daysAvailable = "Days available:  ";
        // For example, types ["Monday", "Friday"] gives "Days available:  Monday  Friday  ".
        for (String s : types)
            daysAvailable += s + "  " ;

        days_text.setText(daysAvailable);

        hours_text.setText("Time: "+ date_time);

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The Date constructor takes years since 1900 and a 0-based month, the same as
            // DatePicker's month, and gives local midnight of that day.
            Date date1 = new Date(year-1900, month, dayOfMonth);
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat  dateformat = new SimpleDateFormat("EEEE MMM dd", Locale.ENGLISH);
            SimpleDateFormat  dayformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);

            TimeZone tz = TimeZone.getDefault();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'");
            df.setTimeZone(tz);
            match = false;
            // No break, so a matching entry anywhere in types sets match.
            for (String day:types) {
                if(day.equalsIgnoreCase(dayformat.format(date1))){
                    match = true;
                }
            }

            if(!match){
                Toast.makeText(requireContext(),"This vendor is unavailable on "+ dayformat.format(date1).toLowerCase(),Toast.LENGTH_SHORT).show();
                return;
            }
            iso =  df.format(date1);
            date = dateformat.format(date1);

            // The current hour and minute are the time picker's starting values.
            Calendar c = Calendar.getInstance();
            // Current Hour
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // Current Minute
            int minute = c.get(Calendar.MINUTE);


        // The last argument false selects a 12-hour picker, but hourOfDay still arrives as 0 to
        // 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(requireContext(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute_time) {
                // Gives strings such as "9:05" (length 4) or "14:30" (length 5), which converTime
                // parses with "H:mm".
                String time = String.format(Locale.ENGLISH, "%d:%02d", hourOfDay, minute_time);
                   // date_time must hold a '-' between the opening and closing times. Each side is
                   // parsed by converTime, so it may be "9:00", "9:00 AM" or "9 AM"; a side it
                   // cannot read (null) accepts no time.
                   String[] splited = date_time.split("-");
                Date opentime = converTime(splited[0].trim());
                Date closetime = converTime(splited[1].trim());
                Date timechosen = converTime(time);
                SimpleDateFormat twelvehoursformat = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat twentyfourhoursformat = new SimpleDateFormat("HH:mm");
              // The time is written in 24-hour form with zero seconds and milliseconds, after the
              // "T" from the date step.
              iso = iso +  twentyfourhoursformat.format(timechosen)+":00.000+0100";
              // The chosen day at the chosen time must lie after now.
              if(new Date(year-1900, month, dayOfMonth, hourOfDay, minute_time).getTime() <= System.currentTimeMillis()){
                  Toast.makeText(requireContext(),"The time chosen must be in the future",Toast.LENGTH_SHORT).show();
                return;
              }
                // converTime parses times without a date, so all three values fall on the same
                // base day and compareTo compares only the time of day. Both ends are inclusive:
                // with "9:00 AM - 5:00 PM", "17:00" gives stop 0 and is accepted, while "17:01" is
                // refused.
                int start = opentime == null ? -1 : timechosen.compareTo(opentime);
                int stop = closetime == null ? 1 : timechosen.compareTo(closetime);
                if(start>=0 && stop<=0){

                date = date;
                date_text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // Shown as "<EEEE MMM dd>, <year>, <hh:mm a>", such as "Friday Mar 08, 2024, 02:30
                // PM".
                date_text.setText(date+", "+year+", "+twelvehoursformat.format(timechosen));

                // Under NewHomeActivity, the fragment returned by currentFrag() must be a
                // CartFragment for the cast to succeed. Any other host gets only the text update.
                if(act instanceof MyCart){
                    ((MyCart) act).updateDelivery(date+", "+year+", "+twelvehoursformat.format(timechosen),iso );
                }else if(act instanceof NewHomeActivity){
                        ((CartFragment)((NewHomeActivity) act).currentFrag()).updateDelivery(date+", "+year+", "+twelvehoursformat.format(timechosen),iso );



                }
                }else{

                    // Also reached when either end of date_time could not be parsed.
                    Toast.makeText(requireContext(),"This vendor is unavailable at the time chosen",Toast.LENGTH_SHORT).show();
                }



            }
        }, hour, minute, false);

        // Opened from inside onDateSet, so a time can be picked only after a day has passed the
        // weekday check.
        timePickerDialog.show();
            }
        };
        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only a context, the picker starts on today's date. A listener set after
                // show still gets the result, because it is called when the user confirms.
                DatePickerDialog spinner = new DatePickerDialog(requireContext());

                spinner.show();
                spinner.setOnDateSetListener(listener);
            }
        });



        return layout;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Chooses a pattern from the text's shape. With a colon, a length of 4 or 5 uses "H:mm"
     * ("9:00", "14:30") and any other length uses "h:m a" ("9:00 AM"). Without a colon it uses "h
     * a" ("9 AM"). Patterns use the default locale, so AM/PM must match it. A parse failure prints
     * the stack trace and returns null.
     */
    Date converTime(String time){
        Date date = null;
        SimpleDateFormat sdf = null ;
        if(time.contains(":")) {
            if(time.length()==4||time.length()==5){
                sdf = new SimpleDateFormat("H:mm");
            }else if(time.length()==7){
                    sdf = new SimpleDateFormat("h:m a");
                }else{
                    sdf = new SimpleDateFormat("h:m a");
                }}
         else{
            sdf = new SimpleDateFormat("h a");
        }
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }
}
