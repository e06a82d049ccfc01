/*
 * One item of a past order: the food item's name and the quantity ordered, a boxed Integer that is
 * null when absent.
 */
package com.dalrarex.android.responsemodel.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cart {

    @SerializedName("foodItemName")
    @Expose
    private String foodItemName;

    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    public String getFoodItemName() {
        return foodItemName;
    }

    public Integer getQuantity() {
        return quantity;
    }
}
