/*
 * Envelope of the home page request: a status flag and the productlist Result with nearby vendors
 * and the average speed.
 */
package com.dalrarex.android.responsemodel.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomePageListModel {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("result")
    @Expose
    private Result result;

    public Boolean getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}
