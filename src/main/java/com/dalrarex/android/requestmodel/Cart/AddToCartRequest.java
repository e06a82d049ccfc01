/*
 * Request body for adding a food item to the cart, identified by the item and its restaurant,
 * along with its name, price and unit.
 */
package com.dalrarex.android.requestmodel.Cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddToCartRequest {

    @SerializedName("foodItem")
    @Expose
    private String foodItem;

    @SerializedName("restaurantId")
    @Expose
    private String restaurantId;

    @SerializedName("foodItemName")
    @Expose
    private String foodItemName;

    /**
     * Price and unit are Strings here, so they serialize as JSON strings such as "1500" rather
     * than as numbers.
     */
    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("unit")
    @Expose
    private String unit;

    public void setFoodItem(String foodItem) {
        this.foodItem = foodItem;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public void setFoodItemName(String foodItemName) {
        this.foodItemName = foodItemName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
