package com.dalrarex.android.responsemodel.bookmarklist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bookmark of the user; the bookmarked vendor is shown by BookmarkAdapter.
 */
public class Result {

    @SerializedName("vendor")
    @Expose
    private Vendor vendor;

    public Vendor getVendor() {
        return vendor;
    }
}
