/*
 * Gson model with the vendor fields a bookmark carries: an id string, the business name and the
 * display picture, all raw text.
 */
package com.dalrarex.android.responsemodel.bookmarklist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The vendor of a bookmark.
 */
public class Vendor {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("businessName")
    @Expose
    private String businessName;
    /**
     * displayPicture is stored as received; no URL building or checking happens here.
     */
    @SerializedName("displayPicture")
    @Expose
    private String displayPicture;

    public String getId() {
        return id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }
}
