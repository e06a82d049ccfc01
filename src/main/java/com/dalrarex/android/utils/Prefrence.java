package com.dalrarex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session data, kept in one private SharedPreferences file.
 * String values read back as "" when missing, ints as 0 and booleans as false.
 */
public class Prefrence {

    private static final String PREF_NAME = "dalrarex_prefs";

    // Login token of the user; the code also reads it under the literal "userToken".
    public static final String KEY_TOKEN = "userToken";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_MOBILE_NO = "mobileNo";
    public static final String KEY_USERTYPE = "userType";
    public static final String PROFILE_PIC = "profilePic";
    public static final String KEY_MANAGER_ID = "managerId";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_DEVICE_TOKEN = "deviceToken";

    // Current location, as decimal strings, and its address text.
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String CITYNAME = "cityName";

    // Chosen delivery address and contact.
    public static final String KEY_DELIVERY_LATITUDE = "deliveryLatitude";
    public static final String KEY_DELIVERY_LONGITUDE = "deliveryLongitude";
    public static final String KEY_DELIVERY_CITYNAME = "deliveryCityName";
    public static final String KEY_DELIVERY_NAME = "deliveryName";
    public static final String KEY_DELIVERY_MOBILE_NO = "deliveryMobileNo";

    // Cart summary written by CommonUtility.saveCartDetails; KEY_CART holds the cart as JSON.
    public static final String KEY_ITEM_COUNT = "itemCount";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_CART = "cart";
    public static final String KEY_VENDOR_NAME = "vendorName";

    private Prefrence() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns the stored value as text, or "" when the key has never been written.
     */
    public static String get(Context context, String key) {
        Object value = prefs(context).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveBool(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBool(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * Removes every stored value (used on logout).
     */
    public static void clearPreference(Context context) {
        prefs(context).edit().clear().apply();
    }
}
