/*
 * The vendor of an order as the order list sends it: id, first name and mobile number, all
 * strings, with the number kept unformatted.
 */
package com.dalrarex.android.responsemodel.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vendor {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("firstname")
    @Expose
    private String firstname;

    @SerializedName("mobileNumber")
    @Expose
    private String mobileNumber;

    public String getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
