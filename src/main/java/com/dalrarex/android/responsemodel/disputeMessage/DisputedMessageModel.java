/*
 * Envelope for a dispute's message thread: a status flag and the list of disputeMessage Result
 * entries, in the order the JSON gives.
 */
package com.dalrarex.android.responsemodel.disputeMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisputedMessageModel {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("result")
    @Expose
    private List<Result> result;

    public Boolean getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }
}
