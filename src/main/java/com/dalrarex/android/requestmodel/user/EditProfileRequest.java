/*
 * Request body for profile edits: id, email, first name, mobile number and display, each
 * serialized under the key given in @SerializedName.
 */
package com.dalrarex.android.requestmodel.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Profile changes; only the fields that are set are sent (Gson leaves out nulls).
 */
public class EditProfileRequest {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("firstname")
    @Expose
    private String firstname;

    @SerializedName("mobile_number")
    @Expose
    private String mobile_number;

    @SerializedName("display")
    @Expose
    private String display;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * The only getter in the class, letting a caller read back the mobile number it set; every
     * other field can only be written from Java.
     */
    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
