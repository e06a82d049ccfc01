/*
 * Gson model for one entry of a dispute thread, carrying the message text, who sent it and when,
 * all as raw strings.
 */
package com.dalrarex.android.responsemodel.disputeMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message of a dispute's thread, shown by ChatAdaptor.
 */
public class Result {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("senderName")
    @Expose
    private String senderName;
    /**
     * datecreated stays unparsed server text; any display formatting happens outside this class.
     */
    @SerializedName("datecreated")
    @Expose
    private String datecreated;

    public String getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getDatecreated() {
        return datecreated;
    }
}
