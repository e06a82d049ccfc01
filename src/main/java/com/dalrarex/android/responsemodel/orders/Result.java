/*
 * Gson model for one order, tying together the orders Vendor, Address, Cart list and Review
 * classes. Unlike the other models here it has setters for status and disputed, so a screen can
 * change an order in memory without a new fetch.
 */
package com.dalrarex.android.responsemodel.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order of the user. status is "pending", "completed", "rejected" or "cancelled";
 * datecreated is UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
public class Result {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("order_id")
    @Expose
    private String order_id;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("datecreated")
    @Expose
    private String datecreated;

    /**
     * amountCharged is a boxed Double; a missing key leaves it null, and unboxing that would
     * throw.
     */
    @SerializedName("amountCharged")
    @Expose
    private Double amountCharged;

    @SerializedName("disputed")
    @Expose
    private Boolean disputed;

    @SerializedName("reviewed")
    @Expose
    private Boolean reviewed;

    /**
     * review is null whenever the key is absent, so getReview().getRating() needs a null check;
     * reviewed is a separate flag read from its own key.
     */
    @SerializedName("review")
    @Expose
    private Review review;

    @SerializedName("vendor")
    @Expose
    private Vendor vendor;

    @SerializedName("address")
    @Expose
    private Address address;

    @SerializedName("cart")
    @Expose
    private List<Cart> cart;

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Overwrites status only in this object; use one of the status strings listed above so it
     * matches what the server sends.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public Double getAmountCharged() {
        return amountCharged;
    }

    public Boolean getDisputed() {
        return disputed;
    }

    /**
     * Changes the disputed flag only in memory; parsing a fresh reply builds new objects carrying
     * the server's value.
     */
    public void setDisputed(Boolean disputed) {
        this.disputed = disputed;
    }

    public Boolean getReviewed() {
        return reviewed;
    }

    public Review getReview() {
        return review;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public Address getAddress() {
        return address;
    }

    public List<Cart> getCart() {
        return cart;
    }
}
