/*
 * The vendor on a product page: id, business name and location; the cartmodel Result reuses this
 * type, so changing a field changes both replies.
 */
package com.dalrarex.android.responsemodel.productdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vendor {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("businessName")
    @Expose
    private String businessName;

    @SerializedName("location")
    @Expose
    private Location location;

    public String getId() {
        return id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public Location getLocation() {
        return location;
    }
}
