/*
 * Wraps the reply's addresses list, which Gson leaves null rather than empty when the key is
 * absent.
 */
package com.dalrarex.android.responsemodel.Address.GetAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Param {

    @SerializedName("addresses")
    @Expose
    private List<Address> addresses;

    public List<Address> getAddresses() {
        return addresses;
    }
}
