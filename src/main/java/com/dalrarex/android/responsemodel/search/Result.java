/*
 * The result object of misc/search, which splits the hits into vendor entries and product entries.
 * Either list is null when its key is missing from the answer.
 */
package com.dalrarex.android.responsemodel.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("vendors")
    @Expose
    private List<Vendor__1> vendors;

    @SerializedName("products")
    @Expose
    private List<Product> products;

    public List<Vendor__1> getVendors() {
        return vendors;
    }

    public List<Product> getProducts() {
        return products;
    }
}
