package com.dalrarex.android.responsemodel.cartmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The food item of a cart line.
 */
public class FoodItem {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
