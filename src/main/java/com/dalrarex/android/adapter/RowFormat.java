package com.dalrarex.android.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dalrarex.android.R;
import com.dalrarex.android.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the list rows share: server dates shown in local time, pictures loaded from their URL and
 * prices with the currency sign.
 */
final class RowFormat {

    private RowFormat() {
    }

    /**
     * Shows a server date ("2021-05-11T10:20:30.123Z" or without the milliseconds, in UTC) as
     * local time, e.g. "11 May 2021, 11:20 AM". Null gives "", any other text is shown as it is.
     */
    static String date(String iso) {
        if (iso == null) {
            return "";
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
        for (String pattern : patterns) {
            SimpleDateFormat serverFormat = new SimpleDateFormat(pattern, Locale.US);
            serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = serverFormat.parse(iso);
                return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return iso;
    }

    /**
     * Loads the picture at url into the view; a null or empty url shows the placeholder.
     */
    static void picture(ImageView view, String url) {
        if (url != null && !url.trim().isEmpty()) {
            Picasso.get().load(url).placeholder(R.drawable.ic__placeholder_new)
                    .error(R.drawable.ic__placeholder_new).into(view);
        } else {
            Picasso.get().cancelRequest(view);
            view.setImageResource(R.drawable.ic__placeholder_new);
        }
    }

    /**
     * The amount with the currency sign, e.g. "₦ 1,500"; a null amount gives "NA".
     */
    static String price(Context ctx, Number amount) {
        if (amount == null) {
            return "NA";
        }
        return ctx.getString(R.string.nigiriacurrency) + " " + Utils.getprice(amount);
    }
}
