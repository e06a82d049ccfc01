/*
 * Gson fills a Product from the product entries of a menu, and the Parcel methods copy the same
 * four fields so that a product survives being passed between screens.
 */
package com.dalrarex.android.responsemodel.vendordetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of one menu tab of a vendor, shown by NotificationProfileAdapter.VendorDetailAdapter.
 * Parcelable because each tab's products travel to VendorDetailFragment in its arguments.
 */
public class Product implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("foodItemName")
    @Expose
    private String foodItemName;
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Android rebuilds parcelled Products through this static CREATOR; without it, a parcelled
     * list of them cannot be read back.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Gson uses this no-argument constructor when it builds a Product from JSON.
     */
    public Product() {
    }

    /**
     * Reads the fields in the exact order that writeToParcel wrote them. Changing the order in one
     * method without the other shifts every later value.
     */
    protected Product(Parcel in) {
        id = in.readString();
        foodItemName = in.readString();
        // readValue pairs with writeValue, which records a type tag and so carries a null price
        // that writeDouble could not.
        price = (Double) in.readValue(Double.class.getClassLoader());
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(foodItemName);
        dest.writeValue(price);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
