package com.dalrarex.android.responsemodel.vendordetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A vendor's page: the vendor (a one-element list), its menus and its delivery amount (as text).
 */
public class Result {

    @SerializedName("vendor")
    @Expose
    private List<Vendor> vendor;

    @SerializedName("menu")
    @Expose
    private List<Menu> menu;

    @SerializedName("deliveryAmount")
    @Expose
    private String deliveryAmount;

    public List<Vendor> getVendor() {
        return vendor;
    }

    public List<Menu> getMenu() {
        return menu;
    }

    public String getDeliveryAmount() {
        return deliveryAmount;
    }
}
