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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public void setDatecreated(String datecreated) {
        this.datecreated = datecreated;
    }
}
