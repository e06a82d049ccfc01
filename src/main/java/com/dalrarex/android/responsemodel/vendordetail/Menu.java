/*
 * One menu category of a vendor page: its name under categoryname and its products, each a
 * Parcelable vendordetail Product. The list is null when the key is missing.
 */
package com.dalrarex.android.responsemodel.vendordetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Menu {

    @SerializedName("categoryname")
    @Expose
    private String categoryname;

    @SerializedName("products")
    @Expose
    private List<Product> products;

    public String getCategoryname() {
        return categoryname;
    }

    public List<Product> getProducts() {
        return products;
    }
}
