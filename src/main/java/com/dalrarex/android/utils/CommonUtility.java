package com.dalrarex.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrarex.android.responsemodel.cartmodel.Cart;
import com.dalrarex.android.responsemodel.cartmodel.Result;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by the screens: storing the cart summary and asking for the camera and
 * storage permissions.
 */
public class CommonUtility {

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    private CommonUtility() {
    }

    /**
     * Stores the cart for the cart bar and the product screen: the number of items (sum of the
     * lines' quantities), the total, the vendor's name and the whole cart as JSON. A missing or
     * empty cart stores 0 items and empty texts.
     */
    public static void saveCartDetails(Context context, Result result) {
        List<Cart> lines = result == null ? null : result.getCart();
        if (lines == null || lines.isEmpty()) {
            Prefrence.saveInt(context, Prefrence.KEY_ITEM_COUNT, 0);
            Prefrence.save(context, Prefrence.KEY_TOTAL, "");
            Prefrence.save(context, Prefrence.KEY_VENDOR_NAME, "");
            Prefrence.save(context, Prefrence.KEY_CART, "");
            return;
        }

        int itemCount = 0;
        for (Cart line : lines) {
            if (line != null && line.getQuantity() != null) {
                itemCount += line.getQuantity();
            }
        }
        String vendorName = "";
        if (result.getVendor() != null && result.getVendor().getBusinessName() != null) {
            vendorName = result.getVendor().getBusinessName();
        }

        Prefrence.saveInt(context, Prefrence.KEY_ITEM_COUNT, itemCount);
        Double total = result.getTotalCartAmount();
        Prefrence.save(context, Prefrence.KEY_TOTAL, total == null ? "" : "" + total);
        Prefrence.save(context, Prefrence.KEY_VENDOR_NAME, vendorName);
        Prefrence.save(context, Prefrence.KEY_CART, new Gson().toJson(result));
    }

    /**
     * Returns true when the camera and storage permissions are all granted; otherwise asks the
     * user for the missing ones and returns false.
     */
    public static boolean checkAndRequestPermissions(Activity activity) {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        return false;
    }
}
