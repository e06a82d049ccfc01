package com.dalrarex.android.responsemodel.Address.GetAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved delivery address. It travels to EditAddress as a Serializable extra, and its text
 * (toString, the street name) is both what the list shows and what is stored as the chosen
 * delivery address.
 */
public class Address implements Serializable {

    private final static long serialVersionUID = 1L;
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

    @SerializedName("latitude")
    @Expose
    private Double latitude;

    @SerializedName("longitude")
    @Expose
    private Double longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStreetName() {
        return streetName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return streetName == null ? "" : streetName;
    }
}
