package com.dalrarex.android.responsemodel.cartmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of the cart: a unit of a food item with its quantity, shown by MyCartAdapter and
 * matched against the units by UnitAdapter.
 */
public class Cart {

    @SerializedName("unit")
    @Expose
    private Unit unit;
    @SerializedName("foodItem")
    @Expose
    private FoodItem foodItem;
    @SerializedName("foodItemName")
    @Expose
    private String foodItemName;
    @SerializedName("price")
    @Expose
    private Double price;
    @SerializedName("quantity")
    @Expose
    private Integer quantity;

    public Unit getUnit() {
        return unit;
    }

    public FoodItem getFoodItem() {
        return foodItem;
    }

    public String getFoodItemName() {
        return foodItemName;
    }

    public Double getPrice() {
        return price;
    }

    public Integer getQuantity() {
        return quantity;
    }
}
