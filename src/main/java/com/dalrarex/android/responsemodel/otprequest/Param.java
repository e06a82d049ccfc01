/*
 * Holds the single id string returned by the OTP request, null when absent.
 */
package com.dalrarex.android.responsemodel.otprequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Param {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
