/*
 * Holds the user's profile fields that Gson reads from the param object of the profile answer.
 * Each JSON key equals its field name, and a field stays null when the answer lacks its key. Only
 * getters are offered, so callers can read the fields but not change them.
 */
package com.dalrarex.android.responsemodel.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Param {

    @SerializedName("firstname")
    @Expose
    private String firstname;

    @SerializedName("lastname")
    @Expose
    private String lastname;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;

    @SerializedName("displayPicture")
    @Expose
    private String displayPicture;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }
}
