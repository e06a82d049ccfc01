/*
 * Holds one city entry read by Gson from JSON, pairing its id with the cityname text; both stay
 * null when absent.
 */
package com.dalrarex.android.responsemodel.Address.City;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("cityname")
    @Expose
    private String cityname;

    public String getId() {
        return id;
    }

    public String getCityname() {
        return cityname;
    }
}
