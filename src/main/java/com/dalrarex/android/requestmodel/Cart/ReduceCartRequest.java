/*
 * Request body that names a user, a food item and a unit, each serialized under the key shown,
 * e.g. userID with a capital ID.
 */
package com.dalrarex.android.requestmodel.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReduceCartRequest {

    @SerializedName("userID")
    @Expose
    private String userID;

    @SerializedName("foodItem")
    @Expose
    private String foodItem;

    @SerializedName("unit")
    @Expose
    private String unit;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setFoodItem(String foodItem) {
        this.foodItem = foodItem;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
