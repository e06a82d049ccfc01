/*
 * Gson model for the cart body, reusing the productdetail Vendor type so the cart's vendor has the
 * same id, name and location shape as on the product page.
 */
package com.dalrarex.android.responsemodel.cartmodel;

import com.dalrarex.android.responsemodel.productdetail.Vendor;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's cart: its lines, the vendor they all come from and the amounts
 * (totalCartAmount = cartAmount + deliveryAmount + taxableAmount).
 */
public class Result {

    /**
     * cart is null, not an empty list, when the key is missing, so check it before iterating.
     */
    @SerializedName("cart")
    @Expose
    private List<Cart> cart;

    @SerializedName("vendor")
    @Expose
    private Vendor vendor;

    @SerializedName("cartAmount")
    @Expose
    private Double cartAmount;

    /**
     * deliveryAmount arrives as a String while the other amounts are Double, so it must be parsed
     * before any sum; non-numeric text makes Double.parseDouble throw.
     */
    @SerializedName("deliveryAmount")
    @Expose
    private String deliveryAmount;

    @SerializedName("taxableAmount")
    @Expose
    private Double taxableAmount;

    /**
     * For example cartAmount 100.0, deliveryAmount "5" and taxableAmount 2.5 give totalCartAmount
     * 107.5.
     */
    @SerializedName("totalCartAmount")
    @Expose
    private Double totalCartAmount;

    public List<Cart> getCart() {
        return cart;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public Double getCartAmount() {
        return cartAmount;
    }

    public String getDeliveryAmount() {
        return deliveryAmount;
    }

    public Double getTaxableAmount() {
        return taxableAmount;
    }

    public Double getTotalCartAmount() {
        return totalCartAmount;
    }
}
