/*
 * Gson fills the four fields from the product entries of the search answer by their JSON keys, and
 * callers only read them back through the getters.
 */
package com.dalrarex.android.responsemodel.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product found by the search, shown by ProductAdapter.
 */
public class Product {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("foodItemName")
    @Expose
    private String foodItemName;
    /**
     * Boxed Double, so a product whose JSON has no price yields null from getPrice, and unboxing
     * that null throws.
     */
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("image")
    @Expose
    private String image;

    public String getId() {
        return id;
    }

    public String getFoodItemName() {
        return foodItemName;
    }

    public Double getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }
}
