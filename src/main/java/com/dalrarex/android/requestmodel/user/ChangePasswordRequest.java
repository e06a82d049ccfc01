/*
 * Request body for setting a new password, carrying the new password, an otp and a user id under
 * snake_case keys.
 */
package com.dalrarex.android.requestmodel.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    @SerializedName("new_password")
    @Expose
    private String new_password;

    @SerializedName("otp")
    @Expose
    private String otp;

    @SerializedName("user_id")
    @Expose
    private String user_id;

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
