/*
 * Gson model for the user section of the login reply, copying each JSON key into a String field
 * with a plain getter and no setters.
 */
package com.dalrarex.android.responsemodel.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user: the bearer token for later calls and the user's details.
 */
public class Param {

    @SerializedName("token")
    @Expose
    private String token;

    /**
     * id is the user's identifier as a string, separate from the token.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("firstname")
    @Expose
    private String firstname;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;

    /**
     * userType is kept as free text; this class defines no fixed set of values and does no
     * checking.
     */
    @SerializedName("userType")
    @Expose
    private String userType;

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserType() {
        return userType;
    }
}
