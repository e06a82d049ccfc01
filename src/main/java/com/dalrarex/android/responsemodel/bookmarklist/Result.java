package com.dalrarex.android.responsemodel.bookmarklist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bookmark of the user; the bookmarked vendor is shown by BookmarkAdapter.
 */
public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("vendor")
    @Expose
    private Vendor vendor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }
}
