package com.dalrarex.android.requestmodel.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mobile number (with its +country code) and password; forgot-password sends the number only.
 */
public class LoginRequest {

    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;

    @SerializedName("password")
    @Expose
    private String password;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
