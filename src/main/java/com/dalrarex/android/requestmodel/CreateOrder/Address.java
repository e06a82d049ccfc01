/*
 * Delivery address nested inside CreateOrderRequest, so Gson writes it as the JSON object under
 * that request's "address" key.
 */
package com.dalrarex.android.requestmodel.CreateOrder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The delivery address sent with an order; the coordinates are the stored strings.
 */
public class Address {

    @SerializedName("address")
    @Expose
    private String address;

    /**
     * Latitude and longitude are Strings, so they serialize as quoted values, unlike the Double
     * coordinates of AddAddressRequest and UpdateCartRequest.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("name")
    @Expose
    private String name;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
