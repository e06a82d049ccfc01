/*
 * Request body for saving an address: contact name and mobile, street name and coordinates, each
 * written by a setter and sent under its @SerializedName key.
 */
package com.dalrarex.android.requestmodel.Address;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of address/add. With an id set, the saved address with that id is replaced.
 */
public class AddAddressRequest {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("streetName")
    @Expose
    private String streetName;

    /**
     * Coordinates are boxed Doubles, so they go out as JSON numbers, and an unset one stays null
     * rather than 0.0, which Gson by default leaves out.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;

    @SerializedName("longitude")
    @Expose
    private Double longitude;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
