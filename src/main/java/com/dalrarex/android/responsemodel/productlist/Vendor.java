/*
 * Gson model for one vendor in the nearby list: identity, business type, rating, availability,
 * picture, location and categories, each read directly from its JSON key.
 */
package com.dalrarex.android.responsemodel.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Vendor {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("businessName")
    @Expose
    private String businessName;

    @SerializedName("businessType")
    @Expose
    private String businessType;

    /**
     * averageRating is a boxed Float; a vendor with no rating key gives null, which throws if
     * unboxed into a float.
     */
    @SerializedName("averageRating")
    @Expose
    private Float averageRating;

    /**
     * available is a Boolean object, so null is possible and Boolean.TRUE.equals(...) avoids an
     * unboxing exception.
     */
    @SerializedName("available")
    @Expose
    private Boolean available;

    @SerializedName("displayPicture")
    @Expose
    private String displayPicture;

    @SerializedName("location")
    @Expose
    private Location location;

    /**
     * categories is null when the key is absent, so check it before iterating.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    public String getId() {
        return id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public Float getAverageRating() {
        return averageRating;
    }

    public Boolean getAvailable() {
        return available;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public Location getLocation() {
        return location;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
