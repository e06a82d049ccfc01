package com.dalrarex.android.responsemodel.orders.Reorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The cart after a reorder: its number of items and its total.
 */
public class Result {

    @SerializedName("cartItemsCount")
    @Expose
    private Integer cartItemsCount;

    @SerializedName("totalCartAmount")
    @Expose
    private Double totalCartAmount;

    public Integer getCartItemsCount() {
        return cartItemsCount;
    }

    public Double getTotalCartAmount() {
        return totalCartAmount;
    }
}
