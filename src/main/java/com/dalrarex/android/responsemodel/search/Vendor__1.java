/*
 * A vendor hit in the search result, read by Gson from the vendors list: its id, business name and
 * average rating. The rating is a boxed Double, so it is null when missing.
 */
package com.dalrarex.android.responsemodel.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vendor__1 {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("businessName")
    @Expose
    private String businessName;

    @SerializedName("averageRating")
    @Expose
    private Double averageRating;

    public String getId() {
        return id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public Double getAverageRating() {
        return averageRating;
    }
}
