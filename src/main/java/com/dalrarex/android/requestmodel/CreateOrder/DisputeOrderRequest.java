/*
 * Request body for a dispute on an order: the order, disputeAgainst, disputeFor and a reason, all
 * strings sent under their @SerializedName keys.
 */
package com.dalrarex.android.requestmodel.CreateOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisputeOrderRequest {

    @SerializedName("order")
    @Expose
    private String order;

    @SerializedName("disputeAgainst")
    @Expose
    private String disputeAgainst;

    @SerializedName("reason")
    @Expose
    private String reason;

    @SerializedName("disputeFor")
    @Expose
    private String disputeFor;

    public void setOrder(String order) {
        this.order = order;
    }

    public void setDisputeAgainst(String disputeAgainst) {
        this.disputeAgainst = disputeAgainst;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setDisputeFor(String disputeFor) {
        this.disputeFor = disputeFor;
    }
}
