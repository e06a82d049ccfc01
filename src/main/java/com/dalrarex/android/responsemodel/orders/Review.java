/*
 * The review attached to an order, reduced to its rating as a boxed Float that may be null.
 */
package com.dalrarex.android.responsemodel.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Review {

    @SerializedName("rating")
    @Expose
    private Float rating;

    public Float getRating() {
        return rating;
    }
}
