package com.dalrarex.android.responsemodel.dispute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A dispute raised by the user about an order, shown by DisputeOrderAdapter. The status is
 * "Opened" while messages can still be sent.
 */
public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("order")
    @Expose
    private String order;
    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("datecreated")
    @Expose
    private String datecreated;

    public String getId() {
        return id;
    }

    public String getOrder() {
        return order;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public String getDatecreated() {
        return datecreated;
    }
}
