/*
 * Top-level Gson model for the saved-addresses reply: a status flag plus a param object whose
 * addresses list holds the Address entries.
 */
package com.dalrarex.android.responsemodel.Address.GetAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAddressesResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("param")
    @Expose
    private Param param;

    public Boolean getStatus() {
        return status;
    }

    public Param getParam() {
        return param;
    }
}
