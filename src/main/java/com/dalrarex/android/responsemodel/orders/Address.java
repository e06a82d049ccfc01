/*
 * The delivery address of an order, reduced to a single address text line.
 */
package com.dalrarex.android.responsemodel.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName("address")
    @Expose
    private String address;

    public String getAddress() {
        return address;
    }
}
