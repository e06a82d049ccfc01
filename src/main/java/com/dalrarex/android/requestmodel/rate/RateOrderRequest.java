/*
 * Request body rating an order for a vendor with a score and a comment.
 */
package com.dalrarex.android.requestmodel.rate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateOrderRequest {

    @SerializedName("orderID")
    @Expose
    private String orderID;

    /**
     * A Float, so it can carry fractional values; left unset, it is null and Gson omits the key by
     * default.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;

    @SerializedName("comment")
    @Expose
    private String comment;

    @SerializedName("vendor")
    @Expose
    private String vendor;

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
