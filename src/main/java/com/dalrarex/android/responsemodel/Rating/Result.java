/*
 * Gson model for one review, copying reviewer name, rating, text and creation time straight from
 * the JSON keys.
 */
package com.dalrarex.android.responsemodel.Rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A review of a vendor, shown by ReviewNewAdapter.
 */
public class Result {

    @SerializedName("userName")
    @Expose
    private String userName;
    /**
     * rating is a boxed Float, so a missing key gives null rather than 0, and unboxing it into a
     * float would throw.
     */
    @SerializedName("rating")
    @Expose
    private Float rating;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("datecreated")
    @Expose
    private String datecreated;

    public String getUserName() {
        return userName;
    }

    public Float getRating() {
        return rating;
    }

    public String getComment() {
        return comment;
    }

    public String getDatecreated() {
        return datecreated;
    }
}
