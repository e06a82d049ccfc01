/*
 * Gson model for one product's detail page: name, description and timings, the price-per-unit
 * list, the selling vendor, category, subcategory and photos.
 */
package com.dalrarex.android.responsemodel.productdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product. lagTime and packagingTime are minutes (lagTime as text).
 */
public class Result {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("foodItemName")
    @Expose
    private String foodItemName;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * lagTime is a String while packagingTime is an Integer, so combining them needs a parse
     * first; for example "15" and 10 give 25 minutes.
     */
    @SerializedName("lagTime")
    @Expose
    private String lagTime;

    @SerializedName("packagingTime")
    @Expose
    private Integer packagingTime;

    /**
     * unitPrice holds a price entry per unit, each with its own unitId, unitName and price; it is
     * null when the key is missing.
     */
    @SerializedName("unitPrice")
    @Expose
    private List<UnitPrice> unitPrice;

    @SerializedName("vendor")
    @Expose
    private Vendor vendor;

    @SerializedName("category")
    @Expose
    private Category category;

    @SerializedName("subcategory")
    @Expose
    private Subcategory subcategory;

    /**
     * photos is null, not empty, when the key is absent, so check it before reading the first
     * photo.
     */
    @SerializedName("photos")
    @Expose
    private List<Photo> photos;

    public String getId() {
        return id;
    }

    public String getFoodItemName() {
        return foodItemName;
    }

    public String getDescription() {
        return description;
    }

    public String getLagTime() {
        return lagTime;
    }

    public Integer getPackagingTime() {
        return packagingTime;
    }

    public List<UnitPrice> getUnitPrice() {
        return unitPrice;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public Category getCategory() {
        return category;
    }

    public Subcategory getSubcategory() {
        return subcategory;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
