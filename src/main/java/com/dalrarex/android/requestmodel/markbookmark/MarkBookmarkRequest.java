/*
 * Request body pairing a user id with a vendor id, sent as {"userID": ..., "vendor": ...}.
 */
package com.dalrarex.android.requestmodel.markbookmark;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MarkBookmarkRequest {

    @SerializedName("userID")
    @Expose
    private String userID;

    @SerializedName("vendor")
    @Expose
    private String vendor;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
