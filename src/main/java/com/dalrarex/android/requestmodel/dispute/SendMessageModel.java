/*
 * Message body for a dispute: the dispute id, the message text and a file value, all strings sent
 * under the keys disputeID, message and file.
 */
package com.dalrarex.android.requestmodel.dispute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendMessageModel {

    @SerializedName("disputeID")
    @Expose
    private String disputeID;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("file")
    @Expose
    private String file;

    public void setDisputeID(String disputeID) {
        this.disputeID = disputeID;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
