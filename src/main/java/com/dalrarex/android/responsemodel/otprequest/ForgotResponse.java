/*
 * Reply to a forgot-password OTP request: a status flag, a server message and a Param whose only
 * field is an id string.
 */
package com.dalrarex.android.responsemodel.otprequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgotResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("param")
    @Expose
    private Param param;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Param getParam() {
        return param;
    }
}
