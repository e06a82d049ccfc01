/*
 * Static helpers: great-circle distance between two points in degrees, reformatting a UTC
 * timestamp string, grouping digits for prices, and converting between degrees and radians.
 */
package com.dalrarex.android.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {
    public static double distance(double lat1, double lon1, double lat2, double lon2) {

        System.out.println("MARLOW--" + lat1 + "--" + lon1 + "--" + lat2 + "--" + lon2);
        // Any coordinate exactly 0 returns 0.0, including real points on the equator or the prime
        // meridian.
        if (lat1 == 0 || lon1 == 0 || lat2 == 0 || lon2 == 0)
            return 0.0;

        double theta = lon2 - lon1;
        // Spherical law of cosines: this is the cosine of the central angle between the two
        // points.
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can put the cosine of a zero distance just above 1, where acos gives NaN.
        dist = Math.acos(Math.min(1.0, dist));

        // great-circle distance in kilometres
        return dist * 6371.01;
    }

    public static String formatDate(String oldDate) {
        // Expects text such as "yyyy-MM-ddTHH:mm:ss.SSSZ", with a literal Z and exactly that
        // shape, and reads it as UTC.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        oldFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = oldFormat.parse(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input is returned as it came.
            return oldDate;
        }
        // Formatted in the device's default time zone, so 13:45 UTC shows as "14:45" in a zone one
        // hour ahead.
        SimpleDateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        return newFormat.format(date);

    }

    public static String getprice(Number amount) {
        // Uses the default locale's separators and at most three fraction digits, such as
        // "1,234,567.5" for 1234567.5 in US English.
        NumberFormat amountFormat = NumberFormat.getInstance();
        amountFormat.setGroupingUsed(true);
        return amountFormat.format(amount.doubleValue());
    }

    public static double deg2rad(double deg) {
        return deg * Math.PI / 180.0;
    }

    /**
     * The inverse of deg2rad.
     */
    public static double rad2deg(double rad) {
        return rad * 180.0 / Math.PI;
    }
}
