/*
 * Gson fills the header data of a vendor's detail page from the vendor list of the vendor/detail
 * answer. Every field is boxed or a String, so a missing key reads back as null.
 */
package com.dalrarex.android.responsemodel.vendordetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * weekdays_availability and hours_availability are JSON texts: a map of weekday name to
 * true/false, and {"opening_time": ..., "closing_time": ...}.
 */
public class Vendor {

    @SerializedName("businessName")
    @Expose
    private String businessName;

    @SerializedName("businessType")
    @Expose
    private String businessType;

    @SerializedName("displayPicture")
    @Expose
    private String displayPicture;

    @SerializedName("averageRating")
    @Expose
    private Double averageRating;

    /**
     * Boxed Boolean: it is null when the answer has no available key, and unboxing that null
     * throws.
     */
    @SerializedName("available")
    @Expose
    private Boolean available;

    /**
     * Kept as a String, so Gson copies the JSON text as it is and a reader has to parse it itself;
     * hours_availability below works the same way.
     */
    @SerializedName("weekdays_availability")
    @Expose
    private String weekdays_availability;

    @SerializedName("hours_availability")
    @Expose
    private String hours_availability;

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public Double getAverageRating() {
        return averageRating;
    }

    public Boolean getAvailable() {
        return available;
    }

    public String getWeekdays_availability() {
        return weekdays_availability;
    }

    public String getHours_availability() {
        return hours_availability;
    }
}
