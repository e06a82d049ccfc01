/*
 * Gson request body carrying one Boolean under the JSON key push_notification; if it is left null,
 * Gson's default settings leave the key out.
 */
package com.dalrarex.android.requestmodel.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateNotificationRequest {

    @SerializedName("push_notification")
    @Expose
    private Boolean pushNotification;

    public Boolean getPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(Boolean pushNotification) {
        this.pushNotification = pushNotification;
    }
}
