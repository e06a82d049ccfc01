/*
 * Gson model for one notification, holding its title, message body and creation time exactly as
 * the JSON sends them.
 */
package com.dalrarex.android.responsemodel.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notification of the user, shown by NotificationProfileAdapter.
 */
public class Result {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * datecreated is raw text; nothing here parses it or applies a time zone.
     */
    @SerializedName("datecreated")
    @Expose
    private String datecreated;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDatecreated() {
        return datecreated;
    }
}
