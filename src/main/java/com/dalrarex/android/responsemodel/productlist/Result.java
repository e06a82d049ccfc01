package com.dalrarex.android.responsemodel.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Vendors near the user; averageSpeed is the delivery speed in km/h, as text.
 */
public class Result {

    @SerializedName("vendors")
    @Expose
    private List<Vendor> vendors;

    @SerializedName("averageSpeed")
    @Expose
    private String averageSpeed;

    public List<Vendor> getVendors() {
        return vendors;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }
}
