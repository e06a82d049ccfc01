/*
 * Request body with a single device token, sent as {"device_token": value}.
 */
package com.dalrarex.android.requestmodel.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest {

    @SerializedName("device_token")
    @Expose
    private String device_token;

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }
}
